package com.safedk.android.utils;

import android.util.Log;

/** Stand-in for SafeDK (injected by AppLovin's build plugin, not served; see README): only what the app calls. */
public class Logger {
    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
