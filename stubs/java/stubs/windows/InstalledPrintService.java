/*
 * Stand-in for a printer installed on Windows (Win32PrintService): named as added (aio-1...),
 * getPort() gives the address it was added with. java.awt.print.PrinterJob on Linux renders to
 * PostScript and writes it to getOutputStream(), which opens a new file per job under
 * printed/<printer name>/ (see InstalledPrintServiceLookup for the store).
 */
package stubs.windows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sun.print.PSStreamPrintService;

public class InstalledPrintService extends PSStreamPrintService {

    private static final Logger logger = LoggerFactory.getLogger(InstalledPrintService.class);

    private final String name;

    private final String port;

    /** 上一个任务的输出流，下一个任务开始时关闭 */
    private OutputStream jobStream;

    public InstalledPrintService(String name, String port) {
        super(null);
        this.name = name;
        this.port = port;
    }

    @Override
    public String getName() {
        return name;
    }

    /** 打印机端口（添加时的地址） */
    public String getPort() {
        return port;
    }

    /**
     * Called once at the start of every job. Returns null (the job fails with "Null output
     * stream") when the printer has been removed since it was looked up.
     */
    @Override
    public synchronized OutputStream getOutputStream() {
        if (!new File(InstalledPrintServiceLookup.PRINTERS_DIR, name).isFile()) {
            logger.error("打印机 {} 未安装", name);
            return null;
        }
        try {
            if (jobStream != null) {
                jobStream.close();
            }
            File dir = new File(InstalledPrintServiceLookup.PRINTED_DIR, name);
            dir.mkdirs();
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
            File file = new File(dir, "job-" + time + ".ps");
            for (int i = 1; file.exists(); i++) {
                file = new File(dir, "job-" + time + "-" + i + ".ps");
            }
            logger.info("打印机 {} [{}] 打印任务 -> {}", name, port, file.getPath());
            jobStream = new FileOutputStream(file);
            return jobStream;
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
            return null;
        }
    }

    @Override
    public String toString() {
        // Gives the printer name followed by the address it was added with, unlike the JDK's
        // Win32PrintService, whose toString gives the name after a "Win32 Printer : " prefix.
        return name + " [" + port + "]";
    }
}
