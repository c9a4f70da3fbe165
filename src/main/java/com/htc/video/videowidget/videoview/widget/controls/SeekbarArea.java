/*
 * Drives the seek row of the video controller: a seek bar and current and total time labels found
 * in a given root view, plus a time popup when the context is an Activity. The constructor finds
 * the views, then attaches SeekBarListener and creates a main-looper handler. The posted tasks
 * read this object's package-level fields to update the labels and popup and to send seek events
 * to the registered VideoEvent listener. setDuration fixes the seek bar maximum and the time
 * format that setProgress then uses, and applyLayoutMode positions the bar.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcPopupContainer;
import com.htc.lib1.cc.widget.HtcSeekBar;
import com.htc.video.AppResources;
import com.htc.video.videowidget.config.TimeFormatter;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class SeekbarArea {

    private final String tag = "SeekbarArea";

    private Context context = null;
    private View rootView = null;
    private HtcSeekBar seekBar = null;
    TextView currentTimeView = null;
    TextView durationView = null;
    private RelativeLayout timeRow = null;
    private View popupView = null;
    protected HtcPopupContainer popup = null;
    protected TextView popupText = null;
    VideoEvent listener = null;
    private boolean isHourFormat = false;
    /**
     * Row and bar heights are static, so the first positive measurement is cached for every
     * instance and is never measured again.
     */
    private static int timeRowHeight = 0;
    private static int seekbarHeight = 0;
    /**
     * Stays -1 until setSeekAreaHeight is called; centering needs a positive value.
     */
    private int seekAreaHeight = -1;
    Handler handler = null;

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * bindListeners attaches it.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(this);

    /**
     * Stays -1 until applyLayoutMode first succeeds; after that it holds the gravity last applied.
     */
    private int layoutMode = -1;

    public SeekbarArea(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;

        initViews();
        bindListeners();
    }

    private void initViews() {
        timeRow = (RelativeLayout)rootView.findViewById(AppResources.ResourceIds.time_row);
        seekBar = (HtcSeekBar)rootView.findViewById(AppResources.ResourceIds.seekbar);
        seekBar.setDisplayMode(1);
        currentTimeView = (TextView) rootView.findViewById(AppResources.ResourceIds.time_current);
        durationView = (TextView) rootView.findViewById(AppResources.ResourceIds.time_duration);


        // The popup needs an Activity's layout inflater. With any other context, popup and
        // popupText stay null and the seek tasks skip their popup steps.
        if (context instanceof Activity) {
            popupView = ((Activity)context).getLayoutInflater()
                            .inflate(AppResources.Layouts.player_seekbar_popup_content, null);
            popup = new HtcPopupContainer(context);
            popup.setAlignType(16777216);
            popup.setContentView(popupView);
            popupText = (TextView) popupView.findViewById(AppResources.ResourceIds.seekbar_popup_text);
        } else {
            DebugLog.logInfo(tag, "do not pop up time stamp while seek");
        }
    }

    private void bindListeners() {
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
        }

        // Both labels start at formatTime(0) while isHourFormat is still false.
        if (durationView != null) {
            durationView.setText(formatTime(0));
        }

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(0));
       }

        // Seek callbacks are posted here, so they run on the main thread after the current
        // callback returns.
        if (context != null) {
            handler = new Handler(context.getMainLooper());
        }
    }

    final String formatTime(int msec) {
        return TimeFormatter.formatDuration(msec, isHourFormat);
    }
    public int getLayoutMode() {
        return layoutMode;
    }

    public void setDurationVisibility(int visibility) {
        if (durationView != null) {
            durationView.setVisibility(visibility);
        }
    }

    public void setListener(VideoEvent listener) {
        this.listener = listener;
    }

    /**
     * Enables or disables the seek bar.
     */
    public void setSeekEnabled(boolean isEnabled) {
        if(seekBar != null) {
            seekBar.setEnabled(isEnabled);
        }
    }

    public void hidePopup() {
        // The popup is touched only while it is shown, and any exception it throws is printed and
        // swallowed.
        try {
            if (popup != null && popup.isShown()) {
                popup.a();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void setCurrentTimeVisibility(int visibility) {
        if (currentTimeView != null) {
            currentTimeView.setVisibility(visibility);
        }
    }

    public void setDuration(int duration) {
        // Only durations above one hour (3600000 ms) use the hour format; exactly one hour does
        // not. The flag is set before the duration text is formatted, but the current-time label
        // keeps its old format until the next setProgress.
        if (duration > 3600 * 1000) {
            isHourFormat = true;
        } else {
            isHourFormat = false;
        }

        if (seekBar != null) {
            seekBar.setMax(duration);
        }

        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
    }

    public void setProgress(int msec) {
        if (seekBar != null) {
            // Programmatic progress also fires onProgressChanged, but ProgressTask ignores it
            // because fromUser is false, so the label is set here instead.
            seekBar.setProgress(msec);
       }

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(msec));
        }
    }

    public void setSecondaryProgress(int msec) {
        if (seekBar != null) {
            seekBar.setSecondaryProgress(msec);
        }
    }

    public void setSeekAreaHeight(int height) {
        this.seekAreaHeight = height;
    }

    public void applyLayoutMode(int gravity) {
        int newGravity = 0;
        // Does nothing until both views exist. Gravities other than TOP, CENTER_VERTICAL and
        // CENTER are ignored.
        if (seekBar == null || timeRow == null) {
            return;
        }

        if (gravity == Gravity.TOP) {
            /** SeekBar moves to top */
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
            params.topMargin = 0;
            seekBar.setLayoutParams(params);
            layoutMode = gravity;
        } else if (gravity == Gravity.CENTER_VERTICAL || gravity == Gravity.CENTER) {
            /** SeekBar is centered */
            int viewHeight = seekAreaHeight;
            DebugLog.logInfo(tag, "mSeekArea height =" + viewHeight);
            if (timeRowHeight <= 0) {
                timeRowHeight = timeRow.getHeight();
            }
            DebugLog.logInfo(tag, "mTimeAreaRow height =" + timeRowHeight);

            if (seekbarHeight <= 0) {
                seekbarHeight = seekBar.getHeight();
            }
            DebugLog.logInfo(tag, "mSeekbar height =" + seekbarHeight);

            // The margin splits the leftover height evenly: an area of 200, a row of 40 and a bar
            // of 60 give (200 - 40 - 60) / 2 = 50, while an area of 80 gives -10, which is clamped
            // to 0. If any height is still unknown, nothing changes and layoutMode keeps its old
            // value.
            if (viewHeight > 0 && timeRowHeight > 0 && seekbarHeight > 0) {
                newGravity = (viewHeight - timeRowHeight - seekbarHeight) / 2;
                /** space is not enough to place timeRow above the seekBar,
                 * use no top margin
                 */
                if (newGravity < 0)
                    newGravity = 0;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
                params.topMargin = newGravity;
                seekBar.setLayoutParams(params);
                layoutMode = gravity;
            }
        }
    }

    public void setHorizontalMargin(int margin) {
        // Sets the same margin on both sides of the time row and the seek bar, so the two stay
        // aligned.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)timeRow.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        timeRow.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams)seekBar.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        seekBar.setLayoutParams(params);
    }
}
