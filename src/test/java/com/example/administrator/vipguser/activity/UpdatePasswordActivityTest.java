/*
 * Tests the change-password form against a stub server where Member.logIn signs in user 2001,
 * whose stored password starts as 123456. submit builds a fresh activity for each attempt, fills
 * the old, new and repeat fields and taps OK. Server outcomes arrive asynchronously and are
 * awaited by toast text, while local checks toast at once, so their text is read right after the
 * click. Every test ends by reading the stored password to show whether the server was changed.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.Member;
import android.widget.EditText;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        Member.logIn();
    }

    /**
     * A new activity per call keeps one attempt's field contents and finishing state apart from
     * the next.
     */
    private UpdatePasswordActivity submit(String oldPwd, String pwd, String repeat) {
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_old_password)).setText(oldPwd);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(pwd);
        ((EditText) activity.findViewById(R.id.ed_password_repeat)).setText(repeat);
        activity.findViewById(R.id.btn_ok).performClick();
        return activity;
    }

    private void awaitToast(final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Reads user 2001 straight from the server store, so it reflects what was saved and not what
     * the screen shows.
     */
    private String storedPassword() {
        return server.store().find("users", "id", "2001").getString("password");
    }

    @Test
    public void theNewPasswordIsSaved() throws Exception {
        UpdatePasswordActivity activity = submit("123456", "abcdef", "abcdef");
        awaitToast("密码修改成功...");
        assertTrue(activity.isFinishing());
        assertEquals("abcdef", storedPassword());
    }

    @Test
    public void theServerRefusesAWrongOldPasswordWithItsMessage() throws Exception {
        UpdatePasswordActivity activity = submit("654321", "abcdef", "abcdef");
        // The toast text is the message the server sent back for the wrong old password.
        awaitToast("原密码错误");
        // The form stays open to be corrected.
        assertFalse(activity.isFinishing());
        assertEquals("123456", storedPassword());
    }

    @Test
    public void eachLocalCheckStopsWithItsMessage() {
        // Each row is old, new, repeat and expected toast, in the order the checks run: empty
        // fields first, then the 6-character minimum (abcde has 5), then a mismatch, then a new
        // password equal to the old.
        String[][] cases = {
                {"", "abcdef", "abcdef", "原密码不能为空..."},
                {"123456", "", "abcdef", "新密码不能为空..."},
                {"123456", "abcdef", "", "重复密码不能为空..."},
                {"123456", "abcde", "abcde", "新密码长度不能少于6位..."},
                {"123456", "abcdef", "abcdeg", "两次输入的密码必须一致"},
                {"123456", "123456", "123456", "原密码与新密码一致"}};
        for (String[] c : cases) {
            UpdatePasswordActivity activity = submit(c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
        // Every case stops before reaching the server, so the stored password is still the
        // original.
        assertEquals("123456", storedPassword());
    }
}
