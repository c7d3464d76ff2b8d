package com.lorrimex.englishlisteningalllevel.ultis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings (DARK_MODE), kept in one SharedPreferences file of MyApplication.
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "share_prefs";
    private static SharedPrefs mInstance;

    /**
     * Holds no state of its own, so every instance reads the same file.
     */
    public static SharedPrefs getInstance() {
        if (mInstance == null) {
            mInstance = new SharedPrefs();
        }
        return mInstance;
    }

    // Read through the current MyApplication each time, not kept from the first one.
    private SharedPreferences getPrefs() {
        return MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only Boolean settings are stored; an unset key gives false.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        if (type == Boolean.class) {
            // A DARK_MODE that was never set reads as light mode.
            return (T) Boolean.valueOf(getPrefs().getBoolean(key, false));
        }
        // Any other type gives null, and unboxing that into a boolean would throw.
        return null;
    }

    public <T> void put(String key, T data) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // Data that is not a Boolean is dropped, and apply then commits an empty edit.
        if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        }
        editor.apply();
    }
}
