/*
 * Card model pairing an ArticleWeiYan with an int resoure and returning
 * card_critical_item_header_order2 from getLayout. Both values are stored as given and returned
 * unchanged.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.critical;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleWeiYan;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class CriticalItemHeadOrder2 extends ExtendedCard {
    /**
     * The explicit 0 equals Java's default for an int field, so an unset card reports 0.
     */
    private int resoure = 0;
    /**
     * Null until setArticleWeiYan is called.
     */
    private ArticleWeiYan articleWeiYan;

    public CriticalItemHeadOrder2(Context context) {
        super(context);
    }

    public int getResoure() {
        return resoure;
    }

    public void setResoure(int resoure) {
        this.resoure = resoure;
    }

    public ArticleWeiYan getArticleWeiYan() {
        return articleWeiYan;
    }

    public void setArticleWeiYan(ArticleWeiYan articleWeiYan) {
        this.articleWeiYan = articleWeiYan;
    }

    @Override
    public int getLayout() {
        return R.layout.card_critical_item_header_order2;
    }
}
