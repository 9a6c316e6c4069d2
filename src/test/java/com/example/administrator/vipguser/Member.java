/*
 * Logs the seed member in through the login card's own task and waits until the app keeps a user
 * with id 2001. The user is cleared first, so a previous test's member cannot satisfy the wait.
 * The activity that the login starts is then dropped, so each test sees only the activities it
 * starts itself.
 */
package com.example.administrator.vipguser;

import android.app.Application;

import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardViewModel.login.LoginMainCardView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signs the seed member 2001 in through the app's login and forgets the screen the login opened.
 */
public class Member {

    public static void logIn() throws Exception {
        AppConfig.setUser(null);
        LoginMainCardView.TaskLogin("13800000000", "123456", "0");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2001".equals(AppConfig.getUser_2().getUserInfo().getId());
            }
        });
        shadowOf((Application) RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }
}
