/*
 * Drives one HtcTrickModeMediaPlayer from a Handler bound to a caller-supplied Looper. Public
 * methods and other classes post ACTION_* messages, handleMessage runs them on that looper's
 * thread, and results go back to the parent handler as MSG_PLAYER_EVENT messages that carry MSG_*
 * codes. The PlaybackSession returned by the fragment is the shared record of playback state,
 * selected track and stream kind, and most steps read or update it: state 2 is set after start, 4
 * after pause, 6 after prepare and 0 after stop. ACTION_CREATE builds and prepares the player,
 * start, pause, seek, step and stop then act on it, and ACTION_RELEASE or ACTION_RELEASE_ITSELF
 * tears it down and resets the per-player flags. Subtitle work runs as self-rescheduling messages
 * that poll until the player is prepared, add or select a timed-text track, and pass bytes and
 * closed captions to the SubtitleListener.
 */
package com.htc.video.videowidget.videoview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.view.SurfaceHolder;
import android.view.View;

import com.htc.lib1.exo.delayed.PlayerListeners;
import com.htc.lib1.exo.delayed.TrackInfo;
import com.htc.video.R;
import com.htc.video.utilities.Constants;
import com.htc.video.utilities.SettingsCipher;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.HeadSetHelper;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.widget.TextContainer;
import com.htc.video.wrap.ClosedCaption;
import com.htc.video.wrap.HtcTrickModeMediaPlayer;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Only handleMessage and the private handlers it calls are bound to the looper given to the
 * constructor; the public query methods run on whichever thread calls them.
 */
public class PlayerHandler extends Handler {

    /**
     * Baseline rate that setSlowMotionSpeed compares speed against to decide whether a call enters
     * or leaves slow motion; it is static, so every instance shares it.
     */
    private static float normalSpeed = 1.0f;
    /**
     * Current rate applied through PlaybackParams when invokeSpeedMode is false; resetFlags puts
     * it back to normalSpeed when the player is released.
     */
    private float speed = normalSpeed;
    /**
     * Set once setSlowMotionSpeed takes the PlaybackParams path, so that startPlayback reapplies
     * speed after each start; cleared by resetFlags.
     */
    private boolean slowMotionActive = false;

    /**
     * Chooses how slow motion is driven: false uses PlaybackParams and the speed field, true sends
     * invokeEx requests to the player and leaves speed untouched. Set through setInvokeSpeedMode.
     */
    private boolean invokeSpeedMode = false;

    /**
     * Created by handleCreate and set back to null by releasePlayer or by a failed setDisplay
     * inside handleCreate.
     */
    HtcTrickModeMediaPlayer mediaPlayer = null;

    /**
     * Receives the MSG_PLAYER_EVENT messages; when it is null, sendIntStringMessage drops its
     * message.
     */
    private Handler parentHandler = null;

    private HtcVideoFgm fragment = null;
    /**
     * Applied only inside handleCreate, so setDisplay must be called before ACTION_CREATE for the
     * new player to get a surface.
     */
    private SurfaceHolder surfaceHolder = null;
    /**
     * Obtained from the activity in the constructor; when no activity was available it stays null,
     * focus calls do nothing and the volume getters return -1.
     */
    private AudioManager audioManager = null;
    
    /**
     * External subtitle sources added to the current player, in insertion order, each with the
     * track index it was selected at; findTrackIndex depends on that order. Created lazily and
     * dropped by resetFlags.
     */
    private LinkedList<TimedTextEntry> timedTextList = null;
    /**
     * Looked up in the fragment view as a TextContainer and passed to setAnchorToMediaPlayer for
     * HTTP m3u8 sources; stays null if the fragment had no view.
     */
    private Object textContainer = null;


    private final static String TAG = "PlayerHandler";


    /**
     * Message what codes posted to this handler itself and dispatched by handleMessage.
     */
    private final static int ACTION_START = 1;
    private final static int ACTION_PAUSE = 2;
    private final static int ACTION_STOP = 3;
    private final static int ACTION_RELEASE = 5;
    private final static int ACTION_CREATE = 6;
    private final static int ACTION_SEEKTO = 7;
    private final static int ACTION_STOP_CHECK_POSITION = 8;
    private final static int ACTION_PLAYER_MODE = 9;
    private final static int ACTION_PREPARED_COMPLETED = 10;
    private final static int ACTION_SEEKSTART = 11;
    private final static int ACTION_SEEKDONE = 12;
    private final static int ACTION_STEPFORWARD = 13;
    private final static int ACTION_STEPBACKWARD = 14;
    private final static int ACTION_SUBTITLE_WAIT_PREPARED = 15;
    private final static int ACTION_SUBTITLE_STRING = 16;
    private final static int ACTION_SUBTITLE_BYTES = 17;
    private final static int ACTION_TIMED_TEXT_ADD = 18;
    private final static int ACTION_RELEASE_ITSELF = 19;
    private final static int ACTION_Subtitle_Internal = 20;
    private final static int ACTION_Change_Subtitle_Internal = 21;


    // Message id used for the events sent to the parent handler
    private final static int MSG_PLAYER_EVENT = 15;

    // Events sent to the parent handler
    private final static int MSG_READY = 1;
    /**
     * Event codes carried inside MSG_PLAYER_EVENT. MSG_PLAYER_EVENT shares the value 15 with
     * ACTION_SUBTITLE_WAIT_PREPARED; the two never meet because one goes only to parentHandler and
     * the other only to this handler.
     */
    private final static int MSG_IS_PLAYING = 10;
    private final static int MSG_PAUSED = 11;
    private final static int MSG_STOPPED = 12;
    private final static int MSG_RESET = 13;
    private final static int MSG_EXIT = 29;
    private final static int MSG_ADD_SUBTITLE_LANGUAGE = 33;
    private final static int MSG_ADD_AUDIO_LANGUAGE = 36;



    /**
     * False only while pausePlayback or stopPlayback is inside the player's pause() or stop()
     * call; exposed through isReady.
     */
    boolean ready = true;
    /**
     * Set by onSeekStart and cleared by onSeekDone and resetFlags, so it is true between the two
     * halves of a seek.
     */
    boolean trickPending = false;
    /**
     * Package-private, so it can be set from the same package; within this class it is only
     * cleared by resetFlags and read by isCompleted.
     */
    boolean completed = false;
    /**
     * True while the session's selected track is selected on the player; selectTextTrack and
     * deselectTextTrack check it so neither call is repeated.
     */
    private boolean textTrackSelected = false;
    
    /**
     * Package-private counter that this class only zeroes in resetFlags.
     */
    int retryCount = 0;
    /**
     * Stored by setPendingTime, which rejects zero; resetFlags leaves it unchanged.
     */
    long pendingTime = 0L;

    /**
     * Listener objects are built once per handler with a reference back to it and attached again
     * to each new player in handleCreate.
     */
    private final HtcTrickModeMediaPlayer.OnTrickModeListener trickModeListener = new TrickModeListener(this);

    private final PlayerListeners.BufferingUpdateListener bufferingListener = new BufferingUpdateListener(this);

    private final PlayerListeners.OnErrorListener errorListener = new ErrorListener(this);
    private final PlayerListeners.VideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);
    private final PlayerListeners.PreparedListener preparedListener = new PreparedListener(this);
    private final PlayerListeners.CompletionListener completionListener = new CompletionListener(this);
    private final PlayerListeners.SeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
    private final PlayerListeners.InfoListener infoListener = new InfoListener(this);

    /**
     * Attached to the player by selectTextTrack, only after a text track has been selected.
     */
    private final PlayerListeners.TimedTextListener timedTextListener = new TimedTextListener(this);

    /**
     * Registered as the player's closed-caption listener in handleCreate; it forwards caption,
     * logo, language and region events to subtitleListener.
     */
    private ClosedCaptionHandler captionHandler = new ClosedCaptionHandler();

    private HeadSetHelper headsetHelper = null;

    HeadsetPlugOffCallback callback = null;
    /**
     * May be null; each dispatch to it checks for null first.
     */
    SubtitleListener subtitleListener = null;

    /**
     * Handed to HeadSetHelper.startMonitor by createHeadSetHelper.
     */
    private HeadSetHelper.HeadSetListener headsetListener = new HeadsetPlugListener(this);

    /**
     * The same instance is passed to request and abandon, because AudioManager matches the abandon
     * call to the listener that requested focus.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);

    /**
     * Callbacks this handler uses to report subtitle track selection, subtitle bytes and
     * closed-caption content.
     */
    public interface SubtitleListener {
        void onSubtitleChange(ClosedCaption captions);
        void onTrackPathChanged(String path);
        void onTrackSelected(boolean bTrackSelected);
        void onSubtitleBytes(byte[] subtitleBytes);
        @SuppressWarnings("rawtypes")
        void onLanguageList(List languages);
        @SuppressWarnings("rawtypes")
        void onRegionList(List rgb);
        void onLogoChange(ClosedCaption captions);
    }

    /**
     * Stored by setCallback for headset plug-off notification.
     */
    public interface HeadsetPlugOffCallback {
        void onHeadsetPlugOff();
    }

    /**
     * One external subtitle source added to the current player and the track index it was selected
     * at, so a later add of the same path reuses that index instead of adding the source again.
     */
    private class TimedTextEntry
    {
        private String path;
        private String mimeType;
        private int id;
        public TimedTextEntry(String path, String mimeType, int id) {
            this.path = path;
            this.mimeType = mimeType;
            this.id = id;
        }
        public String getPath() {
            return this.path;
        }
        public int getId() {
            return this.id;
        }

    }

    /**
     * The fragment supplies the activity, the subtitle text container and the PlaybackSession, and
     * handler receives the outgoing events. The fragment or its view may be null; the dependent
     * fields then stay null.
     */
    public PlayerHandler(HtcVideoFgm container, Looper looper, Handler handler) {
        super(looper);
        this.parentHandler = handler;
        this.fragment = container;

        if (this.fragment != null) {
            View view = this.fragment.getView();
            if (view != null) {
                this.textContainer = (TextContainer) view.findViewById(R.id.txt_container);
            }
        }

        Activity activity = getActivity();
        if (activity != null) {
            this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * Returns the fragment's active session, or null without a fragment; most handlers return
     * early when it is null.
     */
    final PlaybackSession getPlayerState() {
        return (fragment != null && fragment instanceof HtcVideoFgm)
                ? ((HtcVideoFgm)fragment).getActivePlayerState() : null;
    }
    /**
     * Only handleCreate uses this; it picks the session through getPlayerStateFromEnd rather than
     * the active one.
     */
    private PlaybackSession getPlayerStateAlt() {
        return (fragment != null && fragment instanceof HtcVideoFgm)
                ? ((HtcVideoFgm)fragment).getPlayerStateFromEnd() : null;
    }


    /**
     * Needs an existing player and activity, so it only works after ACTION_CREATE; an existing
     * helper is reused and monitoring is started on every call.
     */
    final void createHeadSetHelper() {
        DebugLog.logInfo(TAG, "[createHeadSetHelper]");
        Activity activity = getActivity();
        if (this.mediaPlayer == null || activity == null) {
            DebugLog.logWarning(TAG, "ignore createHeadSetHelper");
            return;
        }
        if (null == this.headsetHelper) {
            this.headsetHelper = new HeadSetHelper();
        }

        if (this.headsetHelper != null) {
            this.headsetHelper.startMonitor(activity, this.headsetListener);
        }
    }
    /**
     * Stops monitoring and drops the helper so the next createHeadSetHelper builds a new one; a
     * second call finds null and does nothing.
     */
    private void releaseHeadSetHelper() {
        DebugLog.logInfo(TAG, "[releaseHeadSetHelper]");
        if (this.headsetHelper != null) {
            this.headsetHelper.stopMonitor();
            this.headsetHelper = null;
        }
    }

    /**
     * Requests full gain on the music stream before each start; a refusal is only logged and
     * playback still starts.
     */
    private void requestAudioFocus() {
        if (this.audioManager != null) {
            DebugLog.logInfo(TAG, "Request audio focus");
            int ret = this.audioManager.requestAudioFocus(this.audioFocusListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);

            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                DebugLog.logWarning(TAG, "request audio focus fail. " + ret);
            }
        }
    }
    /**
     * Uses the same listener as requestAudioFocus; called from stop, release and thread exit.
     */
    private void abandonAudioFocus() {
        if (this.audioManager != null) {
            DebugLog.logInfo(TAG, "Abandon audio focus");
            int ret = this.audioManager.abandonAudioFocus(this.audioFocusListener);

            if (ret != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                DebugLog.logWarning(TAG, "abandon audio focus fail. " + ret);
            }
        }
    }

    /**
     * One-shot switch: only when Constants.isChina() is true and the stored setting equals 1, it
     * writes 0 back and returns true, so the next call returns false unless the setting is written
     * again.
     */
    final boolean isSkipAudioFocus() {
        if (Constants.isChina()) {
            Activity activity = getActivity();
            if (activity != null) {
                ContentResolver contentResolver = activity.getContentResolver();
                if (contentResolver != null) {
                    int val = SettingsCipher.getInt(activity, contentResolver, "htc.video.skip.audiofocus");
                    DebugLog.logInfo(TAG, "isSkipAudioFocus = " + val);
                    if (val == 1) {
                        SettingsCipher.putPreferenceInt(activity, contentResolver, "htc.video.skip.audiofocus", 0);
                        return true;
                    }
                }
            }
        }

        return false;
    }
    /**
     * Final teardown: the player and headset helper are released, the looper is told to quit, the
     * session goes to state 0, focus is abandoned and the parent gets MSG_EXIT. A failure in the
     * looper or session step is logged and the next step still runs.
     */
    private void quitThreadItself() {
        DebugLog.logInfo(TAG, "quitThreadItself");
        releasePlayer();
        releaseHeadSetHelper();
        try {
            // Looper.quit discards pending messages, including queued subtitle retries; the steps
            // below still run because they are part of this same call.
            this.getLooper().quit();
        } catch (Exception ex) {
            DebugLog.logWarningWithStack(TAG, ex);
        }
        try {
            PlaybackSession playerState = getPlayerState();
            if (playerState != null) {
                playerState.setState(0);
            }
        } catch (Exception ex) {
            DebugLog.logWarningWithStack(TAG, ex);
        }
        abandonAudioFocus();
        sendEvent(MSG_EXIT);
    }


    /**
     * Sends event msgId with one int argument to the parent inside MSG_PLAYER_EVENT.
     */
    final void sendEventWithArg(int msgId, int val) {
        MessageHelper.sendTwoIntMessage(MSG_PLAYER_EVENT, msgId, val, this.parentHandler);
    }


    /**
     * Built by hand so the event can carry a string: "int" holds the event code, "int2" the value
     * (a track index for the language events) and "str" the language.
     */
    private void sendIntStringMessage(int msgId, int val, String val2) {
        Message m = new Message();
        m.what = MSG_PLAYER_EVENT;
        Bundle bundle = new Bundle();
        bundle.putInt("int", msgId);
        bundle.putInt("int2", val);
        bundle.putString("str", val2);
        m.setData(bundle);
        if (this.parentHandler != null) {
            this.parentHandler.sendMessage(m);
        }
    }

    /**
     * Posts to this handler itself, not to the parent; handleAddSubtitle reads "str" as the path
     * and "str2" as the MIME type.
     */
    private void sendStringMessage(int id, String str, String str2) {
        Message m = new Message();
        m.what = id;
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putString("str2", str2);
        m.setData(bundle);
        this.sendMessage(m);
    }
    private void sendSubtitleMessage(int id, String str, String str2, String str3) {
        sendSubtitleMessageDelayed(id,str,str2,str3,0);
    }

    /**
     * Posts a subtitle request to this handler with path, MIME type and charset under "str",
     * "str2" and "str3"; delayMS 0 sends it at once, any other value schedules it that many
     * milliseconds later.
     */
    final void sendSubtitleMessageDelayed(int id, String str, String str2, String str3, int delayMS) {
        Message m = new Message();
        m.what = id;
        Bundle bundle = new Bundle();
        bundle.putString("str", str);
        bundle.putString("str2", str2);
        bundle.putString("str3", str3);
        m.setData(bundle);

        if (delayMS == 0) {
            this.sendMessage(m);
        } else {
            this.sendMessageDelayed(m, delayMS);
        }
    }
    /**
     * Adds an external subtitle source once the player is prepared and selects the first type-3
     * track. Without a player, or while the session state is below 1, it posts itself again 20 ms
     * later; the hasMessages check keeps at most one retry queued, and stopPlayback and
     * releasePlayer remove that retry.
     */
    @SuppressWarnings("deprecation")
    private void handleSubtitleWaitPrepared(Message msg) {
        Bundle bundle = msg.getData();
        String path = bundle.getString("str");
        String mimeType = bundle.getString("str2");
        String charset = bundle.getString("str3");

        PlaybackSession playerState = getPlayerState();
        if (null == playerState) {
            DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared no playerstate");
        } else if (null == this.mediaPlayer) {
            DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared no mMediaPlayer,try again");
            if (false == this.hasMessages(ACTION_SUBTITLE_WAIT_PREPARED)) {
                sendSubtitleMessageDelayed(ACTION_SUBTITLE_WAIT_PREPARED,path,mimeType,charset,20);
            }
        } else if (playerState.getState() >= 1) {
            AssetFileDescriptor afd = playerState.getVideoFd();
            if (null != path) {
                DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared addTimedTextSource textpath = "
                            + path);
                try {
                    this.mediaPlayer.addTimedTextSourceEx(path, mimeType);
                } catch (Exception ex) {
                    DebugLog.logWarning(TAG, "action_SubtitleWaitPrepared addTimedTextSource failed");
                    return;
                }
            } else if (null != afd) {
                DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared addTimedTextSource afd = "
                            + afd);
                try {
                    // The descriptor is always added as SubRip text, whatever MIME type the
                    // message carried.
                    this.mediaPlayer.addTimedTextSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength(), "application/x-subrip");
                } catch (Exception ex) {
                    DebugLog.logWarning(TAG, "action_SubtitleWaitPrepared addTimedTextSource failed");
                    return;
                }
            } else {
                DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared no extenal subtitle");
            }
            // Picks the first type-3 track: with track types [1, 2, 3, 3], index 2 is selected and
            // recorded together with this path.
            boolean bTrackSelected = false;
            int index = 0;

            TrackInfo[] infos = mediaPlayer.getTrackInfoEx();
            if (null != infos) {
                for (index = 0; index < infos.length; ++index) {
                    TrackInfo track = infos[index];
                    DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared track[" + index + "] type = " + track.getTrackType());
                    if (3 == track.getTrackType()) {
                        DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared select track[" + index + "] type = " + track.getTrackType());

                        //select subtitle track
                        playerState.setSelectedTrack(index);

                        // The charset is set on the player before the track is selected;
                        // mediaPlayer is known to be non-null on this branch.
                        setSubtitleCharset(charset);

                        selectTextTrack();
                        bTrackSelected = true;
                        // Recorded even when path is null (the descriptor case);
                        // findTimedTextByPath returns null for a null path, so such an entry is
                        // never matched by path later.
                        addToTimedTextList(path,mimeType,index);
                        if (null != subtitleListener)
                            subtitleListener.onTrackSelected(bTrackSelected);
                        break;
                    }
                }
            }
            // The listener hears false when the track list is null or holds no type-3 track.
            if (null != subtitleListener && !bTrackSelected)
                subtitleListener.onTrackSelected(bTrackSelected);
        } else if (playerState.getState() == 6 ||
                playerState.getState() == 7) {
            DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared failed, playback complete");
        } else {
            // A state below 1 means the player is not prepared yet, so the request is retried in
            // 20 ms.
            if (false == this.hasMessages(ACTION_SUBTITLE_WAIT_PREPARED)) {
                sendSubtitleMessageDelayed(ACTION_SUBTITLE_WAIT_PREPARED,path,mimeType,charset,20);
            }
        }
    }

    /**
     * Sends a single-int request through invokeEx when ACTION_CREATE asks for it. Unlike the other
     * invoke requests it writes no interface token, and the data position is rewound to 0 so the
     * receiver reads from the start. Both parcels are recycled even when the call throws.
     */
    private void invokeDisableDlna(HtcTrickModeMediaPlayer mp) {
        DebugLog.logInfo(TAG,"mediaplayer_invoke_disabledlna");
        Parcel request = Parcel.obtain();
        request.writeInt(0x4000);
        request.setDataPosition(0);
        Parcel reply = Parcel.obtain();
        try {
            mp.invokeEx(request, reply);
        } catch (IllegalStateException e) {
            DebugLog.logWarning(TAG,"mediaplayer_invoke_disabledlna failed :IllegalStateException");
        } catch (RuntimeException e) {
            DebugLog.logWarning(TAG,"mediaplayer_invoke_disabledlna failed :RuntimeException");
        } finally {
            request.recycle();
            reply.recycle();
        }
    }

    /**
     * Toggles slow motion. On the PlaybackParams path, a call at normal speed with 0.5 sets speed
     * and pitch to 0.5, and the next call sets both back to 1.0 whatever speedRate is. On the
     * invoke path one invokeEx request is sent instead.
     */
    @SuppressWarnings("deprecation")
    private void setSlowMotionSpeed(HtcTrickModeMediaPlayer mp, float speedRate) {
        if (!this.invokeSpeedMode) {
            DebugLog.logInfo(TAG,"mediaplayer_invoke_setslowmotionspeed");
            this.slowMotionActive = true;
            PlaybackParams params = new PlaybackParams();
            if (this.speed == PlayerHandler.normalSpeed) {
                params.setSpeed(speedRate);
                params.setPitch(speedRate);
                this.speed = speedRate;
            } else {
                params.setSpeed(PlayerHandler.normalSpeed);
                params.setPitch(PlayerHandler.normalSpeed);
                this.speed = PlayerHandler.normalSpeed;
            }

            DebugLog.logDebug(TAG, "Set slowmotion playback speed: " + this.speed);
            // Params take effect at once only while playing; otherwise startPlayback applies the
            // stored speed on the next start, because slowMotionActive is now true.
            if (mp != null && mp.isPlaying()) {
                mp.setPlaybackParams(params);
            }
        } else {
            // Invoke path: the request carries only the token and a code, and speedRate and the
            // speed field are not used.
            Parcel request = Parcel.obtain();
            request.writeInterfaceToken("android.media.IMediaPlayer");
            request.writeInt(0x22DD);
            Parcel reply = Parcel.obtain();
            try {
                mp.invokeEx(request, reply);
            } catch (IllegalStateException e) {
                DebugLog.logWarning(TAG,"mediaplayer_invoke_setslowmotionspeed failed :IllegalStateException");
            } catch (RuntimeException e) {
                DebugLog.logWarning(TAG,"mediaplayer_invoke_setslowmotionspeed failed :RuntimeException");
            }
        }
    }


    /**
     * Appends without checking for an existing path or id, so adding the same path twice gives two
     * entries.
     */
    private void addToTimedTextList(String textPath,String textMineType,int id) {
        if (this.timedTextList == null) {
            this.timedTextList = new LinkedList<TimedTextEntry>();
        }
        if (this.timedTextList != null) {
            TimedTextEntry entry = new TimedTextEntry(textPath,textMineType,id);
            DebugLog.logInfo(TAG, "addToTimedTextList(" + id + ",path = " + textPath + ", mimeType = " + textMineType
                        + ") in " + this.timedTextList.size());
            this.timedTextList.add(entry);
        }
    }

    /**
     * Maps player info codes to session updates and returns false for codes it does not handle, so
     * the caller can deal with them. playerState must be non-null. With what equal to 1, the extra
     * value selects the case named in each log line; for example extra 902 sets audio type 0.
     */
    final boolean handleInfo(int what, int extra, PlaybackSession playerState) {
        boolean handled = true;

        switch (what) {
            case 1:
                if (extra == 1001) {
                    DebugLog.logInfo(TAG,"onInfo INFO_EXT_PACKET_LOSS");
                } else if (extra == 901) {
                    DebugLog.logInfo(TAG,"onInfo INFO_Viode_Only");
                    playerState.setAudioType(2);
                } else if (extra == 902) {
                    DebugLog.logInfo(TAG,"onInfo INFO_Audio_Only");
                    playerState.setAudioType(0);
                } else if (extra == 903) {
                    DebugLog.logInfo(TAG,"onInfo INFO_Video_Audio");
                    playerState.setAudioType(1);
                } else if (extra == 904) {
                    DebugLog.logInfo(TAG,"onInfo INFO_Video3D");
                    playerState.markPrepared();
                } else {
                    handled = false;
                }
                break;

            // The stream cannot seek, so pausing is disallowed.
            case 801:
                DebugLog.logInfo(TAG,"onInfo MEDIA_INFO_NOT_SEEKABLE");
                playerState.disallowPause();
                break;

            case 1503:
                DebugLog.logInfo(TAG,"onInfo INFO_HTTP_LIVE_STREAMING");
                break;

            // Seeking stops and pausing is allowed again.
            case 1504:
                DebugLog.logInfo(TAG,"onInfo INFO_HTTP_NONLIVE_STREAMING");
                playerState.stopSeeking();
                playerState.allowPause();
                break;

            // Duration is set to 0, pausing is disallowed, the session is marked not playable and
            // startSeeking is called on it.
            case 1501:
                DebugLog.logInfo(TAG,"onInfo INFO_RTSP_LIVE_STREAMING");
                playerState.startSeeking();
                playerState.setDuration(0);
                playerState.disallowPause();
                playerState.setPlayable(false);
                break;

            default:
                handled = false;
                break;
        }

        return handled;
    }


    /**
     * A session counts as playable in states 1, 2, 4, 5 and 6; any other state, or a null session,
     * gives false. setSpeed, captureFrame and getSlowMotionSpeed require it.
     */
    private boolean isPlayableState(PlaybackSession playerState) {
        boolean playable = false;
        if (playerState != null) {
            switch (playerState.getState()) {
                case 1:
                case 2:
                case 4:
                case 5:
                case 6:
                    playable = true;
                    break;
                default:
                    break;
            }
        }

        return playable;
    }

    /**
     * Returns 0 at normal speed and 1 in slow motion on the PlaybackParams path. On the invoke
     * path it returns the int the player writes back, or -1 when invokeEx throws.
     */
    @SuppressWarnings("deprecation")
    private int readSlowMotionSpeed(HtcTrickModeMediaPlayer mp) {
        DebugLog.logInfo(TAG,"mediaplayer_invoke_getslowmotionspeed");
        int rate;
        if (!this.invokeSpeedMode) {
            rate = (this.speed == PlayerHandler.normalSpeed ? 0 : 1);
        } else {
            Parcel request = Parcel.obtain();
            request.writeInterfaceToken("android.media.IMediaPlayer");
            request.writeInt(0x22DF);
            Parcel reply = Parcel.obtain();
            try {
                mp.invokeEx(request, reply);
                rate = reply.readInt();
            } catch (IllegalStateException e) {
                rate = -1;
                DebugLog.logWarning(TAG,"mediaplayer_invoke_getslowmotionspeed failed :IllegalStateException");
            } catch (RuntimeException e) {
                rate = -1;
                DebugLog.logWarning(TAG,"mediaplayer_invoke_getslowmotionspeed failed :RuntimeException");
            }
        }
        return rate;
    }

    /**
     * Linear search by exact path; a null path or no list gives null. With duplicate paths the
     * earliest entry wins.
     */
    private TimedTextEntry findTimedTextByPath(String path) {
        if (path == null) {
            return null;
        }

        if (this.timedTextList != null) {

            for (TimedTextEntry entry : this.timedTextList) {
                if (path.equals(entry.getPath())) {
                    return entry;
                }
            }

        }
        return null;
    }

    /**
     * Second half of a seek: local files get their text track selected again (onSeekStart
     * deselected it), and playback restarts with a MSG_IS_PLAYING event when the state saved
     * before the seek was 2.
     */
    private void onSeekDone(int time) {
        PlaybackSession playerState = getPlayerState();
        if (playerState != null) {
            if (!playerState.isNetworkStream()) {
                selectTextTrack();
            }

            // resume playback if it was started before the seek
            if (playerState.getStateBeforeSeekTo() == 2) {
                startPlayback(true);
            }
        }

        this.trickPending = false;
    }

    /**
     * Sends an event to the parent through MessageHelper.sendErrorMessage, passing 2 as its type
     * argument.
     */
    final void sendTwoIntMessageWithType(int msgId, int val) {
        MessageHelper.sendErrorMessage(MSG_PLAYER_EVENT, 2, msgId, val, this.parentHandler);
    }

    /**
     * Reports every type-3 track to the parent as MSG_ADD_SUBTITLE_LANGUAGE and every type-4 track
     * as MSG_ADD_AUDIO_LANGUAGE, with its index and language, then selects the first type-3 track.
     * Unlike handleSubtitleWaitPrepared it never retries: with no player or an unprepared state it
     * only logs.
     */
    private void handleSubtitleInternal(Message msg) {
        PlaybackSession playerState = getPlayerState();
        if (null == playerState) {
            DebugLog.logDebug(TAG,"action_Subtitle_Internal no playerstate");
            return;
        }if (null == this.mediaPlayer) {
            DebugLog.logDebug(TAG,"action_Subtitle_Internal no mMediaPlayer == ");
            return;
        } else if (playerState.getState() >= 1) {
            TrackInfo[] infos = (TrackInfo[]) mediaPlayer.getTrackInfoEx();
            if (null != infos) {
                for (int index = 0; index < infos.length; ++index) {
                    TrackInfo track = infos[index];
                    if (3 == track.getTrackType()) {
                        DebugLog.logDebug(TAG,"action_Subtitle_Internal find track[" + index + "] type = "
                                    + track.getTrackType() + ", language = " + track.getLanguage());

                        //find subtitle track
                        sendIntStringMessage(MSG_ADD_SUBTITLE_LANGUAGE, index, track.getLanguage());
                    } else if (4 == track.getTrackType()) {
                        DebugLog.logDebug(TAG,"action_Subtitle_Internal find track[" + index + "] type = "
                                    + track.getTrackType() + ", language = " + track.getLanguage());
                        sendIntStringMessage(MSG_ADD_AUDIO_LANGUAGE, index, track.getLanguage());
                    }
                }
                // Second pass. With track types [1, 3, 4, 3], indices 1, 2 and 3 were all reported
                // above, and index 1 is selected here.
                boolean bTrackSelected = false;
                for (int index = 0; index < infos.length; ++index) {
                    TrackInfo track = infos[index];


                    if (3 == track.getTrackType()) {
                        DebugLog.logDebug(TAG,"action_Subtitle_Internal select track[" + index + "] type = "
                                    + track.getTrackType() + ", language = " + track.getLanguage());

                        //select subtitle track
                        playerState.setReady(true);
                        playerState.setSelectedTrack(index);

                        selectTextTrack();
                        bTrackSelected = true;
                        if (null != subtitleListener) {
                            subtitleListener.onTrackSelected(bTrackSelected);
                        }

                        break;
                    }

                }
                if (subtitleListener != null && !bTrackSelected) {
                    subtitleListener.onTrackSelected(bTrackSelected);
                }


            }
        } else if (playerState.getState() == 6 ||
                playerState.getState() == 7) {
            DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared failed, playback complete");
        } else {
            DebugLog.logDebug(TAG,"action_SubtitleWaitPrepared failed, not prepared");
        }
    }

    /**
     * Requests audio focus, starts the player and sets state 2. On local files in slow motion it
     * reapplies the stored speed, since setSlowMotionSpeed only applies params while playing.
     * notify false suppresses MSG_IS_PLAYING, as stepBackward does.
     */
    private void startPlayback(boolean notify) {
        PlaybackSession playerState = getPlayerState();
        if (mediaPlayer != null && playerState != null) {
            requestAudioFocus();
            DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][start][START]");
            mediaPlayer.start();
            DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][PlayerHandler][start][FINISH]");

            playerState.setState(2);
            if (!playerState.isNetworkStream() && this.slowMotionActive) {
                PlaybackParams params = new PlaybackParams();
                params.setSpeed(this.speed);
                params.setPitch(this.speed);

                this.mediaPlayer.setPlaybackParams(params);
            }

            if (notify) {
                sendEvent(MSG_IS_PLAYING);
            }

        }
    }

    /**
     * Marks the media valid and asks the player to seek; the pause-and-resume bookkeeping around a
     * seek lives in onSeekStart and onSeekDone, which arrive as separate messages.
     */
    private void seekTo(int time) {
        if (this.mediaPlayer != null) {
            PlaybackSession playerState = getPlayerState();
            if (playerState != null) {
                playerState.setMediaValid(true);
            }
            DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][seekTo][START]");
            this.mediaPlayer.seekTo(time);
            DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][PlayerHandler][seekTo][FINISH]");
        }
    }

    /**
     * Selects the track whose index arrives under "int" (default -1). The index must lie inside
     * the current track list and the track type must be 3 or 4; otherwise only a warning is
     * logged.
     */
    private void handleChangeSubtitle(Message msg) {
        DebugLog.logDebug(TAG,"action_Change_Subtitle_Internal");
        int index = msg.getData().getInt("int", -1);

        PlaybackSession playerState = getPlayerState();
        if (null == playerState) {
            DebugLog.logDebug(TAG,"action_Change_Subtitle_Internal no playerstate");
            return;
        }if (null == this.mediaPlayer) {
            DebugLog.logDebug(TAG,"action_Change_Subtitle_Internal no mMediaPlayer");
            return;
        } else if (playerState.getState() >= 1) {
            TrackInfo[] infos = mediaPlayer.getTrackInfoEx();

            if (null != infos) {
                for (int index1 = 0; index1 < infos.length; ++index1) {
                    TrackInfo track = infos[index1];
                    DebugLog.logDebug(TAG,"action_Change_Subtitle_Internal track[" + index1 + "] type = "
                                + track.getTrackType() + ", language = " + track.getLanguage());
                }
                DebugLog.logDebug(TAG,"action_Change_Subtitle_Internal index = "+index);
                DebugLog.logDebug(TAG,"action_Change_Subtitle_Internal infos.length = "+infos.length);
            }

            if (null != infos && infos.length > 0 && index >= 0 && index < infos.length) {
                TrackInfo track = infos[index];
                if ((3 == track.getTrackType()) || (4 == track.getTrackType())) {


                    // Clearing the flag lets selectTextTrack go ahead even when a text track is
                    // already marked selected.
                    textTrackSelected = false;
                    DebugLog.logDebug(TAG,"action_Change_Subtitle_Internal select track[" + index + "] type = "
                                + track.getTrackType() + ", language = " + track.getLanguage());

                    //select subtitle track
                    playerState.setReady(true);
                    playerState.setSelectedTrack(index);

                    selectTextTrack();

                } else {
                    DebugLog.logWarning(TAG,"action_Change_Subtitle_Internal wrong type");
                }
            } else {
                DebugLog.logWarning(TAG,"action_Change_Subtitle_Internal wrong index");
            }
        }
    }

    /**
     * Pauses only from state 2. On success the state becomes 4 and MSG_PAUSED is sent if isFinish
     * is true.
     */
    private void pausePlayback(boolean isFinish) {
        PlaybackSession playerState = getPlayerState();
        if (this.mediaPlayer != null && playerState != null) {
            // Only change the state to paused if the mediaplayer state is
            // started.
            if (playerState.getState() == 2) {
                // Pauses unless isPlaying() and isTrickMode() are both true.
                if (!this.mediaPlayer.isPlaying() || !this.mediaPlayer.isTrickMode()) {
                    ready = false;
                    DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][pause][START]");
                    this.mediaPlayer.pause();
                    DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][PlayerHandler][pause][FINISH]");

                    playerState.setState(4);
                    if (isFinish) {
                        sendEvent(MSG_PAUSED);
                    }
                    ready = true;
                }
            }
        }
    }

    /**
     * Fetches subtitle bytes through invokeEx. The code reads one int from the reply, then index +
     * 1 byte arrays, keeping only the last. Example: entries with ids [2, 5] and selected track 5
     * give index 1, so two arrays are read and the second is returned. An empty or missing last
     * array, or an exception, gives null.
     */
    private byte[] getSubtitleBytes(HtcTrickModeMediaPlayer mp) {
        DebugLog.logInfo(TAG,"mediaplayer_invoke_getsubtile_string");
        if (mp == null) {
            DebugLog.logInfo(TAG,"mediaplayer_invoke_getsubtile_string failed : mp is null");
            return null;
        }
        byte[] str = null;
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        request.writeInterfaceToken("android.media.IMediaPlayer");
        request.writeInt(0x22ED);
        PlaybackSession playerState = getPlayerState();
        int index = 0;
        if (playerState != null) {
            int textId = playerState.getSelectedTrack();
            // A negative selected track leaves index at 0, so the first array is returned.
            if (textId >= 0) {
                index = findTrackIndex(textId);
            } else {
                DebugLog.logInfo(TAG,"mediaplayer_invoke_getsubtile_string wrong textid = " + textId);
            }
        }
        try {
            mp.invokeEx(request, reply);
            reply.readInt();
            byte[] text = null;
            for (int i = 0; i <= index; ++i) {
                text = reply.createByteArray();
                if (text == null) {
                    DebugLog.logInfo(TAG,"mediaplayer_invoke_getsubtile_string faild: text is null");
                } else if (text.length == 0) {
                    DebugLog.logInfo(TAG,"mediaplayer_invoke_getsubtile_string faild: text.length is zero");
                    text = null;
                }
            }
            str = text;
        } catch (IllegalStateException e) {
            DebugLog.logWarning(TAG,"mediaplayer_invoke_getsubtile_string failed :IllegalStateException");
        } catch (RuntimeException e) {
            DebugLog.logWarning(TAG,"mediaplayer_invoke_getsubtile_string failed :RuntimeException");
        }
        return str;
    }

    /**
     * Sends an event code with no argument to the parent.
     */
    final void sendEvent(int what) {
        MessageHelper.sendIntMessage(MSG_PLAYER_EVENT, what, this.parentHandler);
    }
    /**
     * Adds an external subtitle by path, or selects it again if this path was added before. A
     * known path deselects the current track and selects the stored index without adding a source
     * again. A new path needs state at least 1; the source is added, the old track deselected, and
     * the last type-3 track is taken and recorded.
     */
    @SuppressWarnings("deprecation")
    private void handleAddSubtitle(Message msg) {
        Bundle bundle = msg.getData();
        String path = bundle.getString("str");
        String mimeType = bundle.getString("str2");

        PlaybackSession playerState = getPlayerState();
        if (null == playerState) {
            return;
        }if (null == this.mediaPlayer) {
            return;
        }
        int id = -1;
        DebugLog.logDebug(TAG,"action_SubtitleAdd addTimedTextSource textpath = " + path
                    + ",mimeType = " + mimeType);

        //find if subtitile already add in track.
        TimedTextEntry entry = findTimedTextByPath(path);
        // Marked ready before either branch, so getSubtitleByteArray can proceed even if the add
        // later fails.
        playerState.setReady(true);
        if (entry != null) {
            deselectTextTrack();
            id = entry.getId();
            DebugLog.logDebug(TAG,"action_SubtitleAdd addTimedTextSource textpath alreay add in track = "
                        + id);
            playerState.setSelectedTrack(id);
            selectTextTrack();

        } else if (playerState.getState() >= 1) {
            boolean trackfound = false;
            int index = 0;
            try {
                this.mediaPlayer.addTimedTextSourceEx(path, mimeType);
            } catch (Exception ex) {
                DebugLog.logWarning(TAG, "action_SubtitleAdd addTimedTextSource failed");
                return;
            }

            deselectTextTrack();

            TrackInfo[] infos = this.mediaPlayer.getTrackInfoEx();
            if (infos == null) {
                DebugLog.logWarning(TAG,"action_SubtitleAdd infos = null");
            } else {
                DebugLog.logWarning(TAG,"action_SubtitleAdd infos.length = " + infos.length);
                // There is no break, so the last type-3 track wins: with track types [1, 2, 3, 3],
                // index 3 is chosen.
                for (int index1 = 0; index1 < infos.length; ++index1) {
                    TrackInfo track = infos[index1];
                    DebugLog.logDebug(TAG,"action_SubtitleAdd track[" + index1 + "] type = " + track.getTrackType());
                    if (3 == track.getTrackType()) {
                        index = index1;
                        trackfound = true;
                    }
                }

                if (trackfound) {

                    playerState.setSelectedTrack(index);
                    addToTimedTextList(path, mimeType, index);

                    selectTextTrack();
                    DebugLog.logDebug(TAG,"action_SubtitleAdd add track[" + index + "] ");
                }
            }
        }
    }

    /**
     * Sends the session's label and label index to the player through invokeEx; nothing is sent
     * when the label is null, and a failure is only logged.
     */
    private void setParentalControl(HtcTrickModeMediaPlayer mp) {
        DebugLog.logInfo(TAG,"mediaplayer_invoke_set_parental in");
        PlaybackSession playerState = getPlayerState();
        if (playerState != null) {
            String label = playerState.getLabel();
            int index = playerState.getLabelIndex();
            if (label != null) {
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken("android.media.IMediaPlayer");
                request.writeInt(0x22EE);
                request.writeString(label);
                request.writeInt(index);
                Parcel reply = Parcel.obtain();
                try {
                    mp.invokeEx(request, reply);
                    DebugLog.logInfo(TAG,"mediaplayer_invoke_set_parental out");
                } catch (IllegalStateException e) {
                    DebugLog.logWarning(TAG,"mediaplayer_invoke_set_parental failed :IllegalStateException");
                } catch (RuntimeException e) {
                    DebugLog.logWarning(TAG,"mediaplayer_invoke_set_parental failed :RuntimeException");
                }
            }
        }
    }

    /**
     * Position of trackId in timedTextList, or the list size when it is absent; a null list gives
     * 0. Example: ids [4, 6, 9] give 1 for 6 and 3 for 7.
     */
    private int findTrackIndex(int trackId) {
        int index = 0;
        if (this.timedTextList == null) {
            return index;
        }
        for (TimedTextEntry entry : this.timedTextList) {
            if (trackId == entry.getId()) {
                break;
            }
            ++index;
        }
        return index;
    }
    /**
     * Releases any existing player and builds a new one constructed with this handler, attaches
     * all listeners, then sets the data source, display, wake mode and optional extras before
     * calling prepareAsync. Any exception during setup goes to errorListener.onError(-1, -1100).
     */
    private void handleCreate(Message paramMessage) {
        PlaybackSession playerState = getPlayerStateAlt();
        if (playerState == null) {
            DebugLog.logWarning(TAG,"action_Create : failed getPlayerState is not availavle");
            return;
        }
        Uri srcUri = playerState.getUri();
        AssetFileDescriptor afd = playerState.getAudioFd();

        try {
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Nulled in every case, so a failed release still leads to a fresh player.
            this.mediaPlayer = null;
        }
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new HtcTrickModeMediaPlayer(this);
        }
        if (this.mediaPlayer == null) {
            DebugLog.logWarning(TAG,"action_Create : mediaplayer is not availavle");
            return;
        }
        try {
            try {
                mediaPlayer.setOnInfoListener(infoListener);
                mediaPlayer.setOnCompletionListener(completionListener);
                mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
                mediaPlayer.setOnPreparedListener(preparedListener);
                mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
                mediaPlayer.setOnErrorListener(errorListener);
                // Buffering updates are only registered on API level 19 and below.
                if (Build.VERSION.SDK_INT <= 19) {
                    mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
                }
                mediaPlayer.setOnClosedCaptionListener(this.captionHandler);

                mediaPlayer.setOnTrickModeListener(trickModeListener);

                DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][setDataSource][START]");
                // A descriptor takes priority over a URI; with neither, no data source is set
                // before prepareAsync.
                if (afd != null) {
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                } else if (srcUri != null) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Headers are passed only when the map is non-empty.
                        if (playerState.getHeaders() != null && playerState.getHeaders().size() != 0) {
                            mediaPlayer.setDataSource(activity, srcUri, playerState.getHeaders());
                        } else {
                            mediaPlayer.setDataSource(activity, srcUri);
                        }
                        if (playerState.isHttpM3u8()) {
                            mediaPlayer.setAnchorToMediaPlayer(activity, this.textContainer);
                        }
                    } else {
                        DebugLog.logWarning(TAG, "action_Create : activity is not availavle");
                    }
                }
                DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][PlayerHandler][setDataSource][FINISH]");

                try {
                    DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][setDisplay][START]");
                    if (this.surfaceHolder != null) {
                        mediaPlayer.setDisplay(this.surfaceHolder);
                    }
                    DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][setDisplay][FINISH]");
                } catch (Exception ex) {
                    DebugLog.logWarningWithStack(TAG, ex);
                    try {
                        this.mediaPlayer.release();
                    } catch (Exception e) {
                        DebugLog.logWarningWithStack(TAG, e);
                    }
                    this.mediaPlayer = null;
                    // finally section will be running.
                    return;
                }

                try {
                    // A failure to set the wake mode or keep the screen on is logged and setup
                    // continues.
                    mediaPlayer.setWakeMode(getActivity(), PowerManager.SCREEN_BRIGHT_WAKE_LOCK);
                    mediaPlayer.setScreenOnWhilePlaying(true);
                } catch (Exception ex) {
                    DebugLog.logWarningWithStack(TAG, ex);
                }
                if (paramMessage.getData() != null) {
                    // The message's "boolean" key asks for invokeDisableDlna; a missing key means
                    // false.
                    boolean disableDlna = paramMessage.getData().getBoolean("boolean", false);
                    if (disableDlna) {
                        invokeDisableDlna(mediaPlayer);
                    }
                }
                if (playerState.getLabel() != null) {
                    setParentalControl(mediaPlayer);
                }

                DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][prepareAsync][START]");
                mediaPlayer.prepareAsync();
                DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][PlayerHandler][prepareAsync][FINISH]");
            } catch (Exception ex) {
                DebugLog.logWarningWithStack(TAG, ex);
                if (this.errorListener != null) {
                    this.errorListener.onError(-1, -1100);
                }
            }
        } finally {
            // Runs on every exit, including the setDisplay early return, so the session's audio
            // descriptor is closed after use.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException ex) {
                    DebugLog.logWarningWithStack(TAG, ex);
                }
            }
        }

    }
    /**
     * Passes the mode from the "int" key (default -1) to the player; needs both a player and a
     * session.
     */
    private void handlePlayMode(Message msg) {
        if (this.mediaPlayer != null) {
            DebugLog.logDebug(TAG,"action_PlayMode");
            PlaybackSession playerState = getPlayerState();
            if (playerState != null) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    int mode = bundle.getInt("int", -1);
                    this.mediaPlayer.setPlayerMode(mode);
                }
            }
        }
    }

    /**
     * Steps backward on local files only. From state 1 it starts and pauses without sending events
     * so the state reaches 4; from any state other than 4 the step is skipped.
     */
    private void stepBackward() {
        if (this.mediaPlayer != null) {
            PlaybackSession playerState = getPlayerState();
            if (playerState != null
                    && !playerState.isNetworkStream()) {
                if (playerState.getState() == 1) {
                    // Start the media player, then immediately call pause
                    startPlayback(false);
                    pausePlayback(false);
                }
                if (playerState.getState() == 4) {
                    this.mediaPlayer.stepBackward();
                } else if (DebugLog.isDebugEnabled()) {
                    DebugLog.logWarning(TAG,"[stepBackward] Call in wrong state:" + playerState.getState());
                }
            }
        }
    }

    /**
     * Same as stepBackward, except that the start and pause from state 1 go through the Internal
     * wrappers, so MSG_IS_PLAYING and MSG_PAUSED are sent.
     */
    private void stepForward() {
        if (this.mediaPlayer != null) {
            PlaybackSession playerState = getPlayerState();

            if (playerState != null
                    && !playerState.isNetworkStream()) {
                if (playerState.getState() == 1) {
                    // Start the media player, then immediately call pause
                    startPlaybackInternal();
                    pauseInternal();
                }
                if (playerState.getState() == 4) {
                    this.mediaPlayer.stepForward();
                } else if (DebugLog.isDebugEnabled()) {
                    DebugLog.logWarning(TAG,"[stepForward] Call in wrong state:" + playerState.getState());
                }
            }
        }
    }
    /**
     * Deselects the session's selected track when one is marked selected. The flag is cleared
     * before the call, so a throwing deselectTrack still leaves it false; on success the listener
     * gets an empty path.
     */
    @SuppressWarnings("deprecation")
    private void deselectTextTrack() {
        PlaybackSession playerState = getPlayerState();
        if (playerState != null && mediaPlayer != null) {
            int selectedTrack = playerState.getSelectedTrack();
            if (selectedTrack > -1 && this.textTrackSelected) {
                try {
                    textTrackSelected = false;
                    DebugLog.logDebug(TAG,"deSelectTextTrack");
                    mediaPlayer.deselectTrack(selectedTrack);
                    if (subtitleListener != null) {
                        subtitleListener.onTrackPathChanged("");
                    }
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Selects the session's track when none is marked selected, then attaches the timed-text
     * listener. The flag is set only after selectTrack succeeds, and exceptions are swallowed, so
     * a failure leaves it false and a later call tries again.
     */
    @SuppressWarnings("deprecation")
    private void selectTextTrack() {
        PlaybackSession playerState = getPlayerState();
        if (playerState != null && mediaPlayer != null) {
            int selectedTrack = playerState.getSelectedTrack();

            if (selectedTrack > -1 && !this.textTrackSelected) {
                try {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(TAG,"selectTextTrack in id = " + selectedTrack);
                    }
                    mediaPlayer.selectTrack(selectedTrack);
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(TAG,"selectTextTrack out id = " + selectedTrack);
                    }
                    mediaPlayer.setOnTimedTextListener(timedTextListener);
                    textTrackSelected = true;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * First half of a seek. It saves the state from before the seek, and on local files deselects
     * the text track and pauses without an event if that state was 2, so onSeekDone can restore
     * both.
     */
    private void onSeekStart() {
        trickPending = true;
        PlaybackSession playerState = getPlayerState();
        if (playerState != null) {
            int prevState = playerState.getState();

            if (!playerState.isNetworkStream()) {
                deselectTextTrack();
            }

            // Store the currently playing state
            playerState.setStateBeforeSeekTo(prevState);
            // Only pause when previous state is started.
            if (!playerState.isNetworkStream() && prevState == 2) {
                pausePlayback(false);
            }
        }
    }
    /**
     * Tears down the player. Pending subtitle polls are removed so they do not run against a
     * released player, the text track is deselected while the player still exists, MSG_RESET is
     * sent, and reset and release are each tried. mediaPlayer is nulled and the flags reset even
     * when release throws; focus is abandoned only if a player existed.
     */
    private void releasePlayer() {
        String logPrefix = toString();
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG,"action_Release in " + logPrefix);
        }

        if (hasMessages(ACTION_SUBTITLE_STRING)) {
            this.removeMessages(ACTION_SUBTITLE_STRING);
        }
        if (hasMessages(ACTION_SUBTITLE_WAIT_PREPARED)) {
            this.removeMessages(ACTION_SUBTITLE_WAIT_PREPARED);
        }

    	deselectTextTrack();
        releaseHeadSetHelper();
        sendEvent(MSG_RESET);
        if (mediaPlayer != null) {
            try {
                DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][reset][START]");
                mediaPlayer.reset();
                DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][PlayerHandler][reset][FINISH]");
            } catch (Exception e) {
                DebugLog.logWarningWithStack(TAG, e);
            }
            try {
                DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][release][START]");
                mediaPlayer.release();
                DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][PlayerHandler][release][FINISH]");
            } catch (Exception e) {
                DebugLog.logWarningWithStack(TAG, e);
            } finally {
                this.mediaPlayer = null;
                resetFlags();
            }
            abandonAudioFocus();
        }
        DebugLog.logInfo(TAG,"action_Release out ");
    }

    /**
     * Start that also sends MSG_IS_PLAYING.
     */
    private void startPlaybackInternal() {
        startPlayback(true);
    }

    /**
     * Pause that also sends MSG_PAUSED.
     */
    private void pauseInternal() {
        pausePlayback(true);
    }
    /**
     * Removes pending subtitle polls, stores a positive current position through setBufferPercent,
     * stops the player unless the state is 0 or 7, then sets state 0, abandons focus and sends
     * MSG_STOPPED. The session update happens even when there is no player.
     */
    @SuppressWarnings("deprecation")
    private void stopPlayback() {

        DebugLog.logInfo(TAG,"action_Stop()");
        if (hasMessages(ACTION_SUBTITLE_STRING)) {
            this.removeMessages(ACTION_SUBTITLE_STRING);
        }
        if (hasMessages(ACTION_SUBTITLE_WAIT_PREPARED)) {
            this.removeMessages(ACTION_SUBTITLE_WAIT_PREPARED);
        }

        PlaybackSession playerState = getPlayerState();
        if (playerState != null) {
            // Read before stop, while the player can still report a position.
            int currentPosition = getCurrentPosition();
            if (currentPosition > 0) {
                playerState.setBufferPercent(currentPosition);
            }
            if (this.mediaPlayer != null
                    && playerState.getState() != 0
                    && playerState.getState() != 7) {
                ready = false;
                DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][PlayerHandler][stop][START]");
                this.mediaPlayer.stop();
                DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][PlayerHandler][stop][FINISH]");
                ready = true;
            }
            playerState.setState(0);
            abandonAudioFocus();
        }
        sendEvent(MSG_STOPPED);

    }

    /**
     * Sets buffer percent to 0 and state 6, then sends MSG_READY; reached through
     * ACTION_PREPARED_COMPLETED or by a direct call from the same package.
     */
    final void onPrepareComplete() {
        PlaybackSession playerState = getPlayerState();
        if (playerState != null) {
            playerState.setBufferPercent(0);
            playerState.setState(6);
        }
        sendEvent(MSG_READY);
    }

    /**
     * ready, invokeSpeedMode and pendingTime are not touched here. timedTextList is cleared, as
     * its track ids belong to the released player.
     */
    private void resetFlags() {
        this.timedTextList = null;
        this.trickPending = false;
        this.completed = false;
        this.textTrackSelected = false;
        this.slowMotionActive = false;
        this.speed = normalSpeed;
        this.retryCount = 0;
    }

    /**
     * Caller activity from the fragment, or null; methods that need a Context skip their work when
     * it is null.
     */
    private Activity getActivity() {
        return this.fragment != null ? this.fragment.getCallerActivity() : null;
    }

    /**
     * 0 when there is no player or the player throws IllegalStateException; stopPlayback treats 0
     * as nothing to store.
     */
    public int getCurrentPosition() {

        int res = 0;

        if (this.mediaPlayer != null) {
            try {
                res = this.mediaPlayer.getCurrentPosition();
            } catch (IllegalStateException e) {
                DebugLog.logWarningWithStack(TAG,e);
            }
        }

        return res;
    }

    /**
     * Applies only to local sources in a playable state; setSlowMotionSpeed decides whether the
     * call enters or leaves slow motion.
     */
    public void setSpeed(float speedRate) {
        if (this.mediaPlayer != null) {
            PlaybackSession playerState = getPlayerState();
            if (playerState != null && !playerState.isNetworkStream()
                    && isPlayableState(playerState)) {
                setSlowMotionSpeed(this.mediaPlayer, speedRate);
            }
        }
    }

    /**
     * Posted only when a player exists; handlePlayMode reads the value back from the "int" key.
     */
    public void setPlayerMode(int param) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG,"setPlayerMode ");
        }
        if (this.mediaPlayer != null) {
            MessageHelper.sendIntMessage(ACTION_PLAYER_MODE, param, this);
        }
    }


    /**
     * Posts ACTION_Change_Subtitle_Internal; handleChangeSubtitle reads the index from the "int"
     * key.
     */
    public void setSubtitleTrack(int param, String param2) {
        MessageHelper.sendIntMessage(ACTION_Change_Subtitle_Internal, param, this);
    }
    /**
     * Queues a wait-prepared request with a null path, which makes handleSubtitleWaitPrepared fall
     * back to the session's video descriptor; skipped while such a request is already queued.
     */
    public void addSubtitleFromDescriptor(AssetFileDescriptor afd, String mimetype, String charset) {
        if (hasMessages(ACTION_SUBTITLE_WAIT_PREPARED) == false) {
            sendSubtitleMessage(ACTION_SUBTITLE_WAIT_PREPARED, null, mimetype, charset);
        }
    }

    /**
     * Only stored here; it takes effect at the next ACTION_CREATE.
     */
    public void setDisplay(SurfaceHolder surfaceholder) {
        this.surfaceHolder = surfaceholder;
    }

    public void setCallback(HeadsetPlugOffCallback callback) {
        this.callback = callback;
    }

    public void setSubtitleListener(SubtitleListener subtitleListener) {
        this.subtitleListener = subtitleListener;
    }

    /**
     * Requires an existing player; handleSubtitleWaitPrepared calls it once a subtitle track has
     * been found.
     */
    public void setSubtitleCharset(String charset) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG,"setSubtitleCharset charset = " + charset);
        }
        this.mediaPlayer.setCharsetEx(charset);
    }

    /**
     * Hands the path and type to handleAddSubtitle on the handler thread.
     */
    public void addSubtitle(String uri, String type) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG,"addSubtitle subtitlePath = " + uri + ", mimeType = " + type);
        }

        sendStringMessage(ACTION_TIMED_TEXT_ADD, uri, type);
    }
    /**
     * Marks the session ready when a path is given, and queues a wait-prepared request unless one
     * is already queued; in that case the new path and charset are dropped.
     */
    public void parseSubtitle(String textPath, String textMimeType, String charset) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(TAG,"parseSubtitle charset = " + charset);
        }
        PlaybackSession playerState = getPlayerState();
        if (playerState != null && textPath != null) {
            playerState.setReady(true);
        }


        if (hasMessages(ACTION_SUBTITLE_WAIT_PREPARED) == false) {
            sendSubtitleMessage(ACTION_SUBTITLE_WAIT_PREPARED, textPath, textMimeType, charset);

        }
    }
    /**
     * true routes slow motion through invokeEx and false through PlaybackParams; it affects later
     * calls only.
     */
    public void setInvokeSpeedMode(boolean useHtc) {
        this.invokeSpeedMode = useHtc;
    }
    /**
     * Zero is rejected with false and leaves the stored value as it was; any other value is stored
     * and true returned.
     */
    public boolean setPendingTime(long value) {
        if (0L == value) {
            return false;
        }

        this.pendingTime = value;

        return true;
    }

   /**
    * false when there is no player or the player throws IllegalStateException.
    */
   public boolean isPlaying() {
        boolean res = false;
        if (this.mediaPlayer != null) {
            try {
                res = this.mediaPlayer.isPlaying();
            } catch (IllegalStateException e) {
                DebugLog.logWarningWithStack(TAG,e);
            }
        }

        return res;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    /**
     * Removes queued step requests in both directions so that only this one runs.
     */
    public void requestStepBackward() {
        this.removeMessages(ACTION_STEPFORWARD);
        this.removeMessages(ACTION_STEPBACKWARD);
        sendEmptyMessage(ACTION_STEPBACKWARD);
    }

    public void requestStepForward() {
        this.removeMessages(ACTION_STEPFORWARD);
        this.removeMessages(ACTION_STEPBACKWARD);
        sendEmptyMessage(ACTION_STEPFORWARD);
    }

    /**
     * Returns a frame bitmap from the player for local sources in a playable state, or null
     * otherwise or when the capture throws.
     */
    public Bitmap captureFrame() {
        if (this.mediaPlayer != null) {
            PlaybackSession playerState = getPlayerState();

            if (playerState != null
                    && !playerState.isNetworkStream()
                    && isPlayableState(playerState)) {
                try {
                    return this.mediaPlayer.captureFrameEx();
                } catch (Exception ex) {
                    DebugLog.logDebug(TAG,ex);
                }
            }
        }

        return null;
    }

    /**
     * 0 when there is no player or the session is a network stream or not playable; otherwise the
     * value from readSlowMotionSpeed, which may be -1.
     */
    public int getSlowMotionSpeed() {

        int result = 0;
        if (this.mediaPlayer != null) {
            PlaybackSession playerState = getPlayerState();
            if (playerState != null && !playerState.isNetworkStream()
                    && isPlayableState(playerState)) {
                result = readSlowMotionSpeed(this.mediaPlayer);
            } else {
                result = 0;
            }
        }
        return result;
    }
    /**
     * Polling entry point, also run by ACTION_SUBTITLE_STRING. Without a player it posts
     * ACTION_SUBTITLE_STRING again after 20 ms; network streams and sessions not marked ready end
     * the loop. Once the session has a selected track it schedules one ACTION_SUBTITLE_BYTES after
     * 1000 ms; otherwise it keeps polling every 20 ms.
     */
    public void getSubtitleByteArray() {
        if (this.mediaPlayer != null) {
            PlaybackSession playerState = getPlayerState();
            if (playerState == null
                    || (playerState.isNetworkStream() || !(playerState.isReady()))) {
                return;
            }else if(playerState.isSelectedTrack()){
                if(this.hasMessages(ACTION_SUBTITLE_BYTES) == false) {
                    this.sendEmptyMessageDelayed(ACTION_SUBTITLE_BYTES,1000);
                    DebugLog.logWarning(TAG,"[getSubtileByteArray] ACTION_SUBTITLE_STRING");
                } else {
                    DebugLog.logWarning(TAG,"[getSubtileByteArray] failed : duplicate");
                }
            }else {
                if(this.hasMessages(ACTION_SUBTITLE_STRING) == false) {
                    this.sendEmptyMessageDelayed(ACTION_SUBTITLE_STRING,20);
                }
            }
        }else {
            if(this.hasMessages(ACTION_SUBTITLE_STRING) == false) {
                this.sendEmptyMessageDelayed(ACTION_SUBTITLE_STRING,20);
            }
        }
    }

    /**
     * Dispatches ACTION_* codes on the looper thread; unknown codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        // Start and pause notify the parent by default; the message's "boolean" key can turn that
        // off.
        boolean autoPlay = true;

        Bundle bundle = msg.getData();

        switch (msg.what) {
            case ACTION_START:
                if (bundle != null) {
                    autoPlay = bundle.getBoolean("boolean", true);
                }
                startPlayback(autoPlay);
                break;
            case ACTION_PAUSE:
                if (bundle != null) {
                    autoPlay = bundle.getBoolean("boolean", true);
                }
                pausePlayback(autoPlay);
                break;
            case ACTION_STOP:
                stopPlayback();
                break;
            case ACTION_RELEASE:
                releasePlayer();
                break;
            case ACTION_RELEASE_ITSELF:
                quitThreadItself();
                break;
            case ACTION_SEEKTO:
                if (bundle != null) {
                    int time = bundle.getInt("int", -1);
                    // A missing or negative time is ignored.
                    if (time >= 0) {
                        seekTo(time);
                    }
                }
                break;
            case ACTION_STOP_CHECK_POSITION: {
                PlaybackSession playerState = getPlayerState();
                if (playerState != null) {
                    if (playerState.getMetaDataRetriever() != null) {
                        playerState.getMetaDataRetriever().stopChecking();
                    }
                }
                break;
            }
            case ACTION_PREPARED_COMPLETED:
                onPrepareComplete();
                break;
            case ACTION_SEEKSTART:
                onSeekStart();
                break;
            case ACTION_SEEKDONE:
                int seekPosition = 0;
                if (bundle != null) {
                    seekPosition = bundle.getInt("int", 0);
                }
                onSeekDone(seekPosition);
                break;
            case ACTION_CREATE:
                handleCreate(msg);
                break;
            case ACTION_PLAYER_MODE:
                DebugLog.logInfo(TAG,"ACTION_PLAYER_MODE");
                handlePlayMode(msg);
                break;
            case ACTION_STEPFORWARD:
                stepForward();
                break;
            case ACTION_STEPBACKWARD:
                stepBackward();
                break;
            case ACTION_SUBTITLE_WAIT_PREPARED:
                handleSubtitleWaitPrepared(msg);
                break;
            case ACTION_SUBTITLE_STRING:
                getSubtitleByteArray();
                break;
            // Reads the bytes on the handler thread; a null result is only logged and no new
            // request is posted here.
            case ACTION_SUBTITLE_BYTES:
                byte[] inputstring = getSubtitleBytes(this.mediaPlayer);
                if( inputstring != null) {
                    if(subtitleListener != null) {
                        subtitleListener.onSubtitleBytes(inputstring);
                    }
                } else{
                    DebugLog.logInfo(TAG,"ACTION_SUBTITLE_STRING not found , try again");
                }
                break;
            case ACTION_TIMED_TEXT_ADD:
                handleAddSubtitle(msg);
                break;
            case ACTION_Subtitle_Internal:
                handleSubtitleInternal(msg);
                break;
            case ACTION_Change_Subtitle_Internal:
                handleChangeSubtitle(msg);
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }

    /**
     * false when there is no player.
     */
    public boolean isHtcDevice() {
        return this.mediaPlayer == null ? false :
            this.mediaPlayer.isHTCDevice();
    }

    /**
     * Silences the player only when it emulates trick mode; unMuteForTrick restores volume 1.0
     * under the same condition.
     */
    protected void muteForTrick() {
        if (this.mediaPlayer != null && this.mediaPlayer.isTrickEmulation()) {
            DebugLog.logInfo(TAG,"muteForTrick");
            try {
                this.mediaPlayer.setVolume(0.0f, 0.0f);
            } catch (Exception ex) {
                DebugLog.logWarningWithStack(TAG, ex);
            }
        } else { DebugLog.logInfo(TAG,"muteForTrick skip"); }
    }

    protected void unMuteForTrick() {
        if (this.mediaPlayer != null && this.mediaPlayer.isTrickEmulation()) {
            DebugLog.logInfo(TAG,"unMuteForTrick");
            try {
                this.mediaPlayer.setVolume(1.0f, 1.0f);
            } catch (Exception ex) {
                DebugLog.logWarningWithStack(TAG, ex);
            }
        } else { DebugLog.logInfo(TAG,"unMuteForTrick skip"); }
    }

    /**
     * Maximum and current music-stream volume; -1 when there is no AudioManager or the call
     * throws.
     */
    protected int getMaxVolume() {
        int res = -1;
        if (this.audioManager != null) {
            try {
                res = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception ex) {
            }
            DebugLog.logInfo(TAG, "getStreamMaxVolume() = " + res);
        }
        return res;
    }

    protected int getVolume() {
        int res = -1;
        if (this.audioManager != null) {
           try {
                res = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            } catch (Exception ex) {
            }

            DebugLog.logInfo(TAG, "getStreamVolume() = " + res);
        }
        return res;
    }


    /**
     * false only while a pause() or stop() call is in progress.
     */
    public boolean isReady() {
        return ready;
    }


    /**
     * Used as an InvocationHandler so the player can raise closed-caption events through a dynamic
     * proxy; invoke picks the dispatch method by name, and each dispatch forwards to
     * subtitleListener or logs a warning when none is set.
     */
    class ClosedCaptionHandler implements InvocationHandler {
        public void dispatchSubtitleChange(MediaPlayer mp, ClosedCaption data) {
            if (subtitleListener != null) {
                subtitleListener.onSubtitleChange(data);
            } else {
                DebugLog.logWarning(TAG, "OOD onSubtitleChange failed , no mSubtitleListener");
            }
        }

        public void dispatchLanguageList(MediaPlayer mp,@SuppressWarnings("rawtypes") List list) {
            if(subtitleListener != null) {
                subtitleListener.onLanguageList(list);
            }else {
                DebugLog.logWarning(TAG,"OOD onLanguageList failed , no mSubtitleListener");
            }
        }

        public void dispatchLogo(MediaPlayer mp, ClosedCaption data) {
            if (subtitleListener != null) {
                subtitleListener.onLogoChange(data);
            } else {
                DebugLog.logWarning(TAG, "OOD onLogo failed , no mSubtitleListener");
            }
        }
        public void dispatchRegionList(MediaPlayer mp,@SuppressWarnings("rawtypes") List list) {
            if(subtitleListener != null) {
                subtitleListener.onRegionList(list);
            }else {
                DebugLog.logWarning(TAG,"OOD onRegionList failed , no mSubtitleListener");
            }
        }
        /**
         * args[0] is cast to MediaPlayer and args[1] is the payload. onRegionList wraps each
         * element in ClosedCaption.Region and drops a null list, and unknown method names are
         * ignored. Every path returns null, and any exception is rethrown as a RuntimeException
         * that carries only the original message.
         */
        @Override
        @SuppressWarnings("unchecked")
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                DebugLog.logInfo(TAG,"OnClosedCaptionListenerextend.invoke " + method.getName());
                if(method.getName().equals("onClosedCaption")){
                    final ClosedCaption data = new ClosedCaption(args[1]);
                    dispatchSubtitleChange((MediaPlayer)args[0],data);
                }else if(method.getName().equals("onLanguageList")){
                    List list = (List)args[1];
                    dispatchLanguageList((MediaPlayer)args[0],list);
                }else if(method.getName().equals("onRegionList")){
                    List list = (List)args[1];
                    if(null != list)
                    {
                        List cur_list = new ArrayList();
                        for(Object i : list)
                        {
                            cur_list.add(new ClosedCaption.Region(i));
                        }
                        dispatchRegionList((MediaPlayer)args[0],cur_list);
                    }
                }else if(method.getName().equals("onLogo")){
                    final ClosedCaption data = new ClosedCaption(args[1]);
                    dispatchLogo((MediaPlayer)args[0], data);
                }
            } catch (Exception e) {
                throw new RuntimeException("unexpected invocation exception: " +
                        e.getMessage());
            }
            return null;
        }
    }

}
