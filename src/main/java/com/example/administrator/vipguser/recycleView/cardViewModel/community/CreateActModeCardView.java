/*
 * Binds one activity-template entry. It shows the template's name and, for every template except
 * the one named "随笔", a sample link that opens the template's example page in WebActivity.
 * Choosing the template itself is passed back through the card's button listener.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.CreateActModeCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

/**
 * 创建社群活动模板
 */

public class CreateActModeCardView extends CardItemView<CreateActModeCard> {
    private Context mContext;

    public CreateActModeCardView(Context context) {
        super(context);
        this.mContext=context;
    }

    public CreateActModeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
    }

    public CreateActModeCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
    }

    /**
     * The template is read through both the mode field and getMode(). A null name makes equals
     * throw NullPointerException.
     */
    @Override
    public void build(final CreateActModeCard card) {
        super.build(card);
        ImageView iv_ed = (ImageView) findViewById(R.id.iv_ed);
        ImageView iv_mode = (ImageView) findViewById(R.id.iv_mode);
        TextView tv_mode_name = (TextView) findViewById(R.id.tv_mode_name);
        TextView tv_Sample = (TextView) findViewById(R.id.tv_Sample);

        if(card.mode.getName().equals("随笔")){
            // Visibility is set both ways because a reused view may have shown the "随笔" template
            // before.
            tv_Sample.setVisibility(View.GONE);
        }else{
            tv_Sample.setVisibility(View.VISIBLE);
        }
        tv_mode_name.setText(card.getMode().getName());

        tv_Sample.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a toast naming the template, then opens its sample URL under a title made
                // of the name and a sample suffix.
                AppConfig.showToast(mContext,"看"+card.mode.getName()+"H5网页示例");
                Intent intent=new Intent(mContext, WebActivity.class);
                intent.putExtra("Title",card.mode.getName()+" | 示例");
                intent.putExtra("WebUrl",card.mode.getWebUrl());
                mContext.startActivity(intent);
            }
        });

        // The parent of iv_ed is the click area. It carries the template as its tag and is the
        // view passed to the card's listener, with null as the second argument.
        View parentView = (View) iv_ed.getParent();
        parentView.setTag(card.mode);
        parentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                card.getOnNormalButtonPressedListener().onButtonPressedListener(v,null);

            }
        });
    }
}
