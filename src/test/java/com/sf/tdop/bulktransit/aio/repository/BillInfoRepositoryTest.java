/*
 * Pins how BillInfoRepository picks a shard table for a bill number, then runs insert, find and
 * clean against the real tables of the started program. The second test uses a JdbcTemplate beside
 * the repository to clear and count rows in the exact shard for its bill number, so other rows in
 * the table do not affect it.
 */
package com.sf.tdop.bulktransit.aio.repository;

import static org.assertj.core.api.Assertions.assertThat;

import com.sf.tdop.bulktransit.aio.Program;
import com.sf.tdop.bulktransit.aio.repository.entity.BillInfoEntity;

import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Waybill rows sharded over ten Derby tables, through the started program's repository.
 */
class BillInfoRepositoryTest {

	@Test
	void billNumbersSpreadOverTenTwoDigitShards() {
		Set<String> tables = new TreeSet<>();
		// One hundred numbers must hit all ten tables, named with two digits 00 to 09.
		for (int i = 0; i < 100; i++) {
			tables.add(BillInfoRepository.generateTableName("SF" + i));
		}
		assertThat(tables).hasSize(10).allMatch(t -> t.matches("bill_info_tbl_0\\d"));
		// a negative hash and the one hash Math.abs cannot make positive
		assertThat("SF1234567890120".hashCode()).isNegative();
		assertThat(BillInfoRepository.generateTableName("SF1234567890120")).isEqualTo("bill_info_tbl_03");
		assertThat("polygenelubricants".hashCode()).isEqualTo(Integer.MIN_VALUE);
		assertThat(BillInfoRepository.generateTableName("polygenelubricants")).isEqualTo("bill_info_tbl_00");
	}

	@Test
	void findGivesTheLatestRowOfTheTypeAndCleanDropsOldRows() throws Exception {
		BillInfoRepository repository = Program.bean(BillInfoRepository.class);
		JdbcTemplate jdbc = Program.bean(JdbcTemplate.class);
		// A time-based bill number is new per run, and leftovers with it are deleted first.
		String billNo = "SF" + System.currentTimeMillis();
		String table = BillInfoRepository.generateTableName(billNo);
		jdbc.update("delete from " + table + " where bill_no = ?", billNo);

		assertThat(repository.insert(bill(billNo, "first", 1))).isEqualTo(1);
		// The pause makes the second type-1 row strictly later, and find must return the latest
		// row of the asked type.
		Thread.sleep(20);
		repository.insert(bill(billNo, "second", 1));
		repository.insert(bill(billNo, "other type", 2));

		assertThat(jdbc.queryForObject("select count(*) from " + table + " where bill_no = ?", Integer.class, billNo)).isEqualTo(3);
		assertThat(repository.findByBillNo(billNo, 1).getDes()).isEqualTo("second");
		assertThat(repository.findByBillNo(billNo, 2).getDes()).isEqualTo("other type");
		// No row of type 3 gives null.
		assertThat(repository.findByBillNo(billNo, 3)).isNull();

		// clean(1) keeps rows just written; after a pause clean(0) removes them, of both types.
		repository.clean(1);
		assertThat(repository.findByBillNo(billNo, 1)).isNotNull();
		Thread.sleep(20);
		repository.clean(0);
		assertThat(repository.findByBillNo(billNo, 1)).isNull();
		assertThat(repository.findByBillNo(billNo, 2)).isNull();
	}

	private static BillInfoEntity bill(String billNo, String des, int type) {
		BillInfoEntity entity = new BillInfoEntity();
		entity.setBillNo(billNo);
		entity.setDes(des);
		entity.setType(type);
		return entity;
	}
}
