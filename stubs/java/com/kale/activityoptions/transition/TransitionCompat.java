// Stand-in for kale's ActivityOptionsICS library (com.kale.activityoptions.transition), which no
// registry serves: no animation engine, it keeps the start rectangle the activity was started with.
package com.kale.activityoptions.transition;

import android.app.Activity;
import android.content.Intent;

public class TransitionCompat {

    // Same extra names as ActivityOptionsCompatICS.toBundle().
    private static final String KEY_START_X = "locationX";
    private static final String KEY_START_Y = "locationY";
    private static final String KEY_WIDTH = "width";

    private static int mStartX;
    private static int mStartY;
    private static int mWidth;

    /** Reads the start rectangle from the activity's intent; the layout is not animated. */
    public static void startTransition(Activity activity, int layoutId) {
        Intent intent = activity.getIntent();
        mStartX = intent.getIntExtra(KEY_START_X, 0);
        mStartY = intent.getIntExtra(KEY_START_Y, 0);
        mWidth = intent.getIntExtra(KEY_WIDTH, 0);
    }

    public static void finishAfterTransition(Activity activity) {
        activity.finish();
    }

    public static int getmStartX() {
        return mStartX;
    }

    public static int getmStartY() {
        return mStartY;
    }

    public static int getmWidth() {
        return mWidth;
    }

    public static void setmStartX(int startX) {
        mStartX = startX;
    }

    public static void setmStartY(int startY) {
        mStartY = startY;
    }
}
