// Part of the stand-in for the app's backend (vipguser): community posts, comments, likes and their HTML5 pages.
package vipguser.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import static vipguser.server.StubServer.Html.esc;

/**
 * The community: its posts, their comments and likes, the member's comment messages and the posts'
 * HTML5 pages. The data, in seed.json:
 * <ul>
 * <li>posts: {id, pattern ("18" = jottings), title (a jottings post's text), summary, coverUrl, cdate (ms),
 * province, city, creator (a member's id or a counsellor's userId), state ("1" published, "0" a draft that
 * only its page and its details show; no state = published), imageList (a jottings post's images),
 * products [{productId}] (a page offers to buy the first)}. The author's name, head and role, and the
 * counts, are looked up when answering.</li>
 * <li>comments: {id, entryId (the post), type, content, userId, userName, headImg, sponsor and sponsorName
 * (the member replied to), cdate (ms), seenBy [ids of members who have read it as a message]}.</li>
 * <li>likes (shared with the shop): a post's like is {id, userId, visitType "2", entityId (the post), cdate}.
 * /vcm/praise/add hands any other visitType to the handler registered before this module.</li>
 * </ul>
 * A comment is a message for the post's creator and for the member it replies to, unless they wrote it.
 * Addresses that are paths on this server ("/static/...") are made absolute in answers.
 */
class CommunityApi {
    private static final String[] PAGES = {"/gmall/create/activity/activity.jsp", "/gmall/create/tutorial/tutorial.jsp",
            "/gmall/create/notes/notes.jsp", "/gmall/create/fewwords/fewwords.jsp", "/gmall/create/ad/ad.jsp",
            "/gmall/create/article/article.jsp", "/gmall/create/activity/guide.jsp",
            "/gmall/create/newlearning/newlearning.jsp", "/gmall/create/Gdot/Gdot.jsp"};

    static void register(StubServer s) {
        final Store store = s.store();

        // One page of published posts, newest first; all members' or one creator's.
        s.on("/vcm/vipActivityList/getVipActivityList", new Handler() {
            @Override
            public Object handle(Req r) {
                String creator = r.param("creator", "");
                List<JSONObject> posts = new ArrayList<JSONObject>();
                for (JSONObject post : newestFirst(store.list("posts"))) {
                    boolean published = post.getString("state") == null || "1".equals(post.getString("state"));
                    if (published && (creator.isEmpty() || creator.equals(post.getString("creator")))) {
                        posts.add(post);
                    }
                }
                JSONObject page = r.page(posts, "pageSize", "page");
                JSONArray rows = new JSONArray();
                for (Object post : page.getJSONArray("rows")) {
                    rows.add(answer(r, store, (JSONObject) post, "true".equals(r.param("isShowComment")) ? 5 : 0));
                }
                page.put("rows", rows);
                return page;
            }
        });

        // One post with all its comments.
        s.on("/vcm/activity/getDetailForApp", new Handler() {
            @Override
            public Object handle(Req r) {
                return answer(r, store, post(store, r.param("productId")), Integer.MAX_VALUE);
            }
        });

        s.on("/vcm/activity/del/", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject post = post(store, r.tail());
                if (!post.getString("creator").equals(loggedIn(r))) {
                    throw new ApiException("只能删除自己的创作");
                }
                store.list("posts").remove(post);
                for (Iterator<JSONObject> it = store.list("comments").iterator(); it.hasNext(); ) {
                    if (post.getString("id").equals(it.next().getString("entryId"))) {
                        it.remove();
                    }
                }
                for (Iterator<JSONObject> it = store.list("likes").iterator(); it.hasNext(); ) {
                    JSONObject like = it.next();
                    if ("2".equals(like.getString("visitType")) && post.getString("id").equals(like.getString("entityId"))) {
                        it.remove();
                    }
                }
                return null;
            }
        });

        final Handler earlierPraise = s.handler("/vcm/praise/add");
        s.on("/vcm/praise/add", new Handler() {
            @Override
            public Object handle(Req r) throws Exception {
                if (!"2".equals(r.param("visitType"))) {
                    if (earlierPraise == null) {
                        throw new ApiException("不支持的点赞类型");
                    }
                    return earlierPraise.handle(r);
                }
                JSONObject post = post(store, r.param("entityId"));
                String userId = r.param("userId", "").isEmpty() ? loggedIn(r) : r.param("userId");
                if (likes(store, post).contains(userId)) {
                    throw new ApiException("已经赞过了");
                }
                JSONObject like = new JSONObject(true);
                like.put("id", store.nextId());
                like.put("userId", userId);
                like.put("visitType", "2");
                like.put("entityId", post.getString("id"));
                like.put("cdate", String.valueOf(System.currentTimeMillis()));
                store.list("likes").add(like);
                return null;
            }
        });

        // A comment, or a reply when sponsor names the member replied to.
        s.on("/vcm/userQuestion/addCommentInH5", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject post = post(store, r.param("entryId"));
                if (r.param("content", "").trim().isEmpty()) {
                    throw new ApiException("评论不能为空");
                }
                String userId = r.param("userId", "").isEmpty() ? loggedIn(r) : r.param("userId");
                JSONObject author = author(store, userId);
                JSONObject comment = new JSONObject(true);
                comment.put("id", store.nextId());
                comment.put("entryId", post.getString("id"));
                comment.put("type", r.param("type", "2"));
                comment.put("content", r.param("content").trim());
                comment.put("userId", userId);
                comment.put("userName", r.param("userName", author == null ? "" : author.getString("name")));
                comment.put("headImg", r.param("headImg", author == null ? null : author.getString("headImg")));
                comment.put("sponsor", r.param("sponsor"));
                comment.put("sponsorName", r.param("sponsorName"));
                comment.put("cdate", String.valueOf(System.currentTimeMillis()));
                comment.put("seenBy", new JSONArray());
                store.list("comments").add(comment);
                return comment(r, comment);
            }
        });

        // The comment's writer or the post's creator may delete a comment.
        s.on("/vcm/friendCircleComment/deleteComment", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject comment = store.find("comments", "id", r.param("id", ""));
                if (comment == null) {
                    throw new ApiException("评论不存在");
                }
                String userId = loggedIn(r);
                JSONObject post = store.find("posts", "id", comment.getString("entryId"));
                if (!userId.equals(comment.getString("userId")) && (post == null || !userId.equals(post.getString("creator")))) {
                    throw new ApiException("只能删除自己的评论");
                }
                store.list("comments").remove(comment);
                return null;
            }
        });

        s.on("/vcm/vipActivityList/countNewComment", new Handler() {
            @Override
            public Object handle(Req r) {
                JSONObject data = new JSONObject();
                data.put("count", messages(store, loggedIn(r), true).size());
                return data;
            }
        });

        // The unread messages, which are then read.
        s.on("/vcm/vipActivityList/qNewCommentList", new Handler() {
            @Override
            public Object handle(Req r) {
                String userId = loggedIn(r);
                JSONArray talks = new JSONArray();
                for (JSONObject comment : messages(store, userId, true)) {
                    talks.add(talk(r, store, comment));
                    comment.getJSONArray("seenBy").add(userId);
                }
                return talks;
            }
        });

        // One page of all messages, newest first; they are read too.
        s.on("/vcm/vipActivityList/getCommentHisList", new Handler() {
            @Override
            public Object handle(Req r) {
                String userId = loggedIn(r);
                JSONObject page = r.page(messages(store, userId, false), "pageSize", "page");
                JSONArray rows = new JSONArray();
                for (Object comment : page.getJSONArray("rows")) {
                    rows.add(talk(r, store, (JSONObject) comment));
                    if (!((JSONObject) comment).getJSONArray("seenBy").contains(userId)) {
                        ((JSONObject) comment).getJSONArray("seenBy").add(userId);
                    }
                }
                page.put("rows", rows);
                return page;
            }
        });

        // Each post page shows the post asked for; a draft too, as its preview.
        for (String path : PAGES) {
            s.on(path, new Handler() {
                @Override
                public Object handle(Req r) {
                    return page(r, store);
                }
            });
        }
    }

    /** The post, or a refusal. */
    private static JSONObject post(Store store, String id) {
        JSONObject post = id == null ? null : store.find("posts", "id", id);
        if (post == null) {
            throw new ApiException("内容不存在");
        }
        return post;
    }

    private static String loggedIn(Req r) {
        if (r.sessionUserId() == null) {
            throw new ApiException("请先登录");
        }
        return r.sessionUserId();
    }

    /** The member or counsellor as {name, headImg, tag}, or null. */
    private static JSONObject author(Store store, String id) {
        JSONObject user = store.find("users", "id", id);
        JSONObject author = new JSONObject();
        if (user != null) {
            author.put("name", user.getString("name"));
            author.put("headImg", user.getString("headImg"));
            return author;
        }
        JSONObject counsellor = store.find("counsellors", "userId", id);
        if (counsellor != null) {
            author.put("name", counsellor.getString("name"));
            author.put("headImg", counsellor.getString("headImg"));
            author.put("tag", "顾问");
            return author;
        }
        return null;
    }

    private static List<String> likes(Store store, JSONObject post) {
        List<String> users = new ArrayList<String>();
        for (JSONObject like : store.list("likes")) {
            if ("2".equals(like.getString("visitType")) && post.getString("id").equals(like.getString("entityId"))) {
                users.add(like.getString("userId"));
            }
        }
        return users;
    }

    private static List<JSONObject> comments(Store store, String postId) {
        List<JSONObject> comments = new ArrayList<JSONObject>();
        for (JSONObject comment : store.list("comments")) {
            if (postId.equals(comment.getString("entryId"))) {
                comments.add(comment);
            }
        }
        return newestFirst(comments);
    }

    /** The post as the app reads it, with its author, counts and up to maxComments newest comments. */
    private static JSONObject answer(Req r, Store store, JSONObject post, int maxComments) {
        JSONObject answer = new JSONObject(true);
        answer.putAll(post);
        answer.remove("products");
        JSONObject author = author(store, post.getString("creator"));
        answer.put("personalName", author == null ? "" : author.getString("name"));
        answer.put("headImgUrl", absolute(r, author == null ? null : author.getString("headImg")));
        answer.put("tag", author == null ? null : author.getString("tag"));
        answer.put("coverUrl", absolute(r, post.getString("coverUrl")));
        JSONArray images = new JSONArray();
        for (Object image : post.getJSONArray("imageList") == null ? new JSONArray() : post.getJSONArray("imageList")) {
            images.add(absolute(r, (String) image));
        }
        answer.put("imageList", images);
        answer.put("praise", likes(store, post).size());
        List<JSONObject> comments = comments(store, post.getString("id"));
        answer.put("questions", comments.size());
        JSONArray list = new JSONArray();
        for (int i = 0; i < comments.size() && i < maxComments; i++) {
            list.add(comment(r, comments.get(i)));
        }
        answer.put("questionsList", list);
        return answer;
    }

    private static JSONObject comment(Req r, JSONObject comment) {
        JSONObject answer = new JSONObject(true);
        answer.putAll(comment);
        answer.remove("seenBy");
        answer.put("headImg", absolute(r, comment.getString("headImg")));
        return answer;
    }

    /** The comments for the member (on their posts or replying to them, by others), newest first. */
    private static List<JSONObject> messages(Store store, String userId, boolean unreadOnly) {
        List<JSONObject> messages = new ArrayList<JSONObject>();
        for (JSONObject comment : store.list("comments")) {
            JSONObject post = store.find("posts", "id", comment.getString("entryId"));
            boolean forUser = userId.equals(comment.getString("sponsor"))
                    || (post != null && userId.equals(post.getString("creator")));
            if (comment.getJSONArray("seenBy") == null) {
                comment.put("seenBy", new JSONArray());
            }
            if (forUser && !userId.equals(comment.getString("userId"))
                    && !(unreadOnly && comment.getJSONArray("seenBy").contains(userId))) {
                messages.add(comment);
            }
        }
        return newestFirst(messages);
    }

    private static JSONObject talk(Req r, Store store, JSONObject comment) {
        JSONObject post = store.find("posts", "id", comment.getString("entryId"));
        JSONObject talk = new JSONObject(true);
        talk.put("entryId", comment.getString("entryId"));
        talk.put("userName", comment.getString("userName"));
        talk.put("headImg", absolute(r, comment.getString("headImg")));
        talk.put("content", comment.getString("content"));
        talk.put("cdate", comment.getString("cdate"));
        talk.put("coverImgUrl", absolute(r, post == null ? null : post.getString("coverUrl")));
        return talk;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> items) {
        List<JSONObject> sorted = new ArrayList<JSONObject>(items);
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue("cdate"), a.getLongValue("cdate"));
            }
        });
        return sorted;
    }

    private static String absolute(Req r, String url) {
        return url != null && url.startsWith("/") ? r.baseUrl() + url : url;
    }

    /** The post's page: its author, cover, text, images and counts. Through the app's "robot" bridge it
     * hands the app the title and share data, offers to buy the post's product and greets a VIP. */
    private static StubServer.Html page(Req r, Store store) {
        JSONObject post = store.find("posts", "id", r.param("activityId", ""));
        if (post == null) {
            return StubServer.Html.missing("没有这篇内容");
        }
        JSONObject data = answer(r, store, post, Integer.MAX_VALUE);
        StringBuilder html = new StringBuilder("<h2 id=\"title\">").append(esc(data.getString("title"))).append("</h2>");
        html.append("<p id=\"author\"><img src=\"").append(esc(data.getString("headImgUrl")))
                .append("\" width=\"32\" height=\"32\"> ").append(esc(data.getString("personalName"))).append("</p>");
        if (data.getString("coverUrl") != null && !data.getString("coverUrl").isEmpty()) {
            html.append("<img id=\"cover\" src=\"").append(esc(data.getString("coverUrl"))).append("\" style=\"width:100%\">");
        }
        html.append("<p id=\"summary\">").append(esc(data.getString("summary"))).append("</p>");
        for (Object image : data.getJSONArray("imageList")) {
            html.append("<img src=\"").append(esc((String) image)).append("\" style=\"width:30%\"> ");
        }
        html.append("<p id=\"counts\">赞 ").append(data.getIntValue("praise")).append(" · 评论 ")
                .append(data.getIntValue("questions")).append("</p>");
        JSONArray products = post.getJSONArray("products");
        String productId = products == null || products.isEmpty() ? null : products.getJSONObject(0).getString("productId");
        if (productId != null) {
            html.append("<button id=\"buy\" onclick=\"window.robot.buyProduct('").append(esc(productId))
                    .append("')\">购买</button>");
        }
        html.append("<p id=\"vip\" style=\"display:none\">VIP 会员专享</p>");
        html.append("<script>if (window.robot) {")
                .append("window.robot.callAndroidMethod(").append(js(data.getString("title"))).append(", ")
                .append(js(data.getString("summary"))).append(", ").append(js(data.getString("coverUrl"))).append(", ")
                .append(js(data.getString("title"))).append(");")
                .append("if (window.robot.isVIP()) document.getElementById('vip').style.display='block';}</script>");
        return StubServer.Html.page(data.getString("title"), html.toString());
    }

    private static String js(String s) {
        return s == null ? "''" : com.alibaba.fastjson.JSON.toJSONString(s).replace("<", "\\u003c");
    }
}
