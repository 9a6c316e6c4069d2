/*
 * Tests the rename screen, which opens with the current name from the personalName extra and saves
 * a changed name to the server and the local user. setUp restarts the stub server and signs in
 * user 2001 with Member.logIn. Saving closes the screen at once while the server update finishes
 * later, so the test waits on the local name before reading the store. An unchanged name only
 * closes the screen, and an empty one keeps it open with nothing saved.
 */
package com.example.administrator.vipguser.activity;

import com.example.administrator.vipguser.Member;
import android.content.Intent;
import android.widget.EditText;

import com.example.administrator.vipguser.Backend;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import vipguser.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdatePersonNameActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.restart();
        Member.logIn();
    }

    /**
     * The shown name comes only from this extra, so tests see exactly the value passed here.
     */
    private UpdatePersonNameActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdatePersonNameActivity.class);
        intent.putExtra("personalName", "张小姐");
        return Robolectric.buildActivity(UpdatePersonNameActivity.class, intent).setup().get();
    }

    private String storedName() {
        return server.store().find("users", "id", "2001").getString("name");
    }

    @Test
    public void aNewNameIsSavedAndKept() throws Exception {
        UpdatePersonNameActivity activity = open();
        EditText name = (EditText) activity.findViewById(R.id.ed_name);
        assertEquals("张小姐", name.getText().toString());
        name.setText("张女士");
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertTrue(activity.isFinishing());
        // The local user name is set after the asynchronous save, so it is polled rather than
        // checked right after the click.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张女士".equals(AppConfig.getUser_2().getUserInfo().getName());
            }
        });
        assertEquals("张女士", storedName());
    }

    @Test
    public void anUnchangedNameSaysSoAndAnEmptyOneStays() throws Exception {
        UpdatePersonNameActivity activity = open();
        // Saving an unchanged name shows a notice and closes the screen.
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertEquals("名字沒有改動", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        activity = open();
        // Clearing the field then saving keeps the screen open; after a pause both the server and
        // the local user still hold the old name.
        activity.findViewById(R.id.iv_clear).performClick();
        activity.findViewById(R.id.top_bar_right_text).performClick();
        assertFalse(activity.isFinishing());
        Thread.sleep(300);
        assertEquals("张小姐", storedName());
        assertEquals("张小姐", AppConfig.getUser_2().getUserInfo().getName());
    }
}
