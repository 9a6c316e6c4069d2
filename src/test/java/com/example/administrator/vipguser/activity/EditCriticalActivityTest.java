/*
 * Robolectric tests drive the short review editor. It opens with photos, which show as squares in
 * a grid inside card 0, with one extra square for adding. Card 1 holds the idea, recipient and
 * product-link fields. "预览" saves the post with state "0" and opens a WebActivity. That page's
 * "完成" publishes the post, sets it to "1" and closes the editor. Each test restarts the backend
 * and logs in before it starts, and closes all screens after it ends.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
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
import static com.example.administrator.vipguser.WritingScreens.delivered;
import static com.example.administrator.vipguser.WritingScreens.picture;
import static com.example.administrator.vipguser.WritingScreens.tapRightText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditCriticalActivityTest {
    private StubServer server;
    private EditCriticalActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        // The writer's account; the preview URL carries userId=2001 for it.
        logIn("13800000000");
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    private void open(PhotoModel... photos) {
        activity = start(new Intent()
                .putExtra("imagePathList", (Serializable) new ArrayList<>(Arrays.asList(photos))), EditCriticalActivity.class);
    }

    private View card(int i) {
        return laidOut((MaterialListView) activity.findViewById(R.id.material_listview)).getChildAt(i);
    }

    /**
     * The photo grid nested in card 0 has one square per photo plus the add square, so two photos
     * give 3 children.
     */
    private MaterialListView squares() {
        return laidOut((MaterialListView) card(0).findViewById(R.id.material_gridview));
    }

    private void type(int id, String text) {
        ((EditText) card(1).findViewById(id)).setText(text);
    }

    /** Taps "预览" and answers the preview page the editor opens. */
    private Intent preview() throws Exception {
        tapRightText(activity);
        final Intent[] page = new Intent[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                page[0] = shadowOf(activity).getNextStartedActivity();
                return page[0] != null;
            }
        });
        return page[0];
    }

    private JSONObject lastPost() {
        List<JSONObject> posts = server.store().list("posts");
        // Throws if nothing has been stored yet, since get(-1) is out of range.
        return posts.get(posts.size() - 1);
    }

    @Test
    public void aReviewIsSavedPreviewedAndPublished() throws Exception {
        // The community list is opened before editing so it can later be checked to show the
        // published post first.
        MaterialListView community = communityList();
        open(picture(), picture());
        assertEquals(3, squares().getChildCount());

        // View the first picture and delete it there.
        squares().getChildAt(0).findViewById(R.id.iv_photo).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhotoActivity_new.class.getName(), viewer.getComponent().getClassName());
        // The photo viewer is started with the intent the editor sent. Deleting there shrinks the
        // editor's grid from 3 squares to 2.
        ShowPhotoActivity_new photos = start(delivered(viewer), ShowPhotoActivity_new.class);
        photos.findViewById(R.id.top_bar_right_img).performClick();
        tapInDialog("删除");
        assertEquals(2, squares().getChildCount());

        // Add one from the G.mall gallery.
        squares().getChildAt(1).findViewById(R.id.iv_photo).performClick();
        tapInDialog("从G.mall图库中选择");
        Intent gmall = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoFromGmallActivity.class.getName(), gmall.getComponent().getClassName());
        // The gallery is opened for a single pick, which returns as one PhotoModel event.
        assertTrue(gmall.getBooleanExtra("isSingle", false));
        PhotoModel picked = new PhotoModel(Constant.getRootUrl() + "/static/gallery/red.png", true);
        picked.setAttachId("7201");
        EventBus.getDefault().post(picked);
        assertEquals(3, squares().getChildCount());

        type(R.id.ed_idea, "这条围巾很衬肤色");
        type(R.id.ed_sayto, "闺蜜");
        // The link field takes a product id, saved as productId of the first entry in products.
        type(R.id.ed_link, "5001");
        Intent page = preview();
        JSONObject post = lastPost();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constant.getRootUrl() + "/gmall/create/fewwords/fewwords.jsp?activityId=" + post.getString("id")
                + "&userId=2001", page.getStringExtra("WebUrl"));
        // The preview page is told to show "完成", which is the publish action tapped below.
        assertEquals("完成", page.getStringExtra("RightText"));
        assertEquals("1", post.getString("pattern"));
        assertEquals("0", post.getString("state"));
        assertEquals("这条围巾很衬肤色", post.getString("title"));
        assertEquals("闺蜜", post.getString("sayto"));
        assertEquals("5001", post.getJSONArray("products").getJSONObject(0).getString("productId"));
        // The cover stays first and the gallery pick follows, stored as a path without the root
        // URL.
        assertEquals(Arrays.asList(post.getString("coverUrl"), "/static/gallery/red.png"), post.getJSONArray("imageList"));
        InputStream html = new URL(page.getStringExtra("WebUrl")).openStream();
        // The delimiter "\\A" makes Scanner return the whole response body as one token, so the
        // preview HTML is checked for the idea text.
        assertTrue(new Scanner(html, "UTF-8").useDelimiter("\\A").next().contains("这条围巾很衬肤色"));
        html.close();

        // "完成" on the preview page publishes it and closes the editor.
        WebActivity web = start(page, WebActivity.class);
        tapRightText(web);
        // Publishing is asynchronous; the editor finishing marks that it is done.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("1", lastPost().getString("state"));
        awaitFirst(community, post.getString("id"));
    }

    @Test
    public void anEmptyIdeaOrNoPictureIsRefused() throws Exception {
        // With no photos and no idea, the idea is checked first and the picture second.
        open();
        tapRightText(activity);
        assertEquals("亲，想法不能为空", ShadowToast.getTextOfLatestToast());
        type(R.id.ed_idea, "想法");
        tapRightText(activity);
        assertEquals("亲，要选择图片噢！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyTheWriterMayPublish() throws Exception {
        open(picture());
        type(R.id.ed_idea, "想法");
        Intent page = preview();
        // A second account logs in between saving and publishing. The server refuses with the
        // toast checked below, and the post stays at "0".
        logIn("13900000000");
        WebActivity web = start(page, WebActivity.class);
        tapRightText(web);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "onFail:只能发布自己的创作".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals("0", lastPost().getString("state"));
        assertFalse(activity.isFinishing());
    }
}
