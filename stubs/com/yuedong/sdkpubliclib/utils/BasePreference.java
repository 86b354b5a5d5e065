// Stand-in for the publisher's shared library (not available): the SDK's saved settings.
package com.yuedong.sdkpubliclib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreference {
    private final SharedPreferences prefs;

    public BasePreference(Context context) {
        prefs = context.getSharedPreferences("yd_sdk", Context.MODE_PRIVATE);
    }

    /** "" for a key never written. */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
