/*
 * Robolectric tests of the job screen for the logged-in member 2001. One test checks the prefilled
 * fields and picks a trade from the list screen. It then saves a new position and expects the
 * change both in the stub server's user record and in the cached user from AppConfig. The other
 * test checks that an empty position is refused and the record is left as seeded. setUp restarts
 * the backend and logs in before every test, so each starts from the same data.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.Member;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The returned stub server is kept so assertions can read the stored user record directly.
        server = Backend.restart();
        Member.logIn();
    }

    private static String text(AccountJobActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTradeChosenFromTheListIsSavedWithThePosition() throws Exception {
        AccountJobActivity activity = Robolectric.buildActivity(AccountJobActivity.class).setup().get();
        assertEquals("金融/银行/投资/保险", text(activity, R.id.tv_job));
        assertEquals("金", text(activity, R.id.tv_job_type));
        assertEquals("经理", text(activity, R.id.ed_job));

        activity.findViewById(R.id.ll_check_job).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountJobListActivity.class.getName(), next.getComponent().getClassName());
        AccountJobListActivity list = Robolectric.buildActivity(AccountJobListActivity.class, next).setup().get();
        MaterialListView trades = (MaterialListView) list.findViewById(R.id.material_listview);
        // Measuring and laying out at 720 by 5000 makes the list create its row views; before
        // layout getChildAt has nothing to return.
        trades.measure(0, 0);
        trades.layout(0, 0, 720, 5000);
        assertEquals(16, trades.getAdapter().getItemCount());
        // The fifth trade is clicked; the asserts below show that this finishes the list screen
        // and copies the trade's name and short type back into the job screen.
        trades.getChildAt(4).performClick();
        assertTrue(list.isFinishing());
        assertEquals("计算机/互联网/通信", text(activity, R.id.tv_job));
        assertEquals("IT", text(activity, R.id.tv_job_type));

        ((EditText) activity.findViewById(R.id.ed_job)).setText("架构师");
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(activity.isFinishing());
        // Saving is asynchronous, so the test polls until the stored "postion" value changes. Only
        // then does it read the industry and the cached user, which would otherwise still hold old
        // values.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "架构师".equals(server.store().find("users", "id", "2001").getString("postion"));
            }
        });
        assertEquals("计算机/互联网/通信", server.store().find("users", "id", "2001").getString("industry"));
        assertEquals("架构师", AppConfig.getUser_2().getUserInfo().getPostion());
    }

    @Test
    public void doneRefusesAnEmptyPosition() throws Exception {
        AccountJobActivity activity = Robolectric.buildActivity(AccountJobActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_job)).setText("");
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("数据不能为空~！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The record still holds the seeded position, so nothing was sent to the server.
        assertEquals("经理", server.store().find("users", "id", "2001").getString("postion"));
    }
}
