package com.galdanix.lucky.star;

import org.junit.rules.ExternalResource;

import java.util.concurrent.ConcurrentHashMap;

import ads.max.manager.ActivityTracker;
import ads.max.manager.MaxAdManager;
import ads.max.manager.RewardBridge;
import app.notification.ClickThrottle;
import app.notification.LuckyNotification;
import server.GameServerStub;

/**
 * Starts the server stand-in for a test. Robolectric keeps static fields from one test to the next
 * within a JVM, where Android would start a new process: after each test the app's singletons are
 * dropped, so that the next test's Application starts them afresh.
 */
public class ServerRule extends ExternalResource {
    public GameServerStub server;

    @Override
    protected void before() throws Throwable {
        server = GameServerStub.start();
    }

    @Override
    protected void after() {
        server.stop();
        LuckyNotification.instance = null;
        MaxAdManager.instance = null;
        MaxAdManager.placements = new ConcurrentHashMap<>();
        MaxAdManager.sdkInitialized.set(false);
        MaxAdManager.rewardAd = null;
        MaxAdManager.rewardAd2 = null;
        MaxAdManager.interstitialAd = null;
        RewardBridge.cachedResponses = new ConcurrentHashMap<>();
        ActivityTracker.currentActivity = null;
        ClickThrottle.lastClickTime = 0;
    }
}
