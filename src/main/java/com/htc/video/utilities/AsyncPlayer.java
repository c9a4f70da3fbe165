/*
 * Plays one media URI on a surface by queuing play and stop commands that a worker thread runs one
 * at a time, so callers never wait for the player to prepare. setDataSource and setSurface start
 * playback once the surface, URI and context are all set, and stop queues a stop only while a play
 * is outstanding. The worker builds a new MediaPlayer for each play, replacing the previous one,
 * then requests audio focus, and abandons focus after a stop. The listener classes read the
 * callback and state fields here and forward player events to the callback.
 */
package com.htc.video.utilities;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Surface;

import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Async player perform sync play or stop myself.
 */
public class AsyncPlayer {

	private MediaPlayer mPlayer;
	/**
	 * Pending commands, guarded by their own monitor; enqueue and the worker's exit check both
	 * hold it, so a command added just as the worker finishes still starts a new thread.
	 */
	private final LinkedList<Command> mCmdQueue = new LinkedList<Command>();
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Non-null while a worker is running; the worker sets it to null under the queue lock just
	 * before it exits.
	 */
	private PlayerThread mThread;
	/**
	 * 0 at start and after stop, 2 once a play has been queued; written under the queue lock.
	 */
	private int mCurrentState = 0;
	private Surface mSurface = null;
	private Uri mUri = null;
	private Context mContext = null;

	/**
	 * Video view control call back.
	 * Receives completion, error, stop and video size change events.
	 */
	VideoViewControl.ActionCallback mCallback = null;

	boolean mAudioFocusHeld = false;
	private AudioManager mAudioManager = null;

	private static final class Command {

		Context context;
		Uri uri;
		boolean looping;
		int streamType;
		/**
		 * uptimeMillis when the command was queued; used to warn when a command waited more than
		 * one second before running.
		 */
		long startTime;
		int code;

		@Override
		public String toString() {
			return "{ code=" + code + " looping=" + looping + " stream=" + streamType
					+ " uri=" + uri + " }";
		}
	}

	String tag = "AsyncPlayer";

	/**
	 * Async player perform sync play or stop myself.
	 * @param tag used for dubug.
	 */
	public AsyncPlayer(String tag) {
		if (tag != null)
			this.tag = tag;
	}

	private final class PlayerThread extends Thread {

		PlayerThread() {
			super("AsyncPlayer-" + tag);
		}

		@Override
		public void run() {
			while (true) {
				Command cmd = null;

				// The queue is not empty here: a worker is started only after enqueue has added a
				// command, and it exits as soon as it finds the queue empty.
				synchronized (mCmdQueue) {
					cmd = mCmdQueue.removeFirst();
				}

				switch (cmd.code) {
					case PLAY:
						playCommand(cmd);
						// Focus is requested even when playCommand failed, because playCommand
						// does not report success.
						requestAudioFocus();
						break;
					case STOP:
						if (mPlayer != null) {
							long delay = SystemClock.uptimeMillis()
									- cmd.startTime;
							if (delay > 1000) {
								Log.w(tag, "Notification stop delayed by "
										+ delay + "msecs");
							}
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
						} else {
							Log.w(tag, "STOP command without a player");
						}
						// Audio focus is abandoned only when a callback is set.
						if (mCallback != null) {
							mCallback.onResult(13, null);
							abandonAudioFocus();
						}
						break;
				}
				// Checking for an empty queue and clearing mThread under the same lock as enqueue
				// means a newly added command is either seen by this loop or starts a fresh
				// worker.
				synchronized (mCmdQueue) {
					if (mCmdQueue.size() == 0) {
						// nothing left to do, quit
						mThread = null;
						releaseWakeLock();
						return;
					}
				}
			}
		}
	}

	private final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioFocusListener(
			this);

	private final MediaPlayer.OnErrorListener mErrorListener = new ErrorListener(this);

	private final MediaPlayer.OnCompletionListener mCompletionListener = new CompletionListener(
			this);

	private final MediaPlayer.OnVideoSizeChangedListener mVideoSizeChangedListener = new VideoSizeListener(this);

	private void playCommand(Command cmd) {
		MediaPlayer player = null;
		try {

			player = new MediaPlayer();
			player.setAudioStreamType(cmd.streamType);
			player.setDataSource(cmd.context, cmd.uri);
			player.setLooping(cmd.looping);
			player.setSurface(mSurface);
			player.setOnErrorListener(mErrorListener);
			player.setOnCompletionListener(mCompletionListener);
			player.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
			player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
			player.prepare();
			player.start();
			// The old player is released only after the new one has started, so a failed prepare
			// leaves the previous player running.
			if (mPlayer != null) {
				mPlayer.release();
			}
			// keep a reference to the new player so it can be stopped later.
			mPlayer = player;

			long delay = SystemClock.uptimeMillis() - cmd.startTime;
			if (delay > 1000) {
				Log.w(tag, "Notification sound delayed by " + delay + "msecs");
			}
		} catch (Exception e) {
			Log.w(tag, "error loading sound for " + cmd.uri, e);
			// Releases only the player created in this call, since mPlayer still refers to the
			// previous one.
			if (player != null && player != mPlayer) {
				player.release();
			}
			if (mCallback != null) {
				mCallback.onResult(2, null);
			}
		}
	}

	/**
	 * Callers hold the queue lock, so checking mThread and starting a worker cannot interleave
	 * with the worker's exit check.
	 */
	private void enqueue(Command cmd) {
		mCmdQueue.add(cmd);
		if (mThread == null) {
			acquireWakeLock();
			// start a worker thread if none is running.
				mThread = new PlayerThread();
				mThread.start();
		}
	}

	/*
	 * Holds the wake lock, if one is set, while queued commands are processed.
	 */
	private void acquireWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
		}
	}

	private void requestAudioFocus() {
		// Focus is requested once until abandonAudioFocus or the focus listener clears the flag;
		// the flag is set even when the request is not granted.
		if (mAudioFocusHeld == false) {
			// Uses the context from the last setDataSource call.
			if (mContext != null)
				mAudioManager = (AudioManager) mContext
						.getSystemService(Context.AUDIO_SERVICE);
			if (mAudioManager != null) {
				DebugLog.logInfo(tag, "Request audio focus");

				int res = mAudioManager.requestAudioFocus(mAudioFocusListener,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN);
				if (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
					DebugLog.logWarning(tag, "request audio focus fail. " + res);
				}
				mAudioFocusHeld = true;
			}
		}
	}

	private void abandonAudioFocus() {
		if (mAudioFocusHeld == true && mAudioManager != null) {
			DebugLog.logInfo(tag, "Abandon audio focus");

			int res = mAudioManager.abandonAudioFocus(mAudioFocusListener);
			if (res != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				DebugLog.logWarning(tag, "abandon audio focus fail. " + res);
			}
			mAudioFocusHeld = false;
		}
	}

	private static final int PLAY = 2;
	private static final int STOP = 0;

	public void stop() {
		synchronized (mCmdQueue) {
			// Nothing is queued when no play is outstanding, so repeated calls add at most one
			// stop command.
			if (mCurrentState != 0) {
				Command cmd = new Command();
				cmd.startTime = SystemClock.uptimeMillis();
				cmd.code = STOP;
				enqueue(cmd);
				mCurrentState = 0;
			}
		}
	}

	public void setDataSource(Context context, Uri uri, HashMap<String, String> headers) {
		DebugLog.logInfo(tag, "setDataSource()");
		mContext = context;
		mUri = uri;
		if (mSurface != null && mUri != null && mContext != null) {
			// A queued play is stopped first, so the worker runs the stop and then the new play in
			// that order.
			if (getState() != 0) {
				stop();
			}
			queuePlay(mContext, mUri, false, AudioManager.STREAM_MUSIC);
		} else {
			DebugLog.logInfo(tag, "setDataSource() failed, mSurface = " + mSurface);
			DebugLog.logInfo(tag, "setDataSource() failed, mUri = " + mUri);
			DebugLog.logInfo(tag, "setDataSource() failed, mContext = " + mContext);
			DebugLog.logInfo(tag, "setDataSource() failed, getState() = " + getState());
		}
	}

	public void queuePlay(Context context, Uri uri, boolean looping, int stream) {
		Command cmd = new Command();
		cmd.startTime = SystemClock.uptimeMillis();
		cmd.code = PLAY;
		cmd.context = context;
		cmd.uri = uri;
		cmd.looping = looping;
		cmd.streamType = stream;
		synchronized (mCmdQueue) {
			enqueue(cmd);
			mCurrentState = 2;
		}
	}

	public void setSurface(Surface surface) {
		DebugLog.logInfo(tag, "setSurface()");
		mSurface = surface;
		if (mSurface != null && mUri != null && mContext != null) {
			// Starts playback only when none is outstanding; a surface set during playback does
			// not restart it and is used by the next play command.
			if (getState() == 0) {
				queuePlay(mContext, mUri, false, AudioManager.STREAM_MUSIC);
			}
		}
	}

	public void setCallback(VideoViewControl.ActionCallback callback) {
		this.mCallback = callback;
	}

	public int getState() {
		return mCurrentState;
	}
}
