/*
 * Card model holding one EditImage and returning card_critical_headitem_item from getLayout; apart
 * from that layout it matches ArticleItemHeadOrder1_item.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.critical;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImage;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class CriticalItemHeadOrder1_item extends ExtendedCard {

    /**
     * Public and also behind getImage/setImage; null until assigned.
     */
    public EditImage image;

    public EditImage getImage() {
        return image;
    }

    public void setImage(EditImage image) {
        this.image = image;
    }

    public CriticalItemHeadOrder1_item(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_critical_headitem_item;
    }
}
