package com.htc.lib1.cc.widget;

import static org.junit.Assert.assertEquals;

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
        assertEquals("DONE", button.getText().toString());
    }
}
