/*
 * Exercises the v.a builder, the bd builder and CommonAlertDialogBuilder on a fresh Robolectric
 * activity. Each test builds and shows a dialog and idles the main looper so posted work runs. It
 * then clicks a button, clicks an item or presses back, and checks what the shared recorder
 * captured and whether the dialog still shows. The recorder stores the which value of each click,
 * so the button tests expect a BUTTON_ constant and the item test expects a row position.
 */
package com.htc.lib1.cc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogTest {
    private Activity activity;
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * Every click listener passed below is this recorder, so clicks holds each dispatched which
     * value in order; JUnit makes a new instance for each test, so the list starts empty every
     * time.
     */
    private final DialogInterface.OnClickListener recorder = (dialog, which) -> clicks.add(which);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs pending main-looper messages; every check comes after it so that posted dismissals and
     * click dispatches have already happened.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playerBuilderShowsTitleMessageAndPositiveButtonCallsItsListener() {
        v.a builder = new v.a(activity);
        builder.a("Cannot play video");
        builder.b("The renderer is busy");
        builder.a("OK", recorder);
        builder.a(false);
        v dialog = builder.a();
        dialog.show();
        idle();

        assertEquals("The renderer is busy",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cannot play video", shadowOf(dialog).getTitle().toString());
        // The positive button's click is expected both to reach the recorder with BUTTON_POSITIVE
        // and to dismiss the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editorBuilderMakesANotCancelableDialogWhoseButtonsCallTheirListeners() {
        // The chain ends in a bc assigned to dialog. The checks below expect a back press to leave
        // it shown and its negative button to report BUTTON_NEGATIVE.
        bc dialog = new bd(activity).a(false).a("Cancel saving?").b("The video is not saved")
                .a("OK", recorder).b("Cancel", recorder).a();
        dialog.show();
        idle();

        dialog.onBackPressed();
        idle();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelableDialogCancelsOnBackAndCallsTheCancelListener() {
        final boolean[] cancelled = new boolean[1];
        v.a builder = new v.a(activity);
        builder.a("Details");
        // The lambda sets cancelled[0]; a back press on this dialog is expected to call it and to
        // dismiss the dialog.
        builder.a(dialog -> cancelled[0] = true);
        v dialog = builder.a();
        dialog.show();
        idle();

        dialog.onBackPressed();
        idle();
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itemsReportTheirPositionAndCloseTheDialog() {
        // setCancelable(false) does not stop an item click from closing the dialog, as the last
        // check expects.
        CommonAlertDialog dialog = new CommonAlertDialogBuilder(activity).setTitle("Edit")
                .setItems(new String[] { "Slow motion", "Trim" }, recorder).setCancelable(false).create();
        dialog.show();
        idle();

        // The list is searched for in the decor view rather than fetched by id, and the search
        // takes the first ListView that has an adapter.
        ListView list = findList(dialog.getWindow().getDecorView());
        assertEquals(2, list.getAdapter().getCount());
        // Passes no row view, position 1 ("Trim") and id 1; the recorder should receive 1.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals(List.of(1), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keyListenerSeesTheKeysAndCustomViewIsShown() {
        final List<Integer> keys = new ArrayList<>();
        TextView content = new TextView(activity);
        content.setText("list of subtitles");
        v.a builder = new v.a(activity);
        builder.a(content);
        // Records every key and returns true only for KEYCODE_MENU; ArrayList.add always returns
        // true, so the && result depends on the key code alone.
        builder.setOnKeyListener((d, keyCode, event) -> keys.add(keyCode) && keyCode == KeyEvent.KEYCODE_MENU);
        v dialog = builder.a();
        dialog.show();
        idle();

        // The custom view's root being the decor view shows that the view is attached inside the
        // dialog's window.
        assertSame(dialog.getWindow().getDecorView(), content.getRootView());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertEquals(List.of(KeyEvent.KEYCODE_MENU), keys);
    }

    /**
     * Depth-first search that returns null when nothing matches. The top view is returned if it is
     * a ListView even without an adapter. A ListView found among the children counts only when it
     * has an adapter, so an empty one is skipped and the search goes on.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null && found.getAdapter() != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
