// Part of the stand-in for the app's backend (vipguser): the account centre.
package vipguser.server;

import com.alibaba.fastjson.JSONObject;

/**
 * The member's profile, head image and password, on the chat module's "users" collection. The
 * member is the one the request's user id names, else the signed-in one.
 */
class AccountApi {
    private static final String[] PROFILE = {"name", "gender", "comefrom", "birthday", "industry", "postion", "emotion"};

    static void register(StubServer s) {
        final Store store = s.store();

        // Saves the profile fields the request carries with a value; the others stay.
        s.on("/vcm/userEdtion/updateConsumer", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject user = member(store, r, r.param("userId"));
                for (String field : PROFILE) {
                    String value = r.param(field, "");
                    if (!value.isEmpty()) {
                        user.put(field, value);
                    }
                }
                return null;
            }
        });

        // Stores the uploaded "attachImg" and makes it the member's head image; answers its address.
        s.on("/vcm/userEdtion/updateConsumerPhoto", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                JSONObject user = member(store, r, r.param("userId"));
                String url = r.saveUpload("attachImg");
                if (url == null) {
                    throw new ApiException("请选择头像图片");
                }
                user.put("headImg", url);
                JSONObject data = new JSONObject(true);
                data.put("headImg", url);
                return data;
            }
        });

        // Sets the new password when the old one is the member's.
        s.on("/vcm/user/updatePassword", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject user = member(store, r, r.param("id"));
                if (!r.param("oldPwd", "").equals(user.getString("password"))) {
                    throw new ApiException("原密码错误");
                }
                String newPwd = r.param("newPwd", "");
                if (newPwd.isEmpty()) {
                    throw new ApiException("新密码不能为空");
                }
                user.put("password", newPwd);
                return null;
            }
        });
    }

    private static JSONObject member(Store store, Req r, String id) {
        if (id == null || id.isEmpty()) {
            id = r.sessionUserId();
        }
        if (id == null) {
            throw new ApiException("请先登录");
        }
        JSONObject user = store.find("users", "id", id);
        if (user == null) {
            throw new ApiException("没有这个用户");
        }
        return user;
    }
}
