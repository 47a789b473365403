/*
 * Writes a three-sheet plan workbook to the working folder, builds one SorterEngine from a fresh
 * Spring context while the file exists and a second after deleting it, then checks which cells
 * each engine returns. Both engines are shared by the tests. The grid total they divide by comes
 * from the static Configuration, which grids() resets before each group of checks.
 */
package com.sf.tdop.bulktransit.aio.support.sorter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.sf.tdop.ascs.framework.sort.Waybill;
import com.sf.tdop.ascs.framework.sort.exception.sort.SortFailedException;
import com.sf.tdop.ascs.framework.sortplan.Row;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.service.ConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * SorterEngine's rules with and without 分拣计划表.xlsx in the working folder (read when the bean
 * is made).
 */
class SorterEngineTest {

	private static final File PLAN = new File("分拣计划表.xlsx");
	private static SorterEngine planned;
	private static SorterEngine plain;

	@BeforeAll
	static void engines() throws Exception {
		try (XSSFWorkbook book = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(PLAN)) {
			// The first row of every sheet is a header; below it SF* sends matches to cell 7, the
			// exact SF100 to cell 8 and 88* to cell 5.
			rows(book.createSheet("分拣计划"), new String[][] { { "运单号", "格口" }, { "SF*", "7" }, { "SF100", "8" }, { "88*", "5" } });
			// Cell 5 is recalled to 15, while the recall of 7 to 0 leaves 7 in place, as the first
			// test expects.
			rows(book.createSheet("召回"), new String[][] { { "格口", "召回格口" }, { "5", "15" }, { "7", "0" } });
			// With this value the planned engine's fallback divides by 30 instead of by the grid
			// total, so 88 gives 88 % 30 + 1 = 29.
			rows(book.createSheet("参数"), new String[][] { { "格口取模分母", "30" } });
			book.write(out);
		}
		// The delete sits in finally, so the second engine starts without a plan even when
		// building the first one fails.
		try {
			planned = engine();
		} finally {
			PLAN.delete();
		}
		plain = engine();
	}

	@AfterAll
	static void removePlan() {
		// Deletes again in case engines() stopped after the file was created but before its own
		// delete ran.
		PLAN.delete();
	}

	/**
	 * Every value, numbers included, is written as a string cell at row i, column j.
	 */
	private static void rows(XSSFSheet sheet, String[][] rows) {
		for (int i = 0; i < rows.length; i++) {
			XSSFRow row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				row.createCell(j).setCellValue(rows[i][j]);
			}
		}
	}

	private static SorterEngine engine() {
		// The context is closed right after getBean, yet the engine keeps what it loaded when it
		// was made; each call builds a new context, so the two engines never share a plan.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(SorterEngine.class)) {
			return context.getBean(SorterEngine.class);
		}
	}

	/** Sets the number of grids the way the program's configuration does at start. */
	private static void grids(int total) throws Exception {
		ConfigService configService = mock(ConfigService.class);
		// The two ranges split the total, for 40 into 1..20 and 21..40, and Configuration.init
		// takes the grid total from them.
		when(configService.getLeftGridsRange()).thenReturn(Pair.of(1, total / 2));
		when(configService.getRightGridsRange()).thenReturn(Pair.of(total / 2 + 1, total));
		new Configuration(configService).init();
	}

	private static List<Integer> cells(SorterEngine engine, String waybillNo) throws Exception {
		Waybill waybill = new Waybill();
		waybill.setK5(waybillNo);
		Row[] rows = engine.sort(waybill, 1);
		return Arrays.stream(rows).map(Row::getCell).collect(Collectors.toList());
	}

	@Test
	void planSheetsDecideTheCells() throws Exception {
		grids(40);
		assertEquals(List.of(7, 8), cells(planned, "SF100"), "pattern and exact line both match; 7 -> 0 is no recall");
		assertEquals(List.of(7), cells(planned, "SF2"));
		assertEquals(List.of(15), cells(planned, "8812"), "5 is recalled to 15");
		assertEquals(List.of(29), cells(planned, "88"), "* needs a character; 88 % 30 (sheet 3) + 1");
	}

	@Test
	void withoutPlanTheTrailingDigitsDecideAndBadNumbersAreRejected() throws Exception {
		grids(40);
		assertEquals(List.of(9), cells(plain, "88"), "88 % 40 + 1");
		assertEquals(List.of(17), cells(plain, "1234567890456"), "2 digits: 56 % 40 + 1");
		// With 120 grids the engine reads three trailing digits instead of two, so the same number
		// now lands on 97.
		grids(120);
		assertEquals(List.of(97), cells(plain, "1234567890456"), "3 digits from 100 grids: 456 % 120 + 1");

		// Both numbers are checked while the 120-grid total is still set, and make the plain
		// engine throw instead of picking a cell.
		assertThrows(SortFailedException.class, () -> cells(plain, "430123456789"));
		assertThrows(SortFailedException.class, () -> cells(plain, "000000000000123"));
	}
}
