/*
 * Plain holder of the app's identity and build settings; LuckyApplication fills every field and
 * passes it to RewardBridge.init. Until set, strings stay null, the version code 0 and debug
 * false.
 */
package com.galdanix.lucky.star.entity.other;

public class DefaultConfigBean {
    private String channel;
    private String appCode;
    /**
     * The integer build number, set to 104 in LuckyApplication; appVersionName holds the matching
     * text form.
     */
    private int appVersionCode;
    private String appVersionName;
    private String appName;
    private boolean debug;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
