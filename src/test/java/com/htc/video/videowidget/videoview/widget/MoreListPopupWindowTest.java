package com.htc.video.videowidget.videoview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.htc.lib1.cc.widget.ActionBarItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreListPopupWindowTest {

    @Test
    public void popupOpensAtItsButtonRowClickReachesListenerAndMenuKeyUpDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ActionBarItemView button = new ActionBarItemView(activity);
        root.addView(button, new FrameLayout.LayoutParams(96, 96));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> clicked = new ArrayList<>();
        MoreListPopupWindow popup = new MoreListPopupWindow(activity);
        popup.setAnchorView(button);
        popup.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
                new String[] { "Best fit", "Details" }));
        popup.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
        popup.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(popup.isShowing());
        assertSame(button, popup.getAnchorView());
        popup.performItemClick(1);
        assertEquals(List.of(1), clicked);

        popup.setMoreKeyListener((v, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);
        assertTrue(popup.onKey(popup.getListView(), KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(popup.isShowing());
        assertTrue(popup.onKey(popup.getListView(), KeyEvent.KEYCODE_MENU,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        assertFalse(popup.isShowing());
    }
}
