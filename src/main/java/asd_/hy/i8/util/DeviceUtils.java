/*
 * Reads one developer setting from the global settings; an unset value counts as off.
 */
package asd_.hy.i8.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    /** The developer option "Don't keep activities". */
    public static boolean isAlwaysFinishActivities(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) != 0;
    }
}
