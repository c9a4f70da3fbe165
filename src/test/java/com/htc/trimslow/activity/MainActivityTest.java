package com.htc.trimslow.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.htc.trimslow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void theTwoButtonsOpenTheTrimmerAndTheSlowMotionScreenOnTheTestFile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        String data = "file://" + Environment.getExternalStorageDirectory() + "/Download/VIDEO0003.mp4";

        // performClick runs the listener synchronously, and getNextStartedActivity removes the
        // intent it returns, so the second lookup sees only the second button's start.
        activity.findViewById(R.id.button1).performClick();
        Intent trim = shadow.getNextStartedActivity();
        assertEquals(VideoTrimmerActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(data, trim.getStringExtra("data"));

        activity.findViewById(R.id.button2).performClick();
        Intent slow = shadow.getNextStartedActivity();
        assertEquals(VideoSlowMotionActivity.class.getName(), slow.getComponent().getClassName());
        assertEquals(data, slow.getStringExtra("data"));
    }
}
