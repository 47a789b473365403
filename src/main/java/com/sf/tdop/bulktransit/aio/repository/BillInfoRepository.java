/*
 * Declares storage for bill records spread over SHARDING_SIZE shard tables, with static helpers
 * mapping a bill number or shard index to its table name.
 */
package com.sf.tdop.bulktransit.aio.repository;

import com.sf.tdop.ascs.framework.support.Truncatable;
import com.sf.tdop.bulktransit.aio.repository.entity.BillInfoEntity;

import java.io.IOException;

public interface BillInfoRepository extends Truncatable {
	int SHARDING_SIZE = 10;
	String TABLE_NAME_PREFIX = "bill_info_tbl_";

	BillInfoEntity findByBillNo(String billNo, int type);

	int insert(BillInfoEntity billInfoEntity);

	int insert(String tableName, String fileName) throws IOException;

	void clean(int nDaysAgo);

	void clean(int tableIndex, int nDaysAgo);

	static String generateTableName(String billNo) {
		int hashCode = billNo.hashCode();
		// Math.abs(Integer.MIN_VALUE) stays negative, so that hash is forced to 0; a hash of -7
		// gives shard 7, table bill_info_tbl_07.
		hashCode = (hashCode == Integer.MIN_VALUE ? 0 : hashCode);
		int sharding = Math.abs(hashCode) % SHARDING_SIZE;
		return generateTableName(sharding);
	}

	static String generateTableName(int index) {
		// The index is zero-padded to two digits, so index 3 becomes bill_info_tbl_03.
		return String.format("%s%02d", TABLE_NAME_PREFIX, index);
	}
}
