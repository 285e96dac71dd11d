package com.applovin.sdk;

import android.content.Context;

/** Stand-in for AppLovin MAX (an ad service, not rebuilt here; see README): only what the app calls. */
public class AppLovinSdkSettings {
    public AppLovinSdkSettings(Context context) {
    }

    public void setMuted(boolean muted) {
    }

    public void setVerboseLogging(boolean verbose) {
    }

    public void setExceptionHandlerEnabled(boolean enabled) {
    }

    public void setLocationCollectionEnabled(boolean enabled) {
    }
}
