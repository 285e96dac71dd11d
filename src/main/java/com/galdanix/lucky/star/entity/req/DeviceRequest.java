/*
 * Gathers a device and session snapshot in its constructor, to be sent as one request body. Most
 * values are read from the preference store under decoded keys, each falling back to empty text,
 * false or zero when absent; model, brand and release come from the platform, version and identity
 * data from the user preferences helper, and the hour from the device. A fresh random request id
 * and the current time are set per instance, while the secret stays null until setSecret is
 * called.
 */
package com.galdanix.lucky.star.entity.req;

import android.os.Build;

import ads.max.manager.UserPrefs;
import asd_.hy.i8.util.DeviceInfo;
import asd_.hy.i8.util.PrefStore;
import asd_.hy.i8.strings.StringDecoder;

import java.util.List;
import java.util.UUID;

public class DeviceRequest {

    private String userId;
    private String timeZone;
    private String language;
    private String country;
    private String displayCountry;
    private String androidId;
    private String model;
    private String brand;
    private String smId;
    private String mac;
    private String googleId;
    private String osRom;
    private int chour;
    private boolean enableAdb;
    private boolean isRoot;
    private boolean isCharging;
    private boolean wifiProxy;
    private String network;
    private String deVersion;
    private int deheight;
    private int dewidth;
    private String deDensity;
    private String deviationX;
    private String deviationY;
    private String deviationZ;
    private long requestTime;
    private String requestId;
    private String secret;
    private String appCode;
    private int adSdk;
    private String channel;
    private int vc;
    private String vn;
    private String m;
    private String clientIp;


    private List<String> lanList;
    private boolean simStatus;
    private boolean vpn;

    public DeviceRequest() {
        googleId = PrefStore.getString(StringDecoder.decode("", ""), "");
        country = PrefStore.getString(StringDecoder.decode("", ""), "");
        // Root status is set to false here rather than read from storage.
        isRoot = false;
        enableAdb = PrefStore.getBoolean(StringDecoder.decode("", ""), false);
        // Width and height fall back to 0 when no stored value exists.
        dewidth = PrefStore.getInt(StringDecoder.decode("", ""), 0);
        channel = UserPrefs.getChannel();
        language = PrefStore.getString(StringDecoder.decode("", ""), "");
        lv = StringDecoder.decode("", "");
        appCode = UserPrefs.getProductName();
        mac = PrefStore.getString(StringDecoder.decode("", ""), "");
        // Unlike the other string reads, the network fallback is a decoded string rather than
        // empty text.
        network = PrefStore.getString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // A constant, so every instance carries 2 for this field.
        adSdk = 2;
        requestId = UUID.randomUUID().toString();
        displayCountry = PrefStore.getString(StringDecoder.decode("", ""), "");
        model = Build.MODEL;
        brand = Build.BRAND;
        osRom = PrefStore.getString(StringDecoder.decode("", ""), "");
        androidId = PrefStore.getString(StringDecoder.decode("", ""), "");
        // The SIM id, client IP and the three deviation values are fixed empty strings, not read
        // from storage.
        smId = "";
        deheight = PrefStore.getInt(StringDecoder.decode("", ""), 0);
        chour = DeviceInfo.getHourOfDay();
        // The version text is a decoded prefix followed by the platform release string.
        deVersion = StringDecoder.decode("", "") + Build.VERSION.RELEASE;
        wifiProxy = PrefStore.getBoolean(StringDecoder.decode("", ""), false);
        timeZone = PrefStore.getString(StringDecoder.decode("", ""), "");
        isCharging = PrefStore.getBoolean(StringDecoder.decode("", ""), false);
        userId = UserPrefs.getUserId();
        vc = UserPrefs.getAppVersionCode();
        deDensity = PrefStore.getString(StringDecoder.decode("", ""), "");
        requestTime = System.currentTimeMillis();
        deviationX = "";
        // Stored as an integer flag: only the value 1 gives true, so 0, a missing key or any other
        // number gives false; simStatus below follows the same rule.
        vpn = PrefStore.getInt(StringDecoder.decode("", ""), 0) == 1;
        clientIp = "";
        vn = UserPrefs.getAppVersionName();
        simStatus = PrefStore.getInt(StringDecoder.decode("", ""), 0) == 1;
        deviationZ = "";
        deviationY = "";
        m = StringDecoder.decode("", "");
    }

    /**
     * Declared after the constructor but assigned inside it; it has no initializer, so the
     * constructor's value is the one kept.
     */
    private String lv;

    public int getChour() {
        return chour;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getRequestTime() {
        return requestTime;
    }

    /**
     * Null unless setSecret was called, since the constructor never assigns it.
     */
    public String getSecret() {
        return secret;
    }

    public void setChour(int chour) {
        this.chour = chour;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }




}
