/*
 * Exercises the post details screen against the stub server: liking, commenting, replying to and
 * sharing a post, then checking that the new counts show on the community list row it was opened
 * from. The second test swaps the details endpoint for one that always fails, to show which
 * actions still work when only the intent carries the post, and then restores the saved handler.
 * The server field holds the StubServer returned by Backend.restart(), so postLikes can read its
 * stored records directly. Screens are started through open(), which points a given intent at the
 * screen class.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.global.Constant;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.beans.community.CommunityHuoDong;
import com.example.administrator.vipguser.fragment.CommunityListFragmentTest;
import com.example.administrator.vipguser.recycleView.cardViewModel.community.CommunityItemCardView;
import com.example.administrator.vipguser.recycleView.cardViewModel.community.jottings.JottingsItemCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import vipguser.server.ApiException;
import vipguser.server.Handler;
import vipguser.server.Req;
import vipguser.server.StubServer;

import static com.example.administrator.vipguser.CommunityScreens.laidOut;
import static com.example.administrator.vipguser.CommunityScreens.latestDialog;
import static com.example.administrator.vipguser.CommunityScreens.tapInDialog;
import static com.example.administrator.vipguser.CommunityScreens.texts;
import static com.example.administrator.vipguser.CommunityScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityDetailsActivityTest {

    /**
     * Kept so tests can read the store and swap handlers on the same server instance the screens
     * call.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        Member.logIn();
    }

    private int postLikes() {
        int count = 0;
        // Counts only stored likes whose visitType is the string "2". Because equals is called on
        // the literal, a record without visitType counts as 0 instead of throwing.
        for (com.alibaba.fastjson.JSONObject like : server.store().list("likes")) {
            count += "2".equals(like.getString("visitType")) ? 1 : 0;
        }
        return count;
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private <T extends GBaseActivity> T open(Class<T> screen, Intent intent) {
        // setClass changes the caller's intent in place and keeps its extras, so an intent
        // captured from another screen opens as it was sent.
        return Screens.start(intent.setClass(RuntimeEnvironment.getApplication(), screen), screen);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void waitForText(final View root, final int id, final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(root, id));
            }
        });
    }

    /**
     * Each call follows a tap that opens the comment dialog; the text goes into that dialog before
     * its send button is tapped.
     */
    private static void send(String comment) {
        type(comment);
        tapInDialog("发送");
    }

    /** The bottom bar: comment count, likes, share. */
    private static View bar(GBaseActivity details) {
        // The bar is found by position, as the second child of the list's parent, so a change to
        // the layout order around the list would point this at another view.
        return ((ViewGroup) details.findViewById(R.id.material_listView).getParent()).getChildAt(1);
    }

    @Test
    public void thePostHandedOnIsLikedCommentedRepliedAndSharedAndTheListShowsIt() throws Exception {
        // Opens the list host from CommunityListFragmentTest with type 1, so the test starts from
        // a real list row.
        GBaseActivity host = open(CommunityListFragmentTest.ListHost.class, new Intent().putExtra("type", 1));
        final MaterialListView list = (MaterialListView) host.findViewById(R.id.material_listview);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // The list is laid out first so child 9, the tenth row, exists as a view. The adapter's
        // item 9 is then checked to be post 5003, so the click lands on the intended post.
        View row = laidOut(list).getChildAt(9);
        assertEquals("5003", ((CommunityItemCard) ((MaterialListAdapter) list.getAdapter()).getAllList().get(9)).getCommunityHuoDong().getId());
        row.performClick();
        // The click only records the details intent; the test opens that same intent itself next.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("5003", started.getStringExtra(ProductCommentActivity.ProductID));
        assertEquals("这款包很实用", ((CommunityHuoDong) started.getSerializableExtra(CommunityDetailsActivity.CommunityHuoDong)).getTitle());

        // The post is shown at once; the details from the server replace it.
        final CommunityDetailsActivity details = open(CommunityDetailsActivity.class, started);
        final MaterialListView card = laidOut((MaterialListView) details.findViewById(R.id.material_listView));
        assertTrue(card.getChildAt(0) instanceof CommunityItemCardView);
        assertEquals("2", text(bar(details), R.id.tv_talk_num));
        bar(details).findViewById(R.id.ll_like).performClick();
        // The like count is waited on because it changes only once the server answers; it goes
        // from 0 to 1 and a toast confirms it.
        waitForText(bar(details), R.id.tv_love_num, "1");
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        bar(details).findViewById(R.id.ll_talk).performClick();
        send("我也想要");
        // Each sent comment raises the bar count by one: 2 to 3 here, and 3 to 4 after the reply
        // below.
        waitForText(bar(details), R.id.tv_talk_num, "3");

        // A reply from a comment row counts in the bottom bar too.
        View comments = laidOut((MaterialListView) details.findViewById(R.id.material_listView)).getChildAt(0).findViewById(R.id.ll_talk);
        // The first comment row in the card is the one just sent.
        assertEquals("我也想要", ((TextView) ((ViewGroup) comments).getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        ((ViewGroup) comments).getChildAt(1).performClick();
        send("好的");
        waitForText(bar(details), R.id.tv_talk_num, "4");

        bar(details).findViewById(R.id.ll_share).performClick();
        // The share dialog must hold the post title, its text and a link built from the root URL
        // with activityId 5003 and userId 2001.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("这款包很实用", "容量大，出差也够用。",
                Constant.getRootUrl() + "/gmall/create/fewwords/fewwords.jsp?activityId=5003&userId=2001")));
        // Cancelling closes the share dialog without sharing.
        tapInDialog("取消");

        // Back in the list, the card shows the new counts and the newest comments.
        row = laidOut(list).getChildAt(9);
        assertEquals("1", text(row, R.id.tv_love_num));
        assertEquals("4", text(row, R.id.tv_talk_num));
        // The row's first comment line is split across text views: the replier, the reply word,
        // the member replied to, a colon and the text.
        assertEquals("[张小姐, 回复, 李先生, ：, 好的]", texts(((ViewGroup) row.findViewById(R.id.ll_talk)).getChildAt(0)).toString());
    }

    @Test
    public void withoutTheDetailsOnlyAPostHandedOnIsActedOn() throws Exception {
        // The working handler is saved so it can be put back later in the test.
        final Handler answer = server.handler("/vcm/activity/getDetailForApp");
        server.on("/vcm/activity/getDetailForApp", new Handler() {
            @Override
            public Object handle(Req r) {
                // From here every details request fails with this message, which the screen shows
                // in an onFail toast.
                throw new ApiException("网络繁忙");
            }
        });
        // A post with zero praise and zero questions is parsed from JSON and passed in the intent,
        // so the screen has it without the server.
        CommunityHuoDong post = JSON.parseObject("{id:'5011',pattern:'16',title:'领带的三种系法',cdate:'1450000000000',"
                + "creator:'3001',praise:0,questions:0,questionsList:[]}", CommunityHuoDong.class);
        CommunityDetailsActivity handedOn = open(CommunityDetailsActivity.class, new Intent()
                .putExtra(ProductCommentActivity.ProductID, "5011").putExtra(CommunityDetailsActivity.CommunityHuoDong, post));
        bar(handedOn).findViewById(R.id.ll_like).performClick();
        // Liking works from the handed-on post alone: the count goes from 0 to 1 and exactly one
        // like is stored.
        waitForText(bar(handedOn), R.id.tv_love_num, "1");
        assertEquals(1, postLikes());

        // Opened from a comment message, the post is not known until its details arrive.
        CommunityDetailsActivity fromMessage = open(CommunityDetailsActivity.class,
                new Intent().putExtra(ProductCommentActivity.ProductID, "5001"));
        // Waits for the failure toast so that the taps below happen only after the details request
        // has failed.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "onFail:网络繁忙".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        bar(fromMessage).findViewById(R.id.ll_like).performClick();
        bar(fromMessage).findViewById(R.id.ll_talk).performClick();
        // No comment dialog opens for the tap, and the card list stays empty because no post is
        // known.
        assertNull(latestDialog());
        assertEquals(0, ((MaterialListView) fromMessage.findViewById(R.id.material_listView)).getAdapter().getItemCount());

        // With the saved handler back, details load normally for post 5005.
        server.on("/vcm/activity/getDetailForApp", answer);
        final CommunityDetailsActivity details = open(CommunityDetailsActivity.class,
                new Intent().putExtra(ProductCommentActivity.ProductID, "5005"));
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return laidOut((MaterialListView) details.findViewById(R.id.material_listView)).getChildCount() == 1;
            }
        });
        // Post 5005 is drawn as a jottings card, and its share button is INVISIBLE.
        assertTrue(((MaterialListView) details.findViewById(R.id.material_listView)).getChildAt(0) instanceof JottingsItemCardView);
        assertEquals(View.INVISIBLE, bar(details).findViewById(R.id.ll_share).getVisibility());
        bar(details).findViewById(R.id.ll_like).performClick();
        waitForText(bar(details), R.id.tv_love_num, "1");
        // Two likes are now stored: the one on post 5011 from earlier and this one.
        assertEquals(2, postLikes());
    }
}
