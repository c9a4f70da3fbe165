/*
 * Defines two small pages on the wizard activity bases and starts them with Robolectric to check
 * what the layouts show. One page has a description and a button, and the other has a description
 * and two radio rows. Views are looked up by R.id desc, button and image_layout and by
 * android.R.id.list, so the base layouts must keep those ids. The tests also check that clearing
 * an image, a description or a button text hides its view, and that clicking a radio row reports
 * its position and checks only that row.
 */
package com.htc.lib1.cc.widget.setupwizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.htc.lib1.cc.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WizardActivityTest {

    /** A caller's page: a description and a "Next" button. */
    public static class BackupPage extends HtcButtonWizardActivity {
        /**
         * Counts presses of the Next button; the listener set in onCreate increments it.
         */
        int clicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setDescription("Back up your videos?");
            setButtonText("Next");
            setButtonOnClickListener(v -> clicks++);
        }
    }

    /** A caller's page: two radio rows. */
    public static class QualityPage extends HtcRadioListWizardActivity {
        /**
         * Starts at -1 so that a click on row 0 can be told apart from no click.
         */
        int clicked = -1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setDescription("Video quality");
            setItem(0, "High", "Uses more storage", true);
            // Row 1 has a null summary; the tests only require its title to appear.
            setItem(1, "Standard", null, true);
            setOnItemClickListener((parent, view, position, id) -> clicked = position);
        }
    }

    @Test
    public void buttonPageShowsDescriptionAndButton() {
        // setupActivity runs the lifecycle through resume, so the setters in onCreate have already
        // run before the lookups.
        BackupPage page = Robolectric.setupActivity(BackupPage.class);
        TextView desc = page.findViewById(R.id.desc);
        TextView button = page.findViewById(R.id.button);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("Back up your videos?", desc.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Next", button.getText().toString());

        button.performClick();
        assertEquals(1, page.clicks);
    }

    @Test
    public void pagesWithoutAnImageDescriptionOrButtonTextHideThem() {
        BackupPage backup = Robolectric.setupActivity(BackupPage.class);
        // Each pair below passes null or resource id 0 and expects the matching view to become
        // GONE, so both forms of empty input hide it.
        backup.setImageDrawable(null);
        assertEquals(View.GONE, backup.findViewById(R.id.image_layout).getVisibility());
        // 0 is never a valid Android resource id, so these setters must treat it as clearing the
        // view rather than look it up.
        backup.setImageResource(0);
        assertEquals(View.GONE, backup.findViewById(R.id.image_layout).getVisibility());
        backup.setDescriptionResource(0);
        assertEquals(View.GONE, backup.findViewById(R.id.desc).getVisibility());
        backup.setButtonTextResource(0);
        assertEquals(View.GONE, backup.findViewById(R.id.button).getVisibility());

        // The radio-list page is expected to hide its views the same way; it has no button, so no
        // button check is made.
        QualityPage quality = Robolectric.setupActivity(QualityPage.class);
        quality.setImageDrawable(null);
        assertEquals(View.GONE, quality.findViewById(R.id.image_layout).getVisibility());
        quality.setImageResource(0);
        assertEquals(View.GONE, quality.findViewById(R.id.image_layout).getVisibility());
        quality.setDescriptionResource(0);
        assertEquals(View.GONE, quality.findViewById(R.id.desc).getVisibility());

        // HtcSpecialWizardActivity is started directly, without a subclass, and only its
        // description hiding is checked.
        HtcSpecialWizardActivity special = Robolectric.setupActivity(HtcSpecialWizardActivity.class);
        special.setDescriptionResource(0);
        assertEquals(View.GONE, special.findViewById(R.id.desc).getVisibility());
    }

    @Test
    public void radioPageChecksTheClickedRow() {
        QualityPage page = Robolectric.setupActivity(QualityPage.class);
        ListView list = page.findViewById(android.R.id.list);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        ArrayList<View> shown = new ArrayList<>();
        // getView(1, null, list) builds a fresh row; exactly one view whose text contains
        // "Standard" (case-insensitive) is expected.
        rows.getView(1, null, list).findViewsWithText(shown, "Standard", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());

        // Position and id are both 1, and the listener is expected to see position 1.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        assertEquals(1, page.clicked);
        // Fresh row views are read after the click, so the checked state must come from the
        // adapter's data and not from views the list already held.
        assertFalse(((RadioButton) rows.getView(0, null, list).findViewById(R.id.radio)).isChecked());
        assertTrue(((RadioButton) rows.getView(1, null, list).findViewById(R.id.radio)).isChecked());
    }
}
