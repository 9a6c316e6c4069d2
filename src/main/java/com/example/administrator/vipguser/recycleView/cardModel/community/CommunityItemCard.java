/*
 * Card model pairing a CommunityHuoDong with three boolean flags (delete, details and last) and
 * returning card_community_item from getLayout. All flags start false and change only through
 * their setters. The card itself never acts on them.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

public class CommunityItemCard extends ExtendedCard {
    /**
     * The boolean accessors use an is prefix on both sides, so the pairs are isDelete/setIsDelete
     * and isDetails/setIsDetails rather than the usual getter/setter naming.
     */
    private boolean isDelete;
    private boolean isDetails;
    private CommunityHuoDong communityHuoDong;
    /**
     * False by default, like the other two flags, until setIsLast is called.
     */
    private boolean isLast;

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isDetails() {
        return isDetails;
    }

    public void setIsDetails(boolean isDetails) {
        this.isDetails = isDetails;
    }

    public CommunityHuoDong getCommunityHuoDong() {
        return communityHuoDong;
    }

    public void setCommunityHuoDong(CommunityHuoDong communityHuoDong) {
        this.communityHuoDong = communityHuoDong;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public CommunityItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_community_item;
    }
}
