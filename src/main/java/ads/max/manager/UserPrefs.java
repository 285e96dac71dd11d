/*
 * Wraps PrefStore in static methods that fix the key and default for user, session, ad source,
 * device, registration, error-count, version, channel, audit, Adjust and currency values. Most
 * getters return a fixed default when a key is absent. setUserId, setAdGroupId and setAdChannel
 * skip null or empty input, so a stored value is not blanked. saveDeviceInfo writes a device
 * snapshot gathered from DeviceInfo, LocaleHelper and RomInfo. getCountry, getTimeZone and
 * initCurrencyUnit read values stored there, so it must run before them to get real values.
 */
package ads.max.manager;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import asd_.hy.i8.util.DeviceInfo;

import asd_.hy.i8.util.DateUtil;
import asd_.hy.i8.util.LocaleHelper;
import asd_.hy.i8.util.PrefStore;
import asd_.hy.i8.util.RomInfo;

import java.util.UUID;

/**
 * 用户偏好设置管理
 * 封装与用户状态、余额、设备信息等相关的 PrefStore 操作
 */
public class UserPrefs {

    // ========== 用户信息 ==========

    @NonNull
    public static String getUserId() {
        // An empty string means no id has been stored yet, because setUserId never stores an empty
        // one.
        return PrefStore.getString("USER_ID", "");
    }

    public static void setUserId(@Nullable String id) {
        if (!TextUtils.isEmpty(id)) {
            PrefStore.putString("USER_ID", id);
        }
    }

    @NonNull
    public static String getBalance() {
        // The balance is kept as text and reads "0.00" until it is set. Writes get no format
        // check.
        return PrefStore.getString("BALANCE", "0.00");
    }

    public static void setBalance(@NonNull String balance) {
        PrefStore.putString("BALANCE", balance);
    }

    public static int getUserLevel() {
        return PrefStore.getInt("USER_LEVEL", 0);
    }

    public static void setUserLevel(int level) {
        PrefStore.putInt("USER_LEVEL", level);
    }

    // ========== 会话管理 ==========

    @NonNull
    public static String getSessionId() {
        // Creates and saves a random UUID on the first read, so later calls return the same id
        // until resetSessionId replaces it.
        String sessionId = PrefStore.getString("SESSION_ID", "");
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
            PrefStore.putString("SESSION_ID", sessionId);
        }
        return sessionId;
    }

    public static void resetSessionId() {
        // Overwrites unconditionally, and the next getSessionId returns this new value.
        PrefStore.putString("SESSION_ID", UUID.randomUUID().toString());
    }

    // ========== 广告相关 ==========

    @NonNull
    public static String getAdGroupId() {
        return PrefStore.getString("AD_GROUP_ID", "");
    }

    public static void setAdGroupId(@Nullable String adGroupId) {
        if (!TextUtils.isEmpty(adGroupId)) {
            PrefStore.putString("AD_GROUP_ID", adGroupId);
        }
    }

    @NonNull
    public static String getAdChannel() {
        return PrefStore.getString("AD_CHANNEL", "");
    }

    public static void setAdChannel(@Nullable String channel) {
        if (!TextUtils.isEmpty(channel)) {
            PrefStore.putString("AD_CHANNEL", channel);
        }
    }

    // ========== 设备信息 ==========

    public static void saveDeviceInfo() {
        Application app = ActivityTracker.getApplication();
        PrefStore.putString("operator", DeviceInfo.getSimOperatorOrDefault(app));
        // No separator is added, so a release of "13" is stored as "Android13".
        PrefStore.putString("osversion", "Android" + Build.VERSION.RELEASE);
        PrefStore.putString("androidid", DeviceInfo.getAndroidId(app));
        PrefStore.putLong("appinstalltime", DeviceInfo.getFirstInstallTime(app));
        PrefStore.putLong("appupdatetime", DeviceInfo.getLastUpdateTime(app));
        PrefStore.putLong("boottime", DeviceInfo.getBootTimeMillis());
        PrefStore.putString("dedensity", DeviceInfo.getScreenDensity(app));
        // The second argument picks the dimension: 2 is stored as height here and 1 as width
        // below.
        PrefStore.putInt("deheight", DeviceInfo.getScreenSize(app, 2));
        PrefStore.putInt("dewidth", DeviceInfo.getScreenSize(app, 1));
        PrefStore.putInt("electric", DeviceInfo.getBatteryLevel(app));
        // DeviceInfo reports these as ints. Only exactly 1 stores true, and any other value stores
        // false.
        PrefStore.putBoolean("enableadb", DeviceInfo.isAdbEnabled(app) == 1);
        PrefStore.putBoolean("ischarging", DeviceInfo.isPluggedIn(app) == 1);
        PrefStore.putString("mac", DeviceInfo.getMacAddress(app));
        PrefStore.putInt("vpnuse", DeviceInfo.getVpnStatus());
        PrefStore.putString("country", DeviceInfo.getNetworkCountryIso());
        PrefStore.putString("timeZone", DeviceInfo.getTimeZoneId());
        PrefStore.putString("language", LocaleHelper.getLocale().getLanguage());
        RomInfo.RomDetails details = RomInfo.getRomDetails();
        String rom = "";
        String version = "";
        // If RomInfo returns null, both parts stay empty and osrom is stored as "". Otherwise the
        // name and version are joined with no space.
        if (details != null) {
            rom = details.getRomName();
            version = details.getRomVersion();
        }
        PrefStore.putString("osrom", String.format("%s%s", rom, version));
        PrefStore.putString("serial", DeviceInfo.getDefaultId());
        PrefStore.putString("sim", DeviceInfo.getImei(app));
        PrefStore.putInt("simstatus", DeviceInfo.hasSimCard(app));
        PrefStore.putString("wifimac", DeviceInfo.getWifiInfoField(app, 1));
        PrefStore.putString("wifiname", DeviceInfo.getWifiInfoField(app, 2));
        PrefStore.putBoolean("wifiproxy", DeviceInfo.isProxyEnabled(app) == 1);
    }

    @NonNull
    public static String getCountry() {
        // Returns "unknown" until saveDeviceInfo has stored a country.
        return PrefStore.getString("country", "unknown");
    }

    @NonNull
    public static String getTimeZone() {
        return PrefStore.getString("timeZone", "unknown");
    }

    // ========== 注册时间 ==========

    public static void setRegDate(long timestamp) {
        PrefStore.putLong("REG_DATE", timestamp);
    }

    public static void saveRegTime(long timestamp) {
        // A zero timestamp is ignored, leaving both REG_TIME and REG_DATE unchanged.
        if (timestamp != 0) {
            PrefStore.putLong("REG_TIME", timestamp);
            // Formatting to yyyyMMdd and parsing back drops the time of day. REG_DATE holds the
            // start of that day as DateUtil parses it, while REG_TIME keeps the exact value.
            setRegDate(DateUtil.parseDate(DateUtil.formatDate(timestamp, "yyyyMMdd"), "yyyyMMdd"));
        }
    }

    // ========== 网络错误 ==========

    public static int getNetErrorCountClick() {
        return PrefStore.getInt("NET_ERROR_COUNT_THIS_TIME_CLICK", 0);
    }

    public static void setNetErrorCountClick(int count) {
        PrefStore.putInt("NET_ERROR_COUNT_THIS_TIME_CLICK", count);
    }

    public static void incrementNetErrorCountClick() {
        // Starts from 0 when the key is absent, so the first call stores 1.
        setNetErrorCountClick(getNetErrorCountClick() + 1);
    }

    public static int getNetErrorCountShow() {
        return PrefStore.getInt("NET_ERROR_COUNT_THIS_TIME_SHOW", 0);
    }

    public static void setNetErrorCountShow(int count) {
        PrefStore.putInt("NET_ERROR_COUNT_THIS_TIME_SHOW", count);
    }

    public static void incrementNetErrorCountShow() {
        setNetErrorCountShow(getNetErrorCountShow() + 1);
    }

    // ========== 应用版本 ==========

    public static void setAppVersionCode(int versionCode) {
        PrefStore.putInt("APP_VERSION_CODE", versionCode);
    }


    public static int getAppVersionCode() {
        // Returns 104 until setAppVersionCode stores a value, just as getAppVersionName returns
        // "1.0.4".
        return PrefStore.getInt("APP_VERSION_CODE", 104);
    }

    @NonNull
    public static String getAppVersionName() {
        return PrefStore.getString("APP_VERSION_NAME", "1.0.4");
    }

    public static void setAppVersionName(@NonNull String versionName) {
        PrefStore.putString("APP_VERSION_NAME", versionName);
    }


    // ========== 渠道管理 ==========

    public static void setChannel(@Nullable String channel) {
        // Unlike setAdChannel, there is no empty check, so an empty or null argument is passed
        // straight to PrefStore.
        PrefStore.putString("CHANNEL", channel);
    }

    @NonNull
    public static String getChannel() {
        return PrefStore.getString("CHANNEL", "");
    }

    public static void setAppCode(@Nullable String appCode) {
        PrefStore.putString("APPCODE", appCode);
    }

    // ========== 用户行为 ==========

    public static int getOpenTimes() {
        // The default here is 1, but incrementOpenTimes counts from 0. With no key stored this
        // returns 1, and after the first increment it still returns 1.
        return PrefStore.getInt("OPEN_TIMES", 1);
    }

    public static void incrementOpenTimes() {
        PrefStore.putInt("OPEN_TIMES", PrefStore.getInt("OPEN_TIMES", 0) + 1);
    }

    public static void setHealthTime(int healthTime) {
        PrefStore.putInt("HEALTH_TIME", healthTime);
    }

    @NonNull
    public static String getProductName() {
        // A constant that is never read from PrefStore.
        return "luckystar";
    }

    // ========== 审核模式 ==========

    public static boolean isAudit() {
        return PrefStore.getBoolean("IS_AUDIT", false);
    }

    public static void setAudit(boolean isAudit) {
        PrefStore.putBoolean("IS_AUDIT", isAudit);
    }

    // ========== Adjust 相关 ==========

    public static boolean isEnAdjust() {
        return PrefStore.getBoolean("EN_ADJUST", false);
    }

    public static void setEnAdjust(boolean enAdjust) {
        PrefStore.putBoolean("EN_ADJUST", enAdjust);
    }

    // ========== 货币单位 ==========

    public static void initCurrencyUnit() {
        String country = getCountry();
        String unit;
        // The country match ignores case, so "BR" and "br" both give "R$ ". Any other code,
        // including "unknown", gets "$ ". Every unit ends with a space.
        if (country.equalsIgnoreCase("br")) {
            unit = "R$ ";
        } else if (country.equalsIgnoreCase("id")) {
            unit = "Rp ";
        } else if (country.equalsIgnoreCase("pk")) {
            unit = "P.Rs ";
        } else {
            unit = "$ ";
        }
        PrefStore.putString("CURRENCY_UNIT", unit);
    }

    /**
     * Returns the app's string resource when initCurrencyUnit has never stored a unit.
     */
    @NonNull
    public static String getCurrencyUnit() {
        // 默认货币单位字符串资源
        return PrefStore.getString("CURRENCY_UNIT",
                ActivityTracker.getApplication().getString(2131886228));
    }

    // ========== 其他 ==========

    @NonNull
    public static String getLevelHeader() {
        // 默认等级标题字符串资源
        return PrefStore.getString("LEVEL_HEADER",
                ActivityTracker.getApplication().getString(2131886267));
    }
}
