/*
 * Callbacks fired when a trim-mark thumb is pressed, dragged or released.
 */
package com.htc.trimslow.widget;

public interface Trimmer$OnTrimmerBarTouchListener{
    public void onStartMarkTagTouch(boolean isStart, long time);
    public void onStopMarkTagTouch(boolean isStart, long time);
    public boolean onMarkChanged(boolean isStart, long time);
}
