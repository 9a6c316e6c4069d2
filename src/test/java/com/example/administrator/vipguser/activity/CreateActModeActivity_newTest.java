/*
 * Tests the screen that picks a writing mode: its four mode cards, their sample links, and how
 * each way of picking pictures leads to the right editor. setUp starts the backend and the screen
 * with an empty intent, and tearDown closes every screen. Picture flows go through a choice dialog
 * first. From there they follow either a camera-and-crop round trip fed with results through the
 * shadow activity, or an EventBus post of a PhotoListHolder, to which the screen answers by
 * opening an editor.
 */
package com.example.administrator.vipguser.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.DeviceMedia;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.PhotoListHolder;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import static com.example.administrator.vipguser.CommunityScreens.laidOut;
import static com.example.administrator.vipguser.CommunityScreens.tapInDialog;
import static com.example.administrator.vipguser.Screens.closeAll;
import static com.example.administrator.vipguser.Screens.start;
import static com.example.administrator.vipguser.WritingScreens.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateActModeActivity_newTest {
    private CreateActModeActivity_new activity;

    @Before
    public void setUp() {
        Backend.restart();
        activity = start(new Intent(), CreateActModeActivity_new.class);
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Cards are found by position in the laid-out list, 0 to 3 in display order.
     */
    private View mode(int i) {
        return laidOut((MaterialListView) activity.findViewById(R.id.material_listview)).getChildAt(i);
    }

    /** Taps the mode's card, as the user taps it to write in that mode. */
    private void choose(int i) {
        ((View) mode(i).findViewById(R.id.iv_ed).getParent()).performClick();
    }

    private Intent startedNext() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Unchecked cast: the editors receive the pictures as a serialized list under imagePathList.
     */
    private List<PhotoModel> pictures(Intent editor) {
        return (List<PhotoModel>) editor.getSerializableExtra("imagePathList");
    }

    @Test
    public void theFourModesShowTheirSamplesAndJottingsOpenAtOnce() throws Exception {
        for (int i = 0; i < 4; i++) {
            assertEquals(Arrays.asList("随笔", "微言", "笔记", "文章").get(i),
                    ((TextView) mode(i).findViewById(R.id.tv_mode_name)).getText().toString());
            // Only the first mode, index 0, has no sample link.
            assertEquals(i == 0 ? View.GONE : View.VISIBLE, mode(i).findViewById(R.id.tv_Sample).getVisibility());
        }
        mode(2).findViewById(R.id.tv_Sample).performClick();
        // One tap on the sample both shows a toast and starts the web screen.
        assertEquals("看笔记H5网页示例", ShadowToast.getTextOfLatestToast());
        Intent sample = startedNext();
        assertEquals(WebActivity.class.getName(), sample.getComponent().getClassName());
        assertEquals("笔记 | 示例", sample.getStringExtra("Title"));
        assertEquals(Constant.HTML5.Html5_Example_Notes, sample.getStringExtra("WebUrl"));
        // The sample URL is fetched over the network, so this check needs network access to pass.
        InputStream page = new URL(sample.getStringExtra("WebUrl")).openStream();
        // The \A delimiter makes next() return the whole stream as one string, which must contain
        // the sample text.
        assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("笔记示例"));
        page.close();

        choose(0);
        assertEquals(EditJottingsActivity.class.getName(), startedNext().getComponent().getClassName());
        // Jottings go straight to their editor with no picture dialog, and the chooser finishes
        // itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCameraPictureIsCroppedAndOpensTheNotesEditor() throws Exception {
        DeviceMedia.install();
        choose(2);
        tapInDialog("拍照");
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names its output file, and the test writes a real picture there as a
        // camera would.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // REPLACE_EXISTING lets the copy succeed even if the file already exists.
        Files.copy(new File(picture().getAttachUrl()).toPath(), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The result data is null, so the screen has to use the file it named in EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // A one-element array lets the anonymous Callable hand the found intent back, since
        // captured locals must be final.
        final ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll consumes the next start-for-result, because the crop request starts
                // only after the camera result is handled.
                crop[0] = shadowOf(activity).getNextStartedActivityForResult();
                return crop[0] != null;
            }
        });
        assertEquals(CropImageActivity.class.getName(), crop[0].intent.getComponent().getClassName());
        // The crop screen gets the photo path under TagCropBitmap and returns the cropped path
        // under the same key.
        assertEquals(photo.getAbsolutePath(), crop[0].intent.getStringExtra("TagCropBitmap"));
        shadowOf(activity).receiveResult(crop[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("TagCropBitmap", "/cropped.png"));

        Intent editor = startedNext();
        assertEquals(EditArticleActivity.class.getName(), editor.getComponent().getClassName());
        // selectorType carries the chosen mode index: 2 here, and 3 for the article mode later.
        assertEquals(2, editor.getIntExtra("selectorType", 0));
        assertEquals("/cropped.png", pictures(editor).get(0).getAttachUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumOrGalleryPicturesOpenTheReviewOrArticleEditor() throws Exception {
        choose(1);
        tapInDialog("从手机相册选择");
        Intent album = startedNext();
        assertEquals(PhotoListFromDeviceActivity.class.getName(), album.getComponent().getClassName());
        // The mode at index 1 allows at most 5 photos from the album.
        assertEquals(5, album.getIntExtra("maxPhotoNum", 0));
        PhotoListHolder holder = new PhotoListHolder();
        // Of the two photos, only 1 reaches the editor; the one built with false is left out.
        holder.photoList = Arrays.asList(picture(), new PhotoModel("/not/chosen.png", false));
        // Posting the holder on the default EventBus is how the chosen photos reach this screen
        // here.
        EventBus.getDefault().post(holder);
        Intent editor = startedNext();
        assertEquals(EditCriticalActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, pictures(editor).size());
        // Every screen is closed before a new chooser starts, so the next holder post is answered
        // by the fresh screen.
        closeAll();

        activity = start(new Intent(), CreateActModeActivity_new.class);
        choose(3);
        tapInDialog("从G.mall图库中选择");
        assertEquals(PhotoFromGmallActivity.class.getName(), startedNext().getComponent().getClassName());
        // The same holder is posted again; this time the gallery path leads to the article editor
        // with selectorType 3.
        EventBus.getDefault().post(holder);
        editor = startedNext();
        assertEquals(EditArticleActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("selectorType", 0));
    }
}
