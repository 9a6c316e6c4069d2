/*
 * Shows a paged list of recommended VIP products, one card per product, inside a swipe container
 * that drives refresh and load-more. At startup a per-user cached copy of the first page is drawn
 * at once and a fresh request follows a second later; without a cache the request goes out
 * immediately. A first-page response replaces the list and overwrites the cache, while a load-more
 * response is appended and not cached. Two EventBus handlers work together: one remembers the card
 * whose like was sent, the other bumps that card's like count when a NullResult arrives.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.DataIsRows;
import com.example.administrator.vipguser.beans.ProductRecommend;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommendCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 商品推荐界面
 */
public class ProductRecommendActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener,View.OnClickListener
{
    /**
     * Holds only the latest batch: the cached list at startup, then the rows of the most recent
     * response, so after a load-more it holds just the appended page.
     */
    private List<ProductRecommend> products;
    private TextView tv_title;
    private MaterialListView material_listview;
    private LinearLayout ll_right;
    private ImageView iv_back;
    /**
     * Card most recently posted on the EventBus, read by the NullResult handler; null until the
     * first card event.
     */
    private ProductRecommendCard card_change;
    private SuperSwipeRefresh superSwipeRefresh;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_product_recommend);
        getTopBar().setVisibility(View.GONE);
        initView();
        // Registration follows initView, so neither handler can run before material_listview is
        // assigned; it is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initView()
    {
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        superSwipeRefresh.setEnableLoadMore(true);
        superSwipeRefresh.setView(getActivity(),material_listview);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);


        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ll_right.setOnClickListener(this);

        // 缓存处理
        String jsonString = AbSharedUtil.getString(AppConfig.getInstance(), AppConfig.getUser_2().getUserInfo().getId() + "VipProductList");
        // The cache key is the user id with "VipProductList" appended, e.g. id 42 gives
        // "42VipProductList", so each account keeps its own copy; a missing (null) or empty entry
        // counts as no cache.
        if (!TextUtils.isEmpty(jsonString))
        {
            products = JSON.parseArray(jsonString, ProductRecommend.class);
            fillArrayInListView(products, false);

            // With a cache the list is already on screen, so the network refresh waits one second
            // on a worker thread and then goes back to the main thread, because the request begins
            // by showing a loading dialog.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(1000);
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                TaskGetVipProductList(false);
                            }
                        });

                    }
                    catch (InterruptedException e)
                    {
                        // If the sleep is interrupted the request is never made and only the
                        // cached list stays on screen.
                        e.printStackTrace();
                    }
                }
            }).start();

        }
        else
        {
            TaskGetVipProductList(false);
        }
    }

    /**
     * With isLoadMore false the view is cleared first, so an empty list leaves it blank; with true
     * the new cards follow the existing ones, in list order.
     */
    private void fillArrayInListView(List<ProductRecommend> product, boolean isLoadMore)
    {
        if (!isLoadMore)
        {
            material_listview.clear();
        }

        for (int i = 0; i < product.size(); i++)
        {
            ProductRecommendCard card = new ProductRecommendCard(getActivity());
            card.setProductRecommend(product.get(i));
            material_listview.add(card);
        }
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.iv_back:
                doClickLeftImg();
                break;
            case R.id.ll_right:
                //商品库界面
                Intent intent = new Intent(getActivity(), ProductStoreActivity.class);
                startActivity(intent);
                break;
        }
    }
    /**
     * 获取VIP商品列表并填充listview
     * @param isLoadMore
     */
    private void TaskGetVipProductList(final boolean isLoadMore)
    {
        showLoadingDialog();
        RequestParams params = new RequestParams();
        // Page size and page number come from the swipe container and are sent as strings, e.g. 10
        // and 2 become "10" and "2"; the same path goes to handleMethod prefixed with the root
        // URL.
        params = RequestServerManager.getInstance().getRequestParams(
                "/vcm/vipProduct/getVipProductList",
                "" + superSwipeRefresh.getPageSize(),
                "" + superSwipeRefresh.getPage());

        RequestServerManager.getInstance().handleMethod(this, material_listview, superSwipeRefresh, isLoadMore, Constant.getRootUrl() + "/vcm/vipProduct/getVipProductList", params, BaseResponse.class, new ICallBackForRequestServer<BaseResponse>()
        {
            @Override
            public void onSuccess(BaseResponse result)
            {
                // The data field is read as a fastjson object, re-parsed through DataIsRows, and
                // only its rows are kept.
                JSONObject jsonObject = (JSONObject) result.getData();
                products = JSON.parseObject(jsonObject.toString(), new TypeReference<DataIsRows<ProductRecommend>>()
                {
                }).getRows();

                // Only a first-page result is cached, so the next launch shows the last first page
                // loaded before refreshing.
                if (!isLoadMore)
                    AbSharedUtil.putString(getActivity(), AppConfig.getUser_2().getUserInfo().getId() + "VipProductList", JSON.toJSONString(products));
                fillArrayInListView(products, isLoadMore);
            }

            @Override
            public void onFail(int type, String errorMsg, String json)
            {
                // Failures with a null or empty message show nothing.
                if (!TextUtils.isEmpty(errorMsg))
                    AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
            }
        });

    }
    /**
     * 商品推荐点赞请求成功
     * @param nullResult
     */
    public void onEventMainThread(NullResult nullResult)
    {
        if (card_change!=null)
        {
            // Adds one to the remembered card's like count, sets its praise flag to "1" and
            // redraws the whole list; each further NullResult adds another one to the same card.
            card_change.getProductRecommend().setPraisedCount(card_change.getProductRecommend().getPraisedCount()+1);
            card_change.getProductRecommend().setPraise("1");
            material_listview.getAdapter().notifyDataSetChanged();
        }
    }
    /**
     * 记录被点赞的卡片
     * @param card
     */
    public void onEventMainThread(ProductRecommendCard card)
    {
        card_change = card;
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition)
    {
        // Load-more and pull-to-refresh share one request; the flag decides append versus replace
        // and whether the cache is written.
        TaskGetVipProductList(true);
    }

    @Override
    public void Refresh(MaterialListView recyclerView)
    {
        TaskGetVipProductList(false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without this the default bus would keep delivering events to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
