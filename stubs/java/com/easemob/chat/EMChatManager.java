/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: logs in to the chat
 * accounts that the backend holds, sends messages there, loads the conversations from its history,
 * and polls it for the messages that others post to the user's groups, delivering each to the
 * registered EMEventListeners as the SDK would.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class EMChatManager {
    private static final long POLL_INTERVAL_MS = 500;
    /**
     * What the connection listeners hear when the user signed in on another device.
     */
    private static final int USER_LOGIN_ANOTHER_DEVICE = -1014;
    /**
     * Messages per conversation that loadAllConversations fetches.
     */
    private static final int FIRST_PAGE = 20;
    private static final EMChatManager instance = new EMChatManager();

    final ChatClient client = new ChatClient();
    private final List<Registration> eventListeners = new CopyOnWriteArrayList<Registration>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "chat-send");
            t.setDaemon(true);
            return t;
        }
    });
    private volatile String currentUser;
    private volatile String password;
    private volatile boolean connected;
    private Poller poller;

    public static EMChatManager getInstance() {
        return instance;
    }

    /**
     * events: those to deliver to the listener; all when empty.
     */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        eventListeners.add(new Registration(listener, events));
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (Registration registration : eventListeners) {
            if (registration.listener == listener) {
                eventListeners.remove(registration);
            }
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /**
     * Checks the chat id and password on the server, in the background. The callback comes on the
     * main thread.
     */
    public void login(final String userName, final String password, final EMCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject answer = signIn(userName, password);
                    synchronized (EMChatManager.this) {
                        stopPolling();
                        conversations.clear();
                        currentUser = userName;
                        EMChatManager.this.password = password;
                        connected = true;
                        poller = new Poller(answer.getString("last"));
                        poller.start();
                    }
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess();
                        }
                    });
                } catch (final EaseMobException e) {
                    onMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onError(e.getErrorCode(), e.getMessage());
                        }
                    });
                }
            }
        }, "chat-login").start();
    }

    /**
     * Stops polling and forgets the user, the session and the conversations.
     */
    public synchronized void logout() {
        stopPolling();
        connected = false;
        currentUser = null;
        password = null;
        conversations.clear();
        client.reset();
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Fetches the latest messages of each of the user's groups from the server. Blocks.
     */
    public void loadAllConversations() {
        for (EMGroup group : EMGroupManager.getInstance().groups()) {
            try {
                getConversationByType(group.getGroupId(), EMConversation.EMConversationType.GroupChat)
                        .addAll(fetchHistory(group.getGroupId(), null, FIRST_PAGE));
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The conversation with that user or group, made empty when there is none yet.
     */
    public synchronized EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /**
     * Sends in the background, uploading the body's files: the status is INPROGRESS until the
     * server has stored the message, then SUCCESS, or FAIL when it could not. The callback comes on
     * the sending thread.
     */
    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        message.status = EMMessage.Status.INPROGRESS;
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> fields = new LinkedHashMap<String, String>();
                    Map<String, File> files = new LinkedHashMap<String, File>();
                    message.addUpload(fields, files);
                    message.sent((JSONObject) client.postFiles("/chat/send", fields, files));
                    message.status = EMMessage.Status.SUCCESS;
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } catch (EaseMobException e) {
                    message.status = EMMessage.Status.FAIL;
                    if (callBack != null) {
                        callBack.onError(e.getErrorCode(), e.getMessage());
                    }
                }
            }
        });
    }

    String currentUser() {
        return currentUser;
    }

    /**
     * Up to size messages of the group from the server's history, oldest first: those before the
     * message before, or the latest when before is null.
     */
    List<EMMessage> fetchHistory(String group, String before, int size) throws EaseMobException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("group", group);
        params.put("size", String.valueOf(size));
        if (before != null) {
            params.put("before", before);
        }
        JSONArray list = ((JSONObject) client.get("/chat/history", params)).getJSONArray("messages");
        List<EMMessage> page = new ArrayList<EMMessage>();
        for (int i = 0; i < list.size(); i++) {
            page.add(EMMessage.fromServer(list.getJSONObject(i), currentUser));
        }
        return page;
    }

    /**
     * Logs in on the server (a session of this client) and takes the user's groups.
     */
    private JSONObject signIn(String userName, String password) throws EaseMobException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("username", userName == null ? "" : userName);
        fields.put("password", password == null ? "" : password);
        JSONObject answer = (JSONObject) client.post("/chat/login", fields);
        EMGroupManager.getInstance().setGroups(answer.getJSONArray("groups"));
        return answer;
    }

    private void stopPolling() {
        if (poller != null) {
            poller.running = false;
            poller.interrupt();
            poller = null;
        }
    }

    private void deliver(EMNotifierEvent.Event event, Object data) {
        for (Registration registration : eventListeners) {
            if (registration.events.isEmpty() || registration.events.contains(event)) {
                try {
                    registration.listener.onEvent(new EMNotifierEvent(event, data));
                } catch (RuntimeException e) {
                    // A failing listener must not stop the delivery of later messages.
                    e.printStackTrace();
                }
            }
        }
    }

    private static void onMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Registration {
        final EMEventListener listener;
        final List<EMNotifierEvent.Event> events;

        Registration(EMEventListener listener, EMNotifierEvent.Event[] events) {
            this.listener = listener;
            this.events = events == null ? new ArrayList<EMNotifierEvent.Event>() : Arrays.asList(events);
        }
    }

    /**
     * Asks the server every POLL_INTERVAL_MS, once the app is inited, for what others posted
     * since the last message seen. When the server can't be reached the connection listeners hear
     * of it, and the poller logs in again until it can, then tells them it is connected. When the
     * user signed in elsewhere they hear of that, and the poller stops.
     */
    private class Poller extends Thread {
        volatile boolean running = true;
        private String last;

        Poller(String last) {
            super("chat-poll");
            setDaemon(true);
            this.last = last == null ? "" : last;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
                if (!EMChat.getInstance().isAppInited()) {
                    continue;
                }
                try {
                    if (!connected) {
                        signIn(currentUser, password);
                        connected = true;
                        for (EMConnectionListener listener : connectionListeners) {
                            listener.onConnected();
                        }
                    }
                    poll();
                } catch (EaseMobException e) {
                    if (running && connected) {
                        connected = false;
                        for (EMConnectionListener listener : connectionListeners) {
                            listener.onDisconnected(e.getErrorCode());
                        }
                    }
                }
            }
        }

        private void poll() throws EaseMobException {
            JSONObject answer = (JSONObject) client.get("/chat/poll", Collections.singletonMap("after", last));
            if (answer.getBooleanValue("conflict")) {
                // Signed in elsewhere: stop here, without signing in again.
                running = false;
                connected = false;
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onDisconnected(USER_LOGIN_ANOTHER_DEVICE);
                }
                return;
            }
            JSONArray list = answer.getJSONArray("messages");
            for (int i = 0; i < list.size() && running; i++) {
                EMMessage message = EMMessage.fromServer(list.getJSONObject(i), currentUser);
                if (message.getType() == EMMessage.Type.CMD) {
                    deliver(EMNotifierEvent.Event.EventNewCMDMessage, message);
                } else {
                    String chat = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
                    EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                            ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
                    if (getConversationByType(chat, type).addIfAbsent(message)) {
                        deliver(EMNotifierEvent.Event.EventNewMessage, message);
                    }
                }
                last = message.getMsgId();
            }
            if (running) {
                last = answer.getString("last");
            }
        }
    }
}
