/*
 * Pass-throughs to ActivityUtils: whether an activity is still alive, and which activity is on
 * top.
 */
package asd_.hy.i8.util;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

public class ActivityUtil {

    public static boolean isActivityAlive(Activity activity) {
        return ActivityUtils.isActivityAlive(activity);
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }
}
