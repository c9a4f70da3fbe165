/*
 * Checks two behaviours of an HtcFooterButton built on the application context. Text set on it
 * reads back in capitals, and replacing its image after a full measure and layout requests a new
 * layout.
 */
package com.htc.lib1.cc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtcFooterButtonTest {

    @Test
    public void footerTextShowsInCapitalsWhenTheCapsSettingIsOn() {
        HtcFooterButton button = new HtcFooterButton(RuntimeEnvironment.getApplication());
        button.setText("Done");
        // getText is expected to return the capitals themselves, so the change is made to the
        // stored text; a TransformationMethod only changes how text is drawn and would leave
        // getText unchanged.
        assertEquals("DONE", button.getText().toString());
    }

    @Test
    public void anotherImageLaysTheButtonOutAgain() {
        HtcFooterButton button = new HtcFooterButton(RuntimeEnvironment.getApplication());
        button.setImageDrawable(new ShapeDrawable());
        button.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // After measure and layout with exact 200 by 100 specs no layout is pending, so the later
        // check sees only the request caused by the new image.
        button.layout(0, 0, 200, 100);
        ShapeDrawable larger = new ShapeDrawable();
        larger.setIntrinsicWidth(48);
        larger.setIntrinsicHeight(48);
        // The new drawable has a 48 by 48 intrinsic size, unlike the first, whose size is left
        // unset; swapping it in is expected to request a layout.
        button.setImageDrawable(larger);
        assertTrue(button.isLayoutRequested());
    }
}
