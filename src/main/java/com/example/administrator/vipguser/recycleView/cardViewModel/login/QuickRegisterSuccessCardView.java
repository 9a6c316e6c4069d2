/*
 * Fills the tip text with the card's name, and the done button finishes the hosting activity.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.cardModel.login.QuickRegisterSuccessCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

/**
 * 快速注册成功: says whose shopkeeper team was joined; "done" closes the screen.
 */
public class QuickRegisterSuccessCardView extends CardItemView<QuickRegisterSuccessCard> {
    /**
     * The done button casts this context to Activity, so the view must be built with an activity
     * context or a tap throws ClassCastException.
     */
    private Context mContext;

    public QuickRegisterSuccessCardView(Context context) {
        super(context);
        mContext = context;
    }

    public QuickRegisterSuccessCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public QuickRegisterSuccessCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    public void build(QuickRegisterSuccessCard card) {
        super.build(card);
        ((TextView) findViewById(R.id.tv_tip)).setText(mContext.getString(R.string.quick_register_success_tip, card.getName()));
        // Finishing the activity is the only thing done does. It sends no request and returns no
        // result.
        findViewById(R.id.rl_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) mContext).finish();
            }
        });
    }
}
