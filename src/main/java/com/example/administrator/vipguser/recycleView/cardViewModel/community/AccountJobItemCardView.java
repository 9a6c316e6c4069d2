/*
 * Shows one job option as a text row with a type badge, whose background color comes from a
 * resource id held by the card. Tapping the row posts the card itself on the default EventBus and
 * then finishes the hosting context, which must be a GBaseActivity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.recycleView.cardModel.community.AccountJobItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

import de.greenrobot.event.EventBus;

public class AccountJobItemCardView extends CardItemView<AccountJobItemCard> {
    private TextView tv_job_type;
    private TextView tv_job;
    private Context mContext;
    public AccountJobItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    public AccountJobItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public AccountJobItemCardView(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void build(final AccountJobItemCard card) {
        super.build(card);


        tv_job_type=(TextView)findViewById(R.id.tv_job_type);
        tv_job=(TextView)findViewById(R.id.tv_job);

        tv_job.setText(card.getJob_text());
        tv_job_type.setText(card.getJob_type());
        tv_job_type.setBackgroundColor(getResources().getColor(card.getResoure()));

        // The listener is set on the whole item view, so a tap anywhere on the row selects it.
        // Subscribers for AccountJobItemCard receive the same card object, with its text, type and
        // color resource.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(card);
                ((GBaseActivity)mContext).finish();
            }
        });
    }
}
