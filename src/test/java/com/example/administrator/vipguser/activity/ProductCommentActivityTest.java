/*
 * Robolectric tests for the product detail screen, reached either from the recommend list or from
 * a purchased-order card. In both cases the test reads the intent the source screen queued and
 * builds the detail screen from it. Each test starts from a restarted backend with a logged-in
 * member, and tearDown closes any screens started through Screens. The field page is shared:
 * open() sets it and header() lays it out again so rows rebind to current data. The tests check
 * the header's fields, liking and how the new count reaches the list card, the timing of the cover
 * pager after a touch, and the failure toast for an unknown product.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.myorder.PurchasedCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommendCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductCommentActivityTest {
    /**
     * List of the detail screen opened last; header() reads it, so open() must run first.
     */
    private MaterialListView page;

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Member.logIn();
    }

    @After
    public void tearDown() {
        // Closed screens leave the event bus, as they do in the app.
        Screens.closeAll();
    }

    /**
     * The condition matches only an exact item count, so a list that grows past count never
     * satisfies it.
     */
    private static void waitFor(final MaterialListView list, final int count) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** Opens the page the intent names and waits for its product. */
    private View open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume; the intent carries the
        // ProductID extra the screen loads.
        ProductCommentActivity activity = Robolectric.buildActivity(ProductCommentActivity.class, intent).setup().get();
        page = (MaterialListView) activity.findViewById(R.id.material_listview);
        // The adapter's first card is taken to be the header card; its info stays null until the
        // product answer arrives, which is what the wait below checks.
        final ProductCommentHeaderCard header = (ProductCommentHeaderCard) ((MaterialListAdapter) page.getAdapter()).getAllList().get(0);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return header.getInfo() != null;
            }
        });
        return header();
    }

    private View header() {
        // Robolectric lays out nothing by itself; measuring and laying out to a 720 by 20000 box
        // makes the list create and bind rows, so getChildAt(0) is not null and shows current
        // data.
        page.measure(0, 0);
        page.layout(0, 0, 720, 20000);
        return page.getChildAt(0);
    }

    private static String text(View view, int id) {
        // Casts without checking, so the id must name a TextView present in view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aRecommendedCardOpensItsPageWhoseLikeReachesTheListOnReturn() throws Exception {
        ProductRecommendActivity recommend = Screens.start(ProductRecommendActivity.class);
        MaterialListView list = (MaterialListView) recommend.findViewById(R.id.material_listview);
        // The recommend list must first hold its 10 cards before a row can be laid out and tapped.
        waitFor(list, 10);
        list.measure(0, 0);
        list.layout(0, 0, 720, 20000);
        list.getChildAt(0).performClick();
        // The tap only queues an intent; reading it here and passing it to open() is how the
        // detail screen gets built.
        Intent intent = shadowOf(recommend).getNextStartedActivity();
        assertEquals("5001", intent.getStringExtra(ProductCommentActivity.ProductID));

        View header = open(intent);
        // The price is split over two views: the whole part "899" and the fraction ".00".
        assertEquals("899", text(header, R.id.tv_product_price));
        assertEquals(".00", text(header, R.id.tv_del));
        assertEquals("女装馆 | 真丝连衣裙", text(header, R.id.tv_product_name));
        // The loaded product gives 3 cover pages, 2 comment rows and 4 nested product cards.
        assertEquals(3, ((ViewPager) header.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(2, ((LinearLayout) header.findViewById(R.id.ll_talk)).getChildCount());
        assertEquals(4, ((MaterialListView) header.findViewById(R.id.material_listview_product)).getAdapter().getItemCount());
        assertEquals("0", text(header, R.id.tv_live_num));

        header.findViewById(R.id.iv_like).performClick();
        // The like goes to the server; the success toast marks that its answer has been handled.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // header() lays the list out again so the rebound header shows the new count of 1.
        assertEquals("1", text(header(), R.id.tv_live_num));
        header().findViewById(R.id.iv_like).performClick();
        // The second tap is refused right away, with no wait for the server.
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());

        // The recommend screen stays open until tearDown, so its first card shows the like made on
        // the detail screen: praised count 1, and "1" once the row is rebound.
        ProductRecommendCard card = (ProductRecommendCard) ((MaterialListAdapter) list.getAdapter()).getAllList().get(0);
        assertEquals(1, card.getProductRecommend().getPraisedCount());
        list.measure(0, 0);
        list.layout(0, 0, 720, 20000);
        assertEquals("1", text(list.getChildAt(0), R.id.tv_live_num));
    }

    @Test
    public void aPurchasedCardOpensThePageOfItsOwnProduct() throws Exception {
        // A bar activity from another test hosts a material list that the purchased card can be
        // added to.
        GBaseActivityTest.BarActivity host = Robolectric.buildActivity(GBaseActivityTest.BarActivity.class).setup().get();
        MaterialListView list = (MaterialListView) host.findViewById(R.id.material_listview);
        PurchasedCard purchased = new PurchasedCard(host);
        purchased.setProductId("5002");
        list.add(purchased);
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        list.getChildAt(0).performClick();

        // The started intent opens the detail page of product 5002, the id set on the card.
        View header = open(shadowOf(host).getNextStartedActivity());
        assertEquals("配饰馆 | 羊绒围巾", text(header, R.id.tv_product_name));
        header.findViewById(R.id.iv_like).performClick();
        // For this product the like is refused at once with the already-liked toast.
        assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCoversTurnAFullIntervalAfterATouchIsReleased() throws Exception {
        ViewPager covers = (ViewPager) open(new Intent().putExtra(ProductCommentActivity.ProductID, "5001"))
                .findViewById(R.id.view_pager);
        // 3 seconds pass before the touch; the assertions below need this to show that the release
        // restarts the turn timer.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one time and point, so there is no drag and the pager stays
            // on item 0.
            covers.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        }
        // 6 seconds after release the pager is still on 0, although 9 seconds have passed since
        // opening; one more second turns it to 1, and 7 more turn it to 2. So a turn comes a full
        // 7 seconds after release and every 7 seconds after that.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(0, covers.getCurrentItem());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, covers.getCurrentItem());
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(2, covers.getCurrentItem());
    }

    @Test
    public void anUnknownProductShowsTheServersMessage() throws Exception {
        // Product id "404" is unknown to the backend, which answers with a message; the screen
        // shows it after an "onFail:" prefix.
        Robolectric.buildActivity(ProductCommentActivity.class,
                new Intent().putExtra(ProductCommentActivity.ProductID, "404")).setup();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "onFail:商品不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
