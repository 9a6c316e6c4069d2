/*
 * Binds a product recommendation post: the author's name and head image, the post time, its text,
 * the product name, price and cover, the praise, recommend and question counts, and a heart icon.
 * Tapping the heart sends a praise request only when the post is not yet praised. On success, the
 * request updates the card's model and, if this view still shows that card, the count and icon.
 * Tapping anywhere else posts the card on the default EventBus and opens ProductCommentActivity
 * with the product id and praise flag. The card field links build to the praise callback.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductRecommendCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.view.CircleImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

public class ProductRecommendCardView extends CardItemView<ProductRecommendCard> {

    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private ImageView iv_product;
    private TextView tv_product_name;
    private TextView tv_product_price;
    private TextView tv_live_num;
    private TextView tv_edit_num;
    private TextView tv_message_num;
    private ImageView iv_love;
    private Context mContext;
    /**
     * Holds the most recently bound card. The praise callback updates the card that was tapped, and
     * this view only while it still shows that card.
     */
    private ProductRecommendCard card;

    public ProductRecommendCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public ProductRecommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ProductRecommendCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final ProductRecommendCard card) {
        super.build(card);
        this.card = card;
        // Uses the same two-column width as the comment item: the screen width minus a scaled
        // margin of 90, halved.
        final int itemWidth = (AppConfig.getInstance().screenWidth - AbViewUtil.scaleValue(mContext, 90)) / 2;
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_product = (ImageView) findViewById(R.id.iv_product);

        tv_product_name = (TextView) findViewById(R.id.tv_product_name);
        tv_product_price = (TextView) findViewById(R.id.tv_product_price);
        tv_live_num = (TextView) findViewById(R.id.tv_live_num);
        tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
        tv_message_num = (TextView) findViewById(R.id.tv_message_num);
        iv_love = (ImageView) findViewById(R.id.iv_love);

        tv_name.setText(card.getProductRecommend().getUserName());
        tv_content.setText(card.getProductRecommend().getContent());
        tv_product_name.setText(card.getProductRecommend().getProductName());
        tv_product_price.setText(card.getProductRecommend().getPrice());
        // The praised count is a number, which is why it is turned into text here; the praise
        // callback adds one to it.
        tv_live_num.setText(card.getProductRecommend().getPraisedCount() + "");
        tv_edit_num.setText(card.getProductRecommend().getProductRecommendCount());
        tv_message_num.setText(card.getProductRecommend().getQuestionCount());

        // The creation time is parsed as a long, formatted with dateFormatYMDHMS, then turned into
        // descriptive text. Any exception, such as non-numeric text, shows the raw value instead.
        // When the value is empty or null, tv_time is left untouched.
        if(!TextUtils.isEmpty(card.getProductRecommend().getCdate()) ) {
            try{
                String temp = DateUtil.getStringByFormat(Long.valueOf(card.getProductRecommend().getCdate()), DateUtil.dateFormatYMDHMS);
                String tempTime = DateUtil.formatDateStr2Desc(temp, DateUtil.dateFormatYMDHMS);
                tv_time.setText(tempTime);
            }catch (Exception e){
                tv_time.setText(card.getProductRecommend().getCdate());
            }
        }

//        收藏
        iv_love.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A praise value of "0" means not yet praised, and only then is a request sent.
                // Any other value just shows a toast.
                if(card.getProductRecommend().getPraise().equals("0")) {
                    taskAddPraise(AppConfig.getUser_2().getUserInfo().getId(),"1",card.getProductRecommend().getProductId(),"1");
                }else{
                    AppConfig.showToast(mContext,"已经收藏过了");
                }
            }
        });

        // The heart icon is chosen from the same flag as the click handler: outline for "0", solid
        // otherwise.
        if(card.getProductRecommend().getPraise().equals("0") ) {
            iv_love.setImageResource(R.drawable.ic_love);
        }else{
            iv_love.setImageResource(R.drawable.ic_love_solid);
        }

        /******产品*/
        AppConfig.getImageLoader(mContext).displayImage(card.getProductRecommend().getCoverImageUrl(), iv_product, ImageUtil.OptionsNormal(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Integer arithmetic keeps the cover's aspect ratio at the column width. For
                // example, 495 * 300 / 500 = 297 for a 500x300 bitmap.
                view.getLayoutParams().height = itemWidth * bitmap.getHeight() / bitmap.getWidth();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }

        });
        /***** 头像*/
         AppConfig.displayImageHttpOrFile(card.getProductRecommend().getHeadImg(), iv_head, ImageUtil.OptionsNormal());


        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(mContext, ProductCommentActivity.class);
                intent.putExtra(ProductCommentActivity.ProductID,card.getProductRecommend().getProductId());
                intent.putExtra(ProductCommentActivity.Praise,card.getProductRecommend().getPraise());
                // The card is posted before the activity starts. A plain post reaches only the
                // subscribers registered at that moment.
                EventBus.getDefault().post(card);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sends the praise request and updates the card on success. The card is captured into a local
     * at call time, so the callback changes the card that was tapped even if build has since bound
     * another card. mContext is cast to GBaseActivity, so this view needs an activity of that type
     * as its context.
     */
    private void taskAddPraise(String visitor, String visitType, String entityId, String praise) {
        final ProductRecommendCard card = this.card;

        RequestServerManager.getInstance().handleMethod((GBaseActivity)mContext, null, null, false,
                Constant.getRootUrl() + "/vcm/praise/add",
                RequestServerManager.getInstance().getRequestParams("/vcm/praise/add", visitor, visitType, entityId, praise),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {

                        // Updates the screen and the card's model locally without reloading.
                        card.getProductRecommend().setPraise("1");
                        card.getProductRecommend().setPraisedCount(card.getProductRecommend().getPraisedCount() + 1);
                        // A reference comparison. If the view now shows another card, only the
                        // model changes, and a later build of the tapped card shows the new
                        // values.
                        if (ProductRecommendCardView.this.card == card) {
                            tv_live_num.setText(card.getProductRecommend().getPraisedCount() + "");
                            iv_love.setImageResource(R.drawable.ic_love_solid);
                        }
                        AppConfig.showToast(mContext,"收藏成功");
                    }

                    @Override
                    public void onFail(int errType, String errorMsg, String result) {
                        // On failure the model is not changed, so the post stays unpraised and the
                        // heart can be tapped again.
                        AppConfig.showToast(mContext, "onFail--" + errorMsg);
                    }
                });
    }

}
