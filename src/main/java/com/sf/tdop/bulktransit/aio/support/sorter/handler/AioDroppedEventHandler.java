/*
 * Records a parcel drop reported by the sorter. It takes the first pending sort result for the
 * waybill from GlobalCache's sorted map and stamps it with the reported tag, cell and drop time.
 * It then replaces any stored row for that waybill and posts a drop event for the UI. Each
 * waybill's pending entries are used from the front, one per drop.
 */
package com.sf.tdop.bulktransit.aio.support.sorter.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.DroppedEvent;
import com.sf.tdop.ascs.framework.sort.handler.AbstractDroppedEventHandler;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.event.model.DeleteRepeatedWaybillEvent;
import com.sf.tdop.bulktransit.aio.repository.GridPackageRepository;
import com.sf.tdop.bulktransit.aio.repository.entity.GridPackageEntity;

import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 分拣机落袋事件处理器
 */

@Component
public class AioDroppedEventHandler extends AbstractDroppedEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(AioDroppedEventHandler.class);

	@Autowired
	private GridPackageRepository gridPackageRepository;

	@Override
	public void dropped(Channel channel, DroppedEvent droppedEvent) {
		long startTime = System.currentTimeMillis();
		String waybill = droppedEvent.getWaybill();
		int tag = droppedEvent.getTag();

		// A drop for a waybill with no pending sort result is ignored: nothing is written to the
		// database and no UI event is posted.
		if (CollectionUtils.isEmpty(GlobalCache.getSortedMap().get(waybill))) {
			return;
		}
		GridPackageEntity sortResult = GlobalCache.getSortedMap().get(waybill).get(0);
		sortResult.setSortingTag(String.valueOf(tag));
		// The cell set is reduced to the single cell the parcel actually fell into.
		sortResult.getCells().clear();
		sortResult.getCells().add(droppedEvent.getCell());
		try {
			// Deleting before inserting keeps one row per waybill. A database failure is only
			// logged, and the cached entry is still consumed below.
			deleteRepeatedSortingWaybill(waybill);
			sortResult.setDroppedTime(new Timestamp(DateTime.now().getMillis()));
			gridPackageRepository.insert(sortResult);
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		}

		// With two entries, the first is removed and the second waits for the next drop; with one,
		// the whole key is removed.
		if (GlobalCache.getSortedMap().get(waybill).size() <= 1) {
			GlobalCache.getSortedMap().remove(waybill);
		} else {
			GlobalCache.getSortedMap().get(waybill).remove(0);
		}
		logger.info(String.format("落袋事件：运单号:%s,格口:%s,Tag:%s,用时:%sms", waybill, droppedEvent.getCell(), tag,
				System.currentTimeMillis() - startTime));
		// 发布落袋事件到UI
		EventBus.getDefault().post(new com.sf.tdop.bulktransit.aio.event.model.DroppedEvent(waybill, droppedEvent.getCell(), tag));
	}

	@Override
	public void failed(Channel channel, DroppedEvent event) {
		com.sf.tdop.ascs.framework.sort.Error error = com.sf.tdop.ascs.framework.sort.Error.valueOf(event.getError());
		logger.error(error.toString());
	}

	private void deleteRepeatedSortingWaybill(String waybill) throws SQLException {
		GridPackageEntity repeated = gridPackageRepository.findByWaybillNo(waybill);
		if (repeated != null && gridPackageRepository.deleteByWaybillNo(waybill) > 0) {
			EventBus.getDefault().post(new DeleteRepeatedWaybillEvent(waybill, repeated.getFirstCell()));
		}
	}
}
