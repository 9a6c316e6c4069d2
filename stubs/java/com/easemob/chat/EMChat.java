/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: the SDK's set-up.
 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();
    private volatile Context appContext;
    private volatile String serverUrl;
    private volatile boolean appInited;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /**
     * The app is ready for events: new messages are fetched and delivered from now on.
     */
    public void setAppInited() {
        appInited = true;
    }

    boolean isAppInited() {
        return appInited;
    }

    /**
     * The stand-in's own: the address of the backend that holds the chat accounts, groups and
     * messages, such as "http://127.0.0.1:8090".
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    String getServerUrl() {
        return serverUrl;
    }

    /**
     * The stand-in's own: the context given to init, or null before.
     */
    public Context getAppContext() {
        return appContext;
    }
}
