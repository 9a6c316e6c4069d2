/*
 * Binds one entry of a conversation message list: the author's name, the text, the creation time,
 * a cover image and the author's head image, all taken from the card's talk. Only the card marked
 * last shows a history control, and tapping it is forwarded to the card's refresh listener. A tap
 * anywhere else opens the details screen for the talk's entry id.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityDetailsActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.TalkListItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;

/**
 * 对话消息列表
 */

public class TalkListItemCardView extends CardItemView<TalkListItemCard> {
    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_date;
    private ImageView iv_iamge;
    private TextView tv_history;
    private Context mContext;

    public TalkListItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
    }

    public TalkListItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
    }

    public TalkListItemCardView(Context context) {
        super(context);
        this.mContext=context;
    }

    /**
     * Looks up every view and resets both listeners on each call, so a recycled view carries
     * nothing over from its previous card.
     */
    @Override
    public void build(final TalkListItemCard card) {
        super.build(card);

        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_iamge = (ImageView) findViewById(R.id.iv_iamge);
        tv_history = (TextView) findViewById(R.id.tv_history);

        // Visibility is set both ways because a reused view may have been the last card before.
        if(card.isLast()){
            tv_history.setVisibility(VISIBLE);
        }else{
            tv_history.setVisibility(GONE);
        }

        tv_name.setText(card.getTalk().getUserName());
        tv_content.setText(card.getTalk().getContent());
        // The stored time is numeric text, shown as a full date-time string rather than a relative
        // description. Text that is not a number makes Long.valueOf throw NumberFormatException.
        String cdate= DateUtil.getStringByFormat(Long.valueOf(card.getTalk().getCdate()).longValue(), DateUtil.dateFormatYMDHMS);
        tv_date.setText(cdate);

        // The cover and head images both go through the same loader and options, so either may be
        // a web address or a local file path.
        AppConfig.displayImageHttpOrFile(card.getTalk().getCoverImgUrl(),iv_iamge,ImageUtil.OptionsNormal());
        AppConfig.displayImageHttpOrFile(card.getTalk().getHeadImg(),iv_head,ImageUtil.OptionsNormal());

        tv_history.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arguments passed to the refresh listener are null, so it receives no view
                // and no data from this card.
                card.getOnAddFreshUIPressedListener().onButtonPressedListener(null,null);
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the entry id goes into the intent, under ProductCommentActivity's ProductID
                // key. No activity object is passed or posted, unlike the community card's details
                // tap.
                Intent intent = new Intent(mContext, CommunityDetailsActivity.class);
                intent.putExtra(ProductCommentActivity.ProductID, card.getTalk().getEntryId());
                mContext.startActivity(intent);
            }
        });
    }

}
