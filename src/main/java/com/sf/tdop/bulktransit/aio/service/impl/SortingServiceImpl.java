/*
 * Opens and closes one TCP client connection to the sorter, whose host and port come from
 * Configuration. connect builds a Bootstrap with the given protocol and a chain of event handlers,
 * then waits for the connection and keeps the returned Channel. The same Channel is what a second
 * connect checks for and what shutdown closes. The waybill handler in the chain is built around
 * the injected SorterEngine, so cell decisions for incoming waybills come from SorterEngine.sort.
 */
package com.sf.tdop.bulktransit.aio.service.impl;

import com.sf.tdop.ascs.framework.Bootstrap;
import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.channel.tcp.TcpChannelConfig;
import com.sf.tdop.ascs.framework.exception.UnsupportedException;
import com.sf.tdop.ascs.framework.protocol.ProtocolOption;
import com.sf.tdop.ascs.framework.sort.handler.DefaultWaybillEventHandler;
import com.sf.tdop.bulktransit.aio.config.Configuration;
import com.sf.tdop.bulktransit.aio.service.SortingService;
import com.sf.tdop.bulktransit.aio.service.domain.SorterInfo;
import com.sf.tdop.bulktransit.aio.support.sorter.SorterEngine;
import com.sf.tdop.bulktransit.aio.support.sorter.handler.AioAskCheckingEventHandler;
import com.sf.tdop.bulktransit.aio.support.sorter.handler.AioCellStatusChangedEventHandler;
import com.sf.tdop.bulktransit.aio.support.sorter.handler.AioConnectedEventHandler;
import com.sf.tdop.bulktransit.aio.support.sorter.handler.AioDisconnectedEventHandler;
import com.sf.tdop.bulktransit.aio.support.sorter.handler.AioDroppedEventHandler;
import com.sf.tdop.bulktransit.aio.support.sorter.handler.AioOnlineEventHandler;
import com.sf.tdop.bulktransit.aio.support.sorter.handler.AioPackagingEventHandler;
import com.sf.tdop.bulktransit.aio.support.sorter.handler.AioSelfCheckingEventHandler;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class SortingServiceImpl implements SortingService {

    private static final Logger logger = LoggerFactory.getLogger(SortingServiceImpl.class);
    // 分拣建立的连接
    private Channel channel;

    @Resource
    private SorterEngine sorterEngine;
    @Resource
    private AioAskCheckingEventHandler aioAskCheckingEventHandler;
    @Resource
    private AioSelfCheckingEventHandler aioSelfCheckingEventHandler;
    @Resource
    private AioOnlineEventHandler aioOnlineEventHandler;
    @Resource
    private AioConnectedEventHandler aioConnectedEventHandler;
    @Resource
    private AioDisconnectedEventHandler aioDisconnectedEventHandler;
    @Resource
    private AioDroppedEventHandler aioDroppedEventHandler;
    @Resource
    private AioCellStatusChangedEventHandler aioCellStatusChangedEventHandler;
    @Resource
    private AioPackagingEventHandler aioPackagingEventHandler;

    @Override
    public void connect(ProtocolOption protocolOption) {
        logger.info("Starting sorting service ...");
        SorterInfo sorterInfo = Configuration.getSorterInfo();
        String host = sorterInfo.getHost();
        int port = sorterInfo.getPort();
        // Only the first successful call builds a connection; later calls just log and return.
        if (channel == null) {
            try {
                TcpChannelConfig channelConfig = new TcpChannelConfig(port, host);
                // Sets the automatic reconnect interval on the channel config to 5 seconds.
                channelConfig.setAutoConnectIntervalSeconds(5);
                Bootstrap bootstrap = new Bootstrap();
                // Handlers are registered in the order written; the existing note marks the
                // position of the waybill handler relative to the others as significant.
                this.channel = bootstrap.protocol(protocolOption)
                        .handler(aioAskCheckingEventHandler)
                        .handler(aioSelfCheckingEventHandler)
                        .handler(aioOnlineEventHandler)
                        .handler(aioConnectedEventHandler)
                        .handler(aioDisconnectedEventHandler)
                        /*注意顺序*/
                        .handler(new DefaultWaybillEventHandler(sorterEngine))
                        .handler(aioDroppedEventHandler)
                        .handler(aioCellStatusChangedEventHandler)
                        .handler(aioPackagingEventHandler)
                        .connect(channelConfig).sync();
            } catch (InterruptedException | UnsupportedException e) {
                // The assignment to channel happens after sync(), so on either exception the field
                // stays null and a later connect call can try again.
                logger.error(e.getMessage(), e);
            }
        } else {
            logger.error("Sorter client has been started.");
        }
        logger.info("Started sorting service.");
    }

    @Override
    public void shutdown() {
        // Safe to call before connect or after a failed connect, because the close is skipped
        // while channel is null.
        if (null != this.channel) {
            this.channel.close();
        }
        logger.info("Closed sorting service.");
    }

}
