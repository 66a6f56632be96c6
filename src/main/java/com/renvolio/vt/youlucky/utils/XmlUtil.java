/*
 * Wraps one private SharedPreferences file named at construction and reads and writes only
 * strings. Each put, remove and clear is committed synchronously before it returns, so another
 * XmlUtil over the same name sees the change at once.
 */
package com.renvolio.vt.youlucky.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvolio.vt.youlucky.MyApp;

/**
 * A named SharedPreferences store of the application. getString returns null for a missing key.
 */
public class XmlUtil {
    private SharedPreferences preferences;

    public XmlUtil(String name) {
        preferences = MyApp.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }

    public void clear() {
        preferences.edit().clear().commit();
    }
}
