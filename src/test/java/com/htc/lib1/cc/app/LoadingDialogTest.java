/*
 * Builds the n dialog on a Robolectric activity, configures it and shows it, then checks that it
 * reports a determinate progress value and the set message text. It also checks that it stays
 * shown on back press because it is not cancelable.
 */
package com.htc.lib1.cc.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void editorTaskDialogShowsAHorizontalBarWithTheTaskProgress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        n dialog = new n(activity);
        dialog.setTitle("Saving");
        dialog.a("Trimming video");
        dialog.setCancelable(false);
        dialog.f(1);
        dialog.a(false);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // The assertions after this call expect a determinate bar that reports 40; they also rely
        // on the earlier show() and idle.
        dialog.a(40);
        assertFalse(dialog.isIndeterminate());
        assertEquals(40, dialog.getProgress());
        assertEquals("Trimming video",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Because of the setCancelable(false) above, a back press must leave the dialog showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
