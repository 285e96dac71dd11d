/*
 * Tracks the most recent live Activity in a static AtomicReference, which lifecycle callbacks set
 * and clear. getCurrentActivity returns the stored Activity or falls back to
 * ActivityUtil.getTopActivity(). If neither is alive, it logs an event and throws. Both
 * application getters return the object held by AppHolder.AppContextHolder.
 */
package ads.max.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import asd_.hy.i8.AppHolder;
import asd_.hy.i8.util.ActivityUtil;

import java.util.concurrent.atomic.AtomicReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts null, and any method that reads it creates it first if it is missing.
     */
    public static AtomicReference<Activity> currentActivity;

    /**
     * Throws only when both the stored Activity and the top Activity fail
     * ActivityUtil.isActivityAlive.
     */
    public static Activity getCurrentActivity() throws Exception {
        if (currentActivity == null) currentActivity = new AtomicReference<>();
        if (ActivityUtil.isActivityAlive(currentActivity.get())) {
            return currentActivity.get();
        } else {
            Activity activity = ActivityUtil.getTopActivity();
            if (ActivityUtil.isActivityAlive(activity)) {
                // Caches the recovered Activity so later calls return it directly while it stays
                // alive.
                currentActivity.set(activity);
                return activity;
            } else {
                EventTracker.trackEvent("EVENT_REST_ACTIVITY", "", "");
                throw new Exception("currentActivity is not alive");
            }
        }
    }

    public static Context getAppContext() {
        return AppHolder.AppContextHolder.get();
    }

    public static void clearCurrentActivity(Activity act) {
        if (currentActivity == null) currentActivity = new AtomicReference<>();
        // The hashCode check is a quick filter and equals decides. A different Activity being
        // destroyed therefore leaves the reference in place.
        if (currentActivity.get() != null && act != null && act.hashCode() == currentActivity.get().hashCode()) {
            if (currentActivity.get().equals(act)) currentActivity.set(null);
        }
    }

    public static Application getApplication() {
        return AppHolder.AppContextHolder.get();
    }

    public static void setCurrentActivity(Activity act) {
        // A finishing or destroyed Activity is ignored, and the previous value stays.
        if (act != null && !act.isFinishing() && !act.isDestroyed()) {
            if (currentActivity == null) currentActivity = new AtomicReference<>();
            currentActivity.set(act);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // Pausing also sets the reference, so a backgrounded Activity stays current until another
        // is created or resumed or it is destroyed.
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        clearCurrentActivity(activity);
    }
}
