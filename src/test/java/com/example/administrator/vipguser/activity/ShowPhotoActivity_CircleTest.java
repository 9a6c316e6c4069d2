/*
 * Checks the post image viewer opened with a list of image paths, a start index and the tapped
 * cell's screen position and width. The title shows position over count, and paging updates both
 * the title and the transition start point that TransitionCompat keeps statically. tearDown closes
 * every screen started through Screens.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.Screens;
import com.kale.activityoptions.transition.TransitionCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowPhotoActivity_CircleTest {

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void aPostsImagesPageWithTheTransitionStartOnTheCurrentCellAndATapCloses() {
        ArrayList<String> images = new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg", "/sdcard/d.jpg"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity_Circle.class)
                .putStringArrayListExtra("imagePathList", images).putExtra("position", 0)
                .putExtra("locationX", 100).putExtra("locationY", 200).putExtra("width", 150);
        ShowPhotoActivity_Circle viewer = Screens.start(intent, ShowPhotoActivity_Circle.class);
        TextView title = (TextView) viewer.findViewById(R.id.top_bar_title);
        assertEquals("1/4", title.getText().toString());

        ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
        pager.setCurrentItem(3);
        assertEquals("4/4", title.getText().toString());
        // Four images stand two by two: the fourth is one cell right and one cell down.
        int step = 150 + AbViewUtil.scaleValue(viewer, 20);
        assertEquals(100 + step, TransitionCompat.getmStartX());
        assertEquals(200 + step, TransitionCompat.getmStartY());

        // The pager has no laid-out child to tap until it is measured and laid out; a tap on the
        // page closes the viewer.
        pager.measure(0, 0);
        pager.layout(0, 0, 720, 1280);
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}
