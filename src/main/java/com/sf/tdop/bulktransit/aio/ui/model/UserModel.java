/*
 * Plain holder for the logged-in user shown in the menu: name, transit depot number, work number
 * and post name. All are strings that start null until set.
 */
package com.sf.tdop.bulktransit.aio.ui.model;

/**
 * 菜单中展示的当前用户
 */
public class UserModel {

    private String name;
    private String transitDepotNo;
    private String workNo;
    private String postName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransitDepotNo() {
        return transitDepotNo;
    }

    public void setTransitDepotNo(String transitDepotNo) {
        this.transitDepotNo = transitDepotNo;
    }

    public String getWorkNo() {
        return workNo;
    }

    public void setWorkNo(String workNo) {
        this.workNo = workNo;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }
}
