// Part of the stand-in for the app's backend (vipguser): log in, the counsellor's group and the chat.
package vipguser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's login, the member's counsellor, and the chat that the app's chat stand-in
 * (com.easemob) talks to. The data, in seed.json:
 * <ul>
 * <li>users: {id, mobilephone, password, name, headImg, gender, birthday, comefrom, industry, postion,
 * emotion, constellation, qunId, huangXinId, huangXinPassword}. qunId names the member's group,
 * "" while the member has no counsellor.</li>
 * <li>counsellors: {userId, name, headImg, darkCode, huangXinId, huangXinPassword}.</li>
 * <li>groups: {id, name, owner (the counsellor's userId), members: [chat ids (huangXinId)]}. A member
 * is bound to a counsellor by a group of the two and the member's qunId.</li>
 * <li>messages, in the order they came: {id, from, to (group id), chatType, type (TXT, IMAGE, VOICE,
 * VIDEO, CMD), text, action, url, thumbUrl, width, height, length, fileSize, attributes {name: text},
 * time (ms), status}.</li>
 * </ul>
 * A headImg may be a path on this server ("/static/..."); answers make it absolute.
 */
class ChatApi {
    private static final List<String> SENT_TYPES = Arrays.asList("TXT", "IMAGE", "VOICE", "VIDEO");
    private static final List<String> POSTED_TYPES = Arrays.asList("TXT", "CMD");
    private static final String[] USER_INFO = {"id", "name", "headImg", "mobilephone", "gender", "birthday",
            "comefrom", "industry", "postion", "emotion", "qunId", "huangXinId", "huangXinPassword", "constellation"};

    static void register(StubServer s) {
        final Store store = s.store();
        // The session where each chat id signed in last: an older one was signed in elsewhere.
        final Map<String, Map<String, Object>> lastLogin = new ConcurrentHashMap<String, Map<String, Object>>();

        // The app's login, by phone number and password.
        s.on("/vcm/consumerLogin/login", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject user = store.find("users", "mobilephone", r.param("loginName", ""));
                if (user == null || !r.param("password", "").equals(user.getString("password"))) {
                    throw new ApiException("用户名或密码错误");
                }
                r.session().put("userId", user.getString("id"));
                JSONObject userInfo = new JSONObject(true);
                for (String field : USER_INFO) {
                    userInfo.put(field, user.getString(field));
                }
                userInfo.put("headImg", absolute(r, user.getString("headImg")));
                JSONObject counsellor = counsellorOf(store, user);
                JSONObject data = new JSONObject(true);
                data.put("userInfo", userInfo);
                data.put("counselor", counsellor == null ? null : counsellorInfo(r, counsellor));
                return data;
            }
        });

        // The counsellor of the member's group.
        s.on("/vcm/hx/getGroupMembers", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject user = store.find("users", "id", r.param("customerUserId", ""));
                if (user == null) {
                    throw new ApiException("没有这个用户");
                }
                JSONObject counsellor = counsellorOf(store, user);
                if (counsellor == null) {
                    throw new ApiException("还没有购物顾问");
                }
                return counsellorInfo(r, counsellor);
            }
        });

        // Chat login by chat id and password: the session's chat user, their groups, and the id of
        // the last message so far, from which the client polls.
        s.on("/chat/login", new Handler() {
            @Override
            public Object handle(Req r) {
                String chatId = r.param("username", "");
                JSONObject account = chatAccount(store, chatId);
                if (account == null || !r.param("password", "").equals(account.getString("huangXinPassword"))) {
                    throw new ApiException("用户名或密码错误");
                }
                r.session().put("chatId", chatId);
                lastLogin.put(chatId, r.session());
                JSONArray groups = new JSONArray();
                for (JSONObject group : store.list("groups")) {
                    if (isMember(group, chatId)) {
                        groups.add(groupInfo(group));
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("user", chatId);
                data.put("groups", groups);
                data.put("last", lastId(store));
                return data;
            }
        });

        // One of the user's groups.
        s.on("/chat/group", new Handler() {
            @Override
            public Object handle(Req r) {
                return groupInfo(memberGroup(store, chatUser(r, lastLogin), r.param("group")));
            }
        });

        // The signed-in user sends to a group: msgId, to, type, time, text or the file (and a video's
        // thumb), width, height, length, fileSize, attr.<name>. Answers the stored message.
        s.on("/chat/send", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                String from = chatUser(r, lastLogin);
                String type = r.param("type", "");
                if (!SENT_TYPES.contains(type)) {
                    throw new ApiException("不支持的消息类型: " + type);
                }
                JSONObject message = newMessage(store, r, from, memberGroup(store, from, r.param("to")), type);
                String id = r.param("msgId", "");
                if (!id.isEmpty() && store.find("messages", "id", id) == null) {
                    message.put("id", id);
                }
                String time = r.param("time", "");
                if (time.matches("\\d{1,18}")) {
                    message.put("time", Long.parseLong(time));
                }
                if (!type.equals("TXT")) {
                    String url = r.saveUpload("file");
                    if (url == null) {
                        throw new ApiException("缺少文件");
                    }
                    message.put("url", url);
                    String thumb = r.saveUpload("thumb");
                    message.put("thumbUrl", thumb != null ? thumb : url);
                    message.put("width", r.intParam("width", 0));
                    message.put("height", r.intParam("height", 0));
                    message.put("length", r.intParam("length", 0));
                    message.put("fileSize", r.intParam("fileSize", r.files().get("file").length));
                }
                store.list("messages").add(message);
                return message;
            }
        });

        // Another member (the counsellor) posts a text or card message, or a command: from (chat
        // id), group, type (TXT, the default, or CMD), text or action, attr.<name>. A text's "head"
        // and "nick" default to the sender's.
        s.on("/chat/post", new Handler() {
            @Override
            public Object handle(Req r) {
                String from = r.param("from", "");
                JSONObject account = chatAccount(store, from);
                if (account == null) {
                    throw new ApiException("没有这个聊天账号: " + from);
                }
                String type = r.param("type", "TXT");
                if (!POSTED_TYPES.contains(type)) {
                    throw new ApiException("不支持的消息类型: " + type);
                }
                JSONObject message = newMessage(store, r, from, memberGroup(store, from, r.param("group")), type);
                JSONObject attributes = message.getJSONObject("attributes");
                if (type.equals("TXT") && !attributes.containsKey("head")) {
                    attributes.put("head", absolute(r, account.getString("headImg")));
                }
                if (type.equals("TXT") && !attributes.containsKey("nick")) {
                    attributes.put("nick", account.getString("name"));
                }
                store.list("messages").add(message);
                return message;
            }
        });

        // A page of a group's history, oldest first: up to size (default 20) messages before the
        // message before, or the latest. Commands are not kept in a history.
        s.on("/chat/history", new Handler() {
            @Override
            public Object handle(Req r) {
                String group = memberGroup(store, chatUser(r, lastLogin), r.param("group")).getString("id");
                List<JSONObject> all = new ArrayList<JSONObject>();
                for (JSONObject message : store.list("messages")) {
                    if (group.equals(message.getString("to")) && !"CMD".equals(message.getString("type"))) {
                        all.add(message);
                    }
                }
                int end = all.size();
                String before = r.param("before", "");
                if (!before.isEmpty()) {
                    end = indexOf(all, before);
                    if (end < 0) {
                        throw new ApiException("没有这条消息: " + before);
                    }
                }
                int size = r.intParam("size", 20);
                JSONObject data = new JSONObject(true);
                data.put("messages", new JSONArray(new ArrayList<Object>(all.subList(Math.max(0, end - size), end))));
                return data;
            }
        });

        // What others posted to the user's groups after the message after ("" or unknown: from the
        // start), and the id of the last message so far; {conflict: true} once the user signed in
        // elsewhere.
        s.on("/chat/poll", new Handler() {
            @Override
            public Object handle(Req r) {
                String me = chatUser(r, null);
                if (lastLogin.get(me) != r.session()) {
                    JSONObject conflict = new JSONObject(true);
                    conflict.put("conflict", true);
                    return conflict;
                }
                List<JSONObject> all = store.list("messages");
                JSONArray messages = new JSONArray();
                for (int i = indexOf(all, r.param("after", "")) + 1; i < all.size(); i++) {
                    JSONObject message = all.get(i);
                    JSONObject group = store.find("groups", "id", message.getString("to"));
                    if (!me.equals(message.getString("from")) && group != null && isMember(group, me)) {
                        messages.add(message);
                    }
                }
                JSONObject data = new JSONObject(true);
                data.put("messages", messages);
                data.put("last", lastId(store));
                return data;
            }
        });
    }

    /**
     * A message of the type from a member to the group, with the request's text, action and
     * attr.* fields; not stored yet.
     */
    private static JSONObject newMessage(Store store, Req r, String from, JSONObject group, String type) {
        JSONObject message = new JSONObject(true);
        message.put("id", store.nextId());
        message.put("from", from);
        message.put("to", group.getString("id"));
        message.put("chatType", "GroupChat");
        message.put("type", type);
        if (type.equals("TXT")) {
            String text = r.param("text", "");
            if (text.isEmpty()) {
                throw new ApiException("消息内容为空");
            }
            message.put("text", text);
        } else if (type.equals("CMD")) {
            String action = r.param("action", "");
            if (action.isEmpty()) {
                throw new ApiException("命令为空");
            }
            message.put("action", action);
        }
        JSONObject attributes = new JSONObject(true);
        for (Map.Entry<String, String> p : r.params().entrySet()) {
            if (p.getKey().startsWith("attr.") && p.getKey().length() > 5) {
                attributes.put(p.getKey().substring(5), p.getValue());
            }
        }
        message.put("attributes", attributes);
        message.put("time", System.currentTimeMillis());
        message.put("status", "SUCCESS");
        return message;
    }

    /**
     * The session's chat user; refused once the user signed in elsewhere (with lastLogin).
     */
    private static String chatUser(Req r, Map<String, Map<String, Object>> lastLogin) {
        Object chatId = r.session().get("chatId");
        if (chatId == null) {
            throw new ApiException("请先登录聊天");
        }
        if (lastLogin != null && lastLogin.get(chatId.toString()) != r.session()) {
            throw new ApiException("帐号在其他设备登录了");
        }
        return chatId.toString();
    }

    /**
     * The member or counsellor with that chat id, or null.
     */
    private static JSONObject chatAccount(Store store, String chatId) {
        JSONObject user = store.find("users", "huangXinId", chatId);
        return user != null ? user : store.find("counsellors", "huangXinId", chatId);
    }

    /**
     * The group, which chatId must belong to.
     */
    private static JSONObject memberGroup(Store store, String chatId, String groupId) {
        JSONObject group = store.find("groups", "id", groupId == null ? "" : groupId);
        if (group == null) {
            throw new ApiException("没有这个群: " + groupId);
        }
        if (!isMember(group, chatId)) {
            throw new ApiException("不是该群成员");
        }
        return group;
    }

    private static boolean isMember(JSONObject group, String chatId) {
        JSONArray members = group.getJSONArray("members");
        return members != null && members.contains(chatId);
    }

    private static JSONObject groupInfo(JSONObject group) {
        JSONObject info = new JSONObject(true);
        info.put("groupId", group.getString("id"));
        info.put("groupName", group.getString("name"));
        info.put("owner", group.getString("owner"));
        info.put("members", group.getJSONArray("members"));
        return info;
    }

    /**
     * The counsellor who owns the member's group, or null.
     */
    static JSONObject counsellorOf(Store store, JSONObject user) {
        String qunId = user.getString("qunId");
        JSONObject group = qunId == null || qunId.isEmpty() ? null : store.find("groups", "id", qunId);
        return group == null ? null : store.find("counsellors", "userId", group.getString("owner"));
    }

    static JSONObject counsellorInfo(Req r, JSONObject counsellor) {
        JSONObject info = new JSONObject(true);
        info.put("userId", counsellor.getString("userId"));
        info.put("name", counsellor.getString("name"));
        info.put("headImg", absolute(r, counsellor.getString("headImg")));
        return info;
    }

    private static String lastId(Store store) {
        List<JSONObject> all = store.list("messages");
        return all.isEmpty() ? "" : all.get(all.size() - 1).getString("id");
    }

    private static int indexOf(List<JSONObject> messages, String id) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getString("id").equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A path on this server ("/...") as a whole address; anything else as it is.
     */
    static String absolute(Req r, String url) {
        return url != null && url.startsWith("/") ? r.baseUrl() + url : url;
    }
}
