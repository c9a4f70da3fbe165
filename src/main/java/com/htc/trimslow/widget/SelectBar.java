/*
 * Draws a vertical slider that snaps to a list of tagged options, with an indicator drawable
 * marking the current one. Both drawables are laid out horizontally, and onDraw() rotates the
 * canvas 90 degrees, so a drawable's x axis runs down the view. onSizeChanged() fixes the track
 * length and bounds. setOption() turns an index into indicator bounds along that length, and
 * touches pick the nearest index and notify the OnOptionMoveListener. Options must be added before
 * the current option is read, because getCurrentOption() indexes the list directly.
 */
package com.htc.trimslow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.htc.trimslow.R;
import com.htc.trimslow.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class SelectBar<T> extends View {
    private static final String TAG = SelectBar.class.getSimpleName();
    
    private int mCurrentOption;
    
    private Drawable mTrack;
    private Drawable mIndicator;
    private int mTrackHeight;
    private int mTrackWidth;
    private int mIndicatorHeight;
    private int mIndicatorWidth;   
    private List<Option<T>> mOptions = new ArrayList<Option<T>>();
    
    private int mStartX;
    private int mStartY;
    
    /**
     * Stays 0 until the first onSizeChanged(), so the first onMeasure() asks only for the padding
     * height.
     */
    private int mTrackLength;
    
    private OnOptionMoveListener mOnOptionMoveListener;
    
    public SelectBar(Context context) {
        this(context, null);
    }

    public SelectBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SelectBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Log.d(TAG, "+++ SelectBar()");
        
        mTrack = context.getResources().getDrawable(R.drawable.effects_progress_05);
        mIndicator = context.getResources().getDrawable(R.drawable.camera_slider_dots);
        mTrackHeight = mTrack.getIntrinsicHeight();
        mTrackWidth = mTrack.getIntrinsicWidth();
        mIndicatorHeight = mIndicator.getIntrinsicHeight();
        mIndicatorWidth = mIndicator.getIntrinsicWidth();
        
        Log.d(TAG, "--- SelectBar()");
    }
    
    /**
     * Index of the last option; -1 when the list is empty.
     */
    private int getMax() {
        return mOptions.size() - 1;
    }
    
    public void addOption(CharSequence text, T t) {
        Option<T> option = new Option<T>(text, t);
        mOptions.add(option);
    }

    public T backward() {
        setOption(mCurrentOption - 1);
        
        return getCurrentOption();
    }
    
    public void clearAllOption() {
        mOptions.clear();
    }
    
    public T forward() {
        setOption(mCurrentOption + 1);
        return getCurrentOption();
    }
    
    public T getCurrentOption() {
        return mOptions.get(mCurrentOption).tag;
    }
    
    public int getOptionCount() {
        return mOptions.size();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(mStartX, mStartY);
        canvas.rotate(90.0f);
        mTrack.draw(canvas);
        mIndicator.draw(canvas);
        canvas.restore();
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The indicator's height spans the view's width because the indicator is drawn rotated.
        int width = getPaddingLeft() + getPaddingRight() + mIndicatorHeight;

        int height = getPaddingTop() + getPaddingBottom() + mTrackLength;
        
        width = resolveSizeAndState(width, widthMeasureSpec, 1);
        height = resolveSizeAndState(height, heightMeasureSpec, 1);
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mStartX = getPaddingLeft();
        mStartY = getPaddingTop();
        mTrackLength = h - getPaddingTop() - getPaddingBottom();
        
        // After the rotation, negative drawable y maps to positive screen x. With w = 40 and a
        // track height of 8, l is -22, so the track covers x 14 to 22 past the left padding.
        int l = 0;
        l -= (w/2);
        l -= mTrackHeight/2;
        l += mTrackHeight/4;
        mTrack.setBounds(0, l, mTrackLength, l + mTrackHeight);
        
        // Places the indicator again now that mTrackLength is known.
        setOption(mCurrentOption);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            // Touches outside the track's vertical span are ignored, but they are still consumed.
            if (y >= mStartY && y <= mStartY + mTrackLength) {
                int oldOption = mCurrentOption;
                // Rounds to the nearest index: with three options and a 300 px track, a touch 200
                // px below the top gives 0.67 * 2 + 0.5 = 1.83, so index 1.
                int option = (int) (((float) (y - mStartY) / mTrackLength)
                        * getMax() + 0.5);
                setOption(option);
                // The listener hears only when the index changes, not on every move.
                if (oldOption != option && mOnOptionMoveListener != null) {
                    mOnOptionMoveListener.onOptionMove(oldOption, option);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        }
        // Returning true while enabled keeps the rest of the gesture's events coming to this view.
        return true;
    }
    
    public void setOnOptionMoveListener(OnOptionMoveListener mOnOptionMoveListener) {
        this.mOnOptionMoveListener = mOnOptionMoveListener;
    }
    
    public void setOption(int option) {        
        // Clamped to the valid indices, so forward() and backward() stop at the ends. With no
        // options, the index becomes 0.
        mCurrentOption = Math.max(Math.min(getMax(), option), 0);
        
        int halfLength = mTrackLength/2;
        int halfIndicatorWidth = mIndicatorWidth/2;
        int offset = -(mIndicatorWidth/6);        
        // Index 0 starts at -mIndicatorWidth/6 and the last index lies
        // 2*(halfLength-halfIndicatorWidth+mIndicatorWidth/6) further, with even steps between.
        // For example, length 300, width 30 and three options give offsets -5, 135 and 275.
        if (getMax() > 0) {
            offset += mCurrentOption * 2 * (mIndicatorWidth/6 + (halfLength - halfIndicatorWidth))
                    / getMax();
        }
        
        // Bounds from -mIndicatorHeight to 0 in y lay the indicator across the view's width after
        // rotation, and the offset moves it down the track.
        mIndicator.setBounds(offset, 
                0 - mIndicatorHeight, 
                offset + mIndicatorWidth, 
                0);
        invalidate();
    }
    
    public void setOption(T option) {
        Log.d(TAG, "+++ setOption() - option: " + option);
        // A null option is ignored and the current option is kept.
        if (option == null) return;
        
        int i;
        // Linear search by equals(): the first matching tag wins. With no match, the current
        // option is left as it was.
        for (i = 0; i < mOptions.size(); i++) {
            T t = mOptions.get(i).tag;
            if (option.equals(t)) {
                Log.d(TAG, "find index: " + i);
                setOption(i);
                break;
            }            
        }
        
        Log.d(TAG, "--- setOption()");
    }

    /**
     * Receives the indices before and after a touch-driven change; direct setOption() calls do not
     * notify it.
     */
    public interface OnOptionMoveListener {
        public void onOptionMove(int oldOption, int newOption);
    }

    /**
     * Pairs a label with the tag that getCurrentOption() returns.
     */
    static class Option<F> {
        public CharSequence text;
        public F tag;
        public Option(CharSequence text, F tag) {
            this.text = text;
            
            this.tag = tag;
        }   
    }
}
