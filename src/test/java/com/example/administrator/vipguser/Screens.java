package com.example.administrator.vipguser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.loopj.android.http.AsyncHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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

    /** Builds a started screen again from its saved state, as the system does after a turn. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T screen) {
        for (ActivityController<?> controller : open) {
            if (controller.get() == screen) {
                return (T) controller.recreate().get();
            }
        }
        throw new IllegalArgumentException("not started here");
    }

    public static void closeAll() {
        awaitRequests();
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

    /**
     * Lets the answers that are still on the way reach the screens that asked, before they close: a
     * closed screen's fragment has no activity, and its answer would fail in the next test.
     */
    public static void awaitRequests() {
        try {
            Field client = RequestServerManager.class.getDeclaredField("client");
            client.setAccessible(true);
            final ThreadPoolExecutor pool = (ThreadPoolExecutor) ((AsyncHttpClient) client.get(RequestServerManager.getInstance())).getThreadPool();
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return pool.getActiveCount() == 0;
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
