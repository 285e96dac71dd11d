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
import core.app.util.text.StringDecoder;
import core.app.util.thread.BackgroundRunner;

import java.util.concurrent.atomic.AtomicReference;

import razerdp.basepopup.BasePopupWindow;

public class LoadingWindow extends BasePopupWindow {

    // Holds the window currently shown, if any
    public static AtomicReference<LoadingWindow> instance;

    public static AtomicReference getInstance() {
        return instance;
    }

    public static AtomicReference setInstance(AtomicReference v) {
        instance = v;
        return v;
    }

    public LoadingWindow(Context context) {
        super(context);
        fs64r1Zz47AOKFtgMiyaF(R.layout.layout_loading);
        nUIV4tAxAB9R3UPcZ(Color.parseColor(StringDecoder.decode("", "")));
        HM5K4JC6BUGsrW8hJM(false);
        jmP_aU4mQbm0Jngc(Gravity.CENTER);
    }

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
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getInstance() == null) {
                        setInstance(new AtomicReference<>());
                    }

                    if (getInstance().get() != null) {
                        ((LoadingWindow) getInstance().get()).cYPhOV9mFzufaZVADjEQpy();
                    }
                    getInstance().set(new LoadingWindow(activity));
                    ((LoadingWindow) getInstance().get()).kd3eO4L9gm_oE196HWkld();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public static void dismiss() {
        handler.removeMessages(0);
        BackgroundRunner.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getInstance() == null) {
                        setInstance(new AtomicReference<>());
                    }
                    if (getInstance().get() != null) {
                        ((LoadingWindow) getInstance().get()).cYPhOV9mFzufaZVADjEQpy();
                        getInstance().set(null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }, 200);
    }
}
