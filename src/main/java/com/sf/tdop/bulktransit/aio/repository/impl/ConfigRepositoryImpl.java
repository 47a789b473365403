/*
 * Keeps named configuration values in one table, config_tbl, which initialize creates at startup
 * if database metadata does not list it. Insert always adds a row and does not replace earlier
 * rows with the same name. findByName returns the newest row for a name, and updateByName
 * overwrites the value of every row with that name.
 */
package com.sf.tdop.bulktransit.aio.repository.impl;

import com.sf.tdop.bulktransit.aio.repository.ConfigRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.ConfigEntity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ConfigRepositoryImpl implements ConfigRepository {
	private static final Logger logger = LoggerFactory.getLogger(ConfigRepositoryImpl.class);
	private static final String TABLE_NAME = "config_tbl";

	private final JdbcTemplate jdbcTemplate;

	@Autowired
	public ConfigRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	@PostConstruct
	private void initialize() throws SQLException {
		try (Connection connection = jdbcTemplate.getDataSource().getConnection()) {
			// Looks the table up by its upper-case name; an empty result means the table must be
			// created.
			try (ResultSet resultSet = connection.getMetaData().getTables(null, null, TABLE_NAME.toUpperCase(), new String[] { "TABLE" })) {
				if (!resultSet.next()) {
					createTable();
				}
			}
		}
	}

	/**
	 * An integrity violation during creation is logged and swallowed, so startup continues without
	 * a retry.
	 */
	private synchronized void createTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(TABLE_NAME).append(" (");
		sql.append("id int generated always as IDENTITY,");
		sql.append("name varchar(64) not null,");
		sql.append("value VARCHAR (256) not null,");
		sql.append("modify_time TIMESTAMP)");
		try {
			jdbcTemplate.execute(sql.toString());
			jdbcTemplate.execute("create index key_idx on " + TABLE_NAME + "(name)");
		} catch (DataIntegrityViolationException e) {
			logger.warn(e.getMessage(), e);
		}
	}

	@Override
	public int insert(ConfigEntity configEntity) {
		// Duplicate names are accepted here; findByName resolves them by taking the newest
		// modify_time.
		String sql = "insert into " + TABLE_NAME + " (name, value, modify_time) values (?, ?, CURRENT_TIMESTAMP)";
		return jdbcTemplate.update(sql, configEntity.getName(), configEntity.getValue());
	}

	@Override
	public ConfigEntity findByName(String name) {
		// Returns at most one row, the latest by modify_time, or null when the name is absent.
		String sql = "select id, name, value, modify_time from " + TABLE_NAME + " where name = ? order by modify_time desc offset 0 rows fetch next 1 rows only";
		List<ConfigEntity> configEntities = jdbcTemplate.query(sql, (rs, rowNum) -> {
			ConfigEntity configEntity = new ConfigEntity();
			configEntity.setId(rs.getInt("id"));
			configEntity.setName(rs.getString("name"));
			configEntity.setValue(rs.getString("value"));
			configEntity.setModifyTime(rs.getTimestamp("modify_time").getTime());
			return configEntity;
		}, name);
		return configEntities.size() >= 1 ? configEntities.get(0) : null;
	}

	@Override
	public int updateByName(ConfigEntity configEntity) {
		// Returns the number of rows changed, which is 0 when no row has the name.
		String sql = "update " + TABLE_NAME + " set value = ?, modify_time = CURRENT_TIMESTAMP where name = ?";
		return jdbcTemplate.update(sql, configEntity.getValue(), configEntity.getName());
	}
}
