// Part of the stand-in for the app's backend (vipguser): store, products, likes, orders and buying.
package vipguser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import static vipguser.server.StubServer.Html.esc;

/**
 * The shop. The data, in seed.json:
 * <ul>
 * <li>scenes: {id, parentId, name, img}: the store's root ("" parentId, its img is the store's top
 * image), its sections, and the sections' entries.</li>
 * <li>products: {id, sceneId (the store entry that lists it, if any), productName, price ("199.50"),
 * attachUrl, covers: [img], storeName, logoAttachUrl, salerId, userName, headImg, content, cdate (ms),
 * productRecommendCount, questionCount,
 * talks: [{content, headImg}], specs: [{productSpecificationId, propertyName, propertyValue, price}]}:
 * each product with the member's recommendation of it.</li>
 * <li>likes: {id, userId, visitType, entityId, cdate}; visitType "1" is a product like.</li>
 * <li>orders: {id, userId, productId, productSpecificationId, count, addressId, remark, total, salerId,
 * state ("0" unpaid, "1" paid), cdate}.</li>
 * </ul>
 * Image paths on this server ("/static/...") are answered absolute. The HTML pages of a product, a store
 * entry and an order take the id in userId.
 */
class ShopApi {
    private static final String PRODUCT_LIKE = "1";

    static void register(StubServer s) {
        final Store store = s.store();

        // The store: the root's top image and its sections, each with its entries.
        s.on("/vcm/scene/sceneForMall", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject root = store.find("scenes", "parentId", "");
                if (root == null) {
                    throw new ApiException("商品库为空");
                }
                JSONArray parents = new JSONArray();
                for (JSONObject parent : children(store, root.getString("id"))) {
                    JSONArray childrens = new JSONArray();
                    for (JSONObject child : children(store, parent.getString("id"))) {
                        JSONObject item = new JSONObject(true);
                        item.put("id", child.getString("id"));
                        item.put("name", child.getString("name"));
                        item.put("img", absolute(r, child.getString("img")));
                        childrens.add(item);
                    }
                    JSONObject item = new JSONObject(true);
                    item.put("id", parent.getString("id"));
                    item.put("name", parent.getString("name"));
                    item.put("childrens", childrens);
                    parents.add(item);
                }
                JSONObject data = new JSONObject(true);
                data.put("topImg", absolute(r, root.getString("img")));
                data.put("childrens", parents);
                return data;
            }
        });

        // The recommended products, a page at a time, with the user's like of each.
        s.on("/vcm/vipProduct/getVipProductList", new Handler() {
            @Override
            public Object handle(Req r) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject p : store.list("products")) {
                    JSONObject row = new JSONObject(true);
                    row.put("productId", p.getString("id"));
                    row.put("productName", p.getString("productName"));
                    row.put("price", p.getString("price"));
                    row.put("coverImageUrl", absolute(r, p.getString("attachUrl")));
                    row.put("userName", p.getString("userName"));
                    row.put("headImg", absolute(r, p.getString("headImg")));
                    row.put("content", p.getString("content"));
                    row.put("cdate", p.getString("cdate"));
                    row.put("praisedCount", likes(store, p.getString("id")).size());
                    row.put("praise", like(store, r.sessionUserId(), p.getString("id")) == null ? "0" : "1");
                    row.put("productRecommendCount", p.getString("productRecommendCount"));
                    row.put("questionCount", p.getString("questionCount"));
                    rows.add(row);
                }
                return r.page(rows, "pageSize", "page");
            }
        });

        // One product's page: covers, counts, the members' comments and other products.
        s.on("/vcm/vipProduct/getVipProductListInfo", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject p = product(store, r.param("productId"));
                JSONObject info = new JSONObject(true);
                info.put("productId", p.getString("id"));
                info.put("praise", like(store, r.sessionUserId(), p.getString("id")) == null ? "0" : "1");
                info.put("praisedAmount", likes(store, p.getString("id")).size());
                info.put("productRecommendCount", p.getIntValue("productRecommendCount"));
                info.put("questionCount", p.getString("questionCount"));
                info.put("price", p.getString("price"));
                info.put("storeName", p.getString("storeName"));
                info.put("productName", p.getString("productName"));
                JSONArray covers = new JSONArray();
                JSONArray imgs = p.getJSONArray("covers");
                for (int i = 0; imgs != null && i < imgs.size(); i++) {
                    JSONObject cover = new JSONObject(true);
                    cover.put("productId", p.getString("id"));
                    cover.put("attachUrl", absolute(r, imgs.getString(i)));
                    covers.add(cover);
                }
                info.put("coverPageList", covers);
                JSONArray others = new JSONArray();
                List<JSONObject> products = store.list("products");
                int at = products.indexOf(p);
                for (int i = 1; i < products.size() && others.size() < 4; i++) {
                    JSONObject o = products.get((at + i) % products.size());
                    JSONObject rand = new JSONObject(true);
                    rand.put("productId", o.getString("id"));
                    rand.put("productName", o.getString("productName"));
                    rand.put("price", o.getString("price"));
                    rand.put("productAttachUrl", absolute(r, o.getString("attachUrl")));
                    rand.put("storeName", o.getString("storeName"));
                    rand.put("logoAttachUrl", absolute(r, o.getString("logoAttachUrl")));
                    others.add(rand);
                }
                info.put("randProductList", others);
                JSONArray talks = new JSONArray();
                JSONArray stored = p.getJSONArray("talks");
                for (int i = 0; stored != null && i < stored.size(); i++) {
                    JSONObject talk = new JSONObject(true);
                    talk.put("content", stored.getJSONObject(i).getString("content"));
                    talk.put("headImg", absolute(r, stored.getJSONObject(i).getString("headImg")));
                    talks.add(talk);
                }
                info.put("vipProducts", talks);
                return info;
            }
        });

        // A like: of a product (visitType "1", once per user) or of another entity.
        s.on("/vcm/praise/add", new Handler() {
            @Override
            public Object handle(Req r) {
                String userId = r.param("userId", r.sessionUserId());
                String visitType = r.param("visitType", "");
                String entityId = r.param("entityId", "");
                if (userId == null || userId.isEmpty()) {
                    throw new ApiException("请先登录");
                }
                if (PRODUCT_LIKE.equals(visitType)) {
                    product(store, entityId);
                    if (like(store, userId, entityId) != null) {
                        throw new ApiException("已经收藏过了");
                    }
                }
                JSONObject like = new JSONObject(true);
                like.put("id", store.nextId());
                like.put("userId", userId);
                like.put("visitType", visitType);
                like.put("entityId", entityId);
                like.put("cdate", String.valueOf(System.currentTimeMillis()));
                store.list("likes").add(like);
                return null;
            }
        });

        // The three counters of "my orders": paid orders, liked products and the money spent.
        s.on("/vcm/consumerPersonInfo/getMyConsumerPersonInfo", new Handler() {
            @Override
            public Object handle(Req r) {
                String userId = loggedIn(r);
                List<JSONObject> orders = paidOrders(store, userId);
                double spent = 0;
                for (JSONObject o : orders) {
                    spent += o.getDoubleValue("total");
                }
                JSONObject data = new JSONObject(true);
                data.put("countOrders", String.valueOf(orders.size()));
                data.put("countAttention", String.valueOf(likedProducts(store, userId).size()));
                data.put("countConsumption", String.format("%.2f", spent));
                return data;
            }
        });

        // The products of the user's paid orders, newest first.
        s.on("/vcm/consumerPersonInfo/getMyOrderProduct", new Handler() {
            @Override
            public Object handle(Req r) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject o : paidOrders(store, loggedIn(r))) {
                    JSONObject p = store.find("products", "id", o.getString("productId"));
                    if (p != null) {
                        rows.add(0, orderDetails(r, store, p, o));
                    }
                }
                return r.page(rows, "pageSize", "page");
            }
        });

        // The products the user likes, newest first.
        s.on("/vcm/consumerPersonInfo/getMyLikedProductByUserId", new Handler() {
            @Override
            public Object handle(Req r) {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject like : likedProducts(store, loggedIn(r))) {
                    JSONObject p = store.find("products", "id", like.getString("entityId"));
                    if (p != null) {
                        rows.add(0, orderDetails(r, store, p, null));
                    }
                }
                return r.page(rows, "pageSize", "page");
            }
        });

        // Drops the user's like of the product named at the end of the path.
        s.on("/vcm/consumerPersonInfo/deleteLikedProduct/", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject like = like(store, loggedIn(r), r.tail());
                if (like == null) {
                    throw new ApiException("该商品不在喜欢列表中");
                }
                store.list("likes").remove(like);
                return null;
            }
        });

        // The product to order: name, image and its specs.
        s.on("/vcm/vipProduct/getFillInOrderProduct", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject p = product(store, r.param("productId"));
                JSONObject data = new JSONObject(true);
                data.put("productName", p.getString("productName"));
                data.put("attachUrl", absolute(r, p.getString("attachUrl")));
                data.put("list", p.getJSONArray("specs"));
                return data;
            }
        });

        // Makes an unpaid order and answers the pay request for it.
        s.on("/vcm/order/createOrder", new Handler() {
            @Override
            public Object handle(Req r) {
                String userId = loggedIn(r);
                JSONObject p = product(store, r.param("productId"));
                JSONObject spec = spec(p, r.param("productSpecificationId"));
                if (spec == null) {
                    throw new ApiException("请选择规格");
                }
                int count = r.intParam("count", 0);
                if (count < 1) {
                    throw new ApiException("购买数量至少为1");
                }
                if (r.param("addressId", "").isEmpty()) {
                    throw new ApiException("请选择收货地址");
                }
                JSONObject order = new JSONObject(true);
                order.put("id", store.nextId());
                order.put("userId", userId);
                order.put("productId", p.getString("id"));
                order.put("productSpecificationId", spec.getString("productSpecificationId"));
                order.put("count", count);
                order.put("addressId", r.param("addressId"));
                order.put("remark", r.param("remark", ""));
                order.put("total", spec.getDoubleValue("price") * count);
                order.put("salerId", p.getString("salerId"));
                order.put("state", "0");
                order.put("cdate", String.valueOf(System.currentTimeMillis()));
                store.list("orders").add(order);
                JSONObject pay = new JSONObject(true);
                pay.put("orderId", order.getString("id"));
                pay.put("salerId", order.getString("salerId"));
                // The prepayId is built from the order id here, whereas a real WeChat Pay prepay
                // id is issued by WeChat Pay's unified order call; no sign is returned either,
                // although an app pay request to WeChat Pay carries one.
                pay.put("prepayId", "wx" + order.getString("id"));
                pay.put("nonceStr", UUID.randomUUID().toString().replace("-", ""));
                pay.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.put("packageValue", "Sign=WXPay");
                return pay;
            }
        });

        // A product's page, with a buy button for the app's "robot" bridge.
        s.on("/api/product/navPage", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject p = store.find("products", "id", r.param("userId", ""));
                if (p == null) {
                    return StubServer.Html.missing("没有这个商品");
                }
                return StubServer.Html.page(p.getString("productName"), "<img id=\"picture\" src=\""
                        + esc(absolute(r, p.getString("attachUrl"))) + "\" style=\"width:100%\"><h2 id=\"name\">"
                        + esc(p.getString("productName")) + "</h2><p id=\"price\">¥" + esc(p.getString("price"))
                        + "</p><p id=\"store\">" + esc(p.getString("storeName")) + "</p><p id=\"content\">"
                        + esc(p.getString("content")) + "</p><button id=\"buy\" onclick=\"window.robot.buyProduct('"
                        + esc(p.getString("id")) + "')\">购买</button>");
            }
        });

        // A store entry's page: the products it lists, each linking to its page.
        s.on("/gmall/G-center/G-page.html", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject scene = store.find("scenes", "id", r.param("userId", ""));
                if (scene == null) {
                    return StubServer.Html.missing("没有这个分类");
                }
                StringBuilder html = new StringBuilder("<h2>").append(esc(scene.getString("name"))).append("</h2>");
                for (JSONObject p : store.list("products")) {
                    if (scene.getString("id").equals(p.getString("sceneId"))) {
                        html.append("<p><a href=\"/api/product/navPage?activityId=&amp;userId=").append(esc(p.getString("id")))
                                .append("\"><img src=\"").append(esc(absolute(r, p.getString("attachUrl"))))
                                .append("\" width=\"64\" height=\"64\"> ").append(esc(p.getString("productName")))
                                .append(" ¥").append(esc(p.getString("price"))).append("</a></p>");
                    }
                }
                return StubServer.Html.page(scene.getString("name"), html.toString());
            }
        });

        // An order's page, as the server keeps the order.
        s.on("/wxpay/order.jsp", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject o = store.find("orders", "id", r.param("userId", ""));
                if (o == null) {
                    return StubServer.Html.missing("没有这个订单");
                }
                JSONObject p = product(store, o.getString("productId"));
                JSONObject spec = spec(p, o.getString("productSpecificationId"));
                JSONObject a = store.find("addresses", "id", o.getString("addressId"));
                String[][] rows = {{"商品", p.getString("productName")},
                        {"规格", spec == null ? "" : spec.getString("propertyName") + " " + spec.getString("propertyValue")},
                        {"数量", o.getString("count")},
                        {"收货地址", a == null ? "" : a.getString("consignee") + " " + a.getString("consigneePhone") + " "
                                + a.getString("province") + a.getString("city") + a.getString("area") + a.getString("deliveryAddr")},
                        {"备注", o.getString("remark")},
                        {"合计", "¥" + String.format("%.2f", o.getDoubleValue("total"))},
                        {"状态", "1".equals(o.getString("state")) ? "已支付" : "未支付"}};
                StringBuilder html = new StringBuilder("<h2>订单 ").append(esc(o.getString("id"))).append("</h2>");
                for (String[] row : rows) {
                    html.append("<p>").append(row[0]).append("：").append(esc(row[1])).append("</p>");
                }
                return StubServer.Html.page("订单 " + o.getString("id"), html.toString());
            }
        });
    }

    private static String loggedIn(Req r) {
        if (r.sessionUserId() == null) {
            throw new ApiException("请先登录");
        }
        return r.sessionUserId();
    }

    private static JSONObject product(Store store, String id) {
        JSONObject p = store.find("products", "id", id == null ? "" : id);
        if (p == null) {
            throw new ApiException("商品不存在");
        }
        return p;
    }

    /** The product's spec of that id, or null. */
    private static JSONObject spec(JSONObject p, String specId) {
        JSONArray specs = p.getJSONArray("specs");
        for (int i = 0; specs != null && i < specs.size(); i++) {
            if (specs.getJSONObject(i).getString("productSpecificationId").equals(specId)) {
                return specs.getJSONObject(i);
            }
        }
        return null;
    }

    private static List<JSONObject> children(Store store, String parentId) {
        List<JSONObject> children = new ArrayList<JSONObject>();
        for (JSONObject scene : store.list("scenes")) {
            if (parentId.equals(scene.getString("parentId"))) {
                children.add(scene);
            }
        }
        return children;
    }

    /** The product likes of a product. */
    private static List<JSONObject> likes(Store store, String productId) {
        List<JSONObject> likes = new ArrayList<JSONObject>();
        for (JSONObject like : store.list("likes")) {
            if (PRODUCT_LIKE.equals(like.getString("visitType")) && productId.equals(like.getString("entityId"))) {
                likes.add(like);
            }
        }
        return likes;
    }

    /** The user's like of the product, or null. */
    private static JSONObject like(Store store, String userId, String productId) {
        for (JSONObject like : likes(store, productId)) {
            if (like.getString("userId").equals(userId)) {
                return like;
            }
        }
        return null;
    }

    private static List<JSONObject> likedProducts(Store store, String userId) {
        List<JSONObject> liked = new ArrayList<JSONObject>();
        for (JSONObject like : store.list("likes")) {
            if (PRODUCT_LIKE.equals(like.getString("visitType")) && userId.equals(like.getString("userId"))) {
                liked.add(like);
            }
        }
        return liked;
    }

    private static List<JSONObject> paidOrders(Store store, String userId) {
        List<JSONObject> orders = new ArrayList<JSONObject>();
        for (JSONObject o : store.list("orders")) {
            if (userId.equals(o.getString("userId")) && "1".equals(o.getString("state"))) {
                orders.add(o);
            }
        }
        return orders;
    }

    private static JSONObject orderDetails(Req r, Store store, JSONObject p, JSONObject order) {
        JSONObject row = new JSONObject(true);
        row.put("orderId", order == null ? "" : order.getString("id"));
        row.put("salerId", order == null ? "" : order.getString("salerId"));
        row.put("productId", p.getString("id"));
        row.put("productName", p.getString("productName"));
        row.put("productImgUrl", absolute(r, p.getString("attachUrl")));
        row.put("price", p.getString("price"));
        row.put("praiseCount", String.valueOf(likes(store, p.getString("id")).size()));
        row.put("recommendationCount", p.getString("productRecommendCount"));
        row.put("commentCount", p.getString("questionCount"));
        return row;
    }

    private static String absolute(Req r, String url) {
        return url != null && url.startsWith("/") ? r.baseUrl() + url : url;
    }
}
