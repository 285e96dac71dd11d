package asd_.hy.i8.util;

import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    /** The device's first system locale. */
    public static Locale getLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
