/*
 * Adds a write-only ad location code to the method name and common parameters inherited from the
 * base request.
 */
package com.galdanix.lucky.star.entity.req;

public class AdSouceRequest extends BaseRequest {
    private String adLocationCode;

    public void setAdLocationCode(String adLocationCode) {
        this.adLocationCode = adLocationCode;
    }

}
