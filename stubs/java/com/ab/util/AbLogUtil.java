// Stand-in for AndBase (com.ab.util.AbLogUtil), which no registry serves: writes to android.util.Log.
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** The tag is the simple class name of the context. */
    public static void e(Context context, String msg) {
        Log.e(context.getClass().getSimpleName(), String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
