/*
 * Drives the trim bar of an activity layout. The bar shows a start thumb, an end thumb and a
 * progress strip. It looks up its views by id and registers itself as the trim bar's touch
 * listener. On touch down it decides whether the gesture moves the start thumb, moves the end
 * thumb or seeks, using enlarged hit rectangles. Move events are turned into layout margins and
 * times for the listeners. The mark listener's onMarkChanged result decides whether a dragged
 * thumb takes the requested margin or is placed against the other thumb. The owner pushes
 * duration, mark times, play range and time texts in through the public setters, and drag times
 * stay meaningful only once setDuration has supplied a duration.
 */
package com.htc.trimslow.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.htc.trimslow.R;
import com.htc.trimslow.utils.CommonUtils;

public class Trimmer implements View.OnTouchListener {

    private static final String TAG = Trimmer.class.getSimpleName();

    /**
     * Also used in setTimeText to find where the first time ends and the second begins.
     */
    private static final String TIME_TEXT_SEP = " / ";

    private Activity mContext;

    private RelativeLayout mTrimbar;
    private RelativeLayout mStartTrimmedThumb;
    private RelativeLayout mEndTrimmedThumb;
    private Rect mStartThumbRect;
    private Rect mEndThumbRect;
    private Rect mSeekRect;
    private RelativeLayout.LayoutParams mStartThumbParams;
    private RelativeLayout.LayoutParams mEndThumbParams;
    private ImageView mImageStart;
    private ImageView mImageEnd;
    private RelativeLayout.LayoutParams mImageStartParams;
    private RelativeLayout.LayoutParams mImageEndParams;
    private TextView mStartTrimmedTime;
    private TextView mEndTrimmedTime;
    private RelativeLayout.LayoutParams mStartTrimmedTimeParams;
    private RelativeLayout.LayoutParams mEndTrimmedTimeParams;
    private TextView mStartTime;
    private TextView mEndTime;
    private TrimmerProgressBar mProgress;

    /**
     * At most one of these three flags is set per gesture, and each is chosen on touch down.
     */
    private boolean mIsStartThumbPressed = false;
    private boolean mIsEndThumbPressed = false;
    private boolean mIsSeekPressed;
    /**
     * Thumb margin captured on touch down; each move adds the total delta since down to it, so
     * moves do not accumulate rounding.
     */
    private int mOldMargin;
    /**
     * X coordinate of the touch down, the origin for move deltas.
     */
    private int mCurrentX;

    /**
     * Minimum pixel gap between thumbs when a drag is snapped; stays 0 until initThumbsMinOffset
     * runs.
     */
    private int mThumbsMinOffset;

    private int mPixelM6;
    private int mPixelM1x2;

    private Trimmer$OnTrimmerSeekListener mTrimmerSeekListener;
    private Trimmer$OnTrimmerBarTouchListener mTrimmerListener;

    private SpannableStringBuilder mSpanBuilder;
    private ForegroundColorSpan mColorSpan;

    /**
     * Mark positions in progress units (0..MAX), written by updateProgressPos and reported on
     * thumb press and release.
     */
    private int mProgressStartPos = 0;
    private int mProgressEndPos = TrimmerProgressBar.MAX;

    /**
     * Stays 0 until setDuration is called, so earlier time conversions work from a zero duration.
     */
    private long mDuration;

    /**
     * Must run after the activity's content view is set, since every view is found by id; the
     * layout-param casts require RelativeLayout parents.
     */
    public Trimmer(Activity context) {
        mContext = context;
        mTrimbar = (RelativeLayout) mContext.findViewById(R.id.trimbar);
        mTrimbar.setOnTouchListener(this);
        mStartTrimmedThumb = (RelativeLayout) mContext.findViewById(R.id.trim_bar_start_trimmed_thumb);
        mEndTrimmedThumb = (RelativeLayout) mContext.findViewById(R.id.trim_bar_end_trimmed_thumb);
        mStartThumbRect = new Rect();
        mEndThumbRect = new Rect();
        mSeekRect = new Rect();
        mStartThumbParams = (RelativeLayout.LayoutParams) mStartTrimmedThumb.getLayoutParams();
        mEndThumbParams = (RelativeLayout.LayoutParams) mEndTrimmedThumb.getLayoutParams();

        mImageStart = (ImageView) mContext.findViewById(R.id.img_start);
        mImageEnd = (ImageView) mContext.findViewById(R.id.img_end);
        mImageStartParams = (RelativeLayout.LayoutParams) mImageStart.getLayoutParams();
        mImageEndParams = (RelativeLayout.LayoutParams) mImageEnd.getLayoutParams();

        mStartTrimmedTime = (TextView) mContext.findViewById(R.id.start_trimmed_time);
        mEndTrimmedTime = (TextView) mContext.findViewById(R.id.end_trimmed_time);
        mStartTrimmedTimeParams = (RelativeLayout.LayoutParams) mStartTrimmedTime.getLayoutParams();
        // Anchors the labels to the parent edges, so the margins set in setMarkPosition count from
        // the left and right edges.
        mStartTrimmedTimeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mEndTrimmedTimeParams = (RelativeLayout.LayoutParams) mEndTrimmedTime.getLayoutParams();
        mEndTrimmedTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        mStartTime = (TextView) mContext.findViewById(R.id.trim_bar_start_time_text);
        mEndTime = (TextView) mContext.findViewById(R.id.trim_bar_end_time_text);

        mProgress = (TrimmerProgressBar) mContext.findViewById(R.id.trim_bar_progress);

        mSpanBuilder = new SpannableStringBuilder();
        mColorSpan = new ForegroundColorSpan(CommonUtils.getThemeColor(context, 6));

        mPixelM6 = context.getResources().getDimensionPixelOffset(R.dimen.leading);
        mPixelM1x2 = context.getResources().getDimensionPixelOffset(R.dimen.margin_l_2);
    }

    public void setTrimmerSeekListener(Trimmer$OnTrimmerSeekListener l) {
        mTrimmerSeekListener = l;
    }

    public void setTrimmerBarTouchListener(Trimmer$OnTrimmerBarTouchListener l) {
        mTrimmerListener = l;
    }

    /**
     * Re-setting the text as a plain String drops the colour span that setTimeText applies while a
     * thumb is held.
     */
    private void cancelTimeTextHighLight() {
        mStartTime.setText(new String(mStartTime.getText().toString()));
    }

    /**
     * Widens both thumbs' hit areas horizontally without letting them overlap. For example, start
     * right 100 and end left 140 give a gap of 40, so each grows 20 and both meet at 120. A gap
     * over 60 lets each grow only 30. The seek rect grows 50 up and down.
     */
    private static void enlargeRects(Rect rect1, Rect rect2, Rect rect3) {
        //expand mStartThumbRect's and mEndThumbRect's touch area
        int wholeThumbAreGapWidth = rect2.left - rect1.right;
        int halfTwoThumbAreWidthGap;
        int SKIP_GAP_THRESHOLD = 60;
        if (wholeThumbAreGapWidth > SKIP_GAP_THRESHOLD)
            halfTwoThumbAreWidthGap = 30;
        else
            halfTwoThumbAreWidthGap = wholeThumbAreGapWidth / 2;
        rect1.top -= 10;
        rect1.left -= 30;
        rect1.right += halfTwoThumbAreWidthGap;
        rect2.top -= 10;
        rect2.left -= halfTwoThumbAreWidthGap;
        rect2.right += 30;

        rect3.top -= 50;
        rect3.bottom += 50;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int currentX = (int) event.getX();
        int currentY = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Hit rects are re-read on every down because the thumbs move through margin
                // changes.
                mStartTrimmedThumb.getHitRect(mStartThumbRect);
                mEndTrimmedThumb.getHitRect(mEndThumbRect);
                mProgress.getHitRect(mSeekRect);

                enlargeRects(mStartThumbRect, mEndThumbRect, mSeekRect);

                mCurrentX = currentX;

                // The start thumb is tested first, so it wins where the enlarged areas touch;
                // seeking starts only when neither thumb is hit.
                if (mStartThumbRect.contains(currentX, currentY)) {
                    mIsStartThumbPressed = true;
                    mOldMargin = mStartThumbParams.leftMargin;
                    mStartTrimmedTime.setVisibility(View.VISIBLE);
                    if (mTrimmerListener != null) {
                        mTrimmerListener.onStartMarkTagTouch(true, ProgressConvertHelper.getTime(mDuration, ProgressConvertHelper.getScale(mProgressStartPos, TrimmerProgressBar.MAX)));
                    }
                } else if (mEndThumbRect.contains(currentX, currentY)) {
                    mIsEndThumbPressed = true;
                    // The end thumb is tracked by its right margin, measured from the right edge.
                    mOldMargin = mEndThumbParams.rightMargin;
                    mEndTrimmedTime.setVisibility(View.VISIBLE);
                    if (mTrimmerListener != null) {
                        mTrimmerListener.onStartMarkTagTouch(false, ProgressConvertHelper.getTime(mDuration, ProgressConvertHelper.getScale(mProgressEndPos, TrimmerProgressBar.MAX)));
                    }
                } else if (mSeekRect.contains(currentX, currentY)) {
                    mIsSeekPressed = true;
                    if (mTrimmerSeekListener != null) {
                        mTrimmerSeekListener.onSeekBegin();
                        // The seek position is reported immediately on down, not only on the first
                        // move.
                        setOnSeek(currentX);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The time reported on release comes from the stored progress position set by
                // updateProgressPos, not from the last dragged pixel.
                if (mIsStartThumbPressed) {
                    mStartTrimmedTime.setVisibility(View.GONE);
                    cancelTimeTextHighLight();
                    if (mTrimmerListener != null) {
                        mTrimmerListener.onStopMarkTagTouch(true, ProgressConvertHelper.getTime(mDuration, ProgressConvertHelper.getScale(mProgressStartPos, TrimmerProgressBar.MAX)));
                    }
                } else if (mIsEndThumbPressed) {
                    mEndTrimmedTime.setVisibility(View.GONE);
                    cancelTimeTextHighLight();
                    if (mTrimmerListener != null) {
                        mTrimmerListener.onStopMarkTagTouch(false, ProgressConvertHelper.getTime(mDuration, ProgressConvertHelper.getScale(mProgressEndPos, TrimmerProgressBar.MAX)));
                    }
                } else if (mIsSeekPressed) {
                    if (mTrimmerSeekListener != null) {
                        mTrimmerSeekListener.onSeekEnd();
                    }
                }
                // All flags are cleared, so the return below is false after up or cancel.
                mIsSeekPressed = false;
                mIsEndThumbPressed = false;
                mIsStartThumbPressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Total horizontal delta since the touch down.
                int pos = currentX - mCurrentX;
                if (mIsStartThumbPressed) {
                    // Start thumb: the new left margin is the old margin plus the delta, floored
                    // at 0; setMarkChanging also caps it at the bar width.
                    setMarkChanging(Math.max(0, mOldMargin + pos));
                } else if (mIsEndThumbPressed) {
                    // Dragging right shrinks the end thumb's right margin. For example, width 800,
                    // old margin 100 and delta +40 give margin 60, which is passed on as position
                    // 740 from the left.
                    int margin = Math.max(0, mOldMargin - pos);
                    pos = mProgress.getProgressBarWidth() - margin;
                    setMarkChanging(pos);
                } else if (mIsSeekPressed) {
                    setOnSeek(currentX);
                }
                break;
            default:
                return false;
        }

        // Returning true keeps the gesture's later events coming to this listener; any other
        // action type returns false from the default branch.
        return (mIsStartThumbPressed || mIsEndThumbPressed || mIsSeekPressed);
    }

    /**
     * Clamps pos to 0..bar width and derives a scale, a progress value and a time. The thumb moves
     * only when a mark listener is set. mIsStartThumbPressed tells which thumb is being dragged.
     */
    private int setMarkChanging(int pos) {
        pos = Math.min(mProgress.getProgressBarWidth(), Math.max(0, pos));
        float scale = ProgressConvertHelper.getScale(pos, mProgress.getProgressBarWidth());
        int progress = ProgressConvertHelper.getProgress(scale, TrimmerProgressBar.MAX);
        if (mTrimmerListener != null) {
            long time = ProgressConvertHelper.getTime(mDuration, scale);
            // The listener's answer is passed on as isSkip: true keeps the requested margin, false
            // snaps the thumb against the other thumb through getMargin.
            boolean isSkip = mTrimmerListener.onMarkChanged(mIsStartThumbPressed, time);
            setMarkPosition(pos, mIsStartThumbPressed, isSkip);
        }
        return progress;
    }

    private void setOnSeek(int time) {
        if (mTrimmerSeekListener != null) {
            // Shifts the trim-bar x coordinate so that it is measured from the progress bar's left
            // edge before scaling by its width.
            int pos = time - mProgress.getLeft();
            float scale = ProgressConvertHelper.getScale(pos, mProgress.getProgressBarWidth());
            mTrimmerSeekListener.onSeek(ProgressConvertHelper.getTime(mDuration, scale));
        }
    }

    /**
     * With isSkip true, returns the margin unchanged. Otherwise it returns the margin that leaves
     * mThumbsMinOffset pixels to the other thumb: width 800, end right margin 100 and offset 50
     * give a start left margin of 650.
     */
    private int getMargin(int margin, boolean isStartTime, boolean isSkip) {
        if (isStartTime) {
            if (!isSkip) {
                margin = mProgress.getProgressBarWidth() - mEndThumbParams.rightMargin - mThumbsMinOffset;
            }
        } else {
            if (!isSkip) {
                margin = mProgress.getProgressBarWidth() - mStartThumbParams.leftMargin - mThumbsMinOffset;
            }
        }
        return margin;
    }

    /**
     * margin is a pixel position from the bar's left edge for both thumbs; for the end thumb it
     * becomes a right margin, width minus margin.
     */
    private void setMarkPosition(int margin, boolean isStartTime, boolean isSkip) {
        int pos;
        if (isStartTime) {
            // Places the label above the thumb image, separated by the mPixelM1x2 gap. It uses the
            // label's measured height from the last layout.
            mStartTrimmedTimeParams.topMargin = mStartTrimmedThumb.getTop() + mImageStart.getTop() - mStartTrimmedTime.getHeight() - mPixelM1x2;
            mStartThumbParams.leftMargin = getMargin(margin, isStartTime, isSkip);
            // Aligns the label's right edge with the thumb's right edge, including the trim bar's
            // own margin; the floor at mPixelM6 keeps it off the screen edge.
            pos = mStartThumbParams.leftMargin + ((RelativeLayout.LayoutParams) mTrimbar.getLayoutParams()).leftMargin - mStartTrimmedTime.getWidth() + mStartTrimmedThumb.getWidth();
            mStartTrimmedTimeParams.leftMargin = Math.max(pos, mPixelM6);
        } else {
            mEndTrimmedTimeParams.topMargin = mEndTrimmedThumb.getTop() + mImageEnd.getTop() - mEndTrimmedTime.getHeight() - mPixelM1x2;
            mEndThumbParams.rightMargin = getMargin(mProgress.getProgressBarWidth() - margin, isStartTime, isSkip);
            // Mirror of the start case: the label's left edge lines up with the thumb's left edge,
            // using right margins.
            pos = mEndThumbParams.rightMargin + ((RelativeLayout.LayoutParams) mTrimbar.getLayoutParams()).rightMargin - mEndTrimmedTime.getWidth() + mEndTrimmedThumb.getWidth();
            mEndTrimmedTimeParams.rightMargin = Math.max(pos, mPixelM6);
        }
        // Margin changes take effect only after this layout pass.
        mTrimbar.requestLayout();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setMarkPosition(long time, boolean isStartTime) {
        int margin = ProgressConvertHelper.timeToPixel(time, mDuration, mProgress.getProgressBarWidth());
        // isSkip is always true here, so a time set from outside is placed as given, without
        // snapping to the other thumb.
        setMarkPosition(margin, isStartTime, true);
    }

    /**
     * Only stores the positions; nothing is redrawn until updateStartThumb, updateEndThumb or a
     * touch uses them.
     */
    public void updateProgressPos(long markInTime, long markOutTime) {
        mProgressStartPos = ProgressConvertHelper.getProgress(markInTime, mDuration, TrimmerProgressBar.MAX);
        mProgressEndPos = ProgressConvertHelper.getProgress(markOutTime, mDuration, TrimmerProgressBar.MAX);
    }

    public void updateProgress(long startPos, long endPos) {
        // The long arguments are narrowed to int.
        mProgress.setCurrentProgressPos((int) startPos, (int) endPos);
    }

    /**
     * Redraws the trimmed area with the new start and the stored end position, and leaves
     * mProgressStartPos unchanged.
     */
    public void updateStartThumb(long markInTime) {
        float scale = ProgressConvertHelper.getScale(markInTime, mDuration);
        mProgress.updateTrimmedArea(ProgressConvertHelper.getProgress(scale, TrimmerProgressBar.MAX), mProgressEndPos);
        setStartTrimmedTimeText(markInTime);
    }

    public void updateEndThumb(long markOutTime) {
        float scale = ProgressConvertHelper.getScale(markOutTime, mDuration);
        mProgress.updateTrimmedArea(mProgressStartPos, ProgressConvertHelper.getProgress(scale, TrimmerProgressBar.MAX));
        setEndTrimmedTimeText(markOutTime);
    }

    /**
     * Uses the passed duration rather than mDuration, and the bar's current width; before layout
     * the width is 0, so the offset is 0.
     */
    public void initThumbsMinOffset(long thumbsMinTimeOffset, long duration) {
        mThumbsMinOffset = (int) (ProgressConvertHelper.getScale(thumbsMinTimeOffset, duration) * mProgress.getProgressBarWidth());
    }

    public void setStartTrimmedTimeText(long time) {
        mStartTrimmedTime.setText(ProgressConvertHelper.timeToText(time));
    }

    public void setEndTrimmedTimeText(long time) {
        mEndTrimmedTime.setText(ProgressConvertHelper.timeToText(time));
    }

    public void setStartTimeText(long time) {
        mStartTime.setText(ProgressConvertHelper.timeToText(time));
    }

    public void setEndTimeText(long time) {
        mEndTime.setText(ProgressConvertHelper.timeToText(time));
    }

    /**
     * Builds "start / end" and colours the time whose thumb is held; the same span object is
     * reused, so each setSpan moves it.
     */
    public void setTimeText(long startTime, long endTime) {
        String s = ProgressConvertHelper.timeToText(startTime) + TIME_TEXT_SEP
                + ProgressConvertHelper.timeToText(endTime);
        mSpanBuilder.clear();
        mSpanBuilder.append(s);
        if (mIsStartThumbPressed) {
            mSpanBuilder.setSpan(mColorSpan, 0, s.indexOf(TIME_TEXT_SEP), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (mIsEndThumbPressed) {
            mSpanBuilder.setSpan(mColorSpan, s.indexOf(TIME_TEXT_SEP) + TIME_TEXT_SEP.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mStartTime.setText(mSpanBuilder);
        //cut both times to whole seconds and transform the difference back to milliseconds
        mEndTime.setText(ProgressConvertHelper.timeToText((endTime / 1000 - startTime / 1000) * 1000));
    }

    public void setShowPlayedProgress(boolean isShow) {
        mProgress.setShowPlayedProgress(isShow);
        // postInvalidate lets the redraw be requested from any thread.
        mProgress.postInvalidate();
    }

    public boolean getShowPlayedProgress() {
        return mProgress.getShowPlayedProgress();
    }

    public boolean isEndThumbAtRightEnd() {
        // Reads the layout param only, so it reflects the last margin set rather than a finished
        // layout.
        return (mEndThumbParams.rightMargin == 0);
    }

    public void disableTrimmerThumb() {
        mStartTrimmedThumb.setVisibility(View.GONE);
        mEndTrimmedThumb.setVisibility(View.GONE);
    }

}
