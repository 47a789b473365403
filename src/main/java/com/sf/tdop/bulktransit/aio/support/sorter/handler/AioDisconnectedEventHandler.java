/*
 * Records a sorter disconnect in the SorterInfo held by GlobalCache: the host, the port, the
 * disconnected status and a cleared self-check status. It then reposts the event on the default
 * EventBus.
 */
package com.sf.tdop.bulktransit.aio.support.sorter.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.DisconnectedEvent;
import com.sf.tdop.ascs.framework.event.handler.DisconnectedEventHandler;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.constants.Constants;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;

import org.greenrobot.eventbus.EventBus;
import org.springframework.stereotype.Component;

/**
 * 断线通知控制台
 */
@Component
public class AioDisconnectedEventHandler extends DisconnectedEventHandler {
	
	
	@Override
	public VoidEventResult onEvent(Channel channel, DisconnectedEvent disconnectedEvent) {
        // 更新分拣机连接状态
		SorterInfo sorterInfo = GlobalCache.getInstance().getSorterInfo();
		sorterInfo.setHost(disconnectedEvent.getHost());
		sorterInfo.setPort(disconnectedEvent.getPort());
		sorterInfo.setConnectionStatus(Constants.SORTER_DISCONNECTED);
		// Cleared to null so a later connection does not keep the old self-check status; the
		// connect handler sends a fresh self-check request.
		sorterInfo.setSelfCheckingStatus(null);
		GlobalCache.getInstance().setSorterInfo(sorterInfo);
        EventBus.getDefault().post(disconnectedEvent);		// 通知控制台分拣机下线
        return VoidEventResult.Void;
	}
}
