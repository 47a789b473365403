/*
 * Empties the stored bill, sequence and grid-package data. clean truncates all three tables one
 * after another. cleanSortingData first clears the sorted map held by GlobalCache. It then reads
 * the sorted grid-package rows and copies each into a SortingExpressInfo. Finally it truncates the
 * grid-package table, handing that step to TaskUtils.run when rows were found.
 */
package com.sf.tdop.bulktransit.aio.service.impl;

import com.sf.tdop.ascs.framework.support.util.TaskUtils;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.repository.BillInfoRepository;
import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.SequenceRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.service.CleanDataService;
import com.sf.tdop.bulktransit.aio.service.domain.SortingExpressInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CleanDataServiceImpl implements CleanDataService {

    @Autowired
    BillInfoRepository billInfoRepository;

    @Autowired
    SequenceRepository sequenceRepository;

    @Autowired
    GridPackageRepository gridPackageRepository;

    @Override
    public void clean() {
        billInfoRepository.truncate();
        sequenceRepository.truncate();
        gridPackageRepository.truncateTable();
    }

    @Override
    public void cleanSortingData() {
        // The cached sorted entries are dropped before the database rows are read, so both sources
        // are emptied in the same call.
        GlobalCache.getSortedMap().clear();
        List<GridPackageEntity> list = gridPackageRepository.selectSortedData();
        // A null or empty result skips the copying and truncates the table directly on the calling
        // thread.
        if (list != null && list.size() > 0) {
            List<SortingExpressInfo> expressList = new ArrayList<>();
            for (GridPackageEntity item : list) {
                SortingExpressInfo express = new SortingExpressInfo();
                // copyProperties matches properties by name, so only fields that share a name and
                // a compatible type are filled.
                BeanUtils.copyProperties(item, express);
                expressList.add(express);
            }
            TaskUtils.run(() -> gridPackageRepository.truncateTable());
        } else
            gridPackageRepository.truncateTable();
    }
}
