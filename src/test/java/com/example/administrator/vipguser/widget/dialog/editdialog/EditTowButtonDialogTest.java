/*
 * Checks the two-button edit dialog built from a single label: the remove row is hidden, the other
 * button carries the label, and tapping it calls clickCancle and dismisses the dialog.
 */
package com.example.administrator.vipguser.widget.dialog.editdialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.vipguser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditTowButtonDialogTest {

    @Test
    public void aSingleEntryLabelsTheOnlyButtonShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the callback record the cancel for the assertion.
        final boolean[] cancelled = new boolean[1];
        EditTowButtonDialog dialog = EditTowButtonDialog.createTowButtonDialog(activity, new String[]{"下架"}, new EditDialogAction_Time() {
            @Override
            public void clickOk(String date) {
            }

            @Override
            public void clickCancle() {
                cancelled[0] = true;
            }
        });
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_remove).getVisibility());
        assertEquals("下架", ((TextView) dialog.findViewById(R.id.tv_text_sold_out)).getText().toString());
        dialog.findViewById(R.id.ll_sold_out).performClick();
        // With one entry, the only button shown goes to clickCancle rather than clickOk.
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }
}
