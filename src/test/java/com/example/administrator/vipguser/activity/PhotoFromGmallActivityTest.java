/*
 * Robolectric tests of the screen that pages the stub server's gallery in two tabs of photo grids,
 * one static and one moving, lets the user check photos up to a limit, and posts the picks over
 * the event bus. gallery launches it with the limit and a single-pick flag; grid finds a tab's
 * fragment and waits for its first page; awaitPhotos and url read the adapter's cards. The Writer
 * registered in setUp records each kind of event the screen posts.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.example.administrator.vipguser.activity.AddMusicFromLocalActivityTest.row;
import static com.example.administrator.vipguser.activity.MusicListActivityTest.awaitCount;
import static com.example.administrator.vipguser.activity.MusicListActivityTest.pull;
import static com.example.administrator.vipguser.activity.PhotoListFromDeviceActivityTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoFromGmallActivityTest {

    /** Stands for the writing screens that receive the picked photos. */
    public static class Writer {
        /**
         * Last PhotoListHolder posted, which carries the photos picked in multi-pick mode.
         */
        public PhotoListHolder photos;
        /**
         * Last single PhotoModel posted; stays null when nothing was picked.
         */
        public PhotoModel photo;
        /**
         * Last List event posted, of any element type.
         */
        public List<?> remaining;

        /**
         * EventBus delivers an event to the onEventMainThread method whose parameter type matches,
         * on the main thread; each handler keeps only the latest event.
         */
        public void onEventMainThread(PhotoListHolder holder) {
            photos = holder;
        }

        public void onEventMainThread(PhotoModel model) {
            photo = model;
        }

        public void onEventMainThread(List<?> list) {
            remaining = list;
        }
    }

    /**
     * Fresh per test; registered in setUp and unregistered in tearDown.
     */
    final Writer writer = new Writer();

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

    /**
     * Launches the gallery with the pick limit and whether a single photo is wanted, both read
     * from the intent extras.
     */
    static PhotoFromGmallActivity gallery(int maxPhotoNum, boolean isSingle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFromGmallActivity.class)
                .putExtra("maxPhotoNum", maxPhotoNum).putExtra("isSingle", isSingle);
        return Screens.start(intent, PhotoFromGmallActivity.class);
    }

    /** The grid of the tab added as the index-th fragment (0 static, 1 moving). */
    static MaterialListView grid(PhotoFromGmallActivity activity, int index) throws Exception {
        // Runs pending fragment transactions first, so a tab just added or switched to is already
        // in the fragment list.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(index);
        MaterialListView grid = (MaterialListView) tab.getView().findViewById(R.id.listview);
        // The stub server's first page holds ten static photos and two moving ones.
        awaitPhotos(grid, index == 0 ? 10 : 2);
        return grid;
    }

    /**
     * Waits until the adapter holds exactly count cards and the last is a photo card; count must
     * be at least 1, since an empty list would make get(count - 1) read index -1.
     */
    static void awaitPhotos(final MaterialListView grid, final int count) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Card> cards = ((MaterialListAdapter) grid.getAdapter()).getAllList();
                return cards.size() == count && cards.get(count - 1) instanceof TempChoiceMoreImage;
            }
        });
    }

    /**
     * Attach URL of the photo on card i; a card of another type here throws ClassCastException.
     */
    static String url(MaterialListView grid, int i) {
        return ((TempChoiceMoreImage) ((MaterialListAdapter) grid.getAdapter()).getAllList().get(i)).getPhotoModel().getAttachUrl();
    }

    @Test
    public void bothTabsPageInTwoColumnsAndTheCheckedPhotosGoBackUpToTheLimit() throws Exception {
        // Limit of two, with several photos allowed.
        PhotoFromGmallActivity activity = gallery(2, false);
        MaterialListView still = grid(activity, 0);
        // Photos sit in two columns; the first static photo is red.png.
        assertEquals(2, ((GridLayoutManager) still.getLayoutManager()).getSpanCount());
        assertTrue(url(still, 0).endsWith("/static/gallery/red.png"));
        SuperSwipeRefresh swipe = (SuperSwipeRefresh) still.getParent();
        // One more page adds an eleventh photo, gray.png; the refresh below drops back to the
        // first ten.
        swipe.startLoadMore();
        awaitPhotos(still, 11);
        assertTrue(url(still, 10).endsWith("/static/gallery/gray.png"));
        pull(swipe);
        awaitPhotos(still, 10);

        // tv_right switches to the moving tab, the second fragment, whose first photo is a GIF;
        // tv_left switches back before picking.
        activity.findViewById(R.id.tv_right).performClick();
        MaterialListView moving = grid(activity, 1);
        assertTrue(url(moving, 0).endsWith("/static/gallery/blink.gif"));
        activity.findViewById(R.id.tv_left).performClick();

        TextView right = (TextView) activity.findViewById(R.id.top_bar_right_text);
        // The first tap on the right text enters picking mode and relabels it; the second tap,
        // below, finishes.
        right.performClick();
        assertEquals("完成", right.getText().toString());
        // Rows 0 and 3 fill the limit of two, so checking row 1 is refused with a dialog.
        row(still, 0).performClick();
        row(still, 3).performClick();
        assertEquals(View.VISIBLE, row(still, 3).findViewById(R.id.tv_check).getVisibility());
        row(still, 1).performClick();
        assertNotNull(dialogText("最多可选2张图片"));
        right.performClick();
        // Keeps only the file name after the last slash, so .../static/gallery/red.png becomes
        // red.png; rows 0 and 3 come back as red.png and green.png.
        List<String> picked = new ArrayList<>();
        for (PhotoModel photo : writer.photos.photoList) {
            picked.add(photo.getAttachUrl().substring(photo.getAttachUrl().lastIndexOf('/') + 1));
        }
        assertEquals("[red.png, green.png]", picked.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithNothingPickedSaysSoAndABrowsingTapOpensThePhoto() throws Exception {
        // Limit of one, single photo.
        PhotoFromGmallActivity activity = gallery(1, true);
        grid(activity, 0);
        // Built again from its saved state, the screen holds its one first tab.
        Screens.awaitRequests();
        activity = Screens.recreate(activity);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        MaterialListView still = grid(activity, 0);
        TextView right = (TextView) activity.findViewById(R.id.top_bar_right_text);
        // Entering and then leaving picking mode with nothing checked shows a toast, restores the
        // label and posts no photo.
        right.performClick();
        right.performClick();
        assertEquals("没有选择照片", ShadowToast.getTextOfLatestToast());
        assertEquals("选择", right.getText().toString());
        assertNull(writer.photo);

        // The tab's view is built again: its taps still reach it.
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        still = grid(activity, 0);
        // Outside picking mode a tap opens the photo viewer at the tapped position, with isShow
        // set and all ten paths of the first page.
        row(still, 1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPhotoActivity_new.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertTrue(viewer.getBooleanExtra("isShow", false));
        assertEquals(10, ((List<?>) viewer.getSerializableExtra("imagePathList")).size());
    }
}
