/*
 * Configures a WebView for in-app pages and wraps it in a FrameLayout that stacks the page, a thin
 * horizontal progress bar and a hidden black container for a page's full-screen view. The
 * WebViewClient keeps each followed link in this view and shows the bar from page start to page
 * finish. The chrome client feeds progress to the bar and posts each received title on the default
 * EventBus as a TitleHolder. A full-screen request moves the page's view into the container and
 * hides the web view; onHideCustomView reverses this, and hideCustomView lets the host trigger it.
 */
package com.example.administrator.vipguser.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import de.greenrobot.event.EventBus;

/**
 * The web view of the HTML5 pages: JavaScript and storage on, links stay inside it, a bar shows
 * the loading progress, the page's title is posted as a TitleHolder, and a page's full-screen
 * video is shown over the page until hideCustomView (the back key) closes it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class Html5Webview extends WebView {
    private FrameLayout mLayout;
    private FrameLayout mCustomViewContainer;
    private ProgressBar mProgressBar;
    private View mCustomView;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Kept in a field so that hideCustomView can call onHideCustomView directly.
     */
    private WebChromeClient mChromeClient;

    public Html5Webview(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Allows page media to start without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);

        mLayout = new FrameLayout(context);
        // The web view becomes the layout's child, so a screen must add getLayout() and not this
        // view, since a view can have only one parent.
        mLayout.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // 6 raw pixels tall, not dp. The max of 100 matches the 0–100 progress the chrome client
        // reports.
        mLayout.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        mCustomViewContainer = new FrameLayout(context);
        mCustomViewContainer.setBackgroundColor(Color.BLACK);
        mCustomViewContainer.setVisibility(View.GONE);
        // Added last so it draws over both the page and the bar when made visible.
        mLayout.addView(mCustomViewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loading the url here keeps navigation inside this view.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                EventBus.getDefault().post(new TitleHolder(title));
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second request while one view is shown is refused at once by telling its
                // callback the view is hidden.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.addView(view);
                mCustomViewContainer.setVisibility(View.VISIBLE);
                // Hides the page so that only the black container and its view remain visible.
                setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // With nothing shown this is a no-op, so hideCustomView may be called at any time.
                if (mCustomView == null) {
                    return;
                }
                mCustomViewContainer.removeView(mCustomView);
                mCustomViewContainer.setVisibility(View.GONE);
                mCustomView = null;
                // The callback is told only after the view has been removed from the container;
                // then the page is shown again.
                mCustomViewCallback.onCustomViewHidden();
                setVisibility(View.VISIBLE);
            }
        };
        setWebChromeClient(mChromeClient);
    }

    /**
     * The view a screen shows: the page with its progress bar and the full-screen video layer.
     */
    public View getLayout() {
        return mLayout;
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    public void hideCustomView() {
        mChromeClient.onHideCustomView();
    }

    /**
     * The title of the page that was loaded.
     */
    public static class TitleHolder {
        private String title;

        public TitleHolder(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
