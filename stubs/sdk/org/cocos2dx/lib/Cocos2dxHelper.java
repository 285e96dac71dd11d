package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Cocos2d-x engine (the game's host, not rebuilt here; see README): only what the app calls. */
public class Cocos2dxHelper {
    /** There is no GL thread here: the main looper runs it. */
    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
