package app.notification;

public class ClickThrottle {

    public static long lastClickTime;

    /** Minimum click interval (milliseconds). */
    public static int intervalMillis = 400;

    /**
     * Whether the current click follows the previous one within the interval.
     * @return true = too fast, false = allowed
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean blocked = (now - lastClickTime) <= intervalMillis;
        lastClickTime = now;
        return blocked;
    }
}
