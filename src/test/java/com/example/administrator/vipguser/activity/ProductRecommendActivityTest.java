/*
 * Robolectric tests for the recommend list screen. The screen is started through Screens, and
 * tearDown closes it again. Helpers count recommend cards in the adapter, lay rows out to read
 * their like counts, and fire the swipe layout's refresh callback by reflection. The tests cover
 * load-more paging, pull-to-refresh, the list already shown on a second start, a like stored in
 * the stub server and counted once, a like answer that must reach the tapped card even after its
 * row is bound to another card, and the server refusing a like seeded straight into its store.
 */
package com.example.administrator.vipguser.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommendCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.product.ProductRecommendCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ProductRecommendActivityTest {
    /**
     * Stub server returned by Backend.restart; tests read stored likes from it and seed likes into
     * it.
     */
    private StubServer server;
    private ProductRecommendActivity activity;
    private MaterialListView list;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        Member.logIn();
    }

    @After
    public void tearDown() {
        // Closed screens leave the event bus, as they do in the app.
        Screens.closeAll();
    }

    private void open() {
        activity = Screens.start(ProductRecommendActivity.class);
        list = (MaterialListView) activity.findViewById(R.id.material_listview);
    }

    private int products() {
        int n = 0;
        // Only recommend cards are counted; any other card types in the adapter are skipped.
        for (Card card : ((MaterialListAdapter) list.getAdapter()).getAllList()) {
            if (card instanceof ProductRecommendCard) {
                n++;
            }
        }
        return n;
    }

    private ProductRecommendCard product(int i) {
        return (ProductRecommendCard) ((MaterialListAdapter) list.getAdapter()).getAllList().get(i);
    }

    private void waitForProducts(final int n) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both counts must equal n, so the adapter holds no other cards at that moment.
                return products() == n && list.getAdapter().getItemCount() == n;
            }
        });
    }

    private void waitForToast(final String toast) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** A pull on the list, as the swipe layout reports it. */
    static void pull(SuperSwipeRefresh swipe) throws Exception {
        // Reads the private mListener field of SwipeRefreshLayout and calls onRefresh on it
        // directly, which is the callback a real pull delivers, without faking drag events; a
        // different field name would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private TextView likes(int position) {
        list.measure(0, 0);
        // Lays the list out first so the row at position exists and shows its card's current
        // count.
        list.layout(0, 0, 720, 20000);
        return (TextView) list.getChildAt(position).findViewById(R.id.tv_live_num);
    }

    @Test
    public void theListPagesRefreshesAndShowsAtOnceOnTheNextStart() throws Exception {
        open();
        waitForProducts(10);
        SuperSwipeRefresh swipe = (SuperSwipeRefresh) activity.findViewById(R.id.superSwipeRefresh);
        // Load more adds the next page, taking the list from 10 to 12 cards; a pull then brings it
        // back to the first 10, with the first product at the top again.
        swipe.startLoadMore();
        waitForProducts(12);
        pull(swipe);
        waitForProducts(10);
        assertEquals("真丝连衣裙", ((ProductRecommendCard) ((MaterialListAdapter) list.getAdapter()).getAllList().get(0))
                .getProductRecommend().getProductName());

        // The second start is checked with no wait, so the 10 products must already be there when
        // the screen opens.
        open();
        assertEquals(10, products());
    }

    @Test
    public void aLikeFromACardIsStoredAndCountedOnce() throws Exception {
        open();
        waitForProducts(10);
        // Called only to lay out the rows before one of them is tapped.
        likes(0);
        list.getChildAt(0).findViewById(R.id.iv_love).performClick();
        waitForToast("收藏成功");
        assertEquals("1", likes(0).getText().toString());
        // The stored like holds the member's userId "2001", visitType "1" and the product's
        // entityId "5001".
        JSONObject like = server.store().find("likes", "entityId", "5001");
        assertEquals("2001", like.getString("userId"));
        assertEquals("1", like.getString("visitType"));

        // A second tap is refused at once, and the count stays at 1.
        list.getChildAt(0).findViewById(R.id.iv_love).performClick();
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
        assertEquals("1", likes(0).getText().toString());
    }

    @Test
    public void aLikeAnsweredOnceItsRowShowsAnotherCardGoesToTheCardTapped() throws Exception {
        open();
        waitForProducts(10);
        ProductRecommendCard tapped = product(0);
        ProductRecommendCard other = product(5);
        likes(0);
        // The row is kept so it can be rebound while the like is still pending.
        ProductRecommendCardView row = (ProductRecommendCardView) list.getChildAt(0);
        row.findViewById(R.id.iv_love).performClick();
        // The list scrolls and the row is bound to another card before the answer comes.
        row.build(other);
        // Text the row shows for the other card before the answer arrives.
        String shown = ((TextView) row.findViewById(R.id.tv_live_num)).getText().toString();
        waitForToast("收藏成功");
        // The answer updates the tapped card (praise "1", count 1) and not the other card or the
        // row's shown text.
        assertEquals("1", tapped.getProductRecommend().getPraise());
        assertEquals(1, tapped.getProductRecommend().getPraisedCount());
        assertEquals("0", other.getProductRecommend().getPraise());
        assertEquals(shown, ((TextView) row.findViewById(R.id.tv_live_num)).getText().toString());
    }

    @Test
    public void theServerRefusesALikeMadeElsewhereAlready() throws Exception {
        open();
        waitForProducts(10);
        // This like is put straight into the store, so the card at position 2, product 5003, is
        // still shown as not liked, and the tap is sent to the server.
        JSONObject like = new JSONObject();
        like.put("userId", "2001");
        like.put("visitType", "1");
        like.put("entityId", "5003");
        server.store().list("likes").add(like);
        likes(2);
        list.getChildAt(2).findViewById(R.id.iv_love).performClick();
        // The server's refusal is shown after an "onFail--" prefix.
        waitForToast("onFail--已经收藏过了");
    }
}
