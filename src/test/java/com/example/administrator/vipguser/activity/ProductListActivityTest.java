/*
 * One Robolectric test of the product list screen. The "product_type" extra is shown as the title,
 * and the list shows five product item cards whose images are square.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardViewModel.product.ProductItemCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProductListActivityTest {

    @Test
    public void itShowsItsFiveProductsUnderTheTypeItWasGiven() {
        ProductListActivity activity = Robolectric.buildActivity(ProductListActivity.class,
                new Intent().putExtra("product_type", "新品")).setup().get();
        assertEquals("新品", ((TextView) activity.findViewById(R.id.top_bar_title)).getText().toString());
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        // The test checks right after setup with no wait, so the five items must already be in
        // place by then.
        assertEquals(5, list.getAdapter().getItemCount());
        for (int i = 0; i < 5; i++) {
            assertTrue(list.getChildAt(i) instanceof ProductItemCardView);
        }
        ProductItemCardView first = (ProductItemCardView) list.getChildAt(0);
        // Equal width and height in the layout params means each product image is square.
        assertEquals(first.findViewById(R.id.iv_product).getLayoutParams().width,
                first.findViewById(R.id.iv_product).getLayoutParams().height);
    }
}
