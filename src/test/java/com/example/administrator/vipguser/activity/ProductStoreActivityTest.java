/*
 * Robolectric tests for the product store screen. After loading, the list holds a header card with
 * the top image, a footer card last, and tiles that open a web page for their entry. A background
 * view is shown on the first open, is hidden a second later, and stays hidden on later opens. If
 * the store's "scenes" list is empty, the server's message is shown instead.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreFooterCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.StoreHeaderCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductStoreActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Member.logIn();
    }

    @Test
    public void theStoreShowsItsTopImageTilesAndFooterAndATileOpensItsPage() throws Exception {
        ProductStoreActivity activity = Robolectric.buildActivity(ProductStoreActivity.class).setup().get();
        View background = activity.findViewById(R.id.view_bg);
        // Visible right after setup, before the one-second idle below.
        assertEquals(View.VISIBLE, background.getVisibility());
        final MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 8 cards: the header at index 0, the footer at index 7, and six cards between
                // them.
                return list.getAdapter().getItemCount() == 8;
            }
        });
        List<Card> cards = ((MaterialListAdapter) list.getAdapter()).getAllList();
        // The header image path ends with the server's static product picture.
        assertTrue(((StoreHeaderCard) cards.get(0)).getImagePath().endsWith("/static/product.png"));
        assertTrue(cards.get(7) instanceof StoreFooterCard);

        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        // Row 3 is a tile whose label is "箱包", drawn in the red_light color.
        TextView tile = (TextView) list.getChildAt(3).findViewById(R.id.tv_product_type);
        assertEquals("箱包", tile.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.red_light), tile.getCurrentTextColor());
        // A tile tap starts WebActivity; its WebUrl extra holds the page path and ends with the
        // entry id 7201.
        list.getChildAt(3).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("WebUrl").contains("/gmall/G-center/G-page.html?"));
        assertTrue(page.getStringExtra("WebUrl").endsWith("7201"));

        // After one second the background is gone, and a newly built store screen starts with it
        // already gone, so the hidden state outlives the activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, background.getVisibility());
        ProductStoreActivity again = Robolectric.buildActivity(ProductStoreActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.view_bg).getVisibility());
    }

    @Test
    public void anEmptyStoreShowsTheServersMessage() throws Exception {
        // Clearing "scenes" in the restarted store makes the server answer with a message, which
        // the screen shows after an "onFail--" prefix.
        Backend.restart().store().list("scenes").clear();
        Robolectric.buildActivity(ProductStoreActivity.class).setup();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "onFail--商品库为空".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
