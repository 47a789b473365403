/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sort.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.SortedEvent;
import com.sf.tdop.ascs.framework.event.WaybillEvent;
import com.sf.tdop.ascs.framework.event.handler.EventHandler;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;
import com.sf.tdop.ascs.framework.exception.UnsupportedException;
import com.sf.tdop.ascs.framework.sort.SortEngine;
import com.sf.tdop.ascs.framework.sort.Waybill;
import com.sf.tdop.ascs.framework.sort.exception.sort.SortFailedException;
import com.sf.tdop.ascs.framework.sort.information.Information;
import com.sf.tdop.ascs.framework.sort.statistics.Statistician;
import com.sf.tdop.ascs.framework.sortplan.Row;

import java.io.IOException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers each scan with the cells the SortEngine picks. When it picks none (it throws), the
 * engine's failed is called, the sorter gets NOCELL, a recall entry goes to Information and the
 * scan counts as a recall.
 */
public class DefaultWaybillEventHandler extends EventHandler<WaybillEvent, VoidEventResult> {

    private static final Logger logger = LoggerFactory.getLogger(DefaultWaybillEventHandler.class);

    private final SortEngine sortEngine;

    public DefaultWaybillEventHandler(SortEngine sortEngine) {
        super(WaybillEvent.class);
        this.sortEngine = sortEngine;
    }

    @Override
    public VoidEventResult onEvent(Channel channel, WaybillEvent event) {
        Waybill waybill = event.getWaybill();
        long cargoNo = event.getCargoNo();
        int[] cells;
        Exception failure = null;
        try {
            Row[] rows = sortEngine.sort(waybill, cargoNo);
            if (rows == null || rows.length == 0) {
                throw new SortFailedException("无可用格口");
            }
            cells = Arrays.stream(rows).mapToInt(Row::getCell).toArray();
        } catch (Exception e) {
            failure = e;
            cells = new int[0];
            sortEngine.failed(e, cargoNo);
        }
        String reason = failure == null ? null
                : (failure.getMessage() != null ? failure.getMessage() : failure.getClass().getSimpleName());
        try {
            channel.send(new SortedEvent(cargoNo, waybill.getK5(), cells, reason));
        } catch (UnsupportedException | IOException e) {
            logger.error(e.getMessage(), e);
        }
        if (failure != null) {
            logger.warn("分拣失败: {}, {}", waybill.getK5(), reason);
            Information.recall(waybill.getK5(), format(waybill), reason,
                    String.format("分拣失败 --> 运单号: %s, 原因: %s, 扫描: %s", waybill.getK5(), reason, waybill.getRaw()));
        }
        Statistician.count(failure != null);
        return VoidEventResult.Void;
    }

    private static String format(Waybill waybill) {
        return waybill.isQr() ? "二维码" : (waybill.isRfid() ? "RFID" : "一维码");
    }
}
