package com.safedk.android.analytics.brandsafety;

import android.view.MotionEvent;

/** Stand-in for SafeDK (injected by AppLovin's build plugin, not served; see README): only what the app calls. */
public class DetectTouchUtils {
    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
    }
}
