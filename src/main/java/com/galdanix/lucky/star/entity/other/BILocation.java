/*
 * Wraps one ad location code string with a plain getter and setter; nothing is checked on set, so
 * null is stored as given.
 */
package com.galdanix.lucky.star.entity.other;

public class BILocation {

    private String adLocationCode;

    public String getAdLocationCode() {
        return adLocationCode;
    }

    public void setAdLocationCode(String adLocationCode) {
        this.adLocationCode = adLocationCode;
    }
}
