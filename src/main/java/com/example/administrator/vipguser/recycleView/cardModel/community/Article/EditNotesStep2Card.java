/*
 * Card model holding one ArticleBiJiAndWenZhang under the name articleBiJi and returning
 * card_edit_notes_step2 from getLayout; the accessors store and return the reference unchanged.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.ArticleBiJiAndWenZhang;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class EditNotesStep2Card extends ExtendedCard {
    /**
     * Null until setArticleBiJi runs.
     */
    private ArticleBiJiAndWenZhang articleBiJi;

    public EditNotesStep2Card(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_notes_step2;
    }

    public ArticleBiJiAndWenZhang getArticleBiJi() {
        return articleBiJi;
    }

    public void setArticleBiJi(ArticleBiJiAndWenZhang articleBiJi) {
        this.articleBiJi = articleBiJi;
    }
}
