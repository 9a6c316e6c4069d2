/*
 * Holds one entry's values for a card list: two strings and an int, each set and read through
 * plain accessors. It also reports this card type's layout resource from getLayout. Nothing here
 * checks or converts the values.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 岗位
 *
 */

public class AccountJobItemCard extends ExtendedCard {

    private String job_type;
    private String job_text;
    /**
     * Stays 0 until setResoure is called; the class itself gives the number no meaning.
     */
    private int resoure;

    public String getJob_type() {
        return job_type;
    }

    public void setJob_type(String job_type) {
        this.job_type = job_type;
    }

    public String getJob_text() {
        return job_text;
    }

    public void setJob_text(String job_text) {
        this.job_text = job_text;
    }

    public int getResoure() {
        return resoure;
    }

    public void setResoure(int resoure) {
        this.resoure = resoure;
    }

    public AccountJobItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        // Overrides the ExtendedCard hook with this card type's layout resource id, so changing it
        // changes the layout tied to every AccountJobItemCard.
        return R.layout.card_account_job_item;
    }

}
