/*
 * Shows one tab of the user's order screen: either products from the user's orders or products the
 * user liked, chosen by comparing currentSuperType with MyOrderActivity.INDEX_buy. On view
 * creation it first draws the list cached in shared preferences, then about a second later asks
 * the server for a fresh first page; with no cache it asks at once. Both fetch methods pass
 * paging, the list view and the swipe view to RequestServerManager. On success they replace or
 * extend orderDetails, rewrite the cache for a first page, and add one card per row. Deleting a
 * card asks for confirmation, calls the server, and on success removes the card, rewrites the
 * cache and posts a NullResult on the EventBus, which the fragment joins in onCreateView and
 * leaves in onDestroyView.
 */
package com.example.administrator.vipguser.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.MyOrderActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.order.OrderDetails;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.OnButtonPressListener;
import com.example.administrator.vipguser.recycleView.cardModel.myorder.MyOrderItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MyOrderListFragment extends Fragment implements SuperSwipeRefresh.OnLoadMoreListener,
        SuperSwipeRefresh.OnRefreshReceyerListener {
    /**
     * Any value other than INDEX_buy selects the liked list. The value is also part of the cache
     * key, so each type keeps its own cache.
     */
    private int currentSuperType;
    private MaterialListView material_listview;
    /**
     * Card waiting for the server to confirm its deletion: set when the dialog is confirmed and
     * cleared after success. If a second delete is confirmed before the first reply arrives, it
     * overwrites the first card.
     */
    private MyOrderItemCard card_change;
    private SuperSwipeRefresh superSwipeRefresh;
    /**
     * Rows loaded since the last first-page load, in card order. It stays null until the cache is
     * read or a request succeeds.
     */
    List<OrderDetails> orderDetails;

    /**
     * The type is kept in the arguments too, so a fragment that the system rebuilds through the
     * no-argument constructor gets it back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public MyOrderListFragment(int currentSuperType) {
        this.currentSuperType = currentSuperType;
        Bundle arguments = new Bundle();
        arguments.putInt("currentSuperType", currentSuperType);
        setArguments(arguments);
    }
    /**
     * When the system recreates the fragment it uses this constructor, so the type comes only from
     * the arguments and stays 0 if there are none.
     */
    public MyOrderListFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null)
            currentSuperType = getArguments().getInt("currentSuperType");
        View contentView = inflater.inflate(R.layout.fragment_purchased, null);
        EventBus.getDefault().register(this);
        superSwipeRefresh = (SuperSwipeRefresh) contentView.findViewById(R.id.superSwipeRefresh);
        material_listview = (MaterialListView) contentView.findViewById(R.id.material_listview);
        // Binds the list to the swipe container. The two listeners send pull-to-refresh to Refresh
        // and reaching the end of the list to loadMore.
        superSwipeRefresh.setView(getActivity(), material_listview);
        superSwipeRefresh.setEnableLoadMore(true);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);
        // The cache key is the user id, then "MyOrderList", then the type; for user id "42" and
        // type 1 it is "42MyOrderList1".
        final String jsonString = AbSharedUtil.getString(AppConfig.getInstance(), AppConfig.getUser_2().getUserInfo().getId() + "MyOrderList" + currentSuperType);
        if (!TextUtils.isEmpty(jsonString)) {
            // The cache holds the JSON array that JSON.toJSONString wrote from orderDetails.
            orderDetails = JSON.parseArray(jsonString, OrderDetails.class);
            fillArrayInListView(orderDetails, false);
            // A background thread waits one second so the cached list shows first. It then hands
            // the request back to the UI thread, because the request works with views.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        // The screen may have been left meanwhile.
                        GBaseActivity activity = (GBaseActivity) getActivity();
                        if (activity == null)
                            return;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (currentSuperType == MyOrderActivity.INDEX_buy) {
                                    TaskGetMyOrderProduct(false);
                                } else {
                                    TaskGetMyLikedProductByUserId(false);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            if (currentSuperType == MyOrderActivity.INDEX_buy) {
                TaskGetMyOrderProduct(false);
            } else {
                TaskGetMyLikedProductByUserId(false);
            }
        }
        return contentView;
    }

    /**
     * A first page, where isLoadMore is false, clears the list so that its cards replace the old
     * ones; a later page appends after the existing cards. Each card gets the type, its row and a
     * delete listener.
     */
    private void fillArrayInListView(List<OrderDetails> orderDetails, boolean isLoadMore) {
        if (!isLoadMore)
            material_listview.clear();
        for (int i = 0; i < orderDetails.size(); i++) {
            final MyOrderItemCard card = new MyOrderItemCard(getActivity());
            card.setCurrentSuperType(currentSuperType);
            card.setInfo(orderDetails.get(i));
            // Opens a confirmation dialog: the first click listener only closes it, and the second
            // remembers the card and starts the delete request.
            card.setOnDeleteFreshUIPressedListener(new OnButtonPressListener() {
                @Override
                public void onButtonPressedListener(View view, Card card) {
                    SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity) getActivity(), "确定要将该商品移出喜欢列表？", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            card_change = (MyOrderItemCard) card;
                            TaskDeleteLikedProduct(card_change.getInfo().getProductId());
                        }
                    });
                }
            });
            material_listview.add(card);
        }
    }

    /**
     * 获取用户订单中的商品
     */
    private void TaskGetMyOrderProduct(final boolean isLoadMore) {
        // Page size and page number are read from superSwipeRefresh when the request is built.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), material_listview, superSwipeRefresh, isLoadMore, Constant.getRootUrl() + "/vcm/consumerPersonInfo/getMyOrderProduct", RequestServerManager.getInstance().getRequestParams("/vcm/consumerPersonInfo/getMyOrderProduct", superSwipeRefresh.getPageSize() + "", superSwipeRefresh.getPage() + ""), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // The data is expected as a JSON object with a rows list, which is read through
                // DataIsRows.
                JSONObject jsonObject = (JSONObject) result.getData();
                List<OrderDetails> rows = JSON.parseObject(jsonObject.toString(),
                        new TypeReference<DataIsRows<OrderDetails>>() {
                        }).getRows();
                    // A first page replaces orderDetails and rewrites the cache. A later page is
                    // only appended, so the cache stays at the first page until a delete writes
                    // the whole list again.
                    if(!isLoadMore) {
                    orderDetails = rows;
                    AbSharedUtil.putString(AppConfig.getInstance(), AppConfig.getUser_2().getUserInfo().getId() + "MyOrderList" + currentSuperType, JSON.toJSONString(orderDetails));
                    } else
                        orderDetails.addAll(rows);
                // Only the newly received rows are drawn, added after the existing cards when
                // loading more.
                fillArrayInListView(rows, isLoadMore);
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                AppConfig.showToast(AppConfig.getInstance(), "onFail--" + errorMsg);
            }
        });
    }

    /**
     * 获取用户点赞喜欢的商品
     */
    private void TaskGetMyLikedProductByUserId(final boolean isLoadMore) {
        // Works like TaskGetMyOrderProduct except for the endpoint. The cache key has the same
        // form, so only the type keeps the two caches apart.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), material_listview, superSwipeRefresh, isLoadMore, Constant.getRootUrl() + "/vcm/consumerPersonInfo/getMyLikedProductByUserId", RequestServerManager.getInstance().getRequestParams("/vcm/consumerPersonInfo/getMyLikedProductByUserId", superSwipeRefresh.getPageSize() + "", superSwipeRefresh.getPage() + ""), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                JSONObject jsonObject = (JSONObject) result.getData();
                List<OrderDetails> rows = JSON.parseObject(jsonObject.toString(),
                        new TypeReference<DataIsRows<OrderDetails>>() {
                        }).getRows();
                if(!isLoadMore) {
                    orderDetails = rows;
                    AbSharedUtil.putString(AppConfig.getInstance(), AppConfig.getUser_2().getUserInfo().getId() + "MyOrderList" + currentSuperType, JSON.toJSONString(orderDetails));
                } else
                    orderDetails.addAll(rows);
                fillArrayInListView(rows, isLoadMore);
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                AppConfig.showToast(AppConfig.getInstance(), "onFail--" + errorMsg);
            }
        });
    }

    /**
     * 用户取消点赞喜欢的商品
     */
    private void TaskDeleteLikedProduct(final String productId) {
        // The product id is appended to the URL path. No list view or swipe view is passed, and
        // isLoadMore is false.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) getActivity(), null, null, false, Constant.getRootUrl() + "/vcm/consumerPersonInfo/deleteLikedProduct/" + productId, RequestServerManager.getInstance().getRequestParams("/vcm/consumerPersonInfo/deleteLikedProduct/"), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                // With no card waiting for deletion, a success reply changes nothing.
                if (card_change != null) {
                    material_listview.remove(card_change);
                    // orderDetails holds every page loaded since the last refresh. That list is
                    // what gets written back to the cache.
                    orderDetails.remove(card_change.getInfo());
                    AbSharedUtil.putString(AppConfig.getInstance(), AppConfig.getUser_2().getUserInfo().getId() + "MyOrderList" + currentSuperType, JSON.toJSONString(orderDetails));
                    card_change = null;
                    // Tells the bus's other subscribers to update; PhotoFromGmallListFragment, for
                    // one, redraws its adapter on NullResult.
                    EventBus.getDefault().post(new NullResult());
                    AppConfig.showToast(AppConfig.getInstance(), "移除成功");
                }
            }

            @Override
            public void onFail(int type, String errorMsg, String json) {
                AppConfig.showToast(AppConfig.getInstance(), "onFail--" + errorMsg);
            }
        });
    }


    /**
     * Gives the bus a subscriber method for MyOrderItemCard events. EventBus 2 refuses to register
     * a class that has no onEvent methods.
     */
    public void onEventMainThread(MyOrderItemCard card) {


    }

    @Override
    public void Refresh(MaterialListView recyclerView) {
        // Posts a NullResult before reloading the first page of the selected list.
        EventBus.getDefault().post(new NullResult());
        if (currentSuperType == MyOrderActivity.INDEX_buy)
            TaskGetMyOrderProduct(false);
        else
            TaskGetMyLikedProductByUserId(false);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        if (currentSuperType == MyOrderActivity.INDEX_buy)
            TaskGetMyOrderProduct(true);
        else
            TaskGetMyLikedProductByUserId(true);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView. Without it, the bus would keep delivering
        // events to a destroyed view, and a new view's register would fail.
        EventBus.getDefault().unregister(this);
    }
}
