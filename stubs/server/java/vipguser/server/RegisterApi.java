// Part of the stand-in for the app's backend (vipguser): registration, counsellor choice and quick register.
package vipguser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Random;

/**
 * Registration by phone and SMS code, the new member's name and head image, the choice of a
 * counsellor (recommended, or by its code word) and quick register as a shopkeeper (a counsellor
 * under the one who invited). The data, in seed.json: smsCodes {phone, type, code}, the codes
 * sent and not used yet, one a phone (the SMS itself is printed on the console); and the chat
 * module's users, counsellors and groups (see ChatApi).
 */
class RegisterApi {
    private static final Random RANDOM = new Random();

    static void register(StubServer s) {
        final Store store = s.store();

        // Sends a register code to the phone: phone, type.
        s.on("/sms/user/get/regRandomCode", new Handler() {
            @Override
            public Object handle(Req r) {
                String phone = phone(r);
                removeCode(store, phone);
                JSONObject sms = new JSONObject(true);
                sms.put("phone", phone);
                sms.put("type", r.param("type", ""));
                sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
                store.list("smsCodes").add(sms);
                System.out.println("SMS to " + phone + ": " + sms.getString("code"));
                return null;
            }
        });

        // A new member: phone, password, random (the code sent). Answers {id}.
        s.on("/vcm/consumerLogin/add", new Handler() {
            @Override
            public Object handle(Req r) {
                String phone = phone(r);
                if (store.find("users", "mobilephone", phone) != null) {
                    throw new ApiException("该手机号已注册");
                }
                String password = r.param("password", "");
                if (password.isEmpty()) {
                    throw new ApiException("密码不能为空");
                }
                useCode(store, phone, r.param("random", ""));
                String id = store.nextId();
                JSONObject user = new JSONObject(true);
                user.put("id", id);
                user.put("mobilephone", phone);
                user.put("password", password);
                for (String field : new String[]{"name", "headImg", "gender", "birthday", "comefrom", "industry",
                        "postion", "emotion", "constellation", "qunId"}) {
                    user.put(field, "");
                }
                user.put("huangXinId", "vip" + id);
                user.put("huangXinPassword", "hx" + id);
                store.list("users").add(user);
                JSONObject data = new JSONObject(true);
                data.put("id", id);
                return data;
            }
        });

        // The member's name and head image: userid.
        s.on("/vcm/consumerLogin/getNameAndHead", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject user = user(store, r.param("userid", ""));
                JSONObject data = new JSONObject(true);
                data.put("name", user.getString("name"));
                data.put("headImg", ChatApi.absolute(r, user.getString("headImg")));
                return data;
            }
        });

        // Saves the member's name and head image: userId, name (when changed), headImg (a file, when new).
        s.on("/vcm/consumerLogin/saveNameAndHead", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject user = user(store, r.param("userId", ""));
                String name = r.param("name");
                if (name != null) {
                    if (name.trim().isEmpty()) {
                        throw new ApiException("请输入你的名字");
                    }
                    user.put("name", name.trim());
                }
                String headImg = r.saveUpload("headImg");
                if (headImg != null) {
                    user.put("headImg", headImg);
                } else if (user.getString("headImg").isEmpty()) {
                    throw new ApiException("请设置你的头像");
                }
                return null;
            }
        });

        // The member's counsellor: the bound one, else the one with the fewest members; null when
        // there is none: userid.
        s.on("/vcm/consumerLogin/checkConsumer", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject counsellor = ChatApi.counsellorOf(store, user(store, r.param("userid", "")));
                if (counsellor == null) {
                    int fewest = Integer.MAX_VALUE;
                    for (JSONObject c : store.list("counsellors")) {
                        int groups = 0;
                        for (JSONObject group : store.list("groups")) {
                            if (c.getString("userId").equals(group.getString("owner"))) {
                                groups++;
                            }
                        }
                        if (groups < fewest) {
                            fewest = groups;
                            counsellor = c;
                        }
                    }
                }
                return counsellor == null ? null : ChatApi.counsellorInfo(r, counsellor);
            }
        });

        // The counsellor with that code word, or null: darkCode.
        s.on("/vcm/consumerLogin/selectGuide", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject counsellor = store.find("counsellors", "darkCode", r.param("darkCode", "").trim());
                return counsellor == null ? null : ChatApi.counsellorInfo(r, counsellor);
            }
        });

        // Binds the member to the counsellor by a new group of the two: userId, guideId.
        s.on("/vcm/consumerLogin/bindingGuide", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject user = user(store, r.param("userId", ""));
                JSONObject counsellor = store.find("counsellors", "userId", r.param("guideId", ""));
                if (counsellor == null) {
                    throw new ApiException("没有这个购物顾问");
                }
                if (ChatApi.counsellorOf(store, user) != null) {
                    throw new ApiException("已绑定购物顾问");
                }
                JSONObject group = new JSONObject(true);
                group.put("id", store.nextId());
                group.put("name", counsellor.getString("name") + "的VIP群");
                group.put("owner", counsellor.getString("userId"));
                JSONArray members = new JSONArray();
                members.add(counsellor.getString("huangXinId"));
                members.add(user.getString("huangXinId"));
                group.put("members", members);
                store.list("groups").add(group);
                user.put("qunId", group.getString("id"));
                return null;
            }
        });

        // A new shopkeeper (a counsellor) under the inviting one: phone, random (the code sent),
        // superId. Named after the member with that phone, if any. Answers {userId, darkCode}.
        s.on("/vcm/consumerLogin/quickRegister", new Handler() {
            @Override
            public Object handle(Req r) {
                String phone = phone(r);
                JSONObject inviter = store.find("counsellors", "userId", r.param("superId", ""));
                if (inviter == null) {
                    throw new ApiException("邀请人不存在");
                }
                if (store.find("counsellors", "mobilephone", phone) != null) {
                    throw new ApiException("该手机号已是掌柜");
                }
                useCode(store, phone, r.param("random", ""));
                JSONObject member = store.find("users", "mobilephone", phone);
                String id = store.nextId();
                JSONObject counsellor = new JSONObject(true);
                counsellor.put("userId", id);
                counsellor.put("name", member != null && !member.getString("name").isEmpty()
                        ? member.getString("name") : "掌柜" + phone.substring(7));
                counsellor.put("headImg", member != null && !member.getString("headImg").isEmpty()
                        ? member.getString("headImg") : "/static/head.png");
                counsellor.put("darkCode", "ZG" + id);
                counsellor.put("huangXinId", "guide" + id);
                counsellor.put("huangXinPassword", "hx" + id);
                counsellor.put("mobilephone", phone);
                counsellor.put("superId", inviter.getString("userId"));
                store.list("counsellors").add(counsellor);
                JSONObject data = new JSONObject(true);
                data.put("userId", id);
                data.put("darkCode", counsellor.getString("darkCode"));
                return data;
            }
        });
    }

    /**
     * The request's phone, a mainland mobile number.
     */
    private static String phone(Req r) {
        String phone = r.param("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            throw new ApiException("请输入正确的手机号");
        }
        return phone;
    }

    private static JSONObject user(Store store, String id) {
        JSONObject user = store.find("users", "id", id);
        if (user == null) {
            throw new ApiException("没有这个用户");
        }
        return user;
    }

    /**
     * Uses up the code sent to the phone; refuses another.
     */
    private static void useCode(Store store, String phone, String code) {
        JSONObject sms = store.find("smsCodes", "phone", phone);
        if (sms == null || !sms.getString("code").equals(code.trim())) {
            throw new ApiException("验证码错误");
        }
        removeCode(store, phone);
    }

    private static void removeCode(Store store, String phone) {
        for (Iterator<JSONObject> it = store.list("smsCodes").iterator(); it.hasNext(); ) {
            if (phone.equals(it.next().getString("phone"))) {
                it.remove();
            }
        }
    }
}
