/*
 * Shows a centred network-error popup whose retry button calls back into the caller, and removes
 * it again. The current window is kept in the static instance reference that show and hide share.
 * Unlike the loading window, show creates the window on BackgroundRunner's handler after 200 ms,
 * and hide dismisses it there after the same delay. If no current activity is available, the
 * listener travels in message 0 on the main-looper handler and show is retried a second later.
 */
package com.galdanix.lucky.star.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdanix.lucky.star.R;

import app.notification.ClickThrottle;
import ads.max.manager.ActivityTracker;
import asd_.hy.i8.util.BackgroundRunner;

import java.util.concurrent.atomic.AtomicReference;

import razerdp.basepopup.BasePopupWindow;

public class NetErrorWindow extends BasePopupWindow {

    // Holds the window currently shown, if any
    public static AtomicReference<NetErrorWindow> instance;

    public static AtomicReference<NetErrorWindow> getInstance() {
        return instance;
    }

    public static AtomicReference<NetErrorWindow> setInstance(AtomicReference<NetErrorWindow> v) {
        instance = v;
        return v;
    }

    /**
     * Retries a show that found no activity; msg.obj must be the RetryListener queued there,
     * otherwise the cast throws and is caught below.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                if (msg.what == 0) {
                    show((RetryListener) msg.obj);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Bound in the constructor to the layout's retry view; its clicks go to the listener passed to
     * that constructor.
     */
    public TextView retryButton;

    public interface RetryListener {
        void onRetry();
    }

    public NetErrorWindow(Context context, RetryListener listener) {
        super(context);
        setContentView(R.layout.layout_net_error);
        setBackgroundColor(Color.TRANSPARENT);
        setOutSideDismiss(false);
        setPopupGravity(Gravity.CENTER);
        retryButton = findViewById(R.id.tv_retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as too fast are dropped, so one quick double tap
                // does not fire onRetry twice; a null listener makes the button do nothing.
                if (ClickThrottle.isFastClick()) return;
                if (null != listener) {
                    listener.onRetry();
                }
            }
        });
    }

    public static void show(RetryListener listener) {
        Activity activity;
        try {
            activity = ActivityTracker.getCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
            // No activity available yet, retry later
            handler.sendMessageDelayed(Message.obtain(handler, 0, listener), 1000);
            return;
        }
        BackgroundRunner.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getInstance() == null) {
                        setInstance(new AtomicReference<>());
                    }

                    // The earlier window is dismissed before its replacement, so only one error
                    // popup is open at a time.
                    if (getInstance().get() != null) {
                        getInstance().get().dismiss();
                    }
                    getInstance().set(new NetErrorWindow(activity, listener));
                    getInstance().get().showPopupWindow();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }


    public static void hide() {
        // Drops a queued retry so the popup does not reappear after hide.
        handler.removeMessages(0);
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
