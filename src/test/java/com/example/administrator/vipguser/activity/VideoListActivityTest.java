/*
 * Tests the video picker with MediaStore answered by Videos, a content provider registered under
 * the media authority that returns two fixed rows whatever the query. The test class is itself an
 * EventBus subscriber: onEvent collects each ChooseVideoCallBack the picker posts, registered in
 * setUp and removed in tearDown. A picked video must reach the chat as an event and close the
 * picker, while one over the size limit is refused with a toast and no event.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.QueryProvider;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.chat.ChooseVideoCallBack;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    private final List<ChooseVideoCallBack> chosen = new ArrayList<>();

    /** The device's videos: a short clip and one of 11 MiB. */
    public static class Videos extends QueryProvider {
        /**
         * Rows are positional, so the values land in the columns of the activity's projection in
         * its order; the expected path, the 65000 duration and the film's size above 10 MiB all
         * depend on that order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, "clip", "/sdcard/clip.mp4", 65000, 2048});
            cursor.addRow(new Object[]{2, "film", "/sdcard/film.mp4", 600000, 11 * 1024 * 1024});
            return cursor;
        }
    }

    /**
     * Only registered during a test, so each event lands in this test's list.
     */
    public void onEvent(ChooseVideoCallBack callBack) {
        chosen.add(callBack);
    }

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aTappedVideoGoesToTheChatAndATooLargeOneIsRefused() {
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        MaterialListView grid = (MaterialListView) activity.findViewById(R.id.material_listview);
        grid.measure(0, 0);
        // Laid out tall enough that every item has a child view to click.
        grid.layout(0, 0, 720, 2000);
        // Three items for two videos: the clip is child 1 and the film child 2, so position 0
        // holds something other than a device video.
        assertEquals(3, grid.getAdapter().getItemCount());
        // A duration of 65000 ms shows as 01:05.
        assertEquals("01:05", ((TextView) grid.getChildAt(1).findViewById(R.id.chatting_length_iv)).getText().toString());

        // The film is 11 MiB, over the 10 MiB limit, so it is refused with no event and the picker
        // stays open.
        grid.getChildAt(2).findViewById(R.id.imageView).performClick();
        assertEquals("暂不支持大于10M的视频", ShadowToast.getTextOfLatestToast());
        assertTrue(chosen.isEmpty());
        assertFalse(activity.isFinishing());

        // The clip is accepted: one event carrying its path and duration, and the picker closes.
        grid.getChildAt(1).findViewById(R.id.imageView).performClick();
        assertEquals(1, chosen.size());
        assertEquals("/sdcard/clip.mp4", chosen.get(0).getPath());
        assertEquals(65000, chosen.get(0).getDur());
        assertTrue(activity.isFinishing());
    }
}
