/*
 * Action registered under CHECK_LOG that opens logCenterView as a dialog through the client. The
 * source argument is ignored, and SortVerifyService is taken only to satisfy the base constructor.
 */
package com.sf.tdop.bulktransit.aio.ui.action.impl;

import com.sf.tdop.bulktransit.aio.service.SortVerifyService;
import com.sf.tdop.bulktransit.aio.ui.action.ActionNames;
import com.sf.tdop.bulktransit.aio.ui.action.BaseAction;
import com.sf.tdop.bulktransit.aio.ui.controller.Client;

import org.springframework.stereotype.Component;

@Component
public class CheckLogAction extends BaseAction {

    public CheckLogAction(Client client, SortVerifyService sortVerifyService) {
        super(client, sortVerifyService);
        this.setId(ActionNames.CHECK_LOG);
    }

    @Override
    public void handle(Object source) {
        client.showDialogView("logCenterView");
    }
}
