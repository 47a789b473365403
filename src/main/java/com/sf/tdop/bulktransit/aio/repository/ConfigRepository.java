/*
 * Declares insert, update and lookup of configuration entries keyed by name.
 */
package com.sf.tdop.bulktransit.aio.repository;

import com.sf.tdop.bulktransit.aio.repository.entity.ConfigEntity;

public interface ConfigRepository {
	int insert(ConfigEntity configEntity);
	int updateByName(ConfigEntity configEntity);
	ConfigEntity findByName(String name);
}
