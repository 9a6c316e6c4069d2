// Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves: it never finds an
// update, so update() shows nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static boolean updateOnlyWifi = true;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /** There is no update server behind this stand-in, so no update is found and nothing happens. */
    public static void update(Context context) {
    }
}
