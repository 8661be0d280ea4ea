/*
 * Persists string and long values under one named SharedPreferences file, private to the app.
 * Every call looks the file up again through SDKContext, so SDKContext.setApp must have run first.
 */
package com.zenmerix.dzsdk.common;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public String prefsName;

    PrefsStore(String prefsName) {
        this.prefsName = prefsName;
    }

    private SharedPreferences getPrefs() {
        return SDKContext.getApp().getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
    }

    public final void setString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        // A null value deletes the key, so a later getString returns the empty string rather than
        // null.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        editor.commit();
    }

    public final void setLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public final long getLong(String key) {
        return getPrefs().getLong(key, 0L);
    }

    public final String getString(String key) {
        return getPrefs().getString(key, "");
    }
}
