/*
 * Card model holding an EditImageList and returning card_critical_item_header_order1 from
 * getLayout. It has the same field and accessors as ArticleItemHeadOrder1 and differs only in the
 * layout it reports.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.critical;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.EditImageList;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class CriticalItemHeadOrder1 extends ExtendedCard {

    /**
     * Public field also wrapped by accessors; both share one reference, which is null until set.
     */
    public EditImageList imageList;

    public EditImageList getImageList() {
        return imageList;
    }

    public void setImageList(EditImageList imageList) {
        this.imageList = imageList;
    }

    public CriticalItemHeadOrder1(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_critical_item_header_order1;
    }
}
