// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: no map engine, it only
// records that the app initialised it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
