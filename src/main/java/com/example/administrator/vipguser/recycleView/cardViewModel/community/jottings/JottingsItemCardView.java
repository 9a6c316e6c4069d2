/*
 * Builds a friends-circle post row from the card's CommunityHuoDong and wires its actions to the
 * server and to EventBus. Each build refills the header, the image grid (NineGongImageCard rows in
 * a nested list) and the comment rows, then sets click handlers that capture this post. The
 * comment, like and delete requests go through RequestServerManager. On success they change the
 * cached post in place and update the counters held in fields, so a later build shows the same
 * numbers. The dialog and request methods read the card field, which build sets first.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.community.jottings;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.NineGongImageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.util.ImageUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction_Time;
import com.example.administrator.vipguser.widget.view.CircleImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A jottings (friends circle) post: author, text, nine-image grid, likes and comments. A tap on
 * one's own comment offers to delete it, on another's to reply; the creator may delete the post.
 * As CommunityItemCardView does, the card is posted on EventBus before the details open and after
 * a delete, and the details mode hides the like and comment bar and the delete.
 */
public class JottingsItemCardView extends CardItemView<JottingsItemCard> {
    private Context mContext;
    /**
     * Set by build and read by the dialog and request callbacks, which run later; they act on
     * whichever card the view was last bound to.
     */
    private JottingsItemCard card;
    /**
     * Kept as fields so that request callbacks can update the counts after build has returned.
     */
    private TextView tv_talk_num;
    private TextView tv_love_num;

    public JottingsItemCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public JottingsItemCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public JottingsItemCardView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void build(final JottingsItemCard card) {
        super.build(card);
        this.card = card;
        // The handlers below capture this object, so each acts on the post that was bound when it
        // was set.
        final CommunityHuoDong huoDong = card.getItemData();
        CircleImageView iv_head = (CircleImageView) findViewById(R.id.iv_head);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView textView_rolename = (TextView) findViewById(R.id.textView_rolename);
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        TextView tv_delete = (TextView) findViewById(R.id.tv_delete);
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        MaterialListView material_gridview = (MaterialListView) findViewById(R.id.material_gridview);
        RelativeLayout rl_talk = (RelativeLayout) findViewById(R.id.rl_talk);
        LinearLayout ll_like = (LinearLayout) findViewById(R.id.ll_like);
        LinearLayout ll_message = (LinearLayout) findViewById(R.id.ll_message);
        // final so that each comment row's click handler can hand the list to the delete listener.
        final LinearLayout ll_talk = (LinearLayout) findViewById(R.id.ll_talk);
        tv_talk_num = (TextView) findViewById(R.id.tv_talk_num);
        tv_love_num = (TextView) findViewById(R.id.tv_love_num);

        AppConfig.displayImageHttpOrFile(huoDong.getHeadImgUrl(), iv_head, ImageUtil.OptionsNormal());
        tv_name.setText(huoDong.getPersonalName());
        // A post without a tag shows the default role text.
        textView_rolename.setText(huoDong.getTag() == null ? "买家" : huoDong.getTag());
        // getCdate is parsed as a long, formatted with the year-to-seconds pattern, then turned
        // into a relative description. A non-numeric value throws NumberFormatException here.
        String cdate = DateUtil.getStringByFormat(Long.valueOf(huoDong.getCdate()).longValue(), DateUtil.dateFormatYMDHMS);
        tv_time.setText(DateUtil.formatDateStr2Desc(cdate, DateUtil.dateFormatYMDHMS));
        tv_content.setText(huoDong.getTitle());
        // Prefixing "" turns the counts into strings; setText with an int would treat them as
        // resource ids.
        tv_talk_num.setText("" + huoDong.getQuestions());
        tv_love_num.setText("" + huoDong.getPraise());

        // A null image list counts as empty. Only the first nine images get a square, and each
        // square holds the full list plus its own index; with 12 images, squares 0 to 8 each hold
        // all 12.
        List<String> images = huoDong.getImageList() == null ? new ArrayList<String>() : huoDong.getImageList();
        List<Card> squares = new ArrayList<>();
        for (int i = 0; i < images.size() && i < 9; i++) {
            NineGongImageCard square = new NineGongImageCard(mContext);
            square.setImageList(images);
            square.setCurrentIndex(i);
            square.setImageItemListener(card.getImageItemListener());
            squares.add(square);
        }
        material_gridview.setNestedScrollingEnabled(false);
        // The nested list is reused with the row, so clearing it keeps the previous post's squares
        // from staying.
        material_gridview.clear();
        material_gridview.addAll(squares);
        // A post without images hides the grid so that it takes no space.
        material_gridview.setVisibility(squares.isEmpty() ? View.GONE : View.VISIBLE);

        // Removing the old rows matters for the same reason; otherwise a recycled view would keep
        // another post's comments.
        ll_talk.removeAllViews();
        for (int i = 0; i < huoDong.getQuestionsList().size(); i++) {
            final CommunityItemTalk talk = huoDong.getQuestionsList().get(i);
            final View row = LayoutInflater.from(mContext).inflate(R.layout.item_community_talk, null);
            ((TextView) row.findViewById(R.id.tv_name)).setText(talk.getUserName());
            ((TextView) row.findViewById(R.id.tv_content)).setText(talk.getContent());
            // The reply block shows only when the comment names whom it replies to. Rows are
            // inflated fresh on each build, so the block needs no hiding in the other case.
            if (!TextUtils.isEmpty(talk.getSponsorName())) {
                row.findViewById(R.id.linearlayout_huifu).setVisibility(View.VISIBLE);
                ((TextView) row.findViewById(R.id.textview_receiver)).setText(talk.getSponsorName());
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares the signed-in user's id with the comment writer's. Own comments go
                    // to the card's delete listener together with the comment list and the row
                    // view; others open a reply dialog.
                    if (AppConfig.getUser_2().getUserInfo().getId().equals(talk.getUserId())) {
                        card.getDeleteCommentListener().deleteComment(talk, card, ll_talk, row);
                    } else {
                        showCommentDialog(talk);
                    }
                }
            });
            AbViewUtil.scaleContentView((ViewGroup) row);
            row.setTag("NotScale");
            ll_talk.addView(row);
        }

        if (card.isDetails()) {
            rl_talk.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
        } else {
            rl_talk.setVisibility(View.VISIBLE);
            // Outside details, only the post's creator sees the delete button.
            tv_delete.setVisibility(huoDong.getCreator().equals(AppConfig.getUser_2().getUserInfo().getId()) ? View.VISIBLE : View.GONE);
        }

        // Each build sets new handlers on these views, replacing those of the post shown before.
        tv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete runs only from the dialog's second, confirming button; the first
                // button just closes the dialog.
                SweetDialogManager.getInstance().showDialogByWarmTitleText((GBaseActivity) mContext, "确定要删除这条创作内容么", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                }, new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        taskDelHuoDong(huoDong.getId());
                    }
                }, "取消", "确定删除");
            }
        });
        ll_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends a request, and each success adds one to the shown count.
                taskAddPraise(huoDong.getId());
            }
        });
        ll_message.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // null makes this a comment on the post rather than a reply.
                showCommentDialog(null);
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In details mode a tap on the row does nothing.
                if (!card.isDetails()) {
                    Intent intent = new Intent(mContext, CommunityDetailsActivity.class);
                    // The post id goes under ProductCommentActivity's key, and the post itself
                    // under the details page's key.
                    intent.putExtra(ProductCommentActivity.ProductID, huoDong.getId());
                    intent.putExtra(CommunityDetailsActivity.CommunityHuoDong, huoDong);
                    EventBus.getDefault().post(card);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * A comment on the post, or a reply to the given comment's writer.
     */
    private void showCommentDialog(final CommunityItemTalk repliedTo) {
        // The dialog's last argument is the replied-to writer's name, or empty for a plain
        // comment. Cancel does nothing.
        EditDialog.create(mContext, new EditDialogAction_Time() {
            @Override
            public void clickOk(String content) {
                // The new comment carries the post id as entryId and the signed-in user as writer.
                // A reply also names the replied-to writer as sponsor, which makes its reply block
                // show when rows are built.
                CommunityItemTalk comment = new CommunityItemTalk();
                comment.setEntryId(card.getItemData().getId());
                comment.setType("2");
                comment.setContent(content);
                comment.setUserId(AppConfig.getUser_2().getUserInfo().getId());
                comment.setUserName(AppConfig.getUser_2().getUserInfo().getName());
                if (repliedTo != null) {
                    comment.setSponsor(repliedTo.getUserId());
                    comment.setSponsorName(repliedTo.getUserName());
                }
                taskSendComment(comment);
            }

            @Override
            public void clickCancle() {
            }
        }, "取消", "发送", "写评论", repliedTo == null ? "" : repliedTo.getUserName()).show();
    }

    private void taskSendComment(final CommunityItemTalk comment) {
        String path = "/vcm/userQuestion/addCommentInH5";
        // Parameters follow the path in a fixed order: entry id, user name, user id, type,
        // content, head image, sponsor and sponsor name.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false, Constant.getRootUrl() + path,
                RequestServerManager.getInstance().getRequestParams(path, comment.getEntryId(), comment.getUserName(), comment.getUserId(),
                        comment.getType(), comment.getContent(), comment.getHeadImg(), comment.getSponsor(), comment.getSponsorName()),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // On success the cached post changes before the views do: the count rises
                        // by one, and the comment is inserted first.
                        card.getItemData().setQuestions(card.getItemData().getQuestions() + 1);
                        // Outside details, when five or more comments are cached, the one at index
                        // 4 is dropped before the new one goes to index 0. For example, five
                        // comments become the new one plus the first four.
                        if (!card.isDetails() && card.getItemData().getQuestionsList().size() >= 5) {
                            card.getItemData().getQuestionsList().remove(4);
                        }
                        card.getItemData().getQuestionsList().add(0, comment);
                        // Only the count text changes here; the comment rows change on the next
                        // build.
                        tv_talk_num.setText("" + card.getItemData().getQuestions());
                        // Details mode posts the new comment on EventBus, while list mode posts a
                        // NullResult, which carries none.
                        if (card.isDetails()) {
                            EventBus.getDefault().post(comment);
                        } else {
                            EventBus.getDefault().post(new NullResult());
                        }
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg, String rawData) {
                        // A failed send shows the server's message in an error dialog and leaves
                        // the cached post unchanged.
                        SweetDialogManager.getInstance().showDialogByErrorTitleText((GBaseActivity) mContext, errorMsg, false, false);
                    }
                });
    }

    private void taskAddPraise(String entityId) {
        // The like is sent with the user's id, the post id and two fixed values. The count rises
        // only after the server answers.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false, Constant.getRootUrl() + "/vcm/praise/add",
                RequestServerManager.getInstance().getRequestParams("/vcm/praise/add", AppConfig.getUser_2().getUserInfo().getId(), "2", entityId, "1"),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        card.getItemData().setPraise(card.getItemData().getPraise() + 1);
                        tv_love_num.setText("" + card.getItemData().getPraise());
                        AppConfig.showToast(mContext, "点赞成功");
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg, String rawData) {
                        AppConfig.showToast(mContext, "onFail--" + errorMsg);
                    }
                });
    }

    private void taskDelHuoDong(String activityId) {
        // The post id is appended to the URL, while the params are built from the path alone.
        RequestServerManager.getInstance().handleMethod((GBaseActivity) mContext, null, null, false,
                Constant.getRootUrl() + "/vcm/activity/del/" + activityId,
                RequestServerManager.getInstance().getRequestParams("/vcm/activity/del/"),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Removal waits for the success dialog's button. Only then is the card
                        // marked deleted, posted, and handed to the remove listener if one is set.
                        SweetDialogManager.getInstance().showDialogBySuccessTitleText((GBaseActivity) mContext, "删除成功", "", false, false, new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                                card.setIsDelete(true);
                                EventBus.getDefault().post(card);
                                if (card.getRemoveCardListener() != null) {
                                    card.getRemoveCardListener().removeCard(card);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorType, String errorMsg, String rawData) {
                        // A failed delete only shows a toast, with AppConfig's instance as the
                        // context, and the post stays in place.
                        AppConfig.showToast(AppConfig.getInstance(), "onFail:" + errorMsg);
                    }
                });
    }
}
