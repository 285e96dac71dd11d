/*
 * Drives the reward, ad and attribution paths through the same static entry points the game calls,
 * against the GameServerStub that ServerRule starts for each test. Results come back two ways: as
 * statements the bridge logs under the Cocos2dxJavascriptJavaBridge tag, which told and
 * lastCallback read and parse, and as events or requests the stub records. That work runs on other
 * threads and queues, so each check waits with pumpUntil instead of asserting at once. adsReady
 * builds the full ad path in the order it needs: a live MainActivity, placements fetched from the
 * server, the SDK initialised, then both ads loaded.
 */
package com.galdanix.lucky.star;

import static com.galdanix.lucky.star.StartApp.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.AdjustAttribution;
import com.android.game.MainActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import ads.max.manager.AdjustHelper;
import ads.max.manager.MaxAdManager;
import ads.max.manager.RewardBridge;
import ads.max.manager.UserPrefs;
import asd_.hy.i8.util.PrefStore;
import server.GameServerStub;

/** The calls that the game makes, made here as the game would. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void registered() {
        // Each test runs with user id u7 already set, as it would be after registration.
        UserPrefs.setUserId("u7");
    }

    /** The statements that the game has been told so far. */
    static List<String> told() {
        // Every statement the bridge passes to the game is logged under the bridge's tag, and
        // ShadowLog keeps those entries in order; only their messages are kept here.
        return ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG).stream().map(log -> log.msg).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Waits until at least count statements start with the named delegate and returns the count-th
     * one, counting from 1. For example, count 2 gives the second match even if a third has
     * already been logged. The JSON between the first and last single quote is parsed, and a
     * statement with no quote gives null, which tests use to see that the game got no payload.
     */
    static JSONObject lastCallback(String name, int count) throws Exception {
        String statement = pumpUntil(() -> {
            List<String> calls = told().stream().filter(s -> s.startsWith("JstSDK.delegate." + name)).collect(java.util.stream.Collectors.toList());
            return calls.size() >= count ? calls.get(count - 1) : null;
        });
        int start = statement.indexOf('\'');
        return start < 0 ? null : new JSONObject(statement.substring(start + 1, statement.lastIndexOf('\'')));
    }

    /**
     * The stub adds events from worker threads, so the list is read under its own lock. This is
     * true once an ad_show event has been recorded for that source.
     */
    boolean shown(String sourceId) {
        synchronized (rule.server.events) {
            return rule.server.events.stream().anyMatch(e -> "ad_show".equals(e.get("event")) && sourceId.equals(e.get("sourceId")));
        }
    }

    /** A screen alive, placements from the server, the SDK initialised and both ads loaded. */
    static MaxAdManager adsReady() {
        // A MainActivity is set up first, so that a screen is alive for the ads.
        Robolectric.buildActivity(MainActivity.class).setup();
        MaxAdManager ads = MaxAdManager.getInstance();
        ads.init(RuntimeEnvironment.getApplication());
        // This waits until the stub's unit ids have replaced the bundled placements, and only then
        // is the SDK started.
        pumpUntil(() -> MaxAdManager.placements.get("reward").getPlacementId().equals("unit-reward")
                && MaxAdManager.placements.get("interstitial").getPlacementId().equals("unit-interstitial"));
        ads.initSdk("app-id", "sdk-key");
        // Both formats must be preloaded into loadedAds before a test can click.
        pumpUntil(() -> ads.loadedAds.containsKey("reward") && ads.loadedAds.containsKey("interstitial"));
        return ads;
    }

    @Test
    public void levelRewardsTellTheGameAndAreClaimedAtOnceWithoutAnAdOrANewPlayer() throws Exception {
        RewardBridge.requestLevelReward(0);
        JSONObject first = lastCallback("getMergeRewardAmountCallBack", 1);
        // The first level reward is 0.05, marked as for a new player, with no ad asked for.
        assertEquals("0.05", first.getString("reward"));
        assertEquals(1, first.getInt("isnewplayer"));
        assertEquals(0, first.getInt("showad"));
        RewardBridge.requestLevelReward(0);
        // The second request asks the game to show an ad.
        assertEquals(1, lastCallback("getMergeRewardAmountCallBack", 2).getInt("showad"));
        RewardBridge.requestLevelReward(0);
        // By the third request, the player is no longer new.
        assertEquals(0, lastCallback("getMergeRewardAmountCallBack", 3).getInt("isnewplayer"));
        // Three rewards of 0.05 add up to a balance of 0.15, and LEVEL counts the three requests,
        // while the stub has recorded a single J_PR request.
        pumpUntil(() -> UserPrefs.getBalance().equals("0.15"));
        assertEquals(3, PrefStore.getInt("LEVEL", 0));
        assertEquals(1, rule.server.received("J_PR").size());

        // Once the stub answers 500, the fourth callback carries no quoted payload, so
        // lastCallback gives null, yet LEVEL still rises to 4.
        rule.server.refuseCode = 500;
        RewardBridge.requestLevelReward(0);
        assertNull(lastCallback("getMergeRewardAmountCallBack", 4));
        assertEquals(4, PrefStore.getInt("LEVEL", 0));
    }

    @Test
    public void aRewardClickShowsTheBestPaidReadyAdAndItsDisplayClaimsTheReward() throws Exception {
        MaxAdManager ads = adsReady();
        RewardBridge.requestLevelReward(0);
        // The click is made only after the level request's response is cached under reward. The
        // amount the display claims, 0.05, matches that level reward.
        pumpUntil(() -> RewardBridge.cachedResponses.containsKey("reward"));
        // A revenue of 0.002 makes the reward ad the better paid of the two ready ads, so the
        // interstitial must not be shown.
        ads.loadedAds.get("reward").revenue = 0.002;
        ads.onRewardClick();
        JSONObject shown = lastCallback("showVideoCallBack", 1);
        pumpUntil(() -> shown("reward-source"));
        assertEquals("0.05", shown.getString("amount"));
        double ecpm = Double.parseDouble(shown.getString("ecpm"));
        // The ecpm told to the game lies in randomRate's range of 1 to 1.5.
        assertTrue(ecpm >= 1.0 && ecpm <= 1.5);
        assertEquals("0.05", UserPrefs.getBalance());
        assertFalse(shown("interstitial-source"));

        // The reward ad just shown has to reload before the second click. Its revenue is then set
        // to 0, so the interstitial becomes the better paid one and is shown instead.
        pumpUntil(() -> ads.rewardAd.get().isReady());
        ads.loadedAds.get("reward").revenue = 0;
        ads.onRewardClick();
        lastCallback("showVideoCallBack", 2);
        pumpUntil(() -> shown("interstitial-source"));
    }

    @Test
    public void aRewardClickWithNothingReadyTellsTheGameZeroAndQueuesAReload() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        MaxAdManager ads = MaxAdManager.getInstance();
        ads.onRewardClick();
        // With no SDK set up, nothing is loaded: message 258 stays queued on the ad handler as the
        // reload, and the game is told an amount of 0.
        assertTrue(ads.handler.hasMessages(258));
        assertEquals(0, lastCallback("showVideoCallBack", 1).getInt("amount"));
    }

    @Test
    public void theDefaultRewardIsClaimedWithAnEmptyEcpmAndOnErrorTheGameGetsZeros() throws Exception {
        RewardBridge.sendDefaultReward();
        JSONObject shown = lastCallback("showVideoCallBack", 1);
        // The default reward is 0.01 and is credited to the balance. The game is told ecpm 0,
        // while the J_PR sent to the server carries an empty ecpm.
        assertEquals("0.01", shown.getString("amount"));
        assertEquals("0", shown.getString("ecpm"));
        assertEquals("0.01", UserPrefs.getBalance());
        assertEquals("", rule.server.received("J_PR").get(0).getAsJsonObject("data").get("ecpm").getAsString());

        // When the stub refuses, the game is told 0 for both amount and ecpm.
        rule.server.refuseCode = 500;
        RewardBridge.sendDefaultReward();
        shown = lastCallback("showVideoCallBack", 2);
        assertEquals("0", shown.getString("amount"));
        assertEquals("0", shown.getString("ecpm"));
    }

    @Test
    public void placementsComeBundledThenCachedAndABadPayloadKeepsTheWorkingOne() {
        // With the server refusing and nothing cached, the reward placement comes from the bundled
        // default.
        rule.server.refuseCode = 500;
        MaxAdManager ads = MaxAdManager.getInstance();
        ads.loadPlacements();
        assertEquals("bc7ec8ad394ad247", MaxAdManager.placements.get("reward").getPlacementId());

        // An encrypted payload stored under each placement key takes precedence over the bundled
        // one.
        String cached = GameServerStub.encrypt("{\"sourceInfoList\":[{\"id\":\"9\",\"codeId\":\"cached-unit\",\"sourceType\":\"REWARDED_VIDEO\"}],\"target\":{\"locationCode\":\"reward\"}}");
        PrefStore.putString("reward", cached);
        PrefStore.putString("interstitial", cached);
        ads.loadPlacements();
        assertEquals("cached-unit", MaxAdManager.placements.get("reward").getPlacementId());
        // A payload that cannot be parsed is ignored, and the cached unit is kept rather than
        // cleared.
        ads.storePlacement("reward", "not a payload");
        assertEquals("cached-unit", MaxAdManager.placements.get("reward").getPlacementId());

        // The server accepts requests again, so that the debug_ad_error event for the unknown key
        // can reach it; findPlacement gives null for a key with no placement.
        rule.server.refuseCode = 0;
        assertNull(ads.findPlacement("unknown"));
        pumpUntil(() -> rule.server.hasEvent("debug_ad_error", "unknown"));
    }

    @Test
    public void theSdkInitialisesOnceAndPreloadsBothAds() {
        MaxAdManager ads = adsReady();
        assertTrue(MaxAdManager.sdkInitialized.get());
        // A second initSdk after a successful one does not start over, so only one adsdkinit_req
        // event is counted.
        ads.initSdk("app-id", "sdk-key");
        // events travel on worker threads, so the request's event may arrive after the success's
        pumpUntil(() -> rule.server.hasEvent("adsdk", "adsdkinit_success") && rule.server.hasEvent("adsdk", "adsdkinit_req"));
        synchronized (rule.server.events) {
            assertEquals(1, rule.server.events.stream().filter(e -> "adsdkinit_req".equals(e.get("eventMsg"))).count());
        }
    }

    @Test
    public void anInterstitialShowsWhenReadyElseQueuesAReload() {
        MaxAdManager ads = adsReady();
        // The first call uses the preloaded interstitial. The second finds none ready, returns
        // false and leaves message 258 queued for a reload.
        assertTrue(ads.showInterstitial(false));
        assertFalse(ads.showInterstitial(false));
        assertTrue(ads.handler.hasMessages(258));
    }

    @Test
    public void attributionIsReportedOnceWithANaNCostAsZero() {
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.network = "network-1";
        attribution.adgroup = "group-1";
        // A NaN cost reaches the server as 0.0, and the network and adgroup are stored as the ad
        // channel and the ad group id.
        attribution.costAmount = Double.NaN;
        AdjustHelper.getInstance().onAttributionChanged(attribution);
        // The AdjustAttribution flag marks the report as sent.
        pumpUntil(() -> PrefStore.getBoolean("AdjustAttribution", false));
        assertEquals(0.0, rule.server.received("J").get(0).get("costAmount").getAsDouble(), 0);
        assertEquals("network-1", UserPrefs.getAdChannel());
        assertEquals("group-1", UserPrefs.getAdGroupId());
        // A repeat call made after the flag is set sends nothing more, so there is still one J
        // request.
        AdjustHelper.getInstance().onAttributionChanged(attribution);
        pumpUntil(() -> true);
        assertEquals(1, rule.server.received("J").size());
    }

    @Test
    public void anActiveUserWithinFiveHoursAndAboveTheRuleStartsAdjust() {
        PrefStore.putFloat("ACTIVE_USER_ECPM_VALUE", 2.5f);
        // With the rule at 2.5, revenue of 0.002 does not start Adjust. Revenue of 0.003 is
        // refused while first open lies 301 minutes back, one minute past five hours, and is
        // accepted once first open is now, which also sets ACTIVE_USER_DONE.
        RewardBridge.checkActiveUser(0.002);
        assertFalse(UserPrefs.isEnAdjust());
        PrefStore.putLong("FIRST_OPEN_MILLIS", System.currentTimeMillis() - 301 * 60 * 1000L);
        RewardBridge.checkActiveUser(0.003);
        assertFalse(UserPrefs.isEnAdjust());
        PrefStore.putLong("FIRST_OPEN_MILLIS", System.currentTimeMillis());
        RewardBridge.checkActiveUser(0.003);
        assertTrue(UserPrefs.isEnAdjust());
        assertTrue(PrefStore.getBoolean("ACTIVE_USER_DONE", false));
    }
}
