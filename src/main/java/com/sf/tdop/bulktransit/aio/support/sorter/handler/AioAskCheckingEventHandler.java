/*
 * Handles a self-check request from the sorter. It records the "ask self-checking" status in the
 * SorterInfo kept by GlobalCache, then reposts the same event on the default EventBus for
 * subscribers.
 */
package com.sf.tdop.bulktransit.aio.support.sorter.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.AskCheckingEvent;
import com.sf.tdop.ascs.framework.event.handler.AskCheckingEventHandler;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.constants.Constants;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;

import org.greenrobot.eventbus.EventBus;
import org.springframework.stereotype.Component;

@Component
public class AioAskCheckingEventHandler extends AskCheckingEventHandler {

	@Override
	public VoidEventResult onEvent(Channel channel, AskCheckingEvent askCheckingEvent) {
        SorterInfo sorterInfo = GlobalCache.getInstance().getSorterInfo();
        sorterInfo.setSelfCheckingStatus(Constants.SORTER_ASK_SELF_CHECKING);
        GlobalCache.getInstance().setSorterInfo(sorterInfo);
        // Posted after the cache update, so subscribers that read GlobalCache while handling the
        // event already see the new self-check status.
        EventBus.getDefault().post(askCheckingEvent);		// 通知控制台开始自检
        return VoidEventResult.Void;
	}
}
