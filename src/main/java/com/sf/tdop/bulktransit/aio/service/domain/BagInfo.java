/*
 * Mutable bean that holds a container number and a number as strings; the no-argument constructor
 * leaves both null.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

public class BagInfo {
    
    private String containerNo;
    private String number;
    
    public BagInfo() {
    }
    
    public String getContainerNo() {
        return containerNo;
    }
    
    public void setContainerNo(String containerNo) {
        this.containerNo = containerNo;
    }

    public String getNumber() { return number; }
    
    public void setNumber(String number) {
        this.number = number;
    }
}
