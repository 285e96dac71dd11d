/*
 * Shows one centred loading popup over the activity ActivityTracker reports as current, and
 * removes it again. The static instance reference is shared by show and hide: show replaces any
 * window it already holds with a new one, and hide dismisses and clears it. When no current
 * activity can be obtained, show queues message 0 on the main-looper handler and tries again a
 * second later.
 */
package com.galdanix.lucky.star.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.galdanix.lucky.star.R;

import ads.max.manager.ActivityTracker;
import asd_.hy.i8.strings.StringDecoder;
import asd_.hy.i8.util.BackgroundRunner;

import java.util.concurrent.atomic.AtomicReference;

import razerdp.basepopup.BasePopupWindow;

public class LoadingWindow extends BasePopupWindow {

    // Holds the window currently shown, if any
    public static AtomicReference<LoadingWindow> instance;

    public static AtomicReference<LoadingWindow> getInstance() {
        return instance;
    }

    public static AtomicReference<LoadingWindow> setInstance(AtomicReference<LoadingWindow> v) {
        instance = v;
        return v;
    }

    public LoadingWindow(Context context) {
        super(context);
        setContentView(R.layout.layout_loading);
        setBackgroundColor(Color.parseColor(StringDecoder.decode("", "")));
        setOutSideDismiss(false);
        setPopupGravity(Gravity.CENTER);
    }

    /**
     * Runs on the main thread; message 0 is the delayed retry that show queues.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                show();
            }
        }
    };

    public static void show() {
        Activity activity;
        try {
            activity = ActivityTracker.getCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
            // No activity available yet, retry later
            handler.sendEmptyMessageDelayed(0, 1000);
            return;
        }
        // Window work is posted to the main thread, so show may be called from any thread; the
        // activity captured here is used even if another becomes current before the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getInstance() == null) {
                        setInstance(new AtomicReference<>());
                    }

                    // Dismissing first keeps at most one loading window open when show is called
                    // repeatedly.
                    if (getInstance().get() != null) {
                        getInstance().get().dismiss();
                    }
                    getInstance().set(new LoadingWindow(activity));
                    getInstance().get().showPopupWindow();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void hide() {
        // Cancels a queued retry, so a show that found no activity does not pop up after hide.
        handler.removeMessages(0);
        // The 200 ms delay gives a show posted just before hide time to set its window, so this
        // pass can find and close it.
        BackgroundRunner.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getInstance() == null) {
                        setInstance(new AtomicReference<>());
                    }
                    if (getInstance().get() != null) {
                        getInstance().get().dismiss();
                        getInstance().set(null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }
}
