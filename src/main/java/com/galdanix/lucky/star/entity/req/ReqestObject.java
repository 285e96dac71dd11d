/*
 * Plain holder for a numeric type, an ad id, a message and a code id, with accessors named after
 * the fields with a lower-case letter after get and set.
 */
package com.galdanix.lucky.star.entity.req;

public class ReqestObject {
    /**
     * Defaults to 0 until setrType is called, while the three strings default to null.
     */
    private int rType;
    private String adId;
    private String rMsg;
    private String codeId;

    public String getAdId() {
        return adId;
    }




    public String getCodeId() {
        return codeId;
    }

    public String getrMsg() {
        return rMsg;
    }

    public int getrType() {
        return rType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public void setrMsg(String rMsg) {
        this.rMsg = rMsg;
    }

    public void setrType(int rType) {
        this.rType = rType;
    }
}
