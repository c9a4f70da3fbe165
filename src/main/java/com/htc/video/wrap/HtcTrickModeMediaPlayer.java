/*
 * Adds fast forward, rewind and frame stepping on top of a PlayerHolder. When mbFrameworkSupport
 * is set, setPlayerMode passes the mode to the player through invokeEx; otherwise it pauses
 * playback and issues a chain of seeks. setDataSource decides whether the source streams and, from
 * its headers, whether it is a DMP source. Local files use the invoke or the emulation, DMP
 * streams use their own step sizes, and other streams get no trick action. Each emulated step
 * stores a PendingSeek holding the speed, and running it calls setPlayerMode again while trick
 * mode lasts. mSeekPosition tracks the last target so steps add up even before the player reaches
 * it, and start() ends the chain.
 */
package com.htc.video.wrap;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;

import com.htc.lib1.exo.delayed.PlayerHolder;
import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.util.Map;

/**
 * This is a wrapper for trick mode function (fast forward, rewind, frame step).
 * The callbacks "onInfo, onPrepared, onSeekComplete" from the player are wrapped, and trick
 * seek progress is reported by "onTrickSeekStep, onTrickSeekCompleted".
 */
public class HtcTrickModeMediaPlayer extends PlayerHolder {
    /**
     * Mode values produced by setPlayerMode(int) and sent to the player invoke when
     * mbFrameworkSupport is set.
     */
    public static final int PLAY_SPEED_NORMAL = 0;
    public static final int PLAY_SPEED_FAST = 1;
    public static final int PLAY_SPEED_REWIND = 3;

    static String TAG = "HtcTrickModeMediaPlayer";

    /**
     * Set from the x-htc-dlna header. For streaming sources it decides whether setPlayerMode acts
     * at all and selects the DMP step sizes.
     */
    private boolean mbDMP = false;
    private boolean mbStallMode = false;
    /**
     * Target of the last trick seek in milliseconds, or -1 when no target is held. The next step
     * starts from here instead of getCurrentPosition, so consecutive steps accumulate.
     */
    private int mSeekPosition = -1;
    /**
     * Duration in milliseconds. While it is not positive, the step methods do nothing.
     */
    int mDuration = -1;
    private boolean mIsTrickMode = false;
    /**
     * Playing state captured on entering trick mode. isPlaying reports it while the base player is
     * paused for stepping.
     */
    private boolean mbPlayingBeforeSeekMode = false;
    private boolean mbStreaming = false;

    private OnTrickModeListener mTrickModeListener = null;
    boolean mbFrameworkSupport = false;
    /**
     * Last requested signed speed. continueSeekTo copies it into each PendingSeek, so the next
     * step repeats it.
     */
    int mPlayerSpeed = PLAY_SPEED_NORMAL;
    Handler mHandler;

    final private PlayerListeners.PreparedListener mOnPreparedListener;
    final private PlayerListeners.SeekCompleteListener mSeekCompleteListener;
    final private PlayerListeners.InfoListener mInfoListener;

    /**
     * Caller's listeners, kept apart from the wrapper listeners the constructor registers with the
     * base player.
     */
    PlayerListeners.SeekCompleteListener mUpperOnSeekCompleteListener = null;
    PlayerListeners.InfoListener mUpperOnInfoListener = null;
    PlayerListeners.PreparedListener mUpperOnPreparedListener = null;

    /** Sets the new play speed. Player will executes according to the parameter.
     * @param playSpeed
     * The following are the valid operation supported by this API:
     * <ul>
     * <li>    speed = 1: It plays slow forward (stall mode for the DMP when enabled).
     * <li>    speed = 2: It plays fast forward.
     * <li>    speed = -1, -2: It plays fast rewind.
     * <li>    speed = 0: It change to normal play of normal play state.
     * </ul>
     *
     */
    public void setPlayerMode(int playSpeed) {
        // Example: 2 maps to PLAY_SPEED_FAST, -1 to PLAY_SPEED_REWIND and 5 to PLAY_SPEED_NORMAL.
        // The private overload still gets the raw speed 5, which falls into its normal-play
        // branch.
        int playMode = PLAY_SPEED_NORMAL;
        if (playSpeed == 1 || playSpeed == 2)
            playMode = PLAY_SPEED_FAST;
        else if (playSpeed == -1 || playSpeed == -2)
            playMode = PLAY_SPEED_REWIND;

        setPlayerMode(playMode, playSpeed);
    }

    /**
     * Records the speed first, so a PendingSeek created during this call carries it. A failing
     * isPlaying is logged and treated as not playing.
     */
    private void setPlayerMode(int playMode, int playSpeed) {
        mPlayerSpeed = playSpeed;
        boolean playing = false;
        try {
            playing = isPlaying();
        } catch (Exception e) {
            DebugLog.logWarningWithStack(TAG, e);
        }

        DebugLog.logWarning(TAG, getVideoSpeedLogString(playSpeed, playing));
        if (!isStreaming()) {
            DebugLog.logDebug(TAG, "setplayermode local playback");
            //@ if player provides set play mode action, it will step into if, otherwise go to else
            if (playMode >= 0 && isFrameworkSupport()) {
                mediaplayer_invoke_setplayermode(this, playMode);
            } else {
                // Local emulation steps 1000 ms, or 4000 ms at speed 2 or -2.
                int step_forward = 1000;
                int step_rewind = 1000;

                if (playSpeed == 2)
                    step_forward *= 4;
                if (playSpeed == -2)
                    step_rewind *= 4;

                if (playSpeed == 1) {
                    if (playing) {
                        // While playing, slow forward is a 1000 ms step with a 30 ms schedule
                        // delay recorded in the PendingSeek. When paused, it uses the stall
                        // method, which plays briefly instead.
                        mediaplayer_fast_forward(playing, step_forward, 30);
                    } else {
                        mediaplayer_slow_forward_stall(playing);
                    }
                } else if (playSpeed == 2) {
                    mediaplayer_fast_forward(playing, step_forward);
                } else if (playSpeed == -1 || playSpeed == -2) {
                    mediaplayer_fast_rewind(playing, step_rewind);
                } else {
                    DebugLog.logDebug(TAG, "setplayermode local Normal");
                    // Leaving trick mode keeps the remembered playing state, so the base player is
                    // restarted if the user was playing before the trick. Resetting mSeekPosition
                    // makes the next trick start from the real position.
                    updateTrickMode(false, playing);
                    if (playing)
                        if(!super.isPlaying())
                            super.start();
                    mSeekPosition = -1;
                }
            }
        } else {
            // Streaming sources without the DMP header get no trick action; only the speed is
            // recorded.
            if (mbDMP) {
                DebugLog.logDebug(TAG, "setplayermode DMP playback");
                // DMP steps are 1000 ms forward (4000 ms at speed 2) and 2000 ms back (4000 ms at
                // speed -2).
                int step_forward = 1000;
                int step_rewind = 2000;

                if (playSpeed == 2)
                    step_forward *= 4;
                if (playSpeed == -2)
                    step_rewind *= 2;

                if (playSpeed == 1) {
                    // Speed 1 uses the stall method only when the stall-mode header was "1";
                    // otherwise it is a 1000 ms forward step.
                    if (mbStallMode) {
                        mediaplayer_slow_forward_stall(playing);
                    } else {
                        mediaplayer_fast_forward(playing, step_forward);
                    }
                } else if (playSpeed == 2) {
                    mediaplayer_fast_forward(playing, step_forward);
                } else if (playSpeed == -1 || playSpeed == -2) {
                    mediaplayer_fast_rewind(playing, step_rewind);
                } else {
                    DebugLog.logDebug(TAG, "setplayermode DMP Normal");
                    updateTrickMode(false, playing);
                    mSeekPosition = -1;
                }
            }
        }
    }

    public void setOnTrickModeListener(OnTrickModeListener listener) {
        mTrickModeListener = listener;
    }

    /**
     * Only a value of exactly "1" for x-htc-dlna sets DMP, and the stall-mode header is read only
     * in that case. Null headers leave both flags as they were.
     */
    private void checkDMP(Map<String, String> headers) {
        if (headers != null) {
            String isDMP = null;
            String isStallMode = null;
            isDMP = headers.get("x-htc-dlna");
            isStallMode = headers.get("x-htc-dlna-stallmode");
            if (isDMP != null && isDMP.equals("1")) {
                mbDMP = true;
                if (isStallMode != null)
                    mbStallMode = isStallMode.equals("1");
            }
        }
        DebugLog.logDebug(TAG, "mbDMP = " + mbDMP);
        DebugLog.logDebug(TAG, "mbStallMode = " + mbStallMode);
    }

    /**
     * Marks rtsp, http, https and dtcp schemes, in any letter case, as streaming. Other schemes or
     * a null uri leave the flag unchanged.
     */
    private void checkStreaming(Uri uri) {
        if (uri == null)
            return;

        String scheme = uri.getScheme();

        if ("rtsp".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)
                || "https".equalsIgnoreCase(scheme) || "dtcp".equalsIgnoreCase(scheme)) {
            mbStreaming = true;
        }
    }

    /**
     * A plain file path parses to a Uri with no scheme, so it isn't marked as streaming.
     */
    private void checkStreaming(String str) {
        if (str != null)
            checkStreaming(Uri.parse(str));
    }

    private boolean isStreaming() {
        return mbStreaming;
    }

    private boolean isFrameworkSupport() {
        return mbFrameworkSupport;
    }

    private void continueSeekTo(int msec) {
        continueSeekTo(msec, 0);
    }

    /**
     * The PendingSeek is stored before the seek is issued and captures mPlayerSpeed as it is at
     * this moment.
     */
    private void continueSeekTo(int msec, int schedule_delay_ms) {
        //@ handler runnable
        mbDoOnSeekComplete = new PendingSeek(msec, mPlayerSpeed, schedule_delay_ms);
        _seekTo(msec);
    }

    private void _seekTo(int msec) {
        super.seekTo(msec);
    }

    /**
     * One step of an emulated trick chain. position is the seek target, speed is the signed speed
     * to repeat, and delay_ms is the schedule delay the caller gave.
     */
    class PendingSeek implements Runnable {

        public final int position;

        public final int speed;

        public final int delay_ms;

        public PendingSeek(int pos, int sp, int delay) {
            position = pos;
            speed = sp;
            delay_ms = delay;
        }

        @Override
        public void run() {
            // start() and a return to normal speed both clear trick mode, so a pending step run
            // after either does nothing and the chain stops.
            if (isTrickMode()) {
                setPlayerMode(speed);
                updateUiNotificationWith2Int(34, position);
            }
        }

    }

    PendingSeek mbDoOnSeekComplete = null;

    /**
     * Maps 34 to onTrickSeekStep and 35 to onTrickSeekCompleted. Other codes, or a missing
     * listener, do nothing.
     */
    private void updateUiNotificationWith2Int(int what, int arg) {
        if (mTrickModeListener != null) {
            if (what == 34) {
                mTrickModeListener.onTrickSeekStep(arg);
            } else if (what == 35) {
                mTrickModeListener.onTrickSeekCompleted(arg);
            }
        }
    }

    private void mediaplayer_fast_forward(boolean bplaying, int step_ms) {
        mediaplayer_fast_forward(bplaying, step_ms, 0);
    }

    /**
     * Example with mDuration 10000 and a 1000 ms step: from 8500 the target is 9500, which is
     * stored and sought. From 9500 the sum passes the end, so the target clamps to 9999. That
     * equals dur after the pre-decrement, so the chain ends with a seek to 9999, the speed reset
     * to normal and onTrickSeekCompleted(9500), which reports the previous position.
     */
    private void mediaplayer_fast_forward(boolean bplaying, int step_ms, int schedule_delay_ms) {
        DebugLog.logDebug(TAG, "mediaplayer_fast_forward");
        // Pauses only when the base player is actually playing and the user state passed in is
        // playing.
        if (super.isPlaying() && bplaying) {
            super.pause();
        }
        int cur_pos = mSeekPosition < 0 ? getCurrentPosition() : mSeekPosition;
        int dur = mDuration;
        if (cur_pos >= 0 && dur > 0) {
            int moving_to = (cur_pos + step_ms < dur) ? (cur_pos + step_ms) : (dur - 1);
            if (moving_to != --dur) {
                updateTrickMode(true, bplaying);
                mSeekPosition = moving_to;
                continueSeekTo(mSeekPosition, schedule_delay_ms);
            } else {
                continueSeekTo(moving_to, schedule_delay_ms);
                updateTrickMode(true, bplaying);
                mSeekPosition = -1;
                mPlayerSpeed = PLAY_SPEED_NORMAL;
                updateUiNotificationWith2Int(35, cur_pos);
            }
        }
    }

    /**
     * Enters trick mode. If paused, it plays the base player for about 40 ms before pausing, so
     * playback moves forward a little, and the sleep blocks the calling thread. Failures in that
     * block are ignored, and SetPlayerModeRunnable is posted on mHandler after 100 ms.
     */
    private void mediaplayer_slow_forward_stall(boolean playing) {
        updateTrickMode(true, playing);
        int TRICK_PLAY_DELAY_TIME = 100;

        DebugLog.logDebug(TAG, "action_PlayMode DMP SLOW Forward Stall Mode");
        try {
            if (!playing) {
                // super.start() bypasses the overridden start(), so trick mode and the pending
                // step stay in place.
                super.start();
                Thread.sleep(40);
            }
            pause();
        } catch (Exception e) {

        }
        mHandler.postDelayed(new SetPlayerModeRunnable(this), TRICK_PLAY_DELAY_TIME);
    }

    /**
     * A single backward step that stores no PendingSeek, so no chain follows. Example with a 2000
     * ms step: from 5000 it seeks to 3000 and stores that target. From 1500 it clamps to 0, seeks
     * there, clears the target and reports onTrickSeekCompleted(1500).
     */
    private void mediaplayer_single_rewind(boolean bplaying, int step_ms) {
        if (bplaying) {
            pause();
        }
        DebugLog.logDebug(TAG, "mediaplayer_single_rewind");
        int cur_pos = mSeekPosition < 0 ? getCurrentPosition() : mSeekPosition;
        int dur = mDuration;
        if (cur_pos >= 0 && dur > 0) {
            int moving_to = (cur_pos - step_ms > 0) ? (cur_pos - step_ms) : (0);
            if (moving_to > 0) {
                updateTrickMode(true, bplaying);
                mSeekPosition = moving_to;
                _seekTo(moving_to);
            } else {
                //Need check : If seekTo(0) in mplayer will play from beginning.
                _seekTo(moving_to);
                updateTrickMode(true, bplaying);
                mSeekPosition = -1;
                mPlayerSpeed = PLAY_SPEED_NORMAL;
                updateUiNotificationWith2Int(35, cur_pos);
            }
        }
    }

    /**
     * Uses the same clamping as the single rewind but goes through continueSeekTo, so each target
     * above 0 stores the next step. Reaching 0 ends the chain and reports the position the step
     * started from.
     */
    private void mediaplayer_fast_rewind(boolean bplaying, int step_ms) {
        DebugLog.logDebug(TAG, "mediaplayer_fast_rewind");
        if (super.isPlaying() && bplaying) {
            super.pause();
        }
        int cur_pos = mSeekPosition < 0 ? getCurrentPosition() : mSeekPosition;
        int dur = mDuration;
        if (cur_pos >= 0 && dur > 0) {
            int moving_to = (cur_pos - step_ms > 0) ? (cur_pos - step_ms) : (0);
            if (moving_to > 0) {
                updateTrickMode(true, bplaying);
                mSeekPosition = moving_to;
                continueSeekTo(moving_to);
            } else {
                //Need check : If seekTo(0) in mplayer will play from beginning.
                continueSeekTo(moving_to);
                updateTrickMode(true, bplaying);
                mSeekPosition = -1;
                mPlayerSpeed = PLAY_SPEED_NORMAL;
                updateUiNotificationWith2Int(35, cur_pos);
            }
        }
    }

    /**
     * Outside seeks are dropped during trick mode so they can't disturb the step chain. Internal
     * steps call _seekTo, which reaches the base player directly.
     */
    @Override
    public void seekTo(int msec) {
        if (!mIsTrickMode) {
            _seekTo(msec);
        }
    }

    /**
     * Bit flags answered by the player's support query; one query result can hold several of them.
     */
    public static final int IS_SUPPORT_NONE = 0x0000;
    public static final int IS_SUPPORT_SLOW_MOTION = 0x0001;
    public static final int IS_SUPPORT_FF_RR = 0x0002;
    public static final int IS_SUPPORT_CAPTURE_FRAME = 0x0004;
    public static final int IS_SUPPORT_SEAMLESS_LOOP = 0x0008;
    public static final int IS_SUPPORT_UNKNOWN = -1;
    private static final int INVOKE_VIDEO_SET_PLAY_MODE = 8919;
    private static final int INVOKE_VIDEO_SUPPORT_FUNCTION = 8935;
    /**
     * Cached query result. IS_SUPPORT_UNKNOWN means the player hasn't been asked yet or the last
     * query failed, so the next check queries again.
     */
    private int mFunctionCheckInvokeReturn = IS_SUPPORT_UNKNOWN;

    public boolean checkVideoSupportFunction(int func) {
        return _checkVideoSupportFunction(func);
    }

    /**
     * Streaming sources and negative items return false without asking the player.
     */
    final boolean _checkVideoSupportFunction(int func) {
        boolean support = false;
        if (func < 0) {
            DebugLog.logWarning(TAG, "[checkVideoSupportFunction] Use undefine check item");
        } else if (!isStreaming()) {
            if (mFunctionCheckInvokeReturn == IS_SUPPORT_UNKNOWN) {
                mFunctionCheckInvokeReturn = mediaplayer_invoke_videosupportfunction(this);
            }

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo(TAG,
                        "[checkVideoSupportFunction] MM Invoke return value:" + mFunctionCheckInvokeReturn);
            }

            if (mFunctionCheckInvokeReturn < 0) {
                DebugLog.logWarning(TAG, "[checkVideoSupportFunction] Check invoke return fail");
            } else {
                // The masked value must equal a single flag to count as support. Example: with a
                // result of 0x3, asking 0x2 masks to 0x2 and returns true, while asking 0x3 masks
                // to 0x3, hits default and returns false.
                switch (mFunctionCheckInvokeReturn & func) {
                case IS_SUPPORT_NONE:
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logWarning(TAG, "[checkVideoSupportFunction] No support "
                                + getSupportFunctionString(func));
                    }
                    break;
                case IS_SUPPORT_SLOW_MOTION:
                case IS_SUPPORT_FF_RR:
                case IS_SUPPORT_CAPTURE_FRAME:
                case IS_SUPPORT_SEAMLESS_LOOP:
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logInfo(TAG, "[checkVideoSupportFunction] Support "
                                + getSupportFunctionString(func));
                    }
                    support = true;
                    break;
                default:
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logWarning(TAG, "[checkVideoSupportFunction] No support "
                                + getSupportFunctionString(func));
                    }
                    break;
                }
            }
        }
        return support;
    }

    public boolean isTrickMode() {
        return mIsTrickMode;
    }

    /**
     * True whenever mbFrameworkSupport is false, meaning trick play goes through the seek
     * emulation.
     */
    public boolean isTrickEmulation() {
        return !isFrameworkSupport();
    }

    /* isPlaying is invoked within setPlayerMode and called in here,
     * So we must return what user perspective,in other word during trickmode, we must return same as
     * before trickmode.
     */
    @Override
    public boolean isPlaying() {
        boolean playing = false;
        if (isTrickMode()) {
            playing = mbPlayingBeforeSeekMode;
        } else {
            try {
                playing = super.isPlaying();
            } catch (IllegalStateException e) {
                DebugLog.logWarningWithStack(TAG, e);
            }
        }
        return playing;
    }

    /**
     * With framework support the step goes to stepFrameEx. Otherwise it is a 2000 ms seek
     * backward, which is refused while a trick chain is running.
     */
    public void stepBackward() {
        DebugLog.logDebug(TAG, "stepBackwardEx");
        if (isFrameworkSupport())
            stepFrameEx(false);
        else
            stepBackwardTrick();
    }

    protected void stepBackwardTrick() {
        if (isTrickMode()) {
            DebugLog.logDebug(TAG, "stepBackwardTrick failed");
        } else {
            DebugLog.logDebug(TAG, "stepBackwardTrick()");
            // Passes false as the playing state, so the base player isn't paused and isPlaying
            // later reports not playing.
            mediaplayer_single_rewind(false, 2000);
        }
    }

    public void stepForward() {
        DebugLog.logDebug(TAG, "stepForwardEx");
        if (isFrameworkSupport())
            stepFrameEx(true);
        else
            stepForwardTrick();
    }

    protected void stepForwardTrick() {
        if (isTrickMode()) {
            DebugLog.logDebug(TAG, "stepForwardTrick failed");
        } else {
            DebugLog.logDebug(TAG, "stepForwardTrick()");
            // Forward stepping uses the stall play-and-pause rather than a seek.
            mediaplayer_slow_forward_stall(false);
        }
    }

    /**
     * Changes only the trick flag and keeps the remembered playing state, unlike the two-argument
     * form.
     */
    final void updateTrickMode(boolean bTrickMode) {
        if (isTrickMode() != bTrickMode) {
            DebugLog.logDebug(TAG, "updateTrickMode trick : " + isTrickMode() + " -> "
                    + bTrickMode);
        }
        mIsTrickMode = bTrickMode;
    }

    private void updateTrickMode(boolean bTrickMode, boolean bPlayingBeforeTrickMode) {
        if (isTrickMode() != bTrickMode
                || mbPlayingBeforeSeekMode != bPlayingBeforeTrickMode) {
            DebugLog.logDebug(TAG, "updateTrickMode trick : " + isTrickMode()
                    + " -> "
                    + bTrickMode
                    + ", playing : "
                    + mbPlayingBeforeSeekMode
                    + " -> " + bPlayingBeforeTrickMode);
        }
        mIsTrickMode = bTrickMode;
        mbPlayingBeforeSeekMode = bPlayingBeforeTrickMode;
    }

    private String getSupportFunctionString(int func) {
        String txt = "";
        switch (func) {
        case IS_SUPPORT_NONE:
            txt = "FUNCTION_NONE";
            break;
        case IS_SUPPORT_SLOW_MOTION:
            txt = "SLOW_MOTION";
            break;
        case IS_SUPPORT_FF_RR:
            txt = "FF_RR";
            break;
        case IS_SUPPORT_CAPTURE_FRAME:
            txt = "CAPTURE_FRAME";
            break;
        case IS_SUPPORT_SEAMLESS_LOOP:
            txt = "SEAMLESS_LOOP";
            break;
        default:
            txt = "UNDEFINED FUNCTION(" + func + ")";
            break;
        }
        return txt;
    }

    /**
     * Example: (2, true) gives "setplayermode [>>][+]". Speeds outside -2..2 add no speed marker.
     */
    public static String getVideoSpeedLogString(int play_speed, boolean IsPlaying) {
        StringBuilder sb = new StringBuilder();
        sb.append("setplayermode ");
        switch (play_speed) {
        case -2:
            sb.append("[<<]");
            break;
        case -1:
            sb.append("[ <]");
            break;
        case 0:
            sb.append("[  ]");
            break;
        case 1:
            sb.append("[> ]");
            break;
        case 2:
            sb.append("[>>]");
            break;
        }
        if (IsPlaying)
            sb.append("[+]");
        else
            sb.append("[-]");
        return sb.toString();
    }

    /**
     * The request carries the interface token, the INVOKE_VIDEO_SET_PLAY_MODE code and the mode.
     * Failures are only logged, and the finally block recycles both parcels.
     */
    private void mediaplayer_invoke_setplayermode(PlayerHolder player, int veloc) {
        DebugLog.logInfo(TAG, "mediaplayer_invoke_setplayermode");
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("android.media.IMediaPlayer");
        Parcel reply = Parcel.obtain();
        request.writeInt(INVOKE_VIDEO_SET_PLAY_MODE);
        request.writeInt(veloc);
        try {
            player.invokeEx(request, reply);
        } catch (IllegalStateException e) {
            DebugLog.logWarning(TAG, "mediaplayer_invoke_setplayermode failed :IllegalStateException");
        } catch (RuntimeException e) {
            DebugLog.logWarning(TAG, "mediaplayer_invoke_setplayermode failed :RuntimeException");
        } finally {
            reply.recycle();
            request.recycle();
        }
    }

    /**
     * Returns the first int of the reply, or IS_SUPPORT_UNKNOWN if the invoke throws, which leaves
     * the cache in _checkVideoSupportFunction unset.
     */
    private int mediaplayer_invoke_videosupportfunction(PlayerHolder player) {
        DebugLog.logInfo(TAG, "mediaplayer_invoke_videosupportfunction");
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("android.media.IMediaPlayer");
        request.writeInt(INVOKE_VIDEO_SUPPORT_FUNCTION);
        Parcel reply = Parcel.obtain();
        try {
            player.invokeEx(request, reply);
            final int reply_value = reply.readInt();
            return reply_value;
        } catch (IllegalStateException e) {
            DebugLog
                    .logWarning(TAG, "mediaplayer_invoke_videosupportfunction failed :IllegalStateException");
        } catch (RuntimeException e) {
            DebugLog
                    .logWarning(TAG, "mediaplayer_invoke_videosupportfunction failed :RuntimeException");
        } finally {
            if (reply != null)
                reply.recycle();
            if (reply != null)
                request.recycle();
        }
        return IS_SUPPORT_UNKNOWN;
    }

    /**
     * The wrapper listeners are registered through super because the overridden setters below only
     * store the caller's listeners in the mUpper fields.
     */
    public HtcTrickModeMediaPlayer(Handler handler) {
        mHandler = handler;
        mbStreaming = false;

        mOnPreparedListener = new TrickModePreparedListener(this);
        mSeekCompleteListener = new TrickModeSeekCompleteListener(this);
        mInfoListener = new TrickModeInfoListener(this);
        super.setOnSeekCompleteListener(mSeekCompleteListener);
        super.setOnInfoListener(mInfoListener);
        super.setOnPreparedListener(mOnPreparedListener);
    }

    public interface OnTrickModeListener {
        void onTrickSeekCompleted(int position);

        void onTrickSeekStep(int position);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        // The streaming and DMP flags are set before the source reaches the base player. Only this
        // overload reads the DMP headers.
        checkStreaming(uri);
        checkDMP(headers);
        super.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        checkStreaming(uri);
        super.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) {
        checkStreaming(path);
        super.setDataSource(path);
    }

    @Override
    public void start() {
        // Dropping the pending step and leaving trick mode here stops any running chain. The
        // remembered playing flag is set to true.
        mbDoOnSeekComplete = null;
        updateTrickMode(false, true);
        super.start();
    }

    /**
     * Stores the caller's listener without touching the base player, whose registered listener
     * stays the wrapper.
     */
    @Override
    public void setOnSeekCompleteListener(PlayerListeners.SeekCompleteListener listener) {
        mUpperOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnInfoListener(PlayerListeners.InfoListener listener) {
        mUpperOnInfoListener = listener;
    }

    @Override
    public void setOnPreparedListener(PlayerListeners.PreparedListener listener) {
        mUpperOnPreparedListener = listener;
    }

}
