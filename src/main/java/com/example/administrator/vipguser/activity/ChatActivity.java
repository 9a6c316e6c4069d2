/*
 * Runs one group chat screen on top of the chat SDK: it logs in, loads the group's stored
 * conversation on a worker thread and shows each message as a card in a MaterialListView. After a
 * successful login, taskLoadHuangXinConversations posts what 0 to loadListViewHandler. On the UI
 * thread that handler refreshes the shared conversation and messagesArray through updateMessage
 * and then either fills the list or seeds a greeting. Text, picture, video and voice sends all use
 * the same order: create the message, add it to the conversation, sendMessage, updateMessage,
 * fillArrayInList, scroll to the bottom. Pull-down refresh inserts older pages at the top. Image
 * and video cards cache scaled thumbnails and small corner crops ("mask" files) in the download
 * directory.
 */
package com.example.administrator.vipguser.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.util.AbImageUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbMd5;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbViewUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.app.AppManager;
import com.example.administrator.vipguser.app.HXcontroller.DemoHXSDKHelper;
import com.example.administrator.vipguser.app.HXcontroller.HXSDKHelper;
import com.example.administrator.vipguser.beans.chat.ChooseVideoCallBack;
import com.example.administrator.vipguser.beans.chat.ConversationUserInfo;
import com.example.administrator.vipguser.beans.chat.RefreshChat;
import com.example.administrator.vipguser.beans.chat.SetTouchForChatGroupNotice;
import com.example.administrator.vipguser.beans.chat.UpdateNotifyMessage;
import com.example.administrator.vipguser.beans.register.RegisterCounselor;
import com.example.administrator.vipguser.effect.ImageUtils;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.global.GBaseToastUtil;
import com.example.administrator.vipguser.listener.VoicePlayClickListener;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftActCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftImageCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftLinkCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftMusicCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftProductCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftRegisterCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftTextCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVideoCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatLeftVoiceCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightImageCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightTextCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVideoCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatRightVoiceCard;
import com.example.administrator.vipguser.recycleView.cardModel.chat.ChatSystemMessageCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.template.TempChoiceMoreImageItemView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.util.CameraUtil;
import com.example.administrator.vipguser.util.CommonUtils;
import com.example.administrator.vipguser.util.DateUtil;
import com.example.administrator.vipguser.util.ImageDealTheard;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialog;
import com.example.administrator.vipguser.widget.dialog.editdialog.EditDialogAction;
import com.example.administrator.vipguser.widget.view.PasteEditText;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays four listener roles at once: the chat SDK calls onEvent, SuperSwipeRefresh calls Refresh
 * and loadMore, and the send, more and input-mode buttons report to onClick.
 */
public class ChatActivity extends GBaseActivity implements EMEventListener, SuperSwipeRefresh.OnLoadMoreListener, SuperSwipeRefresh.OnRefreshReceyerListener, View.OnClickListener {
    /**
     * The group conversation for toChatUsername. It is null until the first updateMessage call and
     * is replaced by each later call. Every send method dereferences it, so sending before the
     * first load has no conversation to add to.
     */
    private EMConversation conversation;
    /**
     * Array copy of the conversation's in-memory messages, rebuilt by updateMessage.
     * fillArrayInList reads it after every send or incoming message. Refresh uses element 0's
     * message id as the point before which the next older page is loaded.
     */
    private EMMessage[] messagesArray = null;
    /**
     * Window in milliseconds for the double back press in onBackPressed: a second press within
     * 2000 ms of the first closes every activity.
     */
    private static final long TIME = 2000;

    /**
     * Bound to the main looper so the worker thread in taskLoadHuangXinConversations can hand the
     * list rebuild to the UI thread.
     */
    private Handler loadListViewHandler;
    private int chatType;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private RelativeLayout relativeLayout_edittext_layout;
    private InputMethodManager manager;
    private PasteEditText PasteEditTextt_sendmessage;
    private VoiceRecorder voiceRecorder;
    private Button btn_set_mode_keyboard;
    private RelativeLayout recording_container;
    private TextView recording_hint;
    private LinearLayout btn_press_to_speak;
    private Button btn_more;
    private Button btn_set_mode_voice;
    private ImageView iv_del;
    private Button btn_send;
    private LinearLayout rl_bottom;
    private boolean isChatValuable = false;
    private CameraUtil cameraUtil;
    private EditDialog editDialog;
    private ImageView micImage;
    /**
     * Acquired on ACTION_DOWN in PressToSpeakListen and released on up, cancel or a failed start.
     * Each release is guarded by isHeld, so a gesture that never acquired it releases nothing.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Fourteen recording level frames. MicImageHandler indexes this array with msg.what, so the
     * values the recorder sends must stay within 0 to 13 or the lookup throws.
     */
    private Drawable[] micImages;
    /**
     * Maximum number of older messages requested from the database on each pull-down refresh.
     */
    private final int pagesize = 20;
    /**
     * Static group id read from the intent extra. Because it is static, the last ChatActivity to
     * read its intent sets it for every instance. It addresses each sent message, names the voice
     * file and filters incoming messages in onEvent.
     */
    public static String toChatUsername;
    public String playMsgId;
    public static final String TagtoChatUsername = "TagtoChatUsername";
    private MaterialListView material_listview;
    private SuperSwipeRefresh superSwipeRefresh;
    /**
     * Static, so it outlives this activity instance. The shown code only ever sets it to true, at
     * the end of each load attempt. onConnected reads it together with isLoadGroupServerFail.
     */
    public static boolean isLoadFinishHuangXingInit = false;
    /**
     * Set to true when fetching the group from the server throws. The load still finishes and the
     * list is still filled from local data.
     */
    public static boolean isLoadGroupServerFail = false;
    /**
     * Greeting card for an empty conversation. It is kept so that a repeat call to initFirstCard
     * removes the old instance before adding it again.
     */
    ChatLeftTextCard chatFirstLeftTextCard;
    /**
     * Filled by the taskGetUserInfo response. That request runs independently of the login and
     * load, so this field may still be null when the load handler passes it on.
     */
    private ConversationUserInfo groupInfo;
    private boolean isSendChatForUpdate;
    private MyConnectionListener connectionListener = null;
    /**
     * Set only when login succeeds. Until then onBackPressed ignores the back key entirely.
     */
    private boolean isLoginHuanXin;
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long lastClickBackTime = 0;

    /**
     * Setup order matters: the handler is created before login, because the loader thread started
     * after login posts to it, and the views exist before SDK events are registered, because
     * onEvent writes to the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewFor720_1280(R.layout.activity_chat);
        showLoadingDialog();
        setCenterImg(View.VISIBLE, R.drawable.ic_g_black_all_new);
        EventBus.getDefault().register(this);
        setleftText(View.VISIBLE, "逛");
        setRightText(View.VISIBLE, "玩");
        initHandler();
        getIntentData();
        initView();
        // Registers for new, offline, conversation-change and command messages before login
        // starts, so events that arrive as soon as the connection opens reach onEvent.
        EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage
                , EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged, EMNotifierEvent.Event.EventNewCMDMessage});
        // The login is asynchronous; the loading dialog shown above stays up until the login
        // callback's onSuccess or onError dismisses it. The group-member request on the next line
        // runs in parallel with it.
        taskLoginHuanXin(AppConfig.getUser_2().getUserInfo().getHuangXinId(), AppConfig.getUser_2().getUserInfo().getHuangXinPassword());
        taskGetUserInfo(AppConfig.getUser_2().getUserInfo().getId());
        // Allows the update check on any network type, not only Wi-Fi, and then starts it.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }


    /**
     * Each title bar action first runs the base class handler and then opens its own screen: the
     * left text, the centre title and the right text each start a different activity.
     */
    @Override
    public void doClickLeftText() {
        super.doClickLeftText();
        Intent intent = new Intent(getActivity(), ProductRecommendActivity.class);
        startActivity(intent);
    }

    @Override
    public void doClickTitle() {
        super.doClickTitle();
        Intent intent = new Intent(getActivity(), ProductStoreActivity.class);
        startActivity(intent);
    }

    @Override
    public void doClickRightText() {
        super.doClickRightText();
        Intent intent = new Intent(getActivity(), CommunityActivity.class);
        startActivity(intent);
    }

    /**
     * Only what 0 is handled, which is sent once per finished load. updateMessage must run first
     * so that messagesArray holds the messages the SDK just loaded. An empty conversation gets the
     * greeting card, and anything else is appended through fillArrayInList.
     */
    private void initHandler() {
        loadListViewHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        updateMessage();
                        // A reload after a reconnect goes through the same path. fillArrayInList
                        // skips messages whose card is already in the list, so cards that are
                        // already shown are not added again.
                        if (messagesArray == null || messagesArray.length == 0) {
                            initFirstCard(groupInfo);
                        } else {
                            fillArrayInList(messagesArray, false);
                        }
                        material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
                        break;
                }
            }
        };
    }

    /**
     * Writes the static field, so the group chosen by the launching intent applies to every
     * ChatActivity instance.
     */
    private void getIntentData() {
        toChatUsername = getIntent().getStringExtra(TagtoChatUsername);
    }

    /**
     * Removes the EventBus subscriber, the SDK event listener and the connection listener, then
     * logs out of the chat SDK. Leaving this screen therefore ends the chat session.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMChatManager.getInstance().unregisterEventListener(this);
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        EMChatManager.getInstance().logout();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds the views and wires the listeners: refresh events from the list, touch recording on
     * the press-to-speak area, and the send/more button toggle driven by the input text. It also
     * creates the wake lock, the recording frames, the camera helper and the attachment dialog.
     */
    private void initView() {
        chatType = 2;
        material_listview = (MaterialListView) findViewById(R.id.material_listview);
        material_listview.setBackgroundColor(getResources().getColor(R.color.white_50));
        superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
        // Attaches the refresh control to the list. Pulling down calls Refresh; the load-more
        // callback, loadMore, has an empty body.
        superSwipeRefresh.setLoading(false);
        superSwipeRefresh.setView(getActivity(), material_listview);
        superSwipeRefresh.setOnRefreshReceyerListener(this);
        superSwipeRefresh.setOnLoadMoreListener(this);
        rl_bottom = (LinearLayout) findViewById(R.id.rl_bottom);
        btn_set_mode_voice = (Button) findViewById(R.id.btn_set_mode_voice);
        btn_set_mode_keyboard = (Button) findViewById(R.id.btn_set_mode_keyboard);
        btn_press_to_speak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
        relativeLayout_edittext_layout = (RelativeLayout) findViewById(R.id.relativeLayout_edittext_layout);
        PasteEditTextt_sendmessage = (PasteEditText) findViewById(R.id.PasteEditTextt_sendmessage);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        micImage = (ImageView) findViewById(R.id.mic_image);
        iv_emoticons_normal = (ImageView) findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) findViewById(R.id.iv_emoticons_checked);
        btn_more = (Button) findViewById(R.id.btn_more);
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_set_mode_keyboard.setOnClickListener(this);
        btn_set_mode_voice.setOnClickListener(this);
        // Turns off item and adapter animations, so the bulk inserts and notifyDataSetChanged
        // calls from fillArrayInList redraw without animating each card.
        material_listview.setItemAnimator(null);
        material_listview.setIsNeedAdapterAnim(false);
        manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        recording_container = (RelativeLayout) findViewById(R.id.recording_container);
        recording_hint = (TextView) findViewById(R.id.recording_hint);
        // The main press-to-speak area records into this screen's own overlay and hint. onClick
        // attaches a fresh listener again each time voice mode is entered.
        btn_press_to_speak.setOnTouchListener(new PressToSpeakListen(recording_container, recording_hint));
        // Tapping the input field scrolls to the newest card after a 200 ms delay posted on the
        // list view.
        PasteEditTextt_sendmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                material_listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
                    }
                }, 200);
            }
        });

        // The send button is shown only while the input has text; an empty field shows the more
        // button instead. setModeKeyboard applies the same rule when it switches back to text
        // input.
        PasteEditTextt_sendmessage.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!TextUtils.isEmpty(s)) {
                    btn_more.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_more.setVisibility(View.VISIBLE);
                    btn_send.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Keeps the soft keyboard hidden when the screen opens; it appears only once the user
        // focuses the input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // A screen-dim wake lock that keeps the screen from turning off while a voice message is
        // being recorded.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        micImages = new Drawable[]{getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14),};
        // cameraUtil opens the camera or the album. Its results come back through
        // onActivityResult, which hands them to cameraUtil.getImgPath.
        cameraUtil = new CameraUtil(getActivity());
        // The three labels map in order to clickItem1, clickItem2 and clickItem3: the album, the
        // camera and the video list screen. clickItem4 does nothing.
        editDialog = EditDialog.create(getActivity(),  new String[]{"相册图片", "拍照", "视频",}, new EditDialogAction() {
            @Override
            public void clickItem4() {
            }

            @Override
            public void clickItem3() {
                Intent intent = new Intent(ChatActivity.this, VideoListActivity.class);
                startActivity(intent);
            }

            @Override
            public void clickItem2() {
                cameraUtil.openCamera();
            }

            @Override
            public void clickItem1() {
                cameraUtil.openAlbum();
            }
        });
    }

    /**
     * Turns messages into cards and adds only the ones not already shown. Each card's id is the
     * message time in milliseconds written as a string, so matching compares message times with
     * card ids. When isLoadMore is false, cards are appended; when it is true, they are inserted
     * at the top in their own order. Messages with a non-empty groupNotice attribute never get a
     * card.
     */
    private void fillArrayInList(EMMessage[] messagesArrayTemp, boolean isLoadMore) {
        MaterialListAdapter materialListAdapter = (MaterialListAdapter) material_listview.getAdapter();
        List<Card> cardList = materialListAdapter.getAllList();
        List<String> cardIdList = new ArrayList<String>();
        for (int i = 0; i < cardList.size(); i++) {
            cardIdList.add(cardList.get(i).getId());
        }
        // The item count before the loop is fixed, so the insert index counts only this call's
        // additions. For example, with 30 cards before the call and 2 page cards already added,
        // the next page card goes in at index 2.
        int countBefore = materialListAdapter.getItemCount();
        for (int i = 0; i < messagesArrayTemp.length; i++) {
            EMMessage message = messagesArrayTemp[i];
            String groupNoticeFlag = message.getStringAttribute("groupNotice", "");
            if (!TextUtils.isEmpty(groupNoticeFlag)) {
                continue;
            }
            // This matching relies on cards and messages being in the same ascending time order.
            // The ids before a match are dropped, so they can never match a later message; a
            // message with no card matches nothing and drops nothing. Two messages with the same
            // millisecond time share one id, so the second is treated as already shown.
            boolean isNeedAdd = true;
            // The display time is built in two steps: the message time is formatted as date-time
            // text, and DateUtil then turns that text into a description.
            String stringByFormat = DateUtil.getStringByFormat(message.getMsgTime(), DateUtil.dateFormatYMDHMS);
            String timeDesc = DateUtil.formatDateStr2Desc(stringByFormat, DateUtil.dateFormatYMDHMS);
            // Matches the id format that every card branch below sets: a message with time 123456
            // matches a card with id "123456".
            int j = cardIdList.indexOf("" + message.getMsgTime());
            if (j >= 0) {
                isNeedAdd = false;
                cardIdList.subList(0, j).clear();
            }
            if (!isNeedAdd) {
                continue;
            }
            // Where a loaded page's card goes: after the page's cards added so far.
            int at = materialListAdapter.getItemCount() - countBefore;
            // LOCATION and FILE messages produce no card and do not change the insert index. Image
            // and video cards share a display width obtained by scaling 250 through AbViewUtil.
            switch (message.getType()) {
                case LOCATION:
                case FILE:
                    break;
                // Received messages become left cards and sent messages become right cards. Each
                // kind has its own builder, which works out the display size and the mask file.
                case VIDEO:
                    int desiredWidth2 = AbViewUtil.scaleValue(this, 250);
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        // On a pull for older messages, each card goes in after the page's cards
                        // so far, so the page ends up above the existing cards in its own order.
                        // Otherwise it is appended at the bottom.
                        if (isLoadMore) {
                            material_listview.add(at, addChatLeftVideoCard(timeDesc, message, desiredWidth2));
                        } else {
                            material_listview.add(addChatLeftVideoCard(timeDesc, message, desiredWidth2));
                        }
                    } else {
                        if (isLoadMore) {
                            material_listview.add(at, addChatVideoRightCard(timeDesc, message, desiredWidth2));
                        } else {
                            material_listview.add(addChatVideoRightCard(timeDesc, message, desiredWidth2));
                        }
                    }
                    break;
                case IMAGE:
                    int desiredWidth = AbViewUtil.scaleValue(this, 250);
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        if (isLoadMore) {
                            material_listview.add(at, addChatLeftImageCard(timeDesc, message, desiredWidth));
                        } else {
                            material_listview.add(addChatLeftImageCard(timeDesc, message, desiredWidth));
                        }
                    } else {
                        if (isLoadMore) {
                            material_listview.add(at, addChatRightImageCard(timeDesc, message, desiredWidth));
                        } else {
                            material_listview.add(addChatRightImageCard(timeDesc, message, desiredWidth));
                        }
                    }
                    break;
                // Voice cards are built here directly. Unlike the other card types, their
                // constructors also take the list view.
                case VOICE:
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        ChatLeftVoiceCard chatLeftVoiceCard = new ChatLeftVoiceCard(this, material_listview);
                        chatLeftVoiceCard.setId(message.getMsgTime() + "");
                        chatLeftVoiceCard.setMessage(message);
                        chatLeftVoiceCard.setTiemDesc(timeDesc);
                        if (isLoadMore) {
                            material_listview.add(at, chatLeftVoiceCard);
                        } else {
                            material_listview.add(chatLeftVoiceCard);
                        }
                    } else {
                        ChatRightVoiceCard chatRightVoiceCard = new ChatRightVoiceCard(this, material_listview);
                        chatRightVoiceCard.setId(message.getMsgTime() + "");
                        chatRightVoiceCard.setMessage(message);
                        chatRightVoiceCard.setTiemDesc(timeDesc);
                        if (isLoadMore) {
                            material_listview.add(at, chatRightVoiceCard);
                        } else {
                            material_listview.add(chatRightVoiceCard);
                        }
                    }
                    break;
                // Handles every remaining message type, text included. A message whose action
                // attribute is "refreshGroupSettings" becomes a system card only when its position
                // attribute is "middle". Either way it breaks out before the left and right text
                // handling.
                default:
                    if ("refreshGroupSettings".equals(message.getStringAttribute("action", ""))) {
                        ChatSystemMessageCard chatSpecialCard = new ChatSystemMessageCard(this);
                        chatSpecialCard.setEmMessage(message);
                        chatSpecialCard.setTiemDesc(timeDesc);
                        chatSpecialCard.setId(message.getMsgTime() + "");
                        String position = chatSpecialCard.getEmMessage().getStringAttribute("position", "");
                        if (position.equals("middle")) {
                            if (isLoadMore) {
                                material_listview.add(at, chatSpecialCard);
                            } else {
                                material_listview.add(chatSpecialCard);
                            }
                        }
                        break;
                    }
                    // A received message picks its card from the int attribute subtype, which
                    // defaults to 0 when absent: 0 text, 1 product, 2 act, 3 music, 4 link, 5
                    // register.
                    if (message.direct == EMMessage.Direct.RECEIVE) {
                        int subtype = message.getIntAttribute("subtype", 0);
                        if (subtype == 0) {
                            ChatLeftTextCard chatLeftTextCard = new ChatLeftTextCard(this);
                            chatLeftTextCard.setId(message.getMsgTime() + "");
                            chatLeftTextCard.setMessage(message);
                            chatLeftTextCard.setTiemDesc(timeDesc);
                            if (isLoadMore) {
                                material_listview.add(at, chatLeftTextCard);
                            } else {
                                material_listview.add(chatLeftTextCard);
                            }
                        } else if (subtype == 1) {
                            ChatLeftProductCard chatLeftProductCard = new ChatLeftProductCard(this);
                            chatLeftProductCard.setMessage(message);
                            chatLeftProductCard.setId(message.getMsgTime() + "");
                            chatLeftProductCard.setTiemDesc(timeDesc);
                            if (isLoadMore) {
                                material_listview.add(at, chatLeftProductCard);
                            } else {
                                material_listview.add(chatLeftProductCard);
                            }
                        } else if (subtype == 2) {
                            ChatLeftActCard chatLeftActCard = new ChatLeftActCard(this);
                            chatLeftActCard.setMessage(message);
                            chatLeftActCard.setId(message.getMsgTime() + "");
                            chatLeftActCard.setTiemDesc(timeDesc);
                            if (isLoadMore) {
                                material_listview.add(at, chatLeftActCard);
                            } else {
                                material_listview.add(chatLeftActCard);
                            }
                        } else if (subtype == 3) {
                            ChatLeftMusicCard chatLeftMusicCard = new ChatLeftMusicCard(this);
                            chatLeftMusicCard.setId(message.getMsgTime() + "");
                            chatLeftMusicCard.setMessage(message);
                            chatLeftMusicCard.setTiemDesc(timeDesc);
                            if (isLoadMore) {
                                material_listview.add(at, chatLeftMusicCard);
                            } else {
                                material_listview.add(chatLeftMusicCard);
                            }
                        } else if (subtype == 5) {
                            ChatLeftRegisterCard chatLeftRegisterCard = new ChatLeftRegisterCard(this);
                            chatLeftRegisterCard.setMessage(message);
                            chatLeftRegisterCard.setTiemDesc(timeDesc);
                            chatLeftRegisterCard.setId(message.getMsgTime() + "");
                            if (isLoadMore) {
                                material_listview.add(at, chatLeftRegisterCard);
                            } else {
                                material_listview.add(chatLeftRegisterCard);
                            }
                        } else if (subtype == 4) {
                            ChatLeftLinkCard chatLeftLinkCard = new ChatLeftLinkCard(this);
                            chatLeftLinkCard.setMessage(message);
                            chatLeftLinkCard.setId(message.getMsgTime() + "");
                            chatLeftLinkCard.setTiemDesc(timeDesc);
                            if (isLoadMore) {
                                material_listview.add(at, chatLeftLinkCard);
                            } else {
                                material_listview.add(chatLeftLinkCard);
                            }
                        } else {
                            // No card is added for an unknown subtype, so the message never gets a
                            // matching id and the toast appears again on every later fill.
                            AppConfig.showToast(this,"当前版本暂不支持查看此消息，请更新应用");
                        }
                    } else {
                        // A sent message always becomes a right text card, whatever its subtype.
                        ChatRightTextCard chatRightTextCard = new ChatRightTextCard(this);
                        chatRightTextCard.setId(message.getMsgTime() + "");
                        chatRightTextCard.setMessage(message);
                        chatRightTextCard.setTiemDesc(timeDesc);
                        if (isLoadMore) {
                            material_listview.add(at, chatRightTextCard);
                        } else {
                            material_listview.add(chatRightTextCard);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Builds the received-video card from the SDK's local thumbnail path. If that file exists, the
     * size comes from its bounds and the mask is cut from it or reused from disk. Otherwise the
     * card first shows the remote thumbnail, and a background load cuts the mask later.
     */
    private ChatLeftVideoCard addChatLeftVideoCard(final String timeDesc, EMMessage message, final int desiredWidth) {
        final ChatLeftVideoCard chatLeftVideoCard = new ChatLeftVideoCard(this);
        chatLeftVideoCard.setId(message.getMsgTime() + "");
        chatLeftVideoCard.setMessage(message);
        chatLeftVideoCard.setTiemDesc(timeDesc);
        final VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        String localUrl = videoBody.getLocalThumb();
        File cacheFile = new File(localUrl);
        if (!cacheFile.exists()) {
            chatLeftVideoCard.setMaskImageUrl(videoBody.getThumbnailUrl());
            chatLeftVideoCard.setThumbImagUrl(videoBody.getThumbnailUrl());
            // Both source sides are set to desiredWidth, so the else branch runs and the card is
            // square: a desiredWidth of 300 gives 300 x 300.
            int desiredWidth_temp, desiredHeight_temp;
            int srcHeight = desiredWidth;
            int srcWidth = desiredWidth;
            if (srcWidth > srcHeight) {
                desiredWidth_temp = desiredWidth;
                desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
            } else {
                desiredHeight_temp = desiredWidth;
                desiredWidth_temp = desiredWidth * srcWidth / srcHeight;
            }
            chatLeftVideoCard.setShowWidth(desiredWidth_temp);
            chatLeftVideoCard.setShowHeight(desiredHeight_temp);
            // loadImageSync blocks, so it runs on its own thread. The result reaches the UI
            // through runOnUiThread and then a post on the list. If the load returns null,
            // getMaskFileUrl writes nothing and the card is given only the cache path.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap_temp = AppConfig.getImageLoader(getActivity()).loadImageSync(videoBody.getThumbnailUrl());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            material_listview.post(new Runnable() {
                                @Override
                                public void run() {
                                    int y = AbViewUtil.scaleValue(getActivity(), 15);
                                    chatLeftVideoCard.setMaskImageUrl(getMaskFileUrl(videoBody.getLocalThumb(), bitmap_temp, null, 0, y));
                                    material_listview.getAdapter().notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }).start();
        } else {
            // inJustDecodeBounds reads only the image size, without loading pixels. The longer
            // side is scaled to desiredWidth with integer division: a 640 x 480 thumbnail at 250
            // gives 250 x 187.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.getPath(), opts);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            int desiredWidth_temp, desiredHeight_temp;
            if (srcWidth > srcHeight) {
                desiredWidth_temp = desiredWidth;
                desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
            } else {
                desiredHeight_temp = desiredWidth;
                desiredWidth_temp = desiredWidth * srcWidth / srcHeight;
            }
            chatLeftVideoCard.setThumbImagUrl(cacheFile.getAbsolutePath());
            chatLeftVideoCard.setShowWidth(desiredWidth_temp);
            chatLeftVideoCard.setShowHeight(desiredHeight_temp);
            // Calling with no bitmap and no file only computes the mask path. If that file exists
            // it is reused; otherwise a mask is cut from the thumbnail file at x 0.
            File fileMask = new File(getMaskFileUrl(videoBody.getLocalThumb(), null, null, 0, 0));
            if (fileMask.exists()) {
                chatLeftVideoCard.setMaskImageUrl(fileMask.getAbsolutePath());
            } else {
                int y = AbViewUtil.scaleValue(getActivity(), 15);
                chatLeftVideoCard.setMaskImageUrl(getMaskFileUrl(localUrl, null, cacheFile, 0, y));
            }
        }
        return chatLeftVideoCard;
    }

    /**
     * The sender-side video card is built from the local thumbnail. The thumbnail is scaled to
     * desiredWidth, rotated by its EXIF degree, and then a mask is cut from its top-right corner.
     */
    private ChatRightVideoCard addChatVideoRightCard(String timeDesc, EMMessage message, int desiredWidth) {
        VideoMessageBody videoBody = (VideoMessageBody) message.getBody();
        ChatRightVideoCard chatRightVideoCard;
        chatRightVideoCard = new ChatRightVideoCard(this);
        chatRightVideoCard.setId(message.getMsgTime() + "");
        chatRightVideoCard.setMessage(message);
        chatRightVideoCard.setTiemDesc(timeDesc);
        String localUrl = videoBody.getLocalThumb();
        File file = new File(localUrl);
        // The cache lookup uses the file name AbFileUtil derives from the local path, inside the
        // download directory. When that file exists, the else branch below takes the display size
        // straight from it.
        String cacheThumbImage = AbFileUtil.getCacheFileNameFromUrl(localUrl);
        File cacheFile = new File(AbFileUtil.getFileDownloadDir(getActivity()) + File.separator + cacheThumbImage);
        // With no cached thumbnail, a scaled bitmap is decoded from the local file and rotated
        // only when its EXIF degree is non-zero. The rotated bitmap's own size becomes the display
        // size.
        if (!cacheFile.exists()) {
            int degree = CropImageActivity.readPictureDegree(localUrl);
            Bitmap bitmap_thumb = CropImageActivity.getOptionsScaleBitmap(file, desiredWidth, false);
            if (degree != 0) {
                bitmap_thumb = CropImageActivity.rotate(bitmap_thumb, CropImageActivity.readPictureDegree(localUrl));
            }
            // x is 24 scaled units in from the right edge and y is 15 down, so the mask is the
            // top-right square. For a 250-wide thumbnail at scale 1, the crop spans columns 226 to
            // 249.
            int x = bitmap_thumb.getWidth() - AbViewUtil.scaleValue(getActivity(), 24);
            int y = AbViewUtil.scaleValue(getActivity(), 15);
            chatRightVideoCard.setMaskImageUrl(getMaskFileUrl(localUrl, bitmap_thumb, null, x, y));
            chatRightVideoCard.setShowWidth(bitmap_thumb.getWidth());
            chatRightVideoCard.setShowHeight(bitmap_thumb.getHeight());
            // The thumbnail is written as a JPEG at quality 70 to a file named by the MD5 of the
            // local path. The thumb url is set only if the write does not throw. When external
            // storage is not usable, nothing is written and no thumb url is set.
            String fileName = AbMd5.MD5(localUrl);
            if(AbFileUtil.isCanUseSD()){
                File file_thumb = new File(AbFileUtil.getFileDownloadDir(getActivity()) + File.separator + fileName);
                TempChoiceMoreImageItemView.setFile(file);
                FileOutputStream fos = null;
                try {
                    try {
                        fos = new FileOutputStream(file_thumb.getPath());
                        bitmap_thumb.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        chatRightVideoCard.setThumbImagUrl(cacheFile.getAbsolutePath());
                    } catch (Exception e) {
                        // If writing fails, the display size is recomputed from the source file
                        // bounds. For example, 600 x 800 with desiredWidth 250 gives 187 x 250.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), opts);
                        int srcWidth = opts.outWidth;
                        int srcHeight = opts.outHeight;
                        int desiredWidth_temp, desiredHeight_temp;
                        if (srcWidth > srcHeight) {
                            desiredWidth_temp = desiredWidth;
                            desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
                        } else {
                            desiredHeight_temp = desiredWidth;
                            desiredWidth_temp = desiredHeight_temp * srcWidth / srcHeight;
                        }
                        chatRightVideoCard.setShowWidth(desiredWidth_temp);
                        chatRightVideoCard.setShowHeight(desiredHeight_temp);
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // The cached thumbnail is used at its stored size, and the mask is cut from that file
            // at the same top-right position.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.getPath(), opts);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            chatRightVideoCard.setThumbImagUrl(cacheFile.getAbsolutePath());
            chatRightVideoCard.setShowWidth(srcWidth);
            chatRightVideoCard.setShowHeight(srcHeight);
            int x = srcWidth - AbViewUtil.scaleValue(getActivity(), 24);
            int y = AbViewUtil.scaleValue(getActivity(), 15);
            chatRightVideoCard.setMaskImageUrl(getMaskFileUrl(localUrl, null, cacheFile, x, y));
        }
        return chatRightVideoCard;
    }

    /**
     * Builds the received-image card. The local thumbnail path is derived from the remote
     * thumbnail url by getThumbnailImagePath. The size comes from the message body when that file
     * is missing, or from the file's bounds when it exists.
     */
    private ChatLeftImageCard addChatLeftImageCard(final String timeDesc, EMMessage message, final int desiredWidth) {
        final ChatLeftImageCard chatLeftImageCard = new ChatLeftImageCard(this);
        chatLeftImageCard.setId(message.getMsgTime() + "");
        chatLeftImageCard.setMessage(message);
        chatLeftImageCard.setTiemDesc(timeDesc);
        final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
        String localUrl = getThumbnailImagePath(imgBody.getThumbnailUrl());
        File cacheFile = new File(localUrl);
        if (!cacheFile.exists()) {
            chatLeftImageCard.setMaskImageUrl(imgBody.getThumbnailUrl());
            chatLeftImageCard.setThumbImagUrl(imgBody.getThumbnailUrl());
            // The -1 defaults remain when the matching source side is 0. For example, 800 x 600 at
            // 250 gives 250 x 187, while 0 x 0 takes the else branch and gives width -1 and height
            // 250.
            int desiredWidth_temp = -1, desiredHeight_temp = -1;
            int srcWidth = imgBody.getWidth();
            int srcHeight = imgBody.getHeight();
            if (srcWidth > srcHeight) {
                desiredWidth_temp = desiredWidth;
                if (srcWidth != 0)
                    desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
            } else {
                desiredHeight_temp = desiredWidth;
                if (srcHeight != 0)
                    desiredWidth_temp = desiredWidth * srcWidth / srcHeight;
            }
            chatLeftImageCard.setShowWidth(desiredWidth_temp);
            chatLeftImageCard.setShowHeight(desiredHeight_temp);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap_temp = AppConfig.getImageLoader(getActivity()).loadImageSync(imgBody.getThumbnailUrl());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            material_listview.post(new Runnable() {
                                @Override
                                public void run() {
                                    int y = AbViewUtil.scaleValue(getActivity(), 15);
                                    // The mask is keyed by the remote thumbnail url. The existence
                                    // check in the cached branch below uses the same url, so on a
                                    // later fill it finds the file written here.
                                    chatLeftImageCard.setMaskImageUrl(getMaskFileUrl(imgBody.getThumbnailUrl(), bitmap_temp, null, 0, y));
                                    material_listview.getAdapter().notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }).start();
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.getPath(), opts);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            // Zero bounds, for a file that cannot be decoded, take the else branch and leave width
            // 0 with height desiredWidth.
            int desiredWidth_temp = 0, desiredHeight_temp=0;
            if (srcWidth > srcHeight) {
                desiredWidth_temp = desiredWidth;
                if (srcWidth != 0)
                    desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
            } else {
                desiredHeight_temp = desiredWidth;
                if (srcHeight != 0)
                    desiredWidth_temp = desiredWidth * srcWidth / srcHeight;
            }
            chatLeftImageCard.setThumbImagUrl(cacheFile.getAbsolutePath());
            chatLeftImageCard.setShowWidth(desiredWidth_temp);
            chatLeftImageCard.setShowHeight(desiredHeight_temp);
            File fileMask = new File(getMaskFileUrl(imgBody.getThumbnailUrl(), null, null, 0, 0));
            if (fileMask.exists()) {
                chatLeftImageCard.setMaskImageUrl(fileMask.getAbsolutePath());
            } else {
                int y = AbViewUtil.scaleValue(getActivity(), 15);
                chatLeftImageCard.setMaskImageUrl(getMaskFileUrl(localUrl, null, cacheFile, 0, y));
            }
        }
        return chatLeftImageCard;
    }

    /**
     * Builds the local thumbnail image path for a remote thumbnail url.
     *
     * @param thumbRemoteUrl thumbnailurl
     * @return
     */
    public static String getThumbnailImagePath(String thumbRemoteUrl) {
        // Takes everything after the last slash and prefixes it with "th" in the SDK image
        // directory: "a/b/c.jpg" becomes "<image dir>/thc.jpg". A url with no slash is used whole.
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        return path;
    }

    /**
     * Mask path is the download directory plus the AbFileUtil cache name of localUrl plus "mask".
     * A file is written only when a source is given and the mask does not exist yet, so the first
     * write for a given localUrl wins even if later calls pass a different x or y. With no bitmap
     * and no file, only the path is returned.
     */
    @NonNull
    private String getMaskFileUrl(String localUrl, Bitmap bitmap_thumb, File file, int x, int y) {
        String cacheMaskImage = AbFileUtil.getCacheFileNameFromUrl(localUrl) + "mask";
        File cacheFileMask = new File(AbFileUtil.getFileDownloadDir(getActivity()) + File.separator + cacheMaskImage);
        String maskFileUrl;
        if (bitmap_thumb != null || file != null) {
            if (!cacheFileMask.exists()) {
                if(bitmap_thumb!=null){
                    // If the 24-unit square would run past the right or bottom edge, the whole
                    // bitmap is stored instead of a crop. For example, at scale 1 a bitmap 20 wide
                    // with x 0 is stored whole.
                    if ((x + AbViewUtil.scaleValue(getActivity(), 24) > bitmap_thumb.getWidth()) || (y + AbViewUtil.scaleValue(getActivity(), 24) > bitmap_thumb.getHeight())) {
                        TempChoiceMoreImageItemView.setFile(cacheFileMask);
                        ImageUtils.storeImage(bitmap_thumb, cacheFileMask);
                    } else {
                        Bitmap maskImage = Bitmap.createBitmap(bitmap_thumb, x, y, AbViewUtil.scaleValue(getActivity(), 24), AbViewUtil.scaleValue(getActivity(), 24));
                        TempChoiceMoreImageItemView.setFile(cacheFileMask);
                        ImageUtils.storeImage(maskImage, cacheFileMask);
                    }
                }else{
                    // A given bitmap takes precedence over a given file; the file is decoded only
                    // when no bitmap is passed.
                    Bitmap bitmap = AbImageUtil.getBitmap(file);
                    if ((x + AbViewUtil.scaleValue(getActivity(), 24) > bitmap.getWidth()) ||
                            (y + AbViewUtil.scaleValue(getActivity(), 24) > bitmap.getHeight())) {
                        TempChoiceMoreImageItemView.setFile(cacheFileMask);
                        ImageUtils.storeImage(bitmap, cacheFileMask);
                    } else {
                        Bitmap maskImage = Bitmap.createBitmap(bitmap, x, y, AbViewUtil.scaleValue(getActivity(), 24), AbViewUtil.scaleValue(getActivity(), 24));
                        TempChoiceMoreImageItemView.setFile(cacheFileMask);
                        ImageUtils.storeImage(maskImage, cacheFileMask);
                    }
                }
            }
            maskFileUrl = cacheFileMask.getAbsolutePath();
        } else {
            maskFileUrl = cacheFileMask.getAbsolutePath();
        }
        return maskFileUrl;
    }

    /**
     * Same steps as the sender-side video card, but the source is the image body's local url, the
     * original picture, rather than a video thumbnail.
     */
    private ChatRightImageCard addChatRightImageCard(String timeDesc, EMMessage message, int desiredWidth) {
        ChatRightImageCard chatRightImageCard;
        chatRightImageCard = new ChatRightImageCard(this);
        chatRightImageCard.setId(message.getMsgTime() + "");
        chatRightImageCard.setMessage(message);
        chatRightImageCard.setTiemDesc(timeDesc);
        final ImageMessageBody imgBody = (ImageMessageBody) message.getBody();
        final String localUrl = imgBody.getLocalUrl();
        File file = new File(localUrl);
        String cacheThumbImage = AbFileUtil.getCacheFileNameFromUrl(localUrl);
        File cacheFile = new File(AbFileUtil.getFileDownloadDir(getActivity()) + File.separator + cacheThumbImage);
        if (!cacheFile.exists()) {
            int degree = CropImageActivity.readPictureDegree(localUrl);
            Bitmap bitmap_thumb = CropImageActivity.getOptionsScaleBitmap(file, desiredWidth, false);
            if (degree != 0) {
                bitmap_thumb = CropImageActivity.rotate(bitmap_thumb, CropImageActivity.readPictureDegree(localUrl));
            }
            int x = bitmap_thumb.getWidth() - AbViewUtil.scaleValue(getActivity(), 24);
            int y = AbViewUtil.scaleValue(getActivity(), 15);
            chatRightImageCard.setMaskImageUrl(getMaskFileUrl(localUrl, bitmap_thumb, null, x, y));
            chatRightImageCard.setShowWidth(bitmap_thumb.getWidth());
            chatRightImageCard.setShowHeight(bitmap_thumb.getHeight());
            String fileName = AbMd5.MD5(localUrl);
            if(AbFileUtil.isCanUseSD()){
                File file_thumb = new File(AbFileUtil.getFileDownloadDir(getActivity()) + File.separator + fileName);
                TempChoiceMoreImageItemView.setFile(file);
                FileOutputStream fos = null;
                try {
                    try {
                        fos = new FileOutputStream(file_thumb.getPath());
                        bitmap_thumb.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                        chatRightImageCard.setThumbImagUrl(cacheFile.getAbsolutePath());
                    } catch (Exception e) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getPath(), opts);
                        int srcWidth = opts.outWidth;
                        int srcHeight = opts.outHeight;
                        int desiredWidth_temp, desiredHeight_temp;
                        if (srcWidth > srcHeight) {
                            desiredWidth_temp = desiredWidth;
                            desiredHeight_temp = desiredWidth * srcHeight / srcWidth;
                        } else {
                            desiredHeight_temp = desiredWidth;
                            desiredWidth_temp = desiredHeight_temp * srcWidth / srcHeight;
                        }
                        chatRightImageCard.setShowWidth(desiredWidth_temp);
                        chatRightImageCard.setShowHeight(desiredHeight_temp);
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(cacheFile.getPath(), opts);
            int srcWidth = opts.outWidth;
            int srcHeight = opts.outHeight;
            chatRightImageCard.setThumbImagUrl(cacheFile.getAbsolutePath());
            chatRightImageCard.setShowWidth(srcWidth);
            chatRightImageCard.setShowHeight(srcHeight);
            int x = srcWidth - AbViewUtil.scaleValue(getActivity(), 24);
            int y = AbViewUtil.scaleValue(getActivity(), 15);
            chatRightImageCard.setMaskImageUrl(getMaskFileUrl(localUrl, null, cacheFile, x, y));
        }

        return chatRightImageCard;
    }

    /**
     * On success it records the credentials in hxSDKHelper, enables the back-press handling, adds
     * the connection listener and starts the loader thread. If any of that throws, it logs out,
     * shows a toast and shows an error dialog. onError only shows the SDK's message and dismisses
     * the dialog.
     */
    private void taskLoginHuanXin(final String currentUsername, final String currentPassword) {
        EMChatManager.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
            @Override
            public void onSuccess() {
                dismissDialog();
                isLoginHuanXin = true;
                AppConfig.hxSDKHelper.setHXId(currentUsername);
                AppConfig.hxSDKHelper.setPassword(currentPassword);
                try {
                    // isChatValuable is set before the listener and loader start, so it is already
                    // true even when the catch below runs.
                    isChatValuable = true;
                    // ** manually load all local groups and conversations
                    initHuangXinListener();
                    taskLoadHuangXinConversations();
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            AppConfig.hxSDKHelper.logout(new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onError(int i, String s) {
                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                            AppConfig.showToast(getApplicationContext(), "登录失败: 获取好友或群聊失败");
                        }
                    });
                    SweetDialogManager.getInstance().setSuccessNotCancel(false);
                    SweetDialogManager.getInstance().showDialogByErrorTitleText(ChatActivity.this, "通讯服务器加载数据异常", false, false);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                showLoadingDialog();
            }

            @Override
            public void onError(int code, String message) {
                AppConfig.showToast(ChatActivity.this, message);
                dismissDialog();
            }
        });
    }

    /**
     * The listener is kept in a field so that onDestroy can remove the same instance. Each
     * successful login adds a new one.
     */
    private void initHuangXinListener() {
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }


    /**
     * Runs on a worker thread. It loads the local groups and conversations, then fetches the group
     * from the server and saves it locally. A failed fetch only sets isLoadGroupServerFail and the
     * list is still filled. If the SDK reports no login, it opens the login screen and finishes
     * this one. It is called after login and again from onConnected.
     */
    private void taskLoadHuangXinConversations() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (DemoHXSDKHelper.getInstance().isLogined()) {
                    EMChat.getInstance().setAppInited();
                    EMGroupManager.getInstance().loadAllGroups();
                    EMChatManager.getInstance().loadAllConversations();
                    try {
                        EMGroup groupServer = EMGroupManager.getInstance().getGroupFromServer(toChatUsername); // 先从服务器获取群组的详细信息
                        EMGroupManager.getInstance().createOrUpdateLocalGroup(groupServer);
                        AbLogUtil.e("chatActivity", groupServer.getGroupName() + "--" + groupServer.getGroupId() + "--" + groupServer.getMembers().size());
                    } catch (EaseMobException e) {
                        isLoadGroupServerFail = true;
                        AbLogUtil.e("loadAllFailFial", "" + e.getMessage());
                        e.printStackTrace();
                    }
                    // The finished flag is set before the message is posted, so onConnected
                    // already sees a completed load while the list rebuild is still queued.
                    isLoadFinishHuangXingInit = true;
                    loadListViewHandler.sendEmptyMessage(0);
                } else {
                    Intent intent = new Intent(ChatActivity.this, LoginVipUserActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }).start();
    }

    /**
     * Asks the server for the group members of the current user. The response's data object
     * becomes groupInfo, and its name, head image and user id are copied into a counselor set on
     * the current user. A failure with an empty message shows nothing.
     */
    private void taskGetUserInfo(String customerUserId) {
        RequestServerManager.getInstance().handleMethod(null, null, null, false, Constant.getRootUrl() + "/vcm/hx/getGroupMembers",
                RequestServerManager.getInstance().getRequestParams("/vcm/hx/getGroupMembers", customerUserId),
                BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        JSONObject jsonObject = (JSONObject) result.getData();
                        groupInfo = JSON.parseObject(jsonObject.toJSONString(), ConversationUserInfo.class);
                        RegisterCounselor counselor = new RegisterCounselor();
                        counselor.setName(groupInfo.getName());
                        counselor.setHeadImg(groupInfo.getHeadImg());
                        counselor.setUserId(groupInfo.getUserId());
                        AppConfig.getUser_2().setCounselor(counselor);
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            AppConfig.showToast(getActivity(), "onFail:" + errorMsg);
                        }
                    }
                });
    }

    /**
     * Removes the previous greeting card if there is one, otherwise creates it. It stamps the card
     * with the current time and appends it. It then sends a fixed greeting as a real message,
     * which leaves the conversation non-empty, so later loads take the fill path instead.
     */
    private void initFirstCard(ConversationUserInfo groupInfo) {
        if (chatFirstLeftTextCard != null) {
            material_listview.remove(chatFirstLeftTextCard);
        } else {
            chatFirstLeftTextCard =  new ChatLeftTextCard(getActivity());
        }
        String stringByFormat = DateUtil.getStringByFormat(System.currentTimeMillis() , DateUtil.dateFormatYMDHMS);
        stringByFormat = DateUtil.formatDateStr2Desc(stringByFormat, DateUtil.dateFormatYMDHMS);
        chatFirstLeftTextCard.setTiemDesc(stringByFormat);
        material_listview.add(chatFirstLeftTextCard);
        sendText("VIP驾到，快来接驾");
    }


    /**
     * Entering voice mode attaches a fresh PressToSpeakListen bound to this screen's recording
     * overlay before the layout switches.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_set_mode_voice:
                btn_press_to_speak.setOnTouchListener(new PressToSpeakListen(recording_container, recording_hint));
                setModeVoice(btn_set_mode_voice);
                break;
            case R.id.btn_set_mode_keyboard:
                setModeKeyboard(btn_set_mode_keyboard);
                break;
            case R.id.btn_more:
                editDialog.show();
                break;
            case R.id.btn_send:
                // Blank input shows a toast instead of sending.
                String s = PasteEditTextt_sendmessage.getText().toString();
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    sendText(s);
                    PasteEditTextt_sendmessage.setText("");
                } else {
                    GBaseToastUtil.showToast(this, "请输入有效的消息");
                }
                break;
        }
    }

    /**
     * EventBus calls this on the main thread. It writes a micro-size video thumbnail as a JPEG at
     * quality 80, falling back to a bundled icon when extraction returns null, and recycles the
     * bitmap once it is written. The video is sent even if writing the thumbnail failed, because
     * that exception is only logged.
     */
    public void onEventMainThread(ChooseVideoCallBack chooseVideoCallBack) {
        int duration = chooseVideoCallBack.getDur();
        String videoPath = chooseVideoCallBack.getPath();
        // The thumbnail name ends in the current time in milliseconds, so each chosen video gets
        // its own file.
        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
        Bitmap bitmap = null;
        FileOutputStream fos = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.app_panel_video_icon);
            }
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        sendVideo(videoPath, file.getAbsolutePath(), duration, toChatUsername, conversation);
    }

    /**
     * Posted by a sent message's card to send it again.
     */
    public void onEventMainThread(RefreshChat refreshChat) {
        // The message is already in the list, so no new card is added. sendMessage sets the head
        // and nick attributes again and sends; notifyDataSetChanged redraws the existing cards.
        sendMessage(refreshChat.getMessage());
        material_listview.getAdapter().notifyDataSetChanged();
    }

    /**
     * Replaces the shared recorder with one that animates the event's image view, and lets the
     * event's text view record into that event's overlay. ACTION_DOWN rebuilds the recorder only
     * for the main press-to-speak button, so other views keep the one set here.
     */
    public void onEventMainThread(SetTouchForChatGroupNotice setTouchForChatGroupNotice) {
        voiceRecorder = new VoiceRecorder(new MicImageHandler(setTouchForChatGroupNotice.getImageView()));
        setTouchForChatGroupNotice.getTextView_say().setOnTouchListener(new PressToSpeakListen(setTouchForChatGroupNotice.getRecording_container(), setTouchForChatGroupNotice.getRecording_hint()));
    }

    /**
     * Each resume installs a fresh recorder bound to this screen's mic image, replacing any set by
     * a SetTouchForChatGroupNotice event.
     */
    @Override
    protected void onResume() {
        super.onResume();
        voiceRecorder = new VoiceRecorder(new MicImageHandler(micImage));
    }

    /**
     * Picture flow: the camera or album result goes to cameraUtil, which reports a path to
     * imageDealHandler; that handler opens the crop screen with request 99. The crop result then
     * arrives here with the path under TagCropBitmap and is sent as a picture. Results that are
     * not RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == RESULT_OK)) {
            if (requestCode == 99) {
                String filePath = data.getStringExtra("TagCropBitmap");
                if (filePath != null) {
                    sendPicture(filePath);
                }
            } else {
                cameraUtil.getImgPath(requestCode, resultCode, data, ImageDealTheard.getImageDealTheard(imageDealHandler));
            }
        }
    }

    /**
     * Created without a looper argument while the activity is constructed, so it runs on the
     * thread that built the activity. what 1 is ignored.
     */
    private Handler imageDealHandler = new Handler() {
        @Override
        @SuppressLint("WrongCall")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    break;
                case ImageDealTheard.WHAT_IMAGE_PATH:
                    String path = (String) msg.obj;
                    // A null or empty path opens nothing. Otherwise the path goes to
                    // CropImageActivity under request code 99, which onActivityResult routes to
                    // sendPicture.
                    if (path != null && !path.equals("")) {
                        // 以下是图片裁剪
                        Intent intent = new Intent(getActivity(), CropImageActivity.class);
                        intent.putExtra("TagCropBitmap", path);
                        intent.putExtra("isAspectRatioXSeekTag", true);
                        startActivityForResult(intent, 99);
                    }
                    break;
            }
        }
    };

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {

    }

    /**
     * Pull-down handler. It loads up to pagesize older messages before the current first message
     * and inserts their cards at the top. It always clears the refresh indicator, including when
     * nothing was loaded.
     */
    @Override
    public void Refresh(MaterialListView recyclerView) {
        List<EMMessage> messagesArray_temp = null;
        if (messagesArray != null && messagesArray.length > 0) {
            messagesArray_temp = conversation.loadMoreGroupMsgFromDB(messagesArray[0].getMsgId(), pagesize);
        } else {
            AppConfig.showToast(getActivity(), "没有最新数据了！");
        }
        if (messagesArray_temp != null && messagesArray_temp.size() > 0) {
            EMMessage[] messagesArray_temp2 = messagesArray_temp.toArray(new EMMessage[messagesArray_temp.size()]);
            fillArrayInList(messagesArray_temp2, true);
            // Runs after the fill, so messagesArray is re-read from the conversation and element 0
            // is the new oldest message for the next pull.
            updateMessage();
            int showCount = messagesArray_temp2.length;
            for (int i = 0; i < messagesArray_temp2.length; i++) {
                String groupNoticeFlag = messagesArray_temp2[i].getStringAttribute("groupNotice", "");
                if (!TextUtils.isEmpty(groupNoticeFlag)) {
                    showCount--;
                }
            }
            // Scrolls near the boundary between the new cards and the old ones, counting only
            // messages that got a card. For example, 20 loaded with 1 group notice gives 19 and
            // position 22, while 2 loaded gives position 4.
            if (showCount < 3) {
                material_listview.scrollToPosition(showCount + 2);
            } else {
                material_listview.scrollToPosition(showCount + 3);
            }
        } else {
            Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
        superSwipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the text input and hides the press-to-speak area. The send and more buttons then
     * follow whether the input is empty, the same rule the text watcher uses.
     */
    public void setModeKeyboard(View view) {
        relativeLayout_edittext_layout.setVisibility(View.VISIBLE);
        btn_more.setVisibility(View.GONE);
        btn_set_mode_keyboard.setVisibility(View.GONE);
        btn_set_mode_voice.setVisibility(View.VISIBLE);
        PasteEditTextt_sendmessage.requestFocus();
        btn_press_to_speak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(PasteEditTextt_sendmessage.getText())) {
            btn_more.setVisibility(View.VISIBLE);
            btn_send.setVisibility(View.GONE);
        } else {
            btn_more.setVisibility(View.GONE);
            btn_send.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips the call when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN. Hiding needs a
     * window token, so nothing happens when no view has focus.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Hides the keyboard first, then swaps the text input for the press-to-speak area and shows
     * the more button.
     */
    public void setModeVoice(View view) {
        hideKeyboard();
        btn_set_mode_keyboard.setVisibility(View.VISIBLE);
        btn_set_mode_voice.setVisibility(View.GONE);
        btn_send.setVisibility(View.GONE);
        btn_more.setVisibility(View.VISIBLE);
        btn_press_to_speak.setVisibility(View.VISIBLE);
        relativeLayout_edittext_layout.setVisibility(View.GONE);
    }



    /**
     * Drives one recording per touch gesture on the given overlay and hint. ACTION_DOWN starts
     * recording, ACTION_MOVE updates the hint from the finger position, ACTION_UP sends or
     * discards, and any other action cancels.
     */
    public class PressToSpeakListen implements View.OnTouchListener {
        View recording_container;
        TextView recording_hint;

        public View getRecording_container() {
            return recording_container;
        }

        public void setRecording_container(View recording_container) {
            this.recording_container = recording_container;
        }

        public TextView getRecording_hint() {
            return recording_hint;
        }

        public void setRecording_hint(TextView recording_hint) {
            this.recording_hint = recording_hint;
        }

        public PressToSpeakListen(View recording_containerTemp, TextView recording_hintTemp) {
            this.recording_container = recording_containerTemp;
            this.recording_hint = recording_hintTemp;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The views are compared by their toString text to detect the main
                    // press-to-speak button; only that button resets the recorder to this screen's
                    // mic image.
                    if (v.toString().equals(btn_press_to_speak.toString())) {
                        voiceRecorder = new VoiceRecorder(new MicImageHandler(micImage));
                    }
                    // Returning false from ACTION_DOWN means the view receives no further events
                    // for this gesture, so no recording starts.
                    if (!CommonUtils.isExitsSdcard()) {
                        String sdcardHint = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        GBaseToastUtil.showToast(getActivity(), sdcardHint);
                        return false;
                    }

                    try {
                        v.setPressed(true);
                        // Any voice message that is playing is stopped before the overlay appears
                        // and recording starts.
                        wakeLock.acquire();
                        if (VoicePlayClickListener.isPlaying)
                            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
                        recording_container.setVisibility(View.VISIBLE);
                        recording_hint.setText(getString(R.string.move_up_to_cancel));
                        recording_hint.setBackgroundColor(Color.TRANSPARENT);
                        voiceRecorder.startRecording(null, toChatUsername, getApplicationContext());
                    } catch (Exception e) {
                        // Undoes each step of the start: clears the pressed state, releases the
                        // wake lock if held, discards any partial recording and hides the overlay.
                        // Returning false then ends the gesture.
                        e.printStackTrace();
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        recording_container.setVisibility(View.INVISIBLE);
                        GBaseToastUtil.showToast(getActivity(), R.string.recoding_fail);
                        return false;
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Touch coordinates are relative to the touched view, so a negative y means
                    // the finger is above its top edge. The hint switches to release-to-cancel
                    // with a background.
                    if (event.getY() < 0) {
                        recording_hint.setText(getString(R.string.release_to_cancel));
                        recording_hint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recording_hint.setText(getString(R.string.move_up_to_cancel));
                        recording_hint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    recording_container.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // The same above-the-top test at release decides between discarding and
                    // sending.
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();
                    } else {
                        // stop recording and send voice file
                        String noPermissionHint = getResources().getString(R.string.Recording_without_permission);
                        String tooShortHint = getResources().getString(R.string.The_recording_time_is_too_short);
                        String sendFailureHint = getResources().getString(R.string.send_failure_please);
                        try {
                            // A positive length is sent. -1011 shows the no-permission hint, and
                            // any other value shows the too-short hint. Exceptions from stopping
                            // are only logged, so nothing is sent.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(toChatUsername), Integer.toString(length), false);
                            } else if (length == -1011) {
                                AppConfig.showToast(getActivity(), noPermissionHint);
                            } else {
                                AppConfig.showToast(getActivity(), tooShortHint);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                // Other actions, such as a cancel, hide the recording view, release the wake lock
                // and discard the recording.
                default:
                    recording_container.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null)
                        voiceRecorder.discardRecording();
                    return false;
            }
        }
    }

    /**
     * Created on the UI thread, where it binds to that looper, so frame changes requested by the
     * recorder are applied on the UI thread.
     */
    class MicImageHandler extends Handler {
        ImageView imageViewMic;

        MicImageHandler(ImageView imageViewMicTemp) {
            imageViewMic = imageViewMicTemp;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            imageViewMic.setImageDrawable(micImages[msg.what]);
        }
    }

    /**
     *
     * @param filePath 文件存放路径
     * @param fileName 文件名字
     * @param length 语音长度
     * @param isResend 是否重发
     */
    private void sendVoice(String filePath, String fileName, String length, boolean isResend) {
        // A missing voice file sends nothing and shows nothing.
        if (!(new File(filePath).exists())) {
            return;
        }
        try {
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
            // 如果是群聊，设置chattype,默认是单聊
            message.setChatType(EMMessage.ChatType.GroupChat);
            // The length arrives as text and is parsed back here. A non-numeric value throws
            // before the message is added, and the catch below only logs it.
            message.setReceipt(toChatUsername);
            int len = Integer.parseInt(length);
            VoiceMessageBody body = new VoiceMessageBody(new File(filePath), len);
            message.addBody(body);
            conversation.addMessage(message);
            sendMessage(message);
            updateMessage();
            fillArrayInList(messagesArray, false);
            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送视频消息
     *
     * @param filePath
     * @param thumbPath
     * @param length
     */
    private void sendVideo(String filePath, String thumbPath, int length, String toWho, EMConversation conversation) {
        // A missing video file sends nothing. The body carries the video file, the thumbnail path,
        // the duration and the file size in bytes.
        final File videoFile = new File(filePath);
        if (!videoFile.exists()) {
            return;
        }
        try {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
            message.setChatType(EMMessage.ChatType.GroupChat);
            String to = toWho;
            message.setReceipt(to);
            VideoMessageBody body = new VideoMessageBody(videoFile, thumbPath, length, videoFile.length());
            message.addBody(body);
            conversation.addMessage(message);
            sendMessage(message);
            hideKeyboard();
            updateMessage();
            fillArrayInList(messagesArray, false);
            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the voice and video senders, this has no existence check and no try block around
     * building and sending.
     */
    private void sendPicture(final String filePath) {
        String to = toChatUsername;
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setReceipt(to);
        ImageMessageBody body = new ImageMessageBody(new File(filePath));
        message.addBody(body);
        conversation.addMessage(message);
        sendMessage(message);
        updateMessage();
        fillArrayInList(messagesArray, false);
        material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
    }

    private void sendText(String content) {
        // Empty content does nothing. The input field is cleared here as well as by the send
        // button's handler.
        if (content.length() > 0) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.GroupChat);
            TextMessageBody txtBody = new TextMessageBody(content);
            message.addBody(txtBody);
            message.setReceipt(toChatUsername);
            conversation.addMessage(message);
            sendMessage(message);
            PasteEditTextt_sendmessage.setText("");
            updateMessage();
            fillArrayInList(messagesArray, false);
            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
        }
    }

    /**
     * Every send path, resends included, goes through here. The current user's head image and name
     * are attached as the head and nick attributes before sending. Both success and error post
     * notifyDataSetChanged to the UI thread so the cards redraw.
     */
    private void sendMessage(EMMessage message) {
        isSendChatForUpdate = true;
        message.setAttribute("head", AppConfig.getUser_2().getUserInfo().getHeadImg());
        message.setAttribute("nick", AppConfig.getUser_2().getUserInfo().getName());
        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        material_listview.getAdapter().notifyDataSetChanged();
                        AbLogUtil.e(ChatActivity.this, "sendChat_onSuccess:");
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        material_listview.getAdapter().notifyDataSetChanged();
                        AbLogUtil.e(ChatActivity.this, "sendChat_onError");
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Looks up the group conversation by toChatUsername, marks all of its messages read and takes
     * an array copy. Each fillArrayInList call in this class except Refresh's runs right after
     * this.
     */
    private void updateMessage() {
        conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.GroupChat);
        AbLogUtil.e("chatType", "CHATTYPE_GROUP");
        conversation.markAllMessagesAsRead();
        messagesArray = conversation.getAllMessages().toArray(new EMMessage[conversation.getAllMessages().size()]);
    }

    /**
     * Called by the chat SDK. The conversation and list work is posted to the UI thread.
     */
    @Override
    public void onEvent(EMNotifierEvent event) {
        // The raw event data is written both to a file and to the log before it is handled.
        ServerLogActivity.saveSpecialString2File("环信消息",JSON.toJSONString(event.getData()));
        AbLogUtil.e(TAG,JSON.toJSONString(event.getData()));
        switch (event.getEvent()) {
            case EventNewMessage: {
                EMMessage message = (EMMessage) event.getData();
                // Group messages are matched by their recipient, the group id, and other messages
                // by their sender. Only a match with toChatUsername updates the list, on the UI
                // thread, and plays the vibration and tone.
                String username = null;
                // 群组消息
                if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                    username = message.getTo();
                } else {
                    // 单聊消息
                    username = message.getFrom();
                }
                // 如果是当前会话的消息，刷新聊天页面
                if (username.equals(toChatUsername)) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            updateMessage();
                            fillArrayInList(messagesArray, false);
                            material_listview.scrollToPosition(material_listview.getAdapter().getItemCount() - 1);
                        }
                    });
                    // 声音和震动提示有新消息
                    HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
                }
                break;
            }
            case EventNewCMDMessage: {
                EMMessage cmdMsg = (EMMessage) event.getData();
                CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMsg.getBody();
                if (cmdMsgBody.action.equals("addTopic")) {
                }
                break;
            }
            case EventOfflineMessage: {
                AbLogUtil.e(TAG, "receive the event EventOfflineMessage ");
                List<EMMessage> messages = (List<EMMessage>) event.getData();
                // Offline messages are stored as notifications only; they are not added to the
                // chat list here.
                saveAndPostUpdateNotifyMessage(messages, false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Handles only messages from three fixed sender ids. Each becomes an UpdateNotifyMessage built
     * from the title, nick and head attributes, the text body and the time. It is appended to a
     * JSON list in shared preferences keyed by sender id plus user id. The body is cast to
     * TextMessageBody, so a message of any other body type throws here.
     */
    private void saveAndPostUpdateNotifyMessage(List<EMMessage> messageList, boolean isNeedPost) {
        for (int i = 0; i < messageList.size(); i++) {
            EMMessage message = messageList.get(i);
            if (message.getFrom().equals("10086") || message.getFrom().equals("1008611") || message.getFrom().equals("1008612")) {
                UpdateNotifyMessage updateNotifyMessage = new UpdateNotifyMessage();
                String title = message.getStringAttribute("title", "");
                String releaseTime = message.getMsgTime() + "";
                String nick = message.getStringAttribute("nick", "");
                String head = message.getStringAttribute("head", "");
                TextMessageBody txtBody = (TextMessageBody) message.getBody();
                String content = txtBody.getMessage();
                String type = message.getFrom();
                updateNotifyMessage.seteMMessage(message);
                updateNotifyMessage.setContent(content);
                updateNotifyMessage.setHead(head);
                updateNotifyMessage.setTitle(title);
                updateNotifyMessage.setReleaseTime(releaseTime);
                updateNotifyMessage.setNick(nick);
                updateNotifyMessage.setType(type);
                updateNotifyMessage.setIsAcked(false);
                // Read, append and write happen once per message, so several messages from one
                // sender accumulate in order. For example, sender "10086" and user id "42" use the
                // key "1008642".
                String jsonList = AbSharedUtil.getString(getApplicationContext(), message.getFrom() + AppConfig.getUser_2().getUserInfo().getId());
                List<UpdateNotifyMessage> updateNotifyMessageListAll = JSON.parseArray(jsonList, UpdateNotifyMessage.class);
                if (updateNotifyMessageListAll == null) {
                    updateNotifyMessageListAll = new ArrayList<UpdateNotifyMessage>();
                }
                updateNotifyMessageListAll.add(updateNotifyMessage);
                AbSharedUtil.putString(getApplicationContext(), message.getFrom() + AppConfig.getUser_2().getUserInfo().getId(), JSON.toJSONString(updateNotifyMessageListAll));
            }
        }
    }

    /**
     * super is never called, so back never simply closes this screen. Before login nothing
     * happens. After login, presses at 0 and 1500 ms exit every activity, while presses at 0 and
     * 2500 ms show the hint twice.
     */
    @Override
    public void onBackPressed() {
        if (isLoginHuanXin) {
            long nowClickTime = System.currentTimeMillis();
            if (nowClickTime - lastClickBackTime > TIME) {
                AppConfig.showToast(getActivity(), "提示：再点击一次退出应用");
                lastClickBackTime = nowClickTime;
            } else {
                AppManager.getAppManager().finishAllActivity();
            }
        }
    }


    public class MyConnectionListener implements EMConnectionListener {
        @Override
        public void onConnected() {
            AbLogUtil.e(getApplicationContext(), "onConnected");
            // Reloads unless the last load finished and its group fetch failed. It reloads before
            // any load has finished and after a load whose fetch succeeded, but not after one
            // whose fetch failed.
            if (!isLoadFinishHuangXingInit || !isLoadGroupServerFail) {
                taskLoadHuangXinConversations();
            }
        }

        @Override
        public void onDisconnected(final int error) {
            final String connectFailureHint = getResources().getString(R.string.can_not_connect_chat_server_connection);
            final String networkHint = getResources().getString(R.string.the_current_network);
            AbLogUtil.e(getApplicationContext(), "NotConnected");
            // The handling runs on the UI thread. For -1014 it closes every activity, logs out if
            // still connected and opens the login screen. Any other code except -1023 shows a
            // server error toast.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // -1023: account removed, nothing is shown; -1014: logged in on another device
                    if (error != -1023) {
                        if (error == -1014) {
                            AppConfig.showToast(getActivity(), "帐号在其他设备登陆了");
                            AppManager.getAppManager().finishAllActivity();
                            if (EMChatManager.getInstance().isConnected()) {
                                EMChatManager.getInstance().logout();
                            }
                            //进入登录页
                            Intent intent = new Intent(ChatActivity.this, LoginVipUserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } else {
                            AppConfig.showToast(ChatActivity.this, "聊天服务器异常");
                        }
                    }
                }
            });
        }
    }

}
