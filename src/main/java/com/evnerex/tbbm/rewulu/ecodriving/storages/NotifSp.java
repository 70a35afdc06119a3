/*
 * Stores one boolean flag in a private SharedPreferences file whose name and entry key both derive
 * from the class's simple name. get returns true until something has been stored.
 */
package com.evnerex.tbbm.rewulu.ecodriving.storages;

import android.content.Context;
import android.content.SharedPreferences;

public class NotifSp {
    private static final String KEY = NotifSp.class.getSimpleName() + "_KEY";
    private static final String DATA_KEY = KEY + "_DATA_PRIVATE";

    /**
     * data must be non-null, because putBoolean takes a primitive and unboxing null throws
     * NullPointerException.
     */
    public static void put(Context context, Boolean data) {
        SharedPreferences sharedPref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        sharedPref.edit().putBoolean(DATA_KEY, data).commit();
    }

    public static boolean get(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(DATA_KEY, true);
    }
}
