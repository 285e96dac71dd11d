/*
 * Parsed answer with location entries, app info and a health interval; Gson fills the private
 * fields by name. A missing healthIntervalTime reads 0, and missing objects stay null.
 */
package com.galdanix.lucky.star.entity.resp;

import com.galdanix.lucky.star.entity.other.AppInfo;
import com.galdanix.lucky.star.entity.other.BILocation;

import java.util.List;

public class BaseInfoResponse {
    private List<BILocation> locationInfoList;
    private AppInfo appInfo;
    private int healthIntervalTime;

    public List<BILocation> getLocationInfoList() {
        return locationInfoList;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public int getHealthIntervalTime() {
        return healthIntervalTime;
    }
}
