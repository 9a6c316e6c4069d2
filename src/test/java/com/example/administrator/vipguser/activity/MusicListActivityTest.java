/*
 * Robolectric tests of the screen that lists one music type's tracks from the stub backend, pages
 * and refreshes them, previews a track and hands the chosen one back over the event bus. Each test
 * gets a fresh stub server from Backend.restart and registers the shared Editor listener, which
 * records the pick. tearDown closes every screen, unregisters the listener and releases the
 * player. The static helpers typeIntent, awaitCount and pull are also imported by the photo tests
 * below, so changing their signatures touches those too.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.music.MusicSmallTypeFromNet;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempMusicListItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.util.MediaPlayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import vipguser.server.StubServer;

import static com.example.administrator.vipguser.Backend.waitFor;
import static com.example.administrator.vipguser.activity.AddMusicFromLocalActivityTest.name;
import static com.example.administrator.vipguser.activity.AddMusicFromLocalActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {
    /**
     * Receives the pick over the event bus once registered in setUp. JUnit builds a new test
     * instance per test, so picked starts null each time, which the unknown-type test relies on.
     */
    private final AddMusicFromLocalActivityTest.Editor editor = new AddMusicFromLocalActivityTest.Editor();

    /**
     * The stub backend for this test, used to build the expected preview URL from its base
     * address.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Backend.restart();
        EventBus.getDefault().register(editor);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        EventBus.getDefault().unregister(editor);
        // Runs even when a test failed mid-preview, so the next test starts with no player
        // running.
        MediaPlayUtil.releaseMusic();
    }

    /**
     * Builds the launch intent the list screen reads: a MusicSmallTypeFromNet carrying the type id
     * the backend is asked for and the name shown as the title, under the extra key
     * MusicSmallTypeFromNet. Id 7101 is a type the stub server answers with tracks; 9999 gets a
     * failure.
     */
    static Intent typeIntent(String id, String name) {
        MusicSmallTypeFromNet type = new MusicSmallTypeFromNet();
        type.setId(id);
        type.setMusicType(name);
        return new Intent(RuntimeEnvironment.getApplication(), MusicListActivity.class).putExtra("MusicSmallTypeFromNet", type);
    }

    /**
     * Waits through Backend.waitFor until the adapter holds exactly count items; an overshoot
     * never satisfies the condition, so a page loaded twice is not taken as a match.
     */
    static void awaitCount(final MaterialListView list, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** What a pull on the list does. */
    static void pull(SuperSwipeRefresh swipe) throws Exception {
        // Reads the private listener that SwipeRefreshLayout keeps and calls onRefresh on it
        // directly, the callback a finished pull-down fires, with no touch or spinner involved. It
        // relies on the support library naming that field mListener; under another name
        // getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** A finger drawn slowly upward over the list, at rest before it lifts, so that nothing flings. */
    static void pullUp(View swipe) {
        // All three events share downTime so the view sees one gesture: the finger travels from
        // y=300 to y=100 over 1000 ms, then lifts at y=100 1000 ms later, an upward drag of 200 px
        // that the refresh layout takes as a load-more.
        long time = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, 100, 100, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 2000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the design's 720x1280 shape, where eleven rows fit
    public void aTypesMusicPagesRefreshesPreviewsAndHandsThePickBack() throws Exception {
        // Type 7101, whose display name is expected back in the title bar.
        final MusicListActivity activity = Screens.start(typeIntent("7101", "轻松"), MusicListActivity.class);
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        final SuperSwipeRefresh swipe = (SuperSwipeRefresh) activity.findViewById(R.id.superSwipeRefresh);
        // Ten rows is the first page the stub server returns for this type.
        awaitCount(list, 10);
        assertEquals("轻松", ((TextView) activity.findViewById(R.id.top_bar_title)).getText().toString());
        assertEquals("清晨", name(list, 0));

        // The first page does not fill the screen: only a pull up reaches the rest.
        assertFalse(list.canScrollVertically(1));
        pullUp(swipe);
        awaitCount(list, 11);
        // After one load-more the swipe layout's page counter reads 3, and the eleventh row, index
        // 10, is the only item on the next page.
        assertEquals(3, swipe.getPage());
        assertEquals("月光", ((TempMusicListItemCard) ((MaterialListAdapter) list.getAdapter()).getAllList().get(10)).getMusicPath().getFileName());
        // A second pull up advances the page to 4 but the count stays at 11, so an empty page adds
        // no rows.
        pullUp(swipe);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return swipe.getPage() == 4;
            }
        });
        assertEquals(11, list.getAdapter().getItemCount());

        // A refresh drops the extra page and reloads only the first ten rows, starting again from
        // the first track.
        pull(swipe);
        awaitCount(list, 10);
        assertEquals("清晨", name(list, 0));

        // Tapping the row body selects track 1 as the pick; its attach URL must point at a static
        // file on the stub server.
        row(list, 1).findViewById(R.id.ll_item).performClick();
        final String url = ((TempMusicListItemCard) ((MaterialListAdapter) list.getAdapter()).getAllList().get(1)).getMusicPath().getAttachUrl();
        assertEquals(server.baseUrl() + "/static/music/breeze.wav", url);
        // Fetches the served file and checks its first four bytes are the RIFF header of a WAV
        // file, so the preview URL serves real audio.
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = served.getInputStream();
        byte[] head = new byte[4];
        assertEquals(4, in.read(head));
        in.close();
        assertEquals("RIFF", new String(head, "US-ASCII"));

        // Robolectric's shadow player only prepares data sources it has media info for; this
        // registers the preview URL with a 60000 ms duration and no preparation delay, so the
        // preview can start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        View audition = row(list, 1).findViewById(R.id.iv_audition);
        audition.performClick();
        // Playing means the shared player is running and its last URL is row 1's, so a preview of
        // any other track would not satisfy the wait; the same condition is reused for the second
        // screen below.
        Callable<Boolean> playing = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MediaPlayUtil.isPlaying(activity) && url.equals(MediaPlayUtil.lastUrl);
            }
        };
        waitFor(playing);

        // Confirming hands row 1's MusicPath to the editor, finishes the screen and stops the
        // preview.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("微风", editor.picked.getFileName());
        assertEquals(url, editor.picked.getAttachUrl());
        assertTrue(activity.isFinishing());
        assertFalse(MediaPlayUtil.isPlaying(activity));

        // The back arrow leaves a preview playing no longer.
        MusicListActivity again = Screens.start(typeIntent("7101", "轻松"), MusicListActivity.class);
        // A second screen for the same type, this time left by the back arrow instead of the
        // confirm.
        list = (MaterialListView) again.findViewById(R.id.material_listview);
        awaitCount(list, 10);
        row(list, 1).findViewById(R.id.iv_audition).performClick();
        waitFor(playing);
        again.findViewById(R.id.top_bar_left_img).performClick();
        Screens.closeAll();
        // Still asked with the first activity as context; what is checked is that the player
        // stopped once the second screen was left and closed.
        assertFalse(MediaPlayUtil.isPlaying(activity));
    }

    @Test
    public void anUnknownTypeIsRefusedAndNothingIsPicked() throws Exception {
        // Id 9999 makes the stub server answer with a failure message, which the screen shows
        // after an onFail: prefix.
        MusicListActivity activity = Screens.start(typeIntent("9999", "无"), MusicListActivity.class);
        // Waits for any toast at all, since the failure arrives asynchronously from the backend.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("onFail:没有这个音乐类型", ShadowToast.getTextOfLatestToast());
        // Confirming with no row selected only prompts with a toast: nothing reaches the editor
        // and the screen stays open.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("请选择音乐", ShadowToast.getTextOfLatestToast());
        assertNull(editor.picked);
        assertFalse(activity.isFinishing());
    }
}
