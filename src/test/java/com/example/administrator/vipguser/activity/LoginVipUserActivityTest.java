/*
 * Robolectric tests drive the login screen, whose first list row is a LoginMainCardView holding
 * the phone and password fields. A member with a counsellor is sent to ChatActivity, and one
 * without is sent to RegisterUserCounselorActivity. The tests check the saved login name, the
 * stored user info and the user held in AppConfig, as well as the refusals. setUp restarts the
 * backend and clears the user kept in AppConfig.
 */
package com.example.administrator.vipguser.activity;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.ab.util.AbSharedUtil;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.register.RegisterCounselor;
import com.example.administrator.vipguser.recycleView.cardViewModel.login.LoginMainCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.user.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginVipUserActivityTest {
    private ShadowApplication app;

    @Before
    public void setUp() {
        Backend.restart();
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Signed out: the user is kept in a static between tests.
        AppConfig.setUser(null);
    }

    private LoginVipUserActivity loginWith(String phone, String password) {
        LoginVipUserActivity activity = Robolectric.buildActivity(LoginVipUserActivity.class).setup().get();
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        // measure(0, 0) passes UNSPECIFIED specs, and the 5000 px tall layout creates the card's
        // rows before their fields are looked up.
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        assertTrue(list.getChildAt(0) instanceof LoginMainCardView);
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.rl_login).performClick();
        return activity;
    }

    private Intent awaitStarted() throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peekNextStartedActivity leaves the intent in place while polling;
                // getNextStartedActivity then takes it.
                return app.peekNextStartedActivity() != null;
            }
        });
        return app.getNextStartedActivity();
    }

    private void awaitToast(final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aMemberWithACounsellorLogsInToTheChat() throws Exception {
        LoginVipUserActivity activity = loginWith("13800000000", "123456");
        Intent next = awaitStarted();
        assertEquals("com.example.administrator.vipguser.activity.ChatActivity", next.getComponent().getClassName());
        assertEquals("4001", next.getStringExtra("TagtoChatUsername"));
        assertTrue(activity.isFinishing());
        assertEquals("13800000000", AbSharedUtil.getString(activity, "LoginName"));
        // Only the login name is kept; no password is stored.
        assertNull(AbSharedUtil.getString(activity, "LoginPassWord"));
        User user = AppConfig.getUser_2();
        assertEquals("2001", user.getUserInfo().getId());
        assertEquals("vip2001", user.getUserInfo().getHuangXinId());
        assertEquals("王顾问", user.getCounselor().getName());
        // The stored user info is checked to contain the counsellor's name.
        assertTrue(AbSharedUtil.getString(activity, "USERINFO").contains("王顾问"));
    }

    @Test
    public void aMemberWithoutACounsellorGoesOnToChooseOne() throws Exception {
        loginWith("13900000000", "123456");
        Intent next = awaitStarted();
        assertEquals("com.example.administrator.vipguser.activity.RegisterUserCounselorActivity",
                next.getComponent().getClassName());
        assertNull(AppConfig.getUser_2().getCounselor());
    }

    /**
     * A user with a counsellor is set up before logging in as the account that otherwise has none,
     * as the test above shows. The login still goes to the chat and keeps that counsellor.
     */
    @Test
    public void theLoginAfterBindingKeepsTheCounsellorJustSet() throws Exception {
        User user = new User();
        user.getUserInfo().setId("2002");
        RegisterCounselor counselor = new RegisterCounselor();
        counselor.setName("王顾问");
        user.setCounselor(counselor);
        AppConfig.setUser(user);
        LoginMainCardView.TaskLogin("13900000000", "123456", "1");
        assertEquals("com.example.administrator.vipguser.activity.ChatActivity", awaitStarted().getComponent().getClassName());
        assertEquals("王顾问", AppConfig.getUser_2().getCounselor().getName());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldIsRefused() throws Exception {
        LoginVipUserActivity activity = loginWith("13800000000", "654321");
        // A wrong password reaches the server, whose failure text appears as a toast and no screen
        // is started.
        awaitToast("onFail：用户名或密码错误");
        assertNull(app.getNextStartedActivity());
        assertTrue(!activity.isFinishing());

        // Empty fields are refused at once, with no server reply to wait for.
        loginWith("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        loginWith("13800000000", "");
        assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
        // Allows 300 ms for any stray request to start a screen before checking that none did.
        Thread.sleep(300);
        assertNull(app.getNextStartedActivity());
    }

    @Test
    public void theScreenLeadsToRegistration() {
        LoginVipUserActivity activity = Robolectric.buildActivity(LoginVipUserActivity.class).setup().get();
        MaterialListView list = (MaterialListView) activity.findViewById(R.id.material_listview);
        list.measure(0, 0);
        list.layout(0, 0, 720, 5000);
        // The register link opens RegisterUserActivity.
        activity.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
