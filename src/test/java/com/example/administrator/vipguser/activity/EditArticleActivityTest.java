/*
 * Robolectric tests drive the two-step article editor. It opens with a selector type and a list of
 * photos. Its top-bar right text first moves to step two, then, shown as "预览", saves a post and
 * opens a web preview. Each test restarts the backend and logs in first, and closes every screen
 * afterwards. Helpers find list rows by position, type into their fields, and post pictures and
 * music on EventBus as the picker screens would. preview waits for the started page, then checks
 * the newest stored post against the preview URL.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import vipguser.server.StubServer;

import static com.example.administrator.vipguser.CommunityScreens.laidOut;
import static com.example.administrator.vipguser.CommunityScreens.logIn;
import static com.example.administrator.vipguser.CommunityScreens.tapInDialog;
import static com.example.administrator.vipguser.Screens.closeAll;
import static com.example.administrator.vipguser.Screens.start;
import static com.example.administrator.vipguser.WritingScreens.picture;
import static com.example.administrator.vipguser.WritingScreens.tapRightText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditArticleActivityTest {
    /**
     * Set from Backend.restart in setUp; its "posts" store is where saved posts are read back.
     */
    private StubServer server;
    private EditArticleActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        // The preview URLs checked below end in userId=2001, the id this login yields.
        logIn("13800000000");
        // Clears recorded toasts so getTextOfLatestToast only sees toasts raised in the current
        // test.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * The selector type chooses the editor mode: these tests use 2 for notes, saved with pattern
     * "2", and 3 for articles, saved with pattern "3". The photos go in an ArrayList cast to
     * Serializable so the Serializable putExtra overload carries them.
     */
    private void open(int selectorType, PhotoModel... photos) {
        activity = start(new Intent().putExtra("selectorType", selectorType)
                .putExtra("imagePathList", (Serializable) new ArrayList<>(Arrays.asList(photos))), EditArticleActivity.class);
    }

    /**
     * Rows are found by position, so one index means different fields on each step: before the
     * step change card 1 holds the music and recipient fields, and after it card 0 holds the
     * title.
     */
    private View card(int i) {
        return laidOut((MaterialListView) activity.findViewById(R.id.material_listview)).getChildAt(i);
    }

    private void type(int card, int id, String text) {
        ((EditText) card(card).findViewById(id)).setText(text);
    }

    private String rightText() {
        return ((TextView) activity.findViewById(R.id.top_bar_right_text)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be read
     * only once.
     */
    private Intent startedNext() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps "预览", waits for the preview page and answers the saved post. */
    private JSONObject preview(String page) throws Exception {
        // Saving goes through the server asynchronously, so the page is polled for rather than
        // read at once; the one-element array lets the anonymous Callable hand back the intent it
        // found.
        tapRightText(activity);
        final Intent[] started = new Intent[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = startedNext();
                return started[0] != null;
            }
        });
        List<JSONObject> posts = server.store().list("posts");
        // The newest stored post is taken to be the one this tap saved.
        JSONObject post = posts.get(posts.size() - 1);
        assertEquals(WebActivity.class.getName(), started[0].getComponent().getClassName());
        // For example, with the notes page and a post id of 42 the expected URL is the root URL,
        // then "/gmall/create/notes/notes.jsp?activityId=42&userId=2001".
        assertEquals(Constant.getRootUrl() + page + "activityId=" + post.getString("id") + "&userId=2001",
                started[0].getStringExtra("WebUrl"));
        // A preview only saves the post; state "0" is kept until the preview page publishes it,
        // which turns it into "1".
        assertEquals("0", post.getString("state"));
        return post;
    }

    @Test
    public void notesWithMusicAndAnIllustrationAreSavedAndPreviewed() throws Exception {
        // Notes mode opened with one picture, which becomes the first entry of the saved
        // imageList.
        open(2, picture());
        card(1).findViewById(R.id.tv_addMusic).performClick();
        assertEquals(AddMusicActivity.class.getName(), startedNext().getComponent().getClassName());
        // Creates a real, empty file so the music attachment has a path on disk to send.
        File song = File.createTempFile("song", ".mp3");
        new FileOutputStream(song).close();
        MusicPath music = new MusicPath();
        music.setAttachUrl(song.getAbsolutePath());
        music.setFileName("清晨");
        // The chosen music comes back as a MusicPath event, and the music button then shows its
        // file name.
        EventBus.getDefault().post(music);
        assertEquals("清晨", ((TextView) card(1).findViewById(R.id.tv_addMusic)).getText().toString());
        type(1, R.id.ed_toWho, "妈妈");

        // This first tap passes step one; the right text then reads "预览".
        tapRightText(activity);
        assertEquals("预览", rightText());
        type(0, R.id.ed_title, "春天的笔记");
        type(0, R.id.ed_content, "早晚温差大，多穿一件外套。");
        card(0).findViewById(R.id.ll_add_image).performClick();
        tapInDialog("从手机相册选择");
        Intent album = startedNext();
        assertEquals(PhotoListFromDeviceActivity.class.getName(), album.getComponent().getClassName());
        // The album picker is asked for a single photo because notes take one illustration.
        assertEquals(1, album.getIntExtra("maxPhotoNum", 0));
        PhotoListHolder holder = new PhotoListHolder();
        holder.photoList = Collections.singletonList(picture());
        EventBus.getDefault().post(holder);
        assertEquals(0, card(0).findViewById(R.id.iv_image).getPaddingLeft());

        JSONObject post = preview("/gmall/create/notes/notes.jsp?");
        assertEquals("2", post.getString("pattern"));
        assertEquals("春天的笔记", post.getString("title"));
        assertEquals("早晚温差大，多穿一件外套。", post.getString("summary"));
        assertEquals("妈妈", post.getString("sayto"));
        // Two images: the picture the editor opened with, plus the illustration added on step two.
        assertEquals(2, post.getJSONArray("imageList").size());
        // The music path is checked to have become a server URL under /files/.
        assertTrue(post.getString("musicUrl").startsWith(Constant.getRootUrl() + "/files/"));
    }

    @Test
    public void anArticleIsWrittenInParagraphs() throws Exception {
        // Article mode; on step two card 0 is the title row and card 1 is paragraph 1.
        open(3, picture());
        tapRightText(activity);
        type(0, R.id.ed_title, "咖啡的故事");
        type(1, R.id.ed_samll_title, "选豆");
        type(1, R.id.ed_content, "先看产地。");
        // The add-paragraph button sits in the row after the last paragraph; clicking it turns
        // card 2 into paragraph 2, labelled "段落2".
        card(2).findViewById(R.id.ll_add_Paragraph).performClick();
        assertEquals("段落2", ((TextView) card(2).findViewById(R.id.tv_duanluo_num)).getText().toString());
        type(2, R.id.ed_content, "再看烘焙。");
        card(2).findViewById(R.id.ll_add_image).performClick();
        tapInDialog("从G.mall图库中选择");
        assertEquals(PhotoFromGmallActivity.class.getName(), startedNext().getComponent().getClassName());
        // The gallery pick is posted as a single PhotoModel with an attachment id, the way the
        // gallery screen returns it.
        PhotoModel picked = new PhotoModel(Constant.getRootUrl() + "/static/gallery/red.png", true);
        picked.setAttachId("7201");
        EventBus.getDefault().post(picked);

        JSONObject post = preview("/gmall/create/article/article.jsp?");
        assertEquals("3", post.getString("pattern"));
        assertEquals("咖啡的故事", post.getString("title"));
        JSONArray paragraphs = post.getJSONArray("paragraphs");
        assertEquals(2, paragraphs.size());
        assertEquals("选豆", paragraphs.getJSONObject(0).getString("title"));
        assertEquals("再看烘焙。", paragraphs.getJSONObject(1).getString("content"));
        // The root URL of the picked image is stripped, so only the path is stored.
        assertEquals("/static/gallery/red.png", paragraphs.getJSONObject(1).getString("imageUrl"));
        // The summary joins the paragraph contents with newlines, here "先看产地。" then "再看烘焙。".
        assertEquals("先看产地。\n再看烘焙。", post.getString("summary"));
    }

    /** The row that shows paragraph n. */
    private View paragraph(int n) {
        MaterialListView list = laidOut((MaterialListView) activity.findViewById(R.id.material_listview));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(R.id.tv_duanluo_num);
            if (label != null && ("段落" + n).equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no paragraph " + n);
    }

    @Test
    public void twelveParagraphsKeepTheirOwnTextWhenTheirRowsShowOthers() throws Exception {
        open(3, picture());
        tapRightText(activity);
        type(0, R.id.ed_title, "十二段");
        // After k paragraphs the add button is on card k + 1, so clicking card n for n from 2 to
        // 12 adds paragraph n each time.
        for (int n = 2; n <= 12; n++) {
            card(n).findViewById(R.id.ll_add_Paragraph).performClick();
        }
        for (int n = 1; n <= 12; n++) {
            View row = paragraph(n);
            ((EditText) row.findViewById(R.id.ed_samll_title)).setText("题" + n);
            ((EditText) row.findViewById(R.id.ed_content)).setText("文" + n);
        }
        // On a phone's screen, scrolled to the end: the first paragraphs' rows show the last ones.
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        // Measuring at 720 × 1280 and scrolling 40 × 400 = 16000 px makes the list recycle its
        // rows. The check below therefore only passes if each paragraph's text is kept apart from
        // the row that showed it.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 400);
        }
        JSONArray paragraphs = preview("/gmall/create/article/article.jsp?").getJSONArray("paragraphs");
        assertEquals(12, paragraphs.size());
        for (int n = 1; n <= 12; n++) {
            assertEquals("题" + n, paragraphs.getJSONObject(n - 1).getString("title"));
            assertEquals("文" + n, paragraphs.getJSONObject(n - 1).getString("content"));
        }
    }

    @Test
    public void eachStepRefusesWhatIsMissing() throws Exception {
        // Notes mode with no picture, so step one refuses first.
        open(2);
        tapRightText(activity);
        assertEquals("亲，要选择图片噢！", ShadowToast.getTextOfLatestToast());
        // A bare PhotoModel event adds the missing picture, as the gallery screen would.
        EventBus.getDefault().post(picture());
        tapRightText(activity);
        // The first tap passes step one; the second tries the preview and meets the empty title.
        tapRightText(activity);
        assertEquals("亲，标题不能为空", ShadowToast.getTextOfLatestToast());
        type(0, R.id.ed_title, "标题");
        tapRightText(activity);
        assertEquals("亲，内容不能为空", ShadowToast.getTextOfLatestToast());

        // Back from step 2 is step 1; leaving then asks first, as something was written.
        activity.findViewById(R.id.top_bar_left_img).performClick();
        assertEquals("下一步", rightText());
        activity.findViewById(R.id.top_bar_left_img).performClick();
        assertFalse(activity.isFinishing());
    }
}
