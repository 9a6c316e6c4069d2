/*
 * Robolectric tests of app start-up and the remembered login. setUp restarts the stub backend,
 * grabs the Application and its shadow, and signs the user out. start() launches the manifest's
 * launcher activity and returns the intent it starts next, after the welcome screen finishes.
 * newProcess() clears two statics by reflection while stored preferences survive. This lets a test
 * log in, drop memory, and check that the next launch still carries the session into the chat
 * screen until logout.
 */
package com.example.administrator.vipguser.activity;

import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChat;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.app.HXcontroller.HXSDKHelper;
import com.example.administrator.vipguser.global.CrashHandler;
import com.example.administrator.vipguser.recycleView.cardViewModel.login.LoginMainCardView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private Application application;
    private ShadowApplication app;

    @Before
    public void setUp() {
        // The stub backend is restarted first, so no state from an earlier test reaches this one;
        // its return value is not needed here.
        Backend.restart();
        application = RuntimeEnvironment.getApplication();
        // The shadow exposes the queue of activities the app has started, which awaitStarted and
        // the tests read.
        app = shadowOf(application);
        // Signed out: the user is kept in a static between tests.
        AppConfig.setUser(null);
    }

    /** Starts the manifest's launcher activity and returns what it leads to. */
    private Intent start() throws Exception {
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // The launch intent is resolved from the manifest, so this checks that WelcomeActivity is
        // the declared launcher, not just that it can be built.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The next intent is read before waiting for finish, because the welcome screen starts it
        // first and finishes only afterwards.
        Intent next = awaitStarted();
        // Its waiting thread finishes it just after it starts the next screen.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return welcome.isFinishing();
            }
        });
        return next;
    }

    /**
     * peekNextStartedActivity does not consume the queue, so the condition can be checked
     * repeatedly; getNextStartedActivity then removes the intent, so a later call sees the one
     * after it.
     */
    private Intent awaitStarted() throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        });
        return app.getNextStartedActivity();
    }

    @Test
    public void theAppStartsWholeAndLeadsAGuestToTheLogin() throws Exception {
        // Everything checked up to the start() call is in place before any activity runs, so the
        // Application's own start-up must have set it up.
        assertSame(application, AppConfig.getInstance());
        assertSame(AppConfig.hxSDKHelper, HXSDKHelper.getInstance());
        assertSame(application, EMChat.getInstance().getAppContext());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        // setUp cleared the user, so the launch must lead to the login screen.
        assertEquals(LoginVipUserActivity.class.getName(), start().getComponent().getClassName());
    }

    /** As after the app's process ends: what it keeps in memory is gone, its preferences stay. */
    private static void newProcess() throws Exception {
        // getDeclaredField throws NoSuchFieldException if either field is renamed, which fails the
        // test rather than silently keeping stale state; set(null, null) works because both fields
        // are static.
        for (Field field : new Field[]{RequestServerManager.class.getDeclaredField("instance"), AppConfig.class.getDeclaredField("user")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void aRememberedMemberStartsInTheChatWithTheSessionUntilLoggingOut() throws Exception {
        newProcess();
        // The login result screen is consumed here, so the start() call below reads only what the
        // welcome screen starts.
        LoginMainCardView.TaskLogin("13800000000", "123456", "0");
        awaitStarted();
        String session = AppConfig.getInstance().getCookie();
        // The session is passed as the failure message, so a wrong cookie shows its value.
        assertTrue(session, session.startsWith("JSESSIONID="));

        // A second reset drops the login from memory; the chat target, its user extra and the same
        // cookie must now come only from what was stored.
        newProcess();
        Intent next = start();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4001", next.getStringExtra(ChatActivity.TagtoChatUsername));
        assertEquals(session, AppConfig.getInstance().getCookie());
        // The member's counters, which the server gives only to a logged-in session.
        final String[] counted = new String[1];
        RequestServerManager.getInstance().handleMethod(null, null, null, false, Constant.getRootUrl() + "/vcm/consumerPersonInfo/getMyConsumerPersonInfo",
                RequestServerManager.getInstance().getRequestParams("/vcm/consumerPersonInfo/getMyConsumerPersonInfo"), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        counted[0] = ((JSONObject) result.getData()).getString("countOrders");
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String raw) {
                        // Failure also fills the slot, so the wait ends on either outcome and the
                        // assertion shows the server's message.
                        counted[0] = errorMsg;
                    }
                });
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return counted[0] != null;
            }
        });
        assertEquals("2", counted[0]);

        // The activity is only built, not set up, so taskLogout runs without that screen's
        // lifecycle.
        AccountCenterActivity.taskLogout(Robolectric.buildActivity(AccountCenterActivity.class).get());
        // Intents started by the logout are dropped so start() below reads the welcome screen's
        // target.
        app.clearNextStartedActivities();
        newProcess();
        // After logout and a fresh process the cookie is null, so logout also removed the stored
        // session.
        assertNull(AppConfig.getInstance().getCookie());
        assertEquals(LoginVipUserActivity.class.getName(), start().getComponent().getClassName());
    }
}
