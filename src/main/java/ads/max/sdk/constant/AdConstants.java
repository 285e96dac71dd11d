package ads.max.sdk.constant;

public class AdConstants {

    /** Event parameter: milliseconds from the listener's creation to the event. */
    public static final String KEY_ELAPSED_TIME = "elapsedTime";
}
