/*
 * Accepts the sorter's online event and does nothing with it: no state change and no repost, only
 * VoidEventResult.Void as the result.
 */
package com.sf.tdop.bulktransit.aio.support.sorter.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.OnlineEvent;
import com.sf.tdop.ascs.framework.event.handler.OnlineEventHandler;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;

import org.springframework.stereotype.Component;

@Component
public class AioOnlineEventHandler extends OnlineEventHandler {

	@Override
	public VoidEventResult onEvent(Channel channel, OnlineEvent onlineEvent) {
		return VoidEventResult.Void;
	}
}
