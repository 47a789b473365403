/*
 * Routes an action id from the UI to the matching action bean. Spring injects the six actions,
 * then runs init after injection, which indexes them by the id each one set in its constructor.
 * handle looks the id up and passes source through to that action.
 */
package com.sf.tdop.bulktransit.aio.ui.action;

import com.sf.tdop.bulktransit.aio.ui.action.impl.BackdoorAction;
import com.sf.tdop.bulktransit.aio.ui.action.impl.CheckLogAction;
import com.sf.tdop.bulktransit.aio.ui.action.impl.CheckVersionAction;
import com.sf.tdop.bulktransit.aio.ui.action.impl.CleanDataAction;
import com.sf.tdop.bulktransit.aio.ui.action.impl.CleanSortDataAction;
import com.sf.tdop.bulktransit.aio.ui.action.impl.SettingAction;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ClientHandler {
    private Map<String, BaseAction> actionMap;

    @Autowired
    SettingAction settingAction;

    @Autowired
    CleanDataAction cleanDataAction;

    @Autowired
    CleanSortDataAction cleanSortDataAction;

    @Autowired
    CheckLogAction checkLogAction;

    @Autowired
    BackdoorAction backdoorAction;

    @Autowired
    CheckVersionAction checkVersionAction;

    @PostConstruct
    public void init() {
        // If two actions shared an id, only the one put last would stay in the map.
        actionMap = new HashMap<>();

        actionMap.put(settingAction.getId(), settingAction);
        actionMap.put(cleanDataAction.getId(), cleanDataAction);
        actionMap.put(cleanSortDataAction.getId(), cleanSortDataAction);
        actionMap.put(checkLogAction.getId(), checkLogAction);
        actionMap.put(backdoorAction.getId(), backdoorAction);
        actionMap.put(checkVersionAction.getId(), checkVersionAction);
    }

    /**
     * An id with no registered action finds no entry, and calling handle on the null result throws
     * NullPointerException.
     */
    public void handle(String actionID, Object source) {
        actionMap.get(actionID).handle(source);
    }
}
