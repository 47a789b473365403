/*
 * Finds, kills and restarts running copies of this application on a Windows host. getAllProcessIds
 * asks the local jvmstat host for every running JVM and keeps those whose JVM arguments or full
 * main class contain the app's markers. getOtherProcessIds removes the current process, taken from
 * the runtime MXBean name, so isSingleton is true when no other copy is running. Killing runs
 * taskkill, and liveness is judged from tasklist output; the timed variants retry once per second
 * and then force the kill. Restart and update launch batch scripts named in ResourceUtils and pass
 * them the current process id.
 */
package com.sf.tdop.bulktransit.aio.util;

import com.sf.tdop.bulktransit.aio.Environment;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.jvmstat.monitor.MonitorException;
import sun.jvmstat.monitor.MonitoredHost;
import sun.jvmstat.monitor.MonitoredVm;
import sun.jvmstat.monitor.MonitoredVmUtil;
import sun.jvmstat.monitor.VmIdentifier;

public final class ProcessUtils {
    private static final Logger logger = LoggerFactory.getLogger(ProcessUtils.class);
    private static final String MAIN_CLASS = "com.sf.tdop.bulktransit.aio.Application";
    private static final String JVM_ARG = "app.preferences.id=com/sf/tdop/bulktransit/aio/bulktransit-aio-application";


    /** 是否只有一个进程 */
    public static boolean isSingleton() throws MonitorException, URISyntaxException {
        return getOtherProcessIds().length == 0;
    }

    /** 其他进程id */
    public static Integer[] getOtherProcessIds() throws MonitorException, URISyntaxException {
        int myProcessId = getMyProcessId();
        Integer[] processIds = getAllProcessIds();
        // Comparing int with Integer unboxes p, so ids are compared by value rather than by
        // reference.
        return Arrays.stream(processIds).filter(p -> myProcessId != p).toArray(Integer[]::new);
    }

    /**  杀指定进程 */
    public static void kill(int processId) throws IOException {
        // /T also ends the target's child processes; without /F taskkill only asks the process to
        // close. exec returns without waiting, so the process may still be alive when this is
        // logged.
        Runtime.getRuntime().exec("taskkill /T /PID " + processId);
        logger.info("Killed process ID {}", processId);
    }

    /**  强制杀指定进程 */
    public static void forceKill(int processId) throws IOException {
        Runtime.getRuntime().exec("taskkill /F /T /PID " + processId);
        logger.info("Force killed process ID {}", processId);
    }

    /**
     * Sends a plain kill, waits a second and stops once tasklist no longer shows the id. For
     * example, timeoutSeconds 3 means at most three requests over about three seconds; zero or
     * less sends none. The caller is not told whether the process ended.
     */
    public static void kill(int processId, int timeoutSeconds) throws IOException, InterruptedException {
        for (int i = 1; i <= timeoutSeconds; i++) {
            kill(processId);
            Thread.sleep(1000);
            if (!hasProcessId(processId)) {
                break;
            }
        }
    }

    /**
     * Gives the graceful loop the whole timeout first and escalates to /F only if tasklist still
     * lists the id.
     */
    public static void forceKill(int processId, int timeoutSeconds) throws IOException, InterruptedException {
        kill(processId, timeoutSeconds);
        if (hasProcessId(processId)) {
            logger.warn("force kill process {}", processId);
            forceKill(processId);
        }
    }

    /**  是否存在指定ID的进程  */
    public static boolean hasProcessId(int processId) throws IOException {
        Process process = Runtime.getRuntime().exec("tasklist");
        List<String> lines = IOUtils.readLines(process.getInputStream(), StandardCharsets.UTF_8);
        // A process counts as present only if some tasklist line holds its whole id followed by
        // " Console".
        return lines.stream().anyMatch(p -> p.contains(" " + processId + " Console"));
    }

    public static void killProcesses(Integer... processIds) throws IOException {
        for (int processId : processIds) {
            kill(processId);
        }
    }

    public static void forceKillProcesses(Integer... processIds) throws IOException {
        for (int processId : processIds) {
            forceKill(processId);
        }
    }

    public static void forceKillProcesses(int timeoutSeconds, Integer... processIds) throws IOException, InterruptedException {
        for (int processId : processIds) {
            forceKill(processId, timeoutSeconds);
        }
    }

    /**
     * An exception for one id ends the loop, so later ids are not tried and nothing is reported.
     */
    public static void killProcessesQuietly(Integer... processIds) {
        try {
            killProcesses(processIds);
        } catch (Exception ignored) {
        }
    }

    public static void forceKillProcessesQuietly(Integer... processIds) {
        try {
            forceKillProcesses(processIds);
        } catch (Exception ignored) {
        }
    }

    public static void forceKillProcessesQuietly(int timeoutSeconds, Integer... processIds) {
        try {
            forceKillProcesses(timeoutSeconds, processIds);
        } catch (Exception ignored) {
        }
    }

    /** 获取全部进程id */
    public static Integer[] getAllProcessIds() throws MonitorException, URISyntaxException {
        Set<Integer> processIds = new HashSet<>();
        MonitoredHost monitoredHost = MonitoredHost.getMonitoredHost("localhost");

        // 获取运行中的vm
        Set<Integer> activeVmProcessIds = new HashSet<>(monitoredHost.activeVms());

        for (Integer activeVmProcessId : activeVmProcessIds) {
            String activeVmArgs;
            String mainClass;
            try {
                // A VmIdentifier of the form "//pid" addresses a local JVM by its process id.
                MonitoredVm activeVm = monitoredHost.getMonitoredVm(new VmIdentifier("//" + activeVmProcessId));
                activeVmArgs = MonitoredVmUtil.jvmArgs(activeVm);
                // Passing true asks for the package-qualified name, so the contains test against
                // MAIN_CLASS can match.
                mainClass = MonitoredVmUtil.mainClass(activeVm, true);
                monitoredHost.detach(activeVm);
            } catch (MonitorException e) {
                // the JVM ended or cannot be attached since it was listed
                continue;
            }
            // Either marker is enough. Using contains lets the property match inside a longer
            // argument such as a -D option.
            if (activeVmArgs.contains(JVM_ARG) || mainClass.contains(MAIN_CLASS)  ) {
                processIds.add(activeVmProcessId);
            }
        }

        // Collecting into a set removes duplicates; the order of the returned array is
        // unspecified.
        return processIds.toArray(new Integer[0]);
    }

    /** 当前进程id */
    public static int getMyProcessId() {
        // get name representing the running Java virtual machine
        String processName = ManagementFactory.getRuntimeMXBean().getName();
        // On HotSpot the name has the form "pid@host", so the text before "@" is the id. Any other
        // format makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(StringUtils.substringBefore(processName, "@"));
    }

    /** 重启，切换环境 */
    public static void restart(Environment environment) throws IOException {
        logger.info("切换到  {} 环境并重启", environment.getEnvironment());

        // Rewrites application.properties with the chosen profile before the restart script runs,
        // so the new process reads the new environment.
        ResourceUtils.coverApplicationProperties(environment.getEnvironment());
        restart();
    }

    /** 重启 */
    public static void restart() throws IOException {
        logger.info("重启");
        // "start /b" runs the script without a new window, and exec returns at once. The script
        // receives this process's id.
        Runtime.getRuntime().exec("cmd /c start /b " + ResourceUtils.RESTART_SCRIPT + " " + getMyProcessId());
    }

    public static void execAndWait(String cmd) throws IOException, InterruptedException {
        // With debug logging on, exec has already drained stdout, so consume finds nothing left to
        // read.
        Process process = exec(cmd);
        // The output is read to its end so a full pipe cannot block the child before it exits.
        IOUtils.consume(process.getInputStream());
        process.waitFor();
    }

    /** 运行更新脚本 */
    public static void update(String basePath) throws IOException {
        // basePath is quoted so paths with spaces work. The script runs in that directory with
        // this process's id, and the call does not wait for it.
        exec("cmd /c cd \"" + basePath + "\" && " + ResourceUtils.UPDATE_SCRIPT + " " + getMyProcessId());
    }

    /** 执行目标cmd命令 */
    public static String execForResult(String cmd) throws IOException, InterruptedException {
        logger.info("command: {}", cmd);

        Process process = Runtime.getRuntime().exec(cmd);
        // readLines blocks until the child closes stdout, then waitFor collects the exit. The
        // lines are joined with the platform separator, so any trailing newline is lost.
        List<String> lines = IOUtils.readLines(process.getInputStream(), StandardCharsets.UTF_8);
        process.waitFor();

        return StringUtils.join(lines, System.lineSeparator());
    }

    /**
     * With debug on, reads all of stdout here and blocks until the child closes it, so callers get
     * an exhausted stream.
     */
    private static Process exec(String cmd) throws IOException {
        logger.info("command: {}", cmd);
        Process process = Runtime.getRuntime().exec(cmd);
        if (logger.isDebugEnabled()) {
            List<String> lines = IOUtils.readLines(process.getInputStream(), StandardCharsets.UTF_8);
            logger.debug(StringUtils.join(lines, System.lineSeparator()));
        }
        return process;
    }

}
