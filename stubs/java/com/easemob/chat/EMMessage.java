/*
 * Stand-in for the EaseMob chat SDK (com.easemob), which no registry serves: one chat message with
 * its body and its attributes. The attributes travel as text; getIntAttribute reads them as numbers.
 */
package com.easemob.chat;

import com.alibaba.fastjson.JSONObject;
import com.easemob.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    public enum ChatType {
        Chat, GroupChat
    }

    public Direct direct;
    public volatile Status status;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private MessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private boolean listened;
    /**
     * Whether the server holds this message.
     */
    volatile boolean stored;

    EMMessage() {
    }

    /**
     * A new message from the signed-in user, not sent yet.
     */
    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage();
        message.type = type;
        message.direct = Direct.SEND;
        message.status = Status.CREATE;
        message.msgId = UUID.randomUUID().toString();
        message.msgTime = System.currentTimeMillis();
        message.from = EMChatManager.getInstance().currentUser();
        return message;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public ChatType getChatType() {
        return chatType;
    }

    /**
     * The receiver: a user, or the group of a group chat.
     */
    public void setReceipt(String to) {
        this.to = to;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value == null ? defaultValue : value;
    }

    /**
     * The attribute as a number; defaultValue when absent or not a whole number.
     */
    public int getIntAttribute(String name, int defaultValue) {
        String value = attributes.get(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Whether a voice message was played.
     */
    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    /**
     * The fields and files that the server's /chat/send takes for this message.
     */
    void addUpload(Map<String, String> fields, Map<String, File> files) {
        fields.put("msgId", msgId);
        fields.put("to", to == null ? "" : to);
        fields.put("chatType", chatType.name());
        fields.put("type", type.name());
        fields.put("time", String.valueOf(msgTime));
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            if (attribute.getValue() != null) {
                fields.put("attr." + attribute.getKey(), attribute.getValue());
            }
        }
        body.addUpload(fields, files);
    }

    /**
     * Takes the server's copy of this message once sent.
     */
    void sent(JSONObject stored) {
        body.sent(stored);
        this.stored = true;
    }

    /**
     * A message as the server keeps it, seen by currentUser. Files of one's own messages and
     * voice files are fetched to the device, where the cards and the player look for them.
     */
    static EMMessage fromServer(JSONObject o, String currentUser) {
        EMMessage message = new EMMessage();
        message.msgId = o.getString("id");
        message.from = o.getString("from");
        message.to = o.getString("to");
        message.type = Type.valueOf(o.getString("type"));
        message.chatType = "Chat".equals(o.getString("chatType")) ? ChatType.Chat : ChatType.GroupChat;
        message.msgTime = o.getLongValue("time");
        message.direct = message.from != null && message.from.equals(currentUser) ? Direct.SEND : Direct.RECEIVE;
        message.status = Status.SUCCESS;
        message.stored = true;
        JSONObject attributes = o.getJSONObject("attributes");
        if (attributes != null) {
            for (String name : attributes.keySet()) {
                Object value = attributes.get(name);
                if (value != null) {
                    message.attributes.put(name, value.toString());
                }
            }
        }
        boolean own = message.direct == Direct.SEND;
        String url = o.getString("url");
        String thumbUrl = o.getString("thumbUrl");
        PathUtil paths = PathUtil.getInstance();
        switch (message.type) {
            case IMAGE:
                message.body = new ImageMessageBody(localCopy(url, paths.getImagePath(), "", own), url, thumbUrl,
                        o.getIntValue("width"), o.getIntValue("height"));
                break;
            case VOICE:
                message.body = new VoiceMessageBody(localCopy(url, paths.getVoicePath(), "", true), url,
                        o.getIntValue("length"));
                break;
            case VIDEO:
                message.body = new VideoMessageBody(localCopy(url, paths.getVideoPath(), "", false), url,
                        localCopy(thumbUrl, paths.getImagePath(), "th", own), thumbUrl, o.getIntValue("length"),
                        o.getLongValue("fileSize"));
                break;
            case CMD:
                message.body = new CmdMessageBody(o.getString("action"));
                break;
            default:
                message.body = new TextMessageBody(o.getString("text"));
                break;
        }
        return message;
    }

    /**
     * Where the file at url is kept in dir (its name after the prefix), fetched first when asked
     * for and missing.
     */
    private static String localCopy(String url, File dir, String prefix, boolean fetch) {
        if (url == null) {
            return "";
        }
        File file = new File(dir, prefix + url.substring(url.lastIndexOf('/') + 1));
        if (fetch && !file.exists()) {
            try {
                EMChatManager.getInstance().client.download(url, file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
