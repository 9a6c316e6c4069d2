/*
 * Robolectric tests of the chat screen, running against a stub server and the chat SDK's
 * EMChatManager singleton. Each chat is opened by running the login task and building ChatActivity
 * from the intent that the login starts. Results are checked in three places: the adapter's cards,
 * the server's "messages" store, and the SDK conversation "4001". seed writes history straight
 * into the store before the chat opens, while post sends form requests over HTTP the way the other
 * side of the chat would, so those messages arrive live. tearDown destroys the activity and logs
 * the SDK out, so the next test starts from logged out.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.QueryProvider;
import com.example.administrator.vipguser.global.Constant;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.VoiceRecorder;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.effect.ImageUtils;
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
import com.example.administrator.vipguser.recycleView.cardViewModel.login.LoginMainCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.widget.cropperimage.cropwindow.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    private StubServer server;
    private ShadowApplication app;
    private ActivityController<ChatActivity> controller;
    private ChatActivity chat;
    private MaterialListView list;

    /** The device's videos: one small file. */
    public static class Videos extends QueryProvider {
        /**
         * Static because Robolectric creates the provider itself. A test must set the file before
         * any query runs.
         */
        static File video;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds five values in a fixed order, so the projection must name exactly five
            // columns or MatrixCursor.addRow throws. The fourth value, 3000, is what the video
            // test later finds stored as the message length.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "clip", video.getAbsolutePath(), 3000, video.length()});
            return cursor;
        }
    }

    @Before
    public void setUp() {
        server = Backend.restart();
        // The application shadow records activities started from anywhere in the app, including
        // the login task's start, which runs without this test holding an activity.
        app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // Reports external storage as mounted for the picture, voice and video flows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // EMChatManager is a singleton that outlives the test, so it is logged out here.
        EMChatManager.getInstance().logout();
    }

    /** Logs in as the member with a counsellor and opens the chat that the login leads to. */
    private void openChat() throws Exception {
        // Logs in as the member. The started intent is reused as is, so ChatActivity receives
        // whatever the login put into it.
        LoginMainCardView.TaskLogin("13800000000", "123456", "0");
        Intent intent = awaitStarted();
        controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        chat = controller.get();
        list = (MaterialListView) chat.findViewById(R.id.material_listview);
    }

    /** Opens the chat on an empty history and waits for the greeting to be stored. */
    private void openGreetedChat() throws Exception {
        openChat();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the greeting, two cards show (the counsellor's card and the member's
                // greeting), one message is stored, and the SDK has marked the last message sent.
                return cards().size() == 2 && stored().size() == 1 && lastSent().status == EMMessage.Status.SUCCESS;
            }
        });
    }

    private Intent awaitStarted() throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek does not consume the intent, so polling cannot lose it.
                // getNextStartedActivity then takes it off the queue.
                return app.peekNextStartedActivity() != null;
            }
        });
        return app.getNextStartedActivity();
    }

    private List<Card> cards() {
        return ((MaterialListAdapter) list.getAdapter()).getAllList();
    }

    private List<JSONObject> stored() {
        return server.store().list("messages");
    }

    private JSONObject lastStored() {
        return stored().get(stored().size() - 1);
    }

    private EMMessage lastSent() {
        // "4001" is the group id that seed and post also use. Both this method and lastStored
        // throw when there is nothing to read.
        List<EMMessage> all = EMChatManager.getInstance().getConversationByType("4001", null).getAllMessages();
        return all.get(all.size() - 1);
    }

    private void await(Callable<Boolean> condition) throws Exception {
        Backend.waitFor(condition);
    }

    private Callable<Boolean> cardCount(final int n) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return cards().size() == n;
            }
        };
    }

    /** The bound row of the card at position i, with every row laid out. */
    private View row(int i) {
        list.measure(0, 0);
        // findViewHolderForAdapterPosition returns null for rows that are not laid out. The
        // 40000-pixel height lets every row in these tests be bound, so later positions do not
        // come back null.
        list.layout(0, 0, 720, 40000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void tapInDialog(String text) {
        // Acts on the most recently shown dialog, so the step that opens it must come right
        // before.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** A form post to the backend, as the counsellor's side or another device would make it. */
    private String post(String path, String... fields) throws Exception {
        // fields are name and value pairs, and an odd count throws. Only values are URL-encoded.
        // For example, "from","guide3001","group","4001" becomes from=guide3001&group=4001.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // The \A delimiter makes the scanner return the whole body as one token. The assertion
        // then requires the reply to carry code "0".
        String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(answer, answer.contains("\"code\":\"0\""));
        return answer;
    }

    /** A message of the group's history, from the counsellor. */
    private void seed(String type, long time, String... fields) {
        // fastjson's JSONObject(true) keeps insertion order.
        JSONObject message = new JSONObject(true);
        message.put("id", server.store().nextId());
        message.put("from", "guide3001");
        message.put("to", "4001");
        message.put("chatType", "GroupChat");
        message.put("type", type);
        JSONObject attributes = new JSONObject(true);
        attributes.put("nick", "王顾问");
        for (int i = 0; i < fields.length; i += 2) {
            // An "attr." prefix sends a pair into the attributes object: "attr.subtype","1" sets
            // attributes.subtype to "1", because substring(5) drops the prefix.
            if (fields[i].startsWith("attr.")) {
                attributes.put(fields[i].substring(5), fields[i + 1]);
            } else {
                message.put(fields[i], fields[i + 1]);
            }
        }
        message.put("attributes", attributes);
        message.put("time", time);
        message.put("status", "SUCCESS");
        // Appended straight to the store, so the message only appears once the chat loads. That is
        // why seeding comes before openChat.
        stored().add(message);
    }

    private File picture(String name) throws Exception {
        File file = new File(chat.getCacheDir(), name);
        ImageUtils.storeImage(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), file);
        return file;
    }

    @Test
    public void theChatLogsInLoadsTheCounsellorAndGreets() throws Exception {
        // The counsellor's text card sits above the member's greeting.
        openGreetedChat();
        assertTrue(cards().get(0) instanceof ChatLeftTextCard);
        assertTrue(cards().get(1) instanceof ChatRightTextCard);
        assertEquals("VIP驾到，快来接驾", stored().get(0).getString("text"));
        assertEquals("vip2001", stored().get(0).getString("from"));
        assertEquals("王顾问", ((TextView) row(0).findViewById(R.id.tv_name_left)).getText().toString());
        assertEquals("VIP驾到，快来接驾", ((TextView) row(1).findViewById(R.id.tv_content_right)).getText().toString());
    }

    @Test
    public void aSentTextIsStoredAndShown() throws Exception {
        openGreetedChat();
        EditText input = (EditText) chat.findViewById(R.id.PasteEditTextt_sendmessage);
        input.setText("我想看看新品");
        // The send button shows once the input holds text.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.btn_send).getVisibility());
        chat.findViewById(R.id.btn_send).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 2 && lastSent().status == EMMessage.Status.SUCCESS;
            }
        });
        assertEquals("我想看看新品", lastStored().getString("text"));
        assertEquals("张小姐", lastStored().getJSONObject("attributes").getString("nick"));
        // A send empties the input.
        assertEquals("", input.getText().toString());
        assertEquals(3, cards().size());
        assertEquals("我想看看新品", ((TextView) row(2).findViewById(R.id.tv_content_right)).getText().toString());
        // The row is bound again once the send callback, which comes on the sending thread, reaches the screen.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(2).findViewById(R.id.pb_sending).getVisibility() == View.GONE;
            }
        });

        // With the input now empty, sending shows a toast and stores nothing.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("请输入有效的消息", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored().size());
    }

    @Test
    public void theCounsellorsPostReachesTheScreenLive() throws Exception {
        openGreetedChat();
        // The message reaches the open chat through the SDK, without a reload.
        post("/chat/post", "from", "guide3001", "group", "4001", "text", "您好，今天有新品到店");
        await(cardCount(3));
        assertTrue(cards().get(2) instanceof ChatLeftTextCard);
        View row = row(2);
        assertEquals("您好，今天有新品到店", ((TextView) row.findViewById(R.id.tv_content_left)).getText().toString());
        assertEquals("王顾问", ((TextView) row.findViewById(R.id.tv_name_left)).getText().toString());
    }

    @Test
    public void eachKindOfMessageHasItsCard() throws Exception {
        String file = server.baseUrl() + "/static/head.png";
        // One minute in the past, with the seeded times one second apart, so the history loads as
        // image, voice, video at positions 0 to 2.
        long t = System.currentTimeMillis() - 60000;
        seed("IMAGE", t, "url", file, "thumbUrl", file, "width", "64", "height", "64");
        seed("VOICE", t + 1000, "url", file, "length", "3");
        seed("VIDEO", t + 2000, "url", file, "thumbUrl", file, "length", "5", "fileSize", "1000");
        openChat();
        await(cardCount(3));
        // Each subtype attribute selects a card kind. The posts arrive in order and fill positions
        // 3 to 8: product, activity, music, link, register invite, and a settings notice whose
        // "middle" position shows a system card.
        post("/chat/post", "from", "guide3001", "group", "4001", "text", "新品", "attr.subtype", "1",
                "attr.pimg", file, "attr.pid", "5001");
        post("/chat/post", "from", "guide3001", "group", "4001", "text", "活动", "attr.subtype", "2",
                "attr.aimg", file, "attr.atype", "2", "attr.aid", "6001", "attr.atitle", "春季沙龙");
        post("/chat/post", "from", "guide3001", "group", "4001", "text", "音乐", "attr.subtype", "3",
                "attr.murl", file, "attr.mtitle", "晚安曲", "attr.mid", "7001");
        post("/chat/post", "from", "guide3001", "group", "4001", "text", "链接", "attr.subtype", "4",
                "attr.limg", file, "attr.lurl", Constant.getRootUrl() + "/static/head.png", "attr.lcontent", "看看这个");
        post("/chat/post", "from", "guide3001", "group", "4001", "text", "邀请", "attr.subtype", "5",
                "attr.rtitle", "掌柜招募", "attr.rimg", file, "attr.rid", "2001", "attr.rname", "王顾问");
        post("/chat/post", "from", "guide3001", "group", "4001", "text", "王顾问修改了群设置",
                "attr.action", "refreshGroupSettings", "attr.position", "middle");
        await(cardCount(9));
        Class<?>[] kinds = {ChatLeftImageCard.class, ChatLeftVoiceCard.class, ChatLeftVideoCard.class,
                ChatLeftProductCard.class, ChatLeftActCard.class, ChatLeftMusicCard.class, ChatLeftLinkCard.class,
                ChatLeftRegisterCard.class, ChatSystemMessageCard.class};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], cards().get(i).getClass());
            assertTrue(row(i).isShown());
        }
        // A voice length of 3 is shown as 3 followed by a double quote.
        assertEquals("3\"", ((TextView) row(1).findViewById(R.id.textview_voice)).getText().toString());
        assertEquals("晚安曲", ((TextView) row(5).findViewById(R.id.tv_music_name)).getText().toString());
        assertEquals("王顾问修改了群设置", ((TextView) row(8).findViewById(R.id.tv_message)).getText().toString());

        // getNextStartedActivity consumes each intent, so every check reads the activity started
        // by the click just before it.
        row(3).findViewById(R.id.btn_buy).performClick();
        Intent buy = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.example.administrator.vipguser.wxapi.WXPayEntryActivity", buy.getComponent().getClassName());
        assertEquals("5001", buy.getStringExtra("productId"));
        row(6).performClick();
        Intent link = shadowOf(chat).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(Constant.getRootUrl() + "/static/head.png", link.getStringExtra("WebUrl"));
        row(7).findViewById(R.id.text_register).performClick();
        Intent register = shadowOf(chat).getNextStartedActivity();
        assertEquals(QuickRegisterZhangguiActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("2001", register.getStringExtra("id"));
    }

    @Test
    public void olderMessagesComeOnPullInTheirPlaces() throws Exception {
        long t = System.currentTimeMillis() - 100000;
        // 25 messages one second apart. The notice at i == 2 has position "top" and shows no card,
        // which leaves 24 cards to show.
        for (int i = 0; i < 25; i++) {
            if (i == 2) {
                // a settings notice that shows no card
                seed("TXT", t + i * 1000, "text", "通知", "attr.action", "refreshGroupSettings", "attr.position", "top");
            } else {
                seed("TXT", t + i * 1000, "text", "第" + i + "条");
            }
        }
        openChat();
        // The first load stops at 20 cards.
        await(cardCount(20));
        // Refresh is called directly, and the count is checked without waiting, so the older
        // messages arrive within this call.
        chat.Refresh(list);
        assertEquals(24, cards().size());
        for (int i = 0; i < 24; i++) {
            // Position i skips the notice: cards 0 and 1 hold messages 0 and 1, and card 2 holds
            // message 3.
            int n = i < 2 ? i : i + 1;
            assertEquals("第" + n + "条", ((com.easemob.chat.TextMessageBody)
                    ((ChatLeftTextCard) cards().get(i)).getMessage().getBody()).getMessage());
        }
        // With all history loaded, another pull only shows the no-more-data toast.
        chat.Refresh(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());

        ((EditText) chat.findViewById(R.id.PasteEditTextt_sendmessage)).setText("收到");
        chat.findViewById(R.id.btn_send).performClick();
        // The sent card is appended without a wait, making 25. The id set then fails on any card
        // that was added twice across the paging.
        assertEquals(25, cards().size());
        HashSet<String> ids = new HashSet<String>();
        for (Card card : cards()) {
            assertTrue(ids.add(card.getId()));
        }
    }

    @Test
    public void aFailedMessageIsResent() throws Exception {
        openGreetedChat();
        // With the server stopped, the send fails and the SDK loses its connection, and the wait
        // checks both.
        server.stop();
        ((EditText) chat.findViewById(R.id.PasteEditTextt_sendmessage)).setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return lastSent().status == EMMessage.Status.FAIL && !EMChatManager.getInstance().isConnected();
            }
        });
        // The status view is kept to be tapped after the restart.
        View status = row(2).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, status.getVisibility());

        // A restart gives a fresh, empty store, so the field is reassigned and the later wait
        // first requires a stored message. The SDK must reconnect before the resend.
        server = Backend.restart();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return EMChatManager.getInstance().isConnected();
            }
        });
        // Tapping the status asks for confirmation before resending.
        status.performClick();
        tapInDialog("确定");
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !stored().isEmpty() && lastSent().status == EMMessage.Status.SUCCESS;
            }
        });
        assertEquals("在吗", lastStored().getString("text"));
        // The row is fetched again because it is rebound after the resend.
        assertEquals(View.GONE, row(2).findViewById(R.id.msg_status).getVisibility());
    }

    @Test
    public void anAlbumImageGoesThroughTheCropScreenAndOpens() throws Exception {
        openGreetedChat();
        chat.findViewById(R.id.btn_more).performClick();
        tapInDialog("相册图片");
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Delivers the album result as though the picker returned a file Uri for a freshly written
        // bitmap.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.png"))));
        // A one-element array lets the anonymous callable hand back the intent that
        // getNextStartedActivity consumed while polling.
        final Intent[] crop = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                crop[0] = shadowOf(chat).getNextStartedActivity();
                return crop[0] != null;
            }
        });
        assertEquals(CropImageActivity.class.getName(), crop[0].getComponent().getClassName());
        // The crop screen is built from the captured intent, and its result intent is fed back to
        // the chat.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop[0]).setup().get();
        find(cropScreen.getWindow().getDecorView(), "确定").performClick();
        shadowOf(chat).receiveResult(crop[0], Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 2 && lastSent().status == EMMessage.Status.SUCCESS;
            }
        });
        assertEquals("IMAGE", lastStored().getString("type"));
        // The picture is uploaded under the server's /files/ path before the message is stored.
        assertTrue(lastStored().getString("url").startsWith(server.baseUrl() + "/files/"));
        assertTrue(cards().get(2) instanceof ChatRightImageCard);
        row(2).findViewById(R.id.imageView_content).performClick();
        Intent photo = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowPhotoActivity_HeadImg.class.getName(), photo.getComponent().getClassName());
        assertEquals("我发的图片", photo.getStringExtra("personName"));
    }

    @Test
    public void aVoiceMessageIsRecordedSentAndPlayed() throws Exception {
        openGreetedChat();
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        assertEquals(View.VISIBLE, speak.getVisibility());
        long down = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.recording_container).getVisibility());
        // What the microphone would have given the platform's recorder.
        Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
        recorder.setAccessible(true);
        String path = ((VoiceRecorder) recorder.get(chat)).getVoiceFilePath();
        // Writes the AMR file header and 320 zero bytes, standing in for what the microphone would
        // have produced.
        FileOutputStream out = new FileOutputStream(path);
        out.write("#!AMR\n".getBytes("US-ASCII"));
        out.write(new byte[320]);
        out.close();
        // Holds the press for over a second, so the stored length is at least 1.
        Thread.sleep(1100);
        speak.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 2 && lastSent().status == EMMessage.Status.SUCCESS;
            }
        });
        assertEquals("VOICE", lastStored().getString("type"));
        assertTrue(lastStored().getIntValue("length") >= 1);
        assertTrue(cards().get(2) instanceof ChatRightVoiceCard);

        // Registers a 1000 ms clip for the recorded path, so ShadowMediaPlayer can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The first tap starts playback and records the message id. The second tap on the same row
        // stops it.
        row(2).findViewById(R.id.layout_voice).performClick();
        assertTrue(VoicePlayClickListener.isPlaying);
        assertEquals(lastSent().getMsgId(), chat.playMsgId);
        row(2).findViewById(R.id.layout_voice).performClick();
        assertFalse(VoicePlayClickListener.isPlaying);

        // Released with nothing recorded: the recorder was not allowed to record.
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        speak.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("没有录音权限", ShadowToast.getTextOfLatestToast());

        // A press that the system cancels lets the screen sleep again.
        speak.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The press holds a wake lock, and the cancel releases it.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        speak.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void aVideoIsPickedSentAndPlayed() throws Exception {
        openGreetedChat();
        // The file must exist before the provider is registered, since query reads Videos.video.
        Videos.video = new File(chat.getCacheDir(), "clip.mp4");
        FileOutputStream out = new FileOutputStream(Videos.video);
        out.write(new byte[2048]);
        out.close();
        // Registered under MediaStore's authority, so the screen's media queries reach Videos.
        Robolectric.setupContentProvider(Videos.class, MediaStore.AUTHORITY);
        chat.findViewById(R.id.btn_more).performClick();
        tapInDialog("视频");
        Intent pick = shadowOf(chat).getNextStartedActivity();
        assertEquals(VideoListActivity.class.getName(), pick.getComponent().getClassName());
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, pick).setup().get();
        MaterialListView grid = (MaterialListView) videos.findViewById(R.id.material_listview);
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 2000);
        // The provider's single row gives two grid items, and the video is picked at position 1.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageView).performClick();
        assertTrue(videos.isFinishing());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().size() == 2 && lastSent().status == EMMessage.Status.SUCCESS;
            }
        });
        assertEquals("VIDEO", lastStored().getString("type"));
        // 3000 is the value the provider returned in its row.
        assertEquals(3000, lastStored().getIntValue("length"));
        assertTrue(cards().get(2) instanceof ChatRightVideoCard);

        row(2).findViewById(R.id.imageView_content).performClick();
        Intent play = shadowOf(chat).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), play.getComponent().getClassName());
        ShowVideoActivity player = Robolectric.buildActivity(ShowVideoActivity.class, play).setup().get();
        VideoView view = (VideoView) player.findViewById(R.id.video_view);
        // The player receives the path of the file the provider reported.
        assertEquals(Videos.video.getAbsolutePath(), shadowOf(view).getVideoPath());
    }

    @Test
    public void theTopBarLeadsToTheStoreRecommendationsAndCommunity() throws Exception {
        openGreetedChat();
        chat.findViewById(R.id.top_bar_left_text).performClick();
        // Each top-bar control starts its own screen, checked in the order clicked.
        assertEquals(ProductRecommendActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.findViewById(R.id.top_bar_center_img).performClick();
        assertEquals(ProductStoreActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        chat.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals(CommunityActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSecondBackPressInTimeLeavesTheApp() throws Exception {
        openGreetedChat();
        chat.onBackPressed();
        // The first back press only warns and keeps the chat open.
        assertEquals("提示：再点击一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.isFinishing());
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    @Test
    public void signingInElsewhereReturnsToTheLoginScreen() throws Exception {
        openGreetedChat();
        // A fresh login for the same SDK account, as another device would make, sends the chat
        // back to the login screen.
        post("/chat/login", "username", "vip2001", "password", "hx2001");
        Intent login = awaitStarted();
        assertEquals(LoginVipUserActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("帐号在其他设备登陆了", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }
}
