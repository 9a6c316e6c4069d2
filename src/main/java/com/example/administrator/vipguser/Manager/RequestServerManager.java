/*
 * Builds form or multipart parameters for the server's actions and posts them through one shared
 * AsyncHttpClient. A static table maps each action path to the names its values are sent under,
 * and getRequestParams and GetMultipartEntity pair positional values with those names by index.
 * handleMethod and handleMethodMultipart give each request its own ResponseHandler, which carries
 * the screen's refresh list and loading dialog so it can release them before it calls the caller's
 * callback. The cookie store attached in the constructor is also what getCookie reads and
 * clearCookies empties.
 */
package com.example.administrator.vipguser.Manager;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.administrator.vipguser.Manager.interfaces.IBaseResponse;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.Manager.interfaces.IRequestServer;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's requests to the server and hands the parsed envelope back on the main thread:
 * onSuccess when its code is "0", onFail with the server's message otherwise, or when the server
 * can't be reached or answers no JSON. First it ends the list's refresh or load-more and dismisses
 * the loading dialog; on success it moves the list to its next page. The session cookie is kept in the app's
 * preferences, so that a remembered member's start goes on with it.
 */
public class RequestServerManager implements IRequestServer {
    /**
     * A response passes only when its code equals this string exactly, so a null or
     * numeric-looking "00" code goes to onFail.
     */
    public static final String SUCCESS_CODE = "0";
    /**
     * Created on the first getInstance call, and the same object is returned after that.
     */
    private static RequestServerManager instance;
    /**
     * Keys are looked up as exact strings, so a caller's action must match an entry character for
     * character, including any trailing slash.
     */
    private static final Map<String, String[]> PARAMETER_NAMES = new HashMap<>();
    /**
     * Every request goes through this one client, so cookies set by one answer are sent with the
     * next request.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Built when the instance is created, so AppConfig.applicationContext must already be set
     * before the first getInstance call.
     */
    private final PersistentCookieStore cookieStore = new PersistentCookieStore(AppConfig.applicationContext);

    private RequestServerManager() {
        // Attaching the store here makes the client save each Set-Cookie it receives and send
        // stored cookies back, which is what getCookie later reads.
        client.setCookieStore(cookieStore);
    }

    static {
        // The names that each action's positional values are sent under.
        names("/vcm/consumerLogin/login", "loginName", "password");
        // Order is the contract: values ("10", "1") for this action go out as pageSize=10 and
        // page=1.
        names("/vcm/vipProduct/getVipProductList", "pageSize", "page");
        names("/vcm/user/searachConsignessAddress", "pageSize", "page", "userId");
        names("/vcm/vipActivityList/getCommentHisList", "pageSize", "page");
        names("/vcm/vipActivityList/getVipActivityList", "pageSize", "page", "showWhere", "creator", "isShowComment");
        names("/vcm/consumerPersonInfo/getMyOrderProduct", "pageSize", "page");
        names("/vcm/consumerPersonInfo/getMyLikedProductByUserId", "pageSize", "page");
        // Orders differ per action: here page comes before rows, while pagingImgListByType below
        // takes type, rows, page, so callers must follow each entry's own order.
        names("/vcm/attachStock/pagingMusicsByType", "page", "rows", "musicType");
        names("/vcm/attachStock/pagingImgListByType", "type", "rows", "page");
        // Actions registered with no names accept only zero positional values, because
        // getRequestParams throws as soon as any value is given.
        names("/vcm/attachStock/queryMusicListByType");
        names("/vcm/vipActivityList/qNewCommentList");
        names("/vcm/vipActivityList/countNewComment");
        names("/vcm/consumerPersonInfo/getMyConsumerPersonInfo");
        names("/vcm/scene/sceneForMall");
        names("/vcm/consumerLogin/getNameAndHead", "userid");
        names("/vcm/consumerLogin/add", "phone", "password", "random");
        names("/vcm/consumerLogin/checkConsumer", "userid");
        names("/vcm/consumerLogin/selectGuide", "darkCode");
        names("/vcm/consumerLogin/bindingGuide", "userId", "guideId");
        names("/vcm/hx/getGroupMembers", "customerUserId");
        names("/vcm/activity/getDetailForApp", "productId");
        names("/vcm/vipProduct/getVipProductListInfo", "productId");
        names("/vcm/praise/add", "userId", "visitType", "entityId", "praise");
        names("/vcm/userQuestion/addCommentInH5", "entryId", "userName", "userId", "type", "content", "headImg", "sponsor", "sponsorName");
        names("/vcm/friendCircleComment/deleteComment", "id");
        names("/vcm/user/updateConsignessAddress", "userID", "id", "consignee", "province", "city", "areas", "delivery", "phone", "zicode", "commonset");
        names("/vcm/user/updateAddress", "newId", "oldId", "isdefault");
        names("/vcm/user/deleteaConsignessAddress", "id");
        names("/vcm/user/updatePassword", "id", "newPwd", "oldPwd");
        names("/sms/user/get/regRandomCode", "phone", "type");
        // The trailing slash is part of the key, so a caller must pass the path with it for the
        // lookup to succeed.
        names("/vcm/activity/changeState/", "state");
        names("/vcm/activity/del/");
        names("/vcm/consumerPersonInfo/deleteLikedProduct/");
        // chat

        // register
        names("/vcm/consumerLogin/quickRegister", "phone", "random", "superId");

        // account

        // shop
        names("/vcm/vipProduct/getFillInOrderProduct", "productId");
        // A call passes values in this order: product, specification, count, address, then remark.
        // A trailing null such as the remark is simply not sent.
        names("/vcm/order/createOrder", "productId", "productSpecificationId", "count", "addressId", "remark");

        // addresses

        // community

        // writing
        names("/vcm/friendCircle/add", "content", "province", "city");

        // music and photos

    }

    /**
     * HashMap.put replaces an earlier entry, so registering the same action twice keeps only the
     * last list of names.
     */
    private static void names(String action, String... names) {
        PARAMETER_NAMES.put(action, names);
    }

    public static RequestServerManager getInstance() {
        if (instance == null) {
            instance = new RequestServerManager();
        }
        return instance;
    }

    /**
     * The values go under the names that the action takes, in order; a null value is left out.
     */
    public RequestParams getRequestParams(String action, String... values) {
        String[] names = PARAMETER_NAMES.get(action);
        // Fewer values than names is allowed, and the unmatched trailing names are not sent. An
        // unknown action, or more values than names, fails here before any request is made.
        if (names == null || values.length > names.length) {
            throw new IllegalArgumentException("No parameter names for " + values.length + " values of " + action);
        }
        RequestParams params = new RequestParams();
        for (int i = 0; i < values.length; i++) {
            // A null in the middle keeps later values on their own names. For names pageSize,
            // page, userId, the values ("10", null, "7") send pageSize=10 and userId=7.
            if (values[i] != null) {
                params.put(names[i], values[i]);
            }
        }
        return params;
    }

    /**
     * Named fields and files; a missing map or a null file is left out.
     */
    public RequestParams getRequestParams(String action, HashMap<String, File> files, HashMap<String, String> fields) {
        // Keys are used as given; no table lookup is made. Fields are put first, then files.
        RequestParams params = new RequestParams();
        if (fields != null) {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                params.put(field.getKey(), field.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> file : files.entrySet()) {
                if (file.getValue() != null) {
                    try {
                        // RequestParams.put with a File throws FileNotFoundException when the file
                        // is not there. It is rethrown unchecked so the caller fails at once,
                        // before anything is posted.
                        params.put(file.getKey(), file.getValue());
                    } catch (FileNotFoundException e) {
                        throw new IllegalArgumentException("No file " + file.getValue(), e);
                    }
                }
            }
        }
        return params;
    }

    /**
     * A multipart body with each map's files and the action's positional values.
     */
    public static HttpEntity GetMultipartEntity(String action, List<Map<String, File>> files, String... params) {
        // Files are added first, one part per map entry. Several maps may repeat the same key, as
        // EditJottingsActivity does with "files" for each picture.
        MultipartEntity entity = new MultipartEntity();
        for (Map<String, File> map : files) {
            for (Map.Entry<String, File> file : map.entrySet()) {
                entity.addPart(file.getKey(), new FileBody(file.getValue()));
            }
        }
        // The action must be in the table and have at least as many names as params, because
        // values are paired with names[i] by index.
        String[] names = PARAMETER_NAMES.get(action);
        try {
            for (int i = 0; i < params.length; i++) {
                // Each value is encoded as UTF-8, so Chinese text reaches the server intact.
                // Charset.forName("UTF-8") is always supported, so the wrapped exception is not
                // expected in practice.
                entity.addPart(names[i], new StringBody(params[i], Charset.forName("UTF-8")));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return entity;
    }

    @Override
    public <T extends IBaseResponse> void handleMethod(final GBaseActivity context, MaterialListView materialListView, final SuperSwipeRefresh superSwipeRefresh, final boolean isLoadMore, String url, RequestParams params, final Class<T> cls, final ICallBackForRequestServer<T> callBack) {
        // The handler keeps the screen and list so the dialog and refresh indicator can be
        // released when the answer comes.
        client.post(url, params, new ResponseHandler<T>(context, superSwipeRefresh, isLoadMore, cls, callBack));
    }

    @Override
    public <T extends IBaseResponse> void handleMethodMultipart(String url, HttpEntity httpEntity, Class<T> cls, ICallBackForRequestServer<T> callBack) {
        // The entity's own content type, which for a multipart body carries its boundary, is sent
        // as the request's Content-Type. With no screen or list, nothing is dismissed and no page
        // is advanced.
        client.post(AppConfig.applicationContext, url, httpEntity, httpEntity.getContentType().getValue(),
                new ResponseHandler<T>(null, null, false, cls, callBack));
    }

    private class ResponseHandler<T extends IBaseResponse> extends AsyncHttpResponseHandler {
        private final GBaseActivity context;
        private final SuperSwipeRefresh superSwipeRefresh;
        private final boolean isLoadMore;
        private final Class<T> cls;
        private final ICallBackForRequestServer<T> callBack;

        ResponseHandler(GBaseActivity context, SuperSwipeRefresh superSwipeRefresh, boolean isLoadMore, Class<T> cls, ICallBackForRequestServer<T> callBack) {
            // Binding to the main looper makes onSuccess and onFailure, and so the callers'
            // callbacks, run on the UI thread where they can touch views.
            super(Looper.getMainLooper());
            this.context = context;
            this.superSwipeRefresh = superSwipeRefresh;
            this.isLoadMore = isLoadMore;
            this.cls = cls;
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] body) {
            // A missing body is treated as empty text, so it ends up in the parse-failure branch.
            String raw = body == null ? "" : new String(body, Charset.forName("UTF-8"));
            T response;
            try {
                response = JSON.parseObject(raw, cls);
            } catch (RuntimeException e) {
                response = null;
            }
            // Runs before all three outcomes, so the spinner and dialog stop whether the callback
            // reports success or failure.
            endLoading();
            if (response == null) {
                // statusCode here is the 2xx status of a received answer, so callers that test for
                // 200 treat a parse failure like a server refusal.
                callBack.onFail(statusCode, "数据解析失败", raw);
            } else if (!SUCCESS_CODE.equals(response.getCode())) {
                callBack.onFail(statusCode, response.getMessage(), raw);
            } else {
                if (superSwipeRefresh != null) {
                    // A refresh leaves the list on page 2, since page 1 was just loaded. Each
                    // successful load-more then adds one, so page 2 becomes 3.
                    superSwipeRefresh.setPage(isLoadMore ? superSwipeRefresh.getPage() + 1 : 2);
                }
                callBack.onSuccess(response);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
            // Called first so the loading state ends even if decoding the error body below goes
            // wrong.
            endLoading();
            String raw = body == null ? "" : new String(body, Charset.forName("UTF-8"));
            String message = null;
            try {
                // An error body may still be an envelope, and its message is preferred when it has
                // one.
                IBaseResponse response = JSON.parseObject(raw, cls);
                message = response == null ? null : response.getMessage();
            } catch (RuntimeException e) {
                // not an envelope
            }
            if (TextUtils.isEmpty(message)) {
                // Status 0 means no answer arrived at all. For example, a 500 answered with an
                // HTML page fails to parse and is reported as "服务器错误 500".
                message = statusCode == 0 ? "网络连接失败" : "服务器错误 " + statusCode;
            }
            // The raw body is passed on as well, so a caller can inspect what the server sent.
            callBack.onFail(statusCode, message, raw);
        }

        /**
         * Before the callback, which may close the screen or open a dialog of its own.
         */
        private void endLoading() {
            // Both the pull-to-refresh and the load-more indicators are stopped, because the
            // handler does not track which one started the request.
            if (superSwipeRefresh != null) {
                superSwipeRefresh.setRefreshing(false);
                superSwipeRefresh.setLoadMoreFinish();
            }
            if (context != null) {
                context.dismissDialog();
            }
        }
    }

    /**
     * The session as "name=value", as the web pages are given it; null before the server's first
     * answer and after a logout.
     */
    public String getCookie() {
        // Only the first stored cookie is returned; any others in the store are left out of the
        // string.
        List<Cookie> cookies = cookieStore.getCookies();
        return cookies.isEmpty() ? null : cookies.get(0).getName() + "=" + cookies.get(0).getValue();
    }

    public void clearCookies() {
        // Empties both the in-memory cookies and the saved ones, so getCookie returns null until
        // the server sets a new session.
        cookieStore.clear();
    }
}
