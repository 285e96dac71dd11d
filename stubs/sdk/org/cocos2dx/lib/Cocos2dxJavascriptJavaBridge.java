package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the Cocos2d-x engine (the game's host, not rebuilt here; see README): only what the app calls. */
public class Cocos2dxJavascriptJavaBridge {
    /** The tag under which every statement that the game is told is logged. */
    public static final String TAG = "Cocos2dxJsBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
