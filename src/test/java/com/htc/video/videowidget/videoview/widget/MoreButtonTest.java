/*
 * Drives a MoreButton inside a Robolectric activity. Detail is enabled, and a click opens a
 * two-row popup anchored at the button. A back key that the listener consumes leaves the popup
 * open, and choosing row 1 reports Detail and closes it. After reopening, a menu key-up that the
 * listener does not consume closes the popup. The main looper is idled after each step so posted
 * UI work runs before the assertions.
 */
package com.htc.video.videowidget.videoview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreButtonTest {

    @Test
    public void tapOpensTheMenuAtTheButtonAndARowReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        MoreButton button = new MoreButton(activity);
        root.addView(button, new FrameLayout.LayoutParams(96, 96));
        activity.setContentView(root);
        // Lets posted layout and attach work finish before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        final List<Integer> selected = new ArrayList<>();
        // A one-element array lets the anonymous listener set the flag, since captured locals must
        // be effectively final.
        final boolean[] shown = new boolean[1];
        button.setListener(new MoreButton.Listener() {
            @Override
            public void onShown() {
                shown[0] = true;
            }

            @Override
            public void onFunctionSelected(int functionId, boolean toggleState) {
                selected.add(functionId);
            }

            @Override
            public boolean onKey(KeyEvent keyEvent) {
                // Consumes only BACK. Every other key returns false and is left to the popup.
                return keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK;
            }
        });
        // Enabled before the first click, so the popup opens with two rows and Detail at index 1.
        button.invokeFunction(MoreButton.Detail, true);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown[0]);
        assertTrue(button.isBubbleShowing());
        // The popup is a private field, so it is read by reflection.
        MoreListPopupWindow popup = ReflectionHelpers.getField(button, "popup");
        assertSame(button, popup.getAnchorView());
        assertEquals(2, popup.getListView().getAdapter().getCount());
        // A key the listener consumes leaves the menu open.
        assertTrue(popup.onKey(popup.getListView(), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(button.isBubbleShowing());
        popup.performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(MoreButton.Detail), selected);
        assertFalse(button.isBubbleShowing());

        // Releasing the menu key, which the listener leaves, closes the menu.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup reports the menu key-up as handled and closes, even though the listener
        // returned false for it.
        assertTrue(popup.onKey(popup.getListView(), KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertFalse(button.isBubbleShowing());
    }
}
