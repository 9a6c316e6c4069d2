/*
 * Card model holding one EditImage and returning card_article_headitem_item from getLayout; the
 * image is stored as given, without copying or checks.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class ArticleItemHeadOrder1_item extends ExtendedCard {

    /**
     * Public and also reachable via getImage/setImage; both paths see the same reference, which is
     * null until assigned.
     */
    public EditImage image;

    public EditImage getImage() {
        return image;
    }

    public void setImage(EditImage image) {
        this.image = image;
    }

    public ArticleItemHeadOrder1_item(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_article_headitem_item;
    }
}
