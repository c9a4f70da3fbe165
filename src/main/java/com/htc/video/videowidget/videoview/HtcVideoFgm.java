/*
 * Hosts a video player inside an Android Fragment. Play, pause, seek and stop requests become
 * messages for a PlayerHandler running on its own HandlerThread. Player events come back as
 * UI_ACTION_MEDIAUPDATE messages on the nested UiHandler, which makes almost every view change, in
 * the order the messages were queued. Playback sessions sit in a synchronized list: index 0 is the
 * active session that most methods read, and the last entry is the newest one. setDataSource
 * appends a session, restoreLastPlay starts the newest once the surface allows it, and the close
 * event removes the active one. Resume positions are stored in preferences, and a seek asked for
 * before the player thread exists is kept and replayed once the player reports that it is
 * prepared.
 */
package com.htc.video.videowidget.videoview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.video.AppResources;
import com.htc.video.utilities.ActionReporter;
import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.config.features.CaptureConfig;
import com.htc.video.videowidget.videoview.utilities.AudioHelper;
import com.htc.video.videowidget.videoview.utilities.BackgroundThread;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PlaybackSession;
import com.htc.video.videowidget.videoview.utilities.PreferenceHelper;
import com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector;
import com.htc.video.videowidget.videoview.utilities.UIHelper;
import com.htc.video.videowidget.videoview.utilities.details.DetailsDialog;
import com.htc.video.videowidget.videoview.utilities.details.MediaInfo;
import com.htc.video.videowidget.videoview.utilities.share.ShareDialogHelper;
import com.htc.video.videowidget.videoview.utilities.subtitle.CaptionSettings;
import com.htc.video.videowidget.videoview.utilities.subtitle.GSubtitleOperator;
import com.htc.video.videowidget.videoview.utilities.subtitle.ISubtitleOperator;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleInfo;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitlePreference;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleTextSize;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.ParseCompleteListener;
import com.htc.video.videowidget.videoview.utilities.subtitle.ui.OutlinedRectDrawable;
import com.htc.video.videowidget.videoview.utilities.subtitle.ui.SubtitleUiHelper;
import com.htc.video.videowidget.videoview.utilities.trim.TrimHelper;
import com.htc.video.videowidget.videoview.widget.AudioIcon;
import com.htc.video.videowidget.videoview.widget.CenterButton;
import com.htc.video.videowidget.videoview.widget.HtcVideoSurface;
import com.htc.video.videowidget.videoview.widget.MoreButton;
import com.htc.video.videowidget.videoview.widget.StrokeTextView;
import com.htc.video.videowidget.videoview.widget.TextContainer;
import com.htc.video.videowidget.videoview.widget.ViewContainer;
import com.htc.video.videowidget.videoview.widget.controls.ControllerHelper;
import com.htc.video.videowidget.videoview.widget.controls.VideoEvent;
import com.htc.video.wrap.medialinkhd.HtcTvDisplayHelper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * Implements VideoViewControl, so the embedding code drives it through setDataSource, play, pause,
 * seekTo, setProperty and getProperty. Results return through the ActionCallback given to
 * setOnEventListener, as numeric result codes with a Bundle. Codes sent here include 3 for the
 * clip title, 15 for frame-buffer cleaning, 24 for the clip type, 25 for a speed change and 27 for
 * the subtitle switch.
 */
public class HtcVideoFgm extends Fragment implements VideoViewControl
{
    private static final String TAG = "HtcVideoFgm";

    // messages handled by the player thread
    private static final int ACT_PLAY = 1;
    private static final int ACT_PAUSE = 2;
    private static final int ACT_STOP = 3;
    private static final int ACT_RESET = 5;
    private static final int ACT_PREPARE = 6;
    private static final int ACT_SEEKTO = 7;
    private static final int ACT_RESTART = 10;
    /**
     * Sent only by destroyActionHandleThread, from onStop, which drops its references to both the
     * thread and the handler right after queuing this message.
     */
    private static final int ACT_QUIT = 19;

    /**
     * Null until createActionHandleThread runs, and null again after onStop. seekTo keeps a
     * pending position instead of sending while it is null, and restoreLastPlay creates the thread
     * when it finds it missing.
     */
    PlayerHandler playerHandler;
    StrokeTextView subtitleView;
    /**
     * A single Toast shared by both showToast overloads, so a new message replaces the text on
     * screen instead of stacking a second toast. Its duration stays whatever the overload that
     * created it chose.
     */
    private Toast toast;
    /**
     * Captured in onAttach, and preferred by getCallerActivity over getActivity(), so the activity
     * is still reachable when getActivity() gives null.
     */
    private Activity activity;
    /**
     * After addPlayerState the list holds at most two sessions. Index 0 is the active session
     * every getter reads, and the last entry is the newest, which restoreLastPlay starts. Example:
     * [A] plus B gives [A, B]; adding C then drops B and gives [A, C].
     */
    private List<PlaybackSession> playerStates = Collections.synchronizedList(new ArrayList<>());
    private HtcVideoSurface surfaceView = null;
    ViewContainer viewContainer = null;
    /**
     * Its width and height are the bounds that setVideoSizeByMode fits the picture into. It is
     * also the parent in which the audio icon and the center button are created on first use.
     */
    private RelativeLayout containerLayout = null; // same as viewContainer
    private HandlerThread playerThread = null;
    /**
     * The embedding caller's result sink. Every onResult call in this class is skipped while it is
     * null, so events that arrive before setOnEventListener are lost rather than queued.
     */
    VideoViewControl.ActionCallback eventListener = null;
    /**
     * Built as a field with the no-argument Handler constructor, so it is bound to the looper of
     * the thread that constructs the fragment. All UI_ACTION_* messages are handled there one at a
     * time, in queue order.
     */
    UiHandler uiHandler = new UiHandler(this);
    private View progressView = null;
    private TextView progressText = null;
    private AudioIcon audioIconView = null;
    private CenterButton centerButton = null;
    private AudioHelper audioHelper = null;
    ControllerHelper controllerHelper = null;
    private ShareDialogHelper shareHelper = null;
    private DetailsDialog detailsDialog = null;
    /**
     * When true, the center button appears only for controller type 601, and onPlayerPrepared runs
     * the grey-out updates and the per-clip feature checks.
     */
    boolean isDefaultController = true;
    /**
     * canStartPlayback checks this flag: until it is true, only a session with audio type 0 may
     * start.
     */
    boolean surfaceReady = false;
    /**
     * Created on first need by setupInternalSubtitle, setupWebVttSubtitle, or restoreLastPlay for
     * streams. It is stopped, reset and released by onPlayerClosed (only when stagefrightTimedText
     * is true), by resetFragmentParameter and by onDestroy.
     */
    ISubtitleOperator subtitleOperator = null;
    /**
     * Cycled 0, 1, 2 and back to 0 by controller action 0. setProperty TAG_DISPLAY_MODE can also
     * set it directly; values outside 0 to 2 are ignored there.
     */
    int displayMode = 0; // 0:bestfit 1:fullscreen 2: original
    /**
     * When true, onPlayerPrepared sends ACT_PLAY at once. When false, the player stays prepared,
     * and a local clip with saved position 0 gets an explicit seek to 0.
     */
    private boolean instantPlay = true;
    /**
     * Travels as the boolean payload of the ACT_PREPARE message that restoreLastPlay sends to the
     * player thread.
     */
    private boolean disableAutoDlna = false;
    /**
     * A single fair permit, created by the first restoreLastPlay that finds a playable source. It
     * lets only one checkAndPrepareTitle run at a time; a caller that cannot take the permit
     * returns at once without waiting.
     */
    private Semaphore titleSemaphore = null;
    SubtitleUiHelper subtitleUiHelper = null;
    private TextContainer textContainer = null;
    SurfaceHolder surfaceHolder = null;
    /**
     * setDataSource compares a new URI with this one to decide whether the per-clip state must be
     * reset first.
     */
    private Uri dataUri = null;
    private AssetFileDescriptor assetDescriptor = null;
    /**
     * Set through setProperty TAG_VIDEO_START_OVER. It makes onPlayerPrepared seek to 0 and store
     * 0 as the saved position, and it rules out seek-before-prepare. onPlayerClosed clears it.
     */
    private boolean videoStartOver = false;
    /**
     * Set through TAG_RTSP_SEEK_BEFORE_PREPARED. It is one of the four conditions that
     * canSeekBeforePrepared requires.
     */
    private boolean seekBeforePrepared = false;
    /**
     * Set through TAG_DMP. In DMP mode, network streams that can seek get high-speed support,
     * while capture, sharing, the slow-motion button and the title retry loop are left out.
     */
    boolean isDmp = false;
    /**
     * Gate for every trick-speed change. setVideoSpeed returns early and the FF and RR buttons
     * only log while it is false. checkHighSpeedMode recomputes it when a clip is prepared.
     */
    private boolean highSpeedSupported = false;
    /**
     * Set together with slowMotionSpeed = 4.0 when the loaded metadata reports at least 120 fps
     * and htcSlowMotion is false. Either flag enables the slow-motion controller function.
     */
    private boolean slowMotionType = false;
    /**
     * Speed factor that applySlowMotion hands to the player. It starts at 1.0 and becomes 4.0 for
     * high-frame-rate clips that are not flagged by htcSlowMotion.
     */
    private float slowMotionSpeed = 1.0F;
    /**
     * Holds the boolean returned by the slow-motion library call made on the clip URI, both in
     * setVideoSizeByMode and in UI_ACTION_CHECK_SLOWMOTION. When true, the surface gets centred
     * wrap-content layout parameters.
     */
    private boolean htcSlowMotion = false;

    // showme parameters
    boolean showMeMode = false;
    String showMeSubtitleFile = null;
    /**
     * subtitleStyled and subtitleLoaded are reset together whenever the subtitle operator is
     * released. onPlayerStarted resumes subtitle rendering only while subtitleLoaded is true.
     */
    boolean subtitleStyled = false;
    boolean subtitleLoaded = false;

    /**
     * When set to false through TAG_STAGEFRIGHT_TIMETEXT, onPlayerClosed keeps the subtitle
     * operator across clips. With the default true, the operator is released on every close.
     */
    private boolean stagefrightTimedText = true;
    /**
     * Refreshed from FeatureFlags.isCcEnabled in every onResume. checkAndLoadSubtitle does nothing
     * while it is false.
     */
    private boolean captionEnabled = false;
    /**
     * Ratio of the displayed width to the source video width, computed by setVideoSizeByMode. With
     * the two offsets below, it places subtitles over the picture once the picture is letterboxed
     * or cropped.
     */
    private float subtitleScale = 1.0F;
    private int subtitleOffsetY = 0;
    private int subtitleOffsetX = 0;
    /**
     * Stroke width of the subtitle background outline. Its default is 2, and initSubtitleView
     * replaces it with a resource integer.
     */
    private int subtitleEdge = 2;
    /**
     * Also guards the hardware camera key in handleKeyEvent, so that key captures a frame only
     * when setupCapture found capture possible.
     */
    private boolean cameraEnabled = false; // default no-camera
    /**
     * Set to the inverse of TAG_CAPTURE_NO_SAVE, and passed to requestThumbnail on every camera
     * click.
     */
    private boolean captureSaveEnabled = true; // default save bitmap as file
    /**
     * Set by TAG_PLAYLIST_MODE, forwarded as controller function 1003, and reported back by
     * getProperty.
     */
    private boolean playlistMode = false;
    boolean interceptMotion = false;
    /**
     * Default is 30; initTwoFingerHelper replaces it with a resource value.
     */
    int twoFingerThreshold = 30;
    TwoFingerGestureDetector twoFingerHelper = null;
    TwoFingerGestureDetector.OnGestureListener twoFingerListener = new TwoFingerGestureListener(this);
    /**
     * Controller function ids the caller has forced off. invokeControllerFunction sends false for
     * any id mapped to true here, whatever state was requested. Ids that are missing read as false
     * in a SparseBooleanArray.
     */
    private SparseBooleanArray forcedDisabledFunctions = new SparseBooleanArray();
    /**
     * Subtitle switch reported to the caller. It is set by selectSubtitleTrack and
     * TAG_SET_DEFAULT_SUBTITLE_SHOW, and read back through getProperty.
     */
    boolean subtitleEnabled = true;
    /**
     * When true, more-menu item 1 gets the closed-caption label, both in setProperty and when
     * setupControllerView builds the controller later.
     */
    private boolean closedCaptionMode = false;
    /**
     * While true, clickPlayButton and UI_ACTION_PLAY_BTN are ignored. A grey-out message that
     * disables control 603 clears it.
     */
    boolean seeking = false;
    private final int noPosition; // indicate as undefined position
    /**
     * The value -1 means no pending seek. seekTo stores its target here when no player thread
     * exists, and readLastPosition returns it once and clears it, so onPlayerPrepared replays it.
     * Example: seekTo(42000) before the thread starts makes the next readLastPosition return
     * 42000; the call after that falls back to the saved positions.
     */
    private int pendingSeekPosition;
    /**
     * In-memory resume point written by saveCurrentPosition(). readLastPosition prefers it over
     * the stored preferences. The value -1 means unset, and resetFragmentParameter and onDestroy
     * restore -1.
     */
    private int resumePosition;
    final ViewContainer.ViewContainerListener viewContainerListener;
    private final View.OnClickListener centerButtonClickListener;
    ParseCompleteListener subtitleParser;
    private HtcVideoSurface.SurfaceListener surfaceListener;
    private PlaybackSession.PlaybackListener playerStateListener;
    private VideoEvent controllerListener;
    private ControllerHelper.BitmapCallback captureListener;
    private PlayerHandler.HeadsetPlugOffCallback playerListener;

    /**
     * Builds every listener object with a back-reference to this fragment before any view exists,
     * so they can be attached in onCreateView, setDataSource and createActionHandleThread. All
     * three position fields start at -1, the no-position marker.
     */
    public HtcVideoFgm()
    {
        noPosition = -1;
        pendingSeekPosition = -1;
        resumePosition = -1;
        viewContainerListener = new ViewContainerListener(this);
        centerButtonClickListener = new DismissClickListener(this);
        subtitleParser = new SubtitleReceiver(this);
        surfaceListener = new SurfaceCallback(this);
        playerStateListener = new MetaPreparedListener(this);
        controllerListener = new FooterEventHandler(this);
        captureListener = new CaptionFrameListener(this);
        playerListener = new HeadsetPlugOffListener(this);
    }

    /**
     * Handles media event 11. Any queued play-icon update is dropped before the paused icon is
     * posted, so a stale "playing" update cannot land after it. Subtitle rendering and position
     * polling stop, and the play-type center button is requested.
     */
    private void onPlayerPaused()
    {
        MessageHelper.removeMessages(UiHandler.UI_ACTION_PLAY_BTN, uiHandler);
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_PLAY_BTN, false, uiHandler);
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_SUBTITLE, false, uiHandler);
        MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
        showCenterButtonInternal(501);
    }

    /**
     * Posts subtitle setup for the active session to the background thread, only while closed
     * captions were enabled at the last onResume. The task receives the session captured now, even
     * if another session becomes active before the task runs.
     */
    private void checkAndLoadSubtitle()
    {
        PlaybackSession playerState = getActivePlayerState();
        boolean enabled = captionEnabled;
        if (enabled)
        {
            postToBackground(new SubtitleSetupRunnable(this, playerState, enabled), "subtile");
        }
    }

    /**
     * Decides whether the FF and RR trick speeds apply. A local clip qualifies when it is seekable
     * or DRM. A network clip qualifies only when it is seekable and DMP mode is on; a network clip
     * that fails this leaves the flag at its previous value, and so does a missing session.
     */
    private void checkHighSpeedMode()
    {
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null)
        {
            if (!playerState.isNetworkStream())
            {
                if (!playerState.isSeekable() && !playerState.isDrmFile())
                {
                    DebugLog.logDebug(TAG, "[onPrepared_check_HighSpeedMode] Not support high speed mode video");
                    highSpeedSupported = false;
                }
                else
                {
                    DebugLog.logDebug(TAG, "[onPrepared_check_HighSpeedMode] Support high speed mode video");
                    highSpeedSupported = true;
                }
            }
            else if (playerState.isNetworkStream() && playerState.isSeekable() && isDmp)
            {
                DebugLog.logDebug(TAG, "[onPrepared_check_HighSpeedMode] Support high speed mode video for dmp");
                highSpeedSupported = true;
            }
        }
    }

    /**
     * Trim is offered only for a local, non-DRM clip whose loaded metadata reports video/mp4 or
     * video/3gpp, and only when TrimHelper reports trimming available. Metadata that is not loaded
     * yet counts as an unsupported type. The result goes to controller function 4, where a forced
     * disable still wins.
     */
    private void checkTrimSupport()
    {
        boolean isSupportTrim = false;
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null && !playerState.isNetworkStream() && !playerState.isDrmFile()
                && playerHandler != null)
        {
            boolean isSupportMimeType = false;
            if (playerState.getMetaDataRetriever() != null && playerState.getMetaDataRetriever().isLoaded())
            {
                String mimeType = playerState.getMetaDataRetriever().getMimeType();
                DebugLog.logDebug(TAG, "[onPrepard_check_Trim_Support] mimeType = " + mimeType);
                isSupportMimeType = mimeType != null && ("video/mp4".equals(mimeType) || "video/3gpp".equals(mimeType));
            }
            isSupportTrim = TrimHelper.isTrimAvailable(getCallerActivity()) && isSupportMimeType;
        }
        DebugLog.logDebug(TAG, "[onPrepard_check_Trim_Support] isSupportTrim = " + isSupportTrim);
        invokeControllerFunction(4, isSupportTrim);
    }

    /**
     * Hides and disables subtitles when playback stops. The frame-buffer message asks for a
     * non-forced clean with a 100 ms delay, which the UiHandler skips while other overlays are
     * showing. Track index -1 is passed so that whichever track is current gets switched off.
     */
    final void forceDisableSubtitle()
    {
        if (subtitleOperator != null)
        {
            if (subtitleView != null)
            {
                subtitleView.setVisibility(View.INVISIBLE);
                MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, 100, false, uiHandler);
            }
            subtitleOperator.setEnabled(false);
            subtitleOperator.setTrackEnabled(-1, false);
        }
        DebugLog.logDebug(TAG, "[forceDisableSubtitle] Set subtitle no show via AP");
    }

    /**
     * Frame capture needs a local, non-DRM clip outside DMP mode, CaptureConfig.captureSupported,
     * and a file path from loaded metadata. The result is kept in cameraEnabled, which also guards
     * the camera key, and is sent as controller function 2.
     */
    private void setupCapture()
    {
        cameraEnabled = false;
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null)
        {
            if (!playerState.isNetworkStream() && !playerState.isDrmFile() && !isDmp
                    && CaptureConfig.captureSupported)
            {
                MediaInfo info = playerState.getMetaDataRetriever();
                // Null metadata, or metadata not yet loaded, counts as having no path, which
                // leaves capture disabled.
                if ((info != null && info.isLoaded() ? info.getFilePath() : null) != null)
                {
                    cameraEnabled = true;
                }
            }
            else
            {
                cameraEnabled = false;
            }
        }
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "[onPrepared_setup_capture] isCameraEnable = " + cameraEnabled);
        }
        invokeControllerFunction(2, cameraEnabled);
    }

    /**
     * Runs on media event 4 to set up playback of the clip. It cancels the 60-second preparing
     * timeout, requests the title, resets the trick speed, chooses a start position, optionally
     * starts playback, and then enables controls and runs the per-clip feature checks.
     * setVideoSpeed at the top still sees the highSpeedSupported value left by the previous clip,
     * because checkHighSpeedMode recomputes it further down.
     */
    private void onPlayerPrepared()
    {
        MessageHelper.removeMessages(UiHandler.NOTIFICATION_PREPARING_TIMEOUT, uiHandler);
        MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_MEDIAUPDATE_TITLE, uiHandler);
        // isFromUser follows instantPlay, so an auto-started clip also gets the trick-mode unmute
        // that a user speed reset would send.
        if (instantPlay)
        {
            setVideoSpeed(0, true);
        }
        else
        {
            setVideoSpeed(0, false);
        }
        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, 100, false, uiHandler);
        PlaybackSession playerState = getActivePlayerState();
        // Read before the start-over branch, so a pending seek position is consumed on both paths,
        // even when start-over discards it.
        int lastPosition = readLastPosition();
        // Start-over wins over any saved position, and also overwrites the stored position with 0.
        if (videoStartOver)
        {
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "[ui_mediaplayer_prepared] Set video start over");
            }
            seekTo(0);
            saveCurrentPosition(0);
        }
        else
        {
            boolean isStreaming = playerState != null && playerState.isNetworkStream();
            // For an RTSP stream that carried the x-htc-streamingseekto header from setDataSource,
            // the seek was already requested before prepare, so it is not repeated here.
            if (lastPosition > 0)
            {
                if (!canSeekBeforePrepared(playerState))
                {
                    seekTo(lastPosition);
                }
                else if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(TAG, "[ui_mediaplayer_prepared] skip seekto due to canSeekBeforePrepared()");
                }
            }
            else if (lastPosition == 0 && !isStreaming && !instantPlay)
            {
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logInfo(TAG, "[ui_mediaplayer_prepared] Local playback from begin");
                }
                // A local clip that is not auto-played at saved position 0 is positioned at 0
                // explicitly. Streams and auto-played clips skip this seek.
                seekTo(0);
            }
        }
        if (instantPlay)
        {
            MessageHelper.sendEmptyMessage(ACT_PLAY, playerHandler);
        }
        // Everything below needs a session and runs only for the default controller.
        if (isDefaultController && playerState != null)
        {
            boolean isSeekable = playerState.isSeekable();
            // isSeeking() is used as the live-stream test here, as in canSavePosition's log, so
            // the current-time text is hidden for a live stream.
            boolean isNotLive = !playerState.isSeeking();
            boolean isSupportPause;
            if (playerState.canPause())
            {
                DebugLog.logInfo(TAG, "isSupportPause true");
                isSupportPause = true;
            }
            else
            {
                DebugLog.logInfo(TAG, "isSupportPause false");
                isSupportPause = false;
            }
            // Grey-out updates are skipped while the player handler reports completion. Control
            // 603 is only ever enabled here, and only when seekable, while 601 follows canPause in
            // both directions.
            if (playerHandler != null && !playerHandler.isCompleted())
            {
                if (isSeekable)
                {
                    MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 603, true, uiHandler);
                }
                if (isSupportPause)
                {
                    MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 601, true, uiHandler);
                }
                else
                {
                    MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 601, false, uiHandler);
                }
            }
            MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CURRENT_TIME_TEXT, isNotLive, uiHandler);
            // Control 605 is enabled inside the block and again after it, so it ends up enabled
            // even without a session or a default controller.
            MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 605, true, uiHandler);
            checkHighSpeedMode();
            // Trim, subtitle loading and capture are checked for local clips only. Subtitles are
            // loaded only for DRM clips or when the session has a subtitle source.
            if (!playerState.isNetworkStream())
            {
                checkTrimSupport();
                if (playerState.isDrmFile() || playerState.getSubtitleSource() != null)
                {
                    checkAndLoadSubtitle();
                }
                setupCapture();
            }
            MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_DURATION, uiHandler);
            MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CHECK_SLOWMOTION, true, uiHandler);
            MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_AUDIO_VIDEO, uiHandler);
            refreshCenterBtn("onPrepared");
        }
        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 605, true, uiHandler);
    }

    /**
     * Handles media event 1. It ends trick muting and position polling, and marks the session with
     * state 6, which the click handlers treat as resumable. The saved position becomes 0 so the
     * clip starts over next time, and the final position goes to seek-bar slot 902 when it is
     * positive.
     */
    private void onPlayerCompletion()
    {
        MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_UNMUTE, uiHandler);
        MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null)
        {
            playerState.setState(6);
        }
        saveCurrentPosition(0);
        setVideoSpeed(0, false);
        if (playerHandler != null && controllerHelper != null)
        {
            int position = playerHandler.getCurrentPosition();
            if (position > 0)
            {
                controllerHelper.updateSeekBar(902, position);
            }
        }
        refreshCenterBtn("onCompletion");
    }

    /**
     * Handles media event 2, which the preparing timeout also synthesises. It cancels the timeout
     * and position polling, and queues ACT_RESET for the player thread. The session itself stays
     * in the list.
     */
    private void onPlayerError()
    {
        MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_UNMUTE, uiHandler);
        MessageHelper.removeMessages(UiHandler.NOTIFICATION_PREPARING_TIMEOUT, uiHandler);
        MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
        MessageHelper.sendEmptyMessage(ACT_RESET, playerHandler);
    }

    /**
     * Handles media event 13. The position is saved before the session is removed, because
     * saveCurrentPosition reads the active session; afterwards the next session in the list
     * becomes active. Per-clip flags are cleared, and the subtitle operator is released only when
     * stagefrightTimedText is true.
     */
    private void onPlayerClosed()
    {
        MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
        saveCurrentPosition();
        cameraEnabled = false;
        videoStartOver = false;
        seekBeforePrepared = false;
        removePlayerState();
        if (controllerHelper != null)
        {
            controllerHelper.setSeekState(0, false);
        }
        if (subtitleOperator != null && stagefrightTimedText)
        {
            subtitleOperator.stop();
            subtitleOperator.reset();
            subtitleOperator.release();
            subtitleOperator = null;
            subtitleStyled = false;
            subtitleLoaded = false;
        }
    }

    /**
     * False when no activity is available, otherwise answered by HtcTvDisplayHelper.
     * onAudioFocusChange uses it to keep playing on a focus loss while the TV output is on.
     */
    private boolean isTvMirrorOn()
    {
        Activity callerActivity = getCallerActivity();
        return callerActivity != null ? HtcTvDisplayHelper.isTvOn(callerActivity) : false;
    }

    /**
     * Starts the player thread at most once. The handler runs on that thread's looper and reports
     * back through uiHandler. A surface holder that arrived before the thread existed is handed to
     * the new handler, so the display target is not lost.
     */
    private void createActionHandleThread()
    {
        DebugLog.logDebug(TAG, "CreateActionHandleThread");
        if (playerThread == null)
        {
            playerThread = new HandlerThread("PlayerThread");
            playerThread.start();
            playerHandler = new PlayerHandler(this, playerThread.getLooper(), uiHandler);
            playerHandler.setCallback(playerListener);
            if (surfaceHolder != null)
            {
                playerHandler.setDisplay(surfaceHolder);
            }
        }
    }

    /**
     * Queues ACT_QUIT and then drops both references at once. Later sends go out with a null
     * handler, and restoreLastPlay creates a fresh thread when playback restarts.
     */
    private void destroyActionHandleThread()
    {
        DebugLog.logDebug(TAG, "destroyActionHandleThread");
        MessageHelper.sendEmptyMessage(ACT_QUIT, playerHandler);
        playerThread = null;
        playerHandler = null;
    }

    /**
     * Clears per-clip state when setDataSource switches to a different source. It releases the
     * subtitle operator and restores the film subtitle look through a null setting. It forgets
     * positions and dialog helpers, zeroes seek-bar slots 901, 902 and 903, and switches
     * controller functions off, except 1002, which is switched on.
     */
    private void resetFragmentParameter()
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "[resetFragmentParameter][Start]");
        }
        subtitleStyled = false;
        subtitleLoaded = false;
        if (subtitleOperator != null)
        {
            subtitleOperator.stop();
            subtitleOperator.reset();
            subtitleOperator.release();
            subtitleOperator = null;
        }
        applySubtitleStyle((CaptionSettings) null);
        cameraEnabled = false;
        pendingSeekPosition = -1;
        resumePosition = -1;
        shareHelper = null;
        detailsDialog = null;
        if (controllerHelper != null)
        {
            controllerHelper.updateSeekBar(901, 0);
            controllerHelper.updateSeekBar(902, 0);
            controllerHelper.updateSeekBar(903, 0);
            controllerHelper.setSeekState(0, false);
        }
        invokeControllerFunction(2, false);
        invokeControllerFunction(5, false);
        invokeControllerFunction(11, false);
        invokeControllerFunction(10, false);
        invokeControllerFunction(1, false);
        invokeControllerFunction(4, false);
        invokeControllerFunction(1004, false);
        invokeControllerFunction(1002, true);
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "[resetFragmentParameter][End]");
        }
    }

    /**
     * Removes pending center-button messages before posting the hide, so a delayed show queued
     * earlier cannot reappear after it.
     */
    private void hideCenterButtonInternal()
    {
        DebugLog.logDebug(TAG, "hideCenterButtonInternal()");
        MessageHelper.removeMessages(UiHandler.UI_ACTION_CENTER_BUTTON, uiHandler);
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CENTER_BUTTON, false, uiHandler);
    }

    /**
     * Unlike the immediate hide, this leaves queued messages in place. onPlayerStarted uses it to
     * show the pause icon for one second.
     */
    private void hideCenterButtonDelay()
    {
        DebugLog.logDebug(TAG, "hideCenterButtonDelay()");
        MessageHelper.sendDelayedBoolMessage(UiHandler.UI_ACTION_CENTER_BUTTON, false, uiHandler, 1000L);
    }

    /**
     * Builds the share helper once per clip, and only for local clips. It uses the metadata MIME
     * type when metadata is loaded and null otherwise. resetFragmentParameter and onDestroy clear
     * the helper, so a new clip gets a new one; streams never get one, so the call does nothing
     * for them.
     */
    private void showShareDialog()
    {
        PlaybackSession playerState = getActivePlayerState();
        if (shareHelper == null && playerState != null && !playerState.isNetworkStream())
        {
            String mimeType = null;
            if (playerState.getMetaDataRetriever() != null && playerState.getMetaDataRetriever().isLoaded())
            {
                mimeType = playerState.getMetaDataRetriever().getMimeType();
            }
            Uri uri = playerState.getUri();
            shareHelper = new ShareDialogHelper(getCallerActivity(), uri, mimeType);
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logInfo(TAG, "showShareDialog() URI: " + uri + ", MIME:" + mimeType);
            }
        }
        if (shareHelper != null)
        {
            shareHelper.showShareActivity();
        }
    }

    /**
     * Synchronized with clickStopButton so two presses cannot interleave, and ignored while a seek
     * is in progress. Streams and local clips take separate paths, because a stream may be unable
     * to pause or may need a full reload.
     */
    final synchronized void clickPlayButton()
    {
        if (!seeking)
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null)
            {
                if (playerState.isNetworkStream())
                {
                    clickStreamPlayButton();
                }
                else
                {
                    clickLocalPlayButton();
                }
            }
            else
            {
                DebugLog.logInfo(TAG, "clickPlayButton failed no state");
            }
        }
    }

    /**
     * In state 2 a press moves away from playing: a trick speed drops back to normal play, a
     * stream that cannot pause is stopped, and anything else pauses. States 4, 1 and 6 resume:
     * source type 4 reloads the whole session, and a stream already at its end rewinds to 0 first.
     * Presses are refused while the handler reports completion, which is logged as buffering.
     */
    private void clickStreamPlayButton()
    {
        if (playerHandler != null)
        {
            if (playerHandler.isCompleted())
            {
                DebugLog.logInfo(TAG, "clickStreamPlayButton failed, because streaming is buffering.");
            }
            else
            {
                PlaybackSession playerState = getActivePlayerState();
                if (playerState != null)
                {
                    if (getPlayerState() == 2)
                    {
                        if (playerState.getVideoSpeed() != 0)
                        {
                            setVideoSpeed(0, true);
                            play();
                        }
                        else if (!playerState.canPause())
                        {
                            stop();
                        }
                        else
                        {
                            pause();
                        }
                    }
                    else if (getPlayerState() == 4 || getPlayerState() == 1 || getPlayerState() == 6)
                    {
                        // Example: duration 90000 with current position 90000 rewinds to 0 before
                        // playing. A duration of 0 or less skips the end test and just plays.
                        int duration = playerState.getDuration();
                        if (playerState.getSourceType() == 4)
                        {
                            reloadPlayback();
                        }
                        else if (duration > 0 && getCurrentPosition() >= duration)
                        {
                            seekTo(0);
                            play();
                        }
                        else
                        {
                            play();
                        }
                    }
                }
            }
        }
        else
        {
            DebugLog.logInfo(TAG, "clickStreamPlayButton failed no mPlayerHandler");
        }
    }

    /**
     * In state 2 a running trick speed is only cancelled back to normal speed, so a second press
     * is needed to pause. States 4, 1 and 6 play.
     */
    private void clickLocalPlayButton()
    {
        if (playerHandler != null)
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null)
            {
                if (getPlayerState() == 2)
                {
                    if (playerState.getVideoSpeed() != 0)
                    {
                        setVideoSpeed(0, true);
                    }
                    else
                    {
                        pause();
                    }
                }
                else if (getPlayerState() == 4 || getPlayerState() == 1 || getPlayerState() == 6)
                {
                    play();
                }
            }
        }
        else
        {
            DebugLog.logInfo(TAG, "clickLocalPlayButton failed no mPlayerHandler");
        }
    }

    /**
     * Tells the session a stop was requested before stopping anything. It then stops in states 2,
     * 4, 1 and 6, first resetting any trick speed when in state 2. In other states, such as 0, the
     * only effect is the onStopRequested call.
     */
    final synchronized void clickStopButton()
    {
        if (playerHandler != null)
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null)
            {
                playerState.onStopRequested();
                if (getPlayerState() == 2)
                {
                    if (playerState.getVideoSpeed() != 0)
                    {
                        setVideoSpeed(0, true);
                    }
                    stop();
                }
                else if (getPlayerState() == 4 || getPlayerState() == 1 || getPlayerState() == 6)
                {
                    stop();
                }
            }
        }
        else
        {
            DebugLog.logInfo(TAG, "clickLocalPlayButton failed no mPlayerHandler");
        }
    }

    /**
     * Works only with high-speed support, the default controller and the full controller type 602.
     * In state 2 it steps the speed up: -2, -1 or 0 become 1, and 1 or 2 become 2, so repeated
     * presses stop at 2. In any other state it requests a single forward frame step and polls the
     * position once.
     */
    final void clickFFButton()
    {
        boolean isFullType;
        if (controllerHelper == null)
        {
            isFullType = false;
        }
        else if (controllerHelper.getControllerType() == 602)
        {
            isFullType = true;
        }
        else
        {
            isFullType = false;
        }
        if (highSpeedSupported && isDefaultController && isFullType)
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null)
            {
                int speed = playerState.getVideoSpeed();
                int state = playerState.getState();
                if (playerHandler != null)
                {
                    if (state == 2)
                    {
                        switch (speed)
                        {
                            case -2:
                            case -1:
                            case 0:
                                speed = 1;
                                break;
                            case 1:
                            case 2:
                                speed = 2;
                                break;
                            default:
                                break;
                        }
                        if (DebugLog.isDebugEnabled())
                        {
                            DebugLog.logDebug(TAG, "[clickFFButton] Fast Forward: " + speed);
                        }
                    }
                    else
                    {
                        try
                        {
                            playerHandler.requestStepForward();
                            MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_GETPOSITION, true, uiHandler);
                            DebugLog.logDebug(TAG, "[clickFFButton] Step Forward");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            DebugLog.logDebug(TAG, "[clickFFButton] Step Forward fail");
                        }
                    }
                    // The new speed is applied with isFromUser set to whether the player is
                    // playing, so trick muting changes only while playback runs. Outside state 2
                    // the speed passed in is the unchanged current one.
                    setVideoSpeed(speed, playerHandler.isPlaying());
                }
                // Afterwards the slow-motion button state is refreshed, and subtitles get a stop
                // message followed by a start message.
                MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CHECK_SLOWMOTION, false, uiHandler);
                MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_SUBTITLE, false, uiHandler);
                MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_SUBTITLE, true, uiHandler);
            }
            else
            {
                DebugLog.logInfo(TAG, "clickFFButton failed no state");
            }
        }
        else
        {
            DebugLog.logInfo(TAG, "clickFFButton failed mbIsSupportHighSpeedMode = " + highSpeedSupported);
            DebugLog.logInfo(TAG, "clickFFButton failed mIsDefaultController = " + isDefaultController);
            DebugLog.logInfo(TAG, "clickFFButton failed isFullType = " + isFullType);
            DebugLog.logInfo(TAG, "clickFFButton failed mbIsDMP = " + isDmp);
        }
    }

    /**
     * Reverse counterpart of clickFFButton, with the same gates. In state 2, -2 or -1 become -2,
     * and 0, 1 or 2 become -1, so the first press from normal play goes to -1 and the next to -2.
     * Outside state 2 it requests a single backward frame step.
     */
    final void clickRRButton()
    {
        boolean isFullType;
        if (controllerHelper == null)
        {
            isFullType = false;
        }
        else if (controllerHelper.getControllerType() == 602)
        {
            isFullType = true;
        }
        else
        {
            isFullType = false;
        }
        if (highSpeedSupported && isDefaultController && isFullType)
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null)
            {
                int speed = playerState.getVideoSpeed();
                int state = playerState.getState();
                if (playerHandler != null)
                {
                    if (state == 2)
                    {
                        switch (speed)
                        {
                            case -2:
                            case -1:
                                speed = -2;
                                break;
                            case 0:
                            case 1:
                            case 2:
                                speed = -1;
                                break;
                            default:
                                break;
                        }
                        if (DebugLog.isDebugEnabled())
                        {
                            DebugLog.logDebug(TAG, "[clickRRButton] Fast Backward: " + speed);
                        }
                    }
                    else
                    {
                        try
                        {
                            playerHandler.requestStepBackward();
                            MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_GETPOSITION, true, uiHandler);
                            DebugLog.logDebug(TAG, "[clickRRButton] Step Backward");
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            DebugLog.logDebug(TAG, "[clickRRButton] Step Backward fail");
                        }
                    }
                    setVideoSpeed(speed, playerHandler.isPlaying());
                }
                MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CHECK_SLOWMOTION, false, uiHandler);
                MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_SUBTITLE, false, uiHandler);
                MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_SUBTITLE, true, uiHandler);
            }
            else
            {
                DebugLog.logInfo(TAG, "clickRRButton failed no state");
            }
        }
        else
        {
            DebugLog.logInfo(TAG, "clickRRButton failed mbIsSupportHighSpeedMode = " + highSpeedSupported);
            DebugLog.logInfo(TAG, "clickRRButton failed mIsDefaultController = " + isDefaultController);
            DebugLog.logInfo(TAG, "clickRRButton failed isFullType = " + isFullType);
            DebugLog.logInfo(TAG, "clickRRButton failed mbIsDMP = " + isDmp);
        }
    }

    /**
     * Reports result code 32 with an empty bundle and leaves the meaning of "previous" to the
     * caller. requestNext uses code 31 in the same way.
     */
    final void requestPrevious()
    {
        if (eventListener != null)
        {
            Bundle bundle = new Bundle();
            eventListener.onResult(32, bundle);
        }
    }

    final void requestNext()
    {
        if (eventListener != null)
        {
            Bundle bundle = new Bundle();
            eventListener.onResult(31, bundle);
        }
    }

    /**
     * Captures the current frame through the controller only when the metadata gives both a title
     * and a file path. Every failure path falls through to the capture-failure toast, so the user
     * always gets feedback.
     */
    final void clickCameraButton()
    {
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null)
        {
            MediaInfo info = playerState.getMetaDataRetriever();
            if (info != null)
            {
                String title = info.getTitle();
                String path = info.getFilePath();
                if (controllerHelper != null && title != null && path != null)
                {
                    controllerHelper.requestThumbnail(this, title, path, captureListener, captureSaveEnabled);
                    return;
                }
                DebugLog.logWarning(TAG, "clickCameraButton failed , mControllerHelper = " + controllerHelper);
                DebugLog.logWarning(TAG, "clickCameraButton failed , title = " + title);
                DebugLog.logWarning(TAG, "clickCameraButton failed , path = " + path);
            }
            else
            {
                DebugLog.logWarning(TAG, "clickCameraButton failed , no meta");
            }
        }
        else
        {
            DebugLog.logWarning(TAG, "clickCameraButton failed , no playerState");
        }
        showToast(getCallerActivity(), AppResources.string.capture_failure);
    }

    /**
     * Fallback that decodes a frame straight from the file. MediaMetadataRetriever takes
     * microseconds, so 12345 ms becomes 12345000. OPTION_CLOSEST picks the frame nearest that time
     * rather than a sync frame. The retriever is released in finally even when setDataSource
     * throws, and that exception still reaches the caller.
     */
    private Bitmap getFrameAtTime(final String dataPath, final long positionMs)
    {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap thumbnail;
        if (retriever == null)
        {
            thumbnail = null;
        }
        else
        {
            try
            {
                retriever.setDataSource(dataPath);
                thumbnail = retriever.getFrameAtTime(1000L * positionMs, MediaMetadataRetriever.OPTION_CLOSEST);
            }
            finally
            {
                try
                {
                    retriever.release();
                }
                catch (Exception e)
                {
                    DebugLog.logDebug(TAG, e);
                }
            }
        }
        return thumbnail;
    }

    /**
     * Attaches the container listener as soon as the container is found. It returns null when the
     * inflated layout has no view with that id.
     */
    private ViewContainer findViewContainer(View view)
    {
        ViewContainer container = (ViewContainer) view.findViewById(AppResources.id.viewcontainer);
        if (container != null)
        {
            container.setListener(viewContainerListener);
        }
        return container;
    }

    /**
     * Static forwarder to decodeDrmPath.
     */
    static String access$5500(HtcVideoFgm fgm, String path)
    {
        return fgm.decodeDrmPath(path);
    }

    /**
     * The single gate through which controller features are switched. A function forced off
     * through setProperty always receives false; otherwise the requested value is passed on.
     * Example: after forceDisableControllerFunction(4), the true from checkTrimSupport still
     * disables function 4. Nothing happens without a controller helper.
     */
    void invokeControllerFunction(int funcId, boolean isEnable)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logInfo(TAG,
                    "[invokeControllerFunction], functionId = " + funcId + ", isEnable = " + isEnable);
        }
        boolean isForceClose;
        if (forcedDisabledFunctions != null)
        {
            isForceClose = forcedDisabledFunctions.get(funcId);
        }
        else
        {
            isForceClose = false;
        }
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "[invokeControllerFunction], isForceClose = " + isForceClose);
        }
        if (controllerHelper != null)
        {
            if (isForceClose)
            {
                controllerHelper.invokeFunctionEx(funcId, false);
            }
            else
            {
                controllerHelper.invokeFunctionEx(funcId, isEnable);
            }
        }
    }

    /**
     * Ignores resource id 0 and a missing context. The first toast is created with LENGTH_LONG;
     * later calls reuse it with new text and keep its original duration.
     */
    private void showToast(Context context, int resId)
    {
        if (resId != 0 && context != null)
        {
            if (toast == null)
            {
                Toast newToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
                newToast.show();
                toast = newToast;
            }
            else
            {
                toast.setText(resId);
                toast.show();
            }
        }
    }

    /**
     * String variant, reached through UI_ACTION_SHOW_TOAST. It creates a LENGTH_SHORT toast only
     * when no toast exists yet.
     */
    private void showToast(Context context, String text)
    {
        if (text != null && context != null)
        {
            if (toast == null)
            {
                Toast newToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                newToast.show();
                toast = newToast;
            }
            else
            {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Handles media event 33, an internal subtitle track. With closed captions disabled in
     * FeatureFlags, controller function 1 is switched off and the view hidden. Otherwise the track
     * index from "int2" and the language from "str" are added as an SMPTE track to an operator
     * created on first need, styled with the current scale and offsets.
     */
    private void setupInternalSubtitle(Bundle data)
    {
        // Queued on uiHandler, so view initialisation runs only after the current message has been
        // handled.
        postSubtitleViewInit();
        // Without an activity the feature-flag check is skipped and the track is still added.
        if (getCallerActivity() != null)
        {
            if (!FeatureFlags.isCcEnabled(getCallerActivity()))
            {
                DebugLog.logInfo(TAG, "onPrepared_setup_internal_subtitle failed, closed caption is disabled.");
                invokeControllerFunction(1, false);
                if (subtitleView != null)
                {
                    subtitleView.setVisibility(View.INVISIBLE);
                }
                return;
            }
            invokeControllerFunction(1, true);
        }
        if (subtitleOperator == null)
        {
            subtitleOperator = new GSubtitleOperator(getCallerActivity(), subtitleView, this,
                    playerHandler, subtitleParser);
            DebugLog.logInfo(TAG, "use Google Subtitle parser");
        }
        if (subtitleOperator != null)
        {
            subtitleOperator.setEnabled(true);
            int index = data.getInt("int2");
            String lang = data.getString("str");
            subtitleOperator.addSubtitle(ISubtitleOperator.SubtitleType.SMPTE, lang, index);
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logInfo(TAG, "subtitleFindInternal index = " + index + ",language = " + lang);
            }
            subtitleOperator.setTextStyle(subtitleScale, subtitleOffsetX, subtitleOffsetY);
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "setVideoSizeByMode mScaleOfWidth = "
                        + subtitleScale + ",(" + subtitleOffsetX + "," + subtitleOffsetY + ")");
            }
        }
    }

    /**
     * Relays a media update to the caller. The event code from "int" becomes the result code and
     * the whole bundle is passed as data, so callers receive codes such as 4 or 13 directly.
     */
    private void forwardMessage(Message message)
    {
        if (eventListener != null)
        {
            Bundle bundle = message.getData();
            int what = bundle.getInt("int");
            eventListener.onResult(what, bundle);
        }
    }

    /**
     * Creates the controller once, with type 602, and re-applies the closed-caption label, so a
     * TAG_CHANGE_SUBTITLE_AS_CLOSE_CAPTION set before the controller existed still takes effect.
     * Display rotation maps to controller orientation: 0 and 180 give 1, 90 and 270 give 2, and
     * anything else gives 1.
     */
    void setupControllerView(View parent, int displayRotation)
    {
        if (controllerHelper == null)
        {
            controllerHelper = new ControllerHelper(getCallerActivity(), parent, 602);
        }
        if (controllerHelper != null)
        {
            controllerHelper.setListener(controllerListener);
            if (closedCaptionMode)
            {
                controllerHelper.setMoreMenuItemString(1, AppResources.string.menu_closed_caption);
            }
        }
        switch (displayRotation)
        {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                setControllerOrientation(1);
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                setControllerOrientation(2);
                break;
            default:
                setControllerOrientation(1);
                break;
        }
    }

    /**
     * A video-only clip switches off controller function 1002, and an audio-only clip greys out
     * control 605. NORMAL changes nothing here.
     */
    private void handleMediaType(MediaType clipType)
    {
        switch (clipType)
        {
            case VIDEO_ONLY:
                invokeControllerFunction(1002, false);
                break;
            case AUDIO_ONLY:
                MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 605, false, uiHandler);
                break;
            default:
                break;
        }
    }

    /**
     * Static forwarder to setControllerOrientation.
     */
    static void access$5600(HtcVideoFgm fgm, int orientation)
    {
        fgm.setControllerOrientation(orientation);
    }

    /**
     * Static forwarder to invokeControllerFunction; it keeps the forced-disable rule.
     */
    static void access$5700(HtcVideoFgm fgm, int funcId, boolean isEnable)
    {
        fgm.invokeControllerFunction(funcId, isEnable);
    }

    /**
     * Static forwarder to initSubtitleView.
     */
    static void access$6200(HtcVideoFgm fgm, View view, int rotation)
    {
        fgm.initSubtitleView(view, rotation);
    }

    /**
     * Static forwarder to applySubtitleStyle.
     */
    static void access$6400(HtcVideoFgm fgm, CaptionSettings subtitleSetting)
    {
        fgm.applySubtitleStyle(subtitleSetting);
    }

    /**
     * Has two styling paths. A setting whose enabled flag is false applies the colours, size,
     * font, edge and background from CaptionSettings. Null or an enabled setting restores the
     * fixed film look. Without a subtitle view, nothing happens.
     */
    void applySubtitleStyle(CaptionSettings subtitleSetting)
    {
        if (subtitleView != null)
        {
            if (subtitleOperator != null && subtitleSetting != null)
            {
                // setSubtitleVisible flips the operator's rendering only when it is on with the
                // setting enabled or off with it disabled; otherwise the rendering stays as it is.
                if (subtitleSetting.enabled && subtitleOperator.isPrepared())
                {
                    subtitleOperator.setSubtitleVisible(!subtitleOperator.isPrepared());
                }
                else if (!subtitleSetting.enabled && !subtitleOperator.isPrepared())
                {
                    subtitleOperator.setSubtitleVisible(!subtitleOperator.isPrepared());
                }
            }

            if (subtitleSetting != null && !subtitleSetting.enabled)
            {
                if (subtitleOperator != null)
                {
                    subtitleOperator.setSubtitleVisible(true);
                }
                DebugLog.logWarning(TAG, "[use system setting]");
                if (subtitleView != null)
                {
                    // A negative scaled size means no override, so the view keeps its current text
                    // size.
                    float textSize = subtitleSetting
                            .getScaledTextSize(SubtitleTextSize.getTextSize(getCallerActivity()));
                    if (textSize >= 0.0F)
                    {
                        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    }
                    subtitleView.setTextColor(subtitleSetting.getCharacterArgb());
                    OutlinedRectDrawable drawable = new OutlinedRectDrawable(subtitleSetting.getBackgroundArgb());
                    // subtitleEdge, loaded from resources in initSubtitleView, is the outline
                    // stroke width; the edge colour and window alpha come from the setting.
                    drawable.setStroke(subtitleEdge, subtitleSetting.getEdgeColor(), subtitleSetting.getWindowAlpha());
                    subtitleView.setBackground(drawable);
                    subtitleView.setEdgeType(subtitleSetting);
                    String fontPath = subtitleSetting.getFontPath();
                    subtitleView.setFontFamity(fontPath);
                    subtitleView.setPresentationStyle(subtitleSetting.shadowOffset);
                }
            }
            else
            {
                // use film color setting
                if (subtitleOperator != null)
                {
                    subtitleOperator.setSubtitleVisible(false);
                }
                DebugLog.logWarning(TAG, "[use film setting]");
                if (subtitleView != null)
                {
                    subtitleView.setTextAppearance(getCallerActivity(), AppResources.style.darklist_primary_m);
                    // Film look: theme text style, black background with alpha 104 out of 255, no
                    // stroke, and the edge type of a default CaptionSettings.
                    subtitleView.setBackgroundColor(Color.argb(104, 0, 0, 0));
                    subtitleView.setStroke(0, 0);
                    subtitleView.setEdgeType(new CaptionSettings());
                    subtitleView.setPresentationStyle(0);
                }
            }
        }
    }

    /**
     * Runs the action on the player thread's looper, and drops it when no thread is running. The
     * token is a label only and is not used.
     */
    private void postToPlayerThread(Runnable action, String token)
    {
        if (playerHandler != null)
        {
            playerHandler.post(action);
        }
    }

    /**
     * Hides the center button at once and schedules the spinner. hideWaitingCursor removes pending
     * spinner messages, so a load that finishes within the delay never shows the spinner.
     * prepareUiForPlayback passes a 1000 ms delay, showWaitingCursor passes 0.
     */
    private void showWaitingCursorDelayed(String logMessage, int delayTime)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "showWaitingCursor()" + logMessage);
        }
        hideCenterButtonInternal();
        Message msg = new Message();
        msg.what = UiHandler.UI_ACTION_WAITINGCURSOR;
        Bundle bundle = new Bundle();
        bundle.putString("str", logMessage);
        bundle.putBoolean("boolean", true);
        msg.setData(bundle);
        if (uiHandler != null)
        {
            uiHandler.sendMessageDelayed(msg, delayTime);
        }
    }

    static boolean access$6500(HtcVideoFgm fgm, KeyEvent event)
    {
        return fgm.handleKeyEvent(event);
    }

    /**
     * Playback may start when the surface is ready, or without a surface when the clip has audio
     * type 0, and only when the session is in state 0, 6, 2 or 4. Any other state, including 1,
     * makes restoreLastPlay wait instead of preparing.
     */
    private boolean canStartPlayback(PlaybackSession playerState)
    {
        boolean canStart = false;
        if (playerState != null)
        {
            int playerStatus = playerState.getState();
            if ((surfaceReady || playerState.getAudioType() == 0)
                    && (playerStatus == 0 || playerStatus == 6 || playerStatus == 2 || playerStatus == 4))
            {
                canStart = true;
            }
        }
        return canStart;
    }

    /**
     * Hands the slow-motion flag and speed (4.0 for high-frame-rate clips) to the player. It then
     * refreshes the slow-motion button without re-running the initial show-or-hide check.
     */
    final void applySlowMotion()
    {
        if (playerHandler != null && controllerHelper != null)
        {
            ActionReporter.reportAction(getCallerActivity(), 3);
            playerHandler.setInvokeSpeedMode(htcSlowMotion);
            playerHandler.setSpeed(slowMotionSpeed);
            MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CHECK_SLOWMOTION, false, uiHandler);
        }
    }

    /**
     * Always returns true, so applyDisplayMode always labels the menu and resizes by the requested
     * mode.
     */
    private boolean isScaleEnabled()
    {
        return true;
    }

    /**
     * Creates the subtitle menu helper once and reloads its settings on every call. onPause drops
     * the helper, so the next call after a pause builds a fresh one.
     */
    final void initSubtitleHelper()
    {
        if (subtitleUiHelper != null)
        {
            DebugLog.logDebug(TAG, "[initSubtitleHelper], mSubtitleUIHelper exist used old one");
            subtitleUiHelper.reloadSetting();
        }
        else
        {
            DebugLog.logDebug(TAG, "[initSubtitleHelper], mSubtitleUIHelper doesn't exist, create one");
            subtitleUiHelper = new SubtitleMenuHandler(this, getCallerActivity());
            subtitleUiHelper.reloadSetting();
        }
    }

    /**
     * Snapshot of the operator's subtitle data for the caller. It returns null when no operator
     * exists, and subtitleFiles stays null when the operator reports no names. Each field is
     * copied from the operator getter it is assigned from, with the names used as they stand.
     */
    final SubtitleInfo getSubtitleInfo()
    {
        String[] subtitleFiles = null;
        SubtitleInfo subtitleInfo = null;
        if (subtitleOperator != null)
        {
            subtitleInfo = new SubtitleInfo();
            AbstractList<?> subtitles = subtitleOperator.getSubtitleNames();
            if (subtitles != null && subtitles.size() > 0)
            {
                int subCount = subtitles.size();
                subtitleFiles = new String[subCount];
                for (int i = 0; i < subCount; i++)
                {
                    subtitleFiles[i] = (String) subtitles.get(i);
                }
            }
            subtitleInfo.subtitleFiles = subtitleFiles;
            subtitleInfo.trackIndex = subtitleOperator.getCurrentIndex();
            subtitleInfo.subtitlePath = subtitleOperator.getCurrentSubtitlePath();
            subtitleInfo.subtitleBytes = subtitleOperator.getSubtitleBytes();
            subtitleInfo.subtitleType = subtitleOperator.getTrackCount();
            subtitleInfo.charset = subtitleOperator.getSubtitleTitle();
            subtitleInfo.subtitleLabels = subtitleOperator.getTrackTitles();
        }
        return subtitleInfo;
    }

    /**
     * Dispatches controller actions. 0 cycles the display mode, 1 opens the main more menu, 4
     * starts trim editing on the clip URI, 10 opens sharing, and 11 shows details for a local clip
     * whose metadata is loaded. isChecked is not read.
     */
    void handleControllerAction(int actionId, boolean isChecked)
    {
        switch (actionId)
        {
            case 0:
                // The cycle is 0 best fit, then 1 full screen, then 2 original size, then back to
                // 0. Each toast names the mode just entered.
                if (displayMode == 0)
                {
                    displayMode = 1;
                    showToast(getCallerActivity(), AppResources.string.video_toast_full_screen);
                }
                else if (displayMode == 1)
                {
                    displayMode = 2;
                    showToast(getCallerActivity(), AppResources.string.video_toast_original_size);
                }
                else if (displayMode == 2)
                {
                    displayMode = 0;
                    showToast(getCallerActivity(), AppResources.string.st_best_fit);
                }
                if (textContainer != null)
                {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) textContainer.getLayoutParams();
                    // Only full-screen mode pins the subtitle container to the parent's bottom
                    // edge. The value -1 is RelativeLayout.TRUE.
                    if (displayMode == 1)
                    {
                        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                    }
                    else
                    {
                        param.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    }
                    textContainer.setLayoutParams(param);
                }
                // Resizing goes through the UiHandler, which calls applyDisplayMode and from there
                // setVideoSizeByMode.
                MessageHelper.sendIntMessage(UiHandler.UI_ACTION_SETVIDEOSIZE, displayMode, uiHandler);
                break;
            case 1:
                showMoreMenu(0);
                break;
            case 4:
                {
                    PlaybackSession playerState = getActivePlayerState();
                    if (playerState != null)
                    {
                        Uri uri = playerState.getUri();
                        if (uri != null)
                        {
                            TrimHelper.startTrimEdit(getCallerActivity(), uri.toString());
                        }
                    }
                    break;
                }
            case 10:
                showShareDialog();
                break;
            case 11:
                {
                    PlaybackSession playerState = getActivePlayerState();
                    if (playerState != null && !playerState.isNetworkStream()
                            && playerState.getMetaDataRetriever() != null
                            && playerState.getMetaDataRetriever().isLoaded())
                    {
                        if (detailsDialog == null)
                        {
                            // The details dialog is built once and reused until
                            // resetFragmentParameter or onDestroy clears it, and it is refilled
                            // from the current metadata on each show.
                            detailsDialog = new DetailsDialog(getCallerActivity());
                        }
                        if (detailsDialog != null)
                        {
                            detailsDialog.showDetails(playerState.getMetaDataRetriever());
                            detailsDialog.show();
                        }
                    }
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Handles media event 36, an internal WebVTT track. Unlike setupInternalSubtitle it skips the
     * closed-caption feature check, always switches controller function 1 off and hides the view,
     * then adds the track with its "int2" index and "str" language as WEBVTT.
     */
    private void setupWebVttSubtitle(Bundle bundle)
    {
        postSubtitleViewInit();
        if (subtitleOperator == null)
        {
            subtitleOperator = new GSubtitleOperator(getCallerActivity(), subtitleView, this,
                    playerHandler, subtitleParser);
            DebugLog.logInfo(TAG, "use Google Subtitle parser");
        }
        // disable closed caption when a web vtt subtitle exists
        invokeControllerFunction(1, false);
        if (subtitleView != null)
        {
            subtitleView.setVisibility(View.INVISIBLE);
        }
        if (subtitleOperator != null)
        {
            subtitleOperator.setEnabled(true);
            int index = bundle.getInt("int2");
            String lang = bundle.getString("str");
            subtitleOperator.addSubtitle(ISubtitleOperator.SubtitleType.WEBVTT, lang, index);
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logInfo(TAG, "subtitleFindInternal index = " + index + ",language = " + lang);
            }
            subtitleOperator.setTextStyle(subtitleScale, subtitleOffsetX, subtitleOffsetY);
        }
    }

    /**
     * Looks up the video surface in the container and attaches the surface listener. A layout
     * without the id leaves surfaceView null.
     */
    private void initSurfaceView(View parent)
    {
        surfaceView = (HtcVideoSurface) parent.findViewById(AppResources.id.surfaceview);
        if (surfaceView != null)
        {
            surfaceView.setListener(surfaceListener);
        }
    }

    /**
     * Inflates the subtitle stub only while the container or the text view is missing. An inflated
     * ViewStub leaves the view tree, so a second inflation finds no stub and returns. Margins are
     * wider only for ROTATION_270, and the outline width is loaded here.
     */
    void initSubtitleView(View parent, int rotation)
    {
        DebugLog.logInfo(TAG, "initSubtitleView ");
        if (textContainer == null || subtitleView == null)
        {
            ViewStub stub = (ViewStub) parent.findViewById(AppResources.id.viewstub_txt_container);
            if (stub == null)
            {
                return;
            }
            stub.inflate();
            if (textContainer == null)
            {
                textContainer = (TextContainer) parent.findViewById(AppResources.id.txt_container);
            }
            if (subtitleView == null)
            {
                subtitleView = (StrokeTextView) parent.findViewById(AppResources.id.txt_subtitle);
            }

            if (subtitleView != null)
            {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
                if (rotation == Surface.ROTATION_270)
                {
                    lp.leftMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_l_3);
                    lp.rightMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_l_3);
                }
                else
                {
                    lp.leftMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_l);
                    lp.rightMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_l);
                }
                subtitleView.requestLayout();
                subtitleEdge = getResources().getInteger(AppResources.integer.subtitle_edge);
            }
        }
    }

    /**
     * Puts the controller into its loading look for a new session: controls 601, 603 and 605 are
     * greyed out. Streams get the 60-second preparing timeout and lose controller function 10.
     * Local clips show the loading spinner after one second and get function 10 unless they are
     * DRM or DMP. Finally, restoreLastPlay is queued with retry count 0.
     */
    private void prepareUiForPlayback(PlaybackSession playerState)
    {
        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 601, false, uiHandler);
        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 603, false, uiHandler);
        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 605, false, uiHandler);

        if (playerState.isNetworkStream())
        {
            // enable 1 minute timer
            MessageHelper.sendDelayedMessage(UiHandler.NOTIFICATION_PREPARING_TIMEOUT, uiHandler, 60000L);
            invokeControllerFunction(10, false);
        }
        else
        {
            // show loading progress
            try
            {
                String message = getResources().getString(AppResources.string.common_string_loading);
                showWaitingCursorDelayed(message, 1000);
            }
            catch (Exception e)
            {
                DebugLog.logInfo(TAG, e);
            }

            if (!playerState.isDrmFile() && !isDmp)
            {
                invokeControllerFunction(10, true);
            }
        }
        MessageHelper.sendIntMessage(UiHandler.UI_ACTION_RESTORE_LAST_PLAY, 0, uiHandler);
    }

    /**
     * Hands the task to the shared BackgroundThread; the description string goes along with it.
     */
    private void postToBackground(Runnable task, String desc)
    {
        BackgroundThread.postToBackground(task, desc);
    }

    /**
     * Volume keys act on ACTION_DOWN, so holding a key keeps stepping. Media keys act on
     * ACTION_UP, once per press. The camera key needs capture enabled and ignores repeats. Next
     * and previous are consumed without effect, and unknown keys return false so the host can
     * handle them.
     */
    private boolean handleKeyEvent(KeyEvent keyEvent)
    {
        boolean handled = true;
        int keyCode = keyEvent.getKeyCode();
        int action = keyEvent.getAction();
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logInfo(TAG, "[dispatchKeyEvent], keyCode = " + keyCode + ", action" + action);
        }
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_DOWN)
                {
                    MessageHelper.sendIntMessage(UiHandler.UI_ACTION_OPENVOLUME, 1, uiHandler);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN)
                {
                    MessageHelper.sendIntMessage(UiHandler.UI_ACTION_OPENVOLUME, -1, uiHandler);
                }
                break;
            case KeyEvent.KEYCODE_CAMERA:
                if (action == KeyEvent.ACTION_DOWN && cameraEnabled && keyEvent.getRepeatCount() < 1)
                {
                    clickCameraButton();
                }
                break;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (action == KeyEvent.ACTION_UP)
                {
                    clickPlayButton();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (action == KeyEvent.ACTION_UP)
                {
                    stop();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (action == KeyEvent.ACTION_UP)
                {
                    clickRRButton();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                if (action == KeyEvent.ACTION_UP)
                {
                    clickFFButton();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (action == KeyEvent.ACTION_UP)
                {
                    clickPlayButton();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (action == KeyEvent.ACTION_UP)
                {
                    clickPlayButton();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Turns a DRM fuse path into the ".eny" path used as the preference key. Example:
     * "/data/DxDrm/fuse/sdcard/a.eny.mp4" becomes " /sdcard/a.eny.mp4", is cut just after ".eny"
     * and trimmed to "/sdcard/a.eny". Any exception, such as one from a null path, is printed and
     * the input is returned unchanged.
     */
    String decodeDrmPath(String path)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "[deCodeDxDrmPath]" + path);
        }
        try
        {
            String drmpath = path.replaceAll("/data/DxDrm/fuse", " ");
            drmpath = drmpath.substring(0, drmpath.indexOf(".eny") + 4).trim();
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "[deCodeDxDrmPath], return" + drmpath);
            }
            path = drmpath;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Applies the trick speeds -2 to 2 that the FF and RR buttons produce, where 0 is normal play.
     * It needs a session, a player handler and high-speed support. A user change mutes for any
     * non-zero speed and unmutes for 0; speeds 1 and 2 report action 1, and -1 and -2 report
     * action 2. The player, play button, session and caller (result 25) are then updated in that
     * order.
     */
    private void setVideoSpeed(int newMode, boolean isFromUser)
    {
        PlaybackSession playerState = getActivePlayerState();
        if (playerState == null)
        {
            DebugLog.logInfo(TAG, "setVideoSpeed failed no state");
        }
        else if (playerHandler == null)
        {
            DebugLog.logInfo(TAG, "setVideoSpeed failed ,no mPlayerHandler");
        }
        else if (!highSpeedSupported)
        {
            DebugLog.logInfo(TAG, "setVideoSpeed failed ,mbIsSupportHighSpeedMode == false");
        }
        else
        {
            DebugLog.logInfo(TAG, "setVideoSpeed volume = "
                    + playerHandler.getVolume() + "/" + playerHandler.getMaxVolume());
            if (isFromUser)
            {
                if (newMode == 0)
                {
                    MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_UNMUTE, uiHandler);
                }
                else
                {
                    MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_MUTE, uiHandler);
                }
            }
            if (newMode != 1 && newMode != 2)
            {
                if (newMode == -1 || newMode == -2)
                {
                    ActionReporter.reportAction(getCallerActivity(), 2);
                }
            }
            else
            {
                ActionReporter.reportAction(getCallerActivity(), 1);
            }
            playerHandler.setPlayerMode(newMode);
            MessageHelper.removeMessages(UiHandler.UI_ACTION_PLAY_BTN, uiHandler);
            MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_PLAY_BTN, isFromUser, uiHandler);
            playerState.setVideoSpeed(newMode);
            if (eventListener != null)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_INT_VIDEO_SPEED", newMode);
                eventListener.onResult(25, bundle);
            }
        }
    }

    /**
     * Handles media event 5 for the default controller. In state 1 the seek bar jumps to the
     * position from "int2". Streams restart position polling after 500 ms. A local rewind that
     * lands within 500 ms of the start returns to normal speed, counted as a user change in state
     * 2 but not in state 4.
     */
    private void onSeekComplete(Bundle bundle)
    {
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null && isDefaultController)
        {
            int speed = playerState.getVideoSpeed();
            int position = bundle.getInt("int2");
            int state = playerState.getState();
            if (state == 1 && controllerHelper != null)
            {
                controllerHelper.updateSeekBar(902, position);
            }
            if (playerState.isNetworkStream())
            {
                MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
                MessageHelper.sendDelayedMessage(UiHandler.UI_ACTION_GETPOSITION, uiHandler, 500L);
            }
            else if (position < 500 && (speed == -1 || speed == -2))
            {
                if (state == 2)
                {
                    setVideoSpeed(0, true);
                }
                else if (state == 4)
                {
                    setVideoSpeed(0, false);
                }
            }
        }
    }

    /**
     * Inflates the spinner stub on first use. The UiHandler calls it only when a request to show
     * the spinner arrives, so clips that never load slowly never inflate it.
     */
    private void initProgressView(View parent)
    {
        if (parent != null && (progressView == null || progressText == null))
        {
            ViewStub stub = (ViewStub) parent.findViewById(AppResources.id.viewstub_progress_indicator);
            if (stub != null)
            {
                View inflated = stub.inflate();
                if (progressView == null)
                {
                    progressView = inflated.findViewById(AppResources.id.progress_indicator);
                }
                if (progressText == null)
                {
                    progressText = (TextView) inflated.findViewById(AppResources.id.progress_text);
                }
            }
        }
    }

    static void access$7700(HtcVideoFgm fgm, int actionId, boolean isChecked)
    {
        fgm.handleControllerAction(actionId, isChecked);
    }

    static void access$7900(HtcVideoFgm fgm, String charset)
    {
        fgm.onEncodingCharsetChange(charset);
    }

    /**
     * Keeps the active session at index 0 and removes every entry after it before appending, so
     * the list never holds more than two. Example: [A, B] plus C removes B and then yields [A, C].
     * A null session is ignored.
     */
    private void addPlayerState(PlaybackSession playerState)
    {
        if (playerState != null)
        {
            if (playerStates != null)
            {
                int size = playerStates.size();
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logInfo(TAG, "addPlayerState size=" + size);
                }
                // Reads the size again after each removal, so the loop ends once only index 0 is
                // left.
                for (; size > 1; size = playerStates.size())
                {
                    PlaybackSession stale = playerStates.get(1);
                    playerStates.remove(stale);
                }
                playerStates.add(playerState);
            }
            else
            {
                DebugLog.logDebug(TAG, "addPlayerState failed mPlayerStates is null");
            }
        }
    }

    void setControllerOrientation(int orientation)
    {
        if (controllerHelper != null)
        {
            controllerHelper.setOrientation(orientation);
        }
    }

    /**
     * Handles media event 3, for streams only. An audio-only stream (audio type 0) hides the
     * surface and, from state 1 on, shows the audio icon. The info code in "int2" then selects the
     * control updates below.
     */
    private void onMediaInfo(Bundle bundle)
    {
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null && playerState.isNetworkStream())
        {
            if (playerState.getAudioType() == 0)
            {
                if (playerState.getState() >= 1)
                {
                    MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_AUDIO_INDICATE, true, uiHandler);
                }
                if (surfaceView != null)
                {
                    surfaceView.setVisibility(View.INVISIBLE);
                }
            }
            if (bundle != null)
            {
                switch (bundle.getInt("int2"))
                {
                    case 701: // buffering start
                        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 603, false, uiHandler);
                        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 601, false, uiHandler);
                        // Buffering start re-arms the 60-second preparing timeout; buffering end
                        // cancels it, and a timeout that fires runs the error path.
                        MessageHelper.sendDelayedMessage(UiHandler.NOTIFICATION_PREPARING_TIMEOUT, uiHandler, 60000L);
                        break;
                    case 702: // buffering end
                        if (playerState.getState() == 2)
                        {
                            MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 603, true, uiHandler);
                        }
                        if (playerState.canPause())
                        {
                            MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 601, true, uiHandler);
                        }
                        // Polling restarts only when no poll is queued, so buffering events never
                        // stack a second poll.
                        if (!uiHandler.hasMessages(UiHandler.UI_ACTION_GETPOSITION))
                        {
                            MessageHelper.sendDelayedMessage(UiHandler.UI_ACTION_GETPOSITION, uiHandler, 500L);
                        }
                        if (uiHandler.hasMessages(UiHandler.NOTIFICATION_PREPARING_TIMEOUT))
                        {
                            MessageHelper.removeMessages(UiHandler.NOTIFICATION_PREPARING_TIMEOUT, uiHandler);
                        }
                        // If no video size is known when buffering ends, the audio icon appears
                        // after 2 seconds. Otherwise a pending icon show is cancelled and the icon
                        // is hidden.
                        if (playerState.getRatioX() <= 0.0 && playerState.getRatioY() <= 0.0)
                        {
                            MessageHelper.sendDelayedBoolMessage(UiHandler.UI_ACTION_AUDIO_INDICATE, true, uiHandler, 2000L);
                            break;
                        }
                        MessageHelper.removeMessages(UiHandler.UI_ACTION_AUDIO_INDICATE, uiHandler);
                        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_AUDIO_INDICATE, false, uiHandler);
                        break;
                    case 802: // metadata update
                        {
                            Bitmap bitmap = playerState.getThumbnail();
                            if (bitmap != null && audioIconView != null)
                            {
                                audioIconView.setIconBitmap(bitmap);
                            }
                            break;
                        }
                    // Info code 1504 refreshes the duration, shows the current-time text, and
                    // enables controls 601 and 603.
                    case 1504:
                        MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_DURATION, uiHandler);
                        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CURRENT_TIME_TEXT, true, uiHandler);
                        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 601, true, uiHandler);
                        MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 603, true, uiHandler);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * For the default controller the center button is hidden unless the controller type is 601.
     * Otherwise, state 1 shows the play button only when not auto-playing, states 4 and 6 show it,
     * state 2 leaves the button as it is, and any other state hides it.
     */
    private void refreshCenterBtn(String caller)
    {
        int state = getPlayerState();
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logInfo(TAG, "refreshCenterBtn(), caller = " + caller + ",state = " + state);
        }
        int controllerType = controllerHelper != null ? controllerHelper.getControllerType() : -1;
        if (isDefaultController && controllerType != 601)
        {
            hideCenterButtonInternal();
        }
        else
        {
            switch (state)
            {
                case 1:
                    if (!instantPlay)
                    {
                        showCenterButtonInternal(501);
                    }
                    break;
                case 2:
                    break;
                case 4:
                case 6:
                    showCenterButtonInternal(501);
                    break;
                default:
                    hideCenterButtonInternal();
                    break;
            }
        }
    }

    /**
     * True only for a network RTSP/SDP session with TAG_RTSP_SEEK_BEFORE_PREPARED set and
     * start-over off; a null session gives false. When true, setDataSource adds the seek header
     * and onPlayerPrepared skips its own seek.
     */
    private boolean canSeekBeforePrepared(PlaybackSession playerState)
    {
        boolean flag = true;
        boolean result = false;
        if (playerState != null)
        {
            if (!playerState.isNetworkStream() || !playerState.isRtspSdp() || !seekBeforePrepared || videoStartOver)
            {
                flag = false;
            }
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logInfo(TAG, "[canSeekBeforePrepared] isStreaming = " + playerState.isNetworkStream());
                DebugLog.logInfo(TAG, "[canSeekBeforePrepared] isRTSP = " + playerState.isRtspSdp());
                DebugLog.logInfo(TAG, "[canSeekBeforePrepared] mbSeekBeforePrepared = " + seekBeforePrepared);
                DebugLog.logInfo(TAG, "[canSeekBeforePrepared] mbIsVideoStartOver = " + videoStartOver);
                DebugLog.logInfo(TAG, "[canSeekBeforePrepared] flag = " + flag);
            }
            result = flag;
        }
        return result;
    }

    /**
     * Starts the newest session, creating the player thread first if needed. Once canStartPlayback
     * passes, it shows the container, timestamps the prepare, sends ACT_PREPARE and clears the
     * local seek bar. Local clips start title preparation, and streams get a subtitle operator.
     * When the clip cannot start yet, a ControllerRunnable is posted through the surface listener
     * instead of preparing.
     */
    private void restoreLastPlay(int retryCount)
    {
        DebugLog.logDebug(TAG, "restoreLastPlay");
        PlaybackSession playerState = getPlayerStateFromEnd();
        if (playerState == null)
        {
            DebugLog.logInfo(TAG, "restoreLastPlay failed no state");
        }
        else if (viewContainer == null)
        {
            DebugLog.logInfo(TAG, "mViewContainer is null");
        }
        else
        {
            if (playerState.isNetworkStream())
            {
                postSubtitleViewInit();
            }
            if (playerHandler == null)
            {
                createActionHandleThread();
            }
            if (playerHandler != null)
            {
                Uri uri = playerState.getUri();
                AssetFileDescriptor descriptor = playerState.getAudioFd();
                // The session needs either a URI or an audio file descriptor; with neither, only a
                // log entry is written.
                if (uri != null && uri.toString() != null || descriptor != null)
                {
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "restoreLastPlay " + uri + "  state = "
                                + PlaybackSession.stateToString(getPlayerState()) + " mbSufaceReady=" + surfaceReady);
                    }
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "restoreLastPlay getClipType = " + playerState.getAudioType());
                    }
                    if (titleSemaphore == null)
                    {
                        titleSemaphore = new Semaphore(1, true);
                    }
                    if (canStartPlayback(playerState))
                    {
                        // Any other queued restore message is removed, so ACT_PREPARE is sent only
                        // once for this start.
                        MessageHelper.removeMessages(UiHandler.UI_ACTION_RESTORE_LAST_PLAY, uiHandler);
                        viewContainer.setVisibility(View.VISIBLE);
                        playerHandler.setPendingTime(System.currentTimeMillis());
                        MessageHelper.sendBoolMessage(ACT_PREPARE, disableAutoDlna, playerHandler);
                        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_AUDIO_INDICATE, false, uiHandler);
                        if (controllerHelper != null && !playerState.isNetworkStream())
                        {
                            controllerHelper.updateSeekBar(903, 0);
                        }
                        if (!playerState.isNetworkStream())
                        {
                            checkAndPrepareTitle();
                        }
                        else if (subtitleOperator == null)
                        {
                            subtitleOperator = new GSubtitleOperator(getCallerActivity(), subtitleView, this,
                                    playerHandler, subtitleParser);
                            DebugLog.logInfo(TAG, "use Google Subtitle parser");
                        }
                    }
                    else
                    {
                        DebugLog.logDebug(TAG, "restoreLastPlay ,action wait");
                        // While waiting for the surface, a local clip already starts metadata and
                        // title preparation, so the title is ready when playback begins.
                        if (!surfaceReady && !playerState.isNetworkStream())
                        {
                            DebugLog.logDebug(TAG, "[restoreLastPlay] Try to prepare metaData before sufaceReady.");
                            checkAndPrepareTitle();
                        }
                        int nextRetry = retryCount + 1;
                        if (viewContainerListener != null)
                        {
                            surfaceListener.postToSurface(new ControllerRunnable(this));
                        }
                    }
                }
                else
                {
                    DebugLog.logDebug(TAG, "restoreLastPlay failed, no Uri");
                }
            }
            else
            {
                DebugLog.logDebug(TAG, "restoreLastPlay failed, no mPlayerHandler");
            }
        }
    }

    /**
     * Reacts to the audio focus changes -1 and -2, AudioManager's permanent and transient loss
     * codes, read from "int2". While the TV output is on nothing changes. Otherwise a session in
     * state 2 is paused, or stopped if it cannot pause.
     */
    private void onAudioFocusChange(Bundle bundle)
    {
        if (bundle != null)
        {
            int focusChange = bundle.getInt("int2");
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "ui_mediaplayer_audiofocus : " + focusChange);
            }
            if (focusChange != 1 && (focusChange == -2 || focusChange == -1))
            {
                if (isTvMirrorOn())
                {
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "ui_mediaplayer_audiofocus failed : mirror on");
                    }
                }
                else
                {
                    PlaybackSession playerState = getActivePlayerState();
                    if (playerState == null)
                    {
                        if (DebugLog.isDebugEnabled())
                        {
                            DebugLog.logDebug(TAG, "ui_mediaplayer_audiofocus failed : no playerstate");
                        }
                    }
                    else if (playerState.getState() == 2)
                    {
                        if (playerState.canPause())
                        {
                            pause();
                        }
                        else
                        {
                            stop();
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles a subtitle charset chosen by the user. A choice that differs from the operator's
     * detected charset is saved as the preference. The current track is then re-enabled with a
     * flag that is true only when the choice matches the detected charset but not the saved
     * preference. An empty string is ignored.
     */
    void onEncodingCharsetChange(String charset)
    {
        boolean isAutoDetected = false;
        if (subtitleOperator != null && !charset.equalsIgnoreCase(""))
        {
            if (!charset.equals(subtitleOperator.getSubtitleTitle()))
            {
                DebugLog.logInfo(TAG,
                        "[onEncodingCharsetChange] Return charset is different with auto detect result.");
                SubtitlePreference.saveSubtitleEncoding(charset, getCallerActivity());
            }
            else if (charset.equals(SubtitlePreference.getSubtitleEncoding(getCallerActivity())))
            {
                DebugLog.logInfo(TAG, "[onEncodingCharsetChange] Return charset is equal to preference save.");
            }
            else
            {
                DebugLog.logInfo(TAG, "[onEncodingCharsetChange] Return charset is equal to auto detect result.");
                isAutoDetected = true;
            }
            subtitleOperator.setTrackEnabled(subtitleOperator.getCurrentIndex(), isAutoDetected);
        }
    }

    /**
     * Sizes the surface for display mode 0, 1 or 2 inside the container. The video size comes from
     * the session's ratio values, else for streams from the size stored at the last pause or size
     * event, else from loaded metadata. With none of these, it returns false and changes nothing.
     * The chosen size also sets the subtitle scale and offsets.
     */
    private boolean setVideoSizeByMode(int mode)
    {
        DebugLog.logDebug(TAG, "setVideoSizeByMode");
        PlaybackSession playerState = getActivePlayerState();
        boolean result;
        if (playerState == null)
        {
            result = false;
        }
        else if (containerLayout == null)
        {
            result = false;
        }
        else
        {
            int viewWidth = containerLayout.getWidth();
            int viewHeight = containerLayout.getHeight();
            double videoWidth = 0.0;
            double videoHeight = 0.0;
            Uri uri = playerState.getUri();
            com.htc.lib1.exo.c.a.c slowMotionInfo = new com.htc.lib1.exo.c.a.c();
            if (uri != null)
            {
                slowMotionInfo.a(getCallerActivity(), uri);
                htcSlowMotion = slowMotionInfo.a();
            }
            // Flagged slow-motion clips first get centred wrap-content parameters. The explicit
            // width and height written below then override that size but keep the centring rule.
            if (htcSlowMotion)
            {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                surfaceView.setLayoutParams(params);
            }
            if (uri != null && playerState.isNetworkStream())
            {
                videoWidth = PreferenceHelper.readLastStreamSize(getCallerActivity(), uri.toString(), true);
                videoHeight = PreferenceHelper.readLastStreamSize(getCallerActivity(), uri.toString(), false);
            }
            if (playerState != null && playerState.getRatioX() > 0.0 && playerState.getRatioY() > 0.0)
            {
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(TAG, "setVideoSizeByMode :video exists , get VideoWidth = "
                            + playerState.getRatioX() + " , VideoHeight = " + playerState.getRatioY());
                }
                videoWidth = playerState.getRatioX();
                videoHeight = playerState.getRatioY();
                surfaceView.setViewSize((int) videoWidth, (int) videoHeight);
            }
            else if (playerState != null && playerState.isNetworkStream() && videoWidth > 0.0 && videoHeight > 0.0)
            {
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(TAG, "setVideoSizeByMode : use latest surface , set VideoWidth = "
                            + videoWidth + " , VideoHeight = " + videoHeight);
                }
                surfaceView.setViewSize((int) videoWidth, (int) videoHeight);
            }
            else
            {
                if (playerState == null || playerState.isNetworkStream() || playerState.getMetaDataRetriever() == null
                        || !playerState.getMetaDataRetriever().isLoaded())
                {
                    DebugLog.logDebug(TAG, "setVideoSizeByMode : no video exists or video dimension is not acceptable");
                    return false;
                }
                int metaWidth = playerState.getMetaDataRetriever().getWidth();
                int metaHeight = playerState.getMetaDataRetriever().getHeight();
                if (metaWidth <= 0 || metaHeight <= 0)
                {
                    return false;
                }
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(TAG, "setVideoSizeByMode :use meta, get VideoWidth = " + metaWidth
                            + " , VideoHeight = " + metaHeight);
                }
                videoWidth = metaWidth;
                videoHeight = metaHeight;
                surfaceView.setViewSize((int) videoWidth, (int) videoHeight);
            }
            // Example: a 1920x1080 container with a 640x480 video gives ratio 1.333. Mode 0:
            // 1080*1.333=1440 fits within 1920, so 1440x1080. Mode 1: 1440 is less than 1920, so
            // the width is 1920 and the height 1920/1.333=1440, overflowing vertically. Mode 2
            // keeps 640x480. Unknown modes give 0x0.
            double ratio = videoWidth / videoHeight;
            int height;
            int width;
            switch (mode)
            {
                case 0:
                    if (viewHeight * ratio <= viewWidth)
                    {
                        width = (int) (viewHeight * ratio);
                        height = viewHeight;
                        break;
                    }
                    width = viewWidth;
                    height = (int) (viewWidth / ratio);
                    break;
                case 1:
                    if (viewHeight * ratio >= viewWidth)
                    {
                        width = (int) (viewHeight * ratio);
                        height = viewHeight;
                        break;
                    }
                    width = viewWidth;
                    height = (int) (viewWidth / ratio);
                    break;
                case 2:
                    height = (int) videoHeight;
                    width = (int) videoWidth;
                    break;
                default:
                    height = 0;
                    width = 0;
                    break;
            }
            ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            if (textContainer != null)
            {
                textContainer.setViewSize(width, height);
            }
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "setVideoSizeByMode after lp(" + layoutParams.width + "," + layoutParams.height
                        + "), view(" + viewWidth + "," + viewHeight + "),video(" + videoWidth + "," + videoHeight
                        + ") mode=" + mode);
            }
            if (layoutParams instanceof RelativeLayout.LayoutParams)
            {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
                // An oversized surface is centred with negative margins. Continuing mode 1:
                // diffY=1080-1440=-360, so top=-180 and bottom=-180. Whenever the surface fits on
                // an axis, the margins on that axis are set to 0.
                int diffX = viewWidth - width;
                int diffY = viewHeight - height;
                int left = diffX / 2;
                int right = diffX - left;
                int top = diffY / 2;
                int bottom = diffY - top;
                if (viewWidth < width)
                {
                    params.leftMargin = left;
                    params.rightMargin = right;
                }
                else
                {
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                }
                if (viewHeight < height)
                {
                    params.topMargin = top;
                    params.bottomMargin = bottom;
                }
                else
                {
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                }
            }
            surfaceView.invalidate();
            containerLayout.requestLayout();
            // Continuing the example: the subtitle scale is 1920/640=3.0,
            // offsetY=(1080-1440)/2=-180 and offsetX=0. These go to the operator together with the
            // source size 640x480.
            if (videoWidth > 0.0)
            {
                subtitleScale = (float) width / (float) videoWidth;
                subtitleOffsetY = (viewHeight - height) / 2;
                subtitleOffsetX = (viewWidth - width) / 2;
                if (subtitleOperator != null)
                {
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "setVideoSizeByMode mScaleOfWidth = "
                                + subtitleScale + ",(" + subtitleOffsetX + "," + subtitleOffsetY + ")");
                    }
                    subtitleOperator.setViewSize((int) videoWidth, (int) videoHeight);
                    subtitleOperator.setTextStyle(subtitleScale, subtitleOffsetX, subtitleOffsetY);
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Marks the id as forced off until onCreate clears the map, and switches the function off
     * immediately.
     */
    private void forceDisableControllerFunction(int funcId)
    {
        DebugLog.logInfo(TAG, "[forceDisableControllerFunction], funcId = " + funcId);
        if (forcedDisabledFunctions != null)
        {
            forcedDisabledFunctions.put(funcId, true);
            invokeControllerFunction(funcId, false);
        }
    }

    /**
     * Accepts only types 501 (play drawable) and 502 (pause drawable), and only for a non-default
     * controller or controller type 601. Pending center-button messages are replaced by this one.
     */
    private void showCenterButtonInternal(int type)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "showCenterButtonInternal() type =" + type);
        }
        int controllerType = controllerHelper != null ? controllerHelper.getControllerType() : -1;
        if ((!isDefaultController || controllerType == 601) && (type == 501 || type == 502))
        {
            MessageHelper.removeMessages(UiHandler.UI_ACTION_CENTER_BUTTON, uiHandler);
            MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_CENTER_BUTTON, type, true, uiHandler);
        }
    }

    /**
     * Labels more-menu item 0 with the mode that the next press of action 0 switches to: full
     * screen while in best fit, original while in full screen, best fit while in original. It then
     * enables function 0 and resizes. Without a controller helper nothing changes.
     */
    private void applyDisplayMode(int mode)
    {
        if (controllerHelper != null)
        {
            if (!isScaleEnabled())
            {
                invokeControllerFunction(0, false);
                setVideoSizeByMode(0);
            }
            else
            {
                if (mode == 0)
                {
                    if (controllerHelper != null)
                    {
                        controllerHelper.setMoreMenuItemString(0, AppResources.string.video_toast_full_screen);
                    }
                }
                else if (mode == 1)
                {
                    if (controllerHelper != null)
                    {
                        controllerHelper.setMoreMenuItemString(0, AppResources.string.video_toast_original_size);
                    }
                }
                else if (mode == 2 && controllerHelper != null)
                {
                    controllerHelper.setMoreMenuItemString(0, AppResources.string.st_best_fit);
                }
                invokeControllerFunction(0, true);
                setVideoSizeByMode(mode);
            }
        }
    }

    /**
     * Fills the controller's more menu with the subtitle helper's adapter for menu ids 0 to 5,
     * each with its own click listener; other ids keep the current adapter. In menu 0, option 1 is
     * shown only while the subtitle operator is playing. The caller refresh is queued only if none
     * is pending, so repeated opens do not stack refreshes.
     */
    final void showMoreMenu(int menuId)
    {
        if (controllerHelper != null && subtitleUiHelper != null)
        {
            if (menuId == 0)
            {
                subtitleUiHelper.setMainOptionVisibility(1,
                        subtitleOperator != null && subtitleOperator.isPlaying());
                controllerHelper.setMoreMenuAdapter(subtitleUiHelper.getAdapter(menuId),
                        new ListItemClickListener(this));
            }
            else if (menuId == 1)
            {
                controllerHelper.setMoreMenuAdapter(subtitleUiHelper.getAdapter(menuId),
                        new SubtitleTypeClickListener(this));
            }
            else if (menuId == 2)
            {
                controllerHelper.setMoreMenuAdapter(subtitleUiHelper.getAdapter(menuId),
                        new CcOpacityClickListener(this));
            }
            else if (menuId == 3)
            {
                controllerHelper.setMoreMenuAdapter(subtitleUiHelper.getAdapter(menuId),
                        new WindowColorClickListener(this));
            }
            else if (menuId == 4)
            {
                controllerHelper.setMoreMenuAdapter(subtitleUiHelper.getAdapter(menuId),
                        new WindowOpacityClickListener(this));
            }
            else if (menuId == 5)
            {
                controllerHelper.setMoreMenuAdapter(subtitleUiHelper.getAdapter(menuId),
                        new PresentationClickListener(this));
            }
            if (!uiHandler.hasMessages(UiHandler.UI_ACTION_REFRESH_MORE_MENU))
            {
                MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_REFRESH_MORE_MENU, uiHandler);
            }
            controllerHelper.showMoreMenu();
        }
    }

    /**
     * A negative track turns subtitles off, and zero or more turns them on. The operator switches
     * tracks only when the index differs from the current one. Either way the caller receives
     * result 27 with the new switch state.
     */
    final void selectSubtitleTrack(int track)
    {
        if (subtitleOperator != null)
        {
            if (track < 0)
            {
                if (subtitleView != null)
                {
                    subtitleView.setVisibility(View.INVISIBLE);
                    MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, 100, false, uiHandler);
                }
                subtitleOperator.setEnabled(false);
                subtitleEnabled = false;
                if (track != subtitleOperator.getCurrentIndex())
                {
                    subtitleOperator.setTrackEnabled(track, false);
                }
            }
            else
            {
                if (subtitleView != null)
                {
                    subtitleView.setVisibility(View.VISIBLE);
                    MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, true, uiHandler);
                }
                subtitleOperator.setEnabled(true);
                subtitleEnabled = true;
                if (track != subtitleOperator.getCurrentIndex())
                {
                    subtitleOperator.setTrackEnabled(track, true);
                }
            }
            if (eventListener != null)
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("KEY_BOOLEAN_SUBTITLE_SETTING", subtitleEnabled);
                eventListener.onResult(27, bundle);
            }
        }
    }

    /**
     * Called from onCreate. It clears every forced-off mark and records the known function ids as
     * not forced.
     */
    private void initForcedDisabledFunctions()
    {
        if (forcedDisabledFunctions != null)
        {
            forcedDisabledFunctions.clear();
            forcedDisabledFunctions.put(1001, false);
            forcedDisabledFunctions.put(0, false);
            forcedDisabledFunctions.put(1002, false);
            forcedDisabledFunctions.put(1, false);
            forcedDisabledFunctions.put(4, false);
            forcedDisabledFunctions.put(5, false);
            forcedDisabledFunctions.put(10, false);
            forcedDisabledFunctions.put(11, false);
            forcedDisabledFunctions.put(2, false);
        }
    }

    /**
     * Queues a SubtitleViewRunnable on uiHandler, so the subtitle view setup runs on the handler's
     * thread after the current message.
     */
    private void postSubtitleViewInit()
    {
        if (uiHandler != null)
        {
            uiHandler.post(new SubtitleViewRunnable(this));
        }
    }

    /**
     * Loads the movement threshold from resources every time, but creates the gesture detector
     * only once.
     */
    private void initTwoFingerHelper()
    {
        twoFingerThreshold = getResources().getInteger(AppResources.integer.two_finger_move_threshold);
        if (twoFingerHelper == null)
        {
            twoFingerHelper = new TwoFingerGestureDetector(getCallerActivity(), twoFingerListener);
        }
    }

    /**
     * A position is stored only for a seekable, non-live session with a URI path, and only while
     * an activity is available. Each refusal is logged on its own, so the log shows which
     * condition failed.
     */
    private boolean canSavePosition()
    {
        boolean canSave = false;
        if (getCallerActivity() == null)
        {
            DebugLog.logWarning(TAG, "can't write last position, context = null");
        }
        else
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState == null)
            {
                DebugLog.logInfo(TAG, "saveCurrentPosition failed no state");
            }
            else if (playerState.getUri() == null)
            {
                DebugLog.logInfo(TAG, "saveCurrentPosition failed no uri");
            }
            else if (playerState.getUri().getPath() == null)
            {
                DebugLog.logInfo(TAG, "saveCurrentPosition failed no path");
            }
            else if (!playerState.isSeekable())
            {
                DebugLog.logInfo(TAG, "saveCurrentPosition failed due to not seekable");
            }
            else if (playerState.isSeeking())
            {
                DebugLog.logInfo(TAG, "saveCurrentPosition failed due to live streaming");
            }
            else
            {
                canSave = true;
            }
        }
        return canSave;
    }

    /**
     * Runs a fresh start attempt for the newest session with retry count 0; clickStreamPlayButton
     * uses it for source type 4.
     */
    final void reloadPlayback()
    {
        restoreLastPlay(0);
    }

    /**
     * Makes sure title metadata gets prepared. When metadata is not loaded yet, a
     * TitlePreparationRunnable is queued on the player thread; when it is loaded, nothing more is
     * needed. The semaphore keeps concurrent callers out only while this method runs, because
     * every path that took the permit returns it, either in the early release or in finally.
     */
    private void checkAndPrepareTitle()
    {
        DebugLog.logDebug(TAG, "checkAndPrepareTitle()");
        boolean acquired = false;
        try
        {
            if (titleSemaphore != null && !titleSemaphore.tryAcquire())
            {
                DebugLog.logDebug(TAG, "[checkAndPrepareTitle] do nothing since thread is running.");
                return;
            }
            acquired = true;
            PlaybackSession playerState = getActivePlayerState();
            if (playerState == null)
            {
                return;
            }
            MediaInfo info = playerState.getMetaDataRetriever();
            if (info == null)
            {
                return;
            }
            if (!info.isLoaded())
            {
                DebugLog.logDebug(TAG, "[checkAndPrepareTitle] do nothing since metaData not ready. put in the queue");
                postToPlayerThread(new TitlePreparationRunnable(this), "meta");
                return;
            }
            DebugLog.logDebug(TAG, "[checkAndPrepareTitle] do nothing since metaData is ready.");
            if (titleSemaphore != null)
            {
                titleSemaphore.release();
                acquired = false;
            }
        }
        catch (Exception e)
        {
            DebugLog.logDebug(TAG, e);
            return;
        }
        finally
        {
            if (acquired && titleSemaphore != null)
            {
                titleSemaphore.release();
            }
        }
    }

    /**
     * Requests a frame-buffer clean, asks early for the title of a local clip whose surface is not
     * ready yet, and then shows the controller.
     */
    private void checkAndShowController()
    {
        DebugLog.logDebug(TAG, "checkAndshowController");
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, true, uiHandler);
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null && !playerState.isNetworkStream() && !surfaceReady)
        {
            DebugLog.logDebug(TAG, "[checkAndshowController] try to show title");
            MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_MEDIAUPDATE_TITLE, uiHandler);
        }
        if (controllerHelper != null)
        {
            controllerHelper.show();
        }
    }

    /**
     * A stream that has not yet reached state 2 uses simpleHide; anything else uses the normal
     * hide. The full controller is refreshed afterwards either way.
     */
    private void checkAndHideController()
    {
        DebugLog.logDebug(TAG, "checkAndhideController");
        if (controllerHelper != null && controllerHelper.isShowing())
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null && playerState.isNetworkStream() && playerState.getState() < 2)
            {
                controllerHelper.simpleHide();
            }
            else
            {
                controllerHelper.hide();
            }
            controllerHelper.updateFullController();
        }
    }

    /**
     * Handles media event 10. It shows the playing icon, restarts position polling at once instead
     * of after 500 ms, resumes subtitles when they are loaded, and flashes the pause center button
     * for one second.
     */
    private void onPlayerStarted()
    {
        MessageHelper.removeMessages(UiHandler.UI_ACTION_PLAY_BTN, uiHandler);
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_PLAY_BTN, true, uiHandler);
        MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
        MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
        if (subtitleLoaded)
        {
            MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_SUBTITLE, true, uiHandler);
        }
        showCenterButtonInternal(502);
        hideCenterButtonDelay();
    }

    /**
     * Gives the start position for a prepared clip. A pending seek wins and is consumed. Next come
     * the in-memory resume point, then the stored position keyed by stream URI, decoded DRM path
     * or metadata file path. A saved value within 500 ms of the end means starting over. Example:
     * duration 60000 and saved 59600 give 59600+500 ≥ 60000, so 0.
     */
    public int readLastPosition()
    {
        int position = 0;
        DebugLog.logInfo(TAG, "[readLastPosition]");
        if (getCallerActivity() == null)
        {
            DebugLog.logWarning(TAG, "can't read last position, context = null");
        }
        else if (pendingSeekPosition > -1)
        {
            // A pending seek skips the near-end rule below, so a seek close to the end is
            // honoured.
            position = pendingSeekPosition;
            pendingSeekPosition = -1;
        }
        else
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null)
            {
                if (resumePosition != -1)
                {
                    position = resumePosition;
                }
                else if (playerState.isNetworkStream())
                {
                    position = PreferenceHelper.readLastStreamPos(getCallerActivity(), playerState.getUri().toString());
                }
                else if (playerState.isDrmFile())
                {
                    String uriPath = decodeDrmPath(playerState.getUri().getPath());
                    position = PreferenceHelper.readLastPosition(getCallerActivity(), uriPath);
                }
                else if (playerState.getMetaDataRetriever() != null && playerState.getMetaDataRetriever().isLoaded())
                {
                    position = PreferenceHelper.readLastPosition(getCallerActivity(),
                            playerState.getMetaDataRetriever().getFilePath());
                }
                else
                {
                    DebugLog.logInfo(TAG, "resume to latest postion failed, to local path");
                    position = 0;
                }
                // a position close to the end restarts from the beginning
                int duration = playerState.getDuration();
                if (duration > 0 && position + 500 >= duration)
                {
                    position = 0;
                }
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logInfo(TAG, "[readLastPosition] Last playback position is:" + position);
                }
            }
            else
            {
                position = 0;
            }
        }
        return position;
    }

    /**
     * Answers four queries in a new bundle, under the same key as the query. Unknown queries
     * return an empty bundle, and TAG_PLAYLIST_MODE also reports isSupport=true.
     */
    @Override
    public Bundle getProperty(String action)
    {
        Bundle bundle = new Bundle();
        if (action != null || !"".equals(action))
        {
            if ("TAG_VIDEO_SPEED".equals(action))
            {
                PlaybackSession playerState = getActivePlayerState();
                if (playerState != null)
                {
                    bundle.putInt("TAG_VIDEO_SPEED", playerState.getVideoSpeed());
                }
            }
            else if ("TAG_DISPLAY_MODE".equals(action))
            {
                bundle.putInt("TAG_DISPLAY_MODE", displayMode);
            }
            else if ("TAG_SET_DEFAULT_SUBTITLE_SHOW".equals(action))
            {
                bundle.putBoolean("TAG_SET_DEFAULT_SUBTITLE_SHOW", subtitleEnabled);
            }
            else if ("TAG_PLAYLIST_MODE".equals(action))
            {
                bundle.putBoolean("isSupport", true);
                bundle.putBoolean("TAG_PLAYLIST_MODE", playlistMode);
            }
        }
        return bundle;
    }

    /**
     * Stores pos under the key readLastPosition uses for this kind of clip. Writing 0 on stop,
     * completion and start-over is what resets the resume point. A local clip without loaded
     * metadata is not stored.
     */
    public void saveCurrentPosition(int pos)
    {
        DebugLog.logInfo(TAG, "[saveCurrentPosition] with position");
        if (canSavePosition())
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null)
            {
                if (playerState.isNetworkStream())
                {
                    PreferenceHelper.writeLastStreamPos(getCallerActivity(), pos, playerState.getUri().toString());
                }
                else if (playerState.isDrmFile())
                {
                    String uriPath = decodeDrmPath(playerState.getUri().getPath());
                    PreferenceHelper.writeLastPosition(getCallerActivity(), pos, uriPath);
                }
                else if (playerState.getMetaDataRetriever() != null && playerState.getMetaDataRetriever().isLoaded())
                {
                    PreferenceHelper.writeLastPosition(getCallerActivity(), pos,
                            playerState.getMetaDataRetriever().getFilePath());
                }
                else
                {
                    DebugLog.logInfo(TAG, "save latest postion failed, to local path");
                }
            }
        }
    }

    /**
     * Registers a new clip. A different URI, or an asset source set earlier, resets per-clip state
     * first. The new session gets the meta listener and is appended. For RTSP seek-before-prepare,
     * the saved position travels in the x-htc-streamingseekto header. The UI then enters its
     * loading look and restoreLastPlay is queued. A null URI does nothing.
     */
    @Override
    public void setDataSource(Uri uri, HashMap<String, String> header)
    {
        if (uri != null)
        {
            if (dataUri != null && !dataUri.equals(uri) || assetDescriptor != null)
            {
                resetFragmentParameter();
            }
            dataUri = uri;
            assetDescriptor = null;
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "IHtcPlayerAPI::setDataSource() " + uri);
            }
            PlaybackSession state = new PlaybackSession(getCallerActivity(), uri, header);
            if (state != null)
            {
                if (playerStateListener != null)
                {
                    state.setListener(playerStateListener);
                }
                addPlayerState(state);
                // native seek before prepared for rtsp
                if (canSeekBeforePrepared(state))
                {
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "IHtcPlayerAPI::setDataSource() canSeekBeforePrepared: true");
                    }
                    // readLastPosition reads the active session at index 0, which is this new
                    // session only when the list was empty before it was added.
                    int pos = readLastPosition();
                    if (pos >= 0)
                    {
                        if (DebugLog.isDebugEnabled())
                        {
                            DebugLog.logDebug(TAG, "IHtcPlayerAPI::setDataSource() x-htc-streamingseekto: " + pos);
                        }
                        state.putHeader("x-htc-streamingseekto", Integer.toString(pos));
                    }
                }
                prepareUiForPlayback(state);
            }
        }
    }

    @Override
    public void setOnEventListener(VideoViewControl.ActionCallback callback)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "setOnEventListener()" + callback);
        }
        this.eventListener = callback;
    }

    /**
     * Hiding uses GONE and recomputes the best-fit size; showing only makes the surface visible
     * again.
     */
    void showSurfaceView(boolean show)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logInfo(TAG, "\u001b[33m showSurfaceView = \u001b[m" + show);
        }
        if (surfaceView != null)
        {
            surfaceView.setVisibility(show ? View.VISIBLE : View.GONE);
            if (!show)
            {
                setVideoSizeByMode(0);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        return handleKeyEvent(event);
    }

    /**
     * Applies caller commands by tag. It returns false for a null or empty command, for TAG_DMP or
     * TAG_SHOWME without a bundle, for unknown tags, and for every tag in the final branch,
     * although those are still applied.
     */
    @Override
    public boolean setProperty(String command, Bundle option)
    {
        if (command == null || "".equals(command))
        {
            return false;
        }
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "setProperty()" + command);
        }

        boolean handled = true;
        if ("TAG_ADJUST_VOLUME".equals(command))
        {
            // ADJUST_SAME with FLAG_SHOW_UI leaves the music volume unchanged and only brings up
            // the system volume panel.
            final AudioManager localAudioManager = (AudioManager) getActivity().getSystemService(
                    Context.AUDIO_SERVICE);
            localAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME,
                    AudioManager.FLAG_SHOW_UI);
        }
        else if ("TAG_DISPLAY_MODE".equals(command))
        {
            int mode = option.getInt("TAG_DISPLAY_MODE");
            // Modes outside 0 to 2 are ignored; valid ones are applied through the UiHandler, like
            // a controller tap.
            if (mode == 0 || mode == 1 || mode == 2)
            {
                displayMode = mode;
                MessageHelper.sendIntMessage(UiHandler.UI_ACTION_SETVIDEOSIZE, displayMode, uiHandler);
            }
        }
        else if ("TAG_DMP".equals(command))
        {
            if (option != null)
            {
                isDmp = option.getBoolean("TAG_DMP");
                invokeControllerFunction(1004, isDmp);
            }
            else
            {
                handled = false;
            }
        }
        else if ("TAG_SHOWME".equals(command))
        {
            if (option != null)
            {
                showMeMode = true;
                showMeSubtitleFile = option.getString("TAG_SHOWME");
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(TAG, "Is ShowMe case and use indicate subtitle file name:" + showMeSubtitleFile);
                }
            }
            else
            {
                handled = false;
            }
        }
        else if ("TAG_UPDATE_SECONDARY_PROGRESS".equals(command))
        {
            int secondaryProgress = option.getInt("TAG_UPDATE_SECONDARY_PROGRESS", -1);
            // Only positive values reach seek-bar slot 903; a missing key gives -1 and is dropped.
            if (secondaryProgress > 0)
            {
                MessageHelper.sendIntMessage(UiHandler.UI_ACTION_SECONDARY_PROGRESS, secondaryProgress, uiHandler);
            }
        }
        else if ("TAG_INSTANT_PLAY".equals(command))
        {
            // A bundle without the key keeps auto-play on, because the default passed is true.
            this.instantPlay = option.getBoolean("TAG_INSTANT_PLAY", true);
        }
        else if ("TAG_FORCE_DISABLE_CONTROLLER_FUNCTION".equals(command))
        {
            if (option != null)
            {
                int funcId = option.getInt("TAG_FORCE_DISABLE_CONTROLLER_FUNCTION", -1);
                if (funcId != -1)
                {
                    forceDisableControllerFunction(funcId);
                }
            }
        }
        else if ("TAG_DISABLE_AUTO_DLNA".equals(command))
        {
            if (option != null)
            {
                this.disableAutoDlna = option.getBoolean("TAG_DISABLE_AUTO_DLNA", false);
            }
        }
        else if ("TAG_SET_DEFAULT_SUBTITLE_SHOW".equals(command))
        {
            if (option != null)
            {
                this.subtitleEnabled = option.getBoolean("TAG_SET_DEFAULT_SUBTITLE_SHOW", true);
            }
        }
        else if ("TAG_CHANGE_SUBTITLE_AS_CLOSE_CAPTION".equals(command))
        {
            if (option != null)
            {
                closedCaptionMode = option.getBoolean("TAG_CHANGE_SUBTITLE_AS_CLOSE_CAPTION", false);
                if (closedCaptionMode && controllerHelper != null)
                {
                    controllerHelper.setMoreMenuItemString(1, AppResources.string.menu_closed_caption);
                }
            }
        }
        else
        {
            // the remaining commands are applied but reported as not handled
            handled = false;
            if ("TAG_FORCE_DISABLE_SEEKBAR".equals(command))
            {
                PlaybackSession state = getActivePlayerState();
                if (state != null)
                {
                    state.disableSeek();
                }
            }
            else if ("TAG_VIDEO_START_OVER".equals(command))
            {
                if (option != null)
                {
                    videoStartOver = option.getBoolean("TAG_VIDEO_START_OVER", false);
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "Set VIDEO_START_OVER:" + videoStartOver);
                    }
                }
            }
            else if ("TAG_STAGEFRIGHT_TIMETEXT".equals(command))
            {
                if (option != null)
                {
                    stagefrightTimedText = option.getBoolean("TAG_STAGEFRIGHT_TIMETEXT", false);
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "Set TAG_STAGEFRIGHT_TIMETEXT:" + stagefrightTimedText);
                    }
                }
            }
            else if ("TAG_PARENTAL_SETTING".equals(command))
            {
                if (option != null)
                {
                    String strCountry = option.getString("parental_country");
                    int maxRate = option.getInt("parental_setting", 0);
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "Set TAG_PARENTAL_SETTING (" + strCountry + "," + maxRate + ")");
                    }
                    PlaybackSession state = getActivePlayerState();
                    if (state != null)
                    {
                        state.setLabel(strCountry, maxRate);
                    }
                }
            }
            else if ("TAG_DISABLE_SURFACE_VIEW_SCREEN_SHOT".equals(command))
            {
                if (option != null)
                {
                    boolean disableScreenShot = option.getBoolean("TAG_DISABLE_SURFACE_VIEW_SCREEN_SHOT", false);
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "Set TAG_DISABLE_SURFACE_VIEW_SCREEN_SHOT: " + disableScreenShot);
                    }
                    if (surfaceView != null)
                    {
                        surfaceView.setSecure(disableScreenShot);
                    }
                    else
                    {
                        DebugLog.logWarning(TAG, "Set TAG_DISABLE_SURFACE_VIEW_SCREEN_SHOT FAILS, mSurfaceView is NULL!");
                    }
                }
                else
                {
                    DebugLog.logWarning(TAG, "Set TAG_DISABLE_SURFACE_VIEW_SCREEN_SHOT FAILS, Bundle is NULL!");
                }
            }
            else if ("TAG_INTERCEPT_MOTION_EVENT".equals(command))
            {
                if (option != null)
                {
                    this.interceptMotion = option.getBoolean("TAG_INTERCEPT_MOTION_EVENT", false);
                    DebugLog.logInfo(TAG, "Set TAG_INTERCEPT_MOTION_EVENT " + interceptMotion);
                }
            }
            else if ("TAG_PLAYLIST_MODE".equals(command))
            {
                if (option != null)
                {
                    playlistMode = option.getBoolean("TAG_PLAYLIST_MODE", false);
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "Set HtcPlayerUtil.TAG_PLAYLIST_MODE: " + playlistMode);
                    }
                    invokeControllerFunction(1003, playlistMode);
                }
            }
            else if ("TAG_RTSP_SEEK_BEFORE_PREPARED".equals(command))
            {
                if (option != null)
                {
                    seekBeforePrepared = option.getBoolean("TAG_RTSP_SEEK_BEFORE_PREPARED", false);
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "Set HtcPlayerUtil.TAG_RTSP_SEEK_BEFORE_PREPARED: " + seekBeforePrepared);
                    }
                }
            }
            else if ("TAG_CAPTURE_NO_SAVE".equals(command) && option != null)
            {
                boolean disable = option.getBoolean("TAG_CAPTURE_NO_SAVE", false);
                captureSaveEnabled = !disable;
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(TAG, "Set HtcPlayerUtil.TAG_CAPTURE_NO_SAVE: " + disable);
                }
            }
        }
        return handled;
    }

    /**
     * Stores the current position as the resume point. It stores 0 instead when the position lies
     * past the duration, within 500 ms of the end, after completion (state 6), or when the session
     * refuses saving. Example: duration 60000 and position 59700 leave 300 ms, so 0 is stored in
     * both the field and the preferences.
     */
    public void saveCurrentPosition()
    {
        int resumePos = 0;
        DebugLog.logInfo(TAG, "[saveCurrentPosition]");
        if (canSavePosition())
        {
            int position = getCurrentPosition();
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null)
            {
                int duration = playerState.getDuration();
                if (duration > 0 && position > duration)
                {
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logInfo(TAG, "we will reset the resumePosition(" + position
                                + ") due to it is large than duration(" + duration + ")");
                    }
                }
                else if (duration > 0 && position < duration && duration - position < 500)
                {
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logInfo(TAG, "we will reset the resumePosition(" + position
                                + ") due to it is closed to the duration(" + duration + ")");
                    }
                }
                else if (playerState.getState() == 6)
                {
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logInfo(TAG, "we will reset the resumePosition(" + position
                                + ") due to playback complete");
                    }
                }
                else if (!playerState.isSavePosition())
                {
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logInfo(TAG, "we will reset the resumePosition(" + position
                                + ") due to isSavePosition is false");
                    }
                }
                else
                {
                    resumePos = position;
                }
                resumePosition = resumePos;
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logInfo(TAG, "saveCurrentPosition  resumePosition = " + resumePos);
                    DebugLog.logInfo(TAG, "saveCurrentPosition  duration = " + duration);
                }
                saveCurrentPosition(resumePos);
            }
        }
    }

    /**
     * Without a player thread, the target is kept as a pending seek. Otherwise older queued seeks
     * are dropped so only the latest runs, a trick speed returns to normal, and the seek bar gets
     * the duration (901) and target (903) before ACT_SEEKTO goes to the player thread.
     */
    @Override
    public void seekTo(int seekToPos)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "IHtcPlayerAPI::seekTo()" + seekToPos);
        }
        if (playerHandler == null)
        {
            // Replayed by onPlayerPrepared through readLastPosition, unless start-over or
            // seek-before-prepare overrides it.
            pendingSeekPosition = seekToPos;
        }
        else
        {
            if (playerHandler.hasMessages(ACT_SEEKTO))
            {
                playerHandler.removeMessages(ACT_SEEKTO);
            }
            PlaybackSession playerState = getActivePlayerState();
            if (playerState != null && playerState.getVideoSpeed() != 0)
            {
                int state = playerState.getState();
                if (state == 2)
                {
                    setVideoSpeed(0, true);
                }
                else if (state == 4)
                {
                    setVideoSpeed(0, false);
                }
            }
            if (controllerHelper != null)
            {
                if (playerState != null)
                {
                    int duration = playerState.getDuration();
                    controllerHelper.updateSeekBar(901, duration);
                }
                controllerHelper.updateSeekBar(903, seekToPos);
            }
            MessageHelper.sendIntMessage(ACT_SEEKTO, seekToPos, playerHandler);
        }
    }

    /**
     * Shows the spinner with no delay, after hiding the center button.
     */
    @Override
    public void showWaitingCursor(String title)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "showWaitingCursor()" + title);
        }
        showWaitingCursorDelayed(title, 0);
    }

    /**
     * Returns 0 when no session is active, and canStartPlayback accepts 0 as a state from which
     * playback may start.
     */
    @Override
    public int getPlayerState()
    {
        PlaybackSession playerState = getActivePlayerState();
        return playerState != null ? playerState.getState() : 0;
    }

    /**
     * Only types 601 and 602 are passed to the controller; the center button is refreshed for any
     * value, since its rules depend on the controller type.
     */
    @Override
    public void setControllerMode(int mode)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "setControllerMode()" + mode);
        }
        if ((mode == 601 || mode == 602) && controllerHelper != null)
        {
            controllerHelper.setControllerType(mode);
        }
        refreshCenterBtn("setControllerMode");
    }

    /**
     * Returns the value that the position poll and frame steps store through setBufferPercent, so
     * it can lag the player by up to one 500 ms poll. Without a session it returns -1.
     */
    @Override
    public int getCurrentPosition()
    {
        PlaybackSession playerState = getActivePlayerState();
        return playerState != null ? playerState.getBufferPercent() : -1;
    }

    @Override
    public int getDuration()
    {
        PlaybackSession playerState = getActivePlayerState();
        return playerState != null ? playerState.getDuration() : -1;
    }

    /**
     * Asks the player for the current frame. When that gives null, it decodes the frame from the
     * clip file at getCurrentPosition; without a file path the result stays null.
     */
    @Override
    public Bitmap getFrameBitmap()
    {
        Bitmap bitmap;
        if (playerHandler != null)
        {
            bitmap = playerHandler.captureFrame();
        }
        else
        {
            bitmap = null;
        }
        if (bitmap == null) // capture by local provider, ex. offline local file
        {
            PlaybackSession playerState = getActivePlayerState();
            if (playerState == null)
            {
                bitmap = null;
            }
            else
            {
                MediaInfo metaDataRetriever = playerState.getMetaDataRetriever();
                if (metaDataRetriever == null || metaDataRetriever.getFilePath() == null)
                {
                    bitmap = null;
                }
                else
                {
                    bitmap = getFrameAtTime(metaDataRetriever.getFilePath(), (long) getCurrentPosition());
                }
            }
        }
        return bitmap;
    }

    /**
     * Queues stop and then reset on the player thread, in that order. It then hides subtitles and
     * stores 0 as the position, so the next play starts from the beginning.
     */
    @Override
    public void stop()
    {
        DebugLog.logDebug(TAG, "IHtcPlayerAPI::stop()");
        MessageHelper.sendEmptyMessage(ACT_STOP, playerHandler);
        MessageHelper.sendEmptyMessage(ACT_RESET, playerHandler);
        forceDisableSubtitle();
        saveCurrentPosition(0);
    }

    /**
     * Stops polling before queuing the pause, so the seek bar freezes where the pause happened.
     * Trick muting is applied too, and streams grey out control 603.
     */
    @Override
    public void pause()
    {
        DebugLog.logDebug(TAG, "IHtcPlayerAPI::pause()");
        MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
        MessageHelper.sendEmptyMessage(ACT_PAUSE, playerHandler);
        MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_MUTE, uiHandler);
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null && playerState.isNetworkStream())
        {
            MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 603, false, uiHandler);
        }
    }

    /**
     * Queues play and unmutes. Control 603 is re-enabled when the clip is seekable, though the
     * UiHandler can still keep it off for a stream that is live, not seekable or completed.
     */
    @Override
    public void play()
    {
        DebugLog.logDebug(TAG, "IHtcPlayerAPI::play()");
        MessageHelper.sendEmptyMessage(ACT_PLAY, playerHandler);
        MessageHelper.sendEmptyMessage(UiHandler.UI_ACTION_UNMUTE, uiHandler);
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null && playerState.isSeekable())
        {
            MessageHelper.sendIntBoolMessage(UiHandler.UI_ACTION_GRAYOUT, 603, true, uiHandler);
        }
    }

    /**
     * Drops any spinner show still waiting for its delay, then posts a hide.
     */
    @Override
    public void hideWaitingCursor()
    {
        DebugLog.logDebug(TAG, "hideWaitingCursor()");
        MessageHelper.removeMessages(UiHandler.UI_ACTION_WAITINGCURSOR, uiHandler);
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_WAITINGCURSOR, false, uiHandler);
    }

    @Override
    public void showController()
    {
        DebugLog.logDebug(TAG, "showController()");
        checkAndShowController();
    }

    @Override
    public void hideController()
    {
        DebugLog.logDebug(TAG, "hideController()");
        checkAndHideController();
    }

    /**
     * Null until the controller exists, which is created in onCreateView.
     */
    @Override
    public ActionBarItemView getActionBarItem()
    {
        return controllerHelper != null ? controllerHelper.getMoreButton() : null;
    }

    /**
     * Holds the list lock so the size check and get(0) see the same list. Returns null when the
     * list is empty.
     */
    protected PlaybackSession getActivePlayerState()
    {
        if (playerStates != null)
        {
            synchronized (playerStates)
            {
                if (playerStates.size() > 0)
                {
                    return playerStates.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Returns the newest session, the one restoreLastPlay starts; index 0 stays the one the other
     * methods act on.
     */
    protected PlaybackSession getPlayerStateFromEnd()
    {
        if (playerStates != null)
        {
            int size = playerStates.size();
            if (size > 0)
            {
                return playerStates.get(size - 1);
            }
            DebugLog.logDebug(TAG, "getPlayerStateFromEnd failed size is zero");
        }
        else
        {
            DebugLog.logDebug(TAG, "getPlayerStateFromEnd failed mPlayerStates is null");
        }
        return null;
    }

    /**
     * A result for request code 1 with RESULT_OK carries a renderer id under "DMR". A non-empty id
     * reaches the caller as result 21 through UI_ACTION_DLNA_RENDER; the server id is only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logInfo(TAG, "[onActivityResult] requestCode =" + requestCode + ",resultCode=" + resultCode);
        }
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            String strDmr = data.getStringExtra("DMR");
            String serverId = data.getStringExtra("DLNA_SERVER");
            DebugLog.logInfo(TAG, "[onActivityResult] dmr =" + strDmr);
            DebugLog.logInfo(TAG, "[onActivityResult] serverID =" + serverId);
            if (strDmr != null && strDmr.length() > 0)
            {
                MessageHelper.sendStringMessage(UiHandler.UI_ACTION_DLNA_RENDER, strDmr, uiHandler);
            }
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        // Stored before the superclass call, so getCallerActivity can use it from here on.
        this.activity = activity;
        super.onAttach(activity);
    }

    /**
     * Posts an OrientationRunnable through the container listener and delays a running poll by one
     * second. It sets subtitle margins for the new orientation, wider in landscape, and refreshes
     * the center button in states 1, 4 and 6.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "[onConfigurationChanged], orientation = " + newConfig.orientation);
        }
        if (viewContainerListener != null)
        {
            viewContainerListener.postRunnable(new OrientationRunnable(this, newConfig));
        }
        if (uiHandler.hasMessages(UiHandler.UI_ACTION_GETPOSITION))
        {
            MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
            MessageHelper.sendDelayedMessage(UiHandler.UI_ACTION_GETPOSITION, uiHandler, 1000L);
        }
        if (subtitleView != null)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) subtitleView.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                lp.leftMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_l_3);
                lp.rightMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_l_3);
            }
            else
            {
                lp.leftMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_l);
                lp.rightMargin = getResources().getDimensionPixelSize(AppResources.dimen.margin_l);
            }
            subtitleView.requestLayout();
        }
        if (getPlayerState() == 1 || getPlayerState() == 4 || getPlayerState() == 6)
        {
            refreshCenterBtn("onConfigurationChanged");
        }
    }

    /**
     * Clears the forced-off controller functions on each creation, so forced disables do not
     * survive a recreated fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceData)
    {
        DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][HtcVideoFgm][onCreate][START]");
        super.onCreate(savedInstanceData);
        setHasOptionsMenu(true);
        initForcedDisabledFunctions();
        DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][HtcVideoFgm][onCreate][FINISH]");
    }

    /**
     * The container must be found first, because the surface, controller and subtitle views are
     * all looked up inside it. The current display rotation sets the initial controller
     * orientation and the subtitle margins.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceData)
    {
        DebugLog.logDebug(TAG, "[onCreateView]");
        View view = inflater.inflate(AppResources.layout.videoview_ex, container, false);
        int rotation = getCallerActivity().getWindowManager().getDefaultDisplay().getRotation();
        viewContainer = findViewContainer(view);
        containerLayout = viewContainer;
        initSurfaceView(viewContainer);
        setupControllerView(viewContainer, rotation);
        initSubtitleView(viewContainer, rotation);
        initTwoFingerHelper();
        return view;
    }

    /**
     * Releases the subtitle operator and commits the subtitle settings before the fragment goes
     * away; the in-memory resume position is forgotten.
     */
    @Override
    public void onDestroy()
    {
        DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][HtcVideoFgm][onDestroy][START]");
        shareHelper = null;
        detailsDialog = null;
        audioHelper = null;
        resumePosition = -1;
        if (subtitleOperator != null)
        {
            subtitleOperator.stop();
            subtitleOperator.reset();
            subtitleOperator.release();
            subtitleOperator = null;
        }
        if (subtitleUiHelper != null)
        {
            subtitleUiHelper.commitSubtitleSetting();
            subtitleUiHelper = null;
        }
        super.onDestroy();
        DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][HtcVideoFgm][onDestroy][FINISH]");
    }

    /**
     * Saves the stream's on-screen size so setVideoSizeByMode can reuse it on return. A session in
     * states 1 to 5 is stopped, and every session is reset. Timers are cancelled, subtitle
     * settings saved and the subtitle helper dropped with its dialogs, and controller function 1
     * is switched off.
     */
    @Override
    public void onPause()
    {
        DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][HtcVideoFgm][onPause][START]");
        MessageHelper.removeMessages(UiHandler.NOTIFICATION_PREPARING_TIMEOUT, uiHandler);
        MessageHelper.removeMessages(UiHandler.UI_ACTION_GETPOSITION, uiHandler);
        MessageHelper.removeMessages(UiHandler.UI_ACTION_REFRESH_MORE_MENU, uiHandler);
        if (subtitleUiHelper != null)
        {
            subtitleUiHelper.commitSubtitleSetting();
        }
        PlaybackSession playerState = getActivePlayerState();
        if (playerState != null)
        {
            Uri uri = playerState.getUri();
            if (playerState.isNetworkStream() && surfaceView != null && uri != null)
            {
                PreferenceHelper.writeLastStreamSize(getCallerActivity(), surfaceView.getWidth(),
                        surfaceView.getHeight(), playerState.getAudioType(), uri.toString());
            }
            int state = playerState.getState();
            if (state >= 1 && state < 6)
            {
                MessageHelper.sendEmptyMessage(ACT_STOP, playerHandler);
            }
            MessageHelper.sendEmptyMessage(ACT_RESET, playerHandler);
        }
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CHECK_SLOWMOTION, false, uiHandler);
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_AUDIO_INDICATE, false, uiHandler);
        if (subtitleUiHelper != null)
        {
            subtitleUiHelper.saveSubtitleSetting();
        }
        super.onPause();
        if (subtitleUiHelper != null)
        {
            subtitleUiHelper.dismissAllDialogs();
            subtitleUiHelper = null;
        }
        if (controllerHelper != null)
        {
            controllerHelper.setSeekState(0, false);
            controllerHelper.updateFullController();
            invokeControllerFunction(1, false);
        }
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, true, uiHandler);
        DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][HtcVideoFgm][onPause][FINISH]");
    }

    /**
     * Re-reads the closed-caption flag, makes the surface visible, refreshes the options menu and
     * re-initialises the subtitle text size.
     */
    @Override
    public void onResume()
    {
        DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][HtcVideoFgm][onResume][START]");
        super.onResume();
        captionEnabled = FeatureFlags.isCcEnabled(getCallerActivity());
        showSurfaceView(true);
        MessageHelper.sendBoolMessage(UiHandler.UI_ACTION_CLEAN_FRAME_BUFFER, true, uiHandler);
        DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][HtcVideoFgm][onResume][FINISH]");
        if (activity != null)
        {
            activity.invalidateOptionsMenu();
        }
        SubtitleTextSize.initTextSize(getCallerActivity());
    }

    @Override
    public void onStart()
    {
        DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][HtcVideoFgm][onStart][START]");
        super.onStart();
        DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][HtcVideoFgm][onStart][FINISH]");
    }

    /**
     * Shuts down the player thread after the superclass stop; restoreLastPlay creates a new one
     * when playback starts again.
     */
    @Override
    public void onStop()
    {
        DebugLog.logDebug("AutoTest", "[AutoProf](301) [OTHER][HtcVideoFgm][onStop][START]");
        super.onStop();
        destroyActionHandleThread();
        DebugLog.logDebug("AutoTest", "[AutoProf](302) [OTHER][HtcVideoFgm][onStop][FINISH]");
    }

    /**
     * Removes index 0 and detaches its listener, so the newest session, if any, becomes active.
     * Returns the removed session, or null when none was active.
     */
    protected PlaybackSession removePlayerState()
    {
        PlaybackSession playerState;
        if (playerStates != null)
        {
            playerState = getActivePlayerState();
            if (playerState != null)
            {
                playerStates.remove(playerState);
                int size = playerStates.size();
                playerState.setListener((PlaybackSession.PlaybackListener) null);
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logInfo(TAG, "removePlayerState size=" + size);
                }
            }
            else
            {
                DebugLog.logDebug(TAG, "removePlayerState failed ,size is zero");
            }
        }
        else
        {
            DebugLog.logDebug(TAG, "removePlayerState failed mPlayerStates is null");
            playerState = null;
        }
        return playerState;
    }

    /**
     * Prefers the activity stored in onAttach and falls back to getActivity(); a null result is
     * only logged, so callers must handle null.
     */
    Activity getCallerActivity()
    {
        Activity callerActivity;
        if (activity != null)
        {
            callerActivity = activity;
        }
        else
        {
            callerActivity = getActivity();
        }
        if (callerActivity == null)
        {
            DebugLog.logDebug(TAG, "[getCallerActivity] Activity is not available");
        }
        return callerActivity;
    }

    /**
     * Inner handler that makes every view update, on the looper it was created on. Player events
     * arrive as UI_ACTION_MEDIAUPDATE with the event code in "int", and other methods post the
     * remaining codes through MessageHelper.
     */
    class UiHandler extends Handler
    {
        public static final int UI_ACTION_SETVIDEOSIZE = 11;
        public static final int UI_ACTION_GETPOSITION = 12;
        public static final int UI_ACTION_DURATION = 14;
        public static final int UI_ACTION_MEDIAUPDATE = 15;
        public static final int UI_ACTION_WAITINGCURSOR = 16;
        public static final int UI_ACTION_PLAY_BTN = 17;
        public static final int UI_ACTION_SEEK_PREVIEW = 18;
        public static final int UI_ACTION_AUDIO_INDICATE = 19;
        public static final int UI_ACTION_CENTER_BUTTON = 20;
        public static final int UI_ACTION_GRAYOUT = 21;
        public static final int UI_ACTION_SUBTITLE = 22;
        public static final int UI_ACTION_SURFACE_VISIBILITY = 23;
        public static final int UI_ACTION_CHECK_SLOWMOTION = 26;
        public static final int UI_ACTION_SHOW_CONTROLLER = 27;
        public static final int NOTIFICATION_PREPARING_TIMEOUT = 28;
        public static final int UI_ACTION_MEDIAUPDATE_TITLE = 30;
        public static final int UI_ACTION_FORWARD_EVENT = 31;
        public static final int UI_ACTION_REFRESH_MORE_MENU = 32;
        public static final int UI_ACTION_DLNA_RENDER = 33;
        public static final int UI_ACTION_SECONDARY_PROGRESS = 34;
        public static final int UI_ACTION_RESTORE_LAST_PLAY = 35;
        public static final int UI_ACTION_CLEAN_FRAME_BUFFER = 36;
        public static final int UI_ACTION_CURRENT_TIME_TEXT = 37;
        public static final int UI_ACTION_AUDIO_VIDEO = 38;
        public static final int UI_ACTION_SHOW_TOAST = 39;
        public static final int UI_ACTION_OPENVOLUME = 40;
        public static final int UI_ACTION_CHECK_SUBTITLE = 41;
        public static final int UI_ACTION_MUTE = 42;
        public static final int UI_ACTION_UNMUTE = 43;
        public static final int UI_ACTION_PAUSE = 44;

        /**
         * Counts title retries in UI_ACTION_MEDIAUPDATE_TITLE; it is cleared only when it reaches
         * 10.
         */
        private int retryCount = 0;
        private HtcVideoFgm owner = null;

        public UiHandler(HtcVideoFgm parent)
        {
            owner = parent;
        }

        private PlaybackSession getCurrentState()
        {
            return owner != null ? owner.getActivePlayerState() : null;
        }

        @Override
        public void handleMessage(Message msg)
        {
            if (msg == null)
            {
                return;
            }
            switch (msg.what)
            {
                // The display mode comes from "int" and goes through applyDisplayMode, which
                // labels the menu and resizes the surface.
                case UI_ACTION_SETVIDEOSIZE:
                    if (msg.getData() != null)
                    {
                        int mode = msg.getData().getInt("int");
                        if (DebugLog.isDebugEnabled())
                        {
                            DebugLog.logDebug(TAG, "UIHandler::handleMessage() UI_ACTION_SETVIDEOSIZE displayMode " + mode);
                        }
                        applyDisplayMode(mode);
                    }
                    break;
                // Position poll, running every 500 ms while a handler and a session exist. The
                // player is read only when it reports ready and the stream is not live, which
                // keeps this thread from blocking on it. Only positive positions are stored; at
                // most one poll stays queued.
                case UI_ACTION_GETPOSITION:
                    {
                        PlaybackSession state = getCurrentState();
                        if (playerHandler != null && state != null)
                        {
                            if (!state.isSeeking() && playerHandler.isReady())
                            {
                                int position = playerHandler.getCurrentPosition();
                                if (position > 0)
                                {
                                    state.setBufferPercent(position);
                                }
                                if (controllerHelper != null)
                                {
                                    controllerHelper.updateSeekBar(902, position);
                                }
                            }
                            else if (!playerHandler.isReady())
                            {
                                DebugLog.logDebug(TAG, "GETPOSITION: can't get current position to avoid ANR");
                            }
                            if (!hasMessages(UI_ACTION_GETPOSITION))
                            {
                                MessageHelper.sendDelayedMessage(UI_ACTION_GETPOSITION, uiHandler, 500L);
                            }
                        }
                        break;
                    }
                // Pushes the session duration into seek-bar slot 901.
                case UI_ACTION_DURATION:
                    {
                        PlaybackSession state = getCurrentState();
                        if (state != null)
                        {
                            int duration = state.getDuration();
                            if (controllerHelper != null)
                            {
                                controllerHelper.updateSeekBar(901, duration);
                            }
                        }
                        break;
                    }
                // Dispatches player events by code. After handling, every event is forwarded to
                // the caller, except codes 29, 33 and 36, which break out first.
                case UI_ACTION_MEDIAUPDATE:
                    {
                        Bundle bundle = msg.getData();
                        int event = bundle.getInt("int");
                        if (event == 10)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_PLAY");
                            onPlayerStarted();
                        }
                        else if (event == 11)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_PAUSE");
                            onPlayerPaused();
                        }
                        else if (event == 13)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_CLOSE");
                            onPlayerClosed();
                        }
                        else if (event == 0)
                        {
                            // Event 0 carries a seek preview value in "int2", which is handled
                            // only for the default controller.
                            if (isDefaultController)
                            {
                                MessageHelper.sendIntMessage(UI_ACTION_SEEK_PREVIEW, bundle.getInt("int2"), uiHandler);
                            }
                        }
                        else if (event == 2)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_ERROR");
                            onPlayerError();
                        }
                        else if (event == 6)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_VIDEO_SIZE");
                            PlaybackSession state = getCurrentState();
                            if (state != null)
                            {
                                MessageHelper.sendIntMessage(UI_ACTION_SETVIDEOSIZE, displayMode, uiHandler);
                                Uri uri = state.getUri();
                                if (state.isNetworkStream())
                                {
                                    if (surfaceView != null && uri != null)
                                    {
                                        PreferenceHelper.writeLastStreamSize(getCallerActivity(),
                                                surfaceView.getWidth(), surfaceView.getHeight(),
                                                state.getAudioType(), uri.toString());
                                    }
                                    if (state.getRatioX() <= 0.0 && state.getRatioY() <= 0.0)
                                    {
                                        // show audio icon if there is no video info after a while
                                        if (playerHandler != null && !playerHandler.isCompleted())
                                        {
                                            MessageHelper.sendDelayedBoolMessage(UI_ACTION_AUDIO_INDICATE, true,
                                                    uiHandler, 2000L);
                                        }
                                    }
                                    else
                                    {
                                        MessageHelper.removeMessages(UI_ACTION_AUDIO_INDICATE, uiHandler);
                                        MessageHelper.sendBoolMessage(UI_ACTION_AUDIO_INDICATE, false, uiHandler);
                                    }
                                }
                            }
                        }
                        else if (event == 4)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_PREPAREDE");
                            onPlayerPrepared();
                        }
                        else if (event == 1)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_COMPLETION");
                            onPlayerCompletion();
                        }
                        else if (event == 5)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_SEEK_COMPLETION");
                            onSeekComplete(bundle);
                        }
                        else if (event == 3)
                        {
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_INFO");
                            onMediaInfo(bundle);
                        }
                        else if (event == 22)
                        {
                            if (DebugLog.isDebugEnabled())
                            {
                                DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_UPDATE_BEATS_INDICATOR");
                            }
                        }
                        else if (event == 28)
                        {
                            if (DebugLog.isDebugEnabled())
                            {
                                DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_AUDIO_FOCUS_CHANGE");
                            }
                            onAudioFocusChange(bundle);
                        }
                        else if (event == 29)
                        {
                            DebugLog.logDebug(TAG, "EVENT_QUIT_THREAD_FINISHED");
                            break;
                        }
                        else if (event == 33)
                        {
                            DebugLog.logDebug(TAG, "EVENT_INTERNAL_SUBTITLE");
                            setupInternalSubtitle(bundle);
                            break;
                        }
                        else if (event == 34)
                        {
                            int position = bundle.getInt("int2");
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_SEEK_STEP() pos = " + position);
                            // A frame-step position is stored like a polled one, so
                            // getCurrentPosition reflects it at once.
                            getCurrentState().setBufferPercent(position);
                            if (controllerHelper != null)
                            {
                                controllerHelper.updateSeekBar(902, position);
                            }
                        }
                        else if (event == 35)
                        {
                            // When frame stepping ends, playback resumes at normal speed, counted
                            // as a user change.
                            DebugLog.logDebug(TAG, "MEDIAUPDATE: EVENT_SEEK_STEP_END");
                            play();
                            setVideoSpeed(0, true);
                        }
                        else if (event == 36)
                        {
                            DebugLog.logDebug(TAG, "EVENT_INTERNAL_WEBVTT");
                            setupWebVttSubtitle(bundle);
                            break;
                        }
                        else
                        {
                            if (DebugLog.isDebugEnabled())
                            {
                                DebugLog.logDebug(TAG, "MEDIAUPDATE: code=" + event);
                            }
                        }
                        forwardMessage(msg);
                        break;
                    }
                // Shows or hides the spinner. On hide, the center button is refreshed for states
                // 4, 1 and 6, because it stays hidden while the spinner is visible.
                case UI_ACTION_WAITINGCURSOR:
                    if (msg.getData() != null)
                    {
                        boolean visible = msg.getData().getBoolean("boolean", false);
                        String text = msg.getData().getString("str");
                        if (progressView == null && visible)
                        {
                            initProgressView(viewContainer);
                        }
                        if (DebugLog.isDebugEnabled())
                        {
                            DebugLog.logDebug(TAG, "UI_ACTION_WAITINGCURSOR: " + visible);
                        }
                        if (progressView != null)
                        {
                            if (visible)
                            {
                                DebugLog.logInfo(TAG, "showProgressView");
                                // When that library check returns true, the text is shown in upper
                                // case.
                                if (com.htc.lib1.cc.d.a.a.a(getCallerActivity()))
                                {
                                    progressText.setText(text.toUpperCase());
                                }
                                else
                                {
                                    progressText.setText(text);
                                }
                                progressView.setVisibility(View.VISIBLE);
                                progressView.requestLayout();
                                break;
                            }
                            DebugLog.logInfo(TAG, "hideProgressView");
                            progressView.setVisibility(View.GONE);
                            if (getPlayerState() != 4 && getPlayerState() != 1 && getPlayerState() != 6)
                            {
                                break;
                            }
                            refreshCenterBtn("hideProgressView");
                        }
                    }
                    break;
                // Ignored while seeking. The icon follows "boolean", and with high-speed support
                // the seek state is updated with the current trick speed.
                case UI_ACTION_PLAY_BTN:
                    if (seeking)
                    {
                        DebugLog.logWarning(TAG, "ignore UI_ACTION_PLAY_BTN, because seeking");
                        break;
                    }
                    if (msg.getData() != null)
                    {
                        boolean isPlaying = msg.getData().getBoolean("boolean");
                        if (controllerHelper != null)
                        {
                            controllerHelper.setPlayButtonIcon(isPlaying);
                        }
                        PlaybackSession state = getCurrentState();
                        if (state != null && highSpeedSupported && controllerHelper != null)
                        {
                            int speed = state.getVideoSpeed();
                            controllerHelper.setSeekState(speed, isPlaying);
                        }
                    }
                    break;
                // For streams only. Source type 3 reads progress as a percentage of the duration,
                // with integer division first: 125000/100*40=50000. Source type 2 moves 40 ms per
                // unit from the current position: 10000+25*40=11000. The result goes to seek-bar
                // slot 903.
                case UI_ACTION_SEEK_PREVIEW:
                    {
                        PlaybackSession state = getCurrentState();
                        if (state != null && state.isNetworkStream() && msg.getData() != null)
                        {
                            int progress = msg.getData().getInt("int");
                            if (state.getSourceType() == 3)
                            {
                                if (getCurrentPosition() >= 0)
                                {
                                    int position = state.getDuration() / 100 * progress;
                                    if (controllerHelper != null)
                                    {
                                        controllerHelper.updateSeekBar(903, position);
                                    }
                                }
                                break;
                            }
                            if (state.getSourceType() == 2)
                            {
                                int current = getCurrentPosition();
                                if (current >= 0)
                                {
                                    int position = current + progress * 40;
                                    if (controllerHelper != null)
                                    {
                                        controllerHelper.updateSeekBar(903, position);
                                    }
                                }
                            }
                        }
                        break;
                    }
                // Shows the audio icon by shrinking the surface to 1x1 and creating the icon on
                // first use. Hiding only hides the icon; the surface size returns with the next
                // resize.
                case UI_ACTION_AUDIO_INDICATE:
                    {
                        boolean showView = msg.getData() != null ? msg.getData().getBoolean("boolean") : false;
                        if (surfaceView != null && containerLayout != null)
                        {
                            PlaybackSession state = getCurrentState();
                            if (state != null && showView)
                            {
                                DebugLog.logInfo(TAG, "showAudioIconView");
                                if (audioIconView == null)
                                {
                                    audioIconView = AudioIcon.createInGroup(getCallerActivity(), containerLayout);
                                }
                                Bitmap bitmap = state.getThumbnail();
                                if (bitmap != null)
                                {
                                    audioIconView.setIconBitmap(bitmap);
                                }
                                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) surfaceView
                                        .getLayoutParams();
                                param.height = 1;
                                param.width = 1;
                                surfaceView.setLayoutParams(param);
                                if (audioIconView != null)
                                {
                                    audioIconView.setVisibility(View.VISIBLE);
                                    audioIconView.requestLayout();
                                }
                                break;
                            }
                            DebugLog.logInfo(TAG, "hindAudioIconView ");
                            if (audioIconView != null)
                            {
                                audioIconView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    }
                // Creates the center button on first show. A visible spinner suppresses it. Type
                // 501 uses the play drawable from the app resources, and 502 loads the pause
                // drawable by name from the package. Any other type or a missing resource leaves
                // it hidden or unchanged.
                case UI_ACTION_CENTER_BUTTON:
                    {
                        Bundle bundle = msg.getData();
                        if (bundle != null)
                        {
                            if (bundle.getBoolean("boolean", false))
                            {
                                if (centerButton == null && containerLayout != null)
                                {
                                    centerButton = CenterButton.createInGroup(getCallerActivity(), containerLayout);
                                    if (centerButton != null)
                                    {
                                        centerButton.setOnClickListener(centerButtonClickListener);
                                    }
                                }
                                if (centerButton != null)
                                {
                                    if (progressView != null && progressView.getVisibility() == View.VISIBLE)
                                    {
                                        DebugLog.logDebug(TAG, "ignore, because waiting cursor is showing");
                                        centerButton.hide();
                                        break;
                                    }
                                    int type = bundle.getInt("int", -1);
                                    Drawable centerDrawable = null;
                                    Resources res = ResourcesHelper.getResources(getCallerActivity());
                                    if (res != null)
                                    {
                                        if (type == 501)
                                        {
                                            centerDrawable = res.getDrawable(AppResources.drawable.common_media_play);
                                        }
                                        else if (type == 502)
                                        {
                                            centerDrawable = UIHelper.getResourceDrawable(getActivity(),
                                                    "com.htc.video", "drawable", "common_media_pause");
                                        }
                                        if (DebugLog.isDebugEnabled())
                                        {
                                            DebugLog.logDebug(TAG,
                                                    "[UI_ACTION_CENTER_BUTTON] show center button, type = " + type);
                                        }
                                        if (centerDrawable != null)
                                        {
                                            MessageHelper.sendBoolMessage(UI_ACTION_CLEAN_FRAME_BUFFER, true, uiHandler);
                                            centerButton.setBackground(centerDrawable);
                                            centerButton.show();
                                            centerButton.requestLayout();
                                            centerButton.invalidate();
                                        }
                                        break;
                                    }
                                    DebugLog.logDebug(TAG, "can't get resource");
                                    centerButton.hide();
                                }
                                break;
                            }
                            DebugLog.logDebug(TAG, "[UI_ACTION_CENTER_BUTTON] hide center button");
                            if (centerButton != null)
                            {
                                centerButton.hide();
                                MessageHelper.sendIntBoolMessage(UI_ACTION_CLEAN_FRAME_BUFFER, 100, false, uiHandler);
                            }
                        }
                        break;
                    }
                // Applies a control's enabled state from "int" and "boolean". Enabling 603 is
                // vetoed for a stream that cannot seek, is live, or has completed. Disabling 603
                // clears the seeking flag.
                case UI_ACTION_GRAYOUT:
                    {
                        Bundle bundle = msg.getData();
                        if (bundle != null)
                        {
                            int controlId = bundle.getInt("int", -999);
                            if (controlId != -999)
                            {
                                boolean isEnabled = bundle.getBoolean("boolean", false);
                                if (controlId == 603)
                                {
                                    if (isEnabled)
                                    {
                                        PlaybackSession state = getCurrentState();
                                        if (state != null && playerHandler != null && state.isNetworkStream()
                                                && (!state.isSeekable() || state.isSeeking()
                                                        || playerHandler.isCompleted()))
                                        {
                                            DebugLog.logInfo(TAG,
                                                    "[UI_ACTION_GRAYOUT] The streaming clip could not seek this time.");
                                            isEnabled = false;
                                        }
                                    }
                                    else
                                    {
                                        seeking = false;
                                    }
                                }
                                if (controllerHelper != null)
                                {
                                    controllerHelper.postEvent(controlId, isEnabled);
                                }
                                break;
                            }
                            DebugLog.logDebug(TAG, "[UI_ACTION_GRAYOUT]: can't get grayoutID from bundle");
                            break;
                        }
                        DebugLog.logDebug(TAG, "]UI_ACTION_GRAYOUT]: bundle == null");
                        break;
                    }
                // Starts or stops subtitle rendering; a missing "boolean" means stop.
                case UI_ACTION_SUBTITLE:
                    {
                        boolean shouldShow = false;
                        if (msg.getData() != null)
                        {
                            shouldShow = msg.getData().getBoolean("boolean");
                        }
                        if (subtitleOperator != null)
                        {
                            if (shouldShow)
                            {
                                subtitleOperator.start();
                                break;
                            }
                            subtitleOperator.stop();
                        }
                        break;
                    }
                // The surface is hidden with GONE only when a session exists and "boolean" is
                // false; otherwise it is made visible.
                case UI_ACTION_SURFACE_VISIBILITY:
                    {
                        boolean visible = msg.getData() != null ? msg.getData().getBoolean("boolean") : false;
                        if (surfaceView != null)
                        {
                            if (getCurrentState() != null && !visible)
                            {
                                surfaceView.setVisibility(View.GONE);
                                break;
                            }
                            surfaceView.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                // Re-runs the slow-motion library check and skips streams. With "boolean" true, it
                // first decides from the frame rate whether this is a slow-motion clip and sets
                // functions 1001 and 1002. For slow-motion clips outside DMP, player speed 0 marks
                // the button slow and 1 marks it normal.
                case UI_ACTION_CHECK_SLOWMOTION:
                    {
                        PlaybackSession state = getCurrentState();
                        if (state != null)
                        {
                            Uri uri = state.getUri();
                            com.htc.lib1.exo.c.a.c slowMotionInfo = new com.htc.lib1.exo.c.a.c();
                            if (uri != null)
                            {
                                slowMotionInfo.a(getCallerActivity(), uri);
                                htcSlowMotion = slowMotionInfo.a();
                            }
                            if (state != null && state.isNetworkStream())
                            {
                                break;
                            }
                            boolean isInitialShowHide;
                            if (msg.getData() != null)
                            {
                                DebugLog.logInfo(TAG, "[SlowMotion] isInitialShowHide is "
                                        + msg.getData().getBoolean("boolean"));
                                isInitialShowHide = msg.getData().getBoolean("boolean");
                            }
                            else
                            {
                                isInitialShowHide = false;
                            }
                            if (playerHandler != null && controllerHelper != null)
                            {
                                if (isInitialShowHide)
                                {
                                    if (state != null && state.getMetaDataRetriever().isLoaded())
                                    {
                                        Float frameRate = state.getMetaDataRetriever().getFrameRate();
                                        DebugLog.logInfo(TAG, "Check video frame rate: " + frameRate);
                                        // A clip of at least 120 fps that the library check did
                                        // not flag gets the 4.0 speed factor that applySlowMotion
                                        // uses.
                                        if (frameRate >= 120.0F && !htcSlowMotion)
                                        {
                                            DebugLog.logInfo(TAG, "[SlowMotion] Type is not HtcType ");
                                            slowMotionType = true;
                                            slowMotionSpeed = 4.0F;
                                        }
                                        else
                                        {
                                            slowMotionType = false;
                                        }
                                    }
                                    if (!isDmp && (slowMotionType || htcSlowMotion))
                                    {
                                        DebugLog.logDebug(TAG, "[SlowMotion] Is slow motion video: true");
                                        invokeControllerFunction(1001, true);
                                        invokeControllerFunction(1002, true);
                                    }
                                    else
                                    {
                                        DebugLog.logDebug(TAG, "[SlowMotion] Is slow motion video: false");
                                        invokeControllerFunction(1001, false);
                                        invokeControllerFunction(1002, true);
                                    }
                                }
                                if (!isDmp && (slowMotionType || htcSlowMotion))
                                {
                                    if (playerHandler.getSlowMotionSpeed() == 0)
                                    {
                                        DebugLog.logDebug(TAG, "[SlowMotion] Current slow motion mode: MOTION_SPEED_SLOW");
                                        controllerHelper.updateSlowMotionState(true);
                                        break;
                                    }
                                    if (1 == playerHandler.getSlowMotionSpeed())
                                    {
                                        DebugLog.logDebug(TAG, "[SlowMotion] Current slow motion mode: MOTION_SPEED_1X");
                                        controllerHelper.updateSlowMotionState(false);
                                        break;
                                    }
                                    DebugLog.logWarning(TAG, "[SlowMotion] Current slow motion mode: MOTION_SPEED_UNKNOWN");
                                }
                            }
                        }
                        break;
                    }
                // "boolean" true shows the controller; false or missing data hides it.
                case UI_ACTION_SHOW_CONTROLLER:
                    if (msg.getData() != null && msg.getData().getBoolean("boolean"))
                    {
                        checkAndShowController();
                        break;
                    }
                    checkAndHideController();
                    break;
                // After 60 seconds without prepare or buffering end, it cancels the queued
                // prepare, hides the spinner and resets the player. It then synthesises a media
                // update with event code 2, so the error path and the forward to the caller run as
                // for a player error.
                case NOTIFICATION_PREPARING_TIMEOUT:
                    DebugLog.logInfo("AutoTest",
                            "[AutoProf](301) [OTHER][HtcVideoFgm][NOTIFICATION_PREPARING_TIMEOUT][START][FINISH]");
                    MessageHelper.removeMessages(ACT_PREPARE, playerHandler);
                    MessageHelper.removeMessages(UI_ACTION_WAITINGCURSOR, uiHandler);
                    MessageHelper.sendBoolMessage(UI_ACTION_WAITINGCURSOR, false, uiHandler);
                    MessageHelper.sendEmptyMessage(ACT_RESET, playerHandler);
                    MessageHelper.sendErrorMessage(UI_ACTION_MEDIAUPDATE, 2, -1, -1999, uiHandler);
                    break;
                // Sends the metadata title to the caller as result 3. Local clips not in DMP mode
                // retry every 500 ms while metadata is not loaded: counts 1 to 9 reschedule, and
                // count 10 resets to 0 and stops, giving 10 attempts over about 4.5 seconds.
                case UI_ACTION_MEDIAUPDATE_TITLE:
                    {
                        PlaybackSession state = getCurrentState();
                        if (state == null)
                        {
                            DebugLog.logInfo(TAG, "UI_ACTION_MEDIAUPDATE_TITLE failed no state");
                            break;
                        }
                        if (state.isNetworkStream())
                        {
                            DebugLog.logInfo(TAG, "UI_ACTION_MEDIAUPDATE_TITLE not support streming");
                            break;
                        }
                        if (state.getMetaDataRetriever() != null && state.getMetaDataRetriever().isLoaded())
                        {
                            String title = state.getMetaDataRetriever().getTitle();
                            if (DebugLog.isDebugEnabled())
                            {
                                DebugLog.logInfo(TAG, "meta title=" + title);
                            }
                            if (eventListener != null && title != null)
                            {
                                Bundle data = msg.getData();
                                data.putString("meta_title", title);
                                eventListener.onResult(3, data);
                            }
                            break;
                        }
                        if (!isDmp)
                        {
                            retryCount++;
                            if (retryCount < 10)
                            {
                                MessageHelper.sendDelayedMessage(UI_ACTION_MEDIAUPDATE_TITLE, uiHandler, 500L);
                                break;
                            }
                            retryCount = 0;
                        }
                        break;
                    }
                // Passes the message data to the caller as result 7.
                case UI_ACTION_FORWARD_EVENT:
                    if (eventListener != null)
                    {
                        Bundle data = msg.getData();
                        eventListener.onResult(7, data);
                    }
                    break;
                // Sends result 8 to the caller, and repeats every second while the more button's
                // bubble is showing. At most one repeat stays queued.
                case UI_ACTION_REFRESH_MORE_MENU:
                    if (eventListener != null)
                    {
                        Bundle data = msg.getData();
                        eventListener.onResult(8, data);
                        if (controllerHelper != null)
                        {
                            MoreButton moreBtn = controllerHelper.getMoreButton();
                            if (moreBtn != null && moreBtn.isBubbleShowing())
                            {
                                if (uiHandler.hasMessages(UI_ACTION_REFRESH_MORE_MENU))
                                {
                                    uiHandler.removeMessages(UI_ACTION_REFRESH_MORE_MENU);
                                }
                                MessageHelper.sendDelayedMessage(UI_ACTION_REFRESH_MORE_MENU, uiHandler, 1000L);
                            }
                        }
                    }
                    break;
                // Copies the renderer id from "str" into "render" and reports it as result 21.
                case UI_ACTION_DLNA_RENDER:
                    if (eventListener != null)
                    {
                        Bundle data = msg.getData();
                        data.putString("render", data.getString("str"));
                        eventListener.onResult(21, data);
                    }
                    break;
                // Only positive values reach seek-bar slot 903.
                case UI_ACTION_SECONDARY_PROGRESS:
                    {
                        int secondaryProgress = -1;
                        if (msg.getData() != null)
                        {
                            secondaryProgress = msg.getData().getInt("int", -1);
                        }
                        if (controllerHelper != null && secondaryProgress > 0)
                        {
                            controllerHelper.updateSeekBar(903, secondaryProgress);
                        }
                        break;
                    }
                // Runs restoreLastPlay with the retry count from "int", or with 0 when the message
                // carries no data.
                case UI_ACTION_RESTORE_LAST_PLAY:
                    {
                        Bundle data = msg.getData();
                        if (data != null)
                        {
                            int retry = data.getInt("int", 0);
                            restoreLastPlay(retry);
                            break;
                        }
                        restoreLastPlay(0);
                        break;
                    }
                // Asks the caller, as result 15, to clean the frame buffer, with the flag and
                // delay in the bundle. A non-forced request is dropped while the subtitle,
                // controller, spinner or center button is showing.
                case UI_ACTION_CLEAN_FRAME_BUFFER:
                    if (eventListener != null)
                    {
                        boolean cleanFrame;
                        int delay = 0;
                        if (msg.getData() != null)
                        {
                            cleanFrame = msg.getData().getBoolean("boolean", false);
                            delay = msg.getData().getInt("int", 0);
                        }
                        else
                        {
                            cleanFrame = false;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("clean_frame", cleanFrame);
                        bundle.putInt("clean_frame_delay", delay);
                        if (!cleanFrame)
                        {
                            if (subtitleView != null && subtitleView.isShown()
                                    || controllerHelper != null && controllerHelper.isShowing()
                                    || progressView != null && progressView.getVisibility() == View.VISIBLE
                                    || centerButton != null && centerButton.getVisibility() == View.VISIBLE)
                            {
                                DebugLog.logDebug(TAG,
                                        "UI_ACTION_CLEAN_FRAME_BUFFER: Still have showing view don't hide the window backgorund.");
                                break;
                            }
                            eventListener.onResult(15, bundle);
                            DebugLog.logDebug(TAG, "UI_ACTION_CLEAN_FRAME_BUFFER: HIDE WINDOW BACKGROUND.");
                            break;
                        }
                        eventListener.onResult(15, bundle);
                        DebugLog.logDebug(TAG, "UI_ACTION_CLEAN_FRAME_BUFFER: CLEAN FRAME BUFFER.");
                    }
                    break;
                // Missing data counts as show, so the current-time text is visible by default.
                case UI_ACTION_CURRENT_TIME_TEXT:
                    {
                        boolean shouldShow = msg.getData() != null ? msg.getData().getBoolean("boolean", true) : true;
                        if (controllerHelper != null)
                        {
                            controllerHelper.setCurrentTimeTextVisibility(shouldShow);
                        }
                        break;
                    }
                // Reports the clip type as result 24. Stream audio type 0 counts as audio only and
                // shows the icon; audio type 2 counts as video only; both send clip_type 0. A
                // stream with no video size yet only schedules the icon after 2 seconds and sends
                // no result. Everything else counts as NORMAL with clip_type -1.
                case UI_ACTION_AUDIO_VIDEO:
                    {
                        Bundle data = msg.getData();
                        PlaybackSession state = getCurrentState();
                        if (state != null && state.isNetworkStream() && state.getAudioType() == 0)
                        {
                            handleMediaType(MediaType.AUDIO_ONLY);
                            data.putInt("clip_type", 0);
                            MessageHelper.sendBoolMessage(UI_ACTION_AUDIO_INDICATE, true, uiHandler);
                        }
                        else if (state != null && state.isNetworkStream() && state.getAudioType() == 2)
                        {
                            handleMediaType(MediaType.VIDEO_ONLY);
                            data.putInt("clip_type", 0);
                        }
                        else
                        {
                            if (state != null && state.isNetworkStream() && state.getRatioX() <= 0.0
                                    && state.getRatioY() <= 0.0)
                            {
                                if (playerHandler != null && !playerHandler.isCompleted())
                                {
                                    DebugLog.logDebug(TAG, "UI_ACTION_AUDIO_VIDEO: Maybe AUDIO_ONLY.");
                                    MessageHelper.sendDelayedBoolMessage(UI_ACTION_AUDIO_INDICATE, true, uiHandler, 2000L);
                                }
                                break;
                            }
                            handleMediaType(MediaType.NORMAL);
                            data.putInt("clip_type", -1);
                        }
                        if (eventListener != null)
                        {
                            eventListener.onResult(24, data);
                        }
                        break;
                    }
                // Shows the text from "str" in the shared toast; a missing text is ignored.
                case UI_ACTION_SHOW_TOAST:
                    {
                        Bundle data = msg.getData();
                        String toastMsg;
                        if (data != null)
                        {
                            toastMsg = data.getString("str", null);
                        }
                        else
                        {
                            toastMsg = null;
                        }
                        if (toastMsg != null)
                        {
                            showToast(getCallerActivity(), toastMsg);
                        }
                        break;
                    }
                // Direction +1 or -1 comes from the volume keys. The caller gets result 26 first,
                // then the bottom volume panel opens for the current rotation.
                case UI_ACTION_OPENVOLUME:
                    {
                        Bundle data = msg.getData();
                        int direction = data.getInt("int", 0);
                        if (eventListener != null)
                        {
                            eventListener.onResult(26, data);
                        }
                        if (audioHelper == null)
                        {
                            audioHelper = new AudioHelper(getCallerActivity());
                        }
                        if (audioHelper != null)
                        {
                            int rotation = getCallerActivity().getWindowManager().getDefaultDisplay().getRotation();
                            audioHelper.popupBottomVolumePanel(direction, rotation);
                        }
                        break;
                    }
                case UI_ACTION_CHECK_SUBTITLE:
                    // The local file's metadata is loaded: its details can be shown.
                    invokeControllerFunction(11, true);
                    checkAndLoadSubtitle();
                    break;
                // Trick-mode mute, applied on pause and when a non-zero speed is chosen by the
                // user.
                case UI_ACTION_MUTE:
                    if (playerHandler != null)
                    {
                        playerHandler.muteForTrick();
                    }
                    break;
                // Undoes the trick-mode mute on play, on normal speed, on completion and on error.
                case UI_ACTION_UNMUTE:
                    if (playerHandler != null)
                    {
                        playerHandler.unMuteForTrick();
                    }
                    break;
                // Pauses only a session that can pause; any other session keeps playing.
                case UI_ACTION_PAUSE:
                    if (getCurrentState().canPause())
                    {
                        pause();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clip kinds used by handleMediaType: video only, audio only, or both.
     */
    enum MediaType
    {
        VIDEO_ONLY, AUDIO_ONLY, NORMAL
    }
}
