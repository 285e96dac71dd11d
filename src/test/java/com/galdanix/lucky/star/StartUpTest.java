/*
 * Covers app start-up: what the Application's start stores and posts, how ActivityTracker keeps
 * the front screen, and the splash flow of registering, loading the config and opening
 * MainActivity. It also covers the error window and its retry, refreshAll, and the balance
 * notification. ServerRule supplies the server stub for each test and clears the app's singletons
 * afterwards, so every test begins from a fresh start-up.
 */
package com.galdanix.lucky.star;

import static com.galdanix.lucky.star.StartApp.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.game.MainActivity;
import com.galdanix.lucky.star.entity.other.DefaultConfigBean;
import com.galdanix.lucky.star.window.NetErrorWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.max.manager.ActivityTracker;
import ads.max.manager.MaxAdManager;
import ads.max.manager.RewardBridge;
import ads.max.manager.UserPrefs;
import app.notification.CryptoHelper;
import app.notification.LuckyNotification;
import app.withdraw.SplashActivity;
import asd_.hy.i8.util.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * This is the Application Robolectric created for the test, and its start-up has already run
     * when a test body begins.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartStoresTheConfigCountsTheOpenAndPostsTheNotification() {
        // App start has already stored the bundled config (channel, version code, name and
        // currency), counted one open, stamped the first open and posted one notification.
        assertEquals("official", UserPrefs.getChannel());
        assertEquals(104, UserPrefs.getAppVersionCode());
        assertEquals("Lucky Star", PrefStore.getString("APP_NAME", ""));
        assertEquals("$ ", PrefStore.getString("currency", ""));
        assertEquals(1, PrefStore.getInt("OPEN_TIMES", 0));
        long firstOpen = PrefStore.getLong("FIRST_OPEN_MILLIS", 0);
        assertTrue(firstOpen > 0);
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        String session = UserPrefs.getSessionId();
        // Running init again counts a second open and makes a new session id, but the first open
        // time is written only once.
        RewardBridge.init(app, new DefaultConfigBean());
        assertEquals(2, PrefStore.getInt("OPEN_TIMES", 0));
        assertNotEquals(session, UserPrefs.getSessionId());
        assertEquals(firstOpen, PrefStore.getLong("FIRST_OPEN_MILLIS", 0));
    }

    @Test
    public void theCurrentScreenStaysTheOneInFrontWhenTheOneBehindSavesItsState() throws Exception {
        // The first screen is paused, then a second is created in front of it. Stopping the first
        // and saving its state must not make it the current screen again.
        ActivityController<MainActivity> behind = Robolectric.buildActivity(MainActivity.class).setup().pause();
        MainActivity front = Robolectric.buildActivity(MainActivity.class).setup().get();
        behind.stop().saveInstanceState(new Bundle());
        assertSame(front, ActivityTracker.getCurrentActivity());
    }

    @Test
    public void firstLaunchRegistersLoadsTheConfigAndOpensTheGameASecondSkipsRegistering() throws Exception {
        // The country comes from the network's country iso, here br, and it also sets the currency
        // unit to R$.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("br");
        assertTrue(StartApp.launch() instanceof MainActivity);
        assertEquals("br", UserPrefs.getCountry());
        assertTrue(PrefStore.getString("osversion", "").startsWith("Android"));
        assertEquals("R$ ", UserPrefs.getCurrencyUnit());
        assertTrue(PrefStore.getLong("REG_TIME", 0) >= PrefStore.getLong("REG_DATE", 0));
        assertTrue(PrefStore.getLong("REG_DATE", 0) > 0);
        // The config loaded after registering sets the active user rule to 2.5 and mergeNum to 3.
        assertEquals(2.5f, PrefStore.getFloat("ACTIVE_USER_ECPM_VALUE", 0), 0);
        assertEquals(3, PrefStore.getInt("mergeNum", 0));
        assertFalse(UserPrefs.isAudit());

        // A second launch keeps the same user id, and across both launches only one registration
        // request reaches the stub.
        String userId = UserPrefs.getUserId();
        assertTrue(StartApp.launch() instanceof MainActivity);
        assertEquals(userId, UserPrefs.getUserId());
        assertEquals(1, rule.server.received("").size());
    }

    @Test
    public void aLaunchThatOnlyBroughtTheTaskToTheFrontFinishesAtOnce() {
        // A launch carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT finishes during setup before
        // registering, so no user id is stored.
        Intent intent = new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        assertTrue(Robolectric.buildActivity(SplashActivity.class, intent).setup().get().isFinishing());
        assertTrue(UserPrefs.getUserId().isEmpty());
    }

    @Test
    public void aFailedRegisterShowsTheErrorWindowAndRetryCompletesTheStartUp() throws Exception {
        // With registration refused, the error window appears, and it is reached through the
        // reference held in NetErrorWindow.instance.
        rule.server.refuseCode = 500;
        Robolectric.buildActivity(SplashActivity.class).setup();
        NetErrorWindow window = pumpUntil(() -> NetErrorWindow.instance == null ? null : NetErrorWindow.instance.get());
        assertTrue(window.isShowing());

        // With the server accepting again, a retry completes the start-up and starts MainActivity,
        // after which the window's reference is cleared.
        rule.server.refuseCode = 0;
        window.retryButton.performClick();
        Intent next = pumpUntil(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        pumpUntil(() -> NetErrorWindow.instance.get() == null);

        // Reporting sends one show and one click, and the shown count is then 0.
        RewardBridge.reportInternetPopup();
        assertEquals(0, UserPrefs.getNetErrorCountShow());
        pumpUntil(() -> rule.server.hasEvent("Internet_Popup_Show", "1") && rule.server.hasEvent("Internet_Popup_Click", "1"));
    }

    @Test
    public void refreshAllTakesBalanceLevelPageAndPlacementsFromTheServer() {
        UserPrefs.setUserId("u7");
        // The stub holds a balance of 12.5 and level 3 for u7. refreshAll fetches them together
        // with the withdraw page and the placements, and the balance is stored with two decimals
        // as 12.50.
        rule.server.user("u7").balance = 12.5;
        rule.server.user("u7").level = 3;
        RewardBridge.refreshAll();
        pumpUntil(() -> !PrefStore.getString("WITHDRAW_PAGE", "").isEmpty() && MaxAdManager.placements.containsKey("reward2"));
        pumpUntil(() -> UserPrefs.getBalance().equals("12.50"));
        assertEquals(3, UserPrefs.getUserLevel());
        // The cached withdraw page is encrypted and carries the level it was fetched for.
        assertTrue(CryptoHelper.decrypt(PrefStore.getString("WITHDRAW_PAGE", "")).contains("\"level\":3"));
        assertEquals("unit-reward2", MaxAdManager.placements.get("reward2").getPlacementId());
    }

    @Test
    public void theNotificationShowsTheBalanceAndItsTapOpensTheSplashFromTheNotice() {
        // A balance of 12.5 is shown as $ 12.50 with the config's currency, and the coloured span
        // covers exactly the amount.
        UserPrefs.setBalance("12.5");
        LuckyNotification.getInstance().updateNotification();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        TextView text = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.tv_luckyStar);
        assertEquals("Balance: $ 12.50;", text.getText().toString());
        Spanned spanned = (Spanned) text.getText();
        ForegroundColorSpan amount = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals("$ 12.50", spanned.subSequence(spanned.getSpanStart(amount), spanned.getSpanEnd(amount)).toString());

        // The notification's tap intent targets SplashActivity, and starting the splash with that
        // intent reports an open event from the notice.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        pumpUntil(() -> rule.server.hasEvent("open", "open_notice"));
    }
}
