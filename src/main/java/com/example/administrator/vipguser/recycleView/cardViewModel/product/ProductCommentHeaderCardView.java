/*
 * Builds the header of a product comment screen. It holds a pager of cover pages that turns on its
 * own, the product's price, name and counts, a like button, a row of comment views and a list of
 * random-product cards. build looks up the views, wires the details button and pager taps to open
 * a web page for a product, starts auto-scroll and then fills the lists and labels. Auto-scroll
 * runs on a static Handler that re-posts its message every 7 seconds while the card's auto-scroll
 * flag is true; a touch clears the flag and the pending message, and lifting the finger restarts
 * it. The like button sends a praise request and, on success, updates the card data, count and
 * icon in place.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.product;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.adapter.ViewPageAdapter_Comment;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.product.CoverPage;
import com.example.administrator.vipguser.beans.product.ProductTalk;
import com.example.administrator.vipguser.beans.product.RandProduct;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentHeaderCard;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductCommentItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.showPhoto.sample.HackyViewPager;
import com.example.administrator.vipguser.widget.view.CircleImageView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * taskAddPraise casts mContext to GBaseActivity, so the Context passed to the constructor must be
 * one.
 */
public class ProductCommentHeaderCardView extends CardItemView<ProductCommentHeaderCard> {
    private ViewPageAdapter_Comment pagerAdapter;
    private HackyViewPager view_pager;
    /**
     * The only message code the scroll handler uses. Removing it cancels a pending page turn.
     */
    private static final int SCROLL_WHAT = 0;
    /**
     * Delay between automatic page turns, in milliseconds, so 7 seconds.
     */
    private static final long interval = 7000;
    /**
     * Static, so every instance of this view shares it. It holds the handler of the scroll loop
     * started last, which a touch on the pager stops.
     */
    private static HandlerScroll handlerScroll;
    private LinearLayout ll_talk;
    private Context mContext;
    /**
     * Set on each build that has data. The touch listener, startAutoScroll and the praise callback
     * all read the product data and the auto-scroll flag from it.
     */
    ProductCommentHeaderCard card;
    private TextView tv_product_price;
    private TextView tv_del;
    private ImageView iv_like;
    private MaterialListView material_listview_product;
    private TextView tv_product_name;
    private Button btn_details;
    private TextView tv_live_num;
    private TextView tv_edit_num;
    private TextView tv_message_num;

    public ProductCommentHeaderCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public ProductCommentHeaderCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public ProductCommentHeaderCardView(Context context) {
        super(context);
        this.mContext = context;
    }


    @Override
    public void build(final ProductCommentHeaderCard card) {
        super.build(card);
        // With no product info nothing is bound and auto-scroll is not started.
        if (card.getInfo() != null) {
            this.card = card;
            iv_like = (ImageView) findViewById(R.id.iv_like);
            view_pager = (HackyViewPager) findViewById(R.id.view_pager);
            tv_product_price = (TextView) findViewById(R.id.tv_product_price);
            ll_talk = (LinearLayout) findViewById(R.id.ll_talk);
            tv_del = (TextView) findViewById(R.id.tv_del);
            tv_product_name = (TextView) findViewById(R.id.tv_product_name);
            btn_details = (Button) findViewById(R.id.btn_details);
            tv_live_num = (TextView) findViewById(R.id.tv_live_num);
            tv_edit_num = (TextView) findViewById(R.id.tv_edit_num);
            tv_message_num = (TextView) findViewById(R.id.tv_message_num);

            btn_details.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    // The web page URL is built from the navPage path, an empty second argument
                    // and the header product's id. The same id is also passed as its own extra.
                    String Html5Url = Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", card.getInfo().getProductId());
                    intent.putExtra("WebUrl", Html5Url);
                    intent.putExtra("productId", card
                            .getInfo()
                            .getProductId());
                    intent.putExtra("isNeedShare", "isNeedShare");
                    mContext.startActivity(intent);
                }
            });

            // The pager pages come from the cover page list. That same list is later indexed by
            // pager position.
            pagerAdapter = new ViewPageAdapter_Comment(mContext, card
                    .getInfo()
                    .getCoverPageList());
            view_pager.setAdapter(pagerAdapter);
            view_pager.setCurrentItem(0);
            // One Movement is created per build and shared by every call of the touch listener. It
            // records whether the current gesture moved, so ACTION_UP can tell a tap from a swipe.
            final Movement movement = new Movement();
            view_pager.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            AbLogUtil.e(mContext, "ACTION_DOWN");
                            // Pressing stops auto-scroll at once: the flag goes false and any
                            // pending turn is dropped. Because the handler is static, this stops
                            // whichever loop was started last, even if it belongs to another
                            // instance.
                            card.setAutoScroll(false);
                            if (handlerScroll != null)
                                handlerScroll.removeMessages(SCROLL_WHAT);
                            movement.isMove = false;//按下是的isMove为false
                            break;
                        case MotionEvent.ACTION_MOVE:
                            AbLogUtil.e(mContext, "ACTION_MOVE");
                            card.setAutoScroll(false);
                            if (handlerScroll != null)
                                handlerScroll.removeMessages(SCROLL_WHAT);
                            movement.isMove = true;//滑动的时候isMove为true
                            break;
                        case MotionEvent.ACTION_UP:
                            AbLogUtil.e(mContext, "ACTION_UP");
                            // Lifting the finger restarts auto-scroll first. startAutoScroll only
                            // acts when the pager has more than 2 pages and the flag is false,
                            // which holds here after DOWN or MOVE cleared it.
                            startAutoScroll();
                            //没有滑动的情况，放松的时候，才执行
                            if (!movement.isMove && card
                                    .getInfo()
                                    .getCoverPageList() != null) {
                                // A release with no move in between counts as a tap. It opens the
                                // web page for the cover page shown now, using that page's product
                                // id rather than the header product's.
                                int currentItem = view_pager.getCurrentItem();
                                Intent intent = new Intent(mContext, WebActivity.class);
                                String Html5Url = Constant.HTML5.getHtml5UrlFotParameter("/api/product/navPage?", "", card
                                        .getInfo()
                                        .getCoverPageList()
                                        .get(currentItem)
                                        .getProductId());
                                intent.putExtra("WebUrl", Html5Url);
                                intent.putExtra("productId", card
                                        .getInfo()
                                        .getCoverPageList()
                                        .get(currentItem)
                                        .getProductId());
                                intent.putExtra("isNeedShare", "isNeedShare");
                                mContext.startActivity(intent);
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            AbLogUtil.e(mContext, "ACTION_CANCEL");
                            card.setAutoScroll(false);
                            if (handlerScroll != null)
                                handlerScroll.removeMessages(SCROLL_WHAT);
                            break;
                        case MotionEvent.ACTION_SCROLL:
                            AbLogUtil.e(mContext, "ACTION_SCROLL");
                            card.setAutoScroll(false);
                            if (handlerScroll != null)
                                handlerScroll.removeMessages(SCROLL_WHAT);
                            break;
                    }
                    // Returning false leaves the event to the pager itself, so swiping between
                    // pages still works.
                    return false;
                }
            });
            // Auto-scroll is started after the adapter is set, because startAutoScroll checks the
            // adapter's page count.
            startAutoScroll();

            // The list view must be found before initListView, which clears and fills it.
            // initLisenter needs the label views found above.
            material_listview_product = (MaterialListView) findViewById(R.id.material_listview_product);
            initListView();
            initLisenter();
            initDate();
        }
    }


    /**
     * 初始化listview内容
     */
    private void initListView() {
        // Both containers are cleared first, so building again does not add a second copy of the
        // rows and cards.
        ll_talk.removeAllViews();
        material_listview_product.clear();
        // Adds one item_comment row per ProductTalk, showing its content text and head image. The
        // getVipProducts list must not be null.
        for (int i = 0; i < card
                .getInfo()
                .getVipProducts()
                .size(); i++) {
            final ProductTalk comment = card
                    .getInfo()
                    .getVipProducts()
                    .get(i);
            View addCommentLayout = LayoutInflater
                    .from(mContext)
                    .inflate(R.layout.item_comment, null);
            CircleImageView iv_head = (CircleImageView) addCommentLayout.findViewById(R.id.iv_head);
            TextView tv_content = (TextView) addCommentLayout.findViewById(R.id.tv_content);
            LinearLayout layout = (LinearLayout) addCommentLayout.findViewById(R.id.ll_bottom);
            tv_content.setText(comment.getContent());
            AppConfig.displayImageHttpOrFile(comment.getHeadImg(), iv_head, ImageUtil.OptionsNormal());

            //缩放布局后标记为不再缩放
            AbViewUtil.scaleContentView((ViewGroup) addCommentLayout);
            addCommentLayout.setTag("NotScale");
            ll_talk.addView(addCommentLayout);
        }

        //如果设置了高度
        if (card.getListViewHeight() != 0) {
            //设置materialListView的高度
            material_listview_product
                    .getLayoutParams().height = card.getListViewHeight();
            // A list height of 0 means none was set, and the list keeps its layout height.
            // Otherwise the height becomes the card's value, the width fills the parent, and the
            // list is tagged "NotScale" like the comment rows.
            material_listview_product
                    .getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
            material_listview_product.setTag("NotScale");
        }

        for (int i = 0; i < card
                .getInfo()
                .getRandProductList()
                .size(); i++) {
            // This local variable named card hides the field, so the header data is read through
            // this.card. Each new ProductCommentItemCard gets one RandProduct from the list.
            ProductCommentItemCard card = new ProductCommentItemCard(mContext);
            card.setProduct(this
                    .card
                    .getInfo()
                    .getRandProductList()
                    .get(i));
            material_listview_product.add(card);
        }
    }

    /**
     * The price string is split at dots and only the first two parts are used: "128.50" shows
     * "128" in the price view and ".50" in tv_del. A price with no dot goes whole into the price
     * view, and tv_del keeps its earlier text.
     */
    private void initLisenter() {
        if (card
                .getInfo()
                .getPrice()
                .contains(".")) {
            String[] arr = card
                    .getInfo()
                    .getPrice()
                    .split("\\.");
            tv_product_price.setText(arr[0]);
            tv_del.setText("." + arr[1]);
        } else {
            tv_product_price.setText(card
                    .getInfo()
                    .getPrice());
        }

        // Praise "0" means not yet liked and shows ic_love_black. Any other value shows
        // ic_love_solid.
        if (card
                .getInfo()
                .getPraise()
                .equals("0")) {
            iv_like.setImageResource(R.drawable.ic_love_black);
        } else {
            iv_like.setImageResource(R.drawable.ic_love_solid);
        }

        //添加收藏
        iv_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (card
                        .getInfo()
                        .getPraise()
                        .equals("0")) {
                    // Sends the current user's id, visit type "1", the product id and flag "1".
                    // Once the product is liked, another tap only shows a toast and sends nothing.
                    taskAddPraise(AppConfig.getUser_2().getUserInfo().getId(), "1", card
                            .getInfo()
                            .getProductId(), "1");
                } else {
                    AppConfig.showToast(mContext, "已经收藏过了");
                }
            }
        });

        // Counts get an empty string appended because setText with an int would be read as a
        // string resource id.
        tv_live_num.setText(card
                .getInfo()
                .getPraisedAmount() + "");
        tv_edit_num.setText(card
                .getInfo()
                .getProductRecommendCount() + "");
        tv_message_num.setText(card
                .getInfo()
                .getQuestionCount());

        tv_product_name.setText(card
                .getInfo()
                .getStoreName() + " | " + card
                .getInfo()
                .getProductName());
    }

    private void initDate() {
    }

    /**
     * Starts a loop only when the pager and adapter exist, the adapter has 3 or more pages, and
     * the card's flag is false. Setting the flag here stops a second call from starting a second
     * loop while one runs.
     */
    public void startAutoScroll() {
        if (view_pager != null && view_pager.getAdapter() != null && view_pager
                .getAdapter()
                .getCount() > 2 && !card.isAutoScroll()) {
            card.setAutoScroll(true);
            // A new loop gets a new handler for this pager.
            sendScrollMessage(interval, null, view_pager, card
                    .getInfo()
                    .getCoverPageList(), card);
        }
    }

    // 记录触摸过程中是否发生了滑动
    class Movement {
        /**
         * Written by the touch listener: false on press, true on any move.
         */
        boolean isMove = false;
    }

    /**
     * Moves the pager forward one page and wraps to 0 at the end. A null entry at the next index
     * of the cover list also sends it back to 0. With 4 pages, positions 0, 1 and 2 go to 1, 2 and
     * 3, and 3 goes to 0. The list must have at least as many entries as the adapter has pages.
     */
    private static void scrollOnce(HackyViewPager view_pager, List<CoverPage> huodongList) {
        int currentPosition = view_pager.getCurrentItem();
        int totalCount = view_pager
                .getAdapter()
                .getCount();
        int nextItem;
        if (currentPosition + 1 < totalCount) {
            if (huodongList.get(currentPosition + 1) == null) {
                nextItem = 0;
                view_pager.setCurrentItem(nextItem);
            } else {
                nextItem = currentPosition + 1;
                view_pager.setCurrentItem(nextItem);
            }
        } else {
            view_pager.setCurrentItem(0);
        }
    }

    /**
     * When the card's flag is true, any pending turn on the handler is dropped and one new turn is
     * queued after delayTimeInMills, so at most one is ever waiting. When the flag is false it
     * only cancels.
     */
    private static void sendScrollMessage(long delayTimeInMills, HandlerScroll handlerScroll, HackyViewPager view_pager, List<CoverPage> huodongList, final ProductCommentHeaderCard
            productCommentHeaderCard) {
        // With a null handler passed in, a new one is built for this call from the given pager,
        // list and card, and kept in the static field so a touch can stop it.
        if (handlerScroll == null) {
            handlerScroll = new HandlerScroll(view_pager, huodongList, productCommentHeaderCard);
            ProductCommentHeaderCardView.handlerScroll = handlerScroll;
        }
        if (productCommentHeaderCard.isAutoScroll()) {
            handlerScroll.removeMessages(SCROLL_WHAT);
            handlerScroll.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
        } else {
            handlerScroll.removeMessages(SCROLL_WHAT);
        }
    }

    /**
     * Keeps the pager, cover list and card its loop was started with, and turns the page once for
     * each SCROLL_WHAT message. As a Handler built with no Looper argument, it runs on the thread
     * that created it, here the one that called startAutoScroll.
     */
    private static class HandlerScroll extends Handler {
        private HackyViewPager view_pager_handler;
        private List<CoverPage> huodongList_handler;
        private ProductCommentHeaderCard productCommentHeaderCard;

        public HandlerScroll(HackyViewPager view_pager_temp, List<CoverPage> huodongList_temp, ProductCommentHeaderCard productCardHeaderCard) {
            view_pager_handler = view_pager_temp;
            huodongList_handler = huodongList_temp;
            productCommentHeaderCard = productCardHeaderCard;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    scrollOnce(view_pager_handler, huodongList_handler);
                    // Each turn schedules the next one on this same handler, so pages advance every
                    // interval until the card's auto-scroll flag is false.
                    sendScrollMessage(interval, this, view_pager_handler, huodongList_handler, productCommentHeaderCard);
                    break;
            }
        }
    }

    /**
     * 添加点赞
     * */
    private void taskAddPraise(String visitor, String visitType, String entityId, String
            praisedFlag) {
        RequestParams requestParams = RequestServerManager.getInstance().getRequestParams("/vcm/praise/add", visitor, visitType, entityId, praisedFlag);
        // The full URL is the root URL followed by the same praise path used for the parameters.
        // The response is parsed as BaseResponse.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false, Constant.getRootUrl() + "/vcm/praise/add", requestParams, BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // On success the card data is changed in place. Praise becomes "1", so
                        // later taps only show a toast, and the count goes up by one, for example
                        // 41 to 42. The label and icon are then refreshed without rebuilding the
                        // view.
                        card
                                .getInfo()
                                .setPraise("1");
                        int temp = card
                                .getInfo()
                                .getPraisedAmount();
                        temp += 1;
                        card
                                .getInfo()
                                .setPraisedAmount(temp);
                        tv_live_num.setText(card
                                .getInfo()
                                .getPraisedAmount() + "");
                        iv_like.setImageResource(R.drawable.ic_love_solid);

                        // A NullResult is posted after the update, so subscribers for that type
                        // are told that the like went through.
                        EventBus.getDefault().post(new NullResult());
                        AppConfig.showToast(mContext, "收藏成功");
                    }

                    @Override
                    public void onFail(int code, String msg, String json) {
                        // Every failure shows a toast with the message appended after "onFail--",
                        // even when the message is empty.
                        AppConfig.showToast(mContext, "onFail--" + msg);
                    }
                });

    }
}
