/*
 * Stand-in for the Windows printer list (the Win32 print service lookup): serves one print
 * service per printer installed by stubs/bin/cmd (add-printer.bat / delete-printer.bat).
 *
 * Printer store: folder "printers" in the working directory, one file per printer, named as the
 * printer (e.g. printers/aio-1), holding the address it was added with (e.g. 127.0.0.1).
 * Printed jobs land in printed/<printer name>/job-*.ps (one PostScript file per job).
 */
package stubs.windows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstalledPrintServiceLookup extends PrintServiceLookup {

    private static final Logger logger = LoggerFactory.getLogger(InstalledPrintServiceLookup.class);

    /** 已安装打印机目录（每台打印机一个文件，内容为地址） */
    static final File PRINTERS_DIR = new File("printers");

    /** 打印输出目录 */
    static final File PRINTED_DIR = new File("printed");

    /**
     * The folder is read on every call, so printers added or removed since the last lookup are
     * seen. Every installed printer is served whatever the flavor, as Windows printers accept
     * the AUTOSENSE flavor the program asks for.
     */
    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        // The attribute set is ignored as well, so a request narrowed by a PrinterName attribute
        // still gets every installed printer, unlike the Win32 lookup, which returns only the
        // services matching the attributes.
        return getPrintServices();
    }

    @Override
    public PrintService[] getPrintServices() {
        List<PrintService> services = new ArrayList<>();
        File[] files = PRINTERS_DIR.listFiles(File::isFile);
        if (files != null) {
            for (File file : files) {
                try {
                    String address = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                    services.add(new InstalledPrintService(file.getName(), address));
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
            }
        }
        return services.toArray(new PrintService[0]);
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        // Always null here, so no printer is ever the default, unlike the Win32 lookup, which
        // gives the printer Windows has set as default.
        return null;
    }
}
