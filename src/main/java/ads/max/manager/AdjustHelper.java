/*
 * Starts the Adjust SDK with the app secret parts from SecretKeys and relays its events. Activity
 * resumes and pauses are forwarded to Adjust.onResume and Adjust.onPause, and attribution changes
 * go to RewardBridge.reportAttribution. One lazily created instance serves as both the lifecycle
 * callback and the attribution listener. init must run with the Application before either kind of
 * event flows. Once setup finishes, init logs a debug event and sets ACTIVE_USER_DONE in
 * PrefStore.
 */
package ads.max.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import asd_.hy.i8.SecretKeys;
import asd_.hy.i8.util.PrefStore;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

public class AdjustHelper implements Application.ActivityLifecycleCallbacks, OnAttributionChangedListener {
    
    /**
     * volatile, so the double-checked locking in getInstance never publishes a partly built object
     * to another thread.
     */
    public static volatile AdjustHelper instance;

    public static AdjustHelper getInstance() {
        if (instance == null) {
            synchronized (AdjustHelper.class) {
                if (instance == null) {
                    instance = new AdjustHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Each call registers the lifecycle callbacks again, so calling it twice forwards every resume
     * and pause twice.
     */
    public void init(Application application) {
        AdjustConfig config = new AdjustConfig(
                application,
                "YOUR_ADJUST_APP_TOKEN",
                "production"
        );
        config.setAppSecret(
                SecretKeys.AppSecret.part1,
                SecretKeys.AppSecret.part2,
                SecretKeys.AppSecret.part3,
                SecretKeys.AppSecret.part4,
                SecretKeys.AppSecret.part5
        );
        // Adjust may send queued data while the app is in the background, and only error-level
        // logs are printed.
        config.setSendInBackground(true);
        config.setLogLevel(LogLevel.ERROR);
        config.setOnAttributionChangedListener(this);
        Adjust.onCreate(config);

        // Only lifecycle events after this registration are forwarded. An Activity already resumed
        // when init runs is not reported through Adjust.onResume.
        application.registerActivityLifecycleCallbacks(this);
        EventTracker.trackEvent("debug_adjust_init_complete", "", "");

        // Set unconditionally once setup returns, and nothing here reads it before initializing.
        PrefStore.putBoolean("ACTIVE_USER_DONE", true);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        Adjust.onResume();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Adjust.onPause();
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        // Hands on each attribution that Adjust delivers, unchanged.
        RewardBridge.reportAttribution(attribution);
    }
}
