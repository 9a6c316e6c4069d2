/*
 * Checks the app's request layer against the in-process stub backend and against a bare JDK HTTP
 * server. Each test sends a request through the singleton manager's handleMethod and then blocks
 * in await until one of the two result fields is set. callBack clears both fields whenever it
 * builds a callback, and it is called inside each handleMethod argument list, so a result is never
 * confused with the previous request's. The cases are paging driven by a swipe-refresh view, an
 * error answer, a body that is not JSON, and a closed port.
 */
package com.example.administrator.vipguser.Manager;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import vipguser.server.ApiException;
import vipguser.server.Handler;
import vipguser.server.Req;
import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RequestServerManagerTest {
    /**
     * Fresh for each test from Backend.restart, so the handlers one test registers don't answer
     * another test's requests.
     */
    private StubServer server;
    /**
     * Written by the callback while the main looper runs; whichever of the two is non-null tells
     * how the last request ended.
     */
    private BaseResponse success;
    private String failure;

    @Before
    public void setUp() {
        server = Backend.restart();
    }

    /**
     * Clearing the previous result here is why a new callback is built for every request instead
     * of once per test.
     */
    private ICallBackForRequestServer<BaseResponse> callBack() {
        success = null;
        failure = null;
        return new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                success = response;
            }

            @Override
            public void onFail(int failType, String errorMsg, String errorRawString) {
                failure = errorMsg;
            }
        };
    }

    private void await() throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either outcome ends the wait. waitFor runs the main looper so the callback gets
                // delivered, and it throws after twenty seconds.
                return success != null || failure != null;
            }
        });
    }

    @Test
    public void pagesAdvanceAndARefreshStartsAgain() throws Exception {
        final List<Integer> items = new ArrayList<>();
        // 25 items make pages of 10, 10 and 5 at the page size of 10 that the first answer shows.
        for (int i = 0; i < 25; i++) {
            items.add(i);
        }
        server.on("/vcm/vipProduct/getVipProductList", new Handler() {
            @Override
            public Object handle(Req r) {
                return r.page(items, "pageSize", "page");
            }
        });
        SuperSwipeRefresh swipe = new SuperSwipeRefresh(RuntimeEnvironment.getApplication());
        MaterialListView list = new MaterialListView(RuntimeEnvironment.getApplication());
        // swipe supplies the page size and page number for each request's parameters, and its page
        // counter is what the assertions read back.
        swipe.setView(RuntimeEnvironment.getApplication(), list);
        RequestServerManager manager = RequestServerManager.getInstance();
        String action = "/vcm/vipProduct/getVipProductList";

        manager.handleMethod(null, list, swipe, false, Constant.getRootUrl() + action,
                manager.getRequestParams(action, "" + swipe.getPageSize(), "" + swipe.getPage()), BaseResponse.class, callBack());
        await();
        // The first page holds 10 of the 25 items, and afterwards the counter has moved from 1 to
        // 2.
        assertEquals(10, ((JSONObject) success.getData()).getJSONArray("rows").size());
        assertEquals(2, swipe.getPage());

        // With true, the request for page 2 must return rows starting at item 10; the counter then
        // moves to 3 and the refresh indicator must be off.
        manager.handleMethod(null, list, swipe, true, Constant.getRootUrl() + action,
                manager.getRequestParams(action, "" + swipe.getPageSize(), "" + swipe.getPage()), BaseResponse.class, callBack());
        await();
        assertEquals(10, ((JSONObject) success.getData()).getJSONArray("rows").getIntValue(0));
        assertEquals(3, swipe.getPage());
        assertFalse(swipe.isRefreshing());

        // Asking for page 1 again, the refresh in the test's name, sets the counter back to 2, the
        // page after the one just loaded.
        manager.handleMethod(null, list, swipe, false, Constant.getRootUrl() + action,
                manager.getRequestParams(action, "" + swipe.getPageSize(), "1"), BaseResponse.class, callBack());
        await();
        assertEquals(2, swipe.getPage());
    }

    @Test
    public void anErrorCodeReachesOnFailWithTheServersMessage() throws Exception {
        server.on("/vcm/user/updatePassword", new Handler() {
            @Override
            public Object handle(Req r) {
                // The test expects this message to reach onFail unchanged through the error answer
                // the stub builds from the exception.
                throw new ApiException("原密码错误");
            }
        });
        RequestServerManager manager = RequestServerManager.getInstance();
        manager.handleMethod(null, null, null, false, Constant.getRootUrl() + "/vcm/user/updatePassword",
                manager.getRequestParams("/vcm/user/updatePassword", "1", "a", "b"), BaseResponse.class, callBack());
        await();
        assertEquals("原密码错误", failure);
        // An error answer must not also reach onSuccess.
        assertNull(success);
    }

    @Test
    public void badJsonAndAnUnreachableServerReachOnFail() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress. The
        // server answers every path with status 200 and an HTML body.
        HttpServer bad = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bad.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                byte[] body = "<html>not json</html>".getBytes("UTF-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        bad.start();
        RequestServerManager manager = RequestServerManager.getInstance();
        String url = "http://127.0.0.1:" + bad.getAddress().getPort();
        manager.handleMethod(null, null, null, false, url + "/vcm/scene/sceneForMall",
                manager.getRequestParams("/vcm/scene/sceneForMall"), BaseResponse.class, callBack());
        await();
        // A status-200 answer whose body is not JSON is reported as a parse failure, with this
        // message.
        assertEquals("数据解析失败", failure);
        // Stopping the server frees the port, so the same URL now refuses connections.
        bad.stop(0);

        // The same request to the closed port: the wait in await also covers the client's retries
        // before the failure arrives.
        manager.handleMethod(null, null, null, false, url + "/vcm/scene/sceneForMall",
                manager.getRequestParams("/vcm/scene/sceneForMall"), BaseResponse.class, callBack());
        await();
        // A refused connection ends in the network failure message, not the parse failure one.
        assertEquals("网络连接失败", failure);
    }
}
