/*
 * Checks ConfigService against config_tbl of the started program, where each setting is one row
 * found by name. Getters create a missing row from defaults in the Spring properties, and saves
 * return the number of rows written. Tests change settings only inside try and put the earlier
 * values back in finally, because the running program and later tests read the same table.
 */
package com.sf.tdop.bulktransit.aio.service;

import static org.assertj.core.api.Assertions.assertThat;

import com.sf.tdop.bulktransit.aio.Program;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.core.env.Environment;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Settings kept in the program's Derby config_tbl (working folder), through the started program's
 * ConfigService.
 */
class ConfigServiceTest {

	private static ConfigService config;
	private static JdbcTemplate jdbc;
	private static Environment properties;

	@BeforeAll
	static void start() throws Exception {
		config = Program.bean(ConfigService.class);
		jdbc = Program.bean(JdbcTemplate.class);
		properties = Program.bean(Environment.class);
	}

	/**
	 * Counting rows by name shows a default was stored once, not again on every read.
	 */
	private static int rows(String name) {
		return jdbc.queryForObject("select count(*) from config_tbl where name = ?", Integer.class, name);
	}

	@Test
	void deviceNumberIsCreatedOnceAndStaysTheSame() {
		String deviceNo = config.getDeviceNo();
		// 32 uppercase hex digits, the same from the service on both calls and from Configuration,
		// backed by a single row.
		assertThat(deviceNo).matches("[0-9A-F]{32}").isEqualTo(Configuration.getDeviceNo()).isEqualTo(config.getDeviceNo());
		assertThat(rows("device_no")).isEqualTo(1);
	}

	@Test
	void missingSettingsGetTheirDefaultsOnceAndSavesReadBack() throws Exception {
		SorterInfo sorter = config.getSorterInfo();
		int days = config.getDeleteBeforeDays();
		int offset = config.getDropOffsetTime();
		Pair<Integer, Integer> left = config.getLeftGridsRange();
		Pair<Integer, Integer> right = config.getRightGridsRange();
		// The rows behind the five getters, deleted so their defaults apply.
		String[] names = { "sorter_info", "clean_data_before_days", "drop_offset", "left_grids_count", "right_grids_count" };
		try {
			for (String name : names) {
				jdbc.update("delete from config_tbl where name = ?", name);
			}
			int total = Integer.parseInt(properties.getProperty("sorter.grids.total"));
			// Reading twice shows the first read stores defaults and the second reuses them,
			// leaving one row each.
			for (int read = 0; read < 2; read++) {
				SorterInfo defaults = config.getSorterInfo();
				assertThat(defaults.getHost() + ":" + defaults.getPort()).isEqualTo(
						properties.getProperty("sorter.host.name") + ":" + properties.getProperty("sorter.host.port"));
				assertThat(config.getDeleteBeforeDays()).isEqualTo(1);
				assertThat(config.getDropOffsetTime()).isEqualTo(Integer.parseInt(properties.getProperty("sorter.drop.offset.time")));
				// Grids split in halves: with a total of 40, left is 1 to 20 and right 21 to 40;
				// an odd total such as 41 gives the extra grid to the right, 21 to 41.
				assertThat(config.getLeftGridsRange()).isEqualTo(Pair.of(1, total / 2));
				assertThat(config.getRightGridsRange()).isEqualTo(Pair.of(total / 2 + 1, total));
			}
			for (String name : names) {
				assertThat(rows(name)).as(name).isEqualTo(1);
			}

			// Each save writes one row and the getter reads the new value back.
			assertThat(config.saveSorterInfo("127.0.0.1", 9009)).isEqualTo(1);
			assertThat(config.getSorterInfo().getPort()).isEqualTo(9009);
			assertThat(config.saveDeleteBeforeDays(7)).isEqualTo(1);
			assertThat(config.getDeleteBeforeDays()).isEqualTo(7);
			assertThat(config.saveDropOffsetTime(1500)).isEqualTo(1);
			assertThat(config.getDropOffsetTime()).isEqualTo(1500);
			assertThat(config.saveLeftGrids(Pair.of(1, 10))).isEqualTo(1);
			assertThat(config.saveRightGrids(Pair.of(11, 24))).isEqualTo(1);
			assertThat(config.getLeftGridsRange()).isEqualTo(Pair.of(1, 10));
			assertThat(config.getRightGridsRange()).isEqualTo(Pair.of(11, 24));
		} finally {
			// Restores the values read before the test, even when an assertion failed.
			config.saveSorterInfo(sorter.getHost(), sorter.getPort());
			config.saveDeleteBeforeDays(days);
			config.saveDropOffsetTime(offset);
			config.saveLeftGrids(left);
			config.saveRightGrids(right);
		}
	}

	@Test
	void transitDepotNumberIsSavedAndTakenAtOnce() throws Exception {
		String depot = config.getTransitDepotNo();
		try {
			assertThat(config.saveTransitDepotNo("755WF")).isEqualTo(1);
			// Configuration sees the new depot number at once, without a restart.
			assertThat(Configuration.getTransitDepotNo()).isEqualTo("755WF");
			assertThat(config.getTransitDepotNo()).isEqualTo("755WF");
		} finally {
			config.saveTransitDepotNo(depot);
		}
	}
}
