/*
 * Places an HtcSeekBar 300 px down in a FrameLayout on a Robolectric activity and attaches to it
 * an HtcPopupContainer holding a time text. The first test checks that the popup shows, sits above
 * the bar centred at the thumb's offset and hides again. The second test checks that the seek
 * bar's progress drawable is a layer list with a ClipDrawable at index 1.
 */
package com.htc.lib1.cc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtcPopupContainerTest {

    @Test
    public void timeBubbleFollowsTheThumbAboveTheBarAndHidesOnRelease() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        HtcSeekBar seekBar = new HtcSeekBar(activity);
        seekBar.setDisplayMode(1);
        // Zero padding makes the track start at the bar's left edge, so progress maps straight
        // onto the 400 px width.
        seekBar.setPadding(0, 0, 0, 0);
        seekBar.setMax(100);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(400, 40);
        // The 300 px top margin leaves room above the bar for the popup to sit there.
        params.topMargin = 300;
        root.addView(seekBar, params);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        HtcPopupContainer popup = new HtcPopupContainer(activity);
        popup.setAlignType(16777216);
        TextView time = new TextView(activity);
        time.setText("00:10 / 01:40");
        popup.setContentView(time);
        popup.a(seekBar);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShown());

        int[] bar = new int[2];
        seekBar.getLocationInWindow(bar);
        // For value 75 of max 100 on a 400 px track with no padding, the check below expects the
        // popup centre at 400 * 75 / 100 = 300 px from the bar's left.
        popup.a(seekBar, 75);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        popup.getLocationOnScreen(at);
        int[] barOnScreen = new int[2];
        seekBar.getLocationOnScreen(barOnScreen);
        // A delta of 1 absorbs the rounding of the integer half width.
        assertEquals(barOnScreen[0] + 300, at[0] + popup.getWidth() / 2, 1);
        // The popup's bottom must not pass the bar's top, which keeps the popup above the bar.
        assertTrue(at[1] + popup.getHeight() <= barOnScreen[1]);

        popup.a();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShown());
    }

    @Test
    public void seekBarKeepsTheLayeredProgressDrawableThatTheTrimBarSplits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LayerDrawable layers = (LayerDrawable) new HtcSeekBar(activity).getProgressDrawable();
        // Only the type of layer 1 is pinned; the other layers are not checked.
        assertTrue(layers.getDrawable(1) instanceof ClipDrawable);
    }
}
