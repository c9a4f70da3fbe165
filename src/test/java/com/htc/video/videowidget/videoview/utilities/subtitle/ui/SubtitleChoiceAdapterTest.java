/*
 * Builds a SubtitleChoiceAdapter over a single SubtitleItem and inspects the row it returns. The
 * two-line text must show the item's label and its subtitle file name, with the second line
 * visible. After the row is measured 480 px wide, the text must take all the width the radio
 * leaves.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SubtitleChoiceAdapterTest {

    @Test
    public void rowShowsPrimaryAndSecondaryTextBesideTheRadio() {
        Context context = RuntimeEnvironment.getApplication();
        // A framework string resource serves as the label, so the test needs no app resources of
        // its own.
        SubtitleItem item = new SubtitleItem(context, android.R.string.ok, true);
        item.setSubtitle("movie.srt");
        ArrayList<SubtitleItem> items = new ArrayList<>();
        items.add(item);
        SubtitleChoiceAdapter adapter = new SubtitleChoiceAdapter(context, items);

        // A null convertView makes the adapter build a fresh row rather than reuse one.
        ViewGroup row = (ViewGroup) adapter.getView(0, null, null);
        HtcListItem listItem = (HtcListItem) row.getChildAt(0);
        HtcListItem2LineText text = (HtcListItem2LineText) listItem.getChildAt(0);
        TextView primary = text.b();
        TextView secondary = text.a();
        assertEquals(context.getString(android.R.string.ok), primary.getText().toString());
        assertEquals("movie.srt", secondary.getText().toString());
        assertEquals(View.VISIBLE, secondary.getVisibility());

        // The width is fixed at exactly 480 and the height is unspecified, so the row takes its
        // natural height.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        View radio = listItem.getChildAt(1);
        // The text and the radio must share the width with no gap. For example, a radio measuring
        // 72 leaves the text 408.
        assertEquals(480 - radio.getMeasuredWidth(), text.getMeasuredWidth());
    }
}
