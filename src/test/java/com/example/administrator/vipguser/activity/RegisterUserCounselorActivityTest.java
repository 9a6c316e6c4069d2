/*
 * Drives the counsellor-choosing step of registration under Robolectric against a stub server that
 * is restarted before each test and holds the users, groups and counsellors the screen reads and
 * writes. setUp installs a fresh user with id 2002, a stored login name and a static login
 * password before any screen is built. open builds the activity and polls until a chosen view
 * shows, because the screen fills itself in only after a server reply, while verify types a code
 * word and presses the verify button. The tests cover binding the recommended counsellor, looking
 * one up by code word, and a server with no counsellor to recommend.
 */
package com.example.administrator.vipguser.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardViewModel.login.LoginMainCardView;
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

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterUserCounselorActivityTest {
    /**
     * Kept so tests can read the store after the screen has written to it, e.g. the group id saved
     * on user 2002.
     */
    private StubServer server;
    /**
     * Application-level shadow: the chat screen is started from the application context, so it is
     * read here rather than from the activity's own shadow.
     */
    private ShadowApplication app;
    private RegisterUserCounselorActivity activity;

    @Before
    public void setUp() {
        // Each test gets a freshly seeded server, so writes such as a bound group in one test
        // never leak into the next.
        server = Backend.restart();
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // A new User replaces any left by an earlier test; id 2002 is the row the assertions later
        // look up in the users store.
        AppConfig.setUser(new User());
        AppConfig.getUser_2().getUserInfo().setId("2002");
        // Login name and password are put in place before the activity exists, ahead of a flow
        // that ends by opening the chat screen.
        AbSharedUtil.putString(RuntimeEnvironment.getApplication(), "LoginName", "13900000000");
        LoginMainCardView.loginPassWord = "123456";
    }

    /**
     * Builds and sets up the activity, then blocks in Backend.waitFor until awaitedView is
     * visible; callers pass the view that only appears once the server answer is applied, e.g.
     * ll_recommend when a counsellor exists or tv_noAnhao_tip when none does.
     */
    private void open(final int awaitedView) throws Exception {
        activity = Robolectric.buildActivity(RegisterUserCounselorActivity.class).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(awaitedView).getVisibility() == View.VISIBLE;
            }
        });
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The enabled check comes before the click so a button still disabled by an empty field fails
     * here instead of the click doing nothing unnoticed.
     */
    private void verify(String word) {
        ((EditText) activity.findViewById(R.id.ed_cipher)).setText(word);
        assertTrue(activity.findViewById(R.id.tv_verify).isEnabled());
        activity.findViewById(R.id.tv_verify).performClick();
    }

    @Test
    public void theRecommendedCounsellorIsBoundAndTheLoginLandsInTheChat() throws Exception {
        // Built first so the test can check that finishing the counsellor step also closes this
        // registration screen.
        RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
        open(R.id.ll_recommend);
        // No wait is needed after this click: the recommendation was already loaded while open
        // waited for ll_recommend.
        activity.findViewById(R.id.btn_recommend).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_result).getVisibility());
        assertEquals("Gmall为你推的购物顾问", text(R.id.tv_head_tip));
        assertEquals("王顾问", text(R.id.tv_head));
        // Starting stays disabled until the counsellor's head is tapped to pick them.
        assertFalse(activity.findViewById(R.id.btn_start_gmall).isEnabled());
        activity.findViewById(R.id.iv_head).performClick();
        assertTrue(activity.findViewById(R.id.btn_start_gmall).isEnabled());
        activity.findViewById(R.id.btn_start_gmall).performClick();

        // Binding and starting the chat happen after a server round trip, so the test polls for
        // the started activity.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        });
        Intent chat = app.getNextStartedActivity();
        assertEquals("com.example.administrator.vipguser.activity.ChatActivity", chat.getComponent().getClassName());
        // The chat target must be the group id the server saved on user 2002, and that group's
        // owner must be counsellor 3001.
        String qunId = server.store().find("users", "id", "2002").getString("qunId");
        assertEquals(qunId, chat.getStringExtra("TagtoChatUsername"));
        assertEquals("3001", server.store().find("groups", "id", qunId).getString("owner"));
        assertEquals("王顾问", AppConfig.getUser_2().getCounselor().getName());
        assertTrue(activity.isFinishing());
        assertTrue(register.isFinishing());
    }

    @Test
    public void aCodeWordFindsItsCounsellorAndAnUnknownOneSaysSo() throws Exception {
        open(R.id.ll_recommend);
        // An unknown code word leaves the request area visible so another can be tried.
        verify("NOPE");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "没有这个暗号对应的掌柜".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_request).getVisibility());

        // A known code word hides the request area, and the result heading differs from the one
        // shown for a recommendation.
        verify("VIP888");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(R.id.ll_result).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.rl_request).getVisibility());
        assertEquals("暗号对应的掌柜", text(R.id.tv_head_tip));
        assertEquals("王顾问", text(R.id.tv_head));
    }

    @Test
    public void withNoCounsellorToRecommendTheScreenAsksForACodeWord() throws Exception {
        // Emptying the counsellors list before the screen opens makes it show the no-code-word
        // tip, which is why open waits on that view here.
        server.store().list("counsellors").clear();
        open(R.id.tv_noAnhao_tip);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_recommend).getVisibility());
        // The verify button is disabled while the code word field is still empty.
        assertFalse(activity.findViewById(R.id.tv_verify).isEnabled());
    }
}
