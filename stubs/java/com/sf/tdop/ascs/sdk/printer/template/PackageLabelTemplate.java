/*
 * Stand-in for the maker's printer SDK (com.sf.tdop.ascs.sdk.printer), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.sdk.printer.template;

import com.sf.tdop.ascs.sdk.printer.Printer;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;

/**
 * Package label as plain text lines.
 */
public class PackageLabelTemplate {

    private final String content;

    private PackageLabelTemplate(String content) {
        this.content = content;
    }

    public static PackageLabelTemplate build(Printer printer, String packageName, String packageNo, int gridId, int quantity) {
        StringBuilder content = new StringBuilder();
        content.append("包名: ").append(packageName).append('\n');
        content.append("包号: ").append(packageNo).append('\n');
        content.append("格口: ").append(gridId).append('\n');
        content.append("件数: ").append(quantity).append('\n');
        content.append("打印: ").append(DateTime.now().toString("yyyy-MM-dd HH:mm:ss")).append('\n');
        content.append("打印机: ").append(printer.getAddress()).append('\n');
        return new PackageLabelTemplate(content.toString());
    }

    public String getContent() {
        return content;
    }

    public Charset getCharset() {
        return StandardCharsets.UTF_8;
    }
}
