/*
 * Robolectric tests drive the jottings editor, which publishes straight from the right-hand
 * top-bar text with no preview, saving pattern "18". They cover the album picker, the photo viewer
 * and trimming of the text. They also cover failure handling: when the server cannot be reached,
 * the editor starts UpLoadFailRepeatServer carrying the failed request. Running that service later
 * resends the post, even when the scaled copy of a picture cannot be made. setUp does not log in,
 * so each test logs in itself, and one test runs signed out.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.UpLoadFailRepeat;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.service.UpLoadFailRepeatServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import vipguser.server.StubServer;

import static com.example.administrator.vipguser.CommunityScreens.laidOut;
import static com.example.administrator.vipguser.CommunityScreens.logIn;
import static com.example.administrator.vipguser.CommunityScreens.tapInDialog;
import static com.example.administrator.vipguser.Screens.closeAll;
import static com.example.administrator.vipguser.Screens.start;
import static com.example.administrator.vipguser.WritingScreens.awaitFirst;
import static com.example.administrator.vipguser.WritingScreens.communityList;
import static com.example.administrator.vipguser.WritingScreens.picture;
import static com.example.administrator.vipguser.WritingScreens.tapRightText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditJottingsActivityTest {
    private StubServer server;
    private EditJottingsActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        // Login is left to each test, since the last one needs to be signed out.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    private void open(PhotoModel... photos) {
        activity = start(new Intent()
                .putExtra("imagePathList", (Serializable) new ArrayList<>(Arrays.asList(photos))), EditJottingsActivity.class);
    }

    /**
     * The grid shows one cell per picture plus one add cell, so one picture gives 2 children.
     */
    private MaterialListView grid() {
        return laidOut((MaterialListView) activity.findViewById(R.id.material_listview));
    }

    /**
     * Publishing answers asynchronously, so the toast is polled for until it matches exactly.
     */
    private void waitForToast(final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    private JSONObject lastPost() {
        List<JSONObject> posts = server.store().list("posts");
        // Returns null when the store holds no posts.
        return posts.isEmpty() ? null : posts.get(posts.size() - 1);
    }

    @Test
    public void jottingsWithPicturesArePublishedToTheFriendsCircle() throws Exception {
        logIn("13800000000");
        open(picture());
        assertEquals(2, grid().getChildCount());

        grid().getChildAt(1).findViewById(R.id.ll_addlayout).performClick();
        tapInDialog("从手机相册选择");
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoListFromDeviceActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(8, album.getIntExtra("maxPhotoNum", 0));
        PhotoListHolder holder = new PhotoListHolder();
        // Only models flagged true are taken: the grid grows from 2 to 3, so the entry flagged
        // false is dropped.
        holder.photoList = Arrays.asList(picture(), new PhotoModel("/not/chosen.png", false));
        EventBus.getDefault().post(holder);
        assertEquals(3, grid().getChildCount());

        grid().getChildAt(1).findViewById(R.id.imageview_sendimg).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhotoActivity_new.class.getName(), viewer.getComponent().getClassName());
        // Child 1 is the newly added picture, and the viewer opens at that position.
        assertEquals(1, viewer.getIntExtra("position", -1));

        ((EditText) activity.findViewById(R.id.ed_content)).setText("  周末去看海  ");
        tapRightText(activity);
        waitForToast("发布成功");
        assertTrue(activity.isFinishing());
        JSONObject post = lastPost();
        assertEquals("18", post.getString("pattern"));
        // The surrounding spaces typed in the content are trimmed from the saved title.
        assertEquals("周末去看海", post.getString("title"));
        // 2001 is the id of the account logged in at the start of this test.
        assertEquals("2001", post.getString("creator"));
        assertEquals("1", post.getString("state"));
        assertEquals(2, post.getJSONArray("imageList").size());
    }

    @Test
    public void anUploadThatFailsIsSentAgainInTheBackground() throws Exception {
        logIn("13800000000");
        // Counted first so the resend can be detected as exactly one more post.
        int before = server.store().list("posts").size();
        open(picture());
        ((EditText) activity.findViewById(R.id.ed_content)).setText("没网也要发");
        // With the server stopped the upload fails, and the editor hands the request to the retry
        // service.
        server.stop();
        tapRightText(activity);
        waitForToast("网络不给力，稍后自动重新发布");
        // Robolectric only records started services, so the retry intent is taken here and run by
        // hand below.
        Intent retry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpLoadFailRepeatServer.class.getName(), retry.getComponent().getClassName());

        server = Backend.restart();
        logIn("13800000000");
        MaterialListView community = communityList();
        // The list has shown its first page and read it again (two seconds on), before the retry.
        awaitFirst(community, "5012");
        // The wait ends 3000 ms from now, past the list's two-second re-read, so the resend is not
        // picked up by those first reads.
        final long later = System.currentTimeMillis() + 3000;
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > later;
            }
        });
        // Runs the recorded retry with flags 0 and start id 1, as the system would when starting
        // the service.
        Robolectric.buildService(UpLoadFailRepeatServer.class, retry).create().startCommand(0, 1);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.store().list("posts").size() == before + 1;
            }
        });
        assertEquals("没网也要发", lastPost().getString("title"));
        assertEquals(1, lastPost().getJSONArray("imageList").size());
        // The list is expected to bring the resent post to the top without being reopened.
        awaitFirst(community, lastPost().getString("id"));
        // The scaled copy that went up is gone.
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "DCIM/ScreenImages").list().length);
    }

    @Test
    public void aRetryWhosePictureCannotBeScaledSendsItAsItIs() throws Exception {
        logIn("13800000000");
        int before = server.store().list("posts").size();
        // The folder for the scaled copies cannot be made.
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/ScreenImages");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        UpLoadFailRepeat repeat = new UpLoadFailRepeat();
        repeat.setActionName("/vcm/friendCircle/add");
        // A hand-built request with the same action and parameter shape the editor queues; the
        // first parameter becomes the title.
        repeat.setParamsList(Arrays.asList("没网也要发", null, null));
        repeat.setFilesUrlList(Arrays.asList(picture().getAttachUrl()));
        try {
            Robolectric.buildService(UpLoadFailRepeatServer.class, new Intent()
                    .putExtra(UpLoadFailRepeatServer.upLoadFailRepeatTag, repeat)).create().startCommand(0, 1);
            final int after = before + 1;
            Backend.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return server.store().list("posts").size() == after;
                }
            });
        } finally {
            // The blocking file is removed even if the wait fails, so later tests can create the
            // folder.
            folder.delete();
        }
        assertEquals("没网也要发", lastPost().getString("title"));
        // The post still carries its one picture, sent without scaling.
        assertEquals(1, lastPost().getJSONArray("imageList").size());
    }

    @Test
    public void nothingToSayAndARefusalKeepTheEditorOpen() throws Exception {
        // Nobody is logged in in this test, and the editor opens with no photos.
        open();
        tapRightText(activity);
        assertEquals("亲，说点什么吧", ShadowToast.getTextOfLatestToast());

        // Not logged in: the server refuses, and nothing is sent again.
        ((EditText) activity.findViewById(R.id.ed_content)).setText("你好");
        tapRightText(activity);
        waitForToast("请先登录");
        assertFalse(activity.isFinishing());
        // A refusal from the server is not queued for resending, unlike the network failure above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
