/*
 * Checks that the job list screen binds each card to its own item view: once laid out, the list
 * has one card per AppConfig.jobText entry, the first child is an AccountJobItemCardView, and the
 * second row shows the second job text.
 */
package com.example.administrator.vipguser.recycleView;

import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AccountJobListActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardViewModel.community.AccountJobItemCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MaterialListViewTest {

    @Test
    public void eachCardIsBoundToTheViewOfItsLayout() {
        AccountJobListActivity activity = Robolectric.buildActivity(AccountJobListActivity.class).setup().get();
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        // Measuring with 0 specs and laying out 5000 pixels tall makes the list create its rows;
        // without layout it has no children to inspect.
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        assertEquals(AppConfig.jobText.length, list.getAdapter().getItemCount());
        assertTrue(list.getChildAt(0) instanceof AccountJobItemCardView);
        TextView job = (TextView) list.getChildAt(1).findViewById(R.id.tv_job);
        assertEquals(AppConfig.jobText[1], job.getText().toString());
    }
}
