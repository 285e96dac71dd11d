/*
 * Sets up the app process: multidex in attachBaseContext, then in onCreate the Application holder,
 * activity tracking and RewardBridge with a fixed configuration.
 */
package com.galdanix.lucky.star;

import android.app.Application;
import android.content.Context;

import ads.max.manager.ActivityTracker;
import ads.max.manager.RewardBridge;
import asd_.hy.i8.AppHolder;

import com.galdanix.lucky.star.entity.other.DefaultConfigBean;

public class LuckyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RewardBridge.installMultiDex(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because PrefStore, LocaleHelper and DeviceInfo.getNetworkCountryIso
        // read the Application from this holder.
        AppHolder.AppContextHolder.set(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        DefaultConfigBean config = new DefaultConfigBean();
        config.setChannel("official");
        config.setAppCode("luckystar");
        // The version code and name are fixed here, not read from the installed package.
        config.setAppVersionCode(104);
        config.setAppVersionName("1.0.4");
        config.setAppName(getString(R.string.app_name));
        config.setDebug(false);
        RewardBridge.init(this, config);
    }
}
