/*
 * Robolectric tests of the community list fragment, hosted in ListHost inside the community
 * screen's layout. setUp restarts the stub backend, keeps its StubServer to inspect stored
 * records, and logs a member in. open() starts a host for list type 1 or 2, waits until its
 * adapter has items, and remembers the first host for started-activity checks. The row(), postId()
 * and text() helpers find a post's laid-out row by post id among the attached children. The tests
 * cover paging and refresh, likes, comments and replies, sharing, deletion, rows rebound before a
 * reply arrives, recreation and the cached first page.
 */
package com.example.administrator.vipguser.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ShowPhotoActivity_Circle;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.Card;
import com.example.administrator.vipguser.recycleView.cardModel.community.CommunityItemCard;
import com.example.administrator.vipguser.recycleView.cardModel.community.jottings.JottingsItemCard;
import com.example.administrator.vipguser.recycleView.cardViewModel.community.CommunityItemCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static com.example.administrator.vipguser.CommunityScreens.find;
import static com.example.administrator.vipguser.CommunityScreens.laidOut;
import static com.example.administrator.vipguser.CommunityScreens.latestDialog;
import static com.example.administrator.vipguser.CommunityScreens.tapInDialog;
import static com.example.administrator.vipguser.CommunityScreens.texts;
import static com.example.administrator.vipguser.CommunityScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityListFragmentTest {

    /** Hosts one of the community's two lists in the community screen's layout. */
    public static class ListHost extends GBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentViewFor720_1280(R.layout.activity_comunity);
            // commitNow adds the fragment synchronously, so its view exists when onCreate returns
            // and findViewById in open() can reach the list.
            getSupportFragmentManager().beginTransaction().add(R.id.framelayout_comunity,
                    new CommunityListFragment(getIntent().getIntExtra("type", 1))).commitNow();
        }
    }

    private StubServer server;
    /**
     * Only the first screen opened in a test is kept, so started activities are read from the list
     * that test interacts with.
     */
    private ListHost host;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        Member.logIn();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private MaterialListView open(int type) throws Exception {
        ListHost screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ListHost.class).putExtra("type", type), ListHost.class);
        if (host == null) {
            host = screen;
        }
        final MaterialListView list = (MaterialListView) screen.findViewById(R.id.material_listview);
        // The list fills from the backend asynchronously, so open() returns only once at least one
        // card is present.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        return list;
    }

    private static List<Card> cards(MaterialListView list) {
        return ((com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter) list.getAdapter()).getAllList();
    }

    private static String postId(Card card) {
        // Each card is either a post or a jottings entry; any other card type fails with
        // ClassCastException.
        return card instanceof CommunityItemCard ? ((CommunityItemCard) card).getCommunityHuoDong().getId()
                : ((JottingsItemCard) card).getItemData().getId();
    }

    private static View row(MaterialListView list, String postId) {
        // Rows exist only after layout, and only attached children are searched, so a post laid
        // out off screen gives an AssertionError.
        laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are recycled, so the child index is mapped to its adapter position before
            // looking up the card.
            int position = list.getChildAdapterPosition(list.getChildAt(i));
            if (postId.equals(postId(cards(list).get(position)))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + postId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void waitForToast(final String text) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Comparing with text.equals keeps the check false rather than failing while no
                // toast has been shown yet.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void everyonesListPagesAndRefreshesAndTheOwnTabHasTheMembersPosts() throws Exception {
        final MaterialListView list = open(1);
        // The first page holds 10 cards, and index 6 shows that posts and jottings are mixed in
        // one list.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("5012", postId(cards(list).get(0)));
        assertTrue(cards(list).get(6) instanceof JottingsItemCard);
        View row = row(list, "5012");
        assertEquals("张小姐", text(row, R.id.tv_name));
        assertEquals("买家", text(row, R.id.textView_rolename));
        assertEquals("上海", text(row, R.id.tv_adrress));
        assertEquals("笔记 | 我的旅行笔记", text(row, R.id.tv_content));
        // The delete control shows on the member's own post 5012 and is gone on the counsellor's
        // post 5011.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_delete).getVisibility());
        View counsellors = row(list, "5011");
        assertEquals("王顾问", text(counsellors, R.id.tv_name));
        assertEquals("顾问", text(counsellors, R.id.textView_rolename));
        assertEquals(View.GONE, counsellors.findViewById(R.id.tv_delete).getVisibility());
        // texts flattens each comment into name, colon and content, so two comments give six
        // entries in order.
        assertEquals("[李先生, ：, 看起来不错, 王顾问, ：, 谢谢分享]", texts(row(list, "5003").findViewById(R.id.ll_talk)).toString());

        // Load-more appends the last two published posts; the draft is not listed.
        ((SuperSwipeRefresh) ((View) list.getParent()).findViewById(R.id.superSwipeRefresh)).startLoadMore();
        // The count alone is not enough: the last slot may still hold a card whose class name
        // contains LoadMore while the page is loading.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == 12 && !cards(list).get(11).getClass().getSimpleName().contains("LoadMore");
            }
        });
        assertEquals("5001", postId(cards(list).get(11)));

        // Pull to refresh starts again from the first page.
        SuperSwipeRefresh swipe = (SuperSwipeRefresh) ((View) list.getParent()).findViewById(R.id.superSwipeRefresh);
        // mListener is SwipeRefreshLayout's private listener field; calling it directly runs the
        // same refresh a pull gesture would trigger.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count returns to 10 rather than growing, so refresh replaces the loaded
                // pages instead of appending.
                return list.getAdapter().getItemCount() == 10;
            }
        });

        // Opening the own list does not replace host, because host is set only once.
        MaterialListView own = open(2);
        assertEquals(3, own.getAdapter().getItemCount());
        assertEquals("5006", postId(cards(own).get(1)));
    }

    private int comments(String postId) {
        int count = 0;
        // Counts records in the stub store's comments whose entryId matches; the ternary adds one
        // per match.
        for (JSONObject comment : server.store().list("comments")) {
            count += postId.equals(comment.getString("entryId")) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aCardIsLikedCommentedRepliedSharedAndOpensItsPage() throws Exception {
        final MaterialListView list = open(1);

        row(list, "5011").findViewById(R.id.ll_like).performClick();
        waitForToast("点赞成功");
        assertEquals("1", text(row(list, "5011"), R.id.tv_love_num));
        row(list, "5011").findViewById(R.id.ll_like).performClick();
        // A second like is refused with the failure text, and the counter stays at 1.
        waitForToast("onFail--已经赞过了");
        assertEquals("1", text(row(list, "5011"), R.id.tv_love_num));

        // An empty comment is not sent; a comment shows at the top of the card's comments.
        row(list, "5011").findViewById(R.id.ll_message).performClick();
        tapInDialog("发送");
        // Sending with nothing typed leaves the dialog open, so nothing was sent.
        assertTrue(latestDialog().isShowing());
        type("真好看");
        tapInDialog("发送");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row is looked up again on each check, because the view showing the post may
                // change as the list rebinds.
                return "1".equals(text(row(list, "5011"), R.id.tv_talk_num));
            }
        });
        assertEquals("[张小姐, ：, 真好看]", texts(row(list, "5011").findViewById(R.id.ll_talk)).toString());
        assertEquals(1, comments("5011"));

        // A tap on another member's comment replies to them.
        ((ViewGroup) row(list, "5003").findViewById(R.id.ll_talk)).getChildAt(0).performClick();
        assertEquals("回复 李先生", find(latestDialog().getWindow().getDecorView(), EditText.class).getHint().toString());
        type("谢谢");
        tapInDialog("发送");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Post 5003 already showed two comments, so the reply brings the count to 3 and
                // appears first with the reply marker.
                return "3".equals(text(row(list, "5003"), R.id.tv_talk_num));
            }
        });
        assertEquals("[张小姐, 回复, 李先生, ：, 谢谢]",
                texts(((ViewGroup) row(list, "5003").findViewById(R.id.ll_talk)).getChildAt(0)).toString());

        row(list, "5011").findViewById(R.id.ll_share).performClick();
        List<String> shown = texts(latestDialog().getWindow().getDecorView());
        // The share dialog shows the title, the content line and a page URL carrying both the post
        // id and the user id.
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("王顾问的教程", "教程 | 领带的三种系法",
                Constant.getRootUrl() + "/gmall/create/tutorial/tutorial.jsp?activityId=5011&userId=3001")));
        tapInDialog("微信好友");
        assertEquals("微信好友：分享未发送，本机没有分享服务", ShadowToast.getTextOfLatestToast());
        // Choosing a target with no share service shows a toast and closes the dialog.
        assertFalse(latestDialog().isShowing());

        row(list, "5011").findViewById(R.id.ll_activity).performClick();
        // The page is started through host, which open(1) set to this list's screen.
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Constant.getRootUrl() + "/gmall/create/tutorial/tutorial.jsp?activityId=5011", page.getStringExtra(WebActivity.WebUrl));
        row(list, "5009").findViewById(R.id.ll_activity).performClick();
        assertEquals("暂没页面", ShadowToast.getTextOfLatestToast());
        // A post with no page only shows a toast and starts nothing.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void theMemberDeletesOwnPostAndOwnJottingsCommentAndOpensJottingsImages() throws Exception {
        final MaterialListView list = open(1);
        row(list, "5012").findViewById(R.id.tv_delete).performClick();
        tapInDialog("确定删除");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Deletion is confirmed by the result dialog's text, which is then dismissed with
                // OK.
                return texts(latestDialog().getWindow().getDecorView()).contains("删除成功");
            }
        });
        tapInDialog("OK");
        assertEquals(9, list.getAdapter().getItemCount());
        // The list drops from 10 to 9 cards, and the stub store no longer holds the post.
        assertNull(server.store().find("posts", "id", "5012"));

        // Only its creator may delete a post.
        final String[] refusal = new String[1];
        // The delete request is sent directly for the counsellor's post, bypassing the hidden
        // button, to check that the server itself refuses it.
        RequestServerManager.getInstance().handleMethod(null, null, null, false, Constant.getRootUrl() + "/vcm/activity/del/5011",
                RequestServerManager.getInstance().getRequestParams("/vcm/activity/del/"), BaseResponse.class,
                new ICallBackForRequestServer<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse result) {
                        refusal[0] = "deleted";
                    }

                    @Override
                    public void onFail(int type, String errorMsg, String json) {
                        refusal[0] = errorMsg;
                    }
                });
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refusal[0] != null;
            }
        });
        assertEquals("只能删除自己的创作", refusal[0]);

        final View jottings = row(list, "5005");
        // On jottings the delete control also follows ownership: hidden on 5005, shown on 5006.
        assertEquals(View.GONE, jottings.findViewById(R.id.tv_delete).getVisibility());
        assertEquals(View.VISIBLE, row(list, "5006").findViewById(R.id.tv_delete).getVisibility());
        ((ViewGroup) jottings.findViewById(R.id.ll_talk)).getChildAt(0).performClick();
        tapInDialog("删除");
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "0".equals(text(row(list, "5005"), R.id.tv_talk_num));
            }
        });
        assertEquals(0, ((ViewGroup) row(list, "5005").findViewById(R.id.ll_talk)).getChildCount());
        // The comment is gone both from the row and from the stub store.
        assertEquals(0, comments("5005"));

        // The card's image grid is a nested list that needs its own layout before its children
        // exist.
        MaterialListView images = laidOut((MaterialListView) row(list, "5005").findViewById(R.id.material_gridview));
        assertEquals(3, images.getAdapter().getItemCount());
        images.getChildAt(1).findViewById(R.id.iv_image).performClick();
        Intent viewer = shadowOf(host).getNextStartedActivity();
        assertEquals(ShowPhotoActivity_Circle.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        // The viewer gets the tapped index and the full list of image URLs, so index 1 matches the
        // second image.
        assertEquals(Constant.getRootUrl() + "/static/community/cover2.png", viewer.getStringArrayListExtra("imagePathList").get(1));
    }

    private static CommunityItemCard post(MaterialListView list, String postId) {
        for (Card card : cards(list)) {
            if (card instanceof CommunityItemCard && postId.equals(postId(card))) {
                return (CommunityItemCard) card;
            }
        }
        // Returns null both when the post is missing and when the id belongs to a jottings card.
        return null;
    }

    @Test
    public void aLikeOrDeleteAnsweredOnceItsRowShowsAnotherPostGoesToThePostTapped() throws Exception {
        final MaterialListView list = open(1);
        CommunityItemCard liked = post(list, "5011");
        CommunityItemCard other = post(list, "5003");
        int otherLikes = other.getCommunityHuoDong().getPraise();
        CommunityItemCardView row = (CommunityItemCardView) row(list, "5011");
        row.findViewById(R.id.ll_like).performClick();
        // The list scrolls and the row is bound to another post before the answer comes.
        row.build(other);
        waitForToast("点赞成功");
        assertEquals(1, liked.getCommunityHuoDong().getPraise());
        assertEquals(otherLikes, other.getCommunityHuoDong().getPraise());
        // The row now shows the other post's unchanged count, not the like that was just answered.
        assertEquals("" + otherLikes, text(row, R.id.tv_love_num));

        CommunityItemCardView own = (CommunityItemCardView) row(list, "5012");
        own.findViewById(R.id.tv_delete).performClick();
        tapInDialog("确定删除");
        // Same as for the like: the deletion must remove 5012 even though its row now shows 5003.
        own.build(other);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(latestDialog().getWindow().getDecorView()).contains("删除成功");
            }
        });
        tapInDialog("OK");
        assertNull(post(list, "5012"));
        // The other post's card is still present and unchanged.
        assertEquals(other, post(list, "5003"));
    }

    @Test
    public void aListRebuiltByTheSystemKeepsItsTypeAndItsViewCanBeBuiltAgain() throws Exception {
        open(2);
        // recreate runs the host's onCreate again, which adds a new list after the restored one,
        // so index 0 is the fragment the system brought back.
        FragmentManager fragments = Screens.recreate(host).getSupportFragmentManager();
        // The system brings the list back first; the host then adds a list of its own.
        Fragment restored = fragments.getFragments().get(0);
        // The restored list still holds 3 cards, so it kept type 2 rather than the default 1.
        assertEquals(3, ((MaterialListView) restored.getView().findViewById(R.id.material_listview)).getAdapter().getItemCount());

        fragments.beginTransaction().detach(restored).commitNow();
        // Detach and attach destroy and rebuild the fragment's view, which must fill the new list
        // again.
        fragments.beginTransaction().attach(restored).commitNow();
        assertEquals(3, ((MaterialListView) restored.getView().findViewById(R.id.material_listview)).getAdapter().getItemCount());
    }

    @Test
    public void theFirstPageIsShownFromTheCacheAtOnce() throws Exception {
        open(1);
        ListHost again = Screens.start(new Intent(RuntimeEnvironment.getApplication(), ListHost.class).putExtra("type", 1), ListHost.class);
        // The count is read right after start without waiting, so the second screen's first page
        // comes from what the first screen stored.
        assertEquals(10, ((MaterialListView) again.findViewById(R.id.material_listview)).getAdapter().getItemCount());
    }
}
