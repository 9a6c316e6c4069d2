/*
 * Tests the address form as opened from the address list of user 2001. A new address is built from
 * the region dialog and from a contact picked through ACTION_PICK, which Contacts answers. An edit
 * changes an existing address and keeps its id. An empty field is refused. Saving an address that
 * was deleted in the meantime shows the server's refusal. setUp restarts the backend and opens the
 * list. Each test then clicks a card or the new button, and openStarted builds the form from the
 * intent the list started. Results are checked on the list's cards and in the server's "addresses"
 * store.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.QueryProvider;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static com.example.administrator.vipguser.activity.AddresManageActivityTest.card;
import static com.example.administrator.vipguser.activity.AddresManageActivityTest.findText;
import static com.example.administrator.vipguser.activity.AddresManageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddNewAddresActivityTest {
    private StubServer server;
    /**
     * The controllers are kept so tearDown can drive both activities to destroyed; controller
     * stays null until openStarted runs.
     */
    private ActivityController<AddresManageActivity> listController;
    private ActivityController<AddNewAddresActivity> controller;
    private MaterialListView list;

    /** The device's contacts: contact 7, 王小二, with two numbers. */
    public static class Contacts extends QueryProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[]{Phone.NUMBER});
                if ((Phone.CONTACT_ID + " = 7").equals(selection)) {
                    // Two numbers are given; the test then expects the second, 13500000002, in the
                    // phone field.
                    phones.addRow(new Object[]{"13500000001"});
                    phones.addRow(new Object[]{"13500000002"});
                }
                return phones;
            }
            MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            if ("7".equals(uri.getLastPathSegment())) {
                contact.addRow(new Object[]{"7", "王小二"});
            }
            return contact;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        // Opens the list for user 2001 and keeps its controller. New addresses are later expected
        // at card index 2, after the existing cards 0 and 1.
        listController = AddresManageActivityTest.open("2001", 2);
        list = (MaterialListView) listController.get().findViewById(R.id.material_listview);
    }

    @After
    public void tearDown() {
        // The null check covers a test that fails before openStarted has built the form.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        listController.pause().stop().destroy();
    }

    /** Opens the screen that the list started. */
    private AddNewAddresActivity openStarted() {
        // getNextStartedActivity consumes the recorded intent, so each click may be followed by
        // only one openStarted.
        Intent started = shadowOf(listController.get()).getNextStartedActivity();
        assertEquals(AddNewAddresActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(AddNewAddresActivity.class, started).setup();
        return controller.get();
    }

    private static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Polls until the card at index i exists and shows the name, since saving and the list refresh
     * are asynchronous; card returns null while that row is missing.
     */
    private void waitForName(final int i, final String name) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View card = card(list, i);
                return card != null && name.equals(text(card, R.id.tv_name));
            }
        });
    }

    private List<JSONObject> stored() {
        // Returns the store's list itself, so removing from it in a test changes the server's data
        // directly.
        return server.store().list("addresses");
    }

    @Test
    public void aNewAddressFromTheRegionAndContactsPickersIsSavedAndListed() throws Exception {
        // Registering Contacts under ContactsContract.AUTHORITY routes the form's contact queries
        // to it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        listController.get().findViewById(R.id.ll_new_address).performClick();
        AddNewAddresActivity activity = openStarted();

        activity.findViewById(R.id.tv_address).performClick();
        // Confirming the region dialog without changing it accepts its first entries, shown as
        // three parts joined by spaces.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("北京市 北京市 东城区", field(activity, R.id.tv_address));

        activity.findViewById(R.id.ll_add_contact).performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers the pick result as if the user chose contact 7. Its URI ends in "7", so
        // Contacts answers both the name and the phone query.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        assertEquals("王小二", field(activity, R.id.ed_name));
        assertEquals("13500000002", field(activity, R.id.ed_phone));

        ((EditText) activity.findViewById(R.id.ed_address_detail)).setText("东直门大街1号");
        activity.findViewById(R.id.ll_new_address).performClick();
        waitForName(2, "王小二");
        // The card shows the three region parts joined without spaces, followed by the detail.
        assertEquals("北京市北京市东城区东直门大街1号", text(card(list, 2), R.id.tv_adrress));
        assertTrue(activity.isFinishing());
        // The new record is the third stored entry; the zip code was never typed into the form.
        JSONObject added = stored().get(2);
        assertEquals("2001", added.getString("userId"));
        assertEquals("100010", added.getString("zipCode"));
        assertEquals("0", added.getString("commonset"));
    }

    @Test
    public void anEditChangesTheAddressAndKeepsItsId() throws Exception {
        card(list, 1).findViewById(R.id.ll_edit).performClick();
        AddNewAddresActivity activity = openStarted();
        assertEquals("李华", field(activity, R.id.ed_name));
        assertEquals("13700000000", field(activity, R.id.ed_phone));
        assertEquals("上海市 上海市 徐汇区", field(activity, R.id.tv_address));
        assertEquals("漕溪北路18号", field(activity, R.id.ed_address_detail));

        ((EditText) activity.findViewById(R.id.ed_name)).setText("李华华");
        activity.findViewById(R.id.ll_new_address).performClick();
        waitForName(1, "李华华");
        // The count stays at 2 and the id stays 5002, so the edit replaced the record instead of
        // adding one.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, stored().size());
        assertEquals("5002", stored().get(1).getString("id"));
        assertEquals("李华华", stored().get(1).getString("consignee"));
        assertEquals("200030", stored().get(1).getString("zipCode"));
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        listController.get().findViewById(R.id.ll_new_address).performClick();
        AddNewAddresActivity activity = openStarted();
        ((EditText) activity.findViewById(R.id.ed_name)).setText("王小二");
        ((EditText) activity.findViewById(R.id.ed_phone)).setText("13500000001");
        // Name and phone are filled but region and detail are empty, which must give the refusal
        // toast and store nothing.
        activity.findViewById(R.id.ll_new_address).performClick();
        assertEquals("数据不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(2, stored().size());
    }

    @Test
    public void savingAnAddressDeletedMeanwhileShowsTheRefusal() throws Exception {
        card(list, 1).findViewById(R.id.ll_edit).performClick();
        AddNewAddresActivity activity = openStarted();
        // The record is removed from the live store after the form has opened. Saving then targets
        // an id the server no longer has, so the test waits for the toast carrying the server's
        // message, and the form stays open.
        stored().remove(1);
        activity.findViewById(R.id.ll_new_address).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "onFail:地址不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(activity.isFinishing());
        assertEquals(1, stored().size());
    }
}
