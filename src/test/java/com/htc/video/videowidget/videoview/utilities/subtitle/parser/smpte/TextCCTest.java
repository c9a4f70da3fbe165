/*
 * Checks the background colour that TextCC derives from a caption wrapped in ClosedCaption. The
 * nested Caption and CaptionStyle classes supply the text, a one-element style list and the
 * opacity fields. The test expects opaque black when background opacity is 1 and the style gives
 * no background colour.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import com.htc.video.wrap.ClosedCaption;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextCCTest {

    /** A caption as the media framework hands it over: one style, no background colour. */
    public static class Caption {
        public String getText() {
            return "Hello";
        }

        public List<Object> get_Style() {
            return Collections.<Object>singletonList(new CaptionStyle());
        }
    }

    public static class CaptionStyle {
        public float backgroundOpacity = 1f;
        public float textOpacity = -1;
    }

    @Test
    public void fullBackgroundOpacityWithoutAColourGivesOpaqueBlack() {
        assertEquals(Color.BLACK, new TextCC(new ClosedCaption(new Caption())).getBackgroundColor());
    }
}
