/*
 * Exercises the profile step of registration: the screen loads the user's name and head image from
 * a stub server, lets the user pick a new head from the album and crop it, and on next uploads
 * both before moving to the counsellor step. setUp restarts the server and installs a fresh user
 * with id 2002. The album and crop screens never run; awaitStartedForResult takes their launch
 * intents and receiveResult feeds back small files written by file. withText finds a dialog option
 * by its visible text, and open waits for the prefilled name as the sign that the server reply has
 * arrived.
 */
package com.example.administrator.vipguser.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.user.User;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterUserDetailsActivityTest {
    private StubServer server;
    private RegisterUserDetailsActivity activity;

    @Before
    public void setUp() {
        server = Backend.restart();
        AppConfig.setUser(new User());
        AppConfig.getUser_2().getUserInfo().setId("2002");
    }

    /**
     * Returns only once the name field holds text, because the prefill arrives asynchronously from
     * the server.
     */
    private void open() throws Exception {
        activity = Robolectric.buildActivity(RegisterUserDetailsActivity.class).setup().get();
        final EditText name = (EditText) activity.findViewById(R.id.ed_nick_name);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().length() > 0;
            }
        });
    }

    /**
     * Polls with peek, then consumes with get, so the next call waits for the following launch
     * rather than seeing this one again.
     */
    private ShadowActivity.IntentForResult awaitStartedForResult() throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivityForResult() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Depth-first search returning the first TextView whose text matches exactly, or null when
     * none does; the instanceof test in the loop condition makes plain views skip the loop.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Writes a five-byte file so the path exists and has content when the activity reads it.
     */
    private static File file(File dir, String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
        return file;
    }

    @Test
    public void theDetailsArePrefilledAndANewHeadFromTheAlbumIsUploadedWithTheName() throws Exception {
        open();
        assertEquals("李先生", ((EditText) activity.findViewById(R.id.ed_nick_name)).getText().toString());
        // The head hint is hidden because the seeded server row already has a head image; the
        // second test blanks it to show the hint.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_head).getVisibility());

        // Tapping the head row opens a chooser dialog whose options are found by their text.
        activity.findViewById(R.id.rl_head).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "从手机相册选择").performClick();
        ShadowActivity.IntentForResult album = awaitStartedForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = file(activity.getCacheDir(), "picked.jpg");
        // The album returns a file URI; the activity must turn it into the absolute path passed to
        // the crop screen under TagCropBitmap.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = awaitStartedForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked.getAbsolutePath(), crop.intent.getStringExtra("TagCropBitmap"));
        File cropped = file(activity.getCacheDir(), "crop.jpg");
        // The crop screen answers with its output path in the same TagCropBitmap extra.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("TagCropBitmap", cropped.getAbsolutePath()));

        // Drained so the wait below only sees the activity started by pressing next.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the album and the crop screen
        }
        ((EditText) activity.findViewById(R.id.ed_nick_name)).setText("李四");
        activity.findViewById(R.id.top_bar_right_text).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        assertEquals(RegisterUserCounselorActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The server keeps the uploaded head as a URL under /files/, while the local user keeps
        // the cropped file path rather than that URL.
        JSONObject user = server.store().find("users", "id", "2002");
        assertEquals("李四", user.getString("name"));
        assertTrue(user.getString("headImg").startsWith(server.baseUrl() + "/files/"));
        assertEquals("李四", AppConfig.getUser_2().getUserInfo().getName());
        assertEquals(cropped.getAbsolutePath(), AppConfig.getUser_2().getUserInfo().getHeadImg());
    }

    @Test
    public void nextRefusesAnEmptyNameOrAMissingHead() throws Exception {
        // Blanking the stored head makes the screen open with no head image and the hint visible.
        server.store().find("users", "id", "2002").put("headImg", "");
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_head).getVisibility());
        // With a name but no head, the head message shows; after the name is cleared too, the name
        // message shows, so the name is checked before the head.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("请设置你的头像", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.ed_nick_name)).setText("");
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("请输入你的名字", ShadowToast.getTextOfLatestToast());
        // The pause gives any wrongly started next screen time to appear before asserting that
        // none did.
        Thread.sleep(300);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
