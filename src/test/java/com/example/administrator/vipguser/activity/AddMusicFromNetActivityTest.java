/*
 * Tests the online music library screen. It loads music types from the stub server into one list
 * that mixes section headers with type rows, and each type row shows a name and a count. Clicking
 * a type starts MusicListActivity with that type as a serializable extra. The second test empties
 * the server's "musicTypes" list and expects a toast, an empty list and no navigation. Screens
 * opened by a test are closed in tearDown.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.beans.music.MusicSmallTypeFromNet;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static com.example.administrator.vipguser.activity.AddMusicFromLocalActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddMusicFromNetActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.restart();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theLibraryShowsSectionsAndTypesWithCountsAndATypeOpensItsMusic() throws Exception {
        final AddMusicFromNetActivity activity = Screens.start(AddMusicFromNetActivity.class);
        final MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        // The load is asynchronous, so assertions wait until the adapter has at least one row.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // Six rows: headers at 0 and 3 with types under each. Row 1, first in its section, shows
        // tv_top but not tv_bottom. Row 2, last before the next header, shows tv_bottom.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("心情", text(row(list, 0), R.id.tv_music_type));
        assertEquals("轻松", text(row(list, 1), R.id.tv_music_name));
        assertEquals("11", text(row(list, 1), R.id.tv_count));
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_top).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_bottom).getVisibility());
        assertEquals("浪漫", text(row(list, 2), R.id.tv_music_name));
        assertEquals("2", text(row(list, 2), R.id.tv_count));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_bottom).getVisibility());
        assertEquals("风格", text(row(list, 3), R.id.tv_music_type));
        assertEquals("摇滚", text(row(list, 5), R.id.tv_music_name));
        assertEquals("0", text(row(list, 5), R.id.tv_count));

        row(list, 2).findViewById(R.id.ll_item).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), started.getComponent().getClassName());
        // The type arrives under the key "MusicSmallTypeFromNet"; it has to be Serializable for
        // getSerializableExtra to return it.
        MusicSmallTypeFromNet type = (MusicSmallTypeFromNet) started.getSerializableExtra("MusicSmallTypeFromNet");
        assertEquals("7102", type.getId());
        assertEquals("浪漫", type.getMusicType());
    }

    @Test
    public void anEmptyLibrarySaysSo() throws Exception {
        // The store list is cleared before the screen starts, so its first load returns nothing.
        server.store().list("musicTypes").clear();
        AddMusicFromNetActivity activity = Screens.start(AddMusicFromNetActivity.class);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty result also arrives asynchronously, so the test waits for any toast
                // before checking its text.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("暂无数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((MaterialListView) activity.findViewById(R.id.material_listview)).getAdapter().getItemCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
