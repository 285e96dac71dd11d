package ads.max.sdk.constant;

/** The rType of an ad request report. */
public class ReportType {
    public static final int SUCCESS = 1;
    public static final int FAIL = 0;
}
