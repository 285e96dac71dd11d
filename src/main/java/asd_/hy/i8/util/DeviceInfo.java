/*
 * Reads device, network and settings values one call at a time with no caching; most take a
 * Context, while getNetworkCountryIso uses the Application in AppHolder. Yes/no readings come back
 * as int 1 or 0. Text readings pass through nonNull, so a null from the platform becomes an empty
 * string. Several calls wrap the platform lookup in a catch that turns an exception, such as a
 * refused permission, into the empty or zero value.
 */
package asd_.hy.i8.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import asd_.hy.i8.AppHolder;

import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

/**
 * Device readings for registration. Each gives its empty or zero value where the platform refuses.
 */
public class DeviceInfo {

    public static String getSimOperatorOrDefault(Context context) {
        return nonNull(telephony(context).getSimOperatorName());
    }

    public static String getAndroidId(Context context) {
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Install time in epoch milliseconds; a failed package lookup yields 0.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getLastUpdateTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Wall clock minus time since boot: a wall clock of 1,000,000 ms with 400,000 ms since boot
     * gives 600,000, and changing the wall clock moves the result.
     */
    public static long getBootTimeMillis() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    public static String getScreenDensity(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    /** which: 1 the width, 2 the height, in pixels. */
    public static int getScreenSize(Context context, int which) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Any which other than 1 gives the height.
        return which == 1 ? metrics.widthPixels : metrics.heightPixels;
    }

    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return manager == null ? 0 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static int isAdbEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1 ? 1 : 0;
    }

    public static int isPluggedIn(Context context) {
        // A null receiver returns the last sticky battery broadcast without registering anything;
        // any nonzero plug type, whether AC, USB or wireless, counts as 1.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0 ? 1 : 0;
    }

    public static String getMacAddress(Context context) {
        try {
            // A missing wlan0 interface or a null hardware address throws inside the try and
            // yields the empty string.
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder text = new StringBuilder();
            for (byte b : mac) {
                // The colon goes before every byte but the first, and %02X prints a negative byte
                // as its unsigned value, so -1 becomes FF.
                text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
            }
            return text.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** 1 while a tunnel interface (a VPN) is up. */
    public static int getVpnStatus() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only interfaces that are up and whose names start with tun or ppp count; a
                // failure while listing them gives 0.
                if (nif.isUp() && (nif.getName().startsWith("tun") || nif.getName().startsWith("ppp"))) {
                    return 1;
                }
            }
        } catch (Exception ignored) {
        }
        return 0;
    }

    public static String getNetworkCountryIso() {
        // Uses the Application held in AppHolder, so it works only after LuckyApplication.onCreate
        // has set it.
        return nonNull(telephony(AppHolder.AppContextHolder.get()).getNetworkCountryIso());
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static String getDefaultId() {
        return nonNull(Build.SERIAL);
    }

    public static String getImei(Context context) {
        try {
            // A refused getImei, such as a SecurityException, or any other exception yields the
            // empty string.
            return nonNull(telephony(context).getImei());
        } catch (Exception e) {
            return "";
        }
    }

    public static int hasSimCard(Context context) {
        // Only SIM_STATE_READY counts; an absent, locked or unknown SIM gives 0.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0;
    }

    /** which: 1 the access point's MAC address, 2 the network name. */
    public static String getWifiInfoField(Context context, int which) {
        try {
            WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            // Any which other than 1 gives the network name; a missing Wi-Fi service throws and
            // yields the empty string.
            return nonNull(which == 1 ? info.getBSSID() : info.getSSID());
        } catch (Exception e) {
            return "";
        }
    }

    public static int isProxyEnabled(Context context) {
        // Reads only the JVM's http.proxyHost property; the context is not consulted.
        String host = System.getProperty("http.proxyHost");
        return host == null || host.isEmpty() ? 0 : 1;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // The type name is lower-cased, so WIFI becomes wifi; with no active network the result is
        // the empty string.
        return info == null ? "" : info.getTypeName().toLowerCase();
    }

    public static int getHourOfDay() {
        // A value from 0 to 23 in the default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
