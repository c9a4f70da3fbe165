/*
 * Declares the callback interfaces PlayerHolder passes player events through, without a
 * MediaPlayer argument. Each X interface extends its OnX pair and adds no members, so an X
 * implementation is also an OnX.
 */
package com.htc.lib1.exo.delayed;

import android.media.TimedText;

/**
 * Callbacks of PlayerHolder. The OnX names are the older spellings of the same callbacks; the X
 * ones are what the holder takes.
 */
public final class PlayerListeners {

    /**
     * Private so the class only serves as a holder of nested interfaces.
     */
    private PlayerListeners() {
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface PreparedListener extends OnPreparedListener {
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface CompletionListener extends OnCompletionListener {
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface SeekCompleteListener extends OnSeekCompleteListener {
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface InfoListener extends OnInfoListener {
    }

    /**
     * Has no X counterpart; PlayerHolder.setOnErrorListener takes this type directly.
     */
    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(int width, int height);
    }

    public interface VideoSizeChangedListener extends OnVideoSizeChangedListener {
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public interface BufferingUpdateListener extends OnBufferingUpdateListener {
    }

    public interface OnTimedTextListener {
        void onTimedText(String text);

        /**
         * PlayerHolder's engine calls this TimedText overload, but implementers must provide both
         * methods.
         */
        void onTimedText(TimedText text);
    }

    public interface TimedTextListener extends OnTimedTextListener {
    }
}
