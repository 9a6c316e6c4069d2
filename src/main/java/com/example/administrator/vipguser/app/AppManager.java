/*
 * Holds a stack of open activities that screens add themselves to and remove themselves from, and
 * it can finish them all at once. One shared instance is made on first request.
 */
package com.example.administrator.vipguser.app;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open screens, so that all of them can be closed at once.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        // Loops over a copy, so removals from activityStack during the loop cannot disturb it.
        for (Activity activity : new Stack<Activity>() {{ addAll(activityStack); }}) {
            activity.finish();
        }
        // Cleared at once, without waiting for each screen's onDestroy to remove itself.
        activityStack.clear();
    }
}
