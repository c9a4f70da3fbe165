/*
 * Attaches aa to the action bar of a Robolectric activity and fills the returned
 * ActionBarContainer with a back-up control, a title and an item view. It then checks four things:
 * the container is the bar's custom view, the title is the only visible text, the item is the last
 * child, and the back-up child at index 0 forwards clicks to its listener.
 */
package com.htc.lib1.cc.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionBarTest {

    @Test
    public void editorActionBarShowsBackArrowTitleAndItemsInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionBar actionBar = activity.getActionBar();
        aa ext = new aa(activity, actionBar);
        ext.b(false);
        ext.a(true);
        ActionBarContainer container = ext.a();
        // A one-element array lets the lambda record the click, since a local captured by a lambda
        // must be effectively final.
        final boolean[] backClicked = new boolean[1];
        container.setBackUpEnabled(true);
        container.setBackUpOnClickListener(view -> backClicked[0] = true);
        ActionBarText title = new ActionBarText(activity);
        container.a(title);
        title.setPrimaryText("clip.mp4");
        ActionBarItemView item = new ActionBarItemView(activity);
        container.b(item);

        // An action bar shows its custom view only when DISPLAY_SHOW_CUSTOM is set, so both the
        // view and the flag are checked.
        assertSame(container, actionBar.getCustomView());
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        List<String> texts = new ArrayList<>();
        // Only visible TextViews are gathered, so a visible but empty label would add "" and fail
        // the single-entry check.
        collectShownTexts(container, texts);
        assertEquals(List.of("clip.mp4"), texts);
        assertSame(item, container.getChildAt(container.getChildCount() - 1));

        // Index 0 is expected to hold the back-up control once setBackUpEnabled(true) has been
        // called.
        View backUp = container.getChildAt(0);
        assertEquals(View.VISIBLE, backUp.getVisibility());
        backUp.performClick();
        assertTrue(backClicked[0]);
    }

    /**
     * Walks depth-first in child order and skips whole subtrees that are not VISIBLE. A TextView
     * is collected as text and its children are never visited.
     */
    private static void collectShownTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectShownTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
