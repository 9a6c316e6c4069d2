/*
 * Card model that carries one EditImageList and returns card_article_item_header_order1 from
 * getLayout. The list is reachable both through the public field and through the accessors, which
 * share the same reference.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImageList;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 文章或笔记详情展示的时候，用此样式
 */

public class ArticleItemHeadOrder1 extends ExtendedCard {

    /**
     * Public as well as wrapped by accessors, so a direct write bypasses setImageList; null until
     * set.
     */
    public EditImageList imageList;

    public EditImageList getImageList() {
        return imageList;
    }

    public void setImageList(EditImageList imageList) {
        this.imageList = imageList;
    }

    public ArticleItemHeadOrder1(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_article_item_header_order1;
    }
}
