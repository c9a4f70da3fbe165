package com.htc.lib1.cc.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Colour helpers of the controls. */
public class ColorUtil {

    /** The colours of a control's pressed, focused and resting states. */
    public static class ColorSet {
        private final int pressedColor;
        private final int focusedColor;
        private final int restColor;

        public ColorSet(int pressedColor, int focusedColor, int restColor) {
            this.pressedColor = pressedColor;
            this.focusedColor = focusedColor;
            this.restColor = restColor;
        }

        public int getPressedColor() {
            return pressedColor;
        }

        public int getFocusedColor() {
            return focusedColor;
        }

        public int getRestColor() {
            return restColor;
        }
    }

    /** Returns the drawable (its own copy) tinted with the colours of its states. */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        if (drawable == null) {
            return null;
        }
        Drawable tinted = drawable.mutate();
        tinted.setTintList(colors);
        return tinted;
    }
}
