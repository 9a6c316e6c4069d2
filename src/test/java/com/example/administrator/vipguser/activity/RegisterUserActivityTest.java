/*
 * Robolectric tests for the member registration screen, built in setUp with an empty User in
 * AppConfig. Helpers type into fields, ask for a code and read it from the stub server's store,
 * and fill the code and both passwords. The tests cover the one-minute countdown on the send
 * button, the register button enabling only once both passwords are filled, and a good
 * registration that stores the user, saves the login name but not the password, and opens the
 * details screen. They also cover refusals for a missing or short phone, unequal passwords, a
 * wrong code and an already registered phone.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterUserActivityTest {
    private StubServer server;
    private RegisterUserActivity activity;

    @Before
    public void setUp() {
        server = Backend.restart();
        // An empty User here shows that the id checked after registering comes from the server's
        // answer.
        AppConfig.setUser(new User());
        activity = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private TextView sendCode() {
        return (TextView) activity.findViewById(R.id.tv_send_code);
    }

    /** Taps "send code" for the phone and answers the code the backend sent. */
    private String askCode(String phone) throws Exception {
        type(R.id.ed_phone, phone);
        sendCode().performClick();
        awaitToast("验证码将发送到你注册的手机号码上，请注意查收");
        // The code the stub server saved for this phone, so the test can type the right one.
        return server.store().find("smsCodes", "phone", phone).getString("code");
    }

    private void fill(String code, String password, String confirm) {
        type(R.id.ed_checking_code, code);
        type(R.id.password, password);
        type(R.id.confim_password, confirm);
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
    public void aNewMemberRegistersWithTheCodeAndGoesOnToTheDetails() throws Exception {
        String code = askCode("13700000000");
        // Right after sending, the 60-second countdown has shown its first tick, 59, and the
        // button is disabled.
        assertEquals("59s后重新获取", sendCode().getText().toString());
        assertFalse(sendCode().isEnabled());
        // With the confirm field empty the register button stays disabled; filling it in enables
        // it.
        fill(code, "abc123", "");
        assertFalse(activity.findViewById(R.id.rl_register).isEnabled());
        fill(code, "abc123", "abc123");
        assertTrue(activity.findViewById(R.id.rl_register).isEnabled());
        activity.findViewById(R.id.rl_register).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterUserDetailsActivity.class.getName(), next.getComponent().getClassName());
        JSONObject user = server.store().find("users", "mobilephone", "13700000000");
        assertEquals("abc123", user.getString("password"));
        // The app's current user gets the id the server gave the new record.
        assertEquals(user.getString("id"), AppConfig.getUser_2().getUserInfo().getId());
        assertEquals("13700000000", AbSharedUtil.getString(activity, "LoginName"));
        // The password stays out of the preferences.
        assertNull(AbSharedUtil.getString(activity, "LoginPassWord"));
    }

    @Test
    public void sendCodeCountsDownAMinuteAndRefusesABadPhone() throws Exception {
        // Seven digits fail the local phone check: the toast shows at once, no code is sent, and
        // the button stays enabled.
        type(R.id.ed_phone, "1370000");
        sendCode().performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(sendCode().isEnabled());

        askCode("13700000000");
        // 30 seconds take the countdown from 59 to 29; 30 more end it, bringing back the label and
        // enabling the button.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("29s后重新获取", sendCode().getText().toString());
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals("获取验证码", sendCode().getText().toString());
        assertTrue(sendCode().isEnabled());
    }

    @Test
    public void registeringRefusesOtherPasswordsAWrongCodeAndAKnownPhone() throws Exception {
        // With every field empty, the first check asks for the phone.
        activity.findViewById(R.id.rl_register).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        String code = askCode("13700000000");
        // Unequal passwords are refused on the device, with the toast shown at once.
        fill(code, "abc123", "abc124");
        activity.findViewById(R.id.rl_register).performClick();
        assertEquals("两次密码输入不一致！", ShadowToast.getTextOfLatestToast());

        // A code sure to differ: "111111" when the real code is "000000", else "000000"; the
        // server refuses it.
        fill(code.equals("000000") ? "111111" : "000000", "abc123", "abc123");
        activity.findViewById(R.id.rl_register).performClick();
        awaitToast("onFail：验证码错误");

        // The full minute lets the countdown end, so a code can be asked for the second phone.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        fill(askCode("13800000000"), "abc123", "abc123");
        activity.findViewById(R.id.rl_register).performClick();
        // 13800000000 is already known to the server, which refuses it; no screen opens and no
        // user is stored for the first phone.
        awaitToast("onFail：该手机号已注册");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(server.store().find("users", "mobilephone", "13700000000"));
    }
}
