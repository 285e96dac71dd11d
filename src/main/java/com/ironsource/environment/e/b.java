/*
 * Handler thread that owns one handler bound to its own looper and posts runnables through it.
 */
package com.ironsource.environment.e;

import android.os.Handler;
import android.os.HandlerThread;

public final class b extends HandlerThread {

    private Handler a;

    public b(String name) {
        super(name);
    }

    public final void a() {
        a = new Handler(this.getLooper());
    }

    public final void a(Runnable task, long delay) {
        Handler h = a;
        // Until a() has run the handler is null, and tasks are dropped without notice rather than
        // queued.
        if (h == null) {
            return;
        } else {
            h.postDelayed(task, delay);
        }
    }
}
