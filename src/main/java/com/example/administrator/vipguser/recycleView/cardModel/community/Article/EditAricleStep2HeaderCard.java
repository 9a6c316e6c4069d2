/*
 * Card model holding an ArticleBiJiAndWenZhang reference and returning
 * card_edit_aricle_step2_header from getLayout; the field is stored and handed back without
 * copying.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class EditAricleStep2HeaderCard extends ExtendedCard {
    /**
     * Package-private rather than private, so classes in this package can read or replace it
     * without going through the accessors.
     */
    ArticleBiJiAndWenZhang articleBiJiAndWenZhang;

    public EditAricleStep2HeaderCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_aricle_step2_header;
    }

    public ArticleBiJiAndWenZhang getArticleBiJiAndWenZhang() {
        return articleBiJiAndWenZhang;
    }

    public void setArticleBiJiAndWenZhang(ArticleBiJiAndWenZhang articleBiJiAndWenZhang) {
        this.articleBiJiAndWenZhang = articleBiJiAndWenZhang;
    }
}
