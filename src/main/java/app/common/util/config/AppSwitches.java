package app.common.util.config;

public class AppSwitches {

    /** While true, the ongoing notification is not posted. */
    public static boolean notificationDisabled = false;
}
