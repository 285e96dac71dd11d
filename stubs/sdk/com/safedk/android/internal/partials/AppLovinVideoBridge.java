package com.safedk.android.internal.partials;

import java.io.UnsupportedEncodingException;

/** Stand-in for SafeDK (injected by AppLovin's build plugin, not served; see README): only what the app calls. */
public class AppLovinVideoBridge {
    public static String stringInit(byte[] bytes, String charsetName) throws UnsupportedEncodingException {
        return new String(bytes, charsetName);
    }
}
