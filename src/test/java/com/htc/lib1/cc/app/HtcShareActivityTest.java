/*
 * Drives HtcShareActivity under Robolectric by starting it with an intent list and, optionally, a
 * blocked-package list as extras. It then reads the chooser dialog the activity shows and the
 * result it sets. The install helper registers activities with the shadow package manager so that
 * intent resolution finds them. Each test installs its targets before building the activity, so
 * they exist by the time the chooser list is built.
 */
package com.htc.lib1.cc.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The share chooser lists the activities that take the given intents, less the blocked packages,
 * and returns the chosen one.
 */
@RunWith(RobolectricTestRunner.class)
public class HtcShareActivityTest {

    private static void install(String pkg, String label) throws Exception {
        ComponentName name = new ComponentName(pkg, pkg + ".Send");
        // The label writes below read the package entry through getInternalMutablePackageInfo, so
        // the activity must be added first; activities[0] is the .Send activity because each
        // package gets exactly one activity here.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(name, filter);
        // Setting both the application label and the activity label lets the later "Mail" check
        // hold whichever label the row text is taken from.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .activities[0].nonLocalizedLabel = label;
    }

    @Test
    public void listsTheTargetsButTheBlockedAndReturnsTheChosen() throws Exception {
        install("com.example.mail", "Mail");
        install("com.android.mms", "Messages");
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*").addCategory(Intent.CATEGORY_DEFAULT);
        // Two targets are installed but the blocked list names the second package, so only the
        // mail target should remain.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtcShareActivity.class)
                .putExtra("EXTRA_INTENT_LIST", new Intent[] {send})
                .putExtra("EXTRA_BLOCKED_PACKAGE_LIST", new String[] {"com.android.mms"});
        // setup() runs create, start and resume; idling the main looper then runs posted work such
        // as showing the dialog.
        Activity chooser = Robolectric.buildActivity(HtcShareActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Two installed targets match the intent and one is blocked, which leaves exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mail", list.getAdapter().getItem(0).toString());
        // Idling after the click lets the click handler set the result before it is read.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();

        // The result is expected to be the share intent itself, with its SEND action kept and its
        // component set to the chosen target.
        Intent result = shadowOf(chooser).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Send"), result.getComponent());
        assertEquals(Intent.ACTION_SEND, result.getAction());
    }

    @Test
    public void nothingToShareCancels() {
        // No installed activity handles this custom action, so the chooser finds no target at all.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HtcShareActivity.class)
                .putExtra("EXTRA_INTENT_LIST", new Intent[] {new Intent("com.htc.vmm.SEND").setType("video/*")});
        Activity chooser = Robolectric.buildActivity(HtcShareActivity.class, start).setup().get();

        // No idle follows setup, so the canceled result and the finish are expected to happen
        // during creation itself.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertTrue(chooser.isFinishing());
    }
}
