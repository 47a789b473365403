/*
 * Runs SQL script resources against the application's data source and shuts the embedded Derby
 * database down. shutdown builds its URL from the injected spring.datasource.url. executeSqlScript
 * borrows one connection from the JdbcTemplate's data source and closes it when the script ends.
 */
package com.sf.tdop.bulktransit.aio.repository.impl;

import com.sf.tdop.bulktransit.aio.repository.ScriptRepository;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.stereotype.Repository;

/**
 * 嵌入式 Derby 数据库的脚本执行与关闭
 */
@Repository
public class ScriptRepositoryImpl implements ScriptRepository {
	private static final Logger logger = LoggerFactory.getLogger(ScriptRepositoryImpl.class);
	/** Derby 关闭单个数据库成功时的 SQLState */
	private static final String DATABASE_SHUTDOWN_STATE = "08006";

	private final JdbcTemplate jdbcTemplate;

	@Value("${spring.datasource.url}")
	private String url;

	@Autowired
	public ScriptRepositoryImpl(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	}

	/**
	 * 关闭配置的数据库，例如 jdbc:derby:database;create=true 关闭时连接 jdbc:derby:database;shutdown=true。
	 * Derby 以 SQLException 报告关闭成功。
	 */
	@Override
	public void shutdown() {
		// Everything from the first semicolon on is dropped, so attributes such as create=true are
		// not sent with the shutdown request. A URL with no semicolon is used whole.
		String shutdownUrl = StringUtils.substringBefore(url, ";") + ";shutdown=true";
		try (Connection ignored = DriverManager.getConnection(shutdownUrl)) {
			// A returned connection means Derby did not shut down.
			logger.warn("Database was not shut down: {}", shutdownUrl);
		} catch (SQLException e) {
			// Only SQLState 08006 counts as success. Any other state is logged as an error and not
			// rethrown, so callers never learn of the failure.
			if (DATABASE_SHUTDOWN_STATE.equals(e.getSQLState())) {
				logger.info("Closed database: {}", e.getMessage());
			} else {
				logger.error(e.getMessage(), e);
			}
		}
	}

	@Override
	public void executeSqlScript(Resource resource) throws SQLException {
		try (Connection connection = jdbcTemplate.getDataSource().getConnection()) {
			// A failing statement ends the run with an exception, and try-with-resources still
			// closes the connection.
			ScriptUtils.executeSqlScript(connection, resource);
		}
	}
}
