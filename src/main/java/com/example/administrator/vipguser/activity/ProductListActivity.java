/*
 * Shows a product list titled from the intent's "product_type" extra, filled with five sample
 * product cards whose only data is a fixed image URL. onCreate binds the list to a
 * SuperSwipeRefresh with load-more enabled and registers this activity for both refresh and
 * load-more. Both callbacks have empty bodies, so pulling down or scrolling to the end changes
 * nothing.
 */
package com.example.administrator.vipguser.activity;

import android.os.Bundle;
import android.view.View;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.Product;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductItemCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;

public class ProductListActivity extends GBaseActivity implements SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener, View.OnClickListener
{
    private MaterialListView material_listview;
    private SuperSwipeRefresh superSwipeRefresh;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_product_list);
        initTitle();
        initView();
        fillArrayInListView();
    }
    private void initTitle()
    {
        // A missing extra makes getStringExtra return null, and that null goes straight to
        // setTopTitle.
        setTopTitle(getIntent().getStringExtra("product_type"));
        setLeftImg(View.VISIBLE, R.drawable.selector_back);
    }
    private void initView()
    {
        material_listview = (MaterialListView)findViewById(R.id.material_listview);
        superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        // Load-more is on, but loadMore does nothing, so reaching the end adds no cards.
        superSwipeRefresh.setEnableLoadMore(true);
        superSwipeRefresh.setView(getActivity(), material_listview);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);
    }

	private void fillArrayInListView()
    {
        // Exactly five cards, one per case, added in index order. Each Product gets only an image
        // URL and no other field.
        for (int i = 0; i < 5; i++)
        {
            ProductItemCard card = new ProductItemCard(getActivity());
            Product product = new Product();
            switch (i)
            {
                case 0:
                    product.setImgUrl("http://c.hiphotos.baidu.com/image/h%3D360/sign=ab9e61fdc25c10383b7ec8c48213931c/2cf5e0fe9925bc311eae607f5adf8db1ca137061.jpg");
                    break;
                case 1:
                    product.setImgUrl("http://e.hiphotos.baidu.com/image/h%3D360/sign=dcbec5df229759ee555066cd82fa434e/0dd7912397dda1447970cd60b6b7d0a20df486e3.jpg");
                    break;
                case 2:
                    product.setImgUrl("http://img5.imgtn.bdimg.com/it/u=2562855756,997269017&fm=23&gp=0.jpg");
                    break;
                case 3:
                    product.setImgUrl("http://d.hiphotos.baidu.com/image/pic/item/c9fcc3cec3fdfc0389d07a7ed13f8794a5c2264f.jpg");
                    break;
                case 4:
                    product.setImgUrl("http://h.hiphotos.baidu.com/image/h%3D360/sign=04c0f2a447a98226a7c12d21ba83b97a/54fbb2fb43166d22a04e6545422309f79052d222.jpg");
                    break;
            }

            card.setProduct(product);
            material_listview.add(card);
        }
	}

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        // The switch has no cases, so only the base class handling from super.onClick applies to
        // clicks.
        switch (v.getId()){

        }
    }

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {

	}

	@Override
	public void Refresh(MaterialListView recyclerView) {

	}
}
