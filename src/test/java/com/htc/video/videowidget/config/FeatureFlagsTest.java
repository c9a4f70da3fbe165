package com.htc.video.videowidget.config;

import static org.junit.Assert.assertTrue;

import com.htc.trimslow.utils.CustomizationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {

    @Test
    public void flagsFollowTheCustomizationDefaultOnAPlainDevice() {
        // "framework_mms_is_support_mms" defaults to false, so MMS counts as unsupported.
        assertTrue(FeatureFlags.isMmsUnsupported);
        // Slow-motion editing defaults to allowed.
        assertTrue(CustomizationUtils.isAllowSlmDevice());
    }
}
