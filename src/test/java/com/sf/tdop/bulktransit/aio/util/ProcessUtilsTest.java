/*
 * Starts real processes and checks that ProcessUtils finds and ends them: a plain sleep, a bash
 * shell that ignores TERM and keeps a child, and a second JVM carrying the program's preferences
 * id. A command with large output must not hang execAndWait. waitUntil polls every 100 ms and
 * fails after 20 s, and every test destroys its processes in finally.
 */
package com.sf.tdop.bulktransit.aio.util;

import static org.assertj.core.api.Assertions.assertThat;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * The Windows process commands (tasklist / taskkill stand-ins on PATH) and the jvmstat duplicate
 * check behind the duplicate-start job.
 */
class ProcessUtilsTest {

	private static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.call()) {
			assertThat(System.currentTimeMillis()).as("condition not reached in 20 s").isLessThan(end);
			Thread.sleep(100);
		}
	}

	@Test
	void listsAndEndsAProcess() throws Exception {
		Process sleep = new ProcessBuilder("sleep", "60").start();
		// The shell ignores TERM and waits on a background sleep, so a polite end request has no
		// effect and there is a child left to end with it.
		Process stubborn = new ProcessBuilder("bash", "-c", "trap '' TERM; sleep 60 & wait").start();
		try {
			// The pid is cast to int because ProcessUtils takes int process ids.
			int pid = (int) sleep.pid();
			assertThat(ProcessUtils.hasProcessId(pid)).isTrue();
			ProcessUtils.forceKill(pid);
			// waitFor reaps the ended process, so hasProcessId can no longer find it.
			assertThat(sleep.waitFor(10, TimeUnit.SECONDS)).isTrue();
			assertThat(ProcessUtils.hasProcessId(pid)).isFalse();

			// a process ignoring the polite request is ended by force after the timeout, with its child
			int stubbornPid = (int) stubborn.pid();
			// The background sleep is started by the shell later, so the test waits until it shows
			// up as a child.
			waitUntil(() -> stubborn.children().count() == 1);
			ProcessHandle child = stubborn.children().findFirst().get();
			ProcessUtils.forceKill(stubbornPid, 2);
			assertThat(stubborn.waitFor(10, TimeUnit.SECONDS)).isTrue();
			assertThat(ProcessUtils.hasProcessId(stubbornPid)).isFalse();
			waitUntil(() -> !child.isAlive());
		} finally {
			sleep.destroyForcibly();
			stubborn.destroyForcibly();
		}
	}

	@Test
	void waitingForACommandReadsItsOutput() throws Exception {
		// debug logging off, as the started program has it
		((Logger) LoggerFactory.getLogger(ProcessUtils.class)).setLevel(Level.INFO);
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			executor.submit(() -> {
				// seq writes 588895 bytes here (488895 digits plus 100000 newlines), far more than
				// a pipe holds, so the call finishes within the 20 s limit only if the output is
				// read while the command runs.
				ProcessUtils.execAndWait("seq 1 100000");
				return null;
			}).get(20, TimeUnit.SECONDS);
		} finally {
			executor.shutdownNow();
		}
	}

	@Test
	void findsAnotherCopyOfTheProgram(@TempDir Path dir) throws Exception {
		// A one-class source file that sleeps for 60 s, started below by the same java binary as
		// the test.
		Path main = Files.writeString(dir.resolve("Idle.java"),
				"class Idle { public static void main(String[] a) throws Exception { Thread.sleep(60000); } }");
		String javaCommand = ProcessHandle.current().info().command().orElse("java");
		// The preferences id passed with -D is what makes getOtherProcessIds count this JVM as
		// another copy of the program.
		Process copy = new ProcessBuilder(javaCommand,
				"-Dapp.preferences.id=com/sf/tdop/bulktransit/aio/bulktransit-aio-application", main.toString()).start();
		try {
			int pid = (int) copy.pid();
			assertThat(ProcessUtils.getOtherProcessIds()).doesNotContain(ProcessUtils.getMyProcessId());
			// The new JVM needs time to show up, so the test polls for its pid.
			waitUntil(() -> Arrays.asList(ProcessUtils.getOtherProcessIds()).contains(pid));
			assertThat(ProcessUtils.isSingleton()).isFalse();

			// what the duplicate start does on OK, for this copy only
			ProcessUtils.forceKillProcessesQuietly(15, new Integer[] { pid });
			waitUntil(() -> !Arrays.asList(ProcessUtils.getOtherProcessIds()).contains(pid));
		} finally {
			copy.destroyForcibly();
		}
	}
}
