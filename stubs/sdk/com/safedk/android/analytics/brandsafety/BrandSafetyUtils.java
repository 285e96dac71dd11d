package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

/** Stand-in for SafeDK (injected by AppLovin's build plugin, not served; see README): only what the app calls. */
public class BrandSafetyUtils {
    public static void detectAdClick(Intent intent, String sdkPackage) {
    }
}
