// Stand-in for kale's ActivityOptionsICS library (com.kale.activityoptions), which no registry serves:
// no animation engine, it only carries the start rectangle of a scale-up to the started activity.
package com.kale.activityoptions;

import android.os.Bundle;
import android.view.View;

public class ActivityOptionsCompatICS {

    /** Extra keys of the start rectangle; ShowPhotoActivity_HeadImg reads the same names. */
    static final String KEY_START_X = "locationX";
    static final String KEY_START_Y = "locationY";
    static final String KEY_WIDTH = "width";
    static final String KEY_HEIGHT = "height";

    private final int startX;
    private final int startY;
    private final int width;
    private final int height;

    private ActivityOptionsCompatICS(int startX, int startY, int width, int height) {
        this.startX = startX;
        this.startY = startY;
        this.width = width;
        this.height = height;
    }

    /**
     * The rectangle (startX, startY, width, height) relative to the source view, stored in screen
     * coordinates.
     */
    public static ActivityOptionsCompatICS makeScaleUpAnimation(View source, int startX, int startY, int width, int height) {
        int[] location = new int[2];
        source.getLocationOnScreen(location);
        return new ActivityOptionsCompatICS(location[0] + startX, location[1] + startY, width, height);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_START_X, startX);
        bundle.putInt(KEY_START_Y, startY);
        bundle.putInt(KEY_WIDTH, width);
        bundle.putInt(KEY_HEIGHT, height);
        return bundle;
    }
}
