/*
 * Checks the comment-message screen. New comments for the logged-in member are listed first, a
 * history button on a row loads older ones, and a row opens its post's details. The test then adds
 * comments already marked seen by user 2001 to the server store, reopens the screen, and pages
 * through the history with load-more. waitForRows polls until both the row count and the first
 * row's name match, so it cannot pass on a list that has the right size but still shows old rows.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static com.example.administrator.vipguser.CommunityScreens.laidOut;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityTalkListActivityTest {
    /**
     * Kept so the test can add comment records to the store directly.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        Member.logIn();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    private CommunityTalkListActivity open() {
        return Screens.start(CommunityTalkListActivity.class);
    }

    private static MaterialListView list(CommunityTalkListActivity screen) {
        return (MaterialListView) screen.findViewById(R.id.material_listview);
    }

    private static void waitForRows(final CommunityTalkListActivity screen, final int rows, final String firstName) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                MaterialListView list = list(screen);
                // Both conditions must hold in the same poll, and the list is laid out before the
                // first row's name is read.
                return list.getAdapter().getItemCount() == rows
                        && firstName.equals(text(laidOut(list).getChildAt(0), R.id.tv_name));
            }
        });
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String title(CommunityTalkListActivity screen) {
        return ((TextView) screen.findViewById(R.id.top_bar_title)).getText().toString();
    }

    @Test
    public void newCommentsComeFirstThenTheHistoryPageByPageAndARowOpensItsPost() throws Exception {
        CommunityTalkListActivity screen = open();
        waitForRows(screen, 2, "李先生");
        assertEquals("评论消息", title(screen));
        View first = list(screen).getChildAt(0);
        assertEquals("看起来不错", text(first, R.id.tv_content));
        // The history button is hidden on the first row; the last row's button is the one tapped.
        assertEquals(View.GONE, first.findViewById(R.id.tv_history).getVisibility());
        View last = list(screen).getChildAt(1);
        assertEquals("好的，已为您登记", text(last, R.id.tv_content));
        last.findViewById(R.id.tv_history).performClick();
        // Loading history grows the list from 2 to 4 rows and changes the text of the first row.
        waitForRows(screen, 4, "李先生");
        assertEquals("在哪里逛的？", text(list(screen).getChildAt(0), R.id.tv_content));

        // The fourth row opens the details screen for post 5001, passed as ProductID.
        list(screen).getChildAt(3).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommunityDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("5001", details.getStringExtra(ProductCommentActivity.ProductID));

        // Read messages are not new any more: the screen shows the history, a page at a time.
        for (int i = 0; i < 12; i++) {
            JSONObject comment = new JSONObject();
            // Ids 900 to 9011 keep each record distinct.
            comment.put("id", "90" + i);
            comment.put("entryId", "5012");
            comment.put("userId", "2002");
            comment.put("userName", "李先生");
            comment.put("content", "第" + i + "条");
            comment.put("cdate", String.valueOf(1500000000000L + i));
            JSONArray seenBy = new JSONArray();
            seenBy.add("2001");
            comment.put("seenBy", seenBy);
            server.store().list("comments").add(comment);
        }
        final CommunityTalkListActivity again = open();
        // With nothing new, the screen opens on the history title and a first page of 10 rows,
        // newest first.
        waitForRows(again, 10, "李先生");
        assertEquals("历史消息", title(again));
        assertEquals("第11条", text(list(again).getChildAt(0), R.id.tv_content));
        ((SuperSwipeRefresh) again.findViewById(R.id.superSwipeRefresh)).startLoadMore();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The second page brings the total to 16 rows, the 12 added plus 4 from before,
                // and the earlier reply comes last.
                return list(again).getAdapter().getItemCount() == 16
                        && "好的，已为您登记".equals(text(laidOut(list(again)).getChildAt(15), R.id.tv_content));
            }
        });
    }
}
