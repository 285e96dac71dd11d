/*
 * A single shared instance holds the on/off switch, the tag and the default priority. Every static
 * helper sends its message through print, which drops it while the logger is disabled.
 */
package asd_.hy.i8.util;

import android.util.Log;

/**
 * The app's log: one switchable logger, configured once by RewardBridge.init.
 */
public class LogUtil {

    public static final LogUtil instance = new LogUtil();

    public boolean enabled = true;
    public String tag = "GameManager";
    /**
     * The priority used by log, update and recordTextSize; logInfo always uses INFO.
     */
    public int level = Log.DEBUG;
    public int mode;

    public static LogUtil getInstance() {
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public static void log(String message) {
        instance.print(instance.level, message);
    }

    public static void logInfo(String message) {
        instance.print(Log.INFO, message);
    }

    public static void update(String message) {
        log(message);
    }

    public static void recordTextSize(float textSize) {
        log("textSize=" + textSize);
    }

    public final void print(int priority, String message) {
        if (enabled) {
            // String.valueOf turns a null message into the text null, so Log.println is never
            // handed null.
            Log.println(priority, tag, String.valueOf(message));
        }
    }
}
