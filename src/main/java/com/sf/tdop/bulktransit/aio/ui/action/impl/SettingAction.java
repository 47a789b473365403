/*
 * Action registered under SETTING that opens settingCenterView as a dialog through the client,
 * passing false as the extra argument of showDialogView. The source argument is ignored, and the
 * class's own static logger hides the one in BaseAction.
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
public class SettingAction extends BaseAction {

    protected static final Logger logger = LoggerFactory.getLogger(SettingAction.class);

    public SettingAction(Client client, SortVerifyService sortVerifyService) {
        super(client, sortVerifyService);
        this.setId(ActionNames.SETTING);
    }

    @Override
    public void handle(Object source) {
        client.showDialogView("settingCenterView", false);
    }
}
