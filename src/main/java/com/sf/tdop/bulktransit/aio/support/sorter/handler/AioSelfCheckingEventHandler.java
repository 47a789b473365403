/*
 * Records the sorter's self-check outcome in the global cache as a success or failure constant,
 * then reposts the same event on the EventBus for other subscribers.
 */
package com.sf.tdop.bulktransit.aio.support.sorter.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.SelfCheckingEvent;
import com.sf.tdop.ascs.framework.event.handler.SelfCheckingEventHandler;
import com.sf.tdop.ascs.framework.event.result.SimpleEventResult;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.constants.Constants;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;

import org.greenrobot.eventbus.EventBus;
import org.springframework.stereotype.Component;

@Component
public class AioSelfCheckingEventHandler extends SelfCheckingEventHandler {

    @Override
    public SimpleEventResult onEvent(Channel channel, SelfCheckingEvent selfCheckingEvent) {
        SorterInfo sorterInfo = GlobalCache.getInstance().getSorterInfo();
        sorterInfo.setSelfCheckingStatus(selfCheckingEvent.isSuccessed() ? Constants.SORTER_SELF_CHECKED_SUCCESS
                : Constants.SORTER_SELF_CHECKED_FAIL);
        // The status is written back through setSorterInfo before the event is reposted.
        // Subscribers that react to the event and read the cache then see the new status.
        GlobalCache.getInstance().setSorterInfo(sorterInfo);
        EventBus.getDefault().post(selfCheckingEvent);

        return new SimpleEventResult();
    }
}
