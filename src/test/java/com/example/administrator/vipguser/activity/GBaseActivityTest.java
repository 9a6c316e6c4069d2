/*
 * GBaseActivity's shared top bar is exercised through BarActivity, a small subclass. In onCreate
 * it sets up the bar's items and records which click callback each tap reaches. The test taps four
 * items and checks the callbacks ran in tap order. It then shows the left image, which BarActivity
 * leaves to the base class, and checks that tapping it finishes the activity.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.vipguser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GBaseActivityTest {

    /**
     * Public and static so Robolectric can construct it without an enclosing instance.
     */
    public static class BarActivity extends GBaseActivity {
        /**
         * Records callback names in tap order, so the check compares a single string.
         */
        final List<String> taps = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentViewFor720_1280(R.layout.template_materiallistview_layout);
            setTopTitle("标题");
            setleftText(0, "逛");
            // The center image is wired to doClickTitle, which the test checks by tapping
            // top_bar_center_img.
            setCenterImg(0, R.drawable.selector_back);
            setRightText(0, "完成");
            setRightImg(0, R.drawable.selector_share);
        }

        @Override
        public void doClickLeftText() {
            taps.add("leftText");
        }

        @Override
        public void doClickTitle() {
            taps.add("title");
        }

        @Override
        public void doClickRightText() {
            taps.add("rightText");
        }

        @Override
        public void doClickRightImg() {
            taps.add("rightImg");
        }
    }

    @Test
    public void eachTopBarTapReachesItsCallbackAndTheLeftImageCloses() {
        BarActivity activity = Robolectric.buildActivity(BarActivity.class).setup().get();
        activity.findViewById(R.id.top_bar_left_text).performClick();
        activity.findViewById(R.id.top_bar_center_img).performClick();
        activity.findViewById(R.id.top_bar_right_text).performClick();
        activity.findViewById(R.id.top_bar_right_img).performClick();
        assertEquals("[leftText, title, rightText, rightImg]", activity.taps.toString());

        // The left image is not set in onCreate, so it is shown here before it is tapped.
        activity.setLeftImg(0, R.drawable.selector_back);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_bar_left_img).getVisibility());
        activity.findViewById(R.id.top_bar_left_img).performClick();
        assertTrue(activity.isFinishing());
    }
}
