package com.I2U2.Bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences: the four voice delays as strings ("fdelay",
 * "bdelay", "ldelay", "rdelay") and the ints "flag1", "layout" and "disable". One instance serves
 * the whole app.
 */
public class Keystore {
    private static Keystore store;
    private final SharedPreferences SP;

    private Keystore(Context context) {
        SP = context.getSharedPreferences("Keys", Context.MODE_PRIVATE);
    }

    public static Keystore getInstance(Context context) {
        if (store == null) {
            store = new Keystore(context);
        }
        return store;
    }

    /** Returns the instance made by getInstance, or null before that. */
    public static Keystore returnstore() {
        return store;
    }

    public void put(String key, String value) {
        SP.edit().putString(key, value).apply();
    }

    public String get(String key) {
        return SP.getString(key, null);
    }

    public void putInt(String key, int num) {
        SP.edit().putInt(key, num).apply();
    }

    /** An int never stored reads 0. */
    public int getInt(String key) {
        return SP.getInt(key, 0);
    }
}
