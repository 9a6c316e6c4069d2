/*
 * Robolectric tests that drive the address-management screen against a stub server that is
 * restarted before each test. Each test sets the logged-in user's id through AppConfig and builds
 * the activity. It then waits until the list adapter holds an exact number of cards, acts on
 * laid-out card views, and checks both the views and the server's "addresses" store. Tests may
 * change that store before opening the screen to shape what it loads, or afterwards to make the
 * server refuse a request. tearDown runs any opened activity through to destroy.
 */
package com.example.administrator.vipguser.activity;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.user.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddresManageActivityTest {
    /**
     * Replaced before every test. Tests read and change its "addresses" store directly, both to
     * set up data and to check what the screen saved.
     */
    private StubServer server;
    /**
     * Stays null in a test that never calls start, and tearDown skips the lifecycle calls in that
     * case.
     */
    private ActivityController<AddresManageActivity> controller;
    private AddresManageActivity activity;
    private MaterialListView list;

    /** Receives the picked address, as the order form does. */
    public static class Picker {
        /**
         * Null until an AddressItem is posted while this picker is registered.
         */
        AddressItem picked;

        /**
         * greenrobot EventBus finds subscribers by the method name onEvent and delivers each
         * posted AddressItem here.
         */
        public void onEvent(AddressItem item) {
            picked = item;
        }
    }

    @Before
    public void setUp() {
        // A fresh server per test keeps store changes made by one test out of the next.
        server = Backend.restart();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the activity down to destroyed so it does not outlive the test.
            controller.pause().stop().destroy();
        }
    }

    /** Opens the address list as member userId and waits for count cards. */
    static ActivityController<AddresManageActivity> open(String userId, final int count) throws Exception {
        User user = new User();
        user.getUserInfo().setId(userId);
        // The user is installed before the activity is built, so it is already in place when setup
        // runs the activity through its creation.
        AppConfig.setUser(user);
        final ActivityController<AddresManageActivity> controller = Robolectric.buildActivity(AddresManageActivity.class).setup();
        // The cards arrive after setup returns, so the caller gets the controller only once the
        // count matches exactly. With count 10, the wait keeps going while the adapter holds 0 or
        // 12.
        waitForCards(controller.get(), count);
        return controller;
    }

    static void waitForCards(AddresManageActivity activity, final int count) throws Exception {
        final MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** The view of the i-th card, laid out. */
    static View card(MaterialListView list, int i) {
        // A RecyclerView creates child views only after measure and layout. The 5000-pixel height
        // lets every card in these tests fit, so child index i is the card at position i only
        // while the list sits at its top.
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        return list.getChildAt(i);
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    private void start(String userId, int count) throws Exception {
        controller = open(userId, count);
        activity = controller.get();
        list = (MaterialListView) activity.findViewById(R.id.material_listview);
    }

    private int mark(int i) {
        // Gives the resource id that the default-mark drawable was inflated from, read through its
        // Robolectric shadow, so tests can compare it with ic_checked_red or ic_rb_uncheck.
        return shadowOf(((ImageView) card(list, i).findViewById(R.id.cb_default)).getDrawable()).getCreatedFromResId();
    }

    private JSONObject stored(String id) {
        // Linear search by id. Returns null once an address has been removed, which the delete
        // test relies on.
        for (JSONObject address : server.store().list("addresses")) {
            if (id.equals(address.getString("id"))) {
                return address;
            }
        }
        return null;
    }

    @Test
    public void listsTheMembersAddressesWithRefreshAndLoadMore() throws Exception {
        List<JSONObject> addresses = server.store().list("addresses");
        // Adds ten clones of the second stored address with ids 600 to 609. With the member's own
        // two addresses this makes 12: the first page shows 10, and load more adds the other 2.
        for (int i = 0; i < 10; i++) {
            JSONObject more = (JSONObject) addresses.get(1).clone();
            more.put("id", "60" + i);
            addresses.add(more);
        }
        start("2001", 10);
        View first = card(list, 0);
        assertEquals("张小姐", text(first, R.id.tv_name));
        assertEquals("13800000000", text(first, R.id.tv_phone));
        assertEquals("北京市北京市朝阳区建国路88号", text(first, R.id.tv_adrress));
        // Only the first card carries the default mark.
        assertEquals(R.drawable.ic_checked_red, mark(0));
        assertEquals(R.drawable.ic_rb_uncheck, mark(1));

        SuperSwipeRefresh swipe = (SuperSwipeRefresh) activity.findViewById(R.id.superSwipeRefresh);
        swipe.startLoadMore();
        waitForCards(activity, 12);

        // A pull to refresh starts again from the first page.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The count falls back to 10 rather than rising, so a refresh replaces the list instead of
        // appending to it.
        waitForCards(activity, 10);
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        // Waiting for 0 cards succeeds at once on an empty adapter, so the toast wait that follows
        // is the real check.
        start("2002", 0);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "暂无数据".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theDefaultMarkMovesToTheTappedCardAndIsCleared() throws Exception {
        // An address that carries no mark at all shows none, and a tap sets it.
        stored("5002").remove("commonset");
        start("2001", 2);
        // Saving the mark goes through the server, so the wait checks both the stored field and
        // the redrawn card.
        card(list, 1).findViewById(R.id.ll_check).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(stored("5002").getString("commonset")) && mark(1) == R.drawable.ic_checked_red;
            }
        });
        // Setting a new default clears the old one, both on screen and in the store.
        assertEquals(R.drawable.ic_rb_uncheck, mark(0));
        assertEquals("0", stored("5001").getString("commonset"));

        // A second tap on the card that is already the default clears it, which leaves no default
        // at all.
        card(list, 1).findViewById(R.id.ll_check).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mark(1) == R.drawable.ic_rb_uncheck;
            }
        });
        assertEquals("0", stored("5002").getString("commonset"));
        assertEquals("0", stored("5001").getString("commonset"));
    }

    @Test
    public void aDeleteAfterConfirmingRemovesTheCard() throws Exception {
        start("2001", 2);
        card(list, 0).findViewById(R.id.ll_delete).performClick();
        // The delete tap only opens a confirmation, and the card goes only after the dialog's
        // confirm button is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        findText(confirm.getWindow().getDecorView(), "确定").performClick();
        waitForCards(activity, 1);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The remaining address moves up to position 0.
        assertEquals("李华", text(card(list, 0), R.id.tv_name));
        assertNull(stored("5001"));
    }

    @Test
    public void tappingACardPostsItAndCloses() throws Exception {
        start("2001", 2);
        Picker picker = new Picker();
        // The picker is unregistered in finally so that a failing click cannot leave it on the
        // shared default bus for later tests. Reading picked after unregistering works because the
        // post reaches onEvent during performClick.
        EventBus.getDefault().register(picker);
        try {
            card(list, 1).performClick();
        } finally {
            EventBus.getDefault().unregister(picker);
        }
        assertEquals("5002", picker.picked.getId());
        assertEquals("李华", picker.picked.getConsignee());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aServerRefusalIsShown() throws Exception {
        start("2001", 2);
        // Removing the address after it is on screen makes the server refuse the change. The card
        // must then keep its unchecked mark.
        server.store().list("addresses").remove(stored("5002"));
        card(list, 1).findViewById(R.id.ll_check).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "onFail:地址不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(R.drawable.ic_rb_uncheck, mark(1));
    }

    /**
     * Depth-first search that checks a view before its children and returns the first view whose
     * text matches exactly, or null if none does.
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
}
