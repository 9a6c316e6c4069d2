/*
 * Card model carrying one ArticleBiJiAndWenZhang and returning card_edit_aricle_step2_footer from
 * getLayout. The bean reference is stored and returned as is, so a change made through it is seen
 * by every holder of the same object.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 编辑文章第二步内容区域部分的尾部
 */

public class EditAricleStep2FooterCard extends ExtendedCard {

    /**
     * Null until setArticleBiJiAndWenZhang is called; no default instance is created.
     */
    private ArticleBiJiAndWenZhang articleBiJiAndWenZhang;

    public ArticleBiJiAndWenZhang getArticleBiJiAndWenZhang() {
        return articleBiJiAndWenZhang;
    }

    public void setArticleBiJiAndWenZhang(ArticleBiJiAndWenZhang articleBiJiAndWenZhang) {
        this.articleBiJiAndWenZhang = articleBiJiAndWenZhang;
    }

    public EditAricleStep2FooterCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_aricle_step2_footer;
    }
}
