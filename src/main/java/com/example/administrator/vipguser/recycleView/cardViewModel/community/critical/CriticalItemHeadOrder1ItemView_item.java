/*
 * Draws one square thumbnail slot in the five-across strip. It shows an add icon when the item's
 * image path is empty, and otherwise loads the picture from a web URL or a local file. Clicks on
 * the picture are handed to the item card's listener together with the card itself.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.critical;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.critical.CriticalItemHeadOrder1_item;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class CriticalItemHeadOrder1ItemView_item extends CardItemView<CriticalItemHeadOrder1_item> {
    private Context mContext;
    private ImageView iv_photo;

    public CriticalItemHeadOrder1ItemView_item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    public CriticalItemHeadOrder1ItemView_item(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
    }

    public CriticalItemHeadOrder1ItemView_item(Context context) {
        super(context);
        mContext=context;
    }

    @Override
    public void build(final CriticalItemHeadOrder1_item card) {
        super.build(card);

        // Screen width less 160 scaled units, split five ways with integer division; e.g. a
        // 1080-pixel screen where 160 scales to 160 gives (1080-160)/5 = 184 pixels a side.
        int itemWith=(AppConfig.getInstance().screenWidth-AbViewUtil.scaleValue(mContext,160f))/5;
        iv_photo=(ImageView)findViewById(R.id.iv_photo);
        iv_photo.setLayoutParams(new LinearLayout.LayoutParams(itemWith,itemWith));

        if (TextUtils.isEmpty(card.image.getImagePath())){
            iv_photo.setImageResource(R.drawable.ic_add_black_bold);
            iv_photo.setPadding(AbViewUtil.scaleValue(mContext,40f),AbViewUtil.scaleValue(mContext,40f),AbViewUtil.scaleValue(mContext,40f),AbViewUtil.scaleValue(mContext,40f));
        }else {
            // Padding is reset because a view that last showed the add icon would otherwise keep
            // its 40-unit inset around the picture.
            iv_photo.setPadding(0,0,0,0);
            if (card.image.getImagePath().startsWith("http")){
                AppConfig.displayImageByPicasso(card.image.getImagePath(),iv_photo,itemWith,itemWith);
            }else {
                AppConfig.displayImageByPicasso("file://"+card.image.getImagePath(),iv_photo,itemWith,itemWith);
            }
        }

        iv_photo.setTag(card.image.getImagePath());
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                card.getOnNormalButtonPressedListener().onButtonPressedListener(iv_photo,card);
            }
        });

        setNeedScale(false);
    }



}
