// Part of the stand-in for the app's backend (vipguser): writing posts and jottings.
package vipguser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Collections;

/**
 * Saves the member's writing into the community's "posts" (in the shape CommunityApi reads):
 * a review (微言, pattern "1"), notes ("2") or an article ("3") is saved as a draft (state "0") that
 * its page previews until the member publishes it; a jottings post (pattern "18") is published at
 * once. Besides that shape a saved post keeps sayto, musicUrl and paragraphs [{title, content,
 * imageUrl}]. Library pictures and music are sent by their attachId (the "images" and "music"
 * collections); other files are uploaded.
 */
class WritingApi {

    static void register(StubServer s) {
        final Store store = s.store();

        // A review, notes or an article with its pictures, saved as a draft; answers its id.
        s.on("/vcm/commonActivity/saveCompleteActivity", new Handler() {
            @Override
            public Object handle(Req r) throws IOException {
                String creator = r.param("creator", "").isEmpty() ? loggedIn(r) : r.param("creator");
                String pattern = r.param("pattern", "");
                if (!pattern.matches("[123]")) {
                    throw new ApiException("不支持的创作类型");
                }
                if (r.param("title", "").trim().isEmpty()) {
                    throw new ApiException("标题不能为空");
                }
                JSONArray covers = new JSONArray();
                for (int i = 0; r.param("attachs[" + i + "].attachType") != null; i++) {
                    covers.add(attach(r, store, "images", "attachs[" + i + "]"));
                }
                if (covers.isEmpty()) {
                    throw new ApiException("请选择图片");
                }
                JSONObject post = newPost(r, store, creator, pattern, r.param("title").trim());
                post.put("state", "0");
                post.put("coverUrl", covers.getString(0));
                post.put("sayto", r.param("activityName"));
                JSONArray images = new JSONArray(covers);
                StringBuilder text = new StringBuilder(r.param("content", ""));
                if (r.param("chaTu.attachId") != null || r.files().containsKey("chaTu.file")) {
                    images.add(attach(r, store, "images", "chaTu"));
                }
                JSONArray paragraphs = new JSONArray();
                for (int i = 0; r.param("paragraphs[" + i + "].title") != null; i++) {
                    String prefix = "paragraphs[" + i + "]";
                    JSONObject paragraph = new JSONObject(true);
                    paragraph.put("title", r.param(prefix + ".title"));
                    paragraph.put("content", r.param(prefix + ".content", ""));
                    if (r.param(prefix + ".attachId") != null || r.files().containsKey(prefix + ".file")) {
                        paragraph.put("imageUrl", attach(r, store, "images", prefix));
                        images.add(paragraph.getString("imageUrl"));
                    }
                    paragraphs.add(paragraph);
                    text.append(text.length() > 0 ? "\n" : "").append(paragraph.getString("content"));
                }
                post.put("summary", text.length() > 0 ? text.toString() : r.param("activityName", ""));
                post.put("imageList", images);
                post.put("paragraphs", paragraphs);
                if (r.param("music.attachId") != null || r.files().containsKey("music.file")) {
                    post.put("musicUrl", attach(r, store, "music", "music"));
                }
                String productId = r.param("products[0].productId", "");
                if (!productId.isEmpty()) {
                    JSONObject product = new JSONObject(true);
                    product.put("productId", productId);
                    product.put("productType", r.param("products[0].productType"));
                    post.put("products", new JSONArray(Collections.<Object>singletonList(product)));
                }
                store.list("posts").add(post);
                JSONObject data = new JSONObject();
                data.put("activityId", post.getString("id"));
                return data;
            }
        });

        // Publishes ("1") or withdraws ("0") the member's own post.
        s.on("/vcm/activity/changeState/", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject post = store.find("posts", "id", r.tail());
                if (post == null) {
                    throw new ApiException("内容不存在");
                }
                if (!post.getString("creator").equals(loggedIn(r))) {
                    throw new ApiException("只能发布自己的创作");
                }
                String state = r.param("state", "");
                if (!state.matches("[01]")) {
                    throw new ApiException("状态不正确");
                }
                post.put("state", state);
                return null;
            }
        });

        // A jottings post to the friends circle: its text and the pictures sent as "files".
        s.on("/vcm/friendCircle/add", new Handler() {
            @Override
            public Object handle(Req r) throws IOException {
                String creator = loggedIn(r);
                JSONArray images = new JSONArray();
                images.addAll(r.saveUploads("files"));
                String content = r.param("content", "").trim();
                if (content.isEmpty() && images.isEmpty()) {
                    throw new ApiException("内容不能为空");
                }
                if (images.size() > 9) {
                    throw new ApiException("最多九张图片");
                }
                JSONObject post = newPost(r, store, creator, "18", content);
                post.put("state", "1");
                post.put("summary", "");
                post.put("coverUrl", "");
                post.put("imageList", images);
                store.list("posts").add(post);
                return null;
            }
        });
    }

    private static String loggedIn(Req r) {
        if (r.sessionUserId() == null) {
            throw new ApiException("请先登录");
        }
        return r.sessionUserId();
    }

    /** A post of the creator's, placed where the request says, else where the member comes from ("A,B"). */
    private static JSONObject newPost(Req r, Store store, String creator, String pattern, String title) {
        JSONObject user = store.find("users", "id", creator);
        String[] from = (user == null ? "" : user.getString("comefrom") == null ? "" : user.getString("comefrom")).split(",");
        JSONObject post = new JSONObject(true);
        post.put("id", store.nextId());
        post.put("pattern", pattern);
        post.put("title", title);
        post.put("cdate", String.valueOf(System.currentTimeMillis()));
        post.put("province", r.param("province", from[0]));
        post.put("city", r.param("city", from.length > 1 ? from[1] : ""));
        post.put("creator", creator);
        return post;
    }

    /** The address of the prefix's picture or music: the library item named by .attachId, else the uploaded .file. */
    private static String attach(Req r, Store store, String library, String prefix) throws IOException {
        String attachId = r.param(prefix + ".attachId");
        if (attachId != null) {
            JSONObject item = store.find(library, "id", attachId);
            if (item == null) {
                throw new ApiException("素材不存在");
            }
            return item.getString("attachUrl");
        }
        String url = r.saveUpload(prefix + ".file");
        if (url == null) {
            throw new ApiException("图片上传失败");
        }
        return url;
    }
}
