/*
 * Prints a list of grid numbers on one small label. The first print method stores the list in a
 * field, builds a one-page Book with a custom paper size, and runs a PrinterJob on the given
 * service. The job then calls back print(Graphics, ...), which reads the stored list to draw a
 * heading followed by the numbers, six per row. The list must therefore be set, and not null,
 * before the job renders.
 */
package com.sf.tdop.bulktransit.aio.network.printer.impl;

import com.sf.tdop.bulktransit.aio.network.printer.Printer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.List;

import javax.print.PrintService;

import org.apache.commons.lang3.StringUtils;

public class InfoPrinter extends Printer {

	/**
	 * Paper size in java.awt.print.Paper units (1/72 inch); the imageable area below starts at the
	 * origin and is 0.5 smaller in each dimension.
	 */
	private static final double PAPER_WIDTH = 170.07874015748033;

	private static final double PAPER_HEIGHT = 113.38582677165356;

	private static final double PRINT_AREA_WIDTH = 169.57874015748033;

	private static final double PRINT_AREA_HEIGHT = 112.88582677165356;

	private static final float X_LABEL = 70F;

	private static final float Y_LABEL = 25F;

	private static final float X_GRID = 18F;

	private static final float Y_GRID = 20F;

	private static final float FONT_SIZE_GRID = 13F;

	/**
	 * For example, 14 grids give rows of 6, 6 and 2.
	 */
	private static final int GRIDS_ON_ONE_LINE = 6;

	/**
	 * Stored per instance and read only during rendering, so two jobs printing at the same time on
	 * one instance would share it.
	 */
	private List<Integer> grids;

	@Override
	public void print(PrintService printService, List<Integer> grids) throws PrinterException {
		this.grids = grids;
		Book book = new Book();
		PageFormat pf = new PageFormat();
		pf.setOrientation(PageFormat.PORTRAIT);
		Paper paper = new Paper();

		paper.setSize(PAPER_WIDTH, PAPER_HEIGHT);
		paper.setImageableArea(0, 0, PRINT_AREA_WIDTH, PRINT_AREA_HEIGHT);
		pf.setPaper(paper);
		// The Book holds exactly one page drawn by this object, so the job asks only for page
		// index 0.
		book.append(this, pf, 1);
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(printService);
		job.setPageable(book);
		job.print();
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex){
		Graphics2D g2d = (Graphics2D) graphics;
		// Size 30 is never drawn; every printText call derives a 13-point font from this base.
		Font font = new Font("微软雅黑", Font.PLAIN, 30);
		g2d.setFont(font);
		g2d.setColor(Color.black);

		printText(g2d, font.deriveFont(FONT_SIZE_GRID), X_LABEL, Y_LABEL, "打印格口");
		int i = 0;
		// The row starts at 1, so the baseline of row r is 25 + 20*r (45, 65, 85 ...), below the
		// heading at 25. An empty list draws only the heading.
		for (int row = 1; i < grids.size(); i += GRIDS_ON_ONE_LINE, row ++) {
			// The min clamps the last slice, e.g. i=12 of 14 gives indices 12 to 13.
			List<Integer> line = grids.subList(i, Math.min(i + GRIDS_ON_ONE_LINE, grids.size()));
			printText(g2d, font.deriveFont(FONT_SIZE_GRID), X_GRID, Y_LABEL + Y_GRID * row, StringUtils.join(line, ", "));
		}
		return PAGE_EXISTS;
	}

	/**
	 * Sets the font before drawing, so every call leaves its own font on the shared Graphics2D; y
	 * is the text baseline.
	 */
	private void printText(Graphics2D graphics, Font font, float x, float y, String content) {
		graphics.setFont(font);
		graphics.drawString(content, x, y);
	}
}
