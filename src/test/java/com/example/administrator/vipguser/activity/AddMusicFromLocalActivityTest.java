/*
 * Tests the device music picker. It lists audio from the stub media store and keeps one selection
 * at a time. It previews the selected piece through MediaPlayUtil, and on done it posts a
 * MusicPath to EventBus and finishes. The file also provides the Editor subscriber and the row and
 * name helpers that the other picker tests import. tearDown closes screens, unregisters the Editor
 * and releases the player, so a preview cannot keep playing into the next test.
 */
package com.example.administrator.vipguser.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.administrator.vipguser.DeviceMedia;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.util.MediaPlayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.example.administrator.vipguser.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddMusicFromLocalActivityTest {

    /** Stands for the article editor that receives the picked music. */
    public static class Editor {
        /**
         * Stays null until a MusicPath is posted; doneWithoutAPickSaysSo relies on that.
         */
        public MusicPath picked;

        /**
         * EventBus of this greenrobot version finds the handler by the name onEventMainThread and
         * calls it on the main thread for posted events of the parameter type, so the name must
         * not change.
         */
        public void onEventMainThread(MusicPath musicPath) {
            picked = musicPath;
        }
    }

    private final Editor editor = new Editor();

    @Before
    public void setUp() {
        DeviceMedia.install();
        EventBus.getDefault().register(editor);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        EventBus.getDefault().unregister(editor);
        MediaPlayUtil.releaseMusic();
    }

    /**
     * Lays the list out at 720 by 5000 before each lookup so rows exist as children, which is tall
     * enough for these short lists. Returns null for an index past the last laid-out row.
     */
    static View row(MaterialListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        return list.getChildAt(i);
    }

    static String name(MaterialListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.tv_music_name)).getText().toString();
    }

    @Test
    public void theDevicesMusicIsListedByFileNameOnePickedPreviewedAndHandedBack() throws Exception {
        DeviceMedia.addAudio("Rain", "/sdcard/Music/rain.wav");
        DeviceMedia.addAudio("Moon", "/sdcard/Music/Moon.wav");
        DeviceMedia.addAudio("Breeze", "/sdcard/Music/breeze.wav");
        final AddMusicFromLocalActivity activity = Screens.start(AddMusicFromLocalActivity.class);
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        assertEquals(3, list.getAdapter().getItemCount());
        // The expected order is neither insertion order nor display-name order. It matches the
        // file names compared case-sensitively: uppercase "Moon.wav" sorts before lowercase
        // "breeze.wav" and "rain.wav".
        assertEquals("Moon", name(list, 0));
        assertEquals("Breeze", name(list, 1));
        assertEquals("Rain", name(list, 2));

        // Clicking row 2 after row 1 must leave only row 2 checked, so selection is single.
        row(list, 1).findViewById(R.id.ll_item).performClick();
        row(list, 2).findViewById(R.id.ll_item).performClick();
        assertFalse(((RadioButton) row(list, 1).findViewById(R.id.rb_selector)).isChecked());
        assertTrue(((RadioButton) row(list, 2).findViewById(R.id.rb_selector)).isChecked());

        // Registers a 60000 ms duration for rain's path; Robolectric's shadow player treats a data
        // source without registered media info as invalid, so preview could not start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/rain.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View audition = row(list, 2).findViewById(R.id.iv_audition);
        Callable<Boolean> playing = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MediaPlayUtil.isPlaying(activity);
            }
        };
        // The preview icon is shown on the selected row.
        assertEquals(View.VISIBLE, audition.getVisibility());
        audition.performClick();
        // Playback starts asynchronously, so the test polls isPlaying. The second click stops it
        // at once, as the next assert expects.
        waitFor(playing);
        assertEquals("/sdcard/Music/rain.wav", MediaPlayUtil.lastUrl);
        audition.performClick();
        assertFalse(MediaPlayUtil.isPlaying(activity));

        // Done stops a preview that plays again.
        audition.performClick();
        waitFor(playing);
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("Rain", editor.picked.getFileName());
        assertEquals("/sdcard/Music/rain.wav", editor.picked.getAttachUrl());
        assertTrue(activity.isFinishing());
        assertFalse(MediaPlayUtil.isPlaying(activity));

        // The back arrow leaves a preview playing no longer.
        AddMusicFromLocalActivity again = Screens.start(AddMusicFromLocalActivity.class);
        row((MaterialListView) again.findViewById(R.id.material_listview), 2).findViewById(R.id.iv_audition).performClick();
        waitFor(playing);
        // The back arrow and closing the screens must both leave the player stopped.
        again.findViewById(R.id.top_bar_left_img).performClick();
        Screens.closeAll();
        assertFalse(MediaPlayUtil.isPlaying(activity));
    }

    @Test
    public void doneWithoutAPickSaysSo() {
        DeviceMedia.addAudio("Rain", "/sdcard/Music/rain.wav");
        AddMusicFromLocalActivity activity = Screens.start(AddMusicFromLocalActivity.class);
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("请选择音乐", ShadowToast.getTextOfLatestToast());
        // A null pick and an activity that is still open show that nothing was posted.
        assertNull(editor.picked);
        assertFalse(activity.isFinishing());
    }
}
