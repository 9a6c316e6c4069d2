/*
 * Tests the in-app web page screen and the HTML pages the stub server serves for it. The first
 * test follows a community post from a list into WebActivity, checks the session cookie handed to
 * the web view, fetches the page over HTTP with that cookie, and then calls the JavaScript bridge
 * object directly as the page would. The other tests fetch the product, category, order and terms
 * pages by URL, and the not-found pages for unknown ids. setUp restarts the stub server and logs a
 * member in; tearDown closes screens started through Screens.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.global.Constant;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.widget.view.Html5Webview;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;

import static com.example.administrator.vipguser.CommunityScreens.find;
import static com.example.administrator.vipguser.CommunityScreens.latestDialog;
import static com.example.administrator.vipguser.CommunityScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Member.logIn();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /**
     * Sends the given cookie, requires an HTML UTF-8 content type, and reads the whole body as one
     * token using the start-of-input delimiter \A; an empty body would make next throw
     * NoSuchElementException.
     */
    private static String get(String url, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Cookie", cookie);
        assertEquals("text/html;charset=UTF-8", connection.getContentType());
        InputStream in = connection.getInputStream();
        return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
    }

    @Test
    public void aPostsPageLoadsWithTheSessionAndItsBridgeGivesTitleShareBuyingAndVip() throws Exception {
        GBaseActivity list = Screens.start(GBaseActivity.class);
        // The URL passed on carries only the activity id 5002.
        CommunityListFragment.goToHtml5ByType(list, "3001", "2", "5002", "");
        Intent intent = shadowOf(list).getNextStartedActivity();
        String url = Constant.getRootUrl() + "/gmall/create/notes/notes.jsp?activityId=5002";
        assertEquals(url, intent.getStringExtra(WebActivity.WebUrl));

        WebActivity page = Screens.start(intent, WebActivity.class);
        // Found by class anywhere under the decor view, so the test does not depend on the
        // layout's view ids.
        Html5Webview webView = find(page.getWindow().getDecorView(), Html5Webview.class);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The session cookie must already be in the cookie store for the root URL so the page
        // request carries the logged-in session.
        String cookie = CookieManager.getInstance().getCookie(Constant.getRootUrl());
        assertTrue(cookie, cookie.startsWith("JSESSIONID="));

        // The page, as the web view gets it with that cookie, shows the post and calls the bridge.
        String html = get(url, cookie);
        assertTrue(html, html.contains("<h2 id=\"title\">春季穿搭笔记</h2>") && html.contains("王顾问")
                && html.contains("window.robot.callAndroidMethod(\"春季穿搭笔记\", \"三套适合春天的通勤穿搭。\", \"" + Constant.getRootUrl() + "/static/community/cover2.png\", \"春季穿搭笔记\")"));
        // An unknown activity id still returns a page, with the not-found text.
        assertTrue(get(Constant.getRootUrl() + "/gmall/create/notes/notes.jsp?activityId=9999", cookie).contains("没有这篇内容"));

        // Taken by the name robot, the same name the page script calls, and invoked here directly
        // instead of through JavaScript.
        WebActivity.CallJs robot = (WebActivity.CallJs) shadowOf(webView).getJavascriptInterface("robot");
        robot.callAndroidMethod("春季穿搭笔记", "三套适合春天的通勤穿搭。", Constant.getRootUrl() + "/static/community/cover2.png", "笔记");
        // The bridge's effects on the screen are only visible after the main looper runs; the
        // fourth argument becomes the title and the share button appears.
        ShadowLooper.idleMainLooper();
        assertEquals("笔记", ((TextView) page.findViewById(R.id.top_bar_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.top_bar_right_img).getVisibility());
        // The share dialog lists the title, the description and the page URL with fromuid=3001
        // appended.
        page.findViewById(R.id.top_bar_right_img).performClick();
        assertTrue(texts(latestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("春季穿搭笔记",
                "三套适合春天的通勤穿搭。", url + "&fromuid=3001")));

        // The signed-in member is a VIP but not a merchant.
        assertTrue(robot.isVIP());
        assertFalse(robot.isShangjia());
        // An empty product id is refused with a toast; a real one opens the payment screen with
        // that id in productId.
        robot.buyProduct("");
        assertEquals("产品id为空！", ShadowToast.getTextOfLatestToast());
        robot.buyProduct("7001");
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("7001", buy.getStringExtra("productId"));
    }

    @Test
    public void theShopsPagesShowTheProductTheEntrysProductsTheOrderAndTheTerms() throws Exception {
        // Fetched without a cookie; each URL is built by getHtml5UrlFotParameter from a path
        // prefix and two parameters.
        String product = get(Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", "5003"), "");
        assertTrue(product, product.contains("<h2 id=\"name\">小牛皮手袋</h2>") && product.contains("¥1299.00")
                && product.contains("window.robot.buyProduct('5003')"));
        String women = get(Constant.HTML5.getHtml5UrlFotParameter("/gmall/G-center/G-page.html?", "0", "7101"), "");
        // The category page for entry 7101 lists its own items, links to userId 5008, and leaves
        // out items of other categories.
        assertTrue(women, women.contains("真丝连衣裙") && women.contains("userId=5008\">") && !women.contains("修身西装"));
        String order = get(Constant.HTML5.getHtml5UrlFotParameter("/wxpay/order.jsp?", "6001", "8002"), "");
        assertTrue(order, order.contains("珍珠耳环") && order.contains("合计：¥659.80") && order.contains("已支付"));
        assertTrue(get(Constant.getRootUrl() + "/recruit/agreement.html", "").contains("<title>掌柜须知</title>"));
    }

    @Test
    public void anUnknownProductEntryOrOrderGetsAPageSayingSo() throws Exception {
        // Id 9999 matches nothing in any of the three stores, so each page returns its not-found
        // text.
        assertTrue(get(Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", "9999"), "").contains("没有这个商品"));
        assertTrue(get(Constant.HTML5.getHtml5UrlFotParameter("/gmall/G-center/G-page.html?", "0", "9999"), "").contains("没有这个分类"));
        assertTrue(get(Constant.HTML5.getHtml5UrlFotParameter("/wxpay/order.jsp?", "6001", "9999"), "").contains("没有这个订单"));
    }
}
