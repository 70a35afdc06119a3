/*
 * Persists a single User in a private SharedPreferences file as a Gson JSON string. put serializes
 * the object, get deserializes it, and clear removes the entry so that get returns null again. All
 * three methods share the one file name and key derived from the class name.
 */
package com.evnerex.tbbm.rewulu.ecodriving.storages;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.GsonBuilder;
import com.evnerex.tbbm.rewulu.ecodriving.models.User;

public class UserSp {
    private static final String KEY = UserSp.class.getSimpleName() + "_KEY";
    private static final String DATA_KEY = KEY + "_DATA_PRIVATE";

    public static void put(Context context, User data) {
        SharedPreferences sharedPref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // commit writes to disk synchronously and blocks until it finishes, so the value is saved
        // before put returns; each put replaces the previous JSON.
        sharedPref.edit().putString(DATA_KEY, new GsonBuilder().create().toJson(data)).commit();
    }

    public static void clear(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        sharedPref.edit().remove(DATA_KEY).commit();
    }

    public static User get(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        String json = sharedPref.getString(DATA_KEY, null);
        User data;

        // A missing key means put was never called or clear removed the entry; in that case the
        // method returns null instead of parsing.
        if (json != null) {
            data = new GsonBuilder().create().fromJson(json, User.class);
        } else {
            data = null;
        }

        return data;
    }
}
