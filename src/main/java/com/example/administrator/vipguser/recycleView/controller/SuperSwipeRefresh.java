/*
 * A scroll listener and a touch check both lead to startLoadMore, which adds a footer card and
 * calls the load-more listener; the flags enableLoadMore, loading and the refresh state decide
 * whether it goes ahead. Pulling down resets the page to 1 and hands the list to the refresh
 * listener. setView must run before any scroll or upward drag reaches startLoadMore, which uses
 * the list without a null check.
 */
package com.example.administrator.vipguser.recycleView.controller;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.example.administrator.vipguser.recycleView.cardModel.RecycleViewLoadMore;

/**
 * Pull to refresh and load-more around one MaterialListView. It keeps the page to request: a
 * refresh starts again at page 1, and the request layer moves to the next page after each page
 * that arrives.
 */
public class SuperSwipeRefresh extends SwipeRefreshLayout {
    /**
     * Not used inside this class; callers read it through getPageSize.
     */
    public static final int PAGE_SIZE = 10;

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    public interface OnRefreshReceyerListener {
        void Refresh(MaterialListView recyclerView);
    }

    private MaterialListView listView;
    private RecycleViewLoadMore loadMoreCard;
    private OnLoadMoreListener onLoadMoreListener;
    private OnRefreshReceyerListener onRefreshReceyerListener;
    private boolean enableLoadMore;
    /**
     * Set in startLoadMore and cleared by setLoadMoreFinish or setLoading(false); while it is true
     * no second load-more starts.
     */
    private boolean loading;
    /**
     * Only the refresh handler and setPage change this; nothing here moves it forward.
     */
    private int page = 1;
    /**
     * The smallest upward drag, in pixels, that counts as a request for more.
     */
    private final int touchSlop;
    private float downY;

    public SuperSwipeRefresh(Context context) {
        this(context, null);
    }

    public SuperSwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the listener runs, so a listener that reads getPage sees 1.
                page = 1;
                if (onRefreshReceyerListener != null) {
                    onRefreshReceyerListener.Refresh(listView);
                } else {
                    // With no listener nothing would ever stop the spinner, so it is stopped at
                    // once.
                    setRefreshing(false);
                }
            }
        });
    }

    public void setView(Context context, MaterialListView list) {
        listView = list;
        loadMoreCard = new RecycleViewLoadMore(context);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll toward the end, where dy is positive, can trigger loading.
                if (dy > 0 && isAtEnd()) {
                    startLoadMore();
                }
            }
        });
    }

    /**
     * A drag upward that the list cannot scroll, as on a first page shorter than the screen, loads
     * more when it ends.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downY - ev.getY() > touchSlop
                && listView != null && !listView.canScrollVertically(1)) {
            startLoadMore();
        }
        // The event is always passed on, so the list and the pull gesture still get it.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtEnd() {
        LinearLayoutManager manager = (LinearLayoutManager) listView.getLayoutManager();
        // Requires a LinearLayoutManager or a subclass. With 10 items, a last visible index of 9
        // is >= 9, so the list is at its end.
        return manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1;
    }

    /**
     * Shows the load-more row and asks the listener for the page that getPage() reports.
     */
    public void startLoadMore() {
        // Also skipped during a refresh, so a load-more never overlaps a reload of page 1.
        if (!enableLoadMore || loading || isRefreshing() || onLoadMoreListener == null) {
            return;
        }
        loading = true;
        // Counted before the footer is added, so 10 rows give loadMore(10, 9).
        int count = listView.getAdapter().getItemCount();
        listView.add(loadMoreCard);
        onLoadMoreListener.loadMore(count, count - 1);
    }

    public void setLoadMoreFinish() {
        if (listView != null) {
            listView.remove(loadMoreCard);
        }
        // Cleared even when setView was never called.
        loading = false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnRefreshReceyerListener(OnRefreshReceyerListener onRefreshReceyerListener) {
        this.onRefreshReceyerListener = onRefreshReceyerListener;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }
}
