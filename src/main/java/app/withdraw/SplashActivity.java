/*
 * Runs the app's launch sequence and ends by opening MainActivity. init() either skips to config
 * loading for a known user, or registers the device first. Registration starts from a cached ad
 * ID, from the ID-read callback, or from a 3-second timeout, whichever comes first. Every step
 * hands off to the next by posting a message to a main-looper Handler. The shared state counter
 * guards init, register and load against running twice. A failed registration or config request
 * shows a retry window, and retrying resets state and starts init() again.
 */
package app.withdraw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import asd_.hy.i8.util.LogUtil;
import asd_.hy.i8.util.JsonParser;
import asd_.hy.i8.util.PrefStore;
import ads.max.manager.ApiClient;
import ads.max.manager.EventTracker;
import ads.max.manager.RewardBridge;
import ads.max.manager.UserPrefs;
import asd_.hy.i8.net.ApiObserver;
import app.notification.CryptoHelper;
import asd_.hy.i8.util.DeviceUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.android.game.MainActivity;
import com.galdanix.lucky.star.entity.req.BaseRequest;
import com.galdanix.lucky.star.entity.req.DeviceRequest;
import com.galdanix.lucky.star.entity.req.ParamRequest;
import com.galdanix.lucky.star.entity.resp.DataResponse;
import com.galdanix.lucky.star.entity.resp.LoadResponse;
import com.galdanix.lucky.star.entity.resp.ParamResponse;
import com.galdanix.lucky.star.window.NetErrorWindow;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 开屏页
 */
public class SplashActivity extends BaseActivity {
    private final int MSG_LOAD = 256;
    private final int MSG_GET_GID_FAIL = 257;
    private final int MSG_GO_MAIN_APP = 258;
    private final int MSG_REGISTER_REQ = 259;
    private final int MSG_GET_GID_TIMEOUT = 260;
    /**
     * Marks the current phase: -1 idle or after a retry, 0 init running, 1 register sent, 2 config
     * load sent. Each guard only rejects a repeat of its own phase.
     */
    public final AtomicInteger state = new AtomicInteger(-1);

    /**
     * Network and ID-read callbacks only post messages here, so every phase change and screen
     * action runs in order on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD:
                    // 避免重复请求
                    if (state.get() == 2) return;
                    // State becomes 2 before the request is sent, so a second MSG_LOAD queued
                    // before the reply is ignored.
                    state.set(2);

                    RewardBridge.refreshAll();
                    fetchConfig();
                    EventTracker.trackLoadStart();
                    break;
                case MSG_GET_GID_FAIL:
                    showNetErrorWindow();
                    break;
                case MSG_GO_MAIN_APP:
                    openMainApp();
                    break;
                case MSG_REGISTER_REQ:
                    // Whichever path reaches this point first, the ID callback or the timeout,
                    // cancels the pending timeout and any queued duplicate register message.
                    handler.removeMessages(MSG_GET_GID_TIMEOUT);
                    handler.removeMessages(MSG_REGISTER_REQ);
                    // 防止触发2次
                    if (state.get() == 1) return;
                    state.set(1);
                    register();
                    break;
                case MSG_GET_GID_TIMEOUT:
                    // Registers without waiting any longer for the ad ID; the state check in
                    // MSG_REGISTER_REQ drops the late callback if register is still pending.
                    handler.sendEmptyMessage(MSG_REGISTER_REQ);
                    break;
                default:
                    break;
            }
        }
    };

    public final void showNetErrorWindow() {
        UserPrefs.incrementNetErrorCountShow();
        NetErrorWindow.show(new NetErrorWindow.RetryListener() {
            @Override
            public void onRetry() {
                UserPrefs.incrementNetErrorCountClick();
                NetErrorWindow.hide();
                // The state must be set back to -1, or init() would see 0 and return without doing
                // anything.
                state.set(-1);
                init();
            }
        });
    }

    public final void register() {
        EventTracker.trackEvent("register", "register_req", "");
        DeviceRequest deviceRequest = new DeviceRequest();
        // The secret is signed from the request's own time and ID, so those values must already be
        // set when the request is built.
        deviceRequest.setSecret(RewardBridge.signRequest(deviceRequest.getRequestTime(), deviceRequest.getRequestId()));
        ApiClient.request(deviceRequest, new ApiObserver<ParamResponse>() {
            @Override
            public void onNext(ParamResponse responseEntity) {
                String plainText = CryptoHelper.decrypt(responseEntity.getData());
                LogUtil.log(plainText);

                // The response data is decrypted before parsing; user ID and registration time are
                // saved before loading is triggered.
                DataResponse dataResponse = JsonParser.fromJson(plainText, DataResponse.class);
                UserPrefs.setUserId(dataResponse.getUserId());
                UserPrefs.initCurrencyUnit();
                UserPrefs.saveRegTime(dataResponse.getRegisterTime());

                // ecpm price rule
                try {
                    // Only the first response parameter is checked. For example, key "ad_cpm_min"
                    // with value "1.5" stores 1.5f under ACTIVE_USER_ECPM_VALUE; any other key
                    // stores nothing.
                    String pricePoint = dataResponse.getRules().getResponseParams().get(0).getKey();
                    if (pricePoint.equals("ad_cpm_min")) {
                        float pricePointValue = Float.valueOf(dataResponse.getRules().getResponseParams().get(0).getValue());
                        PrefStore.putFloat("ACTIVE_USER_ECPM_VALUE", pricePointValue);
                        EventTracker.trackEvent("priceRule", "key=" + pricePoint, "value=" + pricePointValue);
                    }
                } catch (Throwable e) {
                    // A missing rule list, an empty list or a value that is not a number is only
                    // logged, so registration still goes on to MSG_LOAD.
                    LogUtil.log(e.getMessage());
                }

                handler.sendEmptyMessage(MSG_LOAD);
                EventTracker.trackEvent("register", "register_success", "");
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.getMessage());
                handler.sendEmptyMessage(MSG_GET_GID_FAIL);
                EventTracker.trackEvent("register", "register_fail", e.getMessage());
            }
        });
    }

    public final void fetchConfig() {
        BaseRequest request = new ParamRequest();
        request.setM("J_L");
        ApiClient.request(request, new ApiObserver<ParamResponse>() {
            @Override
            public void onNext(ParamResponse responseEntity) {
                // The response is decrypted once to parse and again to log; isAudit and mergeNum
                // are read from the conf section.
                LoadResponse loadResponse = JsonParser.fromJson(CryptoHelper.decrypt(responseEntity.getData()), LoadResponse.class);

                // 输出明文内容
                LogUtil.log(CryptoHelper.decrypt(responseEntity.getData()));

                UserPrefs.setAudit(loadResponse.getConf().isAudit());
                PrefStore.putInt("mergeNum", loadResponse.getConf().getMergeNum());
                // Opening the main screen happens only after both config values are stored.
                handler.sendEmptyMessage(MSG_GO_MAIN_APP);
                EventTracker.trackEvent("login", "login_success", "");
            }

            @Override
            public void onError(Throwable e) {
                handler.sendEmptyMessage(MSG_GET_GID_FAIL);
                EventTracker.trackEvent("login", "login_fail", e.getMessage());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the launch just brings an existing task to the front, this extra splash instance
        // closes at once without running init().
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (getIntent().getBooleanExtra("NoticeLaunch", false)) {
            EventTracker.trackEvent("open", "open_notice", "isFinishActivitiesOptionEnabled=" + DeviceUtils.isAlwaysFinishActivities(getApplication()));
        } else {
            EventTracker.trackEvent("open", "open_normal", "isFinishActivitiesOptionEnabled=" + DeviceUtils.isAlwaysFinishActivities(getApplication()));
        }
        init();
    }

    public final void openMainApp() {
        EventTracker.trackEvent("debug_main_app_open", "", "");
        Intent intent = new Intent(this, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK together with finish() leaves the splash screen out of the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithSafeDk(this, intent);
        finish();
    }

    public final void init() {
        // 避免重复init
        if (state.get() == 0) return;
        state.set(0);

        LogUtil.log("init");
        RewardBridge.initNetwork(this);

        // An empty stored user ID means the device has not registered yet.
        if (TextUtils.isEmpty(UserPrefs.getUserId())) {
            // 第一次去get gid
            String gid = PrefStore.getString("GID", "");
            LogUtil.log("googleAdId=" + gid);
            if (!TextUtils.isEmpty(gid)) {
                // A cached ad ID skips the asynchronous read and the 3-second timeout.
                handler.sendEmptyMessage(MSG_REGISTER_REQ);
                return;
            }

            // 异步获取gid, 获取后执行注册请求
            Adjust.getGoogleAdId(this, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(final String googleAdId) {
                    PrefStore.putString("GID", googleAdId);
                    handler.sendEmptyMessage(MSG_REGISTER_REQ);
                }
            });

            // 超时3s执行注册请求
            handler.sendEmptyMessageDelayed(MSG_GET_GID_TIMEOUT, 3_000L);
        } else {
            LogUtil.log("MSG_LOAD=");
            handler.sendEmptyMessage(MSG_LOAD);
        }
    }

    /**
     * A null intent returns without starting anything; otherwise the intent is passed to the
     * ad-click check before startActivity.
     */
    public static void startActivityWithSafeDk(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.applovin");
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        // 开屏页布局资源
        return 2131558429;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is passed to the touch detector first, and the result of normal dispatch is
        // returned unchanged.
        DetectTouchUtils.activityOnTouch("com.applovin", event);
        return super.dispatchTouchEvent(event);
    }
}
