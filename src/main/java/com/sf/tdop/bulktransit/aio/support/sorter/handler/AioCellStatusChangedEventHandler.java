package com.sf.tdop.bulktransit.aio.support.sorter.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.CellStatusChangedEvent;
import com.sf.tdop.ascs.framework.sort.handler.AbstractCellStatusChangedEventHandler;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.event.model.CellStatusChangeEvent;
import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;
import com.sf.tdop.bulktransit.aio.service.SortService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Component;

/**
 *
 * 格口状态改变事件处理器
 */
@Component
public class AioCellStatusChangedEventHandler extends AbstractCellStatusChangedEventHandler {

    private static final Logger logger = LoggerFactory.getLogger(AioCellStatusChangedEventHandler.class);

    @Autowired
    private GridPackageRepository gridPackageRepository;

	/**
	 * Tag 1 takes the lock path and every other tag value takes the unlock path. The posted event
	 * carries the waybills returned by that path, and none when the database fails.
	 */
	@Override
	public void changed(Channel channel, CellStatusChangedEvent cellStatusChangedEvent) {
        int flag = cellStatusChangedEvent.getTag();
        int cell = cellStatusChangedEvent.getCell();

        List<GridPackageEntity> result = new ArrayList<>();
        try {
            if (flag == 1) {
                result = tagChangeToLocked(cell);
            } else {
                result = tagChangeToUnlocked(cell);
            }
        } catch (SQLException | DataAccessException e) {
            logger.error(e.getMessage(), e);
        }
        triggerStatusChangeEvent(cell, flag, result);
	}

    /**
     * 触发格口状态改变事件
     * @param cell
     * @param flag
     * @param result
     */
    private void triggerStatusChangeEvent(int cell, int flag, List<GridPackageEntity> result) {
        String[] waybills = result.stream().map(GridPackageEntity::getWaybillNo).toArray(String[]::new);
        // The second argument is always 1 here. The flag is passed through unchanged, so listeners
        // can tell a lock from an unlock.
        EventBus.getDefault().post(new CellStatusChangeEvent(cell, 1, waybills, flag));
    }

    /**
     * 格口状态改变为锁格
     * @param cell 格口号
     * @throws SQLException
     */
    private List<GridPackageEntity> tagChangeToLocked(int cell) throws SQLException {
        // Cutoff time, shifted back by the drop offset. For example, with now at 100000 ms and an
        // offset of 3000, the cutoff is 97000. The query and the update below are both taken
        // against this same cutoff.
        // The offset is the one Configuration loaded at start, so changing the setting needs a restart.
        long timestamp = System.currentTimeMillis() - Configuration.getDropOffsetTime();

        // 查询到被大票暂存区占用的数据
        List<GridPackageEntity> list = gridPackageRepository.selectExpressListInBufferArea(cell,
                SortService.TAG_UNLOCK, timestamp);
        logTagChangedExpress(cell, list, SortService.TAG_UNLOCK, SortService.TAG_LOCK);

        // 只更新大票分拣数据
        int result = gridPackageRepository.updateTag(SortService.TAG_LOCK, SortService.TAG_UNLOCK, cell, timestamp);
        logger.info(String.format("TagChangeToLock, grid:%s, size:%s, affected:%s", cell, list.size(), result));
        return list;
    }

    /**
     * 解格
     * @param cell 格口号
     * @throws SQLException
     */
    private List<GridPackageEntity> tagChangeToUnlocked(int cell) throws SQLException {
        // Unlocking only looks at this cell's records with sorting tag 1. With an empty list, the
        // method returns before any update, and the event is still posted with no waybills.
        List<GridPackageEntity> bufferList = getExpressList(cell, SortService.TAG_LOCK);
        logger.info(String.format("缓冲区的数据长度：%s", bufferList.size()));

        if (bufferList.size() == 0) {
            return bufferList;
        }

        logTagChangedExpress(cell, bufferList, SortService.TAG_LOCK, SortService.TAG_UNLOCK);

        int result = gridPackageRepository.updateSortingTag(SortService.TAG_UNLOCK, SortService.TAG_LOCK, cell);
        logger.info(String.format("TagChangeToLock, grid:%s, size:%s, affected:%s", cell, bufferList.size(), result));
        return bufferList;
    }

    private List<GridPackageEntity> getExpressList(int gridId, int sortTag) {
        // Query by example: one cell, the sorting tag as a string, and the package number set to
        // the literal text "null" rather than a Java null.
        GridPackageEntity query = new GridPackageEntity();
        Set<Integer> cells = new HashSet<>();
        cells.add(gridId);
        query.setCells(cells);
        query.setSortingTag(String.valueOf(sortTag));
        // 无包裹号的请可能是分播系统直接发出的请求
        query.setPackageNo(SortService.NO_PACKAGE_NO);
        return gridPackageRepository.select(query);
    }

    /**
     * 状态改变记录
     * @param grid
     * @param list
     * @param oldTag
     * @param newTag
     */
    private void logTagChangedExpress(int grid, List<GridPackageEntity> list, int oldTag, int newTag) {
        logger.info(String.format("格口状态变化，grid:%s, waybill size:%s, tag:%s->%s", grid, list.size(), oldTag, newTag));
        for (GridPackageEntity item : list) {
            logger.info(String.format("运单状态变化，grid:%s, waybill:%s, oldTag:%s, newTag:%s", grid, item.getWaybillNo(), oldTag, newTag));
        }
    }
}
