/*
 * Formats and parses dates in the default time zone, with a fresh Locale.US SimpleDateFormat per
 * call so no formatter is shared between threads.
 */
package asd_.hy.i8.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String formatDate(long millis, String pattern) {
        // Millisecond 0 with yyyy-MM-dd gives 1970-01-01 in UTC but 1969-12-31 in any zone west of
        // it.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** Returns 0 for a text that does not match the pattern. */
    public static long parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
