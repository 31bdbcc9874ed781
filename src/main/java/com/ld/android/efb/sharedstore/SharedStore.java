/*
 * Wraps a SharedPreferences. Reads return the given default when a key is absent. Each write opens
 * an editor and applies it at once: later reads see the value right away, while the disk write
 * runs in the background.
 */
package com.ld.android.efb.sharedstore;

import android.content.SharedPreferences;

public class SharedStore {
    private final SharedPreferences preferences;

    /**
     * Package-private, so stores are obtained through ShareStoreManager.
     */
    SharedStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
