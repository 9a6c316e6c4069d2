/*
 * Makes one shared instance the default handler for uncaught exceptions in all threads. init must
 * run first, because it keeps the context that the error report uses. Each crash is reported with
 * that context and then passed on to the earlier default handler, if there was one.
 */
package com.example.administrator.vipguser.global;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Reports an uncaught exception to the analytics service, then lets the default handler end the
 * process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        // Read before it is replaced, so that a crash still reaches the handler that was installed
        // before.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        MobclickAgent.reportError(context, ex);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
