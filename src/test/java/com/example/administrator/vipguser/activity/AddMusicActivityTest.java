/*
 * End-to-end tests of the music source chooser. Each test taps a tile in the chooser's first row
 * and follows the started intent into the next picker. It then picks a piece and presses done. The
 * Editor subscriber must receive the MusicPath over EventBus, and every picker in the chain must
 * be finishing. The Editor is registered in setUp and unregistered in tearDown, after
 * Screens.closeAll shuts the opened activities, so a pick cannot leak into a later test.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.DeviceMedia;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;

import static com.example.administrator.vipguser.activity.AddMusicFromLocalActivityTest.row;
import static com.example.administrator.vipguser.activity.MusicListActivityTest.awaitCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMusicActivityTest {
    /**
     * Shared subscriber whose picked field holds the last MusicPath posted on the default
     * EventBus.
     */
    private final AddMusicFromLocalActivityTest.Editor editor = new AddMusicFromLocalActivityTest.Editor();

    @Before
    public void setUp() {
        Backend.restart();
        // Installs the stub device media store that the local picker reads; tests add their own
        // audio entries to it.
        DeviceMedia.install();
        EventBus.getDefault().register(editor);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        EventBus.getDefault().unregister(editor);
    }

    private static AddMusicActivity addMusic() {
        return Screens.start(AddMusicActivity.class);
    }

    /**
     * Clicks the given tile inside the chooser's first row and returns the intent that click
     * started, or null if it started nothing.
     */
    private static Intent tap(AddMusicActivity activity, int tile) {
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        row(list, 0).findViewById(tile).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aPieceFromTheDeviceGoesBackToTheEditorAndClosesThePickers() {
        DeviceMedia.addAudio("Rain", "/sdcard/Music/rain.wav");
        AddMusicActivity add = addMusic();
        Intent local = tap(add, R.id.linearLayout_local);
        assertEquals(AddMusicFromLocalActivity.class.getName(), local.getComponent().getClassName());

        AddMusicFromLocalActivity device = Screens.start(local, AddMusicFromLocalActivity.class);
        row((MaterialListView) device.findViewById(R.id.material_listview), 0).findViewById(R.id.ll_item).performClick();
        device.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("/sdcard/Music/rain.wav", editor.picked.getAttachUrl());
        assertTrue(device.isFinishing());
        assertTrue(add.isFinishing());
    }

    @Test
    public void aPieceFromTheLibraryGoesBackToTheEditorAndClosesThePickers() throws Exception {
        AddMusicActivity add = addMusic();
        Intent net = tap(add, R.id.linearLayout_upload);
        assertEquals(AddMusicFromNetActivity.class.getName(), net.getComponent().getClassName());

        AddMusicFromNetActivity library = Screens.start(net, AddMusicFromNetActivity.class);
        MaterialListView types = (MaterialListView) library.findViewById(R.id.material_listview);
        // Types load from the stub server asynchronously, so the test waits for all 6 rows before
        // clicking row 4. Row 4 opens a music list that the later wait shows holds one piece.
        awaitCount(types, 6);
        row(types, 4).findViewById(R.id.ll_item).performClick();
        Intent type = shadowOf(library).getNextStartedActivity();

        MusicListActivity music = Screens.start(type, MusicListActivity.class);
        MaterialListView pieces = (MaterialListView) music.findViewById(R.id.material_listview);
        awaitCount(pieces, 1);
        row(pieces, 0).findViewById(R.id.ll_item).performClick();
        music.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("鼓点", editor.picked.getFileName());
        // Only the path suffix is checked, so the assertion does not depend on the host part of
        // the URL.
        assertTrue(editor.picked.getAttachUrl().endsWith("/static/music/drums.wav"));
        // All three screens must be finishing: done in the music list closes the library and the
        // chooser as well.
        assertTrue(music.isFinishing());
        assertTrue(library.isFinishing());
        assertTrue(add.isFinishing());
    }
}
