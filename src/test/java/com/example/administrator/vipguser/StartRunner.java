/*
 * Walks the app's screens outward from the launcher for a person to look at. main runs the nested
 * Screens class through JUnit so that Robolectric sets up the app, then prints each failure's
 * trace and exits with 0 or 1. For each screen, the test builds the activity from the current
 * intent and runs the main looper until another activity is started or SETTLE_MS passes. It then
 * draws the decor view to a PNG and prints the view's text, and the intent that was started
 * becomes the next screen. The walk stops when no activity is started or after MAX_SCREENS
 * screens.
 */
package com.example.administrator.vipguser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn -q test-compile exec:java@start): starts the backend's
 * replacement, starts the app in Robolectric from the manifest's launcher activity, follows the
 * activities that each one starts, and saves each screen as target/screens/NN-Name.png with its
 * visible text printed. It taps nothing.
 */
public class StartRunner {
    /**
     * 720 by 1280 pixels is 360 by 640 dp at xhdpi's factor of two, the size set by the Config
     * qualifiers below.
     */
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;
    /** How long a screen may take to settle (its requests, the next screen it starts). */
    private static final long SETTLE_MS = 5000;
    /**
     * Caps the walk, so screens that start each other in a loop stop after ten pictures.
     */
    private static final int MAX_SCREENS = 10;

    public static void main(String[] args) {
        // Inside this file, Screens means the nested test class below, not the package's Screens
        // helper.
        Result result = new JUnitCore().run(Screens.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "done" : "failed");
        // The exit code is 0 only when the single test passed, so a shell or a build step can tell
        // the two outcomes apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Run by main only: not one of the suite's tests. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screens {

        @Test
        public void followTheScreensFromTheLauncher() throws Exception {
            // The backend has to be running before the first screen, whose requests go to it.
            Backend.restart();
            Application application = RuntimeEnvironment.getApplication();
            ShadowApplication app = shadowOf(application);
            File dir = new File("target/screens");
            dir.mkdirs();
            // This is null when the manifest declares no launcher activity, and then the loop does
            // not run.
            Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
            for (int n = 1; intent != null && n <= MAX_SCREENS; n++) {
                // The intent's component names the class to build. A started intent without a
                // component would throw a NullPointerException here.
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
                long end = System.currentTimeMillis() + SETTLE_MS;
                // The wait ends early once the screen has started another one. peek leaves that
                // intent in place for getNextStartedActivity below.
                while (System.currentTimeMillis() < end && app.peekNextStartedActivity() == null) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(50);
                }
                // One more pass runs any work posted during the last sleep before the screen is
                // drawn.
                ShadowLooper.idleMainLooper();
                // %02d pads the counter, so screen 1 of class Main is saved as 01-Main.png, and
                // the file names sort in order up to 10.
                File png = new File(dir, String.format("%02d-%s.png", n, screen.getSimpleName()));
                save(activity.getWindow().getDecorView(), png);
                StringBuilder text = new StringBuilder();
                visibleText(activity.getWindow().getDecorView(), text);
                System.out.println("== " + png.getPath() + "\n" + text);
                // Takes the intent this screen started, or null, which ends the loop. Only the
                // first activity a screen starts is followed.
                intent = app.getNextStartedActivity();
            }
        }

        private static void save(View root, File png) throws Exception {
            // Both measure specs are EXACTLY, so the root fills the whole bitmap whatever size its
            // views ask for.
            root.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, WIDTH, HEIGHT);
            Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
            // The native graphics mode set on the class is what lets this canvas produce real
            // pixels.
            root.draw(new Canvas(bitmap));
            OutputStream out = new FileOutputStream(png);
            try {
                // The quality of 100 has no effect on PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }

        /** The texts (an empty field's hint in brackets) of the views shown, top to bottom. */
        private static void visibleText(View view, StringBuilder text) {
            // isShown is false for a view that is hidden itself, has a hidden ancestor, or is not
            // attached to a window; such a view's children are skipped as well.
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (!TextUtils.isEmpty(textView.getText())) {
                    text.append("  ").append(textView.getText()).append('\n');
                } else if (view instanceof EditText && !TextUtils.isEmpty(textView.getHint())) {
                    text.append("  [").append(textView.getHint()).append("]\n");
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    visibleText(((ViewGroup) view).getChildAt(i), text);
                }
            }
        }
    }
}
