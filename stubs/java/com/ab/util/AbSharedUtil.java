// Stand-in for AndBase (com.ab.util.AbSharedUtil), which no registry serves: strings kept in the
// app's default SharedPreferences.
package com.ab.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class AbSharedUtil {

    /** Returns the stored value, or null when the key was never set. */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
