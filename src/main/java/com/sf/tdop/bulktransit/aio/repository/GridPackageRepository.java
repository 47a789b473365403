/*
 * Declares persistence for grid package records: inserting them, querying by example, by waybill
 * number, by grid or by buffer time, and setting package numbers and sorting tags. It also covers
 * deleting by waybill or by packaged grid, reading grid info and emptying the table.
 */
package com.sf.tdop.bulktransit.aio.repository;

import com.sf.tdop.bulktransit.aio.repository.entity.GridInfoEntity;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;

import java.util.List;
import java.util.Set;

public interface GridPackageRepository {
	int insert(GridPackageEntity gridPackageEntity);
	List<GridPackageEntity> select(GridPackageEntity gridPackageEntity);
	List<GridPackageEntity> selectSortedData();
	List<GridPackageEntity> selectExpressListInBufferArea(int grid, int sortTag, long bufferTime);
	List<GridPackageEntity> selectPackagedExpress(int gridId);
	GridPackageEntity findByWaybillNo(String waybillNo);
	int deleteByWaybillNo(String waybillNo);

	int updatePackageNo(String packageNo, Set<Integer> expressIds);
	int updateSortingTag(int newSortingTag, int oldSortingTag, int gridId);

	List<GridInfoEntity> selectByGridId(List<Integer> gridIds);
	int deletePackagedData(int grid);
	void truncateTable();
	int updateTag(int newTag, int oldTag, int gridId, long bufferTime);
}
