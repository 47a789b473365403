package com.sf.tdop.bulktransit.aio.repository;

import com.sf.tdop.bulktransit.aio.repository.entity.GridInfoEntity;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;

import java.util.List;
import java.util.Set;

/**
 * Clearing goes through its own truncateTable rather than Truncatable.
 */
public interface GridPackageRepository {
	int insert(GridPackageEntity gridPackageEntity);
	List<GridPackageEntity> select(GridPackageEntity gridPackageEntity);
	List<GridPackageEntity> selectSortedData();
	List<GridPackageEntity> selectExpressListInBufferArea(int status, int sorting, long maxModifyTime);
	List<GridPackageEntity> selectPackagedExpress(int sorting);
	GridPackageEntity findByWaybillNo(String waybillNo);
	int deleteByWaybillNo(String waybillNo);

	int updatePackageNo(String packageNo, Set<Integer> sorts);
	int updateSortingTag(int sorting, int fromTag, int toTag);

	List<GridInfoEntity> selectByGridId(List<Integer> gridIds);
	int deletePackagedData(int sorting);
	void truncateTable();
	int updateTag(int sorting, int fromTag, int toTag, long maxModifyTime);
}
