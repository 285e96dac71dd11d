package com.galdanix.lucky.star;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.Supplier;

import ads.max.manager.RewardBridge;
import ads.max.manager.UserPrefs;
import asd_.hy.i8.util.PrefStore;
import server.GameServerStub;

/**
 * The start: the app as a person would run it, here in Robolectric (its host), against the game
 * server's stand-in on loopback. Android creates the app's Application, then opens its launcher;
 * the start-up runs to the game's screen. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        GameServerStub server = GameServerStub.start();
        try {
            launch();
            // the balance refresh that the splash started
            pumpUntil(() -> !TextUtils.isEmpty(PrefStore.getString("WITHDRAW_PAGE", "")));
            System.out.println("balance: " + UserPrefs.getCurrencyUnit() + RewardBridge.formatRewardText());
        } finally {
            server.stop();
        }
    }

    /** Opens the launcher activity as Android would and returns the screen the start-up ends on. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("screen: " + splash.getClass().getSimpleName());
        Intent next = pumpUntil(() -> shadowOf(app).getNextStartedActivity());
        System.out.println("registered user id: " + UserPrefs.getUserId());
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName() + (splash.isFinishing() ? " (the splash has finished)" : ""));
        return screen;
    }

    /** Runs the main looper, 50 ms of its clock at a time, until the condition gives a value (or true); 20 s at most. */
    public static <T> T pumpUntil(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) return value;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
