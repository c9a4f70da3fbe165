/*
 * Wraps one android.media.MediaPlayer behind an API that can be configured before the player
 * exists. A setDataSource call creates the engine, which then runs the listener registrations
 * queued in mDelayTasks, and the playback and query calls go through player(), which throws until
 * a source is set. The prepared and error callbacks are read from fields at callback time instead
 * of being queued. The vendor slow-motion commands of invokeEx are emulated with playback speed,
 * using a scale read once per source from the file and applied on start. reset and release clear
 * that state, so the next source is checked again.
 */
package com.htc.lib1.exo.delayed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.SubtitleController;
import android.media.TimedText;
import android.media.WebVttRenderer;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import com.htc.lib1.exo.logging.LogUtil;
import com.htc.trimslow.utils.Mp4VideoUtil;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the media player engine, which is created when the data source is set. Listeners set
 * before that are queued as delay tasks and set on the engine right after it is created.
 */
public class PlayerHolder {
    static final String TAG = "PlayerHolder";

    /**
     * Null until the first setDataSource and again after release; while it is non-null, listener
     * setters go straight to the engine instead of the queue.
     */
    Engine mCurrentPlayer = null;
    /**
     * Registrations made while there is no engine; engine() runs them in the order queued and
     * empties the list, and release drops any left.
     */
    private final List<Runnable> mDelayTasks = new ArrayList<Runnable>();
    /**
     * Read by the engine's callback on every prepare, so replacing it takes effect at once without
     * queueing.
     */
    private PlayerListeners.PreparedListener mPreparedListener = null;
    private PlayerListeners.OnErrorListener mErrorListener = null;
    private Context mContext = null;
    private Uri mUri = null;
    /**
     * 0 means not yet looked up for this source, -1 means the file has no slow-motion box, and a
     * positive value is the box's scale.
     */
    private long mSlowMotionScale = 0;
    /**
     * The selected speed mode; invokeEx toggles it, but only applySlowMotion pushes it to the
     * player.
     */
    private boolean mSlowed = false;

    public PlayerHolder() {
    }

    /**
     * The engine over android.media.MediaPlayer; it hands the player's callbacks to the holder's
     * listeners without the player argument.
     */
    final class Engine {
        /**
         * Each engine owns a new MediaPlayer, so after release the next data source gets a fresh
         * one.
         */
        final MediaPlayer player = new MediaPlayer();

        Engine() {
            // Set once per engine; the callback consults the holder field each time rather than
            // capturing a listener.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mPreparedListener != null) {
                        mPreparedListener.onPrepared();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // With no listener this returns false, which MediaPlayer treats as unhandled
                    // and follows with the completion callback.
                    return mErrorListener != null && mErrorListener.onError(what, extra);
                }
            });
        }

        void setOnSeekCompleteListener(final PlayerListeners.SeekCompleteListener listener) {
            // A null listener clears the player's listener instead of wrapping null; the other
            // setters below do the same.
            player.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    listener.onSeekComplete();
                }
            });
        }

        void setOnCompletionListener(final PlayerListeners.CompletionListener listener) {
            player.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    listener.onCompletion();
                }
            });
        }

        void setOnInfoListener(final PlayerListeners.InfoListener listener) {
            player.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return listener.onInfo(what, extra);
                }
            });
        }

        void setOnVideoSizeChangedListener(final PlayerListeners.VideoSizeChangedListener listener) {
            player.setOnVideoSizeChangedListener(listener == null ? null : new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    listener.onVideoSizeChanged(width, height);
                }
            });
        }

        void setOnBufferingUpdateListener(final PlayerListeners.BufferingUpdateListener listener) {
            player.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    listener.onBufferingUpdate(percent);
                }
            });
        }

        void setOnTimedTextListener(final PlayerListeners.TimedTextListener listener) {
            player.setOnTimedTextListener(listener == null ? null : new MediaPlayer.OnTimedTextListener() {
                @Override
                public void onTimedText(MediaPlayer mp, TimedText text) {
                    listener.onTimedText(text);
                }
            });
        }
    }

    /**
     * Creates the engine once and runs the listener registrations queued before it existed.
     */
    private MediaPlayer engine() {
        if (mCurrentPlayer == null) {
            mCurrentPlayer = new Engine();
            LogUtil.log(TAG, "engine created, delayed tasks: " + mDelayTasks.size());
            // Runs after the engine field is set, so a task that registers on the holder reaches
            // the engine rather than the queue.
            for (Runnable task : mDelayTasks) {
                task.run();
            }
            // Emptied so the tasks are not run again for a later engine.
            mDelayTasks.clear();
        }
        return mCurrentPlayer.player;
    }

    private MediaPlayer player() {
        if (mCurrentPlayer == null) {
            // Fails fast before any setDataSource or after release, instead of creating an engine
            // with no source.
            throw new IllegalStateException("no data source");
        }
        return mCurrentPlayer.player;
    }

    // ---- data source ----

    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // mContext and mUri are kept for readSlowMotionScale and getAlbumArt.
        mContext = context;
        mUri = uri;
        try {
            engine().setDataSource(context, uri, headers);
        } catch (IOException e) {
            // IOException is wrapped in an unchecked exception so callers need not declare it; the
            // other setDataSource overloads and addTimedTextSourceEx do the same.
            throw new IllegalArgumentException(e);
        }
    }

    public void setDataSource(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
        try {
            engine().setDataSource(context, uri);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setDataSource(String path) {
        // A bare path such as "/videos/a.mp4" parses to a Uri with no scheme, which
        // readSlowMotionScale then uses as the path itself; mContext is not set here.
        mUri = Uri.parse(path);
        try {
            engine().setDataSource(path);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setDataSource(FileDescriptor fd, long offset, long length) {
        try {
            engine().setDataSource(fd, offset, length);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- control ----

    public void prepareAsync() {
        player().prepareAsync();
    }

    public void start() {
        // Speed is reapplied on every start, which is where a switch made while paused takes
        // effect; a scale of -1 skips it.
        player().start();
        if (mSlowMotionScale > 0) {
            applySlowMotion();
        }
    }

    public void pause() {
        player().pause();
    }

    public void stop() {
        player().stop();
    }

    public void reset() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.player.reset();
        }
        // Cleared so the next source is looked up again and begins at recorded speed; the engine
        // stays and can take a new data source.
        mSlowMotionScale = 0;
        mSlowed = false;
    }

    public void release() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.player.release();
            // Dropped so the next setDataSource builds a new engine and player() throws until
            // then.
            mCurrentPlayer = null;
        }
        // Queued registrations are discarded too, so they never reach the next engine.
        mDelayTasks.clear();
        mSlowMotionScale = 0;
        mSlowed = false;
    }

    public void seekTo(int msec) {
        player().seekTo(msec);
    }

    public boolean isPlaying() {
        // Answers false without an engine instead of throwing like the other queries.
        return mCurrentPlayer != null && mCurrentPlayer.player.isPlaying();
    }

    public int getCurrentPosition() {
        return player().getCurrentPosition();
    }

    public int getDuration() {
        return player().getDuration();
    }

    public int getVideoWidth() {
        return player().getVideoWidth();
    }

    public int getVideoHeight() {
        return player().getVideoHeight();
    }

    public int getAudioSessionId() {
        return player().getAudioSessionId();
    }

    public void setDisplay(SurfaceHolder holder) {
        player().setDisplay(holder);
    }

    public void setWakeMode(Context context, int mode) {
        player().setWakeMode(context, mode);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        player().setScreenOnWhilePlaying(screenOn);
    }

    public void setVolume(float left, float right) {
        player().setVolume(left, right);
    }

    public void setPlaybackParams(PlaybackParams params) {
        player().setPlaybackParams(params);
    }

    // ---- listeners ----

    public void setOnPreparedListener(PlayerListeners.PreparedListener listener) {
        // Stored rather than queued, so it can be set before or after the data source.
        mPreparedListener = listener;
    }

    public void setOnErrorListener(PlayerListeners.OnErrorListener listener) {
        mErrorListener = listener;
    }

    public void setOnCompletionListener(PlayerListeners.CompletionListener listener) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setOnCompletionListener(listener);
        } else {
            // Waits in the queue until engine() creates the engine on the next setDataSource.
            mDelayTasks.add(new CompletionListenerDelayTask(this, listener));
        }
    }

    public void setOnSeekCompleteListener(PlayerListeners.SeekCompleteListener listener) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setOnSeekCompleteListener(listener);
        } else {
            mDelayTasks.add(new SeekCompleteListenerDelayTask(this, listener));
        }
    }

    public void setOnInfoListener(PlayerListeners.InfoListener listener) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setOnInfoListener(listener);
        } else {
            mDelayTasks.add(new InfoListenerDelayTask(this, listener));
        }
    }

    public void setOnVideoSizeChangedListener(PlayerListeners.VideoSizeChangedListener listener) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setOnVideoSizeChangedListener(listener);
        } else {
            mDelayTasks.add(new VideoSizeChangedListenerDelayTask(this, listener));
        }
    }

    public void setOnBufferingUpdateListener(PlayerListeners.BufferingUpdateListener listener) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setOnBufferingUpdateListener(listener);
        } else {
            mDelayTasks.add(new BufferingUpdateListenerDelayTask(this, listener));
        }
    }

    public void setOnTimedTextListener(PlayerListeners.TimedTextListener listener) {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.setOnTimedTextListener(listener);
        } else {
            mDelayTasks.add(new TimedTextListenerDelayTask(this, listener));
        }
    }

    /**
     * For the vendor caption callbacks; a stock media framework sends none, so the handler is not kept.
     */
    public void setOnClosedCaptionListener(InvocationHandler handler) {
    }

    // ---- tracks and timed text ----

    public TrackInfo[] getTrackInfoEx() {
        MediaPlayer.TrackInfo[] infos = player().getTrackInfo();
        // A null track list from the player yields an empty array, not null.
        TrackInfo[] result = new TrackInfo[infos == null ? 0 : infos.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = new TrackInfo(infos[i]);
        }
        return result;
    }

    public void selectTrack(int index) {
        player().selectTrack(index);
    }

    public void deselectTrack(int index) {
        player().deselectTrack(index);
    }

    public void addTimedTextSourceEx(String path, String mimeType) {
        try {
            player().addTimedTextSource(path, mimeType);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) {
        player().addTimedTextSource(fd, offset, length, mimeType);
    }

    // ---- vendor extensions: a stock media framework has none of them ----

    /**
     * The vendor invoke commands. Of them, only the slow-motion pair works here, on a clip with
     * the maker's slow-motion box: 0x22DD switches between playing as recorded and playing slowed
     * by the box's scale, 0x22DF answers 0 while it plays as recorded and 1 while slowed. The
     * stock media framework knows no other command.
     */
    public void invokeEx(Parcel request, Parcel reply) {
        // Rewinds so the interface token is read from the start whatever the caller's position
        // was; enforceInterface throws when the token differs.
        request.setDataPosition(0);
        request.enforceInterface("android.media.IMediaPlayer");
        int command = request.readInt();
        // The file is read only on the first slow-motion command per source; the -1 stored for a
        // file without a box prevents reading it again.
        if (mSlowMotionScale == 0 && (command == 0x22DD || command == 0x22DF)) {
            mSlowMotionScale = readSlowMotionScale();
        }
        if (mSlowMotionScale > 0 && command == 0x22DD) {
            mSlowed = !mSlowed;
            // While paused only the flag flips, because setting a speed would start playback.
            if (player().isPlaying()) {
                applySlowMotion();
            }
        } else if (mSlowMotionScale > 0 && command == 0x22DF) {
            reply.writeInt(mSlowed ? 1 : 0);
            // Rewound so the caller can read the int straight back.
            reply.setDataPosition(0);
        } else {
            // Also reached for the two slow-motion commands when the file has no box, since the
            // scale is then -1.
            throw new IllegalStateException("invoke not supported: " + command);
        }
    }

    /** A paused player starts when its speed is set, so a switch while paused waits for start. */
    private void applySlowMotion() {
        // Example: a scale of 4 gives speed and pitch 1.0f / 4 = 0.25, a quarter of the recorded
        // rate; unslowed is 1.0.
        float speed = mSlowed ? 1.0f / mSlowMotionScale : 1.0f;
        player().setPlaybackParams(new PlaybackParams().setSpeed(speed).setPitch(speed));
    }

    /** The scale of the slow-motion box of the file played, or -1 when it has none. */
    private long readSlowMotionScale() {
        String path = null;
        // A Uri parsed from a bare path has no scheme, so its string is the file path.
        if (mUri != null && mUri.getScheme() == null) {
            path = mUri.toString();
        } else if (mUri != null && "file".equalsIgnoreCase(mUri.getScheme())) {
            path = mUri.getPath();
        } else if (mUri != null && mContext != null && "content".equalsIgnoreCase(mUri.getScheme())) {
            // The cursor is closed by try-with-resources; a failing query is only logged and
            // leaves path null.
            try (Cursor cursor = mContext.getContentResolver().query(mUri,
                    new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (RuntimeException e) {
                LogUtil.log(TAG, "no path for " + mUri + ": " + e);
            }
        }
        long scale = path == null ? -1 : Mp4VideoUtil.getSlowMotionScale(mContext, path);
        // No path, or a scale of 0 or below, all map to -1, so 0 keeps meaning not yet looked up.
        return scale > 0 ? scale : -1;
    }

    /**
     * Frame stepping is not offered by the stock framework; the caller emulates it by seeking.
     */
    public void stepFrameEx(boolean forward) {
        LogUtil.log(TAG, "stepFrameEx not supported");
    }

    public void setCharsetEx(String charset) {
        LogUtil.log(TAG, "setCharsetEx not supported: " + charset);
    }

    /**
     * No frame capture from the stock player: null makes the caller read the frame from the file.
     */
    public Bitmap captureFrameEx() {
        return null;
    }

    public boolean isHTCDevice() {
        return false;
    }

    public boolean isSeekable() {
        return true;
    }

    public boolean isPauseable() {
        return true;
    }

    /**
     * The embedded picture of the media, or null.
     */
    public Bitmap getAlbumArt() {
        // Both are set together only by the Context overloads of setDataSource.
        if (mContext == null || mUri == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, mUri);
            byte[] art = retriever.getEmbeddedPicture();
            // A missing picture, or bytes BitmapFactory cannot decode, give null.
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            // A source the retriever cannot open yields null instead of an exception.
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                LogUtil.log(TAG, "retriever release: " + e);
            }
        }
    }

    /**
     * Lets the player draw in-band WebVTT subtitles into the given view, when it is an anchor.
     */
    public void setAnchorToMediaPlayer(Context context, Object anchor) {
        LogUtil.log(TAG, "setAnchorToMediaPlayer: " + anchor);
        // Any other object is only logged; an anchor with no engine makes player() throw.
        if (anchor instanceof SubtitleController.Anchor) {
            MediaPlayer mp = player();
            // The controller follows the player's media time, so cues track the playback position;
            // each call builds a new controller and renderer.
            SubtitleController controller = new SubtitleController(context, mp.getMediaTimeProvider(), mp);
            controller.registerRenderer(new WebVttRenderer(context));
            mp.setSubtitleAnchor(controller, (SubtitleController.Anchor) anchor);
        }
    }
}
