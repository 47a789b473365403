/*
 * Declares inserting wanted records, finding one by waybill and age-based cleanup.
 */
package com.sf.tdop.bulktransit.aio.repository;

import com.sf.tdop.bulktransit.aio.repository.entity.WantedEntity;

public interface WantedRepository {
	void clean(int days);
	int insert(WantedEntity wantedEntity);
	WantedEntity findByWaybillNo(String waybillNo);
}
