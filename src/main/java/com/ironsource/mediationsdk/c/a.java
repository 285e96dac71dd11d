/*
 * Static helpers for choosing a non-null fallback and for null checks that log an error.
 */
package com.ironsource.mediationsdk.c;

import com.ironsource.mediationsdk.logger.IronLog;

public final class a {
    static {
        // instance created on class load, not kept
        new a();
    }

    public static final <T> T
    a(T arg1, T arg2) {
        // Returns the first argument when non-null, else the second, which may itself be null.
        return (arg1 != null) ? arg1 : arg2;
    }

    public static final boolean a(
        Object obj,
        String errorMessage
    ) {
        // Logs the message through the API logger only when obj is null, and reports whether obj
        // was present.
        if (obj != null)
            return true;
        IronLog.API.error(errorMessage);
        return false;
    }


    private a() {
        super();
    }
}
