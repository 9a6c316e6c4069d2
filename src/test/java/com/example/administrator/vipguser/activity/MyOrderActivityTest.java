/*
 * Robolectric tests of a logged-in member's order screen: its counters for bought, liked and
 * consumption total, a bought tab and a liked tab each backed by a paged card list, removing a
 * liked product through a confirm dialog, and the local cache of the liked list. Each test
 * restarts the stub backend and logs the member in; start launches the screen and open also waits
 * for the first counter answer. list finds whichever tab fragment is showing and lays its
 * RecyclerView out by hand so rows can be reached with getChildAt. Further tests cover recreation,
 * a rebuilt fragment view, screens destroyed while a request is in flight, and server failures.
 */
package com.example.administrator.vipguser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.myorder.MyOrderItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {
    /**
     * Fresh stub backend per test; its store is both filled and checked directly by the tests.
     */
    private StubServer server;
    /**
     * The screen under test; reassigned when a test recreates it, and every wait helper reads this
     * field anew on each poll.
     */
    private MyOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        // Logs the member in against the new backend; aFailureShowsTheServersMessage later
        // restarts without this to get the not-logged-in answer.
        Member.logIn();
    }

    @After
    public void tearDown() {
        // Closed screens leave the event bus, as they do in the app.
        Screens.closeAll();
    }

    private void start() {
        activity = Screens.start(MyOrderActivity.class);
    }

    /**
     * The bought counter reading 2 marks that the screen's first backend answer has arrived.
     */
    private void open() throws Exception {
        start();
        waitForText(R.id.tv_buy_num, "2");
    }

    /**
     * Looks the view up again on every poll, so it keeps working after the activity field has been
     * replaced by a recreation.
     */
    private void waitForText(final int id, final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    /**
     * Matches only the latest toast; if a toast with other text follows an earlier match, the wait
     * no longer sees it.
     */
    private void waitForToast(final String toast) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The shown tab's list, once it holds that many cards. */
    private MaterialListView list(final int cards) throws Exception {
        // A one-element array so the anonymous Callable can hand the found list back out.
        final MaterialListView[] shown = new MaterialListView[1];
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reset on each poll because tabs may switch between polls; the last fragment that
                // is not hidden and has a view wins.
                shown[0] = null;
                for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                    if (!f.isHidden() && f.getView() != null) {
                        shown[0] = (MaterialListView) f.getView().findViewById(R.id.material_listview);
                    }
                }
                // For a nonzero count the last card must be a MyOrderItemCard, so a list ending in
                // a card of another type is not yet taken as loaded; for zero only the count is
                // checked, which also keeps get(cards - 1) from reading index -1.
                return shown[0] != null && shown[0].getAdapter().getItemCount() == cards
                        && (cards == 0 || ((MaterialListAdapter) shown[0].getAdapter()).getAllList().get(cards - 1) instanceof MyOrderItemCard);
            }
        });
        // RecyclerView creates child views only during layout; measuring with unspecified specs
        // and laying out 720 px wide and 20000 px tall puts every row of these short lists in
        // place, so getChildAt(0) is the first row.
        shown[0].measure(0, 0);
        shown[0].layout(0, 0, 720, 20000);
        return shown[0];
    }

    /**
     * Depth-first walk that clicks every TextView whose text equals text, not just the first,
     * descending into all view groups.
     */
    private static void tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void countersTabsBuyingAndRemovingALikedProduct() throws Exception {
        open();
        waitForText(R.id.tv_like_num, "1");
        // Totals from the stub server's data for the logged-in member: two bought, one liked,
        // 1958.80 consumed.
        assertEquals("1958.80", ((TextView) activity.findViewById(R.id.tv_consume_num)).getText().toString());

        MaterialListView bought = list(2);
        assertEquals("珍珠耳环", ((TextView) bought.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());
        assertEquals(View.VISIBLE, bought.getChildAt(0).findViewById(R.id.btn_check_order).getVisibility());
        // Checking an order opens a WebActivity whose URL is the order page with the order id 8002
        // at its end.
        bought.getChildAt(0).findViewById(R.id.btn_check_order).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getStringExtra("WebUrl").contains("/wxpay/order.jsp?"));
        assertTrue(order.getStringExtra("WebUrl").endsWith("8002"));

        // Switching to the liked tab turns its label black and shows its triangle marker.
        activity.findViewById(R.id.ll_like).performClick();
        assertEquals(activity.getResources().getColor(R.color.black), ((TextView) activity.findViewById(R.id.tv_like)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_triangle_like).getVisibility());
        MaterialListView liked = list(1);
        assertEquals("羊绒围巾", ((TextView) liked.getChildAt(0).findViewById(R.id.tv_product_name)).getText().toString());
        // Buying from the liked tab opens the pay entry screen for product 5002.
        liked.getChildAt(0).findViewById(R.id.btn_buy).performClick();
        Intent buy = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("5002", buy.getStringExtra("productId"));

        // Removal asks first; tapping the confirm button sends it, and on success the card, the
        // like counter and the server's like record all go.
        liked.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.getWindow().getDecorView(), "确定");
        waitForToast("移除成功");
        assertEquals(0, liked.getAdapter().getItemCount());
        waitForText(R.id.tv_like_num, "0");
        assertEquals(null, server.store().find("likes", "entityId", "5002"));
    }

    @Test
    public void aRecreatedScreenShowsOneListAndItsTabsSwitchIt() throws Exception {
        // Leaves the liked tab showing before the recreation.
        open();
        activity.findViewById(R.id.ll_like).performClick();
        list(1);
        // Lets every pending request finish first, so the recreated screen starts with no answers
        // from the old one still on their way.
        Screens.awaitRequests();
        activity = Screens.recreate(activity);
        waitForText(R.id.tv_buy_num, "2");
        // A recreated screen starts on the bought tab with two cards and holds a single fragment,
        // not a restored one beside a new one.
        list(2);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        activity.findViewById(R.id.ll_like).performClick();
        list(1);
    }

    @Test
    public void theLikedTabLoadsMorePagesAndRefreshes() throws Exception {
        // Adds ten likes for user 2001, entities 5003 to 5012, so with the existing like 5002
        // there are eleven: a full first page of ten and one on the second.
        for (int i = 5003; i <= 5012; i++) {
            JSONObject like = new JSONObject();
            like.put("userId", "2001");
            like.put("visitType", "1");
            like.put("entityId", "" + i);
            server.store().list("likes").add(like);
        }
        open();
        activity.findViewById(R.id.ll_like).performClick();
        MaterialListView liked = list(10);
        ((SuperSwipeRefresh) liked.getParent()).startLoadMore();
        liked = list(11);
        // The eleventh card, index 10, is the original like 5002, so the ten added likes fill the
        // first page.
        assertEquals("5002", ((MyOrderItemCard) ((MaterialListAdapter) liked.getAdapter()).getAllList().get(10)).getInfo().getProductId());
        // A removal after a second page keeps both pages in the cache, less the removed product.
        liked.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitForToast("移除成功");
        // The liked list is cached in shared preferences under 2001MyOrderList2; after removing
        // row 0, which held 5012, it holds 11 − 1 = 10 entries and still includes 5002 from the
        // second page.
        String cached = AbSharedUtil.getString(RuntimeEnvironment.getApplication(), "2001MyOrderList2");
        assertEquals(10, JSON.parseArray(cached).size());
        assertTrue(cached.contains("5002") && !cached.contains("5012"));
        // A refresh goes back to just the first page of ten.
        ProductRecommendActivityTest.pull((SuperSwipeRefresh) liked.getParent());
        list(10);
    }

    @Test
    public void theListsViewIsBuiltAgainAndTheScreenIsLeftAtOnce() throws Exception {
        open();
        // Detaching and attaching the bought fragment destroys and rebuilds its view; the rebuilt
        // list must fill again with its two cards.
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment bought = fragments.getFragments().get(0);
        fragments.beginTransaction().detach(bought).commitNow();
        fragments.beginTransaction().attach(bought).commitNow();
        list(2);

        // Left before the cached list's refresh starts, then before the first page's answer.
        final Throwable[] crash = new Throwable[1];
        // An error thrown off the test thread reaches only the default handler; this one stores it
        // for the assert below, and the finally block puts the previous handler back for later
        // tests.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                crash[0] = error;
            }
        });
        try {
            Robolectric.buildActivity(MyOrderActivity.class).setup().pause().stop().destroy();
            // Emptying the cache entry 2001MyOrderList1 leaves the next screen with no cached
            // list, so it must wait on the backend's first page.
            AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "2001MyOrderList1", "");
            synchronized (server.store()) {
                // The backend answers only after this.
                Robolectric.buildActivity(MyOrderActivity.class).setup().pause().stop().destroy();
            }
            // Gives the held-back answer time to arrive, then runs whatever main-thread work it
            // posted against the destroyed screens; no crash may have been recorded.
            Thread.sleep(1500);
            ShadowLooper.idleMainLooper();
            assertEquals(null, crash[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aFailureShowsTheServersMessage() throws Exception {
        // Removing a product from the bought tab gets the server's refusal, shown after an
        // onFail-- prefix.
        open();
        MaterialListView bought = list(2);
        bought.getChildAt(0).findViewById(R.id.iv_remove).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitForToast("onFail--该商品不在喜欢列表中");

        // A new backend with no logIn after it: the screen gets the not-logged-in answer, shown
        // both as a plain toast and with the onFail-- prefix.
        Backend.restart();
        // Clears recorded toasts so showedToast sees only those from the new screen.
        ShadowToast.reset();
        start();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("请先登录") && ShadowToast.showedToast("onFail--请先登录");
            }
        });
    }
}
