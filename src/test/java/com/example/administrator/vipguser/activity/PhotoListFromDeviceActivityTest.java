/*
 * Robolectric tests of the screen that shows the device's images from a fake media store in a
 * four-column grid, lets the user check up to maxPhotoNum of them, and posts the result over the
 * event bus. DeviceMedia.install in setUp prepares the store, which each test fills with addImage
 * before launching; no backend is involved. dialogText and findText search the last dialog's view
 * tree for a text and are also used by the gallery tests.
 */
package com.example.administrator.vipguser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.vipguser.DeviceMedia;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static com.example.administrator.vipguser.activity.AddMusicFromLocalActivityTest.row;
import static com.example.administrator.vipguser.activity.MusicListActivityTest.awaitCount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhotoListFromDeviceActivityTest {

    /** Stands for the writing screen that receives the picked photos. */
    public static class Writer {
        /**
         * Last PhotoListHolder posted when the screen submits.
         */
        public PhotoListHolder photos;

        public void onEventMainThread(PhotoListHolder holder) {
            photos = holder;
        }
    }

    /**
     * Fresh per test; registered and unregistered around it.
     */
    private final Writer writer = new Writer();

    @Before
    public void setUp() {
        DeviceMedia.install();
        EventBus.getDefault().register(writer);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
        EventBus.getDefault().unregister(writer);
    }

    /** The text views of the dialog shown last, or null when it has no view with this text. */
    static View dialogText(String text) {
        // Null when no dialog has been shown yet; otherwise the whole dialog window is searched
        // from its decor view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : findText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that returns the first view, in child order, that is a TextView with
     * exactly this text, or null when there is none.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(PhotoListFromDeviceActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDevicesImagesAreCheckedUpToTheLimitAndHandedBack() throws Exception {
        // Seven images are stored: five JPEGs, one PNG and one GIF. The grid shows six, so the GIF
        // is left out; newest first, row 0 is logo.png, row 1 p5.jpg and row 2 p4.jpg.
        for (int i = 1; i <= 5; i++) {
            DeviceMedia.addImage("/sdcard/DCIM/p" + i + ".jpg", "image/jpeg");
        }
        DeviceMedia.addImage("/sdcard/DCIM/logo.png", "image/png");
        DeviceMedia.addImage("/sdcard/DCIM/moving.gif", "image/gif");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListFromDeviceActivity.class).putExtra("maxPhotoNum", 2);
        PhotoListFromDeviceActivity activity = Screens.start(intent, PhotoListFromDeviceActivity.class);
        MaterialListView grid = (MaterialListView) activity.findViewById(R.id.material_listview);
        awaitCount(grid, 6);
        assertEquals("所有图片", text(activity, R.id.top_bar_title));
        assertEquals("最多可选2张", text(activity, R.id.tv_maxNum));
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Checking rows 0 and 2 reaches the limit of two, shows the submit button, and marks row 2
        // but not row 1.
        row(grid, 0).performClick();
        row(grid, 2).performClick();
        assertEquals("2", text(activity, R.id.tv_image_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_subimt).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 2).findViewById(R.id.tv_check).getVisibility());
        assertEquals(View.GONE, row(grid, 1).findViewById(R.id.tv_check).getVisibility());

        // A third check is refused with a dialog, and the count stays at two.
        row(grid, 1).performClick();
        assertNotNull(dialogText("最多可选择2张图片"));
        assertEquals("2", text(activity, R.id.tv_image_count));

        // Submitting posts the photo list; only the photos flagged checked are compared, in list
        // order.
        activity.findViewById(R.id.tv_subimt).performClick();
        List<String> checked = new ArrayList<>();
        for (PhotoModel photo : writer.photos.photoList) {
            if (photo.isChecked()) {
                checked.add(photo.getAttachUrl());
            }
        }
        // Newest first: the last image stored leads the grid.
        assertEquals("[/sdcard/DCIM/logo.png, /sdcard/DCIM/p4.jpg]", checked.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCheckedImageIsUncheckedAgainAndTheSubmitGoes() throws Exception {
        // With a limit of one, a second tap on the same row unchecks it instead of being refused,
        // and with nothing checked the submit button hides again.
        DeviceMedia.addImage("/sdcard/DCIM/p1.jpg", "image/jpeg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListFromDeviceActivity.class).putExtra("maxPhotoNum", 1);
        PhotoListFromDeviceActivity activity = Screens.start(intent, PhotoListFromDeviceActivity.class);
        MaterialListView grid = (MaterialListView) activity.findViewById(R.id.material_listview);
        awaitCount(grid, 1);
        row(grid, 0).performClick();
        row(grid, 0).performClick();
        assertEquals("0", text(activity, R.id.tv_image_count));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_subimt).getVisibility());
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.tv_check).getVisibility());
    }

    @Test
    public void aChosenCameraPhotoThatTheMediaStoreAlsoHoldsIsShownOnce() throws Exception {
        // c1.jpg is in the media store and is also passed in as already chosen and as a camera
        // shot, yet the grid holds two images, not three.
        DeviceMedia.addImage("/sdcard/DCIM/p1.jpg", "image/jpeg");
        DeviceMedia.addImage("/sdcard/DCIM/Camera/c1.jpg", "image/jpeg");
        ArrayList<String> taken = new ArrayList<>(Arrays.asList("/sdcard/DCIM/Camera/c1.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoListFromDeviceActivity.class).putExtra("maxPhotoNum", 2)
                .putStringArrayListExtra("chosenPath", taken).putStringArrayListExtra("takePicPath", taken);
        PhotoListFromDeviceActivity activity = Screens.start(intent, PhotoListFromDeviceActivity.class);
        MaterialListView grid = (MaterialListView) activity.findViewById(R.id.material_listview);
        awaitCount(grid, 2);
        // One more check is still within the limit of two.
        row(grid, 1).performClick();
        assertEquals("2", text(activity, R.id.tv_image_count));
        activity.findViewById(R.id.tv_subimt).performClick();
        // The camera photo comes first in the submitted list, ahead of the image checked in the
        // grid.
        assertEquals(2, writer.photos.photoList.size());
        assertEquals("/sdcard/DCIM/Camera/c1.jpg", writer.photos.photoList.get(0).getAttachUrl());
    }
}
