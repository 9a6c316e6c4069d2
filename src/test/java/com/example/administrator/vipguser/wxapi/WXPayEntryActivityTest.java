/*
 * Robolectric tests of the order form shown by WXPayEntryActivity. setUp restarts the stub
 * backend, keeps its StubServer to read stored orders, and logs a member in. open() starts the
 * screen for a product id and waits until the form card has its product. form() lays the list out
 * again and returns its first row. pay() clears toasts, taps pay and waits for an exact toast. The
 * tests check spec, address and quantity handling, the stored order, and the refusals for a zero
 * quantity, an empty product id and an unknown product.
 */
package com.example.administrator.vipguser.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AddresManageActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductFillInOrderCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private StubServer server;
    private WXPayEntryActivity activity;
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

    private void open(String productId) throws Exception {
        activity = Screens.start(new Intent().putExtra("productId", productId), WXPayEntryActivity.class);
        list = (MaterialListView) activity.findViewById(R.id.material_listview);
        // The form is the first card; its product arrives from the backend later, so open() waits
        // until it is set.
        final ProductFillInOrderCard card = (ProductFillInOrderCard) ((MaterialListAdapter) list.getAdapter()).getAllList().get(0);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.getProduct() != null;
            }
        });
    }

    private View form() {
        list.measure(0, 0);
        // The list is laid out on each call, so the returned row reflects the latest binding after
        // clicks and events.
        list.layout(0, 0, 720, 5000);
        return list.getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) form().findViewById(id)).getText().toString();
    }

    private void pay(final String toast) throws Exception {
        // Clearing toasts first stops an earlier toast with the same text from ending the wait at
        // once.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_pay).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void theOrderFormTakesSpecAddressAndQuantityAndSaysTheOrderIsNotPaid() throws Exception {
        open("5001");
        assertEquals("商品 真丝连衣裙", text(R.id.tv_product_name));
        assertEquals("¥ 899.0", text(R.id.tv_payment));

        MaterialListView specs = (MaterialListView) form().findViewById(R.id.material_listview);
        assertEquals(3, specs.getAdapter().getItemCount());
        specs.getChildAt(2).findViewById(R.id.btn_size).performClick();
        form().findViewById(R.id.iv_add_num).performClick();
        // Choosing the third spec and raising the quantity to 2 changes the total from 899.0 to
        // 1898.0.
        assertEquals("¥ 1898.0", text(R.id.tv_payment));

        // Paying with no address chosen is refused before any order is stored.
        pay("请选择收货地址");
        form().findViewById(R.id.ll_main_address).performClick();
        assertEquals(AddresManageActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AddressItem address = new AddressItem();
        address.setId("1234");
        address.setConsignee("张小姐");
        address.setCommonset("1");
        // The address is delivered over the event bus, as the address screen would do; a commonset
        // of "1" makes the default mark visible.
        EventBus.getDefault().post(address);
        assertEquals("张小姐", text(R.id.tv_name));
        assertEquals(View.VISIBLE, form().findViewById(R.id.tv_default).getVisibility());

        pay("订单未支付");
        assertEquals("订单未支付", ((TextView) activity.findViewById(R.id.tv_pay_state)).getText().toString());
        List<JSONObject> orders = server.store().list("orders");
        JSONObject order = orders.get(orders.size() - 1);
        // The stored order is unpaid (state "0"), names the chosen spec, and carries count 2 and
        // the shown total.
        assertEquals("0", order.getString("state"));
        assertEquals("5103", order.getString("productSpecificationId"));
        assertEquals(2, order.getIntValue("count"));
        assertEquals(1898.0, order.getDoubleValue("total"), 0.001);
    }

    @Test
    public void theServerRefusesAQuantityOfNothingAndAClearedOneIsOne() throws Exception {
        open("5001");
        // The subtract button lowers the quantity from 1 before paying.
        form().findViewById(R.id.iv_subtract_num).performClick();
        // An address that carries no default mark at all.
        AddressItem address = new AddressItem();
        address.setId("1234");
        EventBus.getDefault().post(address);
        assertEquals(View.GONE, form().findViewById(R.id.tv_default).getVisibility());
        pay("购买数量至少为1");
        // The refused payment stores nothing: the store still holds 2 orders.
        assertEquals(2, server.store().list("orders").size());

        EditText count = (EditText) form().findViewById(R.id.ed_num);
        count.setText("");
        // Clearing the quantity field resets it to "1" at once, and that is the quantity then
        // ordered.
        assertEquals("1", count.getText().toString());
        pay("订单未支付");
        List<JSONObject> orders = server.store().list("orders");
        assertEquals(1, orders.get(orders.size() - 1).getIntValue("count"));
    }

    @Test
    public void anEmptyProductIdIsRefused() {
        WXPayEntryActivity empty = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
        assertEquals("产品id为空！", ShadowToast.getTextOfLatestToast());
        // With no product id the screen shows a toast and finishes without waiting on the backend.
        assertTrue(empty.isFinishing());
    }

    @Test
    public void anUnknownProductShowsTheServersMessage() throws Exception {
        // Id "404" is unknown to the stub server, and its error message is what the toast must
        // show.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra("productId", "404")).setup();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "商品不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
