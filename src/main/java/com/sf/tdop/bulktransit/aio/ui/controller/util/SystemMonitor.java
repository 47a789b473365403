/*
 * Samples host and process statistics on background timer tasks and exposes them as JavaFX
 * properties for the UI to bind to. initProperties must be called once to start sampling: uptime
 * and CPU/memory are refreshed every second, and disk figures every ten minutes. Each task
 * computes its values on the timer thread and then hands them to the FX thread with
 * Platform.runLater, so the properties only change on the FX thread. No shown code sets apiStatus.
 */
package com.sf.tdop.bulktransit.aio.ui.controller.util;

import com.sf.tdop.bulktransit.aio.ui.model.UpTime;
import com.sun.management.OperatingSystemMXBean;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.Timer;
import java.util.TimerTask;

import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SystemMonitor {
    private static final Logger logger = LoggerFactory.getLogger(SystemMonitor.class);

    // properties
    private StringProperty cpuLoad = new SimpleStringProperty();
    private StringProperty memoryUsage = new SimpleStringProperty();
    private DoubleProperty diskUsage = new SimpleDoubleProperty();
    private DoubleProperty diskFreeSpace = new SimpleDoubleProperty();
    private LongProperty apiStatus = new SimpleLongProperty();
    private ObjectProperty<UpTime> runningTime = new SimpleObjectProperty<>();

    private static final long SECONDS_PER_MINUTE = 60L;
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long BYTES_PER_MEGABYTE = 1024L * 1024;
    private static final long BYTES_PER_GIGABYTE = 1024L * 1024 * 1024;

    /**
     * One Timer thread runs all three tasks in turn, so a slow directory scan delays the
     * one-second samples.
     */
    private Timer timer = new Timer();

    @Autowired
    public SystemMonitor() {
    }

    /**
     * Each call schedules a new set of tasks on the same timer, so calling this twice doubles the
     * sampling.
     */
    public void initProperties() {
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long elapsedTime = ManagementFactory.getRuntimeMXBean().getUptime();
                UpTime upTime = new UpTime(elapsedTime);

                // The sample is captured in a local variable before the handoff, so the FX thread
                // sets exactly the value computed here.
                Platform.runLater(() -> runningTime.set(upTime));
            }
        }, 0, MILLIS_PER_SECOND);

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The path is relative to the process working directory, so the measured
                    // folder is that directory's parent.
                    File currentFolder = new File("../");

                    long folderBytes = FileUtils.sizeOfDirectory(currentFolder);
                    // Bytes are converted to gigabytes; for example, 5,368,709,120 bytes divided
                    // by 1,073,741,824 gives 5.0.
                    double folderSize = folderBytes / (double) BYTES_PER_GIGABYTE;
                    double freeSpace = currentFolder.getFreeSpace() / (double) BYTES_PER_GIGABYTE;

                    Platform.runLater(() -> {
                        diskUsage.setValue(folderSize);
                        diskFreeSpace.setValue(freeSpace);
                    });

                } catch (Exception e) {
                    // Catching the exception keeps the shared Timer alive, because an exception
                    // thrown out of a TimerTask stops the Timer thread and cancels every task on
                    // it.
                    logger.error(e.getMessage(), e);
                }
            }
        }, 0, 10 * SECONDS_PER_MINUTE * MILLIS_PER_SECOND);

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
                // The bean reports a fraction from 0 to 1, so a reading of 0.253 becomes 25.3 and
                // is shown as "25.3%".
                double systemCpuLoad = os.getSystemCpuLoad() * 100;
                long freeMemory = os.getFreePhysicalMemorySize();
                long totalMemory = os.getTotalPhysicalMemorySize();

                // Used memory is total minus free; for example, 16 GB total with 4 GB free gives
                // 12/16 × 100, which is 75.0%.
                double memoryUsedPercent = ((double) (totalMemory - freeMemory)) / totalMemory * 100;

                Platform.runLater(() -> {
                    cpuLoad.setValue(String.format("%.1f%%", systemCpuLoad));
                    memoryUsage.setValue(String.format("%.1f%%", memoryUsedPercent));
                });

            }
        }, 0, MILLIS_PER_SECOND);
    }

    public StringProperty cpuLoadProperty() {
        return cpuLoad;
    }

    public StringProperty memoryUsageProperty() {
        return memoryUsage;
    }

    public DoubleProperty diskUsageProperty() {
        return diskUsage;
    }

    public DoubleProperty diskFreeSpaceProperty() {
        return diskFreeSpace;
    }

    public LongProperty apiStatusProperty() {
        return apiStatus;
    }

    public ObjectProperty<UpTime> runningTimeProperty() {
        return runningTime;
    }

}
