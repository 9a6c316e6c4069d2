/*
 * Hosts an Html5Webview that shows a page whose URL, title and optional right-hand button text
 * arrive as Intent extras, after copying the app's login cookie into the WebView cookie store.
 * Pages talk back through the CallJs object registered as "robot": it can set the title and fill
 * shareBean, which the right image button then shares, or open the payment screen. When the
 * upLoadPreviewHtml5 extra is set, the right text button sends a state change for activityId to
 * the server and closes the screen on success. The activity listens on EventBus from onCreate to
 * onDestroy and finishes itself whenever it stops.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.UpdateHuoDong;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.share.ShareBean;
import com.example.administrator.vipguser.widget.share.ShareDialog;
import com.example.administrator.vipguser.widget.view.Html5Webview;
import com.example.administrator.vipguser.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class WebActivity extends GBaseActivity {

    /**
     * Keys for the Intent extras read in onCreate and again when the page or the buttons call
     * back.
     */
    public static final String Title = "Title";

    public static final String RightTest = "RightText";
    public static final String WebUrl = "WebUrl";
    public static final String activityID = "activityID";
    /**
     * Set while a changeState request is in flight, so repeated taps on the right text send only
     * one; both callbacks of taskUpdateHuoDongState clear it.
     */
    private boolean isTaskDoing = false;

    /**
     * Filled by CallJs.callAndroidMethod and handed to the share dialog by doClickRightImg; it
     * stays empty until the page calls that method.
     */
    public ShareBean shareBean = new ShareBean();
    public static final String IsNeedShare = "isNeedShare";
    public static final String IsCoolAct = "IsCoolAct";
    public static final String upLoadPreviewHtml5 = "upLoadPreviewHtml5";
    public static final String IsBrandTrain = "IsBrandTrain";
    public static final String NoEdit = "NoEdit";

    public String productId;
    public String isNeedShare;
    public String activityId;
    public String noEdit;


    Html5Webview mWebView;
    /**
     * Page to load; it is replaced only when the WebUrl extra is non-empty, and nothing is loaded
     * while it is still null.
     */
    protected String url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new Html5Webview(this);
        // This registration pairs with the unregister in onDestroy, and it lets a posted
        // NullResult close this screen.
        EventBus.getDefault().register(this);
        String title = getIntent().getStringExtra(Title);

        String rightTest = getIntent().getStringExtra(RightTest);

        String weburl = getIntent().getStringExtra(WebUrl);
        activityId = getIntent().getStringExtra(activityID);
        productId = getIntent().getStringExtra("productId");
        isNeedShare = getIntent().getStringExtra(IsNeedShare);
        noEdit = getIntent().getStringExtra(NoEdit);
        if (!TextUtils.isEmpty(weburl)) {
            url = weburl;
        }

        // A non-empty RightText extra shows the text button handled by doClickRightText. It also
        // stops callAndroidMethod from setting up sharing.
        if (!TextUtils.isEmpty(rightTest)) {
            setRightText(View.VISIBLE, rightTest);
        }


        // After recreation the WebView rebuilds its history and page from the bundle written in
        // onSaveInstanceState, so the cookie setup and first load are skipped.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else {
            if (null != url) {
                if (Constant.SystemContext.isDebugShowToast) {
                    AppConfig.showToast(AppConfig.getInstance(), url + "--cookie:" + AppConfig.getInstance().getCookie());
                }
                // CookieSyncManager must be created before its getInstance is used. Old session
                // cookies are cleared and the app cookie is set for the root URL. The sync then
                // flushes the store before loadUrl, so the first request already carries the login
                // cookie.
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieManager.removeSessionCookie();

                cookieManager.setCookie(Constant.SystemContext.ROOT_URL_VALUE, AppConfig.getInstance().getCookie());
                CookieSyncManager.getInstance().sync();
                mWebView.loadUrl(url);
            }
        }
        // The content view is the WebView's own layout rather than a layout resource, so it can
        // only be set once mWebView exists.
        setContentView(mWebView.getLayout());
        // Pages reach the CallJs methods through window.robot, for example robot.buyProduct(id).
        mWebView.addJavascriptInterface(new CallJs(), "robot");
        setTopTitle(title);
        setLeftImg(View.VISIBLE, R.drawable.iv_cancle);

    }

    @Override
    public void onBackPressed() {
        // Steps back through the page history first and closes the screen only when no history is
        // left.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else {
            finish();
        }
    }


    /**
     * EventBus calls this on the main thread for any NullResult posted while the screen is
     * registered, and the screen then closes.
     */
    public void onEventMainThread(NullResult nullResult) {

        finish();

    }

    public void onEventMainThread(Html5Webview.TitleHolder webTitle) {


    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {

        // Zoom controls are turned on and the view is hidden, then destruction waits for the zoom
        // controls timeout. The timer fires on its own thread, so removeAllViews and destroy are
        // posted back to the UI thread, where WebView calls must run.
        if (mWebView != null && mWebView.getSettings() != null) {
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The timer's thread ends with its one task.
                    timer.cancel();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mWebView.removeAllViews();
                            mWebView.destroy();
                        }
                    });
                }
            };
            timer.schedule(task, timeout);
        }
        super.onDestroy();
        // Unregistering comes after super.onDestroy, and the delayed WebView teardown above can
        // still run after this method returns.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();

        // Acts only when the upLoadPreviewHtml5 extra is non-empty and an activity id was passed,
        // and it sends state "1". The not-cancel flag set here is reset when the success dialog's
        // button is clicked.
        if (!TextUtils.isEmpty(getIntent().getStringExtra(upLoadPreviewHtml5))) {
            if (!isTaskDoing && !TextUtils.isEmpty(activityId)) {
                isTaskDoing = true;
                SweetDialogManager.getInstance().setSuccessNotCancel(true);
                taskUpdateHuoDongState(WebActivity.this, activityId, "1");

            }

        }
    }

    @Override
    public void doClickRightImg() {
        super.doClickRightImg();
        // shareBean stays empty until the page calls callAndroidMethod, and the share icon only
        // appears after that call.
        shareHtml(this, shareBean);
    }

    public class CallJs {
        @JavascriptInterface
        public void callAndroidMethod(final String title, final String content, final String imgurl, final String pagetitle) {

            WebActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTopTitle(pagetitle);
                    // Example share URL: "…?id=3&fromuid=null" loses "&fromuid=null" and gains
                    // "&fromuid=" plus the current counselor's user id. A URL with no fromuid gets
                    // the same suffix, and one that already has a real fromuid is kept as it is.
                    if (TextUtils.isEmpty(getIntent().getStringExtra(RightTest))) {
                        String shareUrl = mWebView.getUrl();
                        if (shareUrl.contains("&fromuid=null")) {
                            shareUrl = shareUrl.replaceAll("&fromuid=null", "");
                            shareUrl = shareUrl + "&fromuid=" + AppConfig.getUser_2().getCounselor().getUserId();
                        } else if (!shareUrl.contains("&fromuid=")) {
                            shareUrl = shareUrl + "&fromuid=" + AppConfig.getUser_2().getCounselor().getUserId();
                        }
                        shareBean.setImageUrl(imgurl);
                        shareBean.setTitle(title);
                        shareBean.setTitleUrl(shareUrl);
                        shareBean.setText(content);


                        setRightImg(View.VISIBLE, R.drawable.selector_share);
                    }
                    // Runs on every call, whether or not sharing was set up, and asks the page to
                    // play its element with id mainvideo.
                    mWebView.loadUrl("javascript:document.getElementById('mainvideo').play()");
                }
            });
        }

        @JavascriptInterface
        public void buyProduct(String productId) {
            // An empty id shows a toast instead of opening the payment screen. Opening that screen
            // stops this activity, and onStop then finishes it.
            Intent intent = new Intent(WebActivity.this.getActivity(), WXPayEntryActivity.class);
            if (!TextUtils.isEmpty(productId)) {
                intent.putExtra("productId", productId);
                startActivity(intent);
            } else {
                AppConfig.showToast(WebActivity.this.getActivity(), "产品id为空！");
            }


        }

        @JavascriptInterface
        public boolean isShangjia() {
            return false;
        }

        @JavascriptInterface
        public boolean isVIP() {
            return true;
        }
    }

    public static void shareStore(String title, String url, String text, final Activity activity) {
        ShareBean sh = new ShareBean();
        sh.setTitle(title);
        sh.setTitleUrl(url);
        sh.setText(text);
    }

    /**
     * Static and needs only a Context; it builds the dialog from the bean and shows it at once.
     */
    public static void shareHtml(Context activity, ShareBean shareBean) {
        ShareDialog shareDialog = ShareDialog.create(activity, shareBean);
        shareDialog.show();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreState in onCreate.
        mWebView.saveState(outState);
    }


    // 监听屏幕的方向的改变 (横向，竖向)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Finishes whenever the screen is no longer visible, so the page is not kept in the back stack
     * once the user leaves it.
     */
    public void onStop() {
        super.onStop();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Returning true without calling the superclass means the back key only leaves full screen
        // and does not also step back through the history.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.inCustomView()) {// 如果是全屏状态，则关闭全屏
            mWebView.hideCustomView();
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }


    private void taskUpdateHuoDongState(final GBaseActivity gBaseActivity, final String activityId, String state) {


        // The activity id goes into the path. On success an UpdateHuoDong with needRefresh is
        // posted for listening screens, followed by a success dialog whose button finishes this
        // screen. On failure the guard is cleared and the error is shown as a toast.
        RequestServerManager.getInstance().handleMethod(gBaseActivity, null, null, false,
                Constant.getRootUrl() + "/vcm/activity/changeState/" + activityId,
                RequestServerManager.getInstance().getRequestParams("/vcm/activity/changeState/", state), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        UpdateHuoDong updateHuoDong = new UpdateHuoDong();
                        updateHuoDong.setNeedRefresh(true);
                        EventBus.getDefault().post(updateHuoDong);
                        isTaskDoing = false;
                        SweetDialogManager.getInstance().showDialogBySuccessTitleText(getActivity(), "操作成功", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                SweetDialogManager.getInstance().setSuccessNotCancel(false);
                                sweetAlertDialog.dismiss();
                                finish();
                            }
                        });


                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        isTaskDoing = false;
                        AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
                    }
                });
    }
}
