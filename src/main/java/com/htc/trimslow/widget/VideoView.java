/*
 * Wraps the platform VideoView: the constructor installs its own prepared and completion listeners
 * on the superclass, keeping the MediaPlayer from onPrepared and passing the event on to the
 * caller's listener. start applies the stored speed to that player and launches a runnable that
 * reposts itself to report the position while playing; completion or postStopPlayback removes it.
 * The post methods run their command later on the view's message queue, in the order they were
 * posted.
 */
package com.htc.trimslow.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.util.AttributeSet;

import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.videoslowmotion.VideoSpeed;

/**
 * The editor's player: a VideoView whose commands are queued on the view's thread, which reports
 * the playing position every PROGRESS_INTERVAL_MS and the end of the video, and which plays at a
 * chosen speed.
 */
public class VideoView extends android.widget.VideoView {
    private static final String TAG = VideoView.class.getSimpleName();
    private static final int PROGRESS_INTERVAL_MS = 100;

    public interface OnProgressListener {
        void onProgress(int currentTime);

        void onComplete();
    }

    /**
     * Set only in onPrepared and cleared on a new path or a stop, so applySpeed does nothing until
     * the current video is prepared.
     */
    private MediaPlayer mMediaPlayer;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private OnProgressListener mOnProgressListener;
    private float mSpeed = 1f;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop ends itself once playback stops, for example after pause, and is restarted
            // by the next start.
            if (isPlaying()) {
                if (mOnProgressListener != null) {
                    mOnProgressListener.onProgress(getCurrentPosition());
                }
                postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Installed on the superclass because setOnPreparedListener is overridden here to only
        // store the caller's listener.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mMediaPlayer = mp;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(mp);
                }
            }
        });
        // setOnCompletionListener is not overridden, so calling it on this view replaces this
        // listener and ends the onComplete reports.
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(mProgressRunnable);
                if (mOnProgressListener != null) {
                    mOnProgressListener.onComplete();
                }
            }
        });
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnProgressListener(OnProgressListener l) {
        mOnProgressListener = l;
    }

    /** A null path stops and releases the current video. */
    @Override
    public void setVideoPath(String path) {
        mMediaPlayer = null;
        if (path == null) {
            stopPlayback();
        } else {
            super.setVideoPath(path);
        }
    }

    @Override
    public void start() {
        super.start();
        applySpeed();
        // Removing first keeps two start calls from running two polling loops, which would report
        // every position twice.
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
    }

    public void postStart() {
        post(new Runnable() {
            public void run() {
                start();
            }
        });
    }

    public void postPause() {
        post(new Runnable() {
            public void run() {
                pause();
            }
        });
    }

    public void postSeekTo(final int msec) {
        post(new Runnable() {
            public void run() {
                seekTo(msec);
            }
        });
    }

    public void postStopPlayback() {
        post(new Runnable() {
            public void run() {
                // Removes a pending report before the player is released.
                removeCallbacks(mProgressRunnable);
                stopPlayback();
                mMediaPlayer = null;
            }
        });
    }

    /** Takes effect at once while playing, otherwise at the next start. */
    public void setVideoSpeed(VideoSpeed speed) {
        mSpeed = speed.getSpeedMultiplier();
        // Example: a speed set while paused is only stored and reaches the player through
        // applySpeed on the next start.
        if (isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot play at speed " + mSpeed, e);
            }
        }
    }
}
