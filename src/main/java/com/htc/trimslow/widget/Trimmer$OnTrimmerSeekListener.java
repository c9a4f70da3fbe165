/*
 * Callbacks for a seek gesture on the bar: begin, each seek time, end.
 */
package com.htc.trimslow.widget;

public interface Trimmer$OnTrimmerSeekListener{
    public void onSeekBegin();
    public void onSeek(long time);
    public void onSeekEnd();
}
