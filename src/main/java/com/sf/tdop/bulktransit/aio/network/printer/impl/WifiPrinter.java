package com.sf.tdop.bulktransit.aio.network.printer.impl;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.sf.tdop.bulktransit.aio.network.printer.Printer;
import com.sf.tdop.bulktransit.aio.network.printer.message.PackageInfoMessage;
import com.sf.tdop.bulktransit.aio.util.QRCodeUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.HashMap;
import java.util.Map;

import javax.print.PrintService;

import org.joda.time.DateTime;

public class WifiPrinter extends Printer {

	// margin of left and right
	private static final float X_MARGIN = 15F;

	// margin of top and bottom
	private static final float Y_MARGIN = 5F;

	// paper width
	private static final double PAPER_WIDTH = 170.07874015748033;

	// paper height
	private static final double PAPER_HEIGHT = 113.38582677165356;

	// area printer can print
	private static final double PRINT_AREA_WIDTH = 169.57874015748033;
	
	// area printer can print
	private static final double PRINT_AREA_HEIGHT = 112.88582677165356;

	// font size of destination
	private static final float FONT_SIZE_DESTINATION = 16F;
	
	// coordinate of left bottom point destination string
	private static final float X_DESTINATION = X_MARGIN;// 15
	private static final float Y_DESTINATION = Y_MARGIN + FONT_SIZE_DESTINATION + 9F;// 5 + 16 + 9 = 30

	// font size of label of counts
	private static final float FONT_SIZE_QUANTITY_LABLE = 8F;

	// coordinate of left bottom point of label of counts
	private static final float X_QUANTITY_LABEL = X_MARGIN;// 15 
	private static final float Y_QUANTITY_LABEL = 48F;

	// font size of counts
	private static final float FONT_SIZE_QUANTITY = 14F;

	// coordinate of left bottom point of counts
	private static final float X_QUANTITY = 37F;
	private static final float Y_QUANTITY = Y_QUANTITY_LABEL + 2F;// 48 + 2

	// font size of package no
	private static final float FONT_SIZE_PACKAGE_NO = 12F;

	// coordinate of left bottom point of package no
	private static final float X_PACKAGE_NO = X_MARGIN;// 15 
	private static final float Y_PACKAGE_NO = 103F;

	// font size of time
	private static final float FONT_SIZE_TIME = 8F;

	// coordinate of left bottom point of time
	private static final float X_TIME = 115F;
	/**
	 * Shares the package number baseline at 103, to its right at x 115.
	 */
	private static final float Y_TIME = 103F;

	// font size of label of grid
	private static final float FONT_SIZE_GRID_LABEL = 8F;

	// coordinate of left bottom point of label of grid
	private static final float X_GRID_LABEL = X_MARGIN + 55F;// 15 + 55 = 70
	private static final float Y_GRID_LABEL = Y_QUANTITY_LABEL;// 48

	// font size of grid
	private static final float FONT_SIZE_GRID = 16F;

	// coordinate of left bottom point of grid
	private static final float X_GRID = X_GRID_LABEL + 22F;// 70 + 22 = 92
	private static final float Y_GRID = Y_QUANTITY;// 50

	// coordinate of top left point of barcode
	private static final int X_BARCODE = (int)X_MARGIN;// 15
	private static final int Y_BARCODE = 55;

	// barcode size
	private static final int BARCODE_WIDTH = 145;
	private static final int BARCODE_HEIGHT = 35;

	// coordinate of top left point of qrcode
	private static final int X_QRCODE = 130;
	private static final int Y_QRCODE = (int)(Y_MARGIN + 10.0F);// 15;

	// qrcode size
	private static final int QRCODE_SIZE = 60;

	/**
	 * Set by print() before job.print(), because the rendering callback reads it.
	 */
	private PackageInfoMessage packageInfo;

	@Override
	public void print(PrintService printService, PackageInfoMessage packageInfo) throws PrinterException {
		this.packageInfo = packageInfo;
		Book book = new Book();
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.PORTRAIT);
		Paper paper = new Paper();

		paper.setSize(PAPER_WIDTH, PAPER_HEIGHT);
		paper.setImageableArea(0, 0, PRINT_AREA_WIDTH, PRINT_AREA_HEIGHT);
		pf.setPaper(paper);
		book.append(this, pf, 1);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(printService);
		job.setPageable(book);
		job.print();
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		Graphics2D g2d = (Graphics2D) graphics;
		// Base font; every text call derives its own size from it.
		Font font = new Font("微软雅黑", Font.PLAIN, 30);
		g2d.setFont(font);
		g2d.setColor(Color.black);

		// A QR failure aborts the page before any text is drawn.
		try {
			printQrcode(g2d, packageInfo.getPackageNo());
		} catch (Exception e) {
			throw new PrinterException("二维码生成错误");
		}

		printText(g2d, font.deriveFont(FONT_SIZE_DESTINATION), X_DESTINATION, Y_DESTINATION, packageInfo.getPackageName());
		printText(g2d, font.deriveFont(FONT_SIZE_QUANTITY_LABLE), X_QUANTITY_LABEL, Y_QUANTITY_LABEL, "件数：");
		printText(g2d, font.deriveFont(FONT_SIZE_QUANTITY), X_QUANTITY, Y_QUANTITY, String.valueOf(packageInfo.getExpressSize()));
		printText(g2d, font.deriveFont(FONT_SIZE_GRID_LABEL), X_GRID_LABEL, Y_GRID_LABEL, "格口：");
		printText(g2d, font.deriveFont(FONT_SIZE_GRID), X_GRID, Y_GRID, String.valueOf(packageInfo.getGridId()));
		printText(g2d, font.deriveFont(FONT_SIZE_PACKAGE_NO), X_PACKAGE_NO, Y_PACKAGE_NO, packageInfo.getPackageNo());
		// The time is taken when the page is rendered, not when the job was submitted.
		printText(g2d, font.deriveFont(FONT_SIZE_TIME), X_TIME, Y_TIME, DateTime.now().toString("MM/dd HH:mm"));

		// Drawn last, so the dots use the 8 pt time font still set on the graphics.
		try {
			encodeBarCode(g2d, packageInfo.getPackageNo());
		} catch (WriterException e) {
			throw new PrinterException("一维码生成错误");
		}
		return PAGE_EXISTS;
	}

	private void printText(Graphics2D graphics, Font font, float x, float y, String content) {
		graphics.setFont(font);
		graphics.drawString(content, x, y);
	}

	private void printQrcode(Graphics2D graphics, String content) throws Exception {
		BufferedImage image = QRCodeUtil.encode(content, QRCODE_SIZE, false);
		graphics.drawImage(image, X_QRCODE, Y_QRCODE, null);
	}

	private void encodeBarCode(Graphics2D graphics, String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.MARGIN, "0");// 设置空白宽度
		// Width 0 lets the writer pick its minimal module count; margin 0 drops the quiet zone so
		// the bars start right at X_BARCODE.
		BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.CODE_128, 0, BARCODE_HEIGHT, hints);
		// Minus 1 because x already adds one point per module, so module x starts at 15 + x * 145
		// / width. For width 100, scale is 0.45 and the last module starts at 158.55.
		float scale = BARCODE_WIDTH / (float) bitMatrix.getWidth() - 1;
		for (int y = 0; y < bitMatrix.getHeight(); y++) {
			float offset = 0F;
			for (int x = 0; x < bitMatrix.getWidth(); x++) {
				if (bitMatrix.get(x, y)) {
					// Each dark module is drawn as two dots, one at its start and one scale
					// further right, with one matrix row per point down from y 55.
					graphics.drawString(".", X_BARCODE + x + offset, Y_BARCODE + y);
					graphics.drawString(".", X_BARCODE + x + offset + scale, Y_BARCODE + y);
				}
				offset += scale;
			}
		}
	}
}
