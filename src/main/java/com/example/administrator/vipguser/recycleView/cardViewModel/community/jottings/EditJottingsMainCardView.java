/*
 * Draws one cell of a five-across grid for editing a jotting: either a picture thumbnail or an add
 * button, chosen by the card's add-icon flag. Both share one square size worked out from screen
 * width and the same top margin. Each click goes to the matching listener on the card only if one
 * is set.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.jottings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.EditJottingsMainCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class EditJottingsMainCardView extends CardItemView<EditJottingsMainCard> {
    private Context mContext;
    public EditJottingsMainCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext=context;
    }

    public EditJottingsMainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EditJottingsMainCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final EditJottingsMainCard card) {
        super.build(card);

        final String itemData=card.getItemData();

        ImageView imageview_sendimg=(ImageView)findViewById(R.id.imageview_sendimg);
        LinearLayout ll_addlayout=(LinearLayout)findViewById(R.id.ll_addlayout);
        // Screen width less 80 scaled units, split five ways, then 10 more scaled units off each
        // cell; e.g. 1080 pixels with unit scaling gives (1080-80)/5-10 = 190 pixels a side.
        int imageWidth=(AppConfig.getInstance().screenWidth-AbViewUtil.scaleTextValue(mContext,80))/5-AbViewUtil.scaleTextValue(mContext,10);
        int imageHeight=imageWidth;
        // Sizes are written into the existing layout params, which must be RelativeLayout params
        // since the margin step casts them.
        imageview_sendimg.getLayoutParams().width=imageWidth;
        imageview_sendimg.getLayoutParams().height=imageHeight;
        ((RelativeLayout.LayoutParams)imageview_sendimg.getLayoutParams()).setMargins(0, AbViewUtil.scaleTextValue(getContext(),10),0,0);

        if (!card.isAddIcon()){
            // Each branch sets both views' visibility, so a cell rebuilt for the other kind of
            // card shows only one of them.
            imageview_sendimg.setVisibility(View.VISIBLE);
            ll_addlayout.setVisibility(View.GONE);
            AppConfig.displayImageByPicasso(itemData,imageview_sendimg,imageWidth,imageHeight);

            int currentIndex=card.getCurrentIndex();
            // The index rides on the tag so a handler that receives only the view can read which
            // picture was tapped.
            imageview_sendimg.setTag(currentIndex);
            imageview_sendimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (card.getItemClickEvent()!=null){
                        card.getItemClickEvent().onClick(view);
                    }
                }
            });
        }else {
            imageview_sendimg.setVisibility(View.GONE);
            ll_addlayout.setVisibility(View.VISIBLE);
            ll_addlayout.getLayoutParams().width= imageWidth;
            ll_addlayout.getLayoutParams().height= imageHeight;
            ((RelativeLayout.LayoutParams)ll_addlayout.getLayoutParams()).setMargins(0, AbViewUtil.scaleTextValue(getContext(),10),0,0);
            ll_addlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (card.getAddItemClickListener()!=null){
                        card.getAddItemClickListener().onAddItemClick();
                    }


                }
            });
        }






        setNeedScale(false);
    }



}
