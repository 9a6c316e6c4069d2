package com.example.administrator.vipguser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts screens for a test and closes them and their dialogs after it, so that no screen of an
 * earlier test is still registered on the event bus.
 */
public class Screens {
    private static final List<ActivityController<?>> open = new ArrayList<>();

    public static <T extends Activity> T start(Class<T> screen) {
        return start(new Intent(RuntimeEnvironment.getApplication(), screen), screen);
    }

    public static <T extends Activity> T start(Intent intent, Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        open.add(controller);
        return controller.setup().get();
    }

    public static void closeAll() {
        // The app keeps its last dialog in a singleton: a dialog left showing would be the one that
        // the next test's screen dismisses.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> controller : open) {
            controller.pause().stop().destroy();
        }
        open.clear();
    }
}
