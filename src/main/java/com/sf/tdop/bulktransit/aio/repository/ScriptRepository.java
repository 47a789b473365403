/*
 * Declares running an SQL script resource and shutting the store down.
 */
package com.sf.tdop.bulktransit.aio.repository;

import java.sql.SQLException;

import org.springframework.core.io.Resource;

public interface ScriptRepository {
	void shutdown();
	void executeSqlScript(Resource resource) throws SQLException;
}
