/*
 * Action registered under CLEAN_DATA that opens cleanDataView as a dialog and ignores source.
 * Unlike CleanSortDataAction, it runs no unpacked-grid check itself. Its own static logger hides
 * the one in BaseAction within this class.
 */
package com.sf.tdop.bulktransit.aio.ui.action.impl;

import com.sf.tdop.bulktransit.aio.service.SortVerifyService;
import com.sf.tdop.bulktransit.aio.ui.action.ActionNames;
import com.sf.tdop.bulktransit.aio.ui.action.BaseAction;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CleanDataAction extends BaseAction {

    protected static final Logger logger = LoggerFactory.getLogger(CleanDataAction.class);


    public CleanDataAction(Client client, SortVerifyService sortVerifyService) {
        super(client, sortVerifyService);
        this.setId(ActionNames.CLEAN_DATA);
    }

    @Override
    public void handle(Object source) {
        client.showDialogView("cleanDataView");
    }
}
