/*
 * Checks that the clear icon of ActionBarSearch follows its text. The icon is hidden while the
 * text is empty and shown once text is set, and clicking it empties the text and hides the icon
 * again.
 */
package com.htc.lib1.cc.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionBarSearchTest {

    @Test
    public void clearButtonShowsWithTextAndClearsIt() {
        ActionBarSearch search = new ActionBarSearch(RuntimeEnvironment.getApplication());
        // The clear control is found by the platform icon id; it starts GONE because the field is
        // still empty.
        View clear = search.findViewById(android.R.id.icon);
        assertEquals(View.GONE, clear.getVisibility());

        search.textView.setText("beach");
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertEquals("", search.textView.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
    }
}
