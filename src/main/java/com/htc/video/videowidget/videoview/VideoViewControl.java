package com.htc.video.videowidget.videoview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.htc.lib1.cc.widget.ActionBarItemView;

import java.util.HashMap;

/**
 * VideoViewControl is the base interface that controls the video playback.
 */
public interface VideoViewControl {
    /**
     * Queries this control by name.
     *
     * @param name the name of the requested information
     * @return the requested information as a {@link Bundle}
     */
    public abstract Bundle getProperty(String name);

    /**
     * Sets the data source and extra headers the VideoView will use for playback.
     *
     * @param uri       the URI of the video stream to play
     * @param headers   the headers associated with the HTTP request for the stream
     */
    public abstract void setDataSource(Uri uri, HashMap<String, String> headers);

    /**
     * Sets the callback for the instance of this class.
     *
     * @param actionCallback The ActionCallback with result
     */
    public abstract void setOnEventListener(ActionCallback actionCallback);

    /**
     * Dispatches a {@link KeyEvent} for event handling.
     *
     * @param event the {@link KeyEvent}
     * @return true, if this {@link KeyEvent} has been handled, false, otherwise
     * @see android.view.View#dispatchKeyEvent(KeyEvent)
     */
    public abstract boolean dispatchKeyEvent(KeyEvent event);

    /**
     * Executes the given command with specified parameters.
     *
     * @param cmd the operation to execute
     * @param parameters the operation's parameter
     * @return true, if the operation is executed.
     */
    public abstract boolean setProperty(String cmd, Bundle parameters);

    /**
     * Seeks to a particular time position of the current data source.
     *
     * @param milliseconds the time position to seek to, in milliseconds (<b>NOT</b> second)
     */
    public abstract void seekTo(int milliseconds);

    /**
     * Shows the waiting cursor with the given text.
     *
     * @param uri the text to show
     */
    public abstract void showWaitingCursor(String uri);

    /**
     * Returns an approximation of the current playback position, in milliseconds (<b>NOT</b> second).
     *
     * @return an approximate playback position
     */
    public abstract int getCurrentPosition();

    /**
     * Sets the controller mode to use (601 mini, 602 full).
     *
     * @param mode the controller mode to activate
     */
    public abstract void setControllerMode(int mode);

    /**
     * Returns the duration of this file, in milliseconds (<b>NOT</b> second).
     *
     * @return the duration of this file, in milliseconds (<b>NOT</b> second).
     */
    public abstract int getDuration();

    /**
     * Return the state of the player.
     *
     * @return the state of the player.
     */
    public abstract int getPlayerState();

    /**
     * Returns an approximation of the video thumbnail at the current requested playback position.
     *
     * @return an approximation of the current video thumbnail
     */
    public abstract Bitmap getFrameBitmap();

    /**
     * Stops playback after playback has been started or paused.
     *
     * @see #hideController()
     * @see #hideWaitingCursor()
     */
    public abstract void stop();

    /**
     * Pauses playback. Call play to resume.
     *
     * @see #play()
     */
    public abstract void pause();

    /**
     * Play or resume playback.
     *
     * @see #showController()
     * @see #pause()
     */
    public abstract void play();

    /**
     * Hides the waiting cursor.
     */
    public abstract void hideWaitingCursor();

    /**
     * Shows the player controller.
     */
    public abstract void showController();

    /**
     * Hides the player controller.
     */
    public abstract void hideController();

    /**
     * Return the ActionBarItemView to control title bar
     *
     * @return ActionBarItemView
     */
    public abstract ActionBarItemView getActionBarItem();

	/**
     * Callback that receives the result of a command
     * (such as {@link VideoViewControl#setProperty(String, Bundle)}).
     */
    public interface ActionCallback {
        /**
         * Invoked when the functional component completed its action and a result is available relative to the action.
         * @param cmd The caller issued command
         * @param result The result of the process
         */
        public void onResult(int cmd, Bundle result);
    }
}
