/*
 * Holds a sorter's host and port plus its connection and self-check status. The statuses are boxed
 * Integers so null can mean not yet known, which a primitive int cannot express.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

/**
 * 分拣机地址及状态。connectionStatus: 1 已连接, 0 未连接; selfCheckingStatus: -1 请求自检中,
 * 1 自检成功, 0 自检失败。两者在未知时为 null。
 */
public class SorterInfo {

    private String host;
    private int port;
    private Integer connectionStatus;
    private Integer selfCheckingStatus;

    /**
     * Leaves host null, port 0 and both statuses null.
     */
    public SorterInfo() {
    }

    /**
     * Both statuses stay null until they are set.
     */
    public SorterInfo(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public Integer getConnectionStatus() {
        return connectionStatus;
    }

    public void setConnectionStatus(Integer connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public Integer getSelfCheckingStatus() {
        return selfCheckingStatus;
    }

    public void setSelfCheckingStatus(Integer selfCheckingStatus) {
        this.selfCheckingStatus = selfCheckingStatus;
    }
}
