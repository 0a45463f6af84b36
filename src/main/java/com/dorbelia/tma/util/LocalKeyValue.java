/*
 * Thin read-only wrapper over one named SharedPreferences file, opened once in the constructor
 * with the given mode. It exposes only key presence and string lookup with a default.
 */
package com.dorbelia.tma.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读取
 */
public class LocalKeyValue {

    private SharedPreferences preferences;

    public LocalKeyValue(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
