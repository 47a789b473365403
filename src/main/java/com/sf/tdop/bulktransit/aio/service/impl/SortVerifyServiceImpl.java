/*
 * Counts packages per grid and sorting tag for the requested grids, returning grid id to tag to
 * GridInfo. Cache entries from GlobalCache are counted first, then per-grid quantities from the
 * repository are added. getGridInfo creates each entry with quantity 0 on first use, so both
 * passes add to the same objects.
 */
package com.sf.tdop.bulktransit.aio.service.impl;

import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.GridInfoEntity;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.service.SortVerifyService;
import com.sf.tdop.bulktransit.aio.service.domain.GridInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SortVerifyServiceImpl implements SortVerifyService {

    private final GridPackageRepository gridPackageRepository;

    @Autowired
    public SortVerifyServiceImpl(GridPackageRepository gridPackageRepository) {
        this.gridPackageRepository = gridPackageRepository;
    }

    @Override
    public Map<Integer, Map<String, GridInfo>> checkUnpackedWaybill(List<Integer> gridIdList) {
        Map<Integer, Map<String, GridInfo>> gridInfoMap = new HashMap<>();

        // 1.聚合所有内存中数据
        GlobalCache.getSortedMap().forEach((k, v) -> {
            // Only the first element of each cached list decides grid and tag, and each map entry
            // counts as one package; an empty list would throw here. Two entries in grid 3 with
            // tag "A" give a quantity of 2.
            if (gridIdList.contains(v.get(0).getFirstCell())) {
                GridInfo gridInfo = getGridInfo(gridInfoMap, v.get(0));
                gridInfo.setQuantity(gridInfo.getQuantity() + 1);
            }
        });

        // 2.聚合数据库中数据
        List<GridInfoEntity> entityList = gridPackageRepository.selectByGridId(gridIdList);
        // With no database rows, the counts from the cache alone are returned.
        if (entityList == null || entityList.size() == 0) {
            return gridInfoMap;
        }
        for (GridInfoEntity item : entityList) {
            // Zero-quantity rows are skipped so they do not create empty GridInfo entries.
            if (item.getQuantity() == 0) {
                continue;
            }
            GridInfo gridInfo = getGridInfo(gridInfoMap, item);
            // Database quantities add to the cache counts; a cache count of 2 and a row of 5 give
            // 7.
            gridInfo.setQuantity(gridInfo.getQuantity() + item.getQuantity());
        }

        return gridInfoMap;
    }

    /**
     * grid可为GridPackageEntity或GridInfoEntity，按格口号和分拣标签取出或创建GridInfo
     *
     * @param gridInfoMap
     * @param grid
     * @return
     */
    private GridInfo getGridInfo(Map<Integer, Map<String, GridInfo>> gridInfoMap, Object grid) {
        int gridIdKey = 0;
        String tagKey = "";
        // Any other type falls through and is grouped under grid 0 with an empty tag.
        if (grid instanceof GridPackageEntity) {
            gridIdKey = ((GridPackageEntity) grid).getFirstCell();
            tagKey = ((GridPackageEntity) grid).getSortingTag();
        } else if (grid instanceof GridInfoEntity) {
            gridIdKey = ((GridInfoEntity) grid).getGridId();
            tagKey = ((GridInfoEntity) grid).getSortingTag();
        }
        // Copied into locals that are never reassigned so the lambda below can capture them.
        // gridIdKey and tagKey themselves are reassigned and cannot be captured.
        int gridId = gridIdKey;
        String tag = tagKey;
        // Both levels use computeIfAbsent, so repeat calls return the same GridInfo and the
        // callers' increments add up.
        return gridInfoMap.computeIfAbsent(gridIdKey,
                i -> new HashMap<>())
                .computeIfAbsent(tagKey, j -> {
                    GridInfo item = new GridInfo();
                    item.setGridId(gridId);
                    item.setSortingTag(tag);
                    item.setQuantity(0);
                    return item;
                });
    }
}
