/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: the messages of one
 * chat held in memory, oldest first. Older pages come from the server's history.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    private final String conversationId;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public void addMessage(EMMessage message) {
        addIfAbsent(message);
    }

    /**
     * Puts the message in time order unless one with its id is held; true when it was added.
     */
    synchronized boolean addIfAbsent(EMMessage message) {
        int at = messages.size();
        for (int i = messages.size() - 1; i >= 0; i--) {
            EMMessage held = messages.get(i);
            if (held.getMsgId().equals(message.getMsgId())) {
                return false;
            }
            if (held.getMsgTime() > message.getMsgTime()) {
                at = i;
            }
        }
        messages.add(at, message);
        return true;
    }

    /**
     * The stand-in keeps no unread marks (nothing reads them), so there is nothing to clear.
     */
    public void markAllMessagesAsRead() {
    }

    /**
     * A copy of the held messages, oldest first.
     */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages);
    }

    /**
     * Fetches up to pageSize messages older than startMsgId from the server's history, adds them
     * to this conversation and returns those that were new, oldest first (empty when there are no
     * more or the server can't be asked). Blocks the caller, but does the network call on another
     * thread, as the caller may be the main thread.
     */
    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, final int pageSize) {
        final String before = storedFrom(startMsgId);
        if (before == null) {
            return new ArrayList<EMMessage>();
        }
        FutureTask<List<EMMessage>> page = new FutureTask<List<EMMessage>>(new Callable<List<EMMessage>>() {
            @Override
            public List<EMMessage> call() throws EaseMobException {
                return EMChatManager.getInstance().fetchHistory(conversationId, before, pageSize);
            }
        });
        new Thread(page).start();
        List<EMMessage> added = new ArrayList<EMMessage>();
        try {
            for (EMMessage message : page.get()) {
                if (addIfAbsent(message)) {
                    added.add(message);
                }
            }
        } catch (ExecutionException e) {
            e.getCause().printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return added;
    }

    /**
     * The id of the first message, from startMsgId on, that the server holds (one still being
     * sent has no place in its history); from the oldest when startMsgId is not held.
     */
    private synchronized String storedFrom(String startMsgId) {
        int from = 0;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(startMsgId)) {
                from = i;
                break;
            }
        }
        for (int i = from; i < messages.size(); i++) {
            if (messages.get(i).stored) {
                return messages.get(i).getMsgId();
            }
        }
        return null;
    }

    /**
     * Takes a page of the server's history.
     */
    synchronized void addAll(List<EMMessage> page) {
        for (EMMessage message : page) {
            addIfAbsent(message);
        }
    }
}
