/*
 * Covers the full-screen photo viewer in three modes: opened from the gallery picker to choose one
 * photo, opened on local photos to delete one, and opened from the friends circle where a long
 * press saves the photo. Results leave the viewer as EventBus events caught by the Writer from
 * PhotoFromGmallActivityTest, which records the chosen photo and the remaining list. setUp
 * restarts the stub server and registers the writer; tearDown closes started screens and
 * unregisters it so no later test's events reach it. Helpers taken from other tests build the
 * gallery, find a grid row and find a dialog item by its text.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.example.administrator.vipguser.activity.AddMusicFromLocalActivityTest.row;
import static com.example.administrator.vipguser.activity.PhotoFromGmallActivityTest.gallery;
import static com.example.administrator.vipguser.activity.PhotoFromGmallActivityTest.grid;
import static com.example.administrator.vipguser.activity.PhotoListFromDeviceActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowPhotoActivity_newTest {
    /**
     * JUnit makes a new test instance per test, so each test starts with a writer holding no photo
     * and no list.
     */
    private final PhotoFromGmallActivityTest.Writer writer = new PhotoFromGmallActivityTest.Writer();

    @Before
    public void setUp() {
        Backend.restart();
        EventBus.getDefault().register(writer);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        EventBus.getDefault().unregister(writer);
    }

    private static String title(ShowPhotoActivity_new viewer) {
        return ((TextView) viewer.findViewById(R.id.top_bar_title)).getText().toString();
    }

    @Test
    public void useHandsTheGalleryPhotoOnScreenBack() throws Exception {
        // The viewer is started with the very intent the gallery sends when row 1 is tapped, so
        // the test checks what the gallery really passes.
        PhotoFromGmallActivity activity = gallery(1, true);
        MaterialListView still = grid(activity, 0);
        row(still, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();

        ShowPhotoActivity_new viewer = Screens.start(intent, ShowPhotoActivity_new.class);
        // Row 1 of ten photos opens at index 1, shown as 2/10.
        assertEquals("2/10", title(viewer));
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/10", title(viewer));
        // Using the photo posts the one on the current page, index 2, with its server attach id,
        // and closes both the viewer and the gallery.
        viewer.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(writer.photo.getAttachUrl().endsWith("/static/gallery/yellow.png"));
        assertEquals("7203", writer.photo.getAttachId());
        assertTrue(viewer.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteRemovesThePhotoOnScreenAndHandsTheRestBack() {
        // Local photos are passed as PhotoModel objects, unlike the friends-circle test, which
        // passes URL strings.
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            photos.add(new PhotoModel("/sdcard/DCIM/" + name + ".jpg", true));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity_new.class)
                .putExtra("position", 0).putExtra("imagePathList", photos);
        ShowPhotoActivity_new viewer = Screens.start(intent, ShowPhotoActivity_new.class);
        assertEquals("1/3", title(viewer));
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", title(viewer));

        // Deleting on the last page removes c and sends a and b back in their original order
        // before the viewer closes.
        viewer.findViewById(R.id.top_bar_right_img).performClick();
        dialogText("删除").performClick();
        assertEquals(2, writer.remaining.size());
        assertEquals("/sdcard/DCIM/a.jpg", ((PhotoModel) writer.remaining.get(0)).getAttachUrl());
        assertEquals("/sdcard/DCIM/b.jpg", ((PhotoModel) writer.remaining.get(1)).getAttachUrl());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void fromTheFriendsCircleALongPressSavesThePhotoOnScreen() throws Exception {
        ArrayList<String> photos = new ArrayList<>();
        for (String name : new String[]{"red", "blue"}) {
            photos.add(Constant.getRootUrl() + "/static/gallery/" + name + ".png");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity_new.class)
                .putExtra("imagePathList", photos).putExtra("fromFriendsCircle", true);
        ShowPhotoActivity_new viewer = Screens.start(intent, ShowPhotoActivity_new.class);
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        assertEquals("2/2", title(viewer));
        pager.getChildAt(0).performLongClick();
        dialogText("保存").performClick();
        // Saving finishes asynchronously, so the test waits for any toast before checking its
        // text; no list event is sent and the viewer stays open.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertNull(writer.remaining);
        assertFalse(viewer.isFinishing());
    }
}
