/*
 * Card model for one PartDuangLuo together with an int position and an editable flag, returning
 * card_edit_aricle_step2_item from getLayout. The caller sets the position and the flag as plain
 * values. The card neither checks the position against any list nor ties the flag to the bean.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community.Article;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.PartDuangLuo;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class EditAricleStep2ItemCard extends ExtendedCard {
    private PartDuangLuo partDuangLuo;
    /**
     * Defaults to 0 until setPosition is called, so an unset card reads as position 0.
     */
    private int position;
    /**
     * Defaults to false, so a card reports itself as not editable unless setCanEdit(true) is
     * called.
     */
    private boolean canEdit;

    public EditAricleStep2ItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_edit_aricle_step2_item;
    }

    public PartDuangLuo getPartDuangLuo() {
        return partDuangLuo;
    }

    public void setPartDuangLuo(PartDuangLuo partDuangLuo) {
        this.partDuangLuo = partDuangLuo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
}
