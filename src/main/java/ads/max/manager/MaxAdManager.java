/*
 * Loads and shows AppLovin MAX interstitial and rewarded ads for three location codes:
 * "interstitial", "reward" and "reward2". Placements come from bundled encrypted strings, from
 * strings cached in PrefStore, or from the server. parsePlacement decodes them into the shared
 * placements map, which findPlacement reads. The preload methods create MAX ad objects and attach
 * listeners; the listeners record loaded ads in loadedAds, report events and schedule reloads by
 * posting numbered messages to the main-looper handler. onRewardClick uses getAdReadyStatus to
 * pick the ready ad with the highest revenue and shows it, telling RewardBridge the amount 0 when
 * nothing is shown. Preloads are first queued from the initSdk callback, so the SDK must be
 * initialised before ads load.
 */
package ads.max.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.max.sdk.constant.AdConstants;
import ads.max.sdk.constant.ReportType;
import app.notification.CryptoHelper;
import asd_.hy.i8.net.ApiObserver;
import asd_.hy.i8.util.BackgroundRunner;
import asd_.hy.i8.util.LogUtil;
import asd_.hy.i8.util.JsonParser;
import asd_.hy.i8.util.PrefStore;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.galdanix.lucky.star.entity.other.BILocation;
import com.galdanix.lucky.star.entity.other.TopOnPlacement;
import com.galdanix.lucky.star.entity.req.AdSouceRequest;
import com.galdanix.lucky.star.entity.req.BaseInfoRequest;
import com.galdanix.lucky.star.entity.req.ReportRequest;
import com.galdanix.lucky.star.entity.req.ReqestObject;
import com.galdanix.lucky.star.entity.resp.AdSouceResponse;
import com.galdanix.lucky.star.entity.resp.BaseInfoResponse;
import com.galdanix.lucky.star.entity.resp.SourceInfo;
import com.galdanix.lucky.star.entity.resp.ZeusResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Most state is static: the SDK flag, the three ad references, the placements map and the base
 * info. That state is shared no matter how many instances exist. loadedAds, the listeners, the
 * throttle counters and the handler live on the singleton returned by getInstance.
 */
public class MaxAdManager {
    public static MaxAdManager instance;

    /**
     * Creates the single instance lazily with double-checked locking on the class object. After
     * the first call it returns the same object without locking.
     */
    public static MaxAdManager getInstance() {
        if (instance == null) {
            synchronized (MaxAdManager.class) {
                if (instance == null) {
                    instance = new MaxAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Set to true only inside onSdkInitialized. initSdk returns at once when it is already true,
     * so the SDK setup and the first preload messages run only while it is still false.
     */
    public static AtomicBoolean sdkInitialized = new AtomicBoolean(false);
    /**
     * Holds the rewarded ad used for the "reward" location. It starts null, and every method that
     * touches it creates the AtomicReference lazily before use. It always carries a
     * RetryRewardVideoListener.
     */
    public static AtomicReference<MaxRewardedAd> rewardAd;
    /**
     * Holds the rewarded ad for "reward2". It is paired with RewardVideoListener and is only
     * loaded through message 260 or a direct preloadReward2 call.
     */
    public static AtomicReference<MaxRewardedAd> rewardAd2;
    /**
     * Holds the current interstitial. preloadInterstitial swaps in a new MaxInterstitialAd and
     * destroys the one it replaces.
     */
    public static AtomicReference<MaxInterstitialAd> interstitialAd;
    /**
     * Keyed by the "locationCode" entry of a placement's target map and set by each listener's
     * onAdLoaded. getAdReadyStatus reads the revenue from here. In this class an entry is only
     * ever overwritten by a later load for the same key.
     */
    public ConcurrentHashMap<String, MaxAd> loadedAds = new ConcurrentHashMap<>();
    /**
     * Each of these listener fields keeps the most recently attached listener. A preload or show
     * replaces the field with a fresh instance, so the per-listener click, show and reward flags
     * start over.
     */
    public InterstitialListener interstitialListener;
    public RetryRewardVideoListener retryListener;
    public RewardVideoListener rewardListener;

    public static BaseInfoResponse baseInfo = null;
    /**
     * Maps a location code to its decoded placement. It is written by loadPlacements and
     * storePlacement, and read by findPlacement.
     */
    public static ConcurrentHashMap<String, TopOnPlacement> placements = new ConcurrentHashMap<>(8);
    /**
     * Together with failCount, this throttles the reward2 preloads that onRewardClick schedules.
     * It holds the wall-clock millis of the last time a preload was scheduled, and 0 means none
     * has been scheduled yet.
     */
    public long lastRequestTime = 0;
    /**
     * RewardVideoListener.onAdLoaded increases this and showReward2 decreases it. It therefore
     * tracks reward2 loads minus reward2 show attempts. onRewardClick stops scheduling reward2
     * preloads once it reaches 5.
     */
    public int failCount = 0;
    // 256: load ad sources, 257: preload reward, 258: preload interstitial, 259: reward callback, 260: preload reward2
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The handler is bound to the main looper, so every preload started by a message runs
            // on the main thread, whatever thread sent the message.
            switch (msg.what) {
                case 256:
                    try {
                        // msg.obj is the location list that parseBaseInfo posts. It may be null,
                        // and loadLocations then substitutes its defaults. Any exception here,
                        // including a failed cast, is swallowed.
                        List<BILocation> locations = (List<BILocation>) msg.obj;
                        loadLocations(locations);
                    } catch (Throwable e) {
                    }
                    break;
                case 257:
                    // Clears any other pending 257 messages, for example a delayed 5000 ms retry
                    // queued next to an immediate reload. Queued requests therefore collapse into
                    // this single preload.
                    handler.removeMessages(257);
                    preloadReward();
                    break;
                case 258:
                    handler.removeMessages(258);
                    preloadInterstitial("interstitial");
                    break;
                case 259:
                    // Claims the "reward" location through RewardBridge with revenue 0.0 and no ad
                    // involved.
                    RewardBridge.claimRewardNoAd("reward", 0.0);
                    break;
                case 260:
                    handler.removeMessages(260);
                    preloadReward2();
                    break;
            }
        }
    };

    /**
     * For each location this sends an ad-source request on a background thread. On success it
     * caches the raw payload in PrefStore under the location code and parses it into placements.
     * On failure it re-parses the previously cached payload. A null or empty list falls back to
     * "reward" and "interstitial" only, so "reward2" is not requested in that case.
     */
    public final void loadLocations(List<BILocation> locations) {
        if (locations == null || locations.isEmpty()) {
            BILocation reward = new BILocation();
            reward.setAdLocationCode("reward");
            BILocation interstitial = new BILocation();
            interstitial.setAdLocationCode("interstitial");
            locations = Arrays.asList(reward, interstitial);
        }
        // The anonymous task can only capture an effectively final variable, and locations may
        // have been reassigned above.
        List<BILocation> finalLocations = locations;
        BackgroundRunner.execute(new BackgroundRunner.BackgroundTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                try {
                    for (BILocation location : finalLocations) {
                        String adLocationCode = location.getAdLocationCode();
                        AdSouceRequest adSouceRequest = new AdSouceRequest();
                        adSouceRequest.setAdLocationCode(adLocationCode);
                        // This is the same request field that requestBaseInfo sets to "B". Only
                        // the value differs between the two requests.
                        adSouceRequest.setM("S");
                        ApiClient.request(adSouceRequest, new ApiObserver<ZeusResponse>() {
                            @Override
                            public void onNext(ZeusResponse zeusResponse) {
                                try {
                                    LogUtil.log(JsonParser.toJson(zeusResponse));
                                    String data = zeusResponse.getData();
                                    // The payload is cached before it is parsed, so a later failed
                                    // request can fall back to it in onError. A payload that does
                                    // not parse still overwrites the cache, but storePlacement
                                    // leaves the existing map entry untouched.
                                    PrefStore.putString(adLocationCode, data);
                                    storePlacement(adLocationCode, data);
                                } catch (Throwable e) {
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                try {
                                    // With an empty cache the default "" parses to null, so
                                    // storePlacement keeps whatever placement the map already held
                                    // for this code.
                                    String codeInfo = PrefStore.getString(adLocationCode, "");
                                    storePlacement(adLocationCode, codeInfo);
                                } catch (Throwable t) {
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                }
                // The return value is unused and onResult is empty. All results arrive through the
                // ApiObserver callbacks, which may fire after this task has finished.
                return null;
            }

            @Override
            public void onResult(Object o) {

            }
        });
    }

    /**
     * Returns key 1, the winning location code, which is "" when no candidate wins. It also
     * returns key 2, a comma-separated diagnostic string, and tracks both as "PK_Win". As a side
     * effect it starts preloading the interstitial or reward ad when its ad object is null. A null
     * reward2 object is skipped without a preload and without any entry in the string.
     */
    public final Map<Integer, String> getAdReadyStatus() {
        Map<Integer, String> map = new HashMap<>();
        String adLocationCode = "";
        StringBuilder eventMsg = new StringBuilder();
        try {
            if (loadedAds == null) {
                loadedAds = new ConcurrentHashMap<>();
            }
            if (rewardAd == null) {
                rewardAd = new AtomicReference<>();
            }
            if (rewardAd2 == null) {
                rewardAd2 = new AtomicReference<>();
            }
            if (interstitialAd == null) {
                interstitialAd = new AtomicReference<>();
            }

            // The comparison differs by location. The interstitial wins with >=, so a ready
            // interstitial earning 0 is still chosen. Reward and reward2 need a strict >, so ties
            // stay with the earlier entry. For example, interstitial 0.002 and reward 0.002 keep
            // "interstitial", while reward 0.003 would win. A ready reward ad reporting exactly 0
            // revenue is not chosen even when it is the only one ready.
            double ecpm = 0;
            List<String> adIds = new ArrayList<>();
            // The order of this list decides the tie-breaking described above, because the
            // interstitial is examined first.
            adIds.add("interstitial");
            adIds.add("reward");
            adIds.add("reward2");
            for (String locationCode : adIds) {
                MaxAd maxAd = loadedAds.get(locationCode);
                if (locationCode.equals("interstitial")) {
                    if (interstitialAd.get() == null) {
                        preloadInterstitial(locationCode);
                    } else if (interstitialAd.get().isReady() && maxAd != null) {
                        // Readiness needs two things: the MAX object reports isReady and loadedAds
                        // holds an ad for this key. A ready object whose load was never recorded
                        // is listed as "NoCache".
                        double tempEcpm = maxAd.getRevenue();
                        if (tempEcpm >= ecpm) {
                            ecpm = tempEcpm;
                            adLocationCode = locationCode;
                        }
                        // The string shows revenue multiplied by 1000, turning per-impression
                        // revenue into eCPM. For example, getRevenue 0.0015 appears as ecpm=1.5.
                        // The comparison above uses the raw value.
                        eventMsg.append("locationCode=" + locationCode + ","
                                + "adUnitId=" + maxAd.getAdUnitId() + ","
                                + "ecpm=" + (tempEcpm * 1000) + ",");
                    } else {
                        eventMsg.append("locationCode=" + locationCode + "," + "ecpm=NoCache,");
                    }
                } else if (locationCode.equals("reward")) {
                    if (rewardAd.get() == null) {
                        preloadReward();
                    } else if (rewardAd.get().isReady() && maxAd != null) {
                        double tempEcpm = maxAd.getRevenue();
                        if (tempEcpm > ecpm) {
                            ecpm = tempEcpm;
                            adLocationCode = locationCode;
                        }
                        eventMsg.append("locationCode=" + locationCode + ","
                                + "adUnitId=" + maxAd.getAdUnitId() + ","
                                + "ecpm=" + (tempEcpm * 1000) + ",");
                    } else {
                        eventMsg.append("locationCode=" + locationCode + "," + "ecpm=NoCache,");
                    }
                } else if (locationCode.equals("reward2")) {
                    // Unlike the other two locations, reward2 is never preloaded from here. Its
                    // loads are scheduled only by onRewardClick through message 260.
                    if (rewardAd2.get() != null) {
                        if (rewardAd2.get().isReady() && maxAd != null) {
                            double tempEcpm = maxAd.getRevenue();
                            if (tempEcpm > ecpm) {
                                ecpm = tempEcpm;
                                adLocationCode = locationCode;
                            }
                            eventMsg.append("locationCode=" + locationCode + ","
                                    + "adUnitId=" + maxAd.getAdUnitId() + ","
                                    + "ecpm=" + (tempEcpm * 1000) + ",");
                        } else {
                            eventMsg.append("locationCode=" + locationCode + "," + "ecpm=NoCache,");
                        }
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            // The finally block still fills the map and tracks the event if an exception stops the
            // loop part way. The result then holds the best location found before the failure.
            EventTracker.trackEvent("PK_Win", adLocationCode, eventMsg.toString());
            map.put(1, adLocationCode);
            map.put(2, eventMsg.toString());
        }
        return map;
    }

    /**
     * Returns true only when showAd was actually called. The user-show intent is reported before
     * readiness is checked, so it is logged even when nothing is shown. The retry flag goes to the
     * listener. With retry true, a display claims the reward and a load or display failure
     * notifies the bridge with 0.
     */
    public boolean showInterstitial(boolean retry) {
        boolean result = false;
        try {
            // A missing placement returns false before any report. findPlacement may already have
            // re-run loadPlacements by this point.
            TopOnPlacement placement = findPlacement("interstitial");
            if (placement == null) {
                return result;
            }
            ReportRequest reportRequest = new ReportRequest();
            Map reportMap = buildEventParams("ext_ad_user_show", "ad_user_show", placement.getSourceType(), placement.getId(), null);
            reportRequest.setExtendParam(reportMap);
            reportRequest.setTarget(placement.getTarget());
            EventTracker.report(reportRequest);
            if (interstitialAd == null) {
                interstitialAd = new AtomicReference<>();
            }
            if (interstitialAd.get() == null) {
                // There is no ad object yet. This starts a load and returns false, so the caller
                // treats it as "nothing shown".
                preloadInterstitial("interstitial");
                EventTracker.trackEvent("debug_ad_error", "showInterstitial_error", "interstitial: maxInterstitialAd is null");
            } else {
                if (interstitialAd.get().isReady()) {
                    // A new listener replaces the one attached at preload time. The clicked and
                    // shown flags are therefore fresh for this show.
                    interstitialListener = new InterstitialListener(placement, retry);
                    interstitialAd.get().setListener(interstitialListener);
                    interstitialAd.get().showAd();
                    result = true;
                    int level = PrefStore.getInt("LEVEL", 0);
                    EventTracker.trackEvent("debug_reward_close_full_show", "Level=" + level, level + "");
                } else {
                    // When the ad is not ready, the reload goes through message 258 instead of a
                    // direct preload. That runs it on the main thread and collapses duplicate
                    // requests.
                    handler.sendEmptyMessage(258);

                    ReportRequest request = new ReportRequest();
                    Map reportLoadingMap = buildEventParams("ext_ad_loading", "ad_loading", placement.getSourceType(), placement.getId(), null);
                    request.setExtendParam(reportLoadingMap);
                    request.setTarget(placement.getTarget());
                    EventTracker.report(request);
                    result = false;
                }
                int level = PrefStore.getInt("LEVEL", 0);
                // This event is tracked for both the ready and the not-ready outcome, but not when
                // the ad object was null.
                EventTracker.trackEvent("debug_reward_close", "Level=" + level, level + "");
            }
        } catch (Throwable e) {
            // Appending "" turns a null exception message into the text "null", so the event value
            // is never null.
            EventTracker.trackEvent("debug_ad_error", "showInterstitial", e.getMessage() + "");
        }
        return result;
    }

    /**
     * The placement is looked up before the activity. findPlacement may therefore re-run
     * loadPlacements, and possibly requestBaseInfo, even if the activity lookup then fails. A
     * failed activity lookup schedules another attempt through message 257 after 2000 ms.
     */
    public final void preloadReward() {
        LogUtil.log("preload MaxRewardVideo");
        Activity activity = null;
        TopOnPlacement rewardPlacement = findPlacement("reward");
        try {
            activity = ActivityTracker.getCurrentActivity();
        } catch (Throwable e) {
            e.printStackTrace();
            EventTracker.trackEvent("debug_ad_error", "loadRewardVideo activity is null", e.getMessage());
            handler.sendEmptyMessageDelayed(257, 2000);
            return;
        }
        if (rewardAd == null) {
            rewardAd = new AtomicReference<>();
        }
        if (rewardPlacement != null) {
            EventTracker.trackEvent("preload_start", "reward", rewardPlacement.getPlacementId());
            // The ad is created through MaxRewardedAd.getInstance with the placement's code id as
            // the ad unit. The current activity is passed in.
            rewardAd.set(MaxRewardedAd.getInstance(rewardPlacement.getPlacementId(), activity));
            if (rewardAd.get() != null) {
                // The new listener's startTime is the moment the load begins, so load reports
                // carry the load latency. retry is false, so a failed background load does not
                // notify RewardBridge.
                retryListener = new RetryRewardVideoListener(rewardPlacement);
                rewardAd.get().setListener(retryListener);
                rewardAd.get().loadAd();
            } else {
                EventTracker.trackEvent("debug_ad_error", "topOnPlacement is null", "reward");
            }
        } else {
            EventTracker.trackEvent("debug_ad_error", "reward", "reward TopOnPlacement is empty");
            LogUtil.log("reward TopOnPlacement is empty");
        }
    }

    /**
     * This is buildEventParamsWithDuration with a duration of 0. InterstitialListener uses it
     * everywhere, so interstitial reports always carry 0 elapsed time.
     */
    public final Map<String, Object> buildEventParams(String event, String eventMsg, String sourceType, String id, MaxAd ad) {
        return buildEventParamsWithDuration(event, eventMsg, sourceType, id, ad, 0);
    }

    /**
     * Builds the extended-parameter map that every report sends. The ad-specific keys are added
     * only when ad is non-null. "ecpm" is revenue times 1000, and "currencyCode" holds the value
     * of getRevenuePrecision. "sourceId", "platform"="max", "sourceType" and the elapsed time are
     * always present. sourceType and id may be null.
     */
    public final Map<String, Object> buildEventParamsWithDuration(String event, String eventMsg, String sourceType, String id, MaxAd ad, long duration) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("eventMsg", eventMsg);
        if (ad != null) {
            map.put("mediaPlatform", ad.getNetworkName());
            map.put("mediaCodeId", ad.getNetworkPlacement());
            map.put("networkId", ad.getAdUnitId());
            map.put("ecpm", ad.getRevenue() * 1000);
            map.put("currencyCode", ad.getRevenuePrecision());
        }
        map.put("sourceId", id);
        map.put("platform", "max");
        map.put("sourceType", sourceType);
        map.put(AdConstants.KEY_ELAPSED_TIME, duration);
        return map;
    }

    /**
     * Handles a reward request from the user. It logs the click, chooses a location through
     * getAdReadyStatus, possibly schedules a reward2 preload and then shows the chosen ad.
     */
    public void onRewardClick() {
        int level = PrefStore.getInt("LEVEL", 0);
        EventTracker.trackEvent("debug_reward_click", "Level=" + level, level + "");
        // getAdReadyStatus is called first because it also starts preloads for null interstitial
        // and reward objects. Those loads begin even if the show below fails.
        Map<Integer, String> adReadyStatus = getAdReadyStatus();
        long currentTime = System.currentTimeMillis();
        // This throttles reward2 preloads. For example, with lastRequestTime 0, a click at any
        // time schedules a preload 90 s later. Another click 60 s after that is skipped, and a
        // click 100 s after the first schedules the next one. Once failCount reaches 5 no more are
        // scheduled.
        if (failCount < 5 && currentTime - lastRequestTime >= 90 * 1000) {
            lastRequestTime = System.currentTimeMillis();
            handler.sendEmptyMessageDelayed(260, 90 * 1000);
        }
        String adLocationCode = adReadyStatus.get(1);
        boolean noAdShown;
        // When no ad was started, the bridge gets notifyVideoAmount(0). If no location is ready,
        // adLocationCode is "" and the interstitial is tried anyway.
        if (!TextUtils.isEmpty(adLocationCode)) {
            if (adLocationCode.equals("interstitial")) {
                noAdShown = !showInterstitial(true);
            } else if (adLocationCode.equals("reward2")) {
                noAdShown = !showReward2(adLocationCode);
            } else {
                // Any other non-empty code, which in practice is "reward", goes to showReward.
                noAdShown = !showReward(adLocationCode);
            }
        } else {
            noAdShown = !showInterstitial(true);
        }
        if (noAdShown) {
            // A false return from any show path lands here. Once showAd has been called, failures
            // are reported by the listeners instead, through their retry flag.
            RewardBridge.notifyVideoAmount(0);
        }
    }

    /**
     * Turns an encrypted placement payload into a TopOnPlacement. It decrypts with CryptoHelper,
     * parses the result as AdSouceResponse and uses only the first SourceInfo. It returns null for
     * empty input, an empty decryption result, no sources, an empty codeId or any exception.
     * Exceptions are tracked with the raw input as the event label.
     */
    public final TopOnPlacement parsePlacement(String codeInfo) {
        if (TextUtils.isEmpty(codeInfo)) {
            return null;
        }
        TopOnPlacement placement = null;
        try {
            String decrypt = CryptoHelper.decrypt(codeInfo);
            if (!TextUtils.isEmpty(decrypt)) {
                AdSouceResponse adSouceResponse = JsonParser.fromJson(decrypt, AdSouceResponse.class);
                List<SourceInfo> sourceInfoList = null;
                if (adSouceResponse != null) {
                    sourceInfoList = adSouceResponse.getSourceInfoList();
                }
                if (sourceInfoList != null && sourceInfoList.size() > 0) {
                    // Only the first source is used. Any further entries in the list are ignored.
                    SourceInfo sourceInfo = sourceInfoList.get(0);
                    String codeId = sourceInfo.getCodeId();
                    String sourceType = sourceInfo.getSourceType();
                    String id = sourceInfo.getId();
                    if (!TextUtils.isEmpty(codeId)) {
                        placement = new TopOnPlacement();
                        placement.setPlacementId(codeId);
                        placement.setSourceType(sourceType);
                        placement.setId(id);
                        // The target map is what the listeners read "locationCode" from. That
                        // value keys loadedAds and the reward claims.
                        placement.setTarget(adSouceResponse.getTarget());
                    }
                }
            }
        } catch (Throwable e) {
            EventTracker.trackEvent("debug_ad_error", codeInfo, e.getMessage());
        }
        return placement;
    }

    /**
     * Listener for rewardAd. Each load failure retries after 5 s, and a close or display failure
     * reloads through message 257 right away. The clicked, shown and rewarded flags make each
     * report fire once per listener instance. preloadReward and showReward each attach a fresh
     * instance, so the flags reset on every load or show.
     */
    public class RetryRewardVideoListener implements MaxRewardedAdListener {
        public boolean clicked = false;
        public boolean shown = false;
        public boolean rewarded = false;
        public TopOnPlacement placement;
        public boolean retry = false;
        public long startTime;

        public RetryRewardVideoListener(TopOnPlacement topOnPlacement) {
            this.placement = topOnPlacement;
            this.startTime = System.currentTimeMillis();
        }

        public RetryRewardVideoListener(TopOnPlacement topOnPlacement, boolean retry) {
            this.placement = topOnPlacement;
            this.retry = retry;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            try {
                if (loadedAds == null) {
                    loadedAds = new ConcurrentHashMap<>();
                }
                // The key is the target's "locationCode" value turned into a String. A missing
                // entry gives the key "null". A null target throws, and the catch below reports
                // the error.
                loadedAds.put(placement.getTarget().get("locationCode") + "", maxAd);
                LogUtil.log("onAdLoaded --> MaxRewardVideo --> " + (maxAd.getRevenue() * 1000));
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.SUCCESS);
                reqestObject.setCodeId(placement.getPlacementId());
                reqestObject.setrMsg("Request Success");
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                // The elapsed time is measured from when this listener was constructed. That is
                // the start of the load, or of the show when showReward attached the listener.
                Map map = buildEventParamsWithDuration("ad_request_success", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdLoaded", e.getMessage() + "");
            }
        }

        @Override
        public void onAdLoadFailed(final String s, final MaxError maxError) {
            try {
                // retry is true only for a listener created by showReward. Only a user-triggered
                // show therefore tells the bridge 0 when loading fails.
                if (retry) {
                    RewardBridge.notifyVideoAmount(0);
                }
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.FAIL);
                reqestObject.setCodeId(placement.getPlacementId());
                String error = buildErrorMessage(maxError);
                reqestObject.setrMsg(error);
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                // The event name is the same as on success. The failure shows up as rType FAIL and
                // the error text inside the JSON eventMsg.
                Map map = buildEventParamsWithDuration("ad_request_success", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), null, System.currentTimeMillis() - startTime);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdLoadFailed", e.getMessage() + "");
            } finally {
                // The finally block runs whether or not reporting threw, so a failed load is
                // always retried 5000 ms later through message 257.
                handler.sendEmptyMessageDelayed(257, 5000);
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            try {
                if (maxAd != null) {
                    // checkActiveUser runs on every display callback with a non-null ad. The
                    // reward claim and the show report run only on the first, guarded by shown.
                    RewardBridge.checkActiveUser(maxAd.getRevenue());
                    if (!shown) {
                        // The reward is claimed at display time, using the placement's location
                        // code and the ad revenue. This happens before onUserRewarded, whose flag
                        // only decides what onAdHidden reports.
                        RewardBridge.claimRewardWithAd(placement.getTarget().get("locationCode") + "", maxAd.getRevenue(), true);
                        shown = true;
                        ReportRequest reportRequest = new ReportRequest();
                        Map map = buildEventParamsWithDuration("ad_show", "ad_show", placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                        reportRequest.setExtendParam(map);
                        reportRequest.setTarget(placement.getTarget());
                        EventTracker.report(reportRequest);
                        logRewardShown();
                    }
                } else {
                    EventTracker.trackEvent("debug_ad_error", "Reward onAdDisplayed", "ad == null");
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdDisplayed", e.getMessage() + "");
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            try {
                LogUtil.log("onAdHidden " + rewarded);
                // Closing the ad without an onUserRewarded callback tells the bridge the amount 0,
                // even though the display already claimed the reward.
                if (!rewarded) {
                    RewardBridge.notifyVideoAmount(0);
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdHidden", e.getMessage() + "");
            } finally {
                // Every close queues a reload, so the next rewarded ad starts loading right away.
                handler.sendEmptyMessage(257);
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            try {
                if (maxAd != null) {
                    if (!clicked) {
                        clicked = true;
                        ReportRequest reportRequest = new ReportRequest();
                        Map map = buildEventParamsWithDuration("ad_click", "ad_click", placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                        reportRequest.setExtendParam(map);
                        reportRequest.setTarget(placement.getTarget());
                        EventTracker.report(reportRequest);
                    }
                } else {
                    EventTracker.trackEvent("debug_ad_error", "Reward onAdClicked", "ad == null");
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdClicked", e.getMessage() + "");
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            try {
                // As in onAdLoadFailed, only listeners created by showReward notify the bridge.
                if (retry) {
                    RewardBridge.notifyVideoAmount(0);
                }
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.FAIL);
                reqestObject.setCodeId(placement.getPlacementId());
                String msg = buildErrorMessage(maxError);
                reqestObject.setrMsg(msg);
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                Map map = buildEventParamsWithDuration("ad_error", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdDisplayFailed", e.getMessage() + "");
            } finally {
                // A display failure reloads at once, not after the 5 s delay used for load
                // failures.
                handler.sendEmptyMessage(257);
            }
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            LogUtil.log("onRewardedVideoStarted ");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            LogUtil.log("onRewardedVideoCompleted ");
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            try {
                LogUtil.log("onUserRewarded");
                // rewarded blocks duplicate reward callbacks. It is also what onAdHidden checks.
                if (maxAd != null && !rewarded) {
                    rewarded = true;
                    ReportRequest reportRequest = new ReportRequest();
                    Map map = buildEventParamsWithDuration("ext_ad_reward", "ad_reward", placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                    reportRequest.setExtendParam(map);
                    reportRequest.setTarget(placement.getTarget());
                    EventTracker.report(reportRequest);
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onUserRewarded", e.getMessage() + "");
            }
        }
    }

    /**
     * Listener for rewardAd2. It reports the same events as RetryRewardVideoListener with three
     * differences. onAdLoaded increases failCount. There is no reload after a load failure, a
     * close or a display failure. Reloads come only from the message 260 that onRewardClick
     * schedules.
     */
    public class RewardVideoListener implements MaxRewardedAdListener {
        public boolean clicked = false;
        public boolean shown = false;
        public boolean rewarded = false;
        public boolean retry = false;
        public TopOnPlacement placement;
        public long startTime;

        public RewardVideoListener(TopOnPlacement placement) {
            this.placement = placement;
            this.startTime = System.currentTimeMillis();
        }

        public RewardVideoListener(TopOnPlacement placement, boolean retry) {
            this.placement = placement;
            this.retry = retry;
            this.startTime = System.currentTimeMillis();
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            try {
                // The increment comes before anything that could throw, so every successful load
                // counts toward the limit of 5 in onRewardClick. showReward2 undoes one count for
                // each show attempt.
                failCount++;
                if (loadedAds == null) {
                    loadedAds = new ConcurrentHashMap<>();
                }
                loadedAds.put(placement.getTarget().get("locationCode") + "", maxAd);
                LogUtil.log("onAdLoaded --> MaxRewardVideo --> " + (maxAd.getRevenue() * 1000));
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.SUCCESS);
                reqestObject.setCodeId(placement.getPlacementId());
                reqestObject.setrMsg("Request Success");
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                Map map = buildEventParamsWithDuration("ad_request_success", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdLoaded", e.getMessage() + "");
            }
        }

        @Override
        public void onAdLoadFailed(final String s, final MaxError maxError) {
            try {
                if (retry) {
                    // retry is true only when showReward2 created this listener.
                    RewardBridge.notifyVideoAmount(0);
                }
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.FAIL);
                reqestObject.setCodeId(placement.getPlacementId());
                String error = buildErrorMessage(maxError);
                reqestObject.setrMsg(error);
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                Map map = buildEventParamsWithDuration("ad_request_success", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), null, System.currentTimeMillis() - startTime);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdLoadFailed", e.getMessage() + "");
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            try {
                if (maxAd != null) {
                    RewardBridge.checkActiveUser(maxAd.getRevenue());
                    if (!shown) {
                        RewardBridge.claimRewardWithAd(placement.getTarget().get("locationCode") + "", maxAd.getRevenue(), true);
                        shown = true;
                        ReportRequest reportRequest = new ReportRequest();
                        Map map = buildEventParamsWithDuration("ad_show", "ad_show", placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                        reportRequest.setExtendParam(map);
                        reportRequest.setTarget(placement.getTarget());
                        EventTracker.report(reportRequest);
                        logRewardShown();
                    }
                } else {
                    EventTracker.trackEvent("debug_ad_error", "Reward onAdDisplayed", "ad == null");
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdDisplayed", e.getMessage() + "");
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            try {
                LogUtil.log("onAdHidden " + rewarded);
                if (!rewarded) {
                    // Without an onUserRewarded callback before the close, the bridge is told 0.
                    // Unlike the other rewarded listener, no reload follows.
                    RewardBridge.notifyVideoAmount(0);
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdHidden", e.getMessage() + "");
            }
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            try {
                if (maxAd != null) {
                    if (!clicked) {
                        clicked = true;
                        ReportRequest reportRequest = new ReportRequest();
                        Map map = buildEventParamsWithDuration("ad_click", "ad_click", placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                        reportRequest.setExtendParam(map);
                        reportRequest.setTarget(placement.getTarget());
                        EventTracker.report(reportRequest);
                    }
                } else {
                    EventTracker.trackEvent("debug_ad_error", "Reward onAdClicked", "ad == null");
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdClicked", e.getMessage() + "");
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            try {
                if (retry) {
                    RewardBridge.notifyVideoAmount(0);
                }
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.FAIL);
                reqestObject.setCodeId(placement.getPlacementId());
                String msg = buildErrorMessage(maxError);
                reqestObject.setrMsg(msg);
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                Map map = buildEventParamsWithDuration("ad_error", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onAdDisplayFailed", e.getMessage() + "");
            }
        }

        @Override
        public void onRewardedVideoStarted(MaxAd maxAd) {
            LogUtil.log("onRewardedVideoStarted ");
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd maxAd) {
            LogUtil.log("onRewardedVideoCompleted ");
        }

        @Override
        public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
            try {
                LogUtil.log("onUserRewarded");
                if (maxAd != null && !rewarded) {
                    rewarded = true;
                    ReportRequest reportRequest = new ReportRequest();
                    Map map = buildEventParamsWithDuration("ext_ad_reward", "ad_reward", placement.getSourceType(), placement.getId(), maxAd, System.currentTimeMillis() - startTime);
                    reportRequest.setExtendParam(map);
                    reportRequest.setTarget(placement.getTarget());
                    EventTracker.report(reportRequest);
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Reward onUserRewarded", e.getMessage() + "");
            }
        }
    }

    /**
     * Builds a single-line description from the MaxError. It starts with code and message, adds
     * the waterfall name, test name and latency when a waterfall exists, and then adds one entry
     * per network response. If maxError is null the first getCode call throws. The result is then
     * just the ", e=" suffix with the exception message.
     */
    public final String buildErrorMessage(MaxError maxError) {
        StringBuilder errorMsg = new StringBuilder("");
        try {
            errorMsg = new StringBuilder("Code=" + maxError.getCode() + ", " +
                    "Message=" + maxError.getMessage() + ", " +
                    "MediatedNetworkErrorCode=" + maxError.getMediatedNetworkErrorCode() + ", " +
                    "MediatedNetworkErrorMessage=" + maxError.getMediatedNetworkErrorMessage());
            MaxAdWaterfallInfo mediatedNetworkInfo = maxError.getWaterfall();
            if (mediatedNetworkInfo == null) {
                // Without a waterfall, the base fields are returned alone.
                return errorMsg.toString();
            }
            errorMsg.append(", ")
                    .append("waterfall_Name=")
                    .append(mediatedNetworkInfo.getName())
                    .append(", ")
                    .append("waterfall_TestName=")
                    .append(mediatedNetworkInfo.getTestName())
                    .append(", ")
                    .append("waterfall_LatencyMillis=")
                    .append(mediatedNetworkInfo.getLatencyMillis());
            List<MaxNetworkResponseInfo> networkResponses = mediatedNetworkInfo.getNetworkResponses();
            if (networkResponses == null || networkResponses.isEmpty()) {
                return errorMsg.toString();
            }
            // Each network response adds one ", Network -> ..." segment with its network, latency,
            // credentials and error, in the order the SDK returns them.
            for (MaxNetworkResponseInfo info : networkResponses) {
                errorMsg.append(", ")
                        .append("Network -> ")
                        .append(info.getMediatedNetwork())
                        .append("...")
                        .append("latency: ")
                        .append(info.getLatencyMillis())
                        .append("...")
                        .append("credentials: ")
                        .append(info.getCredentials())
                        .append(" milliseconds")
                        .append("...")
                        .append("error: ").append(info.getError());

            }
        } catch (Throwable e) {
            e.printStackTrace();
            errorMsg.append(", e=").append(e.getMessage());
        }
        return errorMsg.toString();
    }

    /**
     * Fetches base info with request marker "B". On success it parses first and then caches under
     * "BASEINFO", so even a payload that fails to parse is cached. On failure it parses the cached
     * copy. Both paths go through parseBaseInfo, which posts message 256 to load the locations.
     */
    public void requestBaseInfo() {
        BaseInfoRequest baseInfoRequest = new BaseInfoRequest();
        baseInfoRequest.setM("B");
        ApiClient.request(baseInfoRequest, new ApiObserver<ZeusResponse>() {
            @Override
            public void onNext(ZeusResponse zeusResponse) {
                String data = zeusResponse.getData();
                LogUtil.log(data);
                parseBaseInfo(data);
                PrefStore.putString("BASEINFO", data);
            }

            @Override
            public void onError(Throwable e) {
                String data = PrefStore.getString("BASEINFO", "");
                LogUtil.log(data);
                parseBaseInfo(data);
            }
        });
    }

    /**
     * Removes every pending message, including delayed reload retries and any scheduled reward2
     * preload. Ad objects and listeners are left in place.
     */
    public void destroy() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
        }
    }

    /**
     * The settings are applied when the SDK instance is created with appkey. The default instance
     * then gets the mediation provider "max". When initialization completes, messages 257 and 258
     * are queued, so the first reward and interstitial preloads run on the main thread after the
     * SDK is ready.
     */
    public void initSdk(String appid, String appkey) {
        if (sdkInitialized.get()) {
            return;
        }
        EventTracker.trackEvent("adsdk", "adsdkinit_req", "appId=" + appid + ",appKey=" + appkey);
        LogUtil.log("Init SDK start ");
        AppLovinSdkSettings settings = new AppLovinSdkSettings(ActivityTracker.getAppContext());
        settings.setMuted(false);
        settings.setVerboseLogging(true);
        settings.setExceptionHandlerEnabled(true);
        settings.setLocationCollectionEnabled(true);
        AppLovinSdk.getInstance(appkey, settings, ActivityTracker.getAppContext());
        AppLovinSdk.getInstance(ActivityTracker.getAppContext()).setMediationProvider("max");
        AppLovinSdk.initializeSdk(ActivityTracker.getAppContext(), new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                sdkInitialized.set(true);
                EventTracker.trackEvent("adsdk", "adsdkinit_success", "appId=" + appid + ",appKey=" + appkey);
                handler.sendEmptyMessage(257);
                handler.sendEmptyMessage(258);
                LogUtil.log("Init SDK successful " + appid + "," + appkey);
            }
        });
    }

    /**
     * Works like preloadReward, but for "reward2" with a RewardVideoListener.
     */
    public final void preloadReward2() {
        LogUtil.log("preload MaxRewardVideo");
        Activity activity = null;
        TopOnPlacement rewardPlacement = findPlacement("reward2");
        try {
            activity = ActivityTracker.getCurrentActivity();
        } catch (Throwable e) {
            e.printStackTrace();
            EventTracker.trackEvent("debug_ad_error", "loadRewardVideo activity is null", e.getMessage());
            // Unlike preloadReward, a failed activity lookup is not retried here. The next attempt
            // comes only from another onRewardClick schedule.
            return;
        }
        if (rewardAd2 == null) {
            rewardAd2 = new AtomicReference<>();
        }
        if (rewardPlacement != null) {
            EventTracker.trackEvent("preload_start", "reward2", rewardPlacement.getPlacementId());
            rewardAd2.set(MaxRewardedAd.getInstance(rewardPlacement.getPlacementId(), activity));
            if (rewardAd2.get() != null) {
                // The listener is created without retry, so a background load failure does not
                // notify the bridge.
                rewardListener = new RewardVideoListener(rewardPlacement);
                rewardAd2.get().setListener(rewardListener);
                rewardAd2.get().loadAd();
            } else {
                EventTracker.trackEvent("debug_ad_error", "topOnPlacement is null", "reward2");
            }
        } else {
            EventTracker.trackEvent("debug_ad_error", "reward2", "reward2 TopOnPlacement is empty");
            LogUtil.log("reward2 TopOnPlacement is empty");
        }
    }

    /**
     * A null codeInfo is treated as "". The map entry is replaced only when parsing produces a
     * placement, so empty or undecodable data keeps the previous placement, whether bundled or
     * cached.
     */
    public final void storePlacement(String adLocationCode, String codeInfo) {
        if (placements == null) {
            placements = new ConcurrentHashMap<>();
        }
        String data = codeInfo == null ? "" : codeInfo;
        LogUtil.log("code=" + adLocationCode + ", data=" + codeInfo);
        TopOnPlacement placement = parsePlacement(data);
        if (placement != null) {
            placements.put(adLocationCode, placement);
        }
    }

    /**
     * The context argument is not used. This only ensures the map exists and runs loadPlacements.
     */
    public void init(Context context) {
        if (placements == null) {
            placements = new ConcurrentHashMap<>(8);
        }
        loadPlacements();
    }

    /**
     * The activity lookup catches Exception, not Throwable, and retries through message 258 after
     * 2000 ms. Each call builds a new MaxInterstitialAd, even if one is already loaded.
     */
    public final void preloadInterstitial(String locationCode) {
        LogUtil.log("perload Interstitial");
        Activity activity = null;
        try {
            activity = ActivityTracker.getCurrentActivity();
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.trackEvent("debug_ad_error", "loadInterstitial activity is null", e.getMessage());
            handler.sendEmptyMessageDelayed(258, 2000);
            return;
        }
        if (interstitialAd == null) {
            interstitialAd = new AtomicReference<>();
        }
        TopOnPlacement topOnPlacement = findPlacement(locationCode);
        if (topOnPlacement != null) {
            EventTracker.trackEvent("preload_start", locationCode, topOnPlacement.getPlacementId());
            // getAndSet swaps in the new ad atomically, and the previous one is destroyed. Only
            // the newest interstitial object stays referenced.
            MaxInterstitialAd previous = interstitialAd.getAndSet(new MaxInterstitialAd(topOnPlacement.getPlacementId(), activity));
            if (previous != null) previous.destroy();
            // Preload listeners have retry false. showInterstitial replaces this listener with one
            // that carries the caller's retry flag.
            interstitialListener = new InterstitialListener(topOnPlacement, false);
            interstitialAd.get().setListener(interstitialListener);
            interstitialAd.get().loadAd();
        } else {
            LogUtil.log(locationCode + " TopOnPlacement is empty");
            EventTracker.trackEvent("debug_ad_error", locationCode, "TopOnPlacement is empty");
        }
    }

    /**
     * Decrypts and parses the base info into the static baseInfo. It then posts the location list
     * as message 256, which runs loadLocations on the main thread. The message is sent before the
     * app info is read, so a failure there does not stop the location loading. Any exception,
     * including a null parse result, is tracked with the raw payload.
     */
    public final void parseBaseInfo(String code) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        try {
            String decrypted = CryptoHelper.decrypt(code);
            LogUtil.logInfo("baseinfo --> " + decrypted);
            baseInfo = JsonParser.fromJson(decrypted, BaseInfoResponse.class);
            List<BILocation> locations = baseInfo.getLocationInfoList();
            handler.sendMessage(Message.obtain(handler, 256, locations));

            if (!baseInfo.getAppInfo().isEnAdjust()) {
                // This only ever turns Adjust off. A payload with it enabled leaves the stored
                // setting as it was.
                UserPrefs.setEnAdjust(false);
            }
            UserPrefs.setHealthTime(baseInfo.getHealthIntervalTime());
        } catch (Throwable e) {
            EventTracker.trackEvent("debug_ad_error", "initLocalBaseInfo-->" + code, e.getMessage());
        }
    }

    /**
     * Listener for the interstitial. It records no start time, so every report carries 0 elapsed
     * time. It reloads through message 258 after a close, after a display failure, and 5 s after a
     * load failure.
     */
    public class InterstitialListener implements MaxAdListener {
        public boolean clicked = false;
        public boolean shown = false;
        public boolean retry = false;
        public TopOnPlacement placement;

        public InterstitialListener(TopOnPlacement placement, boolean retry) {
            this.placement = placement;
            this.retry = retry;
        }

        @Override
        public void onAdClicked(MaxAd maxAd) {
            try {
                if (maxAd != null) {
                    if (!clicked) {
                        clicked = true;
                        ReportRequest reportRequest = new ReportRequest();
                        Map map = buildEventParams("ad_click", "ad_click", placement.getSourceType(), placement.getId(), maxAd);
                        reportRequest.setExtendParam(map);
                        reportRequest.setTarget(placement.getTarget());
                        EventTracker.report(reportRequest);
                    }
                } else {
                    EventTracker.trackEvent("debug_ad_error", "Interstitial onAdClicked", "ad == null");
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Interstitial onAdClicked", e.getMessage() + "");
            }
        }

        @Override
        public void onAdDisplayed(MaxAd maxAd) {
            try {
                if (maxAd != null) {
                    LogUtil.log("onAdDisplayed -----> ");
                    RewardBridge.checkActiveUser(maxAd.getRevenue());
                    if (!shown) {
                        shown = true;
                        // Only a listener created by showInterstitial(true) claims a reward. It
                        // always uses the location "reward" and the ad revenue. An interstitial
                        // shown in place of a rewarded ad from onRewardClick therefore grants the
                        // reward on display.
                        if (retry) {
                            RewardBridge.claimRewardWithAd("reward", maxAd.getRevenue(), true);
                        }
                        ReportRequest reportRequest = new ReportRequest();
                        Map map = buildEventParams("ad_show", "ad_show", placement.getSourceType(), placement.getId(), maxAd);
                        reportRequest.setExtendParam(map);
                        reportRequest.setTarget(placement.getTarget());
                        EventTracker.report(reportRequest);
                        logRewardShown();
                    } else {
                        // A repeat display callback for the same listener only logs. Nothing is
                        // reported twice.
                        LogUtil.log("onAdDisplayed -----> null");
                    }
                } else {
                    EventTracker.trackEvent("debug_ad_error", "Interstitial onAdDisplayed", "ad == null");
                }
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Interstitial onAdDisplayed", e.getMessage() + "");
                LogUtil.log("onAdDisplayed -----> " + e.getMessage());
            }
        }

        @Override
        public void onAdHidden(MaxAd maxAd) {
            LogUtil.log("onAdHidden -----> " + placement.getTarget().get("locationCode"));
            // No bridge notification happens on close, because any reward was already claimed on
            // display. The reload is queued for every close.
            handler.sendEmptyMessage(258);
        }

        @Override
        public void onAdLoaded(MaxAd maxAd) {
            try {
                if (loadedAds == null) {
                    loadedAds = new ConcurrentHashMap<>();
                }
                // The key comes from the target's "locationCode". getAdReadyStatus looks it up as
                // "interstitial", so the server target must carry that value for the ad to count
                // as ready.
                loadedAds.put(placement.getTarget().get("locationCode") + "", maxAd);
                LogUtil.log("onAdLoaded --> MaxInterstitial --> " + (maxAd.getRevenue() * 1000));
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.SUCCESS);
                reqestObject.setCodeId(placement.getPlacementId());
                reqestObject.setrMsg("Request Success");
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                Map map = buildEventParams("ad_request_success", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), maxAd);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Interstitial onAdLoaded", e.getMessage() + "");
            }
        }

        @Override
        public void onAdLoadFailed(String s, MaxError maxError) {
            try {
                // retry is true only when showInterstitial was called with true, as onRewardClick
                // does.
                if (retry) {
                    RewardBridge.notifyVideoAmount(0);
                }
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.FAIL);
                reqestObject.setCodeId(placement.getPlacementId());
                String msg = buildErrorMessage(maxError);
                reqestObject.setrMsg(msg);
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                Map map = buildEventParams("ad_request_success", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), null);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Interstitial onAdLoadFailed", e.getMessage() + "");
            } finally {
                // Reload after 5000 ms, whether or not the report above threw.
                handler.sendEmptyMessageDelayed(258, 5000);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
            try {
                if (retry) {
                    RewardBridge.notifyVideoAmount(0);
                }
                ReqestObject reqestObject = new ReqestObject();
                reqestObject.setAdId(placement.getId());
                reqestObject.setrType(ReportType.FAIL);
                reqestObject.setCodeId(placement.getPlacementId());
                String msg = buildErrorMessage(maxError);
                reqestObject.setrMsg(msg);
                List<ReqestObject> list = new ArrayList<>();
                list.add(reqestObject);
                ReportRequest report = new ReportRequest();
                Map map = buildEventParams("ad_error", JsonParser.toJson(list), placement.getSourceType(), placement.getId(), maxAd);
                report.setExtendParam(map);
                report.setTarget(placement.getTarget());
                EventTracker.report(report);
            } catch (Throwable e) {
                EventTracker.trackEvent("debug_ad_error", "Interstitial onAdDisplayFailed", e.getMessage() + "");
            } finally {
                // A display failure queues an immediate reload.
                handler.sendEmptyMessage(258);
            }
        }
    }

    /**
     * Reads the saved "LEVEL", default 0, and tracks it. All three listeners call this on their
     * first display.
     */
    public final void logRewardShown() {
        int level = PrefStore.getInt("LEVEL", 0);
        EventTracker.trackEvent("debug_reward_ad_show", "Level=" + level, level + "");
    }

    /**
     * failCount drops first, even when the placement is missing or the ad is not ready. For
     * example, after three reward2 loads it is 3, and three show attempts bring it back to 0.
     * Unlike showReward, this never starts a load when the ad is null or not ready.
     */
    public boolean showReward2(String locationCode) {
        failCount--;
        TopOnPlacement rewardPlacement = findPlacement(locationCode);
        if (rewardPlacement == null) {
            return false;
        }
        ReportRequest reportRequest = new ReportRequest();
        // The eventMsg joins "ad_user_show" and the location code with a full-width colon.
        Map map = buildEventParams("ext_ad_user_show", "ad_user_show" + "：" + locationCode, rewardPlacement.getSourceType(), rewardPlacement.getId(), null);
        reportRequest.setExtendParam(map);
        reportRequest.setTarget(rewardPlacement.getTarget());
        EventTracker.report(reportRequest);
        if (rewardAd2 == null) {
            rewardAd2 = new AtomicReference<>();
        }
        if (rewardAd2.get() == null) {
            EventTracker.trackEvent("debug_ad_error", "showReward_error", locationCode + ": maxRewardedAd is null");
        } else {
            if (rewardAd2.get().isReady()) {
                // retry true means a load or display failure from now on tells the bridge 0.
                rewardListener = new RewardVideoListener(rewardPlacement, true);
                rewardAd2.get().setListener(rewardListener);
                rewardAd2.get().showAd();
                return true;
            }
            ReportRequest request = new ReportRequest();
            Map reportLoadingMap = buildEventParams("ext_ad_loading", "ad_loading", rewardPlacement.getSourceType(), rewardPlacement.getId(), null);
            request.setExtendParam(reportLoadingMap);
            request.setTarget(rewardPlacement.getTarget());
            EventTracker.report(request);
        }
        return false;
    }

    /**
     * Shows the "reward" rewarded ad and returns true only when showAd was called. A null ad
     * object triggers preloadReward, and a not-ready ad queues message 257. The eventMsg suffix is
     * always "reward", whatever locationCode was passed.
     */
    public boolean showReward(String locationCode) {
        TopOnPlacement rewardPlacement = findPlacement(locationCode);
        boolean result = false;
        if (rewardPlacement == null) {
            return false;
        }
        ReportRequest report = new ReportRequest();
        Map map = buildEventParams("ext_ad_user_show", "ad_user_show" + "：reward", rewardPlacement.getSourceType(), rewardPlacement.getId(), null);
        report.setExtendParam(map);
        report.setTarget(rewardPlacement.getTarget());
        EventTracker.report(report);
        if (rewardAd == null) {
            rewardAd = new AtomicReference<>();
        }
        if (rewardAd.get() == null) {
            preloadReward();
            EventTracker.trackEvent("debug_ad_error", "showReward_error", "reward: maxRewardedAd is null");
        } else {
            if (rewardAd.get().isReady()) {
                // The preload listener is replaced with a retry listener whose startTime is now.
                // Later reports for this show therefore measure the time from the show, not from
                // the load.
                retryListener = new RetryRewardVideoListener(rewardPlacement, true);
                rewardAd.get().setListener(retryListener);
                rewardAd.get().showAd();
                result = true;
            } else {
                ReportRequest request = new ReportRequest();
                Map reportLoadingMap = buildEventParams("ext_ad_loading", "ad_loading", rewardPlacement.getSourceType(), rewardPlacement.getId(), null);
                request.setExtendParam(reportLoadingMap);
                request.setTarget(rewardPlacement.getTarget());
                EventTracker.report(request);
                handler.sendEmptyMessage(257);
                result = false;
            }
        }
        return result;
    }

    // Bundled placements first, then cached ones; falls back to requesting base info when the cache is empty
    public final void loadPlacements() {
        // The three literals are encrypted payloads in the same format as server data. They are
        // run through parsePlacement on every call. A literal that does not decode leaves its map
        // entry untouched.
        String interstitialCodeInfo = "E4RsA9deUHwFrzD7wVe3z533rnDqZwNYbA3vU7BLdIi6PKMWRUsjI6cEUmkcjUCjSKOgi7wKWvwNkqM5rKPioxw7JoDvlS9olCXLIR0edBLZGGaThGYLzx5+zoCubra19yLmFANTRGjayJx8g1KiM+fQen5RoASdtkRwVhuw5WKYHjwgENj157tbEvT2zqFzpKPuqwQNraB89g2LactrdlpXoLCJrFzQ6oqAAtT4I0NzgYwX3533+1HlmZg7vEN+p/WFxBKjT1wwicfN5cWOGmFilpowexRGCRaC4o2DgVEVNoC9c9bG9N81g2Hj3WukQghPEa1/CxCJsNYzDQSdSxaHP+dLlFY65xmVN2QcFvNSwdhHPpiV9zx8dXewOrXujBPU6CNZ6ALiipsbAImzk09B2iuBGBalmrDlTAT7fBwS5kq9dfSRr3xu4p2pm1vaJ1pFyruO4nKjSOvUgLlt6E3TJjl6+ZBUCoHuwrmkWUjsgy9aqfaNJ3At9lJll6DhxbVls2PX9+jMUTxRq9aP9ij/6mRoow7dyO4It6VVjw==";
        TopOnPlacement interstitialPlacement = parsePlacement(interstitialCodeInfo);
        String rewardCodeInfo = "xpTacPlcwzio8N2CNmDvFW2ncf//VXYg1jvWmgnTqhYcqMTLAujWmHbQ+j1vGfilRH9WYJ3+WPvPPIZ3Uk2mQ4hxdAWgBKOlZSq8MqjOjGUYZcTl8PGTG8V2uSNjfnY6/kJwmYOFisKUTnpppel5+W1lrZivwv/66uzQbd6xsL0F0/zXGPvBneZQqGZmY4ndR3ewfD/TaX67g+ZyGx3JO3a8Pwe2FgcOamm7aC0w6CUJw9cNifyNHDo5Tevx1r6LG6DcVA8K3vb96NDYkd+rfJW5uR0988tQpxtnPAFtU11vCH50W6T1qMuNzWd0c0O2T8YidSjDcgW4IViLgeQ9idDFHo3oykEWYNkPaI+HuHGk67E2hNyATWOLsr+3K6qJRYiyC+plpRSfizR/GoFBea9byUphycTO3d7csGqltOfQy/HmMs0nmabSDRxd3mY3/Hg2QHtkXXeMf+Xnu87FlEQ31ahviSx+Ii6tj3TmwlUfnQq899nrPPO8pTauTvrzSA9W/gZ/skoNdIxIuKAuZhzC7PXxSw==";
        TopOnPlacement rewardPlacement = parsePlacement(rewardCodeInfo);
        String reward2CodeInfo = "bdHNC+jRjuhds9k/i2QZ4huS9D5lQozZ50f+FKUNhaTEFVu2ztA5Ly6sptZr+1+4f3bDYnOtETtRw4+tDyAOugBfOTjWtAFae//3TG1g+Ms0re4W+XfFpFqWwDh48WwSDDcJIjijJwpKszzpfigO+DLj5H9QltspnlhGfwOFxkacIhLcqx0wDc3GC+NMipiZsle6G57jnkkmiD8LAeTAxJlxH7N4QZQikUCd5FqCeHkz6d7Rz7yR7bFPu9k0RcciPOpMEcwWWulv+fXUYEeu6zVQulz6TyYn343yP/CUMw+gD4rnKy4eQ78tg8kbLyJtPa/xz3FPQeOCSLdxlF7CrfhoGSzQazQNhkiZ427fOteFehNZ9m9r8FFu4TO9ioir/dgKs11mp1W4n/wt2avn+cXb8uL2dE1DZ1fPdnUWCbxEntIs473c0WMhifHLNshdVvRkCYQk0Wn7T9MYtE+OJCIW9Nxv5bdKY/4RaBUE6d/9BZ4vrvKdt4dFNnHa4iecBAhlvidc5V7X7caoDzmee4CmK1Bx4ZA=";
        TopOnPlacement reward2Placement = parsePlacement(reward2CodeInfo);

        if (placements == null) {
            placements = new ConcurrentHashMap<>();
        }
        if (interstitialPlacement != null) {
            LogUtil.log(interstitialPlacement.getPlacementId());
            placements.put("interstitial", interstitialPlacement);
        }

        if (rewardPlacement != null) {
            LogUtil.log(rewardPlacement.getPlacementId());
            placements.put("reward", rewardPlacement);
        }

        if (reward2Placement != null) {
            LogUtil.log(reward2Placement.getPlacementId());
            placements.put("reward2", reward2Placement);
        }

        // The cached payloads are applied after the bundled ones, so a cached placement that
        // parses overrides the bundled placement for the same code.
        String interstitialCodeInfoFromCache = PrefStore.getString("interstitial", "");
        String rewardCodeInfoFromCache = PrefStore.getString("reward", "");
        String reward2CodeInfoFromCache = PrefStore.getString("reward2", "");

        // Only the interstitial and reward caches are checked. An empty reward2 cache alone does
        // not trigger a request. When either checked cache is empty, base info is requested
        // asynchronously and all three caches are skipped for now.
        if (TextUtils.isEmpty(interstitialCodeInfoFromCache) || TextUtils.isEmpty(rewardCodeInfoFromCache)) {
            requestBaseInfo();
        } else {
            storePlacement("interstitial", interstitialCodeInfoFromCache);
            storePlacement("reward", rewardCodeInfoFromCache);
            storePlacement("reward2", reward2CodeInfoFromCache);
        }
    }

    /**
     * Synchronized on the instance, so concurrent lookups that miss do not run loadPlacements at
     * the same time. A null code is looked up as "". On a miss the method reloads placements and
     * looks again. For example, "reward2" with no bundled decode and an empty cache ends with a
     * tracked "reward2 TopOnPlacement = null" and returns null.
     */
    public synchronized TopOnPlacement findPlacement(String locationCode) {
        if (placements == null) {
            placements = new ConcurrentHashMap<>();
        }
        if (locationCode == null) {
            locationCode = "";
        }
        TopOnPlacement placement = placements.get(locationCode);
        if (placement == null) {
            // Every miss re-parses the bundled strings. When a checked cache is empty, each miss
            // also sends another base-info request.
            loadPlacements();
            placement = placements.get(locationCode);
        }
        if (placement == null) {
            EventTracker.trackEvent("debug_ad_error", locationCode, (locationCode + " TopOnPlacement = null"));
        }
        return placement;
    }
}
