/*
 * Shows one community post (huoDong) as a single card with comment, like and share actions, and
 * keeps its counters in step with other screens. The post comes either serialized in the intent
 * under CommunityHuoDong or, when only a product id is passed, from getDetailForApp.
 * fillArrayInListView builds a JottingsItemCard for pattern "18" and a CommunityItemCard for any
 * other pattern. Successful comment, like and delete requests change the card's data in place,
 * refresh the counters and post that data on EventBus. The click actions do nothing until huoDong
 * is set, and a MusicPath event closes the screen.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.MusicPath;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.beans.community.CommunityItemTalk;
import com.example.administrator.vipguser.fragment.CommunityListFragment;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.example.administrator.vipguser.widget.share.ShareBean;
import com.example.administrator.vipguser.widget.share.ShareDialog;
import com.kale.activityoptions.ActivityCompatICS;
import com.kale.activityoptions.ActivityOptionsCompatICS;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class CommunityDetailsActivity extends GBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the serialized post. Its name matches the CommunityHuoDong type: in
     * initTitle the cast uses the type and the lookup argument uses this key.
     */
    public static String CommunityHuoDong = "CommunityHuoDong";
    private MaterialListView material_listView;
    /**
     * Null until the intent supplies the post or the detail request succeeds.
     */
    private CommunityHuoDong huoDong;
    private String productId;
    /**
     * Only one of card_huodong and mainCard is built, chosen by whether the pattern is "18". Every
     * later use checks the pattern the same way before touching either card.
     */
    private CommunityItemCard card_huodong;
    private JottingsItemCard mainCard; //朋友圈数据

    private TextView tv_talk_num;


    private LinearLayout ll_like;
    private TextView tv_love_num;
    private LinearLayout ll_share;
    private LinearLayout ll_talk;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewFor720_1280(R.layout.activity_community_details);

        initTitle();
        initView();
        EventBus.getDefault().register(this);
        // Both sources can run. If the intent carries a post and a product id, the list is first
        // filled from the intent and then rebuilt when the details arrive.
        if (!TextUtils.isEmpty(productId))
            taskActivityDetailed(productId);

    }

    private void initTitle() {

        huoDong = (CommunityHuoDong) getIntent().getSerializableExtra(CommunityHuoDong);
        // Product id read under ProductCommentActivity's extra key. When it is empty, no detail
        // request is made.
        productId = getIntent().getStringExtra(ProductCommentActivity.ProductID);
        setTopTitle("评论");
        setLeftImg(View.VISIBLE, R.drawable.selector_back);

    }

    private void initView() {
        material_listView = (MaterialListView) findViewById(R.id.material_listView);
        tv_talk_num = (TextView) findViewById(R.id.tv_talk_num);
        ll_like = (LinearLayout) findViewById(R.id.ll_like);
        tv_love_num = (TextView) findViewById(R.id.tv_love_num);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_talk = (LinearLayout) findViewById(R.id.ll_talk);

        ll_talk.setOnClickListener(this);
        ll_like.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        // Renders only a post that came with the intent. A fetched post is rendered from
        // taskActivityDetailed.
        if (huoDong != null)
            fillArrayInListView(huoDong);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_talk:
                // Opened from a comment message, the post is not known until the details arrive.
                if (huoDong == null)
                    break;
                // Opens a text-entry dialog. Sending builds a new comment from the entered text
                // and the logged-in user, then posts it with taskSendHuodongComment.
                EditDialog.create(getActivity(), new EditDialogAction_Time() {
                    @Override
                    public void clickOk(String comment) {


                        //创建评论
                        final CommunityItemTalk talk = new CommunityItemTalk();
                        //活动id
                        if (huoDong.getPattern().equals("18")) {
                            talk.setEntryId(mainCard.getItemData().getId());
                        } else {
                            talk.setEntryId(card_huodong.getCommunityHuoDong().getId());
                        }
                        //评价类型
                        talk.setType("2");
                        //评论内容
                        talk.setContent(comment);
                        //评论人id
                        talk.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                        //评论人姓名
                        talk.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                        taskSendHuodongComment("/vcm/userQuestion/addCommentInH5", talk);

                    }

                    @Override
                    public void clickCancle() {

                    }
                }, "取消", "发送", "写评论", "").show();
                break;
            case R.id.ll_like:
                if (huoDong == null)
                    break;
                // Arguments in taskAddPraise order: visitor (the current user id), visitType "2",
                // the post id as entityId, and type "1".
                taskAddPraise(AppConfig.getUser_2().getUserInfo().getId(), "2", huoDong.getId(), "1");
                break;
            case R.id.ll_share:
                if (huoDong != null) {
                    // The share link is built from the post's pattern, mapped through
                    // CommunityListFragment.goToHtml5Type, plus the post id and the current user
                    // id.
                    String url = Constant.HTML5.getHtml5UrlFotParameter(CommunityListFragment.goToHtml5Type(huoDong.getPattern()), huoDong.getId(), AppConfig.getUser_2().getUserInfo().getId());
                    ShareBean instance = new ShareBean();
                    instance.setImageUrl(huoDong.getCoverUrl());
                    instance.setTitle(huoDong.getTitle());
                    instance.setTitleUrl(url);
                    // The share text is set only when the post has a summary.
                    if (!TextUtils.isEmpty(huoDong.getSummary())) {
                        instance.setText(huoDong.getSummary());

                    }
                    ShareDialog dialog = ShareDialog.create(getActivity(), instance);
                    dialog.show();
                } else {
                    AppConfig.showToast(getActivity(), "活动为空");

                }

                break;

        }
    }

    /**
     * Rebuilds the list with one card for the given post and fills the counters. It may run twice,
     * once from the intent and once from the fetch.
     */
    private void fillArrayInListView(CommunityHuoDong communityHuoDong) {
        //清空列表
        material_listView.clear();
        //判断 显示朋友圈列表,or普通的活动列表
        if (communityHuoDong.getPattern().equals("18")) {
            // Share is hidden for pattern "18" posts. An invisible view receives no clicks, so the
            // share branch in onClick is unreachable for these posts.
            ll_share.setVisibility(View.INVISIBLE);
            mainCard = new JottingsItemCard(getActivity());
            mainCard.setIsDetails(true);
            mainCard.setItemData(communityHuoDong);
            mainCard.setImageItemListener(new NineGongImageCard.IimageItemListener() {
                @Override
                public void onImageItemClick(NineGongImageCard nineGongImageCard, View view) {
                    // Opens the photo viewer at the tapped image. The card's image list is copied
                    // into an ArrayList because putStringArrayListExtra requires that type.
                    Intent intent = new Intent(getActivity(), ShowPhotoActivity_Circle.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.addAll(nineGongImageCard.getImageList());

                    intent.putExtra("position", nineGongImageCard.getCurrentIndex());
                    intent.putExtra("fromFriendsCircle", true);
                    intent.putExtra("position", nineGongImageCard.getCurrentIndex());
                    intent.putStringArrayListExtra("imagePathList", list);
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);

                    // The scale-up animation starts from the tapped view's own bounds (0, 0 to its
                    // measured size), so the viewer appears to grow out of the thumbnail.
                    ActivityOptionsCompatICS optionsCompatICS = ActivityOptionsCompatICS.makeScaleUpAnimation(view, 0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());


                    ActivityCompatICS.startActivity(getActivity(), intent, optionsCompatICS.toBundle());
                }
            });
            mainCard.setDeleteCommentListener(new JottingsItemCard.IDeleteComment() {
                @Override
                public void deleteComment(CommunityItemTalk talk, final JottingsItemCard card, final LinearLayout totalLayout, final View commentView) {

                    // Deleting a comment asks for confirmation first. The request is sent only
                    // from the dialog's first item.
                    showDeleteDialog(card, totalLayout, talk, commentView);


                }
            });
            mainCard.setRemoveCardListener(new JottingsItemCard.IRemoveCardListener() {
                @Override
                public void removeCard(JottingsItemCard card) {

                }
            });
            material_listView.add(mainCard);

        } else {
            card_huodong = new CommunityItemCard(getActivity());
            card_huodong.setCommunityHuoDong(communityHuoDong);
            card_huodong.setIsDetails(true);
            material_listView.add(card_huodong);
        }


        // The counters are read from huoDong, which is the post that every caller passes in.
        tv_talk_num.setText("" + huoDong.getQuestions());
        tv_love_num.setText("" + huoDong.getPraise());
    }


    /**
     * 发送评论的请求
     *
     * @param url   根据不同类型去访问不同的接口
     * @param talk 评论
     */
    private void taskSendHuodongComment(String url, final CommunityItemTalk talk) {
        // Sends the comment fields in this order: entryId, userName, userId, type, content,
        // headImg.
        RequestServerManager.getInstance().handleMethod(getActivity(), null, null,
                false, Constant.getRootUrl() + url,
                RequestServerManager.getInstance().getRequestParams(
                        url,
                        talk.getEntryId(),
                        talk.getUserName(),
                        talk.getUserId(),
                        talk.getType(),
                        talk.getContent(),
                        talk.getHeadImg()
                ), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        //新评论加到列表的顶端
                        if (huoDong.getPattern().equals("18")) {
                            mainCard.getItemData().getQuestionsList().add(0, talk);
                            mainCard.getItemData().setQuestions(mainCard.getItemData().getQuestions() + 1);
                            tv_talk_num.setText("" + mainCard.getItemData().getQuestions());
                            EventBus.getDefault().post(mainCard.getItemData());
                        } else {
                            card_huodong.getCommunityHuoDong().getQuestionsList().add(0, talk);
                            card_huodong.getCommunityHuoDong().setQuestions(card_huodong.getCommunityHuoDong().getQuestions() + 1);
                            tv_talk_num.setText("" + card_huodong.getCommunityHuoDong().getQuestions());
                            EventBus.getDefault().post(card_huodong.getCommunityHuoDong());
                        }
                        // Redraws the list so the card shows the new comment.
                        material_listView.getAdapter().notifyDataSetChanged();

                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String errorUrl) {
                        SweetDialogManager.getInstance().showDialogByErrorTitleText(getActivity(),
                                errorMessage, false, false);

                    }
                });
    }


    /**
     * On success, removes the comment from the card's data using object equality, lowers the count
     * by one (5 becomes 4) and removes only that comment's view from its parent layout instead of
     * rebuilding the list.
     */
    private void taskDeleteComment(final String url, final JottingsItemCard card, final LinearLayout totalLayout, final CommunityItemTalk holder, final View commentView) {
        RequestServerManager.getInstance().handleMethod(getActivity(), null, null, false,
                Constant.getRootUrl() + url,
                RequestServerManager.getInstance().getRequestParams(
                        url, holder.getId()), BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        card.getItemData().getQuestionsList().remove(holder);
                        card.getItemData().setQuestions(card.getItemData().getQuestions() - 1);
                        tv_talk_num.setText("" + card.getItemData().getQuestions());
                        EventBus.getDefault().post(card.getItemData());
                        //删除这个视图
                        totalLayout.removeView(commentView);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String errorUrl) {
                        if (!TextUtils.isEmpty(errorMessage))
                            AppConfig.showToast(getActivity(), "onFail:" + errorMessage);
                    }
                });
    }

    private void taskAddPraise(String visitor, String visitType, String entityId, String type) {
        RequestServerManager.getInstance().handleMethod(this, null, null,
                false, Constant.getRootUrl() + "/vcm/praise/add",
                RequestServerManager.getInstance().getRequestParams("/vcm/praise/add",
                        visitor, visitType, entityId, type), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // The shown count is huoDong's praise plus one, computed before the card's
                        // own value is raised.
                        tv_love_num.setText("" + (huoDong.getPraise() + 1));
                        if (huoDong.getPattern().equals("18")) {
                            mainCard.getItemData().setPraise(mainCard.getItemData().getPraise() + 1);
                            EventBus.getDefault().post(mainCard.getItemData());
                        }else {
                            card_huodong.getCommunityHuoDong().setPraise(card_huodong.getCommunityHuoDong().getPraise() + 1);
                            EventBus.getDefault().post(card_huodong.getCommunityHuoDong());
                        }
                        AppConfig.showToast(getActivity(), "点赞成功");

                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String errorUrl) {
                        AppConfig.showToast(getActivity(), "onFail--" + errorMessage);
                    }
                });
    }

    /**
     * Loads the full post for productId, replaces huoDong with it and rebuilds the list through
     * fillArrayInListView.
     */
    private void taskActivityDetailed(String productId) {
        RequestServerManager.getInstance().handleMethod(this, null, null,
                false, Constant.getRootUrl() + "/vcm/activity/getDetailForApp",
                RequestServerManager.getInstance().getRequestParams("/vcm/activity/getDetailForApp", productId), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        JSONObject data = (JSONObject) baseResponse.getData();
                        // Re-serializes the data object to a JSON string and parses it into
                        // CommunityHuoDong. From then on, every action uses the fetched post.
                        huoDong = JSONObject.parseObject(data.toJSONString(), CommunityHuoDong.class);
                        if (huoDong != null) {
                            fillArrayInListView(huoDong);

                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage, String errorUrl) {
                        if (!TextUtils.isEmpty(errorMessage))
                            AppConfig.showToast(getActivity(), "onFail:" + errorMessage);
                    }
                });
    }

    /**
     * 显示删除的弹框
     */
    private void showDeleteDialog(final JottingsItemCard card, final LinearLayout totalLayout, final CommunityItemTalk holder, final View commentView) {

        // The dialog has a single entry, so only clickItem1 does anything.
        EditDialog.create(getActivity(), new String[]{"删除"}, new EditDialogAction() {
            @Override
            public void clickItem4() {

            }

            @Override
            public void clickItem3() {

            }

            @Override
            public void clickItem2() {

            }

            @Override
            public void clickItem1() {
                //删除评论
                taskDeleteComment("/vcm/friendCircleComment/deleteComment", card, totalLayout, holder, commentView);

            }
        }).show();
    }


    /**
     * Any MusicPath event closes this screen.
     */
    public void onEventMainThread(MusicPath music) {
        getActivity().finish();

    }

    /**
     * 有新的评论时,更新数据
     */
    public void onEventMainThread(CommunityItemTalk talk) {
        //  返回给列表新的数据
        if (huoDong.getPattern().equals("18")) {

            EventBus.getDefault().post(mainCard.getItemData());


        } else {
            EventBus.getDefault().post(card_huodong.getCommunityHuoDong());
        }

        tv_talk_num.setText("" + huoDong.getQuestions());
        material_listView.getAdapter().notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy, ending the registration made in onCreate.
        EventBus.getDefault().unregister(this);

    }
}
