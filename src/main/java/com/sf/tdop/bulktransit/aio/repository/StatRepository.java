/*
 * Declares storing statistics rows, reading them by date and deleting by age.
 */
package com.sf.tdop.bulktransit.aio.repository;

import com.sf.tdop.bulktransit.aio.repository.entity.StatEntity;

import java.sql.Date;
import java.util.List;

public interface StatRepository {
	int insert(StatEntity statEntity);
	List<StatEntity> selectByDate(Date date);
	void deleteByDays(int days);
}
