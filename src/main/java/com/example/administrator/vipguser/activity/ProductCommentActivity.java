/*
 * Shows a product review screen whose single header card is filled from a server request for the
 * product id passed in the intent. initView reads the ProductID and Praise extras and binds the
 * views. onCreate then adds the header card and sends the request only when the id is non-empty. A
 * pull-to-refresh repeats the same request, and load-more is disabled. A successful response is
 * parsed into a ProductRecommendInfo, given the intent's id and praise, and set on the header
 * card. calculateListViewHeight sums loaded image heights in two alternating columns to size the
 * header card's list.
 */
package com.example.administrator.vipguser.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.product.ProductRecommendInfo;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentHeaderCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class ProductCommentActivity extends GBaseActivity implements
		SuperSwipeRefresh.OnLoadMoreListener,
		SuperSwipeRefresh.OnRefreshReceyerListener, View.OnClickListener {
	private MaterialListView material_listview;
	private SuperSwipeRefresh superSwipeRefresh;
	private ProductCommentHeaderCard card_head;
	/**
	 * Public key under which callers pass the product id extra; initView reads it.
	 */
	public static String ProductID = "ProductID";
	private String productId;
	/**
	 * Key for an optional praise extra. When it is absent, praise stays null and the value parsed
	 * from the server is kept.
	 */
	public static String Praise = "Praise";
	private String praise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewFor720_1280(R.layout.template_superswiperefresh_materiallistview);
		initTitle();
		initView();

		// The header card must be in the list before any request, because onSuccess writes into
		// card_head instead of adding a card.
		fillArrayInListView();

		if (!TextUtils.isEmpty(productId)) {
			TaskGetVipProductListInfo(productId);
		}
	}

	private void initTitle() {
		setTopTitle("商品点评");
		setLeftImg(View.VISIBLE, R.drawable.selector_back);
	}

	private void initView() {
		productId = getIntent().getStringExtra(ProductID);
		praise = getIntent().getStringExtra(Praise);
		material_listview = (MaterialListView) findViewById(R.id.material_listview);
		material_listview.setBackgroundColor(getResources().getColor(
				R.color.white));
		superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
		// Load-more stays off, so only pull-to-refresh triggers Refresh; loadMore has an empty
		// body.
		superSwipeRefresh.setEnableLoadMore(false);
		superSwipeRefresh.setView(getActivity(), material_listview);
		superSwipeRefresh.setOnRefreshReceyerListener(this);
		superSwipeRefresh.setOnLoadMoreListener(this);
	}

	private void fillArrayInListView() {
		card_head = new ProductCommentHeaderCard(getActivity());
		material_listview.add(card_head);
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {

	}

	@Override
	public void Refresh(MaterialListView recyclerView) {
		if (!TextUtils.isEmpty(productId)) {
			TaskGetVipProductListInfo(productId);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		}
	}

	// 根据产品编号获取商品详情信息
	private void TaskGetVipProductListInfo(final String productId) {
		showLoadingDialog();
		RequestParams params = new RequestParams();

		params = RequestServerManager.getInstance().getRequestParams(
				"/vcm/vipProduct/getVipProductListInfo", productId);
		RequestServerManager.getInstance().handleMethod(this, material_listview,
				superSwipeRefresh, false,
				Constant.getRootUrl() + "/vcm/vipProduct/getVipProductListInfo",
				params, BaseResponse.class,
				new ICallBackForRequestServer<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						// The response data is cast to a fastjson JSONObject, then parsed again
						// through its string form into ProductRecommendInfo.
						JSONObject jsonObject = (JSONObject) result.getData();
						ProductRecommendInfo info = JSON.parseObject(
								jsonObject.toString(),
								ProductRecommendInfo.class);
						// productId comes from the intent, and praise too when the intent has one.
						info.setProductId(productId);
						if (praise != null) {
							info.setPraise(praise);
						}
						card_head.setInfo(info);
						material_listview.getAdapter().notifyDataSetChanged();
					}

					@Override
					public void onFail(int type, String errorMsg, String json) {
						// Failures with an empty message give no feedback; others show as a toast
						// prefixed "onFail:".
						if (!TextUtils.isEmpty(errorMsg)) {
							AppConfig.showToast(getActivity(), "onFail:"
									+ errorMsg);
						}
					}
				});
	}

	/**
	 * Maps each random product's index to its loaded bitmap height. Image callbacks fill it, and
	 * it is read once every index has a height.
	 */
	HashMap<Integer, Integer> hashMap = new HashMap<>();
	int listViewHeight = 0;
	int listViewLeftHeight = 0;
	int listViewRightHeight = 0;

	/**
	 * Loads every random product image. Once all heights are in, it adds even indexes to the left
	 * column and odd ones to the right, takes the taller column plus 2100, and passes that to the
	 * header card. For heights 300, 200 and 400, left is 700, right 200, and the result 2800. A
	 * failed or cancelled load records nothing, so the map never reaches the list size and no
	 * height is set. An empty list starts no loads.
	 */
	private void calculateListViewHeight(final ProductRecommendInfo info) {
		// Totals are reset first so that a repeated call does not add onto earlier sums.
		hashMap.clear();
		listViewHeight = 0;
		listViewLeftHeight = 0;
		listViewRightHeight = 0;
		for (int i = 0; i < info.getRandProductList().size(); i++) {
			// Captures the loop index for a callback that may fire later and out of order; keying
			// the map by it keeps each height with its product.
			final int finalI = i;
			AppConfig.getImageLoader(getActivity()).loadImage(
					info.getRandProductList().get(i).getProductAttachUrl(),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view,
								Bitmap bitmap) {
							int height = bitmap.getHeight();
							hashMap.put(finalI, height);
							if (hashMap.size() == info.getRandProductList()
									.size()) {
								for (int i = 0; i < hashMap.size(); i++) {
									if (i % 2 == 0) {
										listViewLeftHeight += hashMap.get(i);
									} else {
										listViewRightHeight += hashMap.get(i);
									}
								}
								listViewHeight = listViewLeftHeight > listViewRightHeight ? listViewLeftHeight
										: listViewRightHeight;
								listViewHeight = listViewHeight + 2100;
								if (listViewHeight != 0) {
									card_head.setListViewHeight(listViewHeight);
									material_listview.getAdapter()
											.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
		}
	}
}
