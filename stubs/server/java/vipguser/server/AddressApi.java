// Part of the stand-in for the app's backend (vipguser): receive addresses.
package vipguser.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The members' receive addresses, in seed.json's "addresses": {id, userId, consignee, consigneePhone,
 * province, city, area, deliveryAddr, zipCode, commonset}. commonset "1" marks a member's default
 * address; a member has at most one.
 */
class AddressApi {

    static void register(StubServer s) {
        final Store store = s.store();

        // One page of the member's addresses (userId, else the session's member), in the order
        // they were added.
        s.on("/vcm/user/searachConsignessAddress", new Handler() {
            @Override
            public Object handle(Req r) {
                String userId = member(store, r, r.param("userId"));
                List<JSONObject> mine = new ArrayList<JSONObject>();
                for (JSONObject address : store.list("addresses")) {
                    if (userId.equals(address.getString("userId"))) {
                        mine.add(address);
                    }
                }
                return r.page(mine, "pageSize", "page");
            }
        });

        // Adds an address for userID (else the session's member) when id is "-1" or empty, else
        // changes the address id in place. A missing zicode keeps the stored zip code; commonset
        // "1" makes it the member's only default.
        s.on("/vcm/user/updateConsignessAddress", new Handler() {
            @Override
            public Object handle(Req r) {
                String[] fields = {"consignee", "phone", "province", "city", "areas", "delivery"};
                for (String field : fields) {
                    if (r.param(field, "").trim().isEmpty()) {
                        throw new ApiException("数据不能为空！");
                    }
                }
                String id = r.param("id", "");
                JSONObject address;
                if (id.isEmpty() || id.equals("-1")) {
                    address = new JSONObject(true);
                    address.put("id", store.nextId());
                    address.put("userId", member(store, r, r.param("userID")));
                    address.put("commonset", "0");
                    store.list("addresses").add(address);
                } else {
                    address = address(store, id);
                }
                address.put("consignee", r.param("consignee"));
                address.put("consigneePhone", r.param("phone"));
                address.put("province", r.param("province"));
                address.put("city", r.param("city"));
                address.put("area", r.param("areas"));
                address.put("deliveryAddr", r.param("delivery"));
                address.put("zipCode", r.param("zicode", address.getString("zipCode")));
                setDefault(store, address, r.param("commonset", address.getString("commonset")));
                return address;
            }
        });

        // Sets (isdefault "1") or clears ("0") the default mark of address newId. Setting it clears
        // every other address of the member, oldId (the app's last known default) among them.
        s.on("/vcm/user/updateAddress", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject address = address(store, r.param("newId", ""));
                setDefault(store, address, r.param("isdefault", "0"));
                return address;
            }
        });

        s.on("/vcm/user/deleteaConsignessAddress", new Handler() {
            @Override
            public Object handle(Req r) {
                store.list("addresses").remove(address(store, r.param("id", "")));
                return null;
            }
        });
    }

    /** The given member id, else the session's; it must name a member. */
    private static String member(Store store, Req r, String userId) {
        String id = userId == null || userId.isEmpty() ? r.sessionUserId() : userId;
        if (id == null) {
            throw new ApiException("请先登录");
        }
        if (store.find("users", "id", id) == null) {
            throw new ApiException("没有这个用户");
        }
        return id;
    }

    private static JSONObject address(Store store, String id) {
        JSONObject address = store.find("addresses", "id", id);
        if (address == null) {
            throw new ApiException("地址不存在");
        }
        return address;
    }

    private static void setDefault(Store store, JSONObject address, String commonset) {
        if ("1".equals(commonset)) {
            for (JSONObject other : store.list("addresses")) {
                if (address.getString("userId").equals(other.getString("userId"))) {
                    other.put("commonset", "0");
                }
            }
        }
        address.put("commonset", "1".equals(commonset) ? "1" : "0");
    }
}
