/*
 * Drives the community screen under Robolectric against the stub backend with a logged-in member.
 * It checks the screen's two tabbed lists, the new-comment badge, the links in its bars, and that
 * it can be rebuilt from saved state. Each test starts from Backend.restart() and Member.logIn()
 * and ends with Screens.closeAll(), so screens opened in one test do not carry into the next. The
 * lists and the badge fill in asynchronously. For that reason the helpers find the list of
 * whichever fragment is not hidden and poll through Backend.waitFor until a row count or the badge
 * visibility reaches the expected value.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.Member;
import com.example.administrator.vipguser.Screens;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.restart();
        Member.logIn();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** The list of the tab shown. */
    private static MaterialListView shownList(CommunityActivity screen) {
        // The first fragment that is not hidden is taken as the shown tab. The list is looked up
        // inside that fragment's own view rather than the activity, so a hidden tab's list with
        // the same id cannot be matched.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return (MaterialListView) fragment.getView().findViewById(R.id.material_listview);
            }
        }
        // Reaching here means every fragment is hidden or there are none, which fails the calling
        // test.
        throw new AssertionError("no list shown");
    }

    private static void waitForRows(final CommunityActivity screen, final int rows) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count must match exactly, so the wait keeps polling while a page is only
                // partly loaded and never passes if the list overshoots.
                return shownList(screen).getAdapter().getItemCount() == rows;
            }
        });
    }

    private static void waitForBadge(final CommunityActivity screen, final int visibility) throws Exception {
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.findViewById(R.id.tv_new_noity).getVisibility() == visibility;
            }
        });
    }

    /**
     * Pops the next intent recorded by the shadow, so each call consumes one started activity. A
     * second call for the same click would read a later start instead.
     */
    private static String started(GBaseActivity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theMembersWorldShowsBothListsTheNewCommentBadgeAndItsLinks() throws Exception {
        CommunityActivity screen = Screens.start(CommunityActivity.class);
        assertEquals(View.GONE, screen.getTopBar().getVisibility());
        assertEquals("张小姐的世界", ((TextView) screen.findViewById(R.id.tv_title_tab)).getText().toString());
        waitForBadge(screen, View.VISIBLE);
        waitForRows(screen, 10);

        screen.findViewById(R.id.tv_right).performClick();
        waitForRows(screen, 3);
        // 0xFFFFFFFF is opaque white in ARGB; the tapped tab's label is expected in that colour.
        assertEquals(0xFFFFFFFF, ((TextView) screen.findViewById(R.id.tv_right)).getCurrentTextColor());
        screen.findViewById(R.id.tv_left).performClick();
        // Switching back restores the 10 rows of the first tab, found again through shownList
        // because the other tab's fragment is now hidden.
        waitForRows(screen, 10);
        assertEquals(0xFFFFFFFF, ((TextView) screen.findViewById(R.id.tv_left)).getCurrentTextColor());
        // Built again from its saved state, the screen holds its one first list.
        Screens.awaitRequests();
        screen = Screens.recreate(screen);
        waitForRows(screen, 10);
        // A single fragment after recreation shows that restoring did not add a second copy of the
        // first tab beside the restored one.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());

        screen.findViewById(R.id.tv_order).performClick();
        // Each click is checked right after it, since started() consumes one intent per call.
        assertEquals(MyOrderActivity.class.getName(), started(screen));
        screen.findViewById(R.id.tv_account).performClick();
        assertEquals(AccountCenterActivity.class.getName(), started(screen));
        screen.findViewById(R.id.ic_create).performClick();
        assertEquals(CreateActModeActivity_new.class.getName(), started(screen));

        // The messages read, a pull to refresh finds no new comment.
        screen.findViewById(R.id.tv_right_text).performClick();
        // The badge hides as soon as the messages link is tapped, before the message screen is
        // opened.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_new_noity).getVisibility());
        Intent messages = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommunityTalkListActivity.class.getName(), messages.getComponent().getClassName());
        // The message screen is opened from the captured intent and waited on until its 2 rows
        // load, before the community screen refreshes.
        CommunityTalkListActivity talk = Screens.start(messages, CommunityTalkListActivity.class);
        final MaterialListView talkList = (MaterialListView) talk.findViewById(R.id.material_listview);
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return talkList.getAdapter().getItemCount() == 2;
            }
        });
        // SwipeRefreshLayout keeps its refresh listener in the private field mListener. Reading it
        // by reflection and calling onRefresh() runs the same code a pull gesture would, without
        // simulating touches.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(((View) shownList(screen).getParent()))).onRefresh();
        // After the refresh the badge is INVISIBLE rather than GONE, so the wait matches that
        // exact value.
        waitForBadge(screen, View.INVISIBLE);
    }
}
