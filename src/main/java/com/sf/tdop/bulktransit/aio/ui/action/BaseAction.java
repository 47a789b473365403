/*
 * Base class for the UI actions that ClientHandler dispatches by id. Each subclass sets its id in
 * its constructor, implements handle, and reaches the UI through the shared Client. packaged is a
 * shared check a subclass can run before it removes grid data. It asks SortVerifyService which of
 * the client's grids still hold unpacked waybills and joins them into one warning text. It returns
 * an empty string when there is nothing to warn about.
 */
package com.sf.tdop.bulktransit.aio.ui.action;

import com.sf.tdop.bulktransit.aio.service.SortVerifyService;
import com.sf.tdop.bulktransit.aio.service.domain.GridInfo;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public abstract class BaseAction {

    protected static final Logger logger = LoggerFactory.getLogger(BaseAction.class);

    private String id;

    protected Client client;
    private SortVerifyService sortVerifyService;

    @Autowired
    public BaseAction(Client client, SortVerifyService sortVerifyService) {
        this.client = client;
        this.sortVerifyService = sortVerifyService;
    }

    public abstract void handle(Object source);

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    protected String packaged() {
        List<Integer> gridList = client.getNeedPackageGrids();
        if (gridList == null || gridList.size() == 0) {
            return "";
        }
        try {
            Map<Integer, Map<String, GridInfo>> grids = sortVerifyService.checkUnpackedWaybill(gridList);
            if (grids.size() == 0) {
                return "";
            }
            StringBuilder error = new StringBuilder();
            for (Integer gridId : gridList) {
                Map<String, GridInfo> gridInfoMap = grids.get(gridId);
                if (gridInfoMap == null) {
                    continue;
                }
                for (GridInfo gridInfo : gridInfoMap.values().toArray(new GridInfo[0])) {
                    error.append(String.format("%s-%s", gridInfo.getGridId(), gridInfo.getSortingTag()));
                    error.append(", ");
                    logger.info("{}-{}: {}", gridInfo.getGridId(), gridInfo.getSortingTag(), gridInfo.getQuantity());
                }
            }
            // Drops the trailing ", " left by the loop. For example, grid 3 with tag A and grid 5
            // with tag B give "3-A, 5-B", followed by a newline and the warning.
            error.delete(error.length() - 2, error.length());
            error.append('\n');
            error.append("格口还有数据未建包，请先处理");
            return error.toString();
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return "";
    }
}
