/*
 * Connects the native side of a Cocos game to its backend, ad manager and event tracking, and
 * passes results back into the game's JavaScript. init and initNetwork prepare stored settings,
 * session counters and the ad manager at startup, and the fetch methods copy account and withdraw
 * data into preferences. In the reward flow, requestLevelReward asks the server for a level's
 * reward and caches the response under "reward" in cachedResponses; claimReward and
 * sendDefaultReward then read that cache to claim it. Results reach the game through evalJs, which
 * runs a JavaScript string on the Cocos GL thread. Server payloads are decrypted with CryptoHelper
 * and parsed with JsonParser before use.
 */
package ads.max.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import androidx.multidex.MultiDex;

import app.notification.CryptoHelper;
import asd_.hy.i8.util.DeviceInfo;
import app.notification.LuckyNotification;
import asd_.hy.i8.util.LogUtil;
import asd_.hy.i8.util.HashUtil;
import asd_.hy.i8.util.JsonParser;
import asd_.hy.i8.util.LocaleHelper;
import asd_.hy.i8.util.PrefStore;
import asd_.hy.i8.net.ApiObserver;

import com.adjust.sdk.AdjustAttribution;
import com.blankj.utilcode.util.ToastUtils;
import com.galdanix.lucky.star.entity.other.DefaultConfigBean;
import com.galdanix.lucky.star.entity.req.AttributionRequest;
import com.galdanix.lucky.star.entity.req.BaseRequest;
import com.galdanix.lucky.star.entity.req.ParamRequest;
import com.galdanix.lucky.star.entity.req.ProfitRequest;
import com.galdanix.lucky.star.entity.req.ZeusEvent;
import com.galdanix.lucky.star.entity.resp.AccountResponse;
import com.galdanix.lucky.star.entity.resp.ParamResponse;
import com.galdanix.lucky.star.entity.resp.ProfitResponse;
import com.galdanix.lucky.star.entity.resp.RewardResponse;
import com.galdanix.lucky.star.entity.resp.WithdrawResponse;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * RewardBridge.java
 *
 * <p>This class is responsible for providing callback to cocos
 * when reward ads are loaded, when there is a video callback,
 * when there is an event that needs to be reported</p>
 */
public class RewardBridge {

    /**
     * Stores the default config and resets per-launch state. Every step sits in one try that
     * swallows any Throwable, so a failure skips the remaining setup steps but not the finally
     * block.
     */
    public static void init(Application application,DefaultConfigBean defaultConfigBean){
        try {
            UserPrefs.setChannel(defaultConfigBean.getChannel());
            UserPrefs.setAppCode(defaultConfigBean.getAppCode());
            UserPrefs.setAppVersionCode(defaultConfigBean.getAppVersionCode());
            UserPrefs.setAppVersionName(defaultConfigBean.getAppVersionName());
            PrefStore.putString("APP_NAME",defaultConfigBean.getAppName());
            PrefStore.putBoolean("DEBUG_MODE",defaultConfigBean.isDebug());
            PrefStore.putString("currency", application.getResources().getString(2131886228));
            LogUtil.getInstance().setEnabled(false);
            LogUtil.getInstance().setTag("GameManager");
            LogUtil.getInstance().setLevel(Log.DEBUG);
            LogUtil.getInstance().setMode(1);
            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
            // A new session id on each init, so events from this launch are grouped apart from
            // earlier launches.
            UserPrefs.resetSessionId();
            UserPrefs.incrementOpenTimes();
            LuckyNotification.getInstance().updateNotification();
        } catch (Throwable throwable) {
        } finally {
            // The finally block runs even when setup fails, so the session start is always logged
            // and the first-open time is always recorded.
            EventTracker.logSessionStart();
            // Written only while the stored value is still 0, so it keeps the very first launch
            // time; checkActiveUser measures its time window from it.
            if(PrefStore.getLong("FIRST_OPEN_MILLIS", 0) == 0){
                PrefStore.putLong("FIRST_OPEN_MILLIS", System.currentTimeMillis());
            }
        }
    }
    /**
     * Install multidex
     *
     * @param application Application context to initialize
     */
    public static void installMultiDex(Application application) {
        MultiDex.install(application);
    }

    /**
     * Prepares the user id and network type, then initializes the ad manager
     *
     * @param application Context to initialize with
     */
    public static void initNetwork(Context application) {
        try {
            // Device info is saved only when no user id exists yet, so an existing id is kept
            // across launches.
            if (TextUtils.isEmpty(UserPrefs.getUserId())) {
                UserPrefs.saveDeviceInfo();
            }
            PrefStore.putString("network", DeviceInfo.getNetworkType(application));
        }catch (Throwable throwable){}
        // Outside the try, so the ad manager is initialized even if the user id or network step
        // throws.
        MaxAdManager.getInstance().init(application);
    }

     /**
      * Builds the shared fields for a request. requestTime and requestId are created once and used
      * both as map values and as inputs to signRequest, so the sign matches the values sent with
      * it.
      */
     public static Map<String, Object> buildCommonParams() {
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("appCode", UserPrefs.getProductName());
        long requestTime = System.currentTimeMillis();
        commonParams.put("requestTime", requestTime);
        String requestId = UUID.randomUUID().toString();
        commonParams.put("requestId", requestId);
        commonParams.put("userId", UserPrefs.getUserId());
        commonParams.put("secret", signRequest(requestTime, requestId));
        commonParams.put("country", UserPrefs.getCountry());
        commonParams.put("chour", DeviceInfo.getHourOfDay());
        commonParams.put("timeZone", UserPrefs.getTimeZone());
        commonParams.put("sessionId", UserPrefs.getSessionId());
        commonParams.put("language", Locale.getDefault().getLanguage());
        return commonParams;
    }

    /**
     * 生成请求的sign
     *
     * @param requestTime 请求时间
     * @param requestId   请求ID
     * @return 返回sign，失败时返回空字符串
     */
    public static String signRequest(long requestTime, String requestId) {

        String sign = "";
        try {
            StringBuilder signBuilder = new StringBuilder();

            // The user id is optional in the sign; an empty id adds nothing, so the string begins
            // with the product name.
            String userId = UserPrefs.getUserId();
            if (!TextUtils.isEmpty(userId)) {
                signBuilder.append(userId);
            }
            // Example: user "u1", product "app", time 1000, id "ab-c" gives "u1app1000ab-c",
            // uppercased to "U1APP1000AB-C" before hashing.
            signBuilder.append(UserPrefs.getProductName()).append(requestTime).append(requestId);
            String signData = signBuilder.toString().toUpperCase();
            sign = HashUtil.hash(signData);
        } catch (Exception e) {
        }

        // Stays "" when any step throws, so callers get an empty sign rather than an exception.
        return sign;
    }

    /**
     * Fetch withdrawal information
     */
    public static void fetchWithdrawInfo() {
        BaseRequest fundsRequest = new ParamRequest();
        fundsRequest.setM("J_WDI");
        ApiClient.sendSimpleRequest(fundsRequest, new ApiObserver<ParamResponse>() {
            @Override
            public void onNext(ParamResponse paramResponse) {

                // The response data is encrypted; it is decrypted here only to read the balance
                // and level.
                String realData = CryptoHelper.decrypt(paramResponse.getData());
                WithdrawResponse withdrawResponse = JsonParser.fromJson(realData, WithdrawResponse.class);
                UserPrefs.setBalance(String.valueOf(withdrawResponse.getAccountDollar()));

                UserPrefs.setUserLevel(withdrawResponse.getLevel());
                // Stores the still-encrypted payload, which getMaxRewardAmount decrypts again
                // later.
                PrefStore.putString("WITHDRAW_PAGE", paramResponse.getData());
                LogUtil.log(realData);
            }
        });
    }

    /**
     * Refreshes only the stored balance from the account response; any decrypt or parse error is
     * swallowed and the old balance stays.
     */
    public static void fetchAccountInfo() {
        BaseRequest fundsRequest = new ParamRequest();
        fundsRequest.setM("J_ACI");
        ApiClient.sendSimpleRequest(fundsRequest, new ApiObserver<ParamResponse>() {
            @Override
            public void onNext(ParamResponse paramResponse) {
                try {
                    LogUtil.log(CryptoHelper.decrypt(paramResponse.getData()));
                    UserPrefs.setBalance(String.valueOf(JsonParser.fromJson(CryptoHelper.decrypt(paramResponse.getData()), AccountResponse.class).getAccountDollar()));
                }catch (Throwable throwable){

                }
            }
        });
    }

    /**
     * Get user balance information
     */
    public static void refreshAll() {
        // Sends three separate requests; their responses arrive independently and in no fixed
        // order.
        MaxAdManager.getInstance().requestBaseInfo();
        fetchAccountInfo();
        fetchWithdrawInfo();
    }


    /**
     * Increments the local level and requests the reward for it,
     * then passes the result to the game
     */
    public static void requestLevelReward(int slot) {
        // The level is raised and saved before the request, so it stays raised even when the
        // request fails.
        final int level = PrefStore.getInt("LEVEL", 0) + 1;

        PrefStore.putInt("LEVEL", level);
        BaseRequest profitRequest = new ParamRequest();
        profitRequest.setM("J_PP");

        ApiClient.sendRequest(profitRequest, new ApiObserver<ParamResponse>() {
            @Override
            public void onNext(ParamResponse paramResponse) {
                String realData = CryptoHelper.decrypt(paramResponse.getData());
                LogUtil.log(realData);
                ProfitResponse profitResponse = JsonParser.fromJson(realData, ProfitResponse.class);
                try{
                    // isNew == 1 marks a first-time reward; such responses get the "first" event
                    // here and skip the later "debug_reward_show" event.
                    if(profitResponse.getIsNew()==1){
                        EventTracker.trackEvent("debug_reward_show_first",
                                "Level="+level+",Prize="+profitResponse.getRewardDollar(),
                                String.valueOf(level));
                    }
                }catch (Throwable throwable){
                }
                // Recreates the cache if it was set to null, so the put below has a map to write
                // to.
                if (getCachedResponses() == null) {
                    setCachedResponses(new ConcurrentHashMap<>());
                }
                getCachedResponses().put("reward", profitResponse);
                int showAd = profitResponse.getShowAdv();
                // With no ad to show and not a new player, the reward is claimed at once through
                // claimRewardNoAd; that path sends no video callback to the game.
                if(showAd==0&&profitResponse.getIsNew()==0){
                    RewardBridge.claimRewardNoAd("reward",0d);
                }
                try {
                    // Passes reward, new-player flag and show-ad flag to the game as a JSON string
                    // inside the callback call.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("reward", profitResponse.getRewardDollar());
                    jsonObject.put("isnewplayer", profitResponse.getIsNew());
                    jsonObject.put("showad", profitResponse.getShowAdv());
                    String evalString = "JstSDK.delegate.getMergeRewardAmountCallBack('" + jsonObject.toString() + "')";
                    evalJs(evalString);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // If the JSON cannot be built, the game still gets its callback, only without
                    // arguments.
                    RewardBridge.notifyMergeRewardCallback();
                }

                ZeusEvent zeusEvent = new ZeusEvent();
                zeusEvent.setEvent("ext_pass");
                zeusEvent.setMoney(String.valueOf(profitResponse.getRewardDollar()));
                EventTracker.trackZeusEvent(zeusEvent);
                // Non-new players get the show event here, carrying the show-ad flag.
                if(profitResponse.getIsNew()!=1){
                    EventTracker.trackEvent("debug_reward_show",
                            "Level="+level+",Prize="+profitResponse.getRewardDollar(),
                            "ShowAd="+profitResponse.getShowAdv());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the pass event is still sent, with "unknown" as the money value, and
                // the game gets the empty callback.
                ZeusEvent zeusEvent = new ZeusEvent();
                zeusEvent.setEvent("ext_pass");
                zeusEvent.setMoney("unknown");
                EventTracker.trackZeusEvent(zeusEvent);
                EventTracker.trackEvent("debug_reward_show", "Level=" + level, throwable.getMessage());
                notifyMergeRewardCallback();
            }
        },true);

    }

    /**
     * Claims the cached reward of a placement
     *
     * @param mergeValue     ecpm value sent with the claim
     */
    public static void claimReward(String placement, double mergeValue, boolean abTest,final boolean isShowAD) {
        try {
            // Does nothing unless a response is cached for this placement; the entry is read, not
            // removed.
            if (cachedResponses != null && cachedResponses.containsKey(placement)) {
                ProfitResponse rewardCacheResponse = cachedResponses.get(placement);

                Map<String, Object> profitParams = new HashMap<>();
                profitParams.put("biztype", "answer");
                // mergeValue is sent as ecpm; the tracking event below reports it times 1000, so
                // 0.0025 shows as 2.5.
                profitParams.put("ecpm", mergeValue);
                String allPrice = "";
                if (rewardCacheResponse != null) {
                    profitParams.put("extData", rewardCacheResponse.getExtData());
                    allPrice = "" + rewardCacheResponse.getRewardDollar();
                }

                EventTracker.trackEvent("debug_reward_get",
                        "Level=" + PrefStore.getInt("LEVEL", 0) + ",Prize=" + allPrice,
                        "ecpm=" + mergeValue * 1000);

                ProfitRequest profitRequest = new ProfitRequest();
                profitRequest.setM("J_PR");
                profitRequest.setData(profitParams);
                ApiClient.sendRequest(profitRequest, new ApiObserver<ParamResponse>() {
                    @Override
                    public void onNext(ParamResponse paramResponse) {
                        String realData = CryptoHelper.decrypt(paramResponse.getData());
                        LogUtil.log(realData);
                        RewardResponse rewardResponse = JsonParser.fromJson(realData, RewardResponse.class);
                        UserPrefs.setBalance(rewardResponse.getAccountDollar());
                        // Only ad-driven claims notify the game; claimRewardNoAd passes false and
                        // gets no callback on success.
                        if (isShowAD) {
                            String showText = rewardResponse.getRewardDollar();
                            // With abTest the game receives a random rate from randomRate,
                            // otherwise "0".
                            if (abTest) {
                                notifyVideoShown(showText, randomRate());
                            } else {
                                notifyVideoShown(showText, "0");
                            }
                        }
                        ZeusEvent zeusEvent = new ZeusEvent();
                        zeusEvent.setEvent("ext_bonus");
                        zeusEvent.setMoney(rewardResponse.getRewardDollar());
                        EventTracker.trackZeusEvent(zeusEvent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the game gets a video callback with amount 0 and no ecpm
                        // field.
                        notifyVideoAmount(0);
                    }
                }, true);
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Formats the stored balance with two decimals. An unparsable balance counts as 0, giving
     * "0.00".
     */
    public static String formatRewardText() {
        String balance = UserPrefs.getBalance();
        double balanceValue = 0d;
        try {
            balanceValue = Double.parseDouble(balance);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String country = PrefStore.getString("country", "");
        String rewardText;
        // For country "id" the value is shown in thousands: 12345.6 becomes "12.35k".
        if (country.equalsIgnoreCase("id")) {
            rewardText = String.format("%.2f", balanceValue / 1000) + "k";
        } else {
            rewardText = String.format("%.2f", balanceValue);
        }
        // String.format uses the default locale, which may write a decimal comma; this turns it
        // into a dot.
        return rewardText.replace(",", ".");
    }

    /**
     * 生成1.0到1.5之间的随机汇率
     */
    public static String randomRate() {
        // Math.random() is in [0, 1), so rate starts in [1.0, 2.0); values above 1.5 drop by 0.5,
        // giving a final range of 1.0 to 1.5. Example: 1.73 becomes 1.23.
        double rate = Math.random() + 1.0;
        if (rate > 1.5) {
            rate = rate - 0.5;
        }
        return String.format("%.2f", rate).replace(",", ".");
    }

    /**
     * Java's Locale reports Indonesian as "in", which is why that code is checked.
     */
    public static String getSupportedLanguage() {
        Locale locale = LocaleHelper.getLocale();
        String language = locale.getLanguage();
        LogUtil.log(language);

        /*
         * Besides English only Indonesian, Portuguese and Urdu are supported,
         * any other language falls back to English
         */
        if (!language.equalsIgnoreCase("in") &&
                !language.equalsIgnoreCase("pt") &&
                !language.equalsIgnoreCase("ur")) {
            language = "en";
        }
        return language;
    }

    public static void reportInternetPopup() {
        // The lock makes reading and resetting the counters one step for concurrent callers of
        // this method, so no count is reported twice.
        synchronized (RewardBridge.class) {
            int showCount = UserPrefs.getNetErrorCountShow();
            int clickCount = UserPrefs.getNetErrorCountClick();
            // Counters are reset before the events are sent, and nothing is sent when there were
            // no shows.
            if (showCount > 0) {
                UserPrefs.setNetErrorCountShow(0);
                UserPrefs.setNetErrorCountClick(0);
                EventTracker.trackEvent("Internet_Popup_Show", "" + showCount, "");
                EventTracker.trackEvent("Internet_Popup_Click", "" + clickCount, "");
            }
        }
    }

    /**
     * Sends the attribution once per install: the flag is set only in onNext, so a failed request
     * is tried again on a later call.
     */
    public static void reportAttribution(AdjustAttribution attribution) {
        try {
            if(attribution!=null
                    && !PrefStore.getBoolean("AdjustAttribution",false)){
                AttributionRequest request = new AttributionRequest();
                request.setM("J");
                request.setFbInstallReferrer(attribution.fbInstallReferrer);
                request.setAdgroup(attribution.adgroup);
                request.setAdid(attribution.adid);
                request.setCampaign(attribution.campaign);
                request.setClickLabel(attribution.clickLabel);
                // costAmount may be NaN when no cost is known; 0.0 is sent instead.
                if(Double.isNaN(attribution.costAmount)){
                    request.setCostAmount(0.0);
                }else{
                    request.setCostAmount(attribution.costAmount);
                }
                request.setCostCurrency(attribution.costCurrency);
                request.setCostType(attribution.costType);
                request.setCreative(attribution.creative);
                request.setEvent("app_home");
                request.setNetwork(attribution.network);
                request.setTrackerName(attribution.trackerName);
                request.setTrackerToken(attribution.trackerToken);
                request.setDeepLinkUrl("");
                request.setGgClickTime("");
                // Ad channel and group are stored before the request, so they are kept even if it
                // fails.
                UserPrefs.setAdChannel(attribution.network);
                UserPrefs.setAdGroupId(attribution.adgroup);
                ApiClient.sendSimpleRequest(request, new ApiObserver<String>() {
                    @Override
                    public void onNext(String s) {
                        // Marks the report as done and refreshes base info from the ad manager.
                        PrefStore.putBoolean("AdjustAttribution",true);
                        MaxAdManager.getInstance().requestBaseInfo();
                        EventTracker.trackEvent("debug_adjust_report"
                                ,JsonParser.toJson(request)
                                ,s);
                    }
                });
            }
        }catch (Throwable throwable){}
    }

    /**
     * Only destroys the ad manager instance.
     */
    public static void loadLevelInfo() {
        MaxAdManager.getInstance().destroy();
    }

    /**
     * Runs the js statement on the Cocos GL thread
     *
     * @param string js statement
     */
    public static void evalJs(final String string){
        // Cocos2dxJavascriptJavaBridge.evalString must run on the GL thread, so the string is
        // posted there; errors on that thread are only logged.
        try {
            LogUtil.log("evalStringToCocos=" + string);
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                   try {
                       Cocos2dxJavascriptJavaBridge.evalString(string);
                   }catch (Throwable throwable){
                       LogUtil.log("evalStringToCocos=" + throwable.getMessage());
                   }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls the game's merge reward callback without a result
     */
    public static void notifyMergeRewardCallback() {
        try {
            String string = "JstSDK.delegate.getMergeRewardAmountCallBack()";
            evalJs(string);
        } catch (Throwable e) {

        }
    }

    /**
     * Passes the video reward amount to the game
     */
    public static void notifyVideoAmount(Object amount) {
        // The amount is wrapped in JSON and passed to the game as a single-quoted string argument.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("amount", amount);
            String string = "JstSDK.delegate.showVideoCallBack('" + jsonObject.toString() + "')";
            evalJs(string);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Claims the cached "reward" placement without an ecpm value
     */
    public static void sendDefaultReward() {
        // Unlike claimReward, this always sends a claim, even with nothing cached; extData is then
        // "".
        if(cachedResponses == null){
            cachedResponses = new ConcurrentHashMap<>();
        }
        Map<String, Object> profitParams = new HashMap<>();
        profitParams.put("biztype", "answer");
        // ecpm is sent as an empty string, not a number.
        profitParams.put("ecpm", "");
        ProfitResponse rewardCacheResponse = cachedResponses.get("reward");
        if (rewardCacheResponse != null) {
            profitParams.put("extData", rewardCacheResponse.getExtData());
        } else {
            profitParams.put("extData", "");
        }
        ProfitRequest profitRequest = new ProfitRequest();
        profitRequest.setM("J_PR");
        profitRequest.setData(profitParams);
        ApiClient.sendRequest(profitRequest, new ApiObserver<ParamResponse>() {
            @Override
            public void onNext(ParamResponse paramResponse) {
                String realData = CryptoHelper.decrypt(paramResponse.getData());
                LogUtil.log(realData);
                RewardResponse rewardResponse = JsonParser.fromJson(realData, RewardResponse.class);
                UserPrefs.setBalance(rewardResponse.getAccountDollar());
                // The game is always told the amount with ecpm "0", so no random rate is applied
                // here.
                notifyVideoShown(rewardResponse.getRewardDollar()+"", "0");
                ZeusEvent zeusEvent = new ZeusEvent();
                zeusEvent.setEvent("ext_bonus");
                zeusEvent.setMoney(rewardResponse.getRewardDollar());
                EventTracker.trackZeusEvent(zeusEvent);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.log(throwable.getMessage());
                // On failure the game is told amount "0", so it still gets a callback.
                RewardBridge.notifyVideoShown("0","0");
            }
        },true);

    }

    /**
     * Passes the video reward amount and the ecpm value to the game
     */
    public static void notifyVideoShown(Object amount, String ecpm) {
        // Same callback as notifyVideoAmount, with an extra ecpm field; example result:
        // {"ecpm":"0","amount":"0.5"}.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ecpm", ecpm);
            jsonObject.put("amount", amount);
            String string = "JstSDK.delegate.showVideoCallBack('" + jsonObject + "')";
            evalJs(string);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /*
     * Check if it is an activated user (has reached the ecpm milestone within 5 hours after first open)
     */
    public static void checkActiveUser(double ecpm) {
        try {
            // Once the done flag is true, no further checks run.
            boolean active = PrefStore.getBoolean("ACTIVE_USER_DONE", false);
            if (active) {
                return;
            }
            long firstOpenMillis = PrefStore.getLong("FIRST_OPEN_MILLIS", 0L);
            //计算激活时间差值
            long offset = (System.currentTimeMillis() - firstOpenMillis) / (60 * 1000);
            // offset is in minutes, so 300 is the five-hour window. If the first-open time is
            // still 0, offset is huge and the check is skipped.
            if (offset <= 300) {
                double activeEcpm = ecpm * 1000;
                // Threshold defaults to 1.0. Example: ecpm 0.0012 gives 1.2, which passes, and the
                // Adjust SDK is started.
                double activeEcpmValue = PrefStore.getFloat("ACTIVE_USER_ECPM_VALUE", 1.0F);
                if (activeEcpm >= activeEcpmValue) {
                    AdjustHelper.getInstance().init(ActivityTracker.getApplication());
                    UserPrefs.setEnAdjust(true);
                    EventTracker.trackEvent("debug_adjust_init_start",
                            "activeEcpm=" + activeEcpm + ",ruleEcpm=" + activeEcpmValue,
                            "gap=" + offset);
                }
            }
        } catch (Throwable throwable) {
        }
    }


    /**
     * Drops every non-digit character: "$1,000" becomes "1000" and "abc" becomes "".
     */
    public static String digitsOnly(String input) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(input);
        String number = matcher.replaceAll(""); // 将非数字字符替换为""
        return number.trim();
    }

    /**
     * Returns the smallest withdraw amount still above the balance, as an integer goal for the
     * game. Default is 2000; for country "ID" amounts are in thousands and 1 is added.
     */
    public static int getMaxRewardAmount() {

        LogUtil.log("getMaxValueReward ");

        int value = 2000;
        String withdrawPage = PrefStore.getString("WITHDRAW_PAGE", "");
        String country = PrefStore.getString("country", "en");
        if (!TextUtils.isEmpty(withdrawPage)) {
            String realData = CryptoHelper.decrypt(withdrawPage);
            WithdrawResponse withdrawResponse = JsonParser.fromJson(realData, WithdrawResponse.class);
            // Returns 2000 without the ID adjustment when the withdraw data has no amounts.
            if (withdrawResponse.getAmounts() == null || withdrawResponse.getAmounts().isEmpty()) {
                return value;
            }
            // smallest positive gap between a withdraw amount and the balance
            double smallestGap = Integer.MAX_VALUE;
            double balanceValue = 0d;
            // Reset to a parsed amount on each loop step; only used as the value of an entry whose
            // parse fails.
            int currentAmount = 2000;
            try {
                String balance = PrefStore.getString("BALANCE","0.00");
                balanceValue = Double.parseDouble(balance);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            for (WithdrawResponse.Amount amount : withdrawResponse.getAmounts()) {
                try {
                    // Example: amounts "$5", "$10", "$20" and balance 7.5 give diffs -2.5, 2.5 and
                    // 12.5; only 2.5 is positive and smallest, so 10 is chosen.
                    currentAmount = Integer.parseInt(digitsOnly(amount.getAmount()));
                    if (country.equalsIgnoreCase("ID")) {
                        currentAmount = currentAmount * 1000;
                    }
                } catch (Throwable e) {
                    // An unparsable amount takes the current best value, so it cannot beat it with
                    // a smaller gap.
                    currentAmount = value;
                    e.printStackTrace();
                }
                // Amounts at or below the balance are skipped; if all are, value stays 2000.
                double diff = currentAmount - balanceValue;
                if (diff > 0 && smallestGap > diff) {
                    smallestGap = diff;
                    value = currentAmount;
                }
            }
        }
        // Example for "ID": amount "50" becomes 50000, and the result is 50001.
        if(country.equalsIgnoreCase("ID")){
            value = value+1;
        }
        return value;
    }


    /**
     * Maps a placement name to its last profit response; requestLevelReward writes "reward",
     * claimReward and sendDefaultReward read it.
     */
    public static ConcurrentHashMap<String, ProfitResponse> cachedResponses = new ConcurrentHashMap<>();

    /**
     * Raw-typed access to the same map; setCachedResponses replaces it and returns the new map.
     */
    public static ConcurrentHashMap getCachedResponses() {
        return cachedResponses;
    }

    public static ConcurrentHashMap setCachedResponses(ConcurrentHashMap map) {
        cachedResponses = map;
        return map;
    }

    /**
     * Holds only the app code.
     */
    public static Map<String, String> buildAppParams() {
        Map<String, String> appParams = new WeakHashMap<>();
        appParams.put("appCode", UserPrefs.getProductName());
        LogUtil.log(UserPrefs.getProductName());
        return appParams;
    }


    /**
     * Claims without showing the game a video callback and without a random rate.
     */
    public static void claimRewardNoAd(String placement, double mergeValue){
        claimReward(placement, mergeValue, false, false);
    }

    /**
     * Claims and notifies the game with the reward amount, using a random rate when abTest is set.
     */
    public static void claimRewardWithAd(String placement, double mergeValue,boolean abTest){
        claimReward(placement, mergeValue, abTest, true);
    }


}
