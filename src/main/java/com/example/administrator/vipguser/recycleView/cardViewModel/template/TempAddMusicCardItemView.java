/*
 * Shows the two add-music entry points of a template card: tapping the local row starts
 * AddMusicFromLocalActivity, and tapping the upload row starts AddMusicFromNetActivity. Neither
 * launch passes extras, so those activities get no data from the card.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.template;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.AddMusicFromLocalActivity;
import com.example.administrator.vipguser.activity.AddMusicFromNetActivity;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempAddMusicCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class TempAddMusicCardItemView extends CardItemView<TempAddMusicCard> {
    /**
     * Context given to the constructor; both click handlers start their activities from it.
     */
    private Context mContext;
    private LinearLayout linearLayout_upload;
    private LinearLayout linearLayout_local;

    public TempAddMusicCardItemView(Context context) {
        super(context);
        mContext=context;
    }

    public TempAddMusicCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public TempAddMusicCardItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    @Override
    public void build(TempAddMusicCard card) {
        // Both rows are looked up after the base build and rebound each time, since build may run
        // again on a reused view; setOnClickListener replaces any earlier listener rather than
        // adding another.
        super.build(card);
        linearLayout_upload=(LinearLayout)findViewById(R.id.linearLayout_upload);
        linearLayout_local=(LinearLayout)findViewById(R.id.linearLayout_local);

        linearLayout_local.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddMusicFromLocalActivity.class);
                mContext.startActivity(intent);
            }
        });

        linearLayout_upload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(mContext, AddMusicFromNetActivity.class);
                mContext.startActivity(intent);
            }
        });

    }
}
