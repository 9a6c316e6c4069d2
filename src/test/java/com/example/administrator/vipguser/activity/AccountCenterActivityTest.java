/*
 * Drives the account screen against the stub backend with member 2001 logged in. setUp restarts
 * the server, logs the member in, builds the activity and lays out its list, so that the account
 * card exists as a view. Saving a change is asynchronous: tests tap a row, answer the dialog or
 * the screen it opens, wait through Backend.waitFor until the app's kept user holds the new value,
 * and then compare that value with the record in the server's store. The card shows a change only
 * after another layout rebinds it, so tests lay the list out again before reading the card's text
 * after a save.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.Member;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.app.HXcontroller.DemoHXSDKHelper;
import com.example.administrator.vipguser.recycleView.cardViewModel.community.AccountCenterCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterActivityTest {
    private StubServer server;
    /**
     * The application's shadow, used to read back the activities that taps start.
     */
    private ShadowApplication app;
    private AccountCenterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
        Member.logIn();
        // The activity is built after the login, so the card binds the member's profile the first
        // time the list is laid out.
        activity = Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
        layout();
    }

    /** Lays the list out, so that the card is (re)bound to the kept user. */
    private void layout() {
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        // measure(0, 0) passes unspecified specs. The fixed 720 by 5000 layout is what creates the
        // rows, and the first child must be the account card, or every text lookup below would
        // find nothing.
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        assertTrue(list.getChildAt(0) instanceof AccountCenterCardView);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String stored(String field) {
        // Reads the member's record straight from the stub server's store, independent of the user
        // the app keeps.
        return server.store().find("users", "id", "2001").getString(field);
    }

    private Intent tapRow(int id) {
        activity.findViewById(id).performClick();
        // Returns the intent the tap started and removes it from the queue, so each tap is read on
        // its own; it returns null if the row started nothing.
        return app.getNextStartedActivity();
    }

    /** Taps the view with that text in the dialog shown last. */
    private static void tapInDialog(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails when the dialog shown last is no longer showing, that is, when the tap opened no
        // new dialog.
        assertTrue(dialog.isShowing());
        View view = find(dialog.getWindow().getDecorView(), label);
        // A label not found gives a null view, and this line then throws a NullPointerException.
        view.performClick();
    }

    private static View find(View view, String label) {
        // Unlike CommunityScreens.withText, this does not check visibility, so a hidden view with
        // the label is found too.
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String kept(String field) {
        // Turns the kept user info into a JSONObject so any field can be read by name; the tests
        // use the same field names as the server's store.
        return ((JSONObject) JSON.toJSON(AppConfig.getUser_2().getUserInfo())).getString(field);
    }

    /** Waits until the kept user has the value, which it takes once the server has saved it. */
    private void awaitSaved(final String field, final String value) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(kept(field));
            }
        });
        assertEquals(value, stored(field));
    }

    @Test
    public void theCardShowsTheMembersProfile() {
        assertEquals("账户", text(R.id.top_bar_title));
        assertEquals("张小姐", text(R.id.tv_name));
        assertEquals("女", text(R.id.tv_sex));
        assertEquals("1990-05-20", text(R.id.tv_birthday));
        assertEquals("金牛座", text(R.id.tv_constellation));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_job).getVisibility());
        assertEquals("金融/银行/投资/保险", text(R.id.tv_job));
        assertEquals("金", text(R.id.tv_job_type));
        assertEquals(activity.getResources().getColor(R.color.job_type_jin),
                ((ColorDrawable) activity.findViewById(R.id.tv_job_type).getBackground()).getColor());
        assertEquals("单身", text(R.id.tv_emotion));
        assertEquals("上海市 上海市", text(R.id.tv_address));
        // The phone number is shown in groups of 3, 4 and 4 digits, joined with dashes.
        assertEquals("138-0000-0000", text(R.id.tv_phone));
        assertTrue(text(R.id.textview_version).startsWith("当前版本 ver "));
    }

    @Test
    public void aHeadImageFromTheAlbumIsCroppedAndUploaded() throws Exception {
        File picked = File.createTempFile("album", ".png");
        // A real PNG from the test resources is copied to a temporary file, which plays the
        // picture picked in the album.
        InputStream in = getClass().getResourceAsStream("/web/static/head.png");
        Files.copy(in, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();

        activity.findViewById(R.id.ll_head).performClick();
        tapInDialog("从手机相册选择");
        final ShadowActivity shadow = shadowOf(activity);
        // The album choice starts an ACTION_PICK for a result; the reply carries the picked file's
        // URI as its data.
        Intent album = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadow.receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The crop screen does not start at the moment the result is received, so the test runs
        // the looper until it does.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadow.peekNextStartedActivityForResult() != null;
            }
        });
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop is requested with code 99, and the path of the picked file travels in the
        // TagCropBitmap extra.
        assertEquals(99, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(picked.getPath(), crop.intent.getStringExtra("TagCropBitmap"));
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Confirming makes the crop screen finish with RESULT_OK and a result intent that holds
        // the cropped file's path under the same extra.
        find(cropScreen.getWindow().getDecorView(), "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        Intent cropped = shadowOf(cropScreen).getResultIntent();
        final String croppedPath = cropped.getStringExtra("TagCropBitmap");
        // Hands the crop result back to the account screen as the system would; the upload follows
        // from this.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        // The kept head image becomes the local path of the cropped file, not the server's URL.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return croppedPath.equals(AppConfig.getUser_2().getUserInfo().getHeadImg());
            }
        });
        // Each pass lays the list out again, so the card is rebound, until the image loader's
        // memory cache has a key that starts with the cropped file's URI.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
                    if (key.startsWith("file://" + croppedPath)) {
                        return true;
                    }
                }
                return false;
            }
        });
        String url = stored("headImg");
        // The server stored a URL under its own /files/ path, and downloading that URL must return
        // exactly the bytes of the cropped file.
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/"));
        assertArrayEquals(Files.readAllBytes(new File(croppedPath).toPath()), readAll(new URL(url).openStream()));
    }

    @Test
    public void eachPickerSavesItsChoice() throws Exception {
        activity.findViewById(R.id.ll_sex).performClick();
        tapInDialog("男");
        assertEquals("男", text(R.id.tv_sex));
        // The choice 男 is saved under gender as the code "1", not as the label.
        awaitSaved("gender", "1");

        // The save rebinds the card, so the list is laid out again before the next row is tapped.
        layout();
        activity.findViewById(R.id.ll_birthday).performClick();
        // Confirming at once picks 1990-01-01, and the constellation shown must follow from that
        // date.
        tapInDialog("确定");
        assertEquals("1990-01-01", text(R.id.tv_birthday));
        assertEquals("摩羯座", text(R.id.tv_constellation));
        awaitSaved("birthday", "1990-01-01");

        layout();
        activity.findViewById(R.id.ll_emotion).performClick();
        tapInDialog("恋爱中");
        assertEquals("恋爱中", text(R.id.tv_emotion));
        awaitSaved("emotion", "恋爱中");

        layout();
        activity.findViewById(R.id.ll_address).performClick();
        tapInDialog("确定");
        assertEquals("北京市 北京市", text(R.id.tv_address));
        // The card joins province and city with a space, while the server keeps them joined with a
        // comma.
        awaitSaved("comefrom", "北京市,北京市");
    }

    @Test
    public void aRefusedChangeLeavesTheKeptUser() throws Exception {
        // Changing the kept id to 9999, which the server does not know, makes it refuse the
        // update.
        AppConfig.getUser_2().getUserInfo().setId("9999");
        activity.findViewById(R.id.ll_emotion).performClick();
        tapInDialog("已婚");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The toast is the only sign of the refusal: "onFail:" followed by the server's
                // message.
                return "onFail:没有这个用户".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the refusal, both the kept user and the store still hold the old value.
        assertEquals("单身", kept("emotion"));
        assertEquals("单身", stored("emotion"));
    }

    @Test
    public void aNewNameIsShownOnTheCard() throws Exception {
        Intent edit = tapRow(R.id.ll_name);
        assertEquals(UpdatePersonNameActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("张小姐", edit.getStringExtra("personalName"));
        UpdatePersonNameActivity name = Robolectric.buildActivity(UpdatePersonNameActivity.class, edit).setup().get();
        ((EditText) name.findViewById(R.id.ed_name)).setText("张女士");
        // Tapping the top bar's right text submits the new name.
        name.findViewById(R.id.top_bar_right_text).performClick();
        awaitSaved("name", "张女士");
        // The card shows the new name only after a layout rebinds it, so every pass lays the list
        // out again.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layout();
                return "张女士".equals(text(R.id.tv_name));
            }
        });
    }

    @Test
    public void theRowsOpenTheirScreensAndTheAboutPageShips() throws Exception {
        // Each tap takes its own started intent off the queue, so the rows can be checked in any
        // order.
        assertEquals(AccountJobActivity.class.getName(), tapRow(R.id.ll_job).getComponent().getClassName());
        assertEquals(UpdatePasswordActivity.class.getName(), tapRow(R.id.ll_password).getComponent().getClassName());
        assertEquals(AddresManageActivity.class.getName(), tapRow(R.id.ll_receive_address).getComponent().getClassName());
        Intent about = tapRow(R.id.ll_aboutUs);
        assertEquals(WebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("Title"));
        String url = about.getStringExtra("WebUrl");
        assertEquals("file:///android_asset/aboutas.html", url);
        InputStream page = activity.getAssets().open(url.substring("file:///android_asset/".length()));
        assertTrue(new String(readAll(page), "UTF-8").contains("关于我们"));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // The loop ends when read returns -1 at the end of the stream; with a 4096-byte buffer,
        // read never returns 0 here.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        // The stream it was given is closed here, so callers don't close it themselves.
        in.close();
        return out.toByteArray();
    }

    @Test
    public void logOutClearsTheMemberAndOpensTheLoginScreen() {
        // The chat login details and a token are set first, so the test can see that logging out
        // clears them.
        DemoHXSDKHelper.getInstance().setHXId("vip2001");
        DemoHXSDKHelper.getInstance().setPassword("hx2001");
        AppConfig.getInstance().setToken("token");
        // A second open activity: logging out has to finish it as well.
        AccountJobActivity other = Robolectric.buildActivity(AccountJobActivity.class).setup().get();

        activity.findViewById(R.id.rl_out_app).performClick();
        // Cancelling leaves the screen open and the member logged in.
        tapInDialog("取消");
        assertFalse(activity.isFinishing());
        assertEquals("2001", AppConfig.getUser_2().getUserInfo().getId());

        activity.findViewById(R.id.rl_out_app).performClick();
        // Confirming finishes both activities, opens the login screen, and clears the member id,
        // the token and the chat login.
        tapInDialog("确定");
        assertTrue(activity.isFinishing());
        assertTrue(other.isFinishing());
        assertEquals(LoginVipUserActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(AppConfig.getUser_2().getUserInfo().getId());
        assertNull(AppConfig.getInstance().getToken());
        assertFalse(DemoHXSDKHelper.getInstance().isLogined());
    }
}
