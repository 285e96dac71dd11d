/*
 * A single dispatcher offering three targets for runnables: the main thread and two handler
 * threads started in the static initialiser. Each post uses zero delay, so a task is queued behind
 * work already waiting on that looper.
 */
package com.ironsource.environment.e;

import android.os.Handler;
import android.os.Looper;

public final class a {

    private static final b c;

    public static final a a;

    private static final b d;

    private static final Handler b;

    static {
        a dispatcher = new a();
        a = dispatcher;
        b = new Handler(Looper.getMainLooper());

        b background = new b("isadplayer-background");
        background.start();
        // The handler is created only after start, because getLooper waits for a started thread to
        // prepare its looper.
        background.a();
        c = background;

        b callback = new b("isadplayer-publisher-callbacks");
        callback.start();
        callback.a();
        d = callback;
    }

    /**
     * Exposes the background thread's looper to callers that build their own handlers on it.
     */
    public static Looper a() {
        return c.getLooper();
    }

    public final void a(Runnable action) {
        b.postDelayed(action, 0L);
    }

    public final void b(Runnable action) {
        c.a(action, 0L);
    }

    public final void c(Runnable action) {
        d.a(action, 0L);
    }

    private a() {
        super();
    }
}
