/*
 * Stores bill records across SHARDING_SIZE tables named by BillInfoRepository.generateTableName,
 * hashing each bill number to pick its shard. At startup initialize reads the existing shard
 * tables from database metadata into the static TABLES set, then creates any that are missing.
 * Single inserts and lookups route by the same hash, so a bill is read from the shard it was
 * written to. Bulk file import, truncation and age-based cleanup work one table at a time, and
 * cleanup compresses each table after deleting from it.
 */
package com.sf.tdop.bulktransit.aio.repository.impl;

import com.sf.tdop.bulktransit.aio.repository.BillInfoRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.BillInfoEntity;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BillInfoRepositoryImpl implements BillInfoRepository {
	private static final Logger logger = LoggerFactory.getLogger(BillInfoRepositoryImpl.class);
	/**
	 * Lower-case names of the shard tables known to exist. The set is static, so every instance
	 * shares it, and truncate and clean skip any name missing from it.
	 */
	private static final Set<String> TABLES = new HashSet<>();

	private final JdbcTemplate jdbcTemplate;

	@Autowired
	public BillInfoRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@PostConstruct
	private void initialize() throws SQLException, InterruptedException {
		try {
			// Schedules removal, at JVM exit, of a file or directory named after the table prefix
			// in the working directory; any failure here is ignored.
			FileUtils.forceDeleteOnExit(new File(TABLE_NAME_PREFIX));
		} catch (Exception ignore) {}

		try (Connection connection = jdbcTemplate.getDataSource().getConnection();
				ResultSet resultSet = connection.getMetaData().getTables(null, null, null, new String[] { "TABLE" })) {
			while (resultSet.next()) {
				// Metadata may return names in another case, so they are lowered to match the
				// lower-case prefix before being compared and stored.
				String tableName = resultSet.getString("TABLE_NAME").toLowerCase();
				if (tableName.startsWith(TABLE_NAME_PREFIX)) {
					TABLES.add(tableName);
				}
			}
		}

		// Ensures shards 00 to 09 all exist; names already read from metadata are skipped inside
		// createTableIfNotPresented.
		for (int i = 0; i < SHARDING_SIZE; i++) {
			String tableName = BillInfoRepository.generateTableName(i);
			createTableIfNotPresented(tableName);
		}
	}

	// Creates the shard table with its indexes; returns false on an integrity violation.
	private boolean createTable(String tableName) {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(tableName).append(" (");
		sql.append("id int generated always as IDENTITY,");
		sql.append("bill_no VARCHAR(32) not null,");
		sql.append("des VARCHAR(64) not null,");
		sql.append("type int not null,");
		sql.append("create_time TIMESTAMP not null,");
		sql.append("modify_time TIMESTAMP not null)");
		try {
			jdbcTemplate.execute(sql.toString());
			// Stripping the prefix leaves the shard number, e.g. "03", so each shard gets its own
			// index names such as bill_no_idx_03.
			String tableIndex = StringUtils.replace(tableName, TABLE_NAME_PREFIX, "");
			// The (bill_no, type) index serves findByBillNo and the create_time index serves
			// clean.
			jdbcTemplate.execute("create index bill_no_idx_" + tableIndex + " on " + tableName + "(bill_no, type)");
			jdbcTemplate.execute("create index bill_create_time_idx_" + tableIndex + " on " + tableName + "(create_time)");
			return true;
		} catch (DataIntegrityViolationException e) {
			logger.warn(e.getMessage(), e);
		}
		return false;
	}

	private void createTableIfNotPresented(String tableName) throws InterruptedException {
		// Set.add returns false for a name already present, so an existing table is never
		// recreated.
		if (TABLES.add(tableName)) {
			// Retries after a pause while creation raises an integrity violation; the third failure
			// ends the start.
			int tries = 0;
			while (!createTable(tableName)) {
				if (++tries == 3) {
					throw new IllegalStateException("create table " + tableName + " failed");
				}
				logger.warn("create table {} failed, try again", tableName);
				Thread.sleep(1000L);
			}
		}
	}

	@Override
	public int insert(BillInfoEntity billInfoEntity) {
		// Routes by the same hash as findByBillNo, so a later lookup for this bill number reads
		// this shard.
		String tableName = BillInfoRepository.generateTableName(billInfoEntity.getBillNo());
		return insert(tableName, billInfoEntity);
	}

	private int insert(String tableName, BillInfoEntity billInfoEntity) {
		// Both timestamps come from the database clock; any times set on the entity are not
		// written.
		return jdbcTemplate.update(String.format("insert into %s (bill_no,des,type,create_time,modify_time) values (?, ?, ?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP)", tableName),
				new Object[] { billInfoEntity.getBillNo(), billInfoEntity.getDes(), billInfoEntity.getType() });
	}

	@Override
	public int insert(String tableName, String fileName) throws IOException {
		// Bulk-loads a file with the database's import procedure into the given table, whose name
		// is upper-cased to match the stored identifier. File fields 1 to 5 fill BILL_NO, DES,
		// TYPE, CREATE_TIME and MODIFY_TIME; '%' separates fields and '"' quotes text. The final 0
		// appends rather than replaces. Rows are not re-hashed, so findByBillNo only finds them if
		// each bill number in the file hashes to this table.
		return jdbcTemplate.update("CALL SYSCS_UTIL.SYSCS_IMPORT_DATA (NULL, ?, 'BILL_NO,DES,TYPE,CREATE_TIME,MODIFY_TIME', '1,2,3,4,5', ?, ?, ?, NULL, 0)",
				new Object[] { tableName.toUpperCase(), fileName, "%", "\"" });
	}

	@Override
	public BillInfoEntity findByBillNo(String billNo, int type) {
		String tableName = BillInfoRepository.generateTableName(billNo);
		List<BillInfoEntity> billInfoEntities = jdbcTemplate.query(
				String.format("select id, bill_no, des, type, create_time, modify_time from %s where bill_no = ? and type = ? order by modify_time desc fetch FIRST ROWS ONLY", tableName),
				(rs, rowNum) -> {
					BillInfoEntity billInfoEntity = new BillInfoEntity();
					billInfoEntity.setId(rs.getInt("id"));
					billInfoEntity.setBillNo(rs.getString("bill_no"));
					billInfoEntity.setDes(rs.getString("des"));
					billInfoEntity.setType(rs.getInt("type"));
					// Both timestamp columns are NOT NULL, so getTimestamp here yields a value to
					// convert to epoch milliseconds.
					billInfoEntity.setCreateTime(rs.getTimestamp("create_time").getTime());
					billInfoEntity.setModifyTime(rs.getTimestamp("modify_time").getTime());
					return billInfoEntity;
				}, billNo, type);
		return billInfoEntities.size() >= 1 ? billInfoEntities.get(0) : null;
	}

	@Override
	public void truncate() {
		for (int i = 0; i < SHARDING_SIZE; i++) {
			// Builds the same name as generateTableName(i).
			String tableName = String.format("%s%02d", TABLE_NAME_PREFIX, i);
			if (TABLES.contains(tableName)) {
				jdbcTemplate.execute(String.format("TRUNCATE TABLE %s", tableName));
			}
		}
	}

	@Override
	public void clean(int nDaysAgo) {
		for (int i = 0; i < SHARDING_SIZE; i++) {
			clean(i, nDaysAgo);
		}
	}

	@Override
	public void clean(int tableIndex, int nDaysAgo) {
		String tableName = BillInfoRepository.generateTableName(tableIndex);
		if (TABLES.contains(tableName)) {
			String sql = String.format("delete from %s where create_time < ?", tableName);
			int result = jdbcTemplate.update(sql, new Timestamp(DateTime.now().plusDays(-nDaysAgo).getMillis()));
			logger.debug("Clean data,tableName:{},result:{}", tableName, result);
			// Runs after the delete so the space of the removed rows can be reclaimed.
			compressTable(tableIndex);
		}
	}

	private int compressTable(int tableIndex) {
		String tableName = BillInfoRepository.generateTableName(tableIndex);
		String sql = "CALL SYSCS_UTIL.SYSCS_COMPRESS_TABLE(?, ?, ?)";
		// Compresses the upper-cased table in schema APP; the third argument is 0.
		int result = jdbcTemplate.update(sql, "APP", tableName.toUpperCase(), 0);
		logger.info("完成压缩，tableName:{},result{}", tableName, result);
		return result;
	}
}
