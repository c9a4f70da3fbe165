package com.htc.trimslow.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HtcConfigurationHelpTest {

    @Test
    public void themeColoursAreLookedUpByTheirIndex() {
        Context context = HtcConfigurationHelp.createContextTheme(RuntimeEnvironment.getApplication());
        Resources res = context.getResources();
        assertEquals(res.getColor(com.htc.lib1.cc.R.color.lib1_category, null), HtcConfigurationHelp.getCategoryColor(context));
        assertEquals(res.getColor(com.htc.lib1.cc.R.color.lib1_multiply, null), HtcConfigurationHelp.getMultiplyColor(context));
        assertEquals(res.getColor(com.htc.lib1.cc.R.color.lib1_overlay, null), HtcConfigurationHelp.getOverlayColor(context));
    }
}
