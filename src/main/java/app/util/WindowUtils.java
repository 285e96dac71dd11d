/*
 * Pass-throughs to BarUtils for an activity's status and navigation bars; lightMode true asks for
 * dark icons on a light bar, false for light icons.
 */
package app.util;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

public class WindowUtils {

    public static void applyStatusBar(Activity activity, boolean lightMode) {
        BarUtils.setStatusBarLightMode(activity, lightMode);
    }

    public static void applyNavigationBar(Activity activity, boolean lightMode) {
        BarUtils.setNavBarLightMode(activity, lightMode);
    }

    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    /** Lays the content out under a transparent status bar. */
    public static void setupTranslucent(Activity activity) {
        BarUtils.transparentStatusBar(activity);
    }
}
