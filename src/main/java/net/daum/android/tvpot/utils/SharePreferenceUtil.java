/*
 * Wraps one private SharedPreferences file with typed setters and getters. Each getInstance call
 * builds a new wrapper on the application context, so wrappers share the file but hold no state of
 * their own; each put writes one key with apply, which saves in the background.
 */
package net.daum.android.tvpot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.daum.android.tvpot.TvpotApplication;

/**
 * The app's settings file. Values not yet stored read as false, 0 or null.
 */
public class SharePreferenceUtil {

    private static final String PREF_NAME = "tvpot_preference";

    private final SharedPreferences pref;

    private SharePreferenceUtil(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharePreferenceUtil getInstance() {
        return new SharePreferenceUtil(TvpotApplication.getInstance().getApplicationContext());
    }

    public void put(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        pref.edit().putLong(key, value).apply();
    }

    public void put(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // An unstored key and a stored false both read false here; the two-argument form with a
        // true default tells them apart.
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return pref.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public long getLong(String key) {
        return pref.getLong(key, 0);
    }

    public String getString(String key) {
        return pref.getString(key, null);
    }
}
