/*
 * Draws one square image slot of the image list. The side length is computed from the screen width
 * so that five slots share one row. An empty image path shows an add icon with padding. Any other
 * path is loaded through Picasso, either as a web URL or as a local file. A tap hands the
 * ImageView and this item card to the card's normal-button listener.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.Article;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardModel.community.Article.ArticleItemHeadOrder1_item;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;

public class ArticleItemHeadOrder1ItemView_item extends CardItemView<ArticleItemHeadOrder1_item> {
    private ImageView iv_photo;
    private Context mContext;


    public ArticleItemHeadOrder1ItemView_item(Context context) {
        super(context);
        this.mContext = context;
    }

    public ArticleItemHeadOrder1ItemView_item(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ArticleItemHeadOrder1ItemView_item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }


    @Override
    public void build(final ArticleItemHeadOrder1_item card) {
        super.build(card);

        // The width left after a scaled 160-unit margin is split into five equal squares. For
        // example, with a 1080 px screen and a scaled margin of 160, each side is (1080 - 160) / 5
        // = 184 px.
        int itemWith=(AppConfig.getInstance().screenWidth-AbViewUtil.scaleValue(mContext,160))/5;
        iv_photo= (ImageView) findViewById(R.id.iv_photo);
        iv_photo.setLayoutParams(new LinearLayout.LayoutParams(itemWith, itemWith));
        // A null or empty path marks the add slot. It shows the add icon inset by 40 scaled units
        // on each side instead of a photo.
        if(TextUtils.isEmpty(card.image.getImagePath())){
            iv_photo.setImageResource(R.drawable.ic_add_black_bold);
            iv_photo.setPadding(AbViewUtil.scaleValue(mContext,40),AbViewUtil.scaleValue(mContext,40),AbViewUtil.scaleValue(mContext,40),AbViewUtil.scaleValue(mContext,40));
        }else{
            // Padding is reset because a recycled view may still carry the add slot's padding.
            iv_photo.setPadding(0,0,0,0);
            if(card.image.getImagePath().startsWith("http")){
                AppConfig.displayImageByPicasso(card.image.getImagePath(), iv_photo, itemWith, itemWith);
            }else{
                AppConfig.displayImageByPicasso("file://"+card.image.getImagePath(), iv_photo, itemWith, itemWith);
            }
        }
        // The tag holds the path, which is empty for the add slot. Code that receives this view in
        // the press callback can read the tag to tell which image was tapped.
        iv_photo.setTag(card.image.getImagePath());
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                card.getOnNormalButtonPressedListener().onButtonPressedListener(iv_photo,card);
            }
        });
        setNeedScale(false);
    }


}
