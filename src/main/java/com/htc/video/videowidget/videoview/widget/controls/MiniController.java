/*
 * Drives a compact progress bar and current and total time texts found inside a given container.
 * Values arrive through setSize: 901 sets the duration and decides whether times include hours,
 * 902 sets the playback position, and 903 sets the secondary progress. Visibility is simply the
 * container's, switched by show and hide, and reset hides it. Most of the button and listener
 * methods of VideoControls do nothing here.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcProgressBar;
import com.htc.video.AppResources.ResourceIds;
import com.htc.video.videowidget.config.TimeFormatter;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

class MiniController implements VideoControls {
    private Context context = null;
    private ViewGroup container = null;

    private HtcProgressBar progressBar = null;

    private TextView currentTimeText = null;
    private TextView totalTimeText = null;

    /**
     * Set by the last 901 value. formatTime passes it to the formatter, so a duration over one
     * hour changes how every later time is shown, including the current position.
     */
    private boolean isOverHour = false;

    public MiniController(Context paramContext, ViewGroup paramViewGroup) {
        context = paramContext;
        container = paramViewGroup;
        findViews();
        // Both labels start as the formatting of zero, while isOverHour is still false.
        updateTimeLabels();
    }

    private String formatTime(int ms) {
        return TimeFormatter.formatDuration(ms, isOverHour);
    }

    private void updateTimeLabels() {
        if (totalTimeText != null) {
            totalTimeText.setText(formatTime(0));
        }
        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(0));
        }
    }

    private void findViews() {
        Resources res = context.getResources();
        // Without resources the views are never looked up and all three stay null. Every method
        // null-checks them, so updates to them are skipped, but show and hide still work on the
        // container.
        if (res == null) {
            DebugLog.logDebug("VpControllerMini", "[getView] res is null");
            return;
        }

        if (container != null) {
            totalTimeText = (TextView) container.findViewById(ResourceIds.time_mini);
            currentTimeText = (TextView) container.findViewById(ResourceIds.time_current_mini);
            progressBar = (HtcProgressBar) container
                    .findViewById(ResourceIds.mediacontroller_progress_mini);
        }
    }

    public void show() {
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ignores the orientation and calls release, which is empty here.
     */
    public void setVisibility(int orientation) {
        this.release();
    }

    @Override
    public void setEnabledState(int viewId, boolean enabled) {
        // nothing to do
    }

    @Override
    public void setSize(int position, int size) {
        switch (position) {
            case 901:
                // The test is strictly greater: a duration of exactly 3,600,000 ms keeps
                // isOverHour false, while 3,600,001 sets it. The total time text is formatted
                // after the flag changes, so it uses the new choice.
                if (size > (60 * 60 * 1000)) {
                    isOverHour = true;
                } else {
                    isOverHour = false;
                }
                if (progressBar != null) {
                    // The duration becomes the bar's max, so later 902 positions in the same unit
                    // fill the bar in proportion.
                    progressBar.setMax(size);
                }
                if (totalTimeText != null) {
                    totalTimeText.setText(formatTime(size));
                }
                break;
            case 902:
                if (progressBar != null) {
                    progressBar.setProgress(size);
                }
                if (currentTimeText != null) {
                    currentTimeText.setText(formatTime(size));
                }
                break;
            case 903:
                if (progressBar != null) {
                    progressBar.setSecondaryProgress(size);
                }
                break;
        }
    }

    @Override
    public void setButtonImage(int button, int imageIndex, Drawable resDr) {
    }

    @Override
    public void setButton(int button, int imageIndex, Drawable resDr, String text) {
    }

    @Override
    public void setEventListener(VideoEvent listener) {
    }

    public void hide() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPosition(int position, int visibility) {
        // Only 901 and 902 are handled; other positions are ignored.
        switch (position) {
            case 901:
                if (totalTimeText != null) {
                    totalTimeText.setVisibility(visibility);
                }
                break;
            case 902:
                if (currentTimeText != null) {
                    currentTimeText.setVisibility(visibility);
                }
                break;
        }
    }

    @Override
    public void setButtonEnabled(int viewId, boolean enabled) {
    }

    @Override
    public void reset() {
        hide();
    }

    @Override
    public boolean isShowing() {
        // Gives false when there is no container.
        return (container != null) && (container.getVisibility() == View.VISIBLE);
    }

    @Override
    public void release() {
    }
}
