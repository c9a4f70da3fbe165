/*
 * Seek bar that draws its own layers instead of the standard progress and thumb. It draws a
 * background track, a trimmed range clipped from both sides, and an optional played-range overlay
 * on top. Each range is a pair of nested ClipDrawables whose levels are progress values in 0..MAX.
 * onSizeChanged sets every layer's bounds and reapplies the stored marks. Touches are ignored here
 * and left to the enclosing view.
 */
package com.htc.trimslow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import com.htc.lib1.cc.widget.HtcSeekBar;
import com.htc.trimslow.utils.CommonUtils;

public class TrimmerProgressBar extends HtcSeekBar {

    private static final String TAG = TrimmerProgressBar.class.getSimpleName();

    /** The number of progress level units. */
    public static final int MAX = 10000;

    private Drawable mBackgroundProgress;
    private ClipDrawable mEndCurrentPlayProgress;
    private ClipDrawable mStartCurrentPlayProgress;
    private ClipDrawable mEndTrimmedProgress;
    private ClipDrawable mStartTrimmedProgress;

    private boolean mShowPlayedProgress;
    /**
     * -1 means unset; onSizeChanged replaces it with the full range.
     */
    private int mMarkInPos;
    private int mMarkOutPos;

    public TrimmerProgressBar(Context context) {
        super(context);
        mMarkInPos = -1;
        mMarkOutPos = -1;
        init(context);
    }

    public TrimmerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMarkInPos = -1;
        mMarkOutPos = -1;
        init(context);
    }

    public TrimmerProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMarkInPos = -1;
        mMarkOutPos = -1;
        init(context);
    }

    private void init(Context context) {
        setDisplayMode(1);
        // MAX equals the ClipDrawable level range of 0..10000, so progress values serve directly
        // as drawable levels.
        setMax(MAX);

        Resources resources = getResources();
        // Requires the progress drawable to be a LayerDrawable with a ClipDrawable at index 1.
        LayerDrawable progressLayers = (LayerDrawable) getProgressDrawable();
        initProgressDrawables(context, progressLayers , resources);

        setShowPlayedProgress(false);
    }

    private void initProgressDrawables(Context context, LayerDrawable progressLayers , Resources resources) {
        mBackgroundProgress = progressLayers.getDrawable(0);
        mBackgroundProgress.setLevel(MAX);

        ClipDrawable secondPogress = (ClipDrawable) progressLayers.getDrawable(1);

        // The inner clip, anchored left, keeps 0..markOut and the outer one, anchored right, keeps
        // markIn..MAX. For marks 2000 and 7000 the levels are 7000 and 8000, leaving 20%–70%
        // visible. Its initial level 0 hides the area until updateTrimmedArea runs.
        mEndTrimmedProgress = new ClipDrawable(secondPogress, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mEndTrimmedProgress.setLevel(0);
        mStartTrimmedProgress = new ClipDrawable(mEndTrimmedProgress, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
        mStartTrimmedProgress.setLevel(MAX);

        // The same left/right nesting for the played range, filled with the theme colour.
        mEndCurrentPlayProgress = new ClipDrawable(new ColorDrawable(CommonUtils.getThemeColor(context, 6)),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        mEndCurrentPlayProgress.setLevel(0);
        mStartCurrentPlayProgress = new ClipDrawable(mEndCurrentPlayProgress, Gravity.RIGHT, ClipDrawable.HORIZONTAL);
        mStartCurrentPlayProgress.setLevel(MAX);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (mBackgroundProgress != null) {
            mBackgroundProgress.draw(canvas);
        }
        if (mStartTrimmedProgress != null) {
            mStartTrimmedProgress.draw(canvas);
        }
        if (mShowPlayedProgress && mStartCurrentPlayProgress != null) {
            mStartCurrentPlayProgress.draw(canvas);
        }
    }

    public void setCurrentProgressPos(int begin, int end) {
        // Same nesting as the trimmed range: the outer level is MAX minus the start and the inner
        // level is the end.
        int startLevel = MAX - begin;
        mStartCurrentPlayProgress.setLevel(startLevel);
        mEndCurrentPlayProgress.setLevel(end);
        postInvalidate();
    }

    public void updateTrimmedArea(int markInPos, int markOutPos) {
        // Stored so onSizeChanged can reapply them.
        mMarkInPos = markInPos;
        mMarkOutPos = markOutPos;
        mStartTrimmedProgress.setLevel(MAX - markInPos);
        mEndTrimmedProgress.setLevel(markOutPos);
        postInvalidate();
    }

    public void setShowPlayedProgress(boolean showPlayedProgress) {
        mShowPlayedProgress = showPlayedProgress;
        // Alpha hides the overlay, and onDraw also skips it when the flag is false.
        mStartCurrentPlayProgress.setAlpha(showPlayedProgress ? 0xFF : 0);
    }

    public boolean getShowPlayedProgress(){
        return mShowPlayedProgress;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mMarkInPos == -1) {
            mMarkInPos = 0;
        }
        if (mMarkOutPos == -1) {
            mMarkOutPos = getMax();
        }
        updateTrimmedArea(mMarkInPos, mMarkOutPos);

        setBackgroundProgressPos(0, getMax());
        postInvalidate();
    }

    private void setBackgroundProgressPos(long min, long max) {
        final int width = getWidth();
        final int height = getHeight();
        final int trackHeight = mBackgroundProgress.getIntrinsicHeight();

        // Centres a track of intrinsic height vertically, for example height 48 and track 8 give
        // top 20 and bottom 28.
        Rect bound = new Rect(0, (height - trackHeight) / 2, width, (height + trackHeight) / 2);
        mBackgroundProgress.setBounds(bound);
        mEndTrimmedProgress.setBounds(bound);
        mStartTrimmedProgress.setBounds(bound);
        mEndCurrentPlayProgress.setBounds(bound);
        mStartCurrentPlayProgress.setBounds(bound);

        postInvalidate();
    }

    public int getProgressBarWidth() {
        return getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture to the enclosing trim bar's touch listener.
        return false;
    }

}
