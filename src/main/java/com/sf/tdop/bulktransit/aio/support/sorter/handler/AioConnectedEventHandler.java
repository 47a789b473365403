/*
 * Reacts to the sorter connecting. It asks the sorter for a self-check over the same channel,
 * records the host, port and connected status in the SorterInfo kept by GlobalCache, and then
 * reposts the connected event on the default EventBus. A failed send is only logged, so the cache
 * update and the post still happen.
 */
package com.sf.tdop.bulktransit.aio.support.sorter.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.AskCheckingEvent;
import com.sf.tdop.ascs.framework.event.ConnectedEvent;
import com.sf.tdop.ascs.framework.event.exception.UnsupportedEventException;
import com.sf.tdop.ascs.framework.event.handler.ConnectedEventHandler;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;
import com.sf.tdop.ascs.framework.protocol.exception.UnsupportedProtocolException;
import com.sf.tdop.bulktransit.aio.config.GlobalCache;
import com.sf.tdop.bulktransit.aio.constants.Constants;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AioConnectedEventHandler extends ConnectedEventHandler {

	private static final Logger logger = LoggerFactory.getLogger(AioConnectedEventHandler.class);

	@Override
	public VoidEventResult onEvent(Channel channel, ConnectedEvent connectedEvent) {
		try {
			channel.send(new AskCheckingEvent()); 
        } catch (UnsupportedProtocolException | UnsupportedEventException | IOException e) {
			logger.error(e.getMessage(), e);
		} 
		// Host and port are taken from the event, so a reconnect to a different address overwrites
		// the previous values.
		SorterInfo sorterInfo = GlobalCache.getInstance().getSorterInfo();
		sorterInfo.setHost(connectedEvent.getHost());
		sorterInfo.setPort(connectedEvent.getPort());
		sorterInfo.setConnectionStatus(Constants.SORTER_CONNECTED);
		GlobalCache.getInstance().setSorterInfo(sorterInfo);
        // Posted last, so subscribers see the connected state already cached.
        EventBus.getDefault().post(connectedEvent);
        return VoidEventResult.Void;
	}
}
