/*
 * Builds a request header during construction: country, time zone, product name and user id come
 * from stored preferences, the hour comes from the device, and each instance gets a fresh random
 * request id.
 */
package com.galdanix.lucky.star.entity.req;

import ads.max.manager.RewardBridge;
import ads.max.manager.UserPrefs;
import asd_.hy.i8.util.DeviceInfo;

import java.util.UUID;

public class BaseInfoRequest {
    private String userId;
    private String timeZone;
    private String country;
    private String displayCountry;
    private String m;
    /**
     * Initialised before the constructor body runs, so the signature computed below already sees
     * the creation time.
     */
    private long requestTime = System.currentTimeMillis();
    private String requestId;
    private String secret;
    private String appCode;
    private int chour;

    public BaseInfoRequest() {
        country = UserPrefs.getCountry();
        chour = DeviceInfo.getHourOfDay();
        requestId = UUID.randomUUID().toString();
        displayCountry = UserPrefs.getCountry();
        timeZone = UserPrefs.getTimeZone();
        appCode = UserPrefs.getProductName();
        userId = UserPrefs.getUserId();
        // Signing comes last because it needs both requestTime and requestId to be set already.
        secret = RewardBridge.signRequest(requestTime, requestId);

    }

    public void setM(String m) {
        this.m = m;
    }

}
