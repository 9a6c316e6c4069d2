/*
 * Card model pairing a CommunityNewTalk with an isLast flag and returning
 * card_community_talklist_item from getLayout; both are plain stored values with no checks.
 */
package com.example.administrator.vipguser.recycleView.cardModel.community;

import android.content.Context;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.CommunityNewTalk;
import com.example.administrator.vipguser.recycleView.cardModel.ExtendedCard;

/**
 * 社区-聊聊 列表item部分
 */

public class TalkListItemCard extends ExtendedCard {

    /**
     * False unless setIsLast(true) is called; the card does not work the value out from any list.
     */
    private boolean isLast;
    /**
     * Package-private, so code in this package may bypass getTalk/setTalk; null until set.
     */
    CommunityNewTalk talk;


    public CommunityNewTalk getTalk() {
        return talk;
    }

    public void setTalk(CommunityNewTalk talk) {
        this.talk = talk;
    }


    public boolean isLast() {
        return isLast;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public TalkListItemCard(Context context) {
        super(context);
    }

    @Override
    public int getLayout() {
        return R.layout.card_community_talklist_item;
    }
}
