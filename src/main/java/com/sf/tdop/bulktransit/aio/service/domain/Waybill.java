/*
 * Extends the framework Waybill with an fcgDes string and a constructor that copies k1 to k6, raw,
 * and the QR and RFID flags from a framework instance.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

public class Waybill extends com.sf.tdop.ascs.framework.sort.Waybill {
    private static final long serialVersionUID = 1L;

    private String fcgDes;

    public Waybill() {
        super();
    }

    /**
     * A null argument throws NullPointerException at the first getter call; fcgDes is not copied
     * and stays null.
     */
    public Waybill(com.sf.tdop.ascs.framework.sort.Waybill waybill) {
        super();
        this.setK1(waybill.getK1());
        this.setK2(waybill.getK2());
        this.setK3(waybill.getK3());
        this.setK4(waybill.getK4());
        this.setK5(waybill.getK5());
        this.setK6(waybill.getK6());
        this.setRaw(waybill.getRaw());
        this.setQr(waybill.isQr());
        this.setRfid(waybill.isRfid());
    }

    public String getFcgDes() {
        return fcgDes;
    }

    public void setFcgDes(String fcgDes) {
        this.fcgDes = fcgDes;
    }

    @Override
    public String toString() {
        // Shows k5 as the waybill number and leaves out fcgDes, raw and the RFID flag. The code
        // type is QR when isQr is true, else RFID when isRfid is true, else one-dimensional, so QR
        // wins when both flags are set.
        return String.format("运单号: %s, %s, k1: %s, k2: %s, k3: %s, k4: %s, k6: %s",
                getK5(), this.isQr() ? "二维码" : (isRfid() ? "RFID" : "一维码"), this.getK1(),
                this.getK2(), this.getK3(), this.getK4(), this.getK6());
    }
}
