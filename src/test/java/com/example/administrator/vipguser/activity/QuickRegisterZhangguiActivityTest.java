/*
 * Robolectric tests for quick shopkeeper registration under an inviter. The screen is opened with
 * the inviter's name and id, shows a welcome tip, and takes a phone number and an SMS code; the
 * code is read from the stub server's store. A right code and a known inviter create a counsellor
 * record linked to the inviter and open a success screen, and this screen finishes. A wrong code
 * or an unknown inviter shows the server's message, opens nothing and creates no record.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterZhangguiActivityTest {
    private StubServer server;
    private QuickRegisterZhangguiActivity activity;

    @Before
    public void setUp() {
        // No member is logged in here; registration runs from a freshly restarted backend.
        server = Backend.restart();
    }

    /** The screen as the chat's register card opens it: the inviter's name and id. */
    private void open(String inviterId) {
        // The "name" extra feeds the tip text, and "id" is the inviter sent with the registration.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickRegisterZhangguiActivity.class);
        intent.putExtra("name", "王顾问");
        intent.putExtra("id", inviterId);
        activity = Robolectric.buildActivity(QuickRegisterZhangguiActivity.class, intent).setup().get();
        // Lays the list out at once so its rows have views before the form is filled.
        layOut((MaterialListView) activity.findViewById(R.id.material_listview));
    }

    private static void layOut(MaterialListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
    }

    /** Types the phone, taps "send code" and types the code the backend sent, or another. */
    private void enterPhoneAndCode(String phone, boolean right) throws Exception {
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
        activity.findViewById(R.id.tv_send_code).performClick();
        // The toast confirms the code was sent; the send button then stays disabled.
        awaitToast("验证码将发送到你注册的手机号码上，请注意查收");
        assertFalse(activity.findViewById(R.id.tv_send_code).isEnabled());
        // The code comes from the stub server's smsCodes record for this phone.
        String code = server.store().find("smsCodes", "phone", phone).getString("code");
        ((EditText) activity.findViewById(R.id.ed_checking_code)).setText(right ? code : code.equals("000000") ? "1" : "000000");
        // With both phone and code filled, the register button is enabled.
        assertTrue(activity.findViewById(R.id.rl_register).isEnabled());
        activity.findViewById(R.id.rl_register).performClick();
    }

    private static void awaitToast(final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aMemberJoinsTheInvitersShopkeeperTeamAndSeesTheSuccess() throws Exception {
        open("3001");
        assertEquals("欢迎加入王顾问的掌柜团队", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
        enterPhoneAndCode("13900000000", true);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The success screen is started only once the server has answered.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuickRegisterSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        JSONObject shopkeeper = server.store().find("counsellors", "mobilephone", "13900000000");
        assertEquals("李先生", shopkeeper.getString("name"));
        // The new record's superId links the shopkeeper to inviter 3001; its name is filled in by
        // the server, since the test enters none.
        assertEquals("3001", shopkeeper.getString("superId"));

        // The success screen is built from the same intent, so the inviter's name carries over
        // into its tip.
        QuickRegisterSuccessActivity success = Robolectric.buildActivity(QuickRegisterSuccessActivity.class, next).setup().get();
        layOut((MaterialListView) success.findViewById(R.id.material_listview));
        assertEquals("你已加入王顾问的掌柜团队", ((TextView) success.findViewById(R.id.tv_tip)).getText().toString());
        success.findViewById(R.id.rl_done).performClick();
        assertTrue(success.isFinishing());
    }

    @Test
    public void aWrongCodeOrAnUnknownInviterIsRefused() throws Exception {
        open("3001");
        enterPhoneAndCode("13900000000", false);
        awaitToast("onFail：验证码错误");

        // A second screen for unknown inviter 9999 can reuse the phone, since the refused attempt
        // created no record.
        open("9999");
        enterPhoneAndCode("13900000000", true);
        awaitToast("onFail：邀请人不存在");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(server.store().find("counsellors", "mobilephone", "13900000000"));
    }
}
