/*
 * Holder for one chat system notice: the Easemob EMMessage it came from, plus the title, content,
 * sender nick and head image, release time and read state, each filled through setters after the
 * no-argument constructor. Nothing here copies or parses the message, so the fields are only as
 * consistent as the caller makes them.
 */
package com.example.administrator.vipguser.beans.chat;

import com.easemob.chat.EMMessage;

/**
 * A system notice received offline in the chat, kept in the preferences until read.
 */
public class UpdateNotifyMessage {
    private EMMessage eMMessage;
    private String type;
    private String title;
    private String content;
    private String nick;
    private String head;
    /**
     * Kept as text; nothing here parses it or orders notices by it.
     */
    private String releaseTime;
    /**
     * Starts false, so a new notice counts as unread until setIsAcked(true) is called.
     */
    private boolean isAcked;

    public UpdateNotifyMessage() {
    }

    public EMMessage geteMMessage() {
        return eMMessage;
    }

    public void seteMMessage(EMMessage eMMessage) {
        this.eMMessage = eMMessage;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public boolean getIsAcked() {
        return isAcked;
    }

    public void setIsAcked(boolean isAcked) {
        this.isAcked = isAcked;
    }
}
