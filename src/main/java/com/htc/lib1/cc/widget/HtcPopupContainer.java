package com.htc.lib1.cc.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

/**
 * A small popup that follows the thumb of a seek bar, for example the time while dragging. It sits
 * above the bar when the align type is {@link #ALIGN_ABOVE}, below it otherwise.
 */
public class HtcPopupContainer extends FrameLayout {
    public static final int ALIGN_ABOVE = 0x01000000;

    private final PopupWindow mPopup;
    private int mAlignType = ALIGN_ABOVE;

    public HtcPopupContainer(Context context) {
        super(context);
        mPopup = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setTouchable(false);
        mPopup.setClippingEnabled(false);
    }

    public void setAlignType(int alignType) {
        mAlignType = alignType;
    }

    public void setContentView(View content) {
        removeAllViews();
        addView(content);
    }

    /** Shows the popup at the thumb of the seek bar. */
    public void a(SeekBar seekBar) {
        a(seekBar, seekBar.getProgress());
    }

    /** Moves the popup (showing it if needed) to the thumb position of the given progress. */
    public void a(SeekBar seekBar, int progress) {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int[] location = new int[2];
        seekBar.getLocationInWindow(location);
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        int max = seekBar.getMax();
        int thumbX = seekBar.getPaddingLeft() + (max > 0 ? (int) ((long) track * progress / max) : 0);
        int x = location[0] + thumbX - getMeasuredWidth() / 2;
        int y = mAlignType == ALIGN_ABOVE ? location[1] - getMeasuredHeight() : location[1] + seekBar.getHeight();
        if (mPopup.isShowing()) {
            mPopup.update(x, y, -1, -1);
        } else {
            mPopup.showAtLocation(seekBar, Gravity.NO_GRAVITY, x, y);
        }
    }

    /** Hides the popup. */
    public void a() {
        mPopup.dismiss();
    }
}
