/*
 * Every getter and setter opens the lucky_star preferences file through the Application held in
 * AppHolder, so none of them works before LuckyApplication.onCreate sets it. Writes use apply,
 * which updates the in-memory copy at once and saves to disk in the background.
 */
package asd_.hy.i8.util;

import android.content.Context;
import android.content.SharedPreferences;

import asd_.hy.i8.AppHolder;

/**
 * The app's one key-value store, kept in SharedPreferences.
 */
public class PrefStore {

    public static SharedPreferences prefs() {
        return AppHolder.AppContextHolder.get().getSharedPreferences("lucky_star", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        // Reading a key that was stored under another type throws ClassCastException, as
        // SharedPreferences does.
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // Each put opens its own editor, so two puts are two separate commits.
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
