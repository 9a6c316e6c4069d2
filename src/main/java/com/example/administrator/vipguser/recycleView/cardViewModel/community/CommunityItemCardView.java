/*
 * Binds one community activity card. It fills the author header, address, type-and-title line,
 * relative time, counters and images from the card's activity, and rebuilds one inflated row for
 * each comment beneath it. A tap on the card opens its details screen. Taps on a row, the message
 * area, like, delete, share or the activity part open dialogs or pages, or send requests through
 * RequestServerManager. Each request keeps the card bound when it was sent, updates that card's
 * model on success, and refreshes on-screen counts only if the view still shows that card; results
 * reach other screens through EventBus posts.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.CommunityDetailsActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ProductCommentActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.example.administrator.vipguser.widget.share.ShareBean;
import com.example.administrator.vipguser.widget.share.ShareDialog;
import com.example.administrator.vipguser.widget.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.Map;

//社群活动列表
public class CommunityItemCardView extends CardItemView<CommunityItemCard> {
    /**
     * The constructor's context. The delete, praise, comment and activity-link actions cast it to
     * GBaseActivity, so those taps throw ClassCastException if the view was created with any other
     * context.
     */
    private Context mContext;
    private TextView tv_name;
    private LinearLayout ll_talk;
    private TextView tv_time;
    private TextView tv_adrress;
    private TextView tv_content;
    CommunityItemCard card;
    private ImageView iv_image;
    private TextView tv_talk_num;
    private TextView tv_love_num;
    private LinearLayout ll_share;
    private TextView tv_delete;
    private RelativeLayout rl_talk;
    private LinearLayout ll_line;
    private LinearLayout ll_message;
    private TextView textView_rolename;
    private LinearLayout ll_like;

    private CircleImageView iv_head;
    private LinearLayout ll_activity;

    public CommunityItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;

    }

    public CommunityItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
    }

    public CommunityItemCardView(Context context) {
        super(context);
        this.mContext=context;
    }


    /**
     * Looks up every view and resets every listener on each call, so a recycled view carries
     * nothing over from the card it showed before. The listeners below capture the card parameter,
     * not the field.
     */
    @Override
    public void build(CommunityItemCard card) {
        super.build(card);
        // Kept in a field; the delete, praise and comment requests each keep the card shown when
        // they are sent, and update that card's model after they return.
        this.card=card;
        final CommunityHuoDong huoDong=card.getCommunityHuoDong();
        ll_activity = (LinearLayout) findViewById(R.id.ll_activity);
        ll_line = (LinearLayout) findViewById(R.id.ll_line);
        ll_message = (LinearLayout) findViewById(R.id.ll_message);
        rl_talk = (RelativeLayout) findViewById(R.id.rl_talk);

        iv_head = (CircleImageView)findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        textView_rolename = (TextView) findViewById(R.id.textView_rolename);
        tv_adrress = (TextView) findViewById(R.id.tv_adrress);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        iv_image=(ImageView) findViewById(R.id.iv_image);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        tv_content=(TextView)findViewById(R.id.tv_content);
        tv_time=(TextView)findViewById(R.id.tv_time);
        ll_talk = (LinearLayout) findViewById(R.id.ll_talk);
        tv_talk_num = (TextView) findViewById(R.id.tv_talk_num);
        tv_love_num = (TextView) findViewById(R.id.tv_love_num);
        // Removes the rows of a previous card before one row is added per entry of the question
        // list; without this a reused view would keep stacking old comments. An empty list leaves
        // the area empty.
        ll_talk.removeAllViews();
        for(int i=0;i<huoDong.getQuestionsList().size();i++){
            final CommunityItemTalk talk=card.getCommunityHuoDong().getQuestionsList().get(i);
            View addCommentLayout = LayoutInflater.from(mContext).inflate(R.layout.item_community_talk, null);
            // These locals shadow the tv_name and tv_content fields inside the loop; the fields
            // are set only after it ends.
            TextView tv_name=(TextView)addCommentLayout.findViewById(R.id.tv_name);
            TextView tv_content=(TextView)addCommentLayout.findViewById(R.id.tv_content);
            TextView textview_receiver=(TextView)addCommentLayout.findViewById(R.id.textview_receiver);
            TextView textview_maohao=(TextView)addCommentLayout.findViewById(R.id.textview_maohao);
            LinearLayout  linearlayout_huifu=(LinearLayout) addCommentLayout.findViewById(R.id.linearlayout_huifu);
            // A missing author name shows a fixed placeholder instead of a blank.
            if(TextUtils.isEmpty(talk.getUserName())){
                tv_name.setText("未知：");
            }else{
                tv_name.setText(talk.getUserName());
            }
            // Colours alternate by row index: rows 0, 2 and 4 use red_light for both the author
            // and the reply target, and rows 1 and 3 use blue_light.
            if(i % 2 == 0){
                tv_name.setTextColor(getResources().getColor(R.color.red_light));
                textview_receiver.setTextColor(getResources().getColor(R.color.red_light));
            }else{
                tv_name.setTextColor(getResources().getColor(R.color.blue_light));
                textview_receiver.setTextColor(getResources().getColor(R.color.blue_light));
            }
            // The reply part shows only when the comment names whom it answers. Comments sent from
            // the message area carry no sponsor name, so their rows hide it.
            if(TextUtils.isEmpty(talk.getSponsorName())){
                linearlayout_huifu.setVisibility(View.GONE);
            }else{
                linearlayout_huifu.setVisibility(View.VISIBLE);
                textview_receiver.setText(talk.getSponsorName());
            }
            // Calling toString on the content throws NullPointerException if a comment has no
            // content.
            tv_content.setText(talk.getContent().toString());
            addCommentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row opens a reply dialog unless the row's author name equals the
                    // signed-in user's name, in which case nothing happens. The match is by name,
                    // not by id.
                    if(!AppConfig.getUser_2().getUserInfo().getName().equals(talk.getUserName())) {
                        EditDialog.create(mContext, new EditDialogAction_Time() {
                            @Override
                            public void clickOk(String content) {
                                // The reply is a type "2" comment on this activity whose sponsor
                                // fields point at the tapped row's author. That is why its row
                                // shows the reply part once it is listed.
                                CommunityItemTalk comment=new CommunityItemTalk();
                                comment.setEntryId(huoDong.getId());
                                comment.setType("2");
                                comment.setContent(content);
                                comment.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                                comment.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                                comment.setSponsorName(talk.getUserName());
                                comment.setSponsor(talk.getUserId());
                                taskSendHuodongComment("/vcm/userQuestion/addCommentInH5",comment);
                            }

                            // Cancelling sends nothing.
                            @Override
                            public void clickCancle() {

                            }
                        }, "取消", "发送", "写评论", talk.getUserName()).show();
                    }
                }
            });
            AbViewUtil.scaleContentView((ViewGroup)addCommentLayout);
            addCommentLayout.setTag("NotScale");

            ll_talk.addView(addCommentLayout);
        }

        // From here on, tv_name and tv_content are the card's header fields again, not the row
        // locals.
        tv_name.setText(huoDong.getPersonalName());
        // If the province is empty, a placeholder shows regardless of the city. Otherwise the
        // province shows, followed by a space and the city when one is set.
        if(TextUtils.isEmpty(huoDong.getProvince())){
            tv_adrress.setText("未填写");
        }else{
                if(TextUtils.isEmpty(huoDong.getCity())) {
                    tv_adrress.setText(huoDong.getProvince());
                }else{
                    tv_adrress.setText(huoDong.getProvince()+" "+huoDong.getCity());
                }
            }

        // Joins the type label and the title with " | ". An unknown pattern gives an empty label,
        // which leaves " | title". The share action reuses this text as its body.
        tv_content.setText(getCurrentTypeText(huoDong.getPattern())+" | "+huoDong.getTitle());
        // cdate is a number stored as text. It is first formatted as a date-time string, then
        // turned into a descriptive form by formatDateStr2Desc. Text that is not a number makes
        // Long.valueOf throw NumberFormatException.
        String cdate= DateUtil.getStringByFormat(Long.valueOf(huoDong.getCdate()).longValue(), DateUtil.dateFormatYMDHMS);
        String date = DateUtil.formatDateStr2Desc(cdate, DateUtil.dateFormatYMDHMS);
        tv_time.setText(date);
        // Concatenating with an empty string passes text to setText; an int alone would be read as
        // a resource id.
        tv_talk_num.setText(""+huoDong.getQuestions());
        tv_love_num.setText(""+huoDong.getPraise());
        // Only a null tag falls back to the fixed role label; an empty tag is shown as it is.
        textView_rolename.setText(huoDong.getTag()==null?"买家":huoDong.getTag());

        AppConfig.displayImageHttpOrFile(huoDong.getHeadImgUrl(),iv_head,ImageUtil.OptionsNormal());
        AppConfig.displayImageHttpOrFile(huoDong.getCoverUrl(),iv_image,ImageUtil.OptionsNormal());

        // Details mode hides the comment area, delete, divider and share controls. In list mode
        // the comment area is shown and delete is shown only to the activity's creator.
        if(card.isDetails()){
            rl_talk.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            ll_line.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);
        }else{
            // The creator and the signed-in user are compared by id; a null creator would throw
            // here.
            if(huoDong.getCreator().equals(AppConfig.getUser_2().getUserInfo().getId())){
                tv_delete.setVisibility(View.VISIBLE);
            }else{
                tv_delete.setVisibility(View.GONE);
            }
            rl_talk.setVisibility(View.VISIBLE);
        }

        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first. The first listener only closes the dialog; the
                // second closes it and then sends the delete request for this activity's id.
                SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity) mContext, "确定要删除这条创作内容么", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        taskDelHuoDong((GBaseActivity) mContext,huoDong.getId());
                    }
                }, "取消", "确定删除");
            }
        });

        ll_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a new praise request for the signed-in user with visit type "2"
                // and praise "1", for the card this listener was set up with.
                taskAddPraise(AppConfig.getUser_2().getUserInfo().getId(), "2", card.getCommunityHuoDong().getId(), "1");
            }
        });

        ll_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same dialog with an empty reply target. The comment it sends has no
                // sponsor fields, so its row later hides the reply part.
                EditDialog.create(mContext, new EditDialogAction_Time() {
                    @Override
                    public void clickOk(String content) {
                        CommunityItemTalk comment=new CommunityItemTalk();
                        comment.setEntryId(huoDong.getId());
                        comment.setType("2");
                        comment.setContent(content);
                        comment.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                        comment.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                        taskSendHuodongComment("/vcm/userQuestion/addCommentInH5",comment);
                    }

                    @Override
                    public void clickCancle() {

                    }
                }, "取消", "发送", "写评论", "").show();
            }
        });

        ll_activity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the activity's page for its pattern, passing the signed-in user's
                // counselor user id and this activity's id.
                CommunityListFragment.goToHtml5ByType((GBaseActivity)mContext, AppConfig.getUser_2().getCounselor().getUserId(), huoDong.getPattern(), huoDong.getId(),"");
            }
        });




        ll_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built from the page type for this pattern, the activity id and the
                // counselor's user id. The title joins the author's name to the type label, and
                // the text is whatever tv_content shows at tap time.
                String sharedUrl=Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(huoDong.getPattern()),huoDong.getId(), AppConfig.getUser_2().getCounselor().getUserId());
                ShareBean shareBean=new ShareBean();
                shareBean.setImageUrl(huoDong.getCoverUrl());
                shareBean.setTitle(huoDong.getPersonalName()+"的"+getCurrentTypeText(huoDong.getPattern()));
                shareBean.setTitleUrl(sharedUrl);
                shareBean.setText(tv_content.getText().toString());
                shareHtml(
                        mContext,
                        shareBean
                );
            }
        });
//        点击整体会调到详情
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In details mode tapping the card does nothing. The card is posted on EventBus
                // before startActivity, and the intent carries the id and the post.
                if(!card.isDetails()) {
                    Intent intent=new Intent(mContext, CommunityDetailsActivity.class);
                    intent.putExtra(ProductCommentActivity.ProductID,huoDong.getId());
                    intent.putExtra(CommunityDetailsActivity.CommunityHuoDong,huoDong);
                    EventBus.getDefault().post(card);
                    mContext.startActivity(intent);
                }
            }
        });
    }
    /**
     * Static and holds no view state; it only creates the share dialog for the given bean and
     * shows it.
     */
    public static void shareHtml(final Context activity, ShareBean shareBean){
        final ShareDialog shareDialog=ShareDialog.create(activity,shareBean);
        shareDialog.show();
    }



    /**
     * 删除社群活动
     */
    private void taskDelHuoDong(GBaseActivity gBaseActivity, String activityId) {
        // The card asked for, not whichever card the view shows when the answer comes.
        final CommunityItemCard card = this.card;
        // The activity id is appended to the URL, while the request parameters are built from the
        // bare path alone.
        RequestServerManager.getInstance().handleMethod(gBaseActivity, null, null,
                false, Constant.getRootUrl()+"/vcm/activity/del/"+activityId,
                RequestServerManager.getInstance().getRequestParams("/vcm/activity/del/"),
                BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // The card is flagged deleted and posted on EventBus only after the user
                        // closes the success dialog. This class removes nothing from the screen
                        // itself.
                        SweetDialogManager.getInstance().showDialogBySuccessTitleText((GBaseActivity) mContext, "删除成功", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                SweetDialogManager.getInstance().setSuccessNotCancel(false);
                                card.setIsDelete(true);
                                EventBus.getDefault().post(card);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg, String rawData) {
                        // Failure only shows a toast with the server message, using the
                        // application instance from AppConfig rather than mContext.
                        AppConfig.showToast(AppConfig.getInstance(),"onFail:" + errorMsg);
                    }
                });
    }


    /**
     * 使用添加点赞
     *传入/vcm/praise/add
     * visitType=2
     * praise=1
     */
    private void taskAddPraise(String visitor, String visitType, String entityId, String praise) {
        final CommunityItemCard card = this.card;
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null,
                false, Constant.getRootUrl()+"/vcm/praise/add",
                RequestServerManager.getInstance().getRequestParams("/vcm/praise/add",visitor, visitType, entityId, praise),
                BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Text shows model + 1 before the model is bumped, so both end equal. For
                        // example, 7 becomes 8 on screen and in the model. The text changes only
                        // while the view still shows the liked card.
                        if (CommunityItemCardView.this.card == card) {
                            tv_love_num.setText(""+(card.getCommunityHuoDong().getPraise()+1));
                        }
                        // The model is bumped even when the view has moved on, so the right count
                        // shows when that card is bound again.
                        card.getCommunityHuoDong().setPraise(card.getCommunityHuoDong().getPraise()+1);
                        AppConfig.showToast(mContext, "点赞成功");
                    }

                    @Override
                    public void onFail(int errorType,String errorMsg,String rawData) {
                        // A failed praise leaves both the text and the model unchanged.
                        AppConfig.showToast(mContext,"onFail--"+errorMsg);
                    }
                });
    }
    /**
     * 社群活动-添加点评
     */
    private void taskSendHuodongComment(String path,final CommunityItemTalk comment) {
        // Like the other requests, this needs mContext to be a GBaseActivity.
        final GBaseActivity gBaseActivity=((GBaseActivity)mContext);
        final CommunityItemCard card = this.card;
        // Sends every comment field. The head image is never set by the callers in this class, and
        // the sponsor fields are set only for replies to a row.
        RequestServerManager.getInstance().handleMethod(gBaseActivity, null, null,
                false, Constant.getRootUrl()+path,
                RequestServerManager.getInstance().getRequestParams(path,comment.getEntryId(),comment.getUserName(),comment.getUserId(),comment.getType(),comment.getContent(),comment.getHeadImg(),comment.getSponsor(),comment.getSponsorName()),
                BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        //更新交互次数
                        card.getCommunityHuoDong().setQuestions(card.getCommunityHuoDong().getQuestions() + 1);

                        // The details screen keeps every comment, newest first. The list card
                        // keeps a short preview: at five or more entries the fifth is dropped
                        // before the new one goes first, so five stays five, three becomes four
                        // and a longer list keeps its length.
                        if(card.isDetails()) {
                            card.getCommunityHuoDong().getQuestionsList().add(0,comment);
                        }else {
                            //添加到最前面
                            if (card.getCommunityHuoDong().getQuestionsList().size() >= 5) {
                                card.getCommunityHuoDong().getQuestionsList().remove(4);
                            }
                            card.getCommunityHuoDong().getQuestionsList().add(0, comment);
                        }
                        //更新UI
                        if (CommunityItemCardView.this.card == card) {
                            tv_talk_num.setText(""+card.getCommunityHuoDong().getQuestions());
                        }

                        // A details card posts the new comment itself on EventBus; a list card
                        // posts an empty NullResult instead.
                        if(card.isDetails()) {
                            EventBus.getDefault().post(comment);
                        }else{
                            EventBus.getDefault().post(new NullResult());
                        }

                    }

                    @Override
                    public void onFail(int errorType,String errorMsg,String rawData) {
                        // A failed comment shows the server message in an error dialog and leaves
                        // the count and the list untouched.
                        SweetDialogManager.getInstance().showDialogByErrorTitleText((GBaseActivity) mContext, errorMsg, false, false);
                    }
                });
    }
    /**
     * Scans the pattern map for an entry whose key equals the pattern and returns its label, or an
     * empty string when none matches. A null pattern throws NullPointerException on equals.
     */
    private String getCurrentTypeText(String currentTypeIndex) {
        for (Map.Entry<String, String> item :
                Constant.ArticleType.activitiesPatternMap.entrySet()) {
            if (currentTypeIndex.equals(item.getKey())) {
                return item.getValue();
            }
        }
        return "";
    }

}
