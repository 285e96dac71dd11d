package asd_.hy.i8.util;

import asd_.hy.i8.AppHolder;

import java.util.Locale;

public class LocaleHelper {

    /** The locale the app runs in: the device's first one. */
    public static Locale getLocale() {
        return AppHolder.AppContextHolder.get().getResources().getConfiguration().getLocales().get(0);
    }
}
