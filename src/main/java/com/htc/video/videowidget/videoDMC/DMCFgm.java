package com.htc.video.videowidget.videoDMC;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.lib1.cc.widget.ax;
import com.htc.lib1.cc.widget.v;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAContentItemDetails;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAPushMediaInfo;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAStatusBarData;
import com.htc.lib3.medialinksharedmodule.medialinkhd.CookieException;
import com.htc.lib3.medialinksharedmodule.medialinkhd.HtcDLNAControllerStatusListener;
import com.htc.lib3.medialinksharedmodule.medialinkhd.HtcDLNARendererStatusListener;
import com.htc.lib3.medialinksharedmodule.medialinkhd.HtcDLNAServiceManager;
import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.PreferenceHelper;
import com.htc.video.videowidget.videoview.utilities.TwoFingerGestureDetector;
import com.htc.video.videowidget.videoview.utilities.UIHelper;
import com.htc.video.videowidget.videoview.widget.MoreButton;
import com.htc.video.videowidget.videoview.widget.controls.ControllerHelper;
import com.htc.video.videowidget.videoview.widget.controls.VideoEvent;
import com.htc.video.wrap.medialinkhd.HtcTvDisplayHelper;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * Fragment that controls the DLNA playback on a remote renderer.
 */
public class DMCFgm extends Fragment implements DMCView {

    /** Value handed to DMCUtil when limiting a forward seek. */
    private long mlSeekBase;

    /** The log tag. */
    final private String logTag = "DMCFgm";

    /**
     * Root of the layout inflated in onCreateView. The thumbnail view, its container and the
     * center button are all looked up inside it, so it must exist before any of them is used.
     */
    private View rootView = null;

    /**
     * Wraps the seek bar, the play button and the More button. It is created once in onCreateView
     * with type 602 and reused if the view is created again. Most UI_ message cases skip their
     * work while it is null, so messages posted before onCreateView are dropped without effect.
     */
    private ControllerHelper mControllerHelper = null;

    /** mThumbNailView is the ThumbNail of DMC. */
    private CacheImageView mThumbNailView = null;

    /** Container of the ThumbNail. */
    private RelativeLayout mThumbNailContainer = null;

    /**
     * Length of the current item in seconds, as last reported by onControllerInfoupdated; it stays
     * 0 until the renderer reports a duration. It is multiplied by 1000 before it reaches the seek
     * bar. A value of 0 turns off the forward-seek limit in seekTo and the secondary progress in
     * updateSecondaryProgress.
     */
    private volatile int miDuration = 0;

    /** The current position. */
    private int miCurrentPosition = 0;

    /**
     * Resume point in seconds, read from the saved last position each time a source is pushed.
     * onResponse seeks to it after a successful set and then zeroes it. A value of 0 means the
     * item plays from the start with no first seek.
     */
    private int mAfterFirstSeekPosition = 0;

    /**
     * True only after updateUIbyDLNAState has handled STATE_PLAYING with setup finished. The
     * UI_PLAY_BTN message hands it to the controller's play button and shows the pause drawable on
     * the center button when true and the play drawable when false.
     */
    private boolean mIsPlayButtonSetPlay = false;

    /** The progress dialog. */
    private ax mProgressDialog = null;

    /** record Renderer name. */
    private volatile String msRendererName = null;

    /** record thumbnail path. */
    private volatile String msThumbNailPath = null;

    /** record the video title. */
    private volatile String msVideoTitle = null;

    /**
     * Last status text sent as the action bar's secondary text. It is built from a string
     * resource, and for the playing and paused states the renderer name is appended after a space.
     */
    private String msStatusText = null;

    /** flag to enable/disable the controller. */
    volatile boolean mbIsCtrlerEnable = false;

    /** The error dialog. */
    @SuppressWarnings("deprecation")
    com.htc.lib1.cc.widget.v mErrorDialog = null;

    /** it's a Uri for thumbnail. */
    private Uri mThumbNailUri = null;

    /** The flag ThumbNailLocked. */
    private volatile boolean mbThumbNailLocked = false;

    /**
     * One-shot request set on STATE_STOPPED. The next UI_UPDATE_POSITION message then shows zero
     * instead of miCurrentPosition, and the handler clears the flag, so later messages show the
     * real position again.
     */
    private volatile boolean mResetPosition = false;

    /**
     * Pending primary and secondary action bar texts. callBackActionBarTexts stores them and the
     * UI_CALLBACK_ACTIONBAR messages read them when handled, so if two texts arrive before the
     * handler runs, only the later one is delivered.
     */
    private String msTextForPrim = null;
    private String msTextForSec = null;

    /**
     * Details dialog built by createDetailsDialog and shown from the More menu.
     * dismissDetailDialog clears it together with the adapter.
     */
    @SuppressWarnings("deprecation")
    private com.htc.lib1.cc.widget.v mDetailsDialog = null;
    /**
     * Built only when it is null, so the details it holds are those read when it was created. They
     * stay until dismissDetailDialog drops the adapter.
     */
    private DetailsAdapter mDetailsAdapter = null;

    /**
     * Activity received in onAttach. It is used to construct the two-finger gesture detector in
     * onCreateView.
     */
    private Activity mActivity = null;

    /**
     * Created in onStart with the session cookie and dropped in onDestroy. It is null before
     * onStart and after onDestroy, so callers check for null before using it.
     */
    private HtcDLNAServiceManager mDLNAManager = null;
    /**
     * The three listeners are created lazily by setDLNAManager and attached to the manager there.
     * onStop detaches them and sets them to null, so each restart builds fresh instances.
     */
    private ControllerStatusListener mControllerStatusListener = null;
    private RendererStatusListener mRendererStatusListener = null;
    private ServiceStatusListener mServiceStatusListener = null;

    /**
     * Cached manager state. onPlayStateChanged refreshes it, as do the getState calls in several
     * methods, and onStop sets it to STATE_DISCONNECTED. clickPlayButton, clickFForRRButton,
     * handleRendererID and resetStateToIDLE decide on this copy rather than querying the manager.
     */
    private volatile int miDLNAState = HtcDLNAServiceManager.STATE_DISCONNECTED;

    /** The playing device. */
    String msPlayingDevice = null;
    /**
     * Renderer id requested while another renderer is already in use, set by setRendererID or
     * onActivityResult. handleRendererID and handleNewRendererID switch playback to it.
     */
    String msNewPlayingDevice = null;

    /** DLNA Preference Name for SessionCookie. */
    private final String DLNA_PREF_SESSION_COOKIE_KEY = "PrefDLNASessionCookie";

    /** Session Cookie. */
    int miDlnaSessionCookie = -1;

    /** Video file path for local file. */
    String msLocalFilePath_Or_DMR = null;

    /**
     * Created together with mTvHelper in setTVHelper. It only records mirror mode being switched
     * on and off.
     */
    private TvDisplayListener mTvDisplayListener = null;

    /**
     * Status bar data from setDLNAStatusBarData. It is passed along each time a renderer is set,
     * and may be null.
     */
    private DLNAStatusBarData mDLNAStatusBarData = null;

    /** The error code. */
    private int miErrorCode = -161510;

    /** The error reason. */
    private String msErrorReason = null;
    private final int TIMEOUT = 10000;

    /** DLNA push media info. */
    DLNAPushMediaInfo mDLNAPushMediaInfo = null;

    /** data for DLNA video in DMS Browser. */
    private String msDMS_ServerID = null;
    String msDMS_ContentID = null;
    private String msDMS_ContainerID = null;

    /** The source type for DLNA playback. */
    private final int TYPE_NORMAL = 1; // any local file or http streaming
    /**
     * TYPE_NORMAL is set by the path overload of setDataSource and TYPE_DMS by the DMS overload.
     * The type decides which setter onConnected uses to push the source and which key the saved
     * position uses.
     */
    private final int TYPE_WATCH = 2;
    private final int TYPE_DMS = 3;
    /**
     * 0 means no source. resetForNewDataSource puts it back to 0; in that state onConnected pushes
     * nothing, and no position is saved or read.
     */
    int miSourceType = 0;

    /**
     * A non-null filter marks its receiver as registered in onCreate. onDestroy unregisters only
     * those receivers and nulls the filter, so a repeated onCreate or onDestroy neither registers
     * nor unregisters a receiver twice.
     */
    private IntentFilter mFilterForDLNADestroy = null;
    private IntentFilter mFilterForDLNAStop = null;
    private IntentFilter mFilterForDLNACompleted = null;

    /** as MediaLink Server is connected or disconnected. */
    private volatile boolean mbDLNAServiceConnected = false;

    /** as video is ready to play, i.e. data is ready to be sent to DLNA code. */
    private volatile boolean mbDataSourceReady = false;
    /**
     * Set once the manager has accepted the source (response -321) or once the file is found to be
     * output already. Until then, controller info updates are ignored and onConnected pushes the
     * source again whenever a renderer connects.
     */
    private volatile boolean mbDataSourceSet = false;
    /**
     * True from a successful set of a new source until the first play command goes out. While it
     * is true, updateUIbyDLNAState keeps the controller disabled in every media state, and onStop
     * releases the manager if play was never requested.
     */
    private volatile boolean mbPlayAfterSet = false;
    /**
     * Set after onResponse issues the resume seek. The next STATE_STOPPED or STATE_PLAYING in
     * onPlayStateChanged finishes the start-up and clears it, together with mbPlayAfterSet.
     */
    private volatile boolean mbAwaitingFirstSeek = false;

    /**
     * Set once a play command has been issued for the current source. onStop checks it against
     * mbPlayAfterSet to find a session that never started.
     */
    private volatile boolean mbPlayRequested = false;
    /**
     * Marks a renderer change in progress. After resetStateToIDLE, the STATE_IDLE callback runs
     * handleNewRendererID and clears this flag.
     */
    private volatile boolean mbChangeDevice = false;
    /**
     * Set when resetStateToIDLE had to send stop() first. The STATE_STOPPED callback then calls
     * reset() and clears it, which completes the two-step move to idle.
     */
    private volatile boolean mbGoStop = false;
    /**
     * Gate for onMirrorRendererConnected: while it is false that callback only logs.
     */
    private volatile boolean mbRefreshTVDevice = false;
    /**
     * Set on the first STATE_PLAYING handled after the source setup is finished.
     * saveTheLastPosition writes nothing before that.
     */
    private volatile boolean mbStartedPlay = false;

    /**
     * mbDlnaReleased turns true after release() returns and false again on the next service
     * connection. mbDLNAReleasing is set while releaseDLNAManager runs. onStop skips disconnect()
     * when either one is set.
     */
    private volatile boolean mbDlnaReleased = false;
    private volatile boolean mbDLNAReleasing = false;

    /**
     * True when setProperty supplied the cookie. onStart then uses that cookie instead of the
     * stored or newly generated one.
     */
    private volatile boolean mbIsCookieFromAP = false;
    /**
     * When true, onStop does not treat an empty stored output path as a reason to close the
     * session.
     */
    volatile boolean mbFileNotPlaying = false;

    /**
     * Watches the TV display. It is created once in setTVHelper and released in onStop.
     * mbMirrorMode is read from HtcTvDisplayHelper.isTvOn in onStart and handleRendererID and is
     * toggled by TvDisplayListener.
     */
    HtcTvDisplayHelper mTvHelper = null;
    boolean mbMirrorMode = false;

    /**
     * Created in onCreate on the fragment's thread, so every message runs on that thread's looper
     * and the view updates stay there. Most methods that post to it check for null first, because
     * it does not exist before onCreate.
     */
    private UiHandler mUIHandler = null;

    /**
     * When true, the error code is appended in parentheses to the unknown-error text.
     */
    private volatile boolean mShowErrorText = true;

    // notify listener on some action
    DMCView.ActionListener mEventListener = null;

    /** strPathName for Set DataSource to Local Video Resource. */
    private String msLastDataPath = null;

    /**
     * Passed to setBackgroundColor, so the center button starts with a fully transparent
     * background, since ARGB 0 has alpha 0.
     */
    private final int BUTTON_NO_RES = 0;
    /**
     * Looked up once in setupCenterButton. It is visible only in controller type 601 and is
     * enabled and disabled together with the controller.
     */
    private HtcRimButton mCenterButton = null;

    /**
     * While true, clickPlayButton and clickFForRRButton ignore input and only log a warning.
     */
    boolean mIsSeeking = false;

    /**
     * Shared by the three data-source setters and onResponse. This means a response is handled
     * only after a setter has finished sending the source and updating its flags.
     */
    private Object mDLNALock = new Object();

    int miDefaultInterval = 30;

    /**
     * Built in onCreateView from mActivity and mFingerListener.
     */
    TwoFingerGestureDetector mTwoFingerGestureDetector = null;

    /**
     * Updated by setProperty with TAG_INTERCEPT_MOTION_EVENT and true by default.
     */
    boolean mIsInterceptMotionEvent = true;

    /**
     * Listener objects built with this fragment when it is constructed. The gesture listener and
     * the center-click listener are wired up in onCreateView, and the controller listener in
     * onStart.
     */
    private TwoFingerGestureDetector.OnGestureListener mFingerListener = new TwoFingerGestureListener(this);

    private View.OnClickListener mCenterClickListener = new PlayerClickListener(this);

    /**
     * Tracks the current playback speed index. One instance lives as long as the fragment, and
     * resetPlayerSpeedAndIcon returns it to normal speed whenever a play, pause or reset command
     * is sent.
     */
    private PlaySpeedHelper mPlaySpeedHelper = new PlaySpeedHelper();

    private VideoEvent mControllerModeListener = new ControllerEventListener(this);

    /**
     * Registered in onCreate for the three broadcast actions added there and unregistered in
     * onDestroy.
     */
    BroadcastReceiver mPlayDestroyReceiver = new PlayDestroyReceiver(this);
    BroadcastReceiver mDLNAStopReceiver = new DLNAStopReceiver(this);
    BroadcastReceiver mReceiver = new PlayCompletedReceiver(this);

    /**
     * Request code that onActivityResult matches before it accepts a new renderer id from the
     * "DMR" extra.
     */
    private static final int CHANGING_DMR_REQUESTCODE = 161510;

    /**
     * Message codes for UiHandler. Senders usually call removeMessages before sending, so at most
     * one request of each kind is pending and only the newest state is drawn.
     */
    private static final int UI_RESET_POSITION_DURATION = 10;
    private static final int UI_UPDATE_THUMBNAIL = 11;
    private static final int UI_UPDATE_POSITION_TASK = 12;
    private static final int UI_UPDATE_UI_BY_DLNASTATE = 13;
    private static final int UI_UPDATE_DURATION = 14;
    private static final int UI_PLAY_BTN = 15;
    private static final int UI_CTRLER_ENABLE = 16;
    private static final int UI_ERROR_DIALOG = 17;
    private static final int UI_UPDATE_POSITION = 18;
    private static final int UI_CALLBACK_ACTIONBAR_PRIM = 19;
    private static final int UI_CALLBACK_ACTIONBAR_SEC = 20;
    private static final int UI_DEFAULT_THUMBNAIL = 21;
    private static final int UI_RESET_SPEED_ICON = 22;

    /**
     * Performs the view updates requested by the DLNA callbacks and fragment methods. Each case
     * reads the fragment's fields when the message is handled, not when it was posted; only
     * UI_UPDATE_UI_BY_DLNASTATE and UI_UPDATE_DURATION carry their value in arg1.
     */
    private class UiHandler extends Handler {

        /**
         * Maps a message code to its constant name for verbose logs. Unknown codes give "UNDEFINED
         * : " followed by the number.
         */
        private String getMessageName(int message) {
            String name = "UNDEFINED : " + message;
            switch (message) {
                case UI_RESET_POSITION_DURATION:
                    name = "UI_RESET_POSITION_DURATION";
                    break;
                case UI_UPDATE_THUMBNAIL:
                    name = "UI_UPDATE_THUMBNAIL";
                    break;
                case UI_UPDATE_POSITION_TASK:
                    name = "UI_UPDATE_POSITION_TASK";
                    break;
                case UI_UPDATE_UI_BY_DLNASTATE:
                    name = "UI_UPDATE_UI_BY_DLNASTATE";
                    break;
                case UI_UPDATE_DURATION:
                    name = "UI_UPDATE_DURATION";
                    break;
                case UI_PLAY_BTN:
                    name = "UI_PLAY_BTN";
                    break;
                case UI_CTRLER_ENABLE:
                    name = "UI_CTRLER_ENABLE";
                    break;
                case UI_ERROR_DIALOG:
                    name = "UI_ERROR_DIALOG";
                    break;
                case UI_UPDATE_POSITION:
                    name = "UI_UPDATE_POSITION";
                    break;
                case UI_CALLBACK_ACTIONBAR_PRIM:
                    name = "UI_CALLBACK_ACTIONBAR_PRIM:";
                    break;
                case UI_CALLBACK_ACTIONBAR_SEC:
                    name = "UI_CALLBACK_ACTIONBAR_SEC:";
                    break;
                case UI_DEFAULT_THUMBNAIL:
                    name = "UI_DEFAULT_THUMBNAIL";
                    break;
                case UI_RESET_SPEED_ICON:
                    name = "UI_RESET_SPEED_ICON";
                    break;
                default:
                    break;
            }
            return name;
        }

        @Override
        public void handleMessage(Message msg) {
            // The name lookup runs only when debug logging is on, so it costs nothing otherwise.
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logVerbose(logTag, "UIHandler(), " + getMessageName(msg.what));
            }
            switch (msg.what) {
                // Reset the duration and current position to zero.
                case UI_RESET_POSITION_DURATION:
                    if (mControllerHelper != null) {
                        // 902 receives the position and 901 the duration, both in milliseconds, as
                        // the position task below shows; both are zeroed here.
                        mControllerHelper.updateSeekBar(902, 0);
                        mControllerHelper.updateSeekBar(901, 0);
                    }
                    break;

                case UI_UPDATE_THUMBNAIL:
                    setThumbNail();
                    break;

                case UI_UPDATE_POSITION_TASK:
                    // DLNAManager has been closed.
                    if (mDLNAManager == null || mDLNAManager.getState() == HtcDLNAServiceManager.STATE_IDLE) {
                        // Breaking here without scheduling another tick ends the polling loop once
                        // the manager is gone or has returned to idle.
                        break;
                    }

                    // The manager reports whole seconds, while the seek bar works in milliseconds,
                    // so 42 s becomes 42000 below.
                    miCurrentPosition = mDLNAManager.getCurrentPosition(); // sec

                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logVerbose(logTag, "UIHandler(), " + getMessageName(msg.what) + ", currentPosition = "
                                + miCurrentPosition);
                    }

                    int progress = miCurrentPosition * 1000; // ms

                    if (mControllerHelper != null) {
                        mControllerHelper.updateSeekBar(902, progress);
                        // The duration is sent again on every tick, so the bar's range also
                        // follows a duration that is reported late.
                        mControllerHelper.updateSeekBar(901, miDuration * 1000);
                    }

                    // Refreshes the downloaded part of pushed media on the same 500 ms cadence as
                    // the position.
                    updateSecondaryProgress();

                    // update progress again
                    mUIHandler.removeMessages(UI_UPDATE_POSITION_TASK);
                    // Scheduling itself again makes this a 500 ms polling loop. The removeMessages
                    // call before it keeps a single pending tick even when startUpdatePositionTask
                    // has run in between.
                    mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_POSITION_TASK, 500);
                    break;

                case UI_UPDATE_UI_BY_DLNASTATE:
                    // arg1 holds the state captured when the message was sent, so the states are
                    // drawn in the order they were reported, even if the cached state has moved
                    // on.
                    updateUIbyDLNAState(msg.arg1);
                    break;

                // update the duration information from DLNA to ControllerHelper
                case UI_UPDATE_DURATION:
                    if (mControllerHelper != null) {
                        // arg1 carries seconds, so a 5400 s item becomes 5400000 ms on the bar.
                        int duration = msg.arg1;
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logVerbose(logTag, "UIHandler(), " + getMessageName(msg.what) + ", duration = "
                                    + duration);
                        }
                        int durationMs = duration * 1000;
                        mControllerHelper.updateSeekBar(901, durationMs);
                    }
                    break;

                // set the status of mPlayButton
                case UI_PLAY_BTN:
                    if (mControllerHelper != null) {
                        // Both controls follow mIsPlayButtonSetPlay as it stands when the message
                        // is handled, not when it was posted.
                        mControllerHelper.setPlayButtonIcon(mIsPlayButtonSetPlay);
                    }
                    updateCenterButtonImage(mIsPlayButtonSetPlay);
                    break;

                // set the ControllerEnable
                case UI_CTRLER_ENABLE:
                    if (mControllerHelper != null) {
                        // 604 is the controller event that receives the enable flag. When
                        // disabling, the full controller is also redrawn.
                        mControllerHelper.postEvent(604, mbIsCtrlerEnable);

                        if (!mbIsCtrlerEnable) {
                            mControllerHelper.updateFullController();
                        }
                    }
                    // The center button is enabled and disabled together with the controller bar.
                    setCenterButtonEnabled(mbIsCtrlerEnable);
                    break;

                case UI_ERROR_DIALOG:
                    // Reads miErrorCode and msErrorReason when the message is handled, so two
                    // errors posted close together show only the later one.
                    handleErrorDialogMessage();
                    break;

                case UI_UPDATE_POSITION:
                    if (mControllerHelper != null) {
                        // A stop takes priority once: the bar shows zero and the flag is cleared,
                        // so later messages show miCurrentPosition again.
                        if (mResetPosition) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.logVerbose(logTag, "UIHandler(), " + getMessageName(msg.what)
                                        + ", Temporarily Reset Position to Zero");
                            }

                            mControllerHelper.updateSeekBar(902, 0);

                            mResetPosition = false;
                        } else {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.logVerbose(logTag, "UIHandler(), " + getMessageName(msg.what)
                                        + ", miCurrentPosition = " + miCurrentPosition);
                            }

                            mControllerHelper.updateSeekBar(902, miCurrentPosition * 1000);
                        }
                    }
                    break;

                case UI_CALLBACK_ACTIONBAR_PRIM:
                    if (mEventListener != null) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(logTag, "Send EVENT BACK = EVENT_INFO, ActionBarPrim Text = "
                                    + msTextForPrim);
                        }

                        Bundle bundle = new Bundle();
                        // Only the title carries text; the description key is present with a null
                        // value. Event 3 is logged as EVENT_INFO.
                        bundle.putString("meta_title", msTextForPrim);
                        bundle.putString("meta_description", null);

                        mEventListener.onEvent(3, bundle);
                    }
                    break;

                case UI_CALLBACK_ACTIONBAR_SEC:
                    if (mEventListener != null) {
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(logTag, "Send EVENT BACK = EVENT_INFO, ActionBarSec  Text = "
                                    + msTextForSec);
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString("meta_title", null);
                        // Mirror of the primary case: only the description carries text, and the
                        // title key is present with a null value.
                        bundle.putString("meta_description", msTextForSec);

                        mEventListener.onEvent(3, bundle);
                    }
                    break;

                case UI_DEFAULT_THUMBNAIL:
                    setDefaultThumbNail();
                    break;

                case UI_RESET_SPEED_ICON:
                    if (mPlaySpeedHelper != null && mControllerHelper != null) {
                        // Puts the controller's speed indicator back to the step of the current
                        // index; after reset() that is the normal step 0.
                        int current = mPlaySpeedHelper.getCurrentIndex();
                        mControllerHelper.setSeekState(mPlaySpeedHelper.getSpeedStep(current), true);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Walks a five-entry speed table ordered from fast rewind to fast forward, with normal speed
     * at index 2. Each index maps to a value sent with the renderer's play command and to a step
     * shown by the controller's seek indicator.
     */
    class PlaySpeedHelper {
        private String tag = "PlaySpeedHelper";

        private final int speedNormal = 1000;
        private final int speedFastForward = 1100;
        private final int speedSlowForward = 1110;
        private final int speedFastRewind = 1120;
        private final int speedSlowRewind = 1130;

        /**
         * Index of normal speed, the fallback for every out-of-range or unsupported request.
         */
        private int defaultIndex = 2;

        /**
         * speedValues and speedSteps are parallel by index: index 0 is fast rewind with value 1120
         * and step -2, index 2 is normal with 1000 and step 0, and index 4 is fast forward with
         * 1100 and step 2.
         */
        private int[] speedValues = new int[] { speedFastRewind, speedSlowRewind, speedNormal,
                speedSlowForward, speedFastForward };
        private String[] speedLabels = new String[] { "Fast Rewind", "Slow Rewind", "normal", "Slow Forward",
                "Fast Forward" };

        private int[] speedSteps = new int[] { -2, -1, 0, 1, 2 };
        private String[] speedStepLabels = new String[] { "-2", "-1/2", "1", "1/2", "2" };

        /**
         * Starts at normal speed; reset() and the fallbacks bring it back here.
         */
        private int currentIndex = defaultIndex;

        // step index access API

        public int getCurrentIndex() {
            DebugLog.logInfo(tag, "getCurrentIndex() = " + currentIndex);
            return currentIndex;
        }

        /**
         * Moves one step toward faster forward play and skips entries that isSpeedSupported
         * rejects. From rewind or normal it goes to slow forward, else to fast forward, else to
         * normal. From slow forward it goes to fast forward or back to normal. From fast forward
         * it stays on the last entry or falls back to normal. A negative index moves to the first
         * entry if that is supported.
         */
        public int nextIndex() {
            if (currentIndex < 0) {
                currentIndex = validIndex(0);
            } else if (currentIndex == 0 || currentIndex == 1 || currentIndex == defaultIndex) {
                // normal -> slow or fast forward
                if (isSpeedSupported(3)) {
                    currentIndex = 3;
                } else if (isSpeedSupported(4)) {
                    currentIndex = 4;
                } else {
                    currentIndex = defaultIndex;
                }
            } else if (currentIndex == 3) {
                // slow -> fast forward
                currentIndex = validIndex(4);
            } else {
                // fast forward -> overflow
                currentIndex = validIndex(speedValues.length - 1);
            }
            DebugLog.logInfo(tag, "nextIndex() = " + currentIndex);
            return currentIndex;
        }

        /**
         * Mirror of nextIndex toward rewind. From forward or normal it goes to slow rewind, else
         * to fast rewind, else to normal. From slow rewind it goes to fast rewind or back to
         * normal. At fast rewind it stays or falls back to normal. An index past the end moves to
         * the last entry if that is supported.
         */
        public int previousIndex() {
            if (currentIndex > speedValues.length - 1) {
                currentIndex = validIndex(speedValues.length - 1);
            } else if (currentIndex == 4 || currentIndex == 3 || currentIndex == defaultIndex) {
                // normal -> slow or fast rewind
                if (isSpeedSupported(1)) {
                    currentIndex = 1;
                } else if (isSpeedSupported(0)) {
                    currentIndex = 0;
                } else {
                    currentIndex = defaultIndex;
                }
            } else if (currentIndex == 1) {
                // slow -> fast rewind
                currentIndex = validIndex(0);
            } else {
                // fast rewind -> underflow
                currentIndex = validIndex(0);
            }
            DebugLog.logInfo(tag, "preIndex() = " + currentIndex);
            return currentIndex;
        }

        public boolean isNormalSpeed() {
            DebugLog.logInfo(tag, "isNormalSpeed() = " + (currentIndex == defaultIndex));
            return currentIndex == defaultIndex;
        }

        /**
         * Out-of-range indexes return the normal speed value 1000, so a bad index always sends
         * normal speed to the renderer.
         */
        public int getSpeedValue(int index) {
            if (index < 0) {
                return speedValues[defaultIndex];
            } else if (index >= 0 && index < speedValues.length) {
                return speedValues[index];
            } else {
                return speedValues[defaultIndex];
            }
        }

        /**
         * Uses the same bounds rule as getSpeedValue but returns the controller step. The length
         * check uses speedValues, which has the same five entries.
         */
        public int getSpeedStep(int index) {
            if (index < 0) {
                return speedSteps[defaultIndex];
            } else if (index >= 0 && index < speedValues.length) {
                return speedSteps[index];
            } else {
                return speedSteps[defaultIndex];
            }
        }

        // private function

        private int validIndex(int index) {
            // An unsupported target collapses to normal speed rather than to a neighbouring entry.
            if (!isSpeedSupported(index)) {
                return defaultIndex;
            } else {
                return index;
            }
        }

        private boolean isSpeedSupported(int index) {
            return false;
        }

        /**
         * Called through resetPlayerSpeedAndIcon whenever a play, pause, stop or reset command
         * returns the renderer to normal speed.
         */
        public void reset() {
            DebugLog.logInfo(tag, "reset()");
            currentIndex = defaultIndex;
        }
    }

    /**
     * Formats a time in seconds as [h:]mm:ss.
     */
    private String formatTime(long seconds) {
        // Splits the seconds into parts: 3725 gives 1 h, 2 min and 5 s and prints "1:02:05", while
        // 125 gives no hours and prints "02:05".
        int secs = (int) (seconds % 60L);
        int minutes = (int) (seconds / 60L % 60L);
        int hours = (int) (seconds / 3600L);
        return hours > 0
                ? String.format("%d:%02d:%02d", hours, minutes, secs)
                : seconds >= 3600L
                ? String.format("%d:%02d:%02d", 0, minutes, secs)
                : String.format("%02d:%02d", minutes, secs);
    }

    /**
     * Formats a size in bytes with a binary unit.
     */
    private String formatFileSize(long size) {
        String text;
        // Zero and negative sizes print "0" with no unit, which also keeps log10 away from
        // non-positive input.
        if (size <= 0L) {
            text = "0";
        } else {
            String[] units = {" B", " KB", " MB", " GB", " TB"};
            // The unit index is the whole part of log base 1024 of the size. For 1536 bytes,
            // log10(1536)/log10(1024) ≈ 1.06 gives group 1, and 1536/1024 = 1.5 prints "1.5 KB".
            int group = (int) (Math.log10(size) / Math.log10(1024.0));
            text = new DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, group)) + units[group];
        }
        return text;
    }

    /**
     * Logs the symbolic name of a manager return code and changes no state. releaseDLNAManager
     * passes the result of release() here.
     */
    private void showDLNACmdResult(int result, String caller) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "showDLNACmdResult(), Caller = " + caller);
        }
        switch (result) {
            case -1008:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_INVALID_RENDERERID");
                break;
            case -1007:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_NO_VALID_SESSION_COOKIE");
                break;
            case -1006:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_GENERAL_ERROR");
                break;
            case -1005:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_SAME_RENDERER_ALREADY_EXIST");
                break;
            case -1004:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_LISTENER_NOT_READY");
                break;
            case -1003:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_RENDERER_NOT_READY");
                break;
            case -1002:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_INVALID_ARGUMENT");
                break;
            case -1001:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_WRONG_STATE");
                break;
            case -1000:
                DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = RETURN_CODE_OK");
                break;
            default:
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "showDLNACmdResult(), Result = UNDEFINED Result: " + result);
                }
                break;
        }
    }

    /**
     * Maps a manager state to the play button, the controller's enable flag, position polling and
     * the status text. For playing, paused, stopped, no media, end and transitioning it first
     * checks whether setup is finished. While the source is not set or the first play is still
     * pending, it only zeroes the bar and disables the controller, so no action runs against a
     * half-started item. Idle and disconnected always disable the controller. It runs on the UI
     * handler and queues further messages rather than touching views itself.
     */
    private void updateUIbyDLNAState(int state) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "updateUIbyDLNAState(), DLNAState = " + getDLNAStateName(state));
        }
        
        // May be null when the fragment is detached; the flags and messages are still applied and
        // only the status text is skipped.
        Resources res = this.getActivityResources();
        
        switch (state) {
            case HtcDLNAServiceManager.STATE_IDLE:
                stopUpdatePositionTask("HtcDLNAServiceManager.STATE_IDLE");
                // Idle means the renderer holds no source, so the controller stays disabled until
                // a new source is set and plays.
                mIsPlayButtonSetPlay = false;
                setPlayButton();
                setControllerEnable(false);
                if (res != null) {
                    msStatusText = res.getString(AppResources.ResourceStrings.dlna_controller_state_idle);
                    callBackActionBarTexts(null, msStatusText);
                } else {
                    DebugLog.logInfo(logTag, "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                }
                
                break;
                
            case HtcDLNAServiceManager.STATE_PLAYING:
                // Setup is not finished: mIsPlayButtonSetPlay keeps its value and only the bar is
                // zeroed.
                if (!mbDataSourceSet || mbPlayAfterSet) {
                    resetPositionAndDuration("HtcDLNAServiceManager.STATE_PLAYING");
                    
                    setPlayButton();
                    
                    setControllerEnable(false);
                    break;
                }
                
                // Reaching this point means the source is set and play has been requested, so from
                // now on saveTheLastPosition may store positions.
                mbStartedPlay = true;
                
                startUpdatePositionTask("HtcDLNAServiceManager.STATE_PLAYING");
                // Playing is the only state that turns the pause icon on and starts the 500 ms
                // position polling.
                mIsPlayButtonSetPlay = true;
                setPlayButton();
                setControllerEnable(true);
                
                if (res != null) {
                    msStatusText = res.getString(AppResources.ResourceStrings.dlna_controller_state_started);
                    msStatusText += " " + msRendererName;
                    callBackActionBarTexts(null, msStatusText);
                } else {
                    DebugLog.logInfo(logTag, "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                }
                
                break;
                
            case HtcDLNAServiceManager.STATE_PAUSED:
                if (!mbDataSourceSet || mbPlayAfterSet) {
                    resetPositionAndDuration("HtcDLNAServiceManager.STATE_PAUSED");
                    
                    setPlayButton();
                    
                    setControllerEnable(false);
                    break;
                }

                // Polling stops while paused, but the controller stays enabled so the user can
                // resume or seek.
                stopUpdatePositionTask("HtcDLNAServiceManager.STATE_PAUSED");

                mIsPlayButtonSetPlay = false;
                
                setPlayButton();
                setControllerEnable(true);

                if (res != null) {
                    msStatusText = res.getString(AppResources.ResourceStrings.dlna_controller_state_paused);
                    msStatusText += " " + msRendererName;
                    callBackActionBarTexts(null, msStatusText);
                } else {
                    DebugLog.logInfo(logTag, "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                }
                break;
                
            case HtcDLNAServiceManager.STATE_STOPPED:
                if (!mbDataSourceSet || mbPlayAfterSet) {
                    resetPositionAndDuration("HtcDLNAServiceManager.STATE_STOPPED");
                    
                    setPlayButton();
                    
                    setControllerEnable(false);

                    if (res != null) {
                        msStatusText = res.getString(AppResources.ResourceStrings.dlna_controller_state_stopped);
                        callBackActionBarTexts(null, msStatusText);
                    } else {
                        DebugLog.logInfo(logTag, "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                    }
                    
                    break;
                }
 
                stopUpdatePositionTask("HtcDLNAServiceManager.STATE_STOPPED");
                // Stopped keeps the controller enabled and shows position zero once through
                // mResetPosition.
                mResetPosition = true;
                mUIHandler.removeMessages(UI_UPDATE_POSITION);
                mUIHandler.sendEmptyMessage(UI_UPDATE_POSITION);

                mIsPlayButtonSetPlay = false;
                setPlayButton();
                setControllerEnable(true);

                if (res != null) {
                    msStatusText = res.getString(AppResources.ResourceStrings.dlna_controller_state_stopped);
                    callBackActionBarTexts(null, msStatusText);
                } else {
                    DebugLog.logInfo(logTag,
                            "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                }
                
                break;
                
            case HtcDLNAServiceManager.STATE_NO_MEDIA: // no media, stop
                if (!mbDataSourceSet || mbPlayAfterSet) {
                    resetPositionAndDuration("HtcDLNAServiceManager.STATE_NO_MEDIA");
                    
                    setPlayButton();
                    
                    setControllerEnable(false);
                    
                    break;
                }
    
                stopUpdatePositionTask("HtcDLNAServiceManager.STATE_NO_MEDIA");
                mIsPlayButtonSetPlay = false;
                setPlayButton();
                // No media disables the controller, as end and transitioning do below; it is
                // enabled again only when a later playing, paused or stopped state arrives with
                // setup finished.
                setControllerEnable(false);

                if (res != null) {
                    msStatusText = res.getString(AppResources.ResourceStrings.dlna_controller_state_no_media);
                    callBackActionBarTexts(null, msStatusText);
                } else {
                    DebugLog.logInfo(logTag, "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                }
    
                break;
                
            case HtcDLNAServiceManager.STATE_END: 
                if (!mbDataSourceSet || mbPlayAfterSet) {
                    resetPositionAndDuration("HtcDLNAServiceManager.STATE_END");
                    
                    setPlayButton();
                    
                    setControllerEnable(false);
    
                    break;
                }
    
                stopUpdatePositionTask("HtcDLNAServiceManager.STATE_END");
                mIsPlayButtonSetPlay = false;
                setPlayButton();
                setControllerEnable(false);
                if (res != null) {
                    msStatusText = res.getString(AppResources.ResourceStrings.dlna_controller_state_end);
                    callBackActionBarTexts(null, msStatusText);
                } else {
                    DebugLog.logInfo(logTag, "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                }
    
                break;
                
            case HtcDLNAServiceManager.STATE_TRANSITIONING: // buffering
                if (!mbDataSourceSet || mbPlayAfterSet) {
                    resetPositionAndDuration("HtcDLNAServiceManager.STATE_TRANSITIONING");
                    
                    setPlayButton();
                    
                    setControllerEnable(false);
                    
                    break;
                }

                // Buffering stops polling and disables the controller until the renderer reports
                // another state.
                stopUpdatePositionTask("HtcDLNAServiceManager.STATE_TRANSITIONING");
                mIsPlayButtonSetPlay = false;
                setPlayButton();
                setControllerEnable(false);

                if (res != null) {
                    msStatusText = res.getString(AppResources.ResourceStrings.dlna_controller_state_buffering);
                    callBackActionBarTexts(null, msStatusText);
                } else {
                    DebugLog.logInfo(logTag, "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                }
               
                break;
    
            case HtcDLNAServiceManager.STATE_DISCONNECTED:
                // Disconnected is handled like idle, but with the disconnected status text.
                stopUpdatePositionTask("HtcDLNAServiceManager.STATE_DISCONNECTED");
                mIsPlayButtonSetPlay = false;
                setPlayButton();
                setControllerEnable(false);
                if (res != null) {
                    msStatusText = res.getString(AppResources.ResourceStrings.st_disconnected);
                    callBackActionBarTexts(null, msStatusText);
                } else {
                    DebugLog.logInfo(logTag, "updateUIbyDLNAState(), resource is NULL! Can't call back Video's Description for Secondary ActionBar Text");
                }
                
                break;
                
            default:
                break;
        }
    }
    
    /**
     * Seeks the renderer to a position in seconds. force lets internal callers, such as the resume
     * seek in onResponse, seek while the controller is disabled; otherwise the request is ignored
     * then. The seek is sent only in stopped, playing or paused state. Afterwards the controller
     * stays disabled until a state change enables it again in updateUIbyDLNAState.
     */
    void seekTo(int iseekToPosition, boolean force) {
        if (force || mbIsCtrlerEnable) {
            if (iseekToPosition < 0) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "seekTo(), iseekToPosition = " + iseekToPosition + ", Adjust to Zero");
                }

                // Negative targets, for example from dragging before the start, are clamped to 0.
                iseekToPosition = 0;
            }

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "seekTo(), iseekToPosition = " + iseekToPosition);
            }

            if (mDLNAManager != null) {
                int currentState = mDLNAManager.getState();

                if (currentState == HtcDLNAServiceManager.STATE_STOPPED || currentState == HtcDLNAServiceManager.STATE_PLAYING
                        || currentState == HtcDLNAServiceManager.STATE_PAUSED) {
                    // A forward seek in DTCP content is limited
                    boolean bIsWatchSession = mDLNAPushMediaInfo != null
                            && mDLNAPushMediaInfo.getMetaDataFilePath() != null
                            && mDLNAPushMediaInfo.getMetaDataFilePath().startsWith("/data/DxDrm/fuse");

                    // Only forward seeks on pushed media whose metadata path has the checked
                    // prefix are limited; backward seeks go through unchanged.
                    if (bIsWatchSession && iseekToPosition > miCurrentPosition) {
                        if (0 != miDuration) {
                            // The target is replaced by the result of DMCUtil.getMaxPosCanSeekTo.
                            // For example, with the current position at 40 s and a request for 100
                            // s, a result of 70 sends the seek to 70 s.
                            iseekToPosition = DMCUtil.getMaxPosCanSeekTo(iseekToPosition, miDuration, mlSeekBase, mDLNAPushMediaInfo.getMediaFilePath());

                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.logDebug(logTag, "seekTo(), Adjusted position is : " + iseekToPosition);
                            }
                            // check if the adjusted value lower than current position again.
                            if (iseekToPosition < miCurrentPosition) {
                                DebugLog.logDebug(logTag, "seekTo(), adjust position < current position, ignore the seek");
                                // If the adjusted target lies behind the current position, for
                                // example 30 s with the current position at 40 s, no seek is sent
                                // and the 500 ms position polling is restarted so the bar returns
                                // to the real position.
                                startUpdatePositionTask("Caller is seekTo()");
                                return;
                            }
                        } else {
                            // Without a known duration the target is sent unadjusted.
                            DebugLog.logDebug(logTag, "seekTo(), Current Duration is Zero, Didn't Adjust Position");
                        }
                    }
                    // The log lines below name the results: -1000 is success, -1003 means the
                    // renderer is not ready and -1001 means the state is wrong. The result is only
                    // logged.
                    int result = mDLNAManager.seekTo(iseekToPosition);

                    // Disable the control bar until the server answers
                    setControllerEnable(false);

                    switch (result) {
                        case -1003:
                            DebugLog.logDebug(logTag, "seekTo(), seek Result = Fail! Render is NOT Ready.");
                            break;

                        case -1001:
                            DebugLog.logDebug(logTag, "seekTo(), seek Result = Fail! Seek in Wrong State");
                            break;

                        case -1000:
                            DebugLog.logDebug(logTag, "seekTo(), seek Result = Success!");
                            break;

                        default:
                            break;
                    }
                } else {
                    DebugLog.logDebug(logTag, "seekTo(), Didn't Attempt to Seek! In Wrong State.");
                }
            } else {
                DebugLog.logDebug(logTag, "seekTo(), Didn't Attempt to Seek! mDLNAManager didn't exist.");
            }
        } else {
            DebugLog.logDebug(logTag, "seekTo(), CtrollerEable is False, Ignore Action");
        }
    }

    /**
     * Looks up and wires the center button once; later calls do nothing while mCenterButton is
     * set. The button starts hidden and transparent, and updateCenterButtonImage makes it visible.
     */
    private void setupCenterButton(View rootView, Resources res) {
        if (rootView != null && res != null && mCenterButton == null) {
            mCenterButton = (HtcRimButton) rootView.findViewById(AppResources.ResourceIds.btnCenter);
            mCenterButton.setOnClickListener(mCenterClickListener);
            mCenterButton.setBackgroundColor(BUTTON_NO_RES);
            mCenterButton.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the pause drawable while playing and the play drawable otherwise. setCenterButton then
     * decides whether the button is visible.
     */
    private void updateCenterButtonImage(Boolean playing) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "setCenterButtonImage(), playing = " + playing);
        }
        if (playing) {
            setCenterButton(true, UIHelper.getResourceDrawable(getActivity(), "com.htc.video", "drawable",
                    "common_media_pause"));
        } else {
            setCenterButton(true, UIHelper.getResourceDrawable(getActivity(), "com.htc.video", "drawable",
                    "common_media_play"));
        }
    }

    /**
     * The button is shown only when the controller reports type 601. In any other controller mode,
     * or without a controller, it is hidden whatever visibilish says.
     */
    private void setCenterButton(boolean visibilish, Drawable background) {
        if (mCenterButton != null) {
            if (visibilish && mControllerHelper != null
                    && mControllerHelper.getControllerType() == 601) {
                mCenterButton.setBackground(background);
                mCenterButton.setVisibility(View.VISIBLE);
            } else {
                mCenterButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing before setupCenterButton has found the button.
     */
    private void setCenterButtonEnabled(boolean enabled) {
        if (mCenterButton != null) {
            mCenterButton.setEnabled(enabled);
        }
    }

    /**
     * Pushes a DLNAPushMediaInfo item to the manager while holding mDLNALock. If DMCUtil reports
     * the media file as already being output, the source counts as set and no command is sent.
     * Otherwise the metadata path chooses between the DTCP data-source call and the plain one, and
     * mbPlayAfterSet lets onResponse start playback. In both cases it requests a thumbnail, a
     * state redraw and fresh control item info.
     */
    private void setDLNADataSourceByMediaInfo(DLNAPushMediaInfo dlnaPushMediaInfo) {
        boolean bFileIsOutputing = false;
        synchronized (mDLNALock) {
            DebugLog.logDebug(logTag, "setDLNADataSourceByMediaInfo, BEGIN  ++++");

            if (dlnaPushMediaInfo == null) {
                DebugLog.logWarning(logTag, "setDLNADataSourceByMediaInfo, Fail! Data dlnaPushMediaInfo is Null");
            } else {
                if (mDLNAManager != null) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "setDLNADataSourceByMediaInfo(), FilePath = " + dlnaPushMediaInfo.getMediaFilePath());
                    }

                    // Read before the source is sent, so onResponse knows where to resume.
                    mAfterFirstSeekPosition = getTheLastPosition();

                    // When DMCUtil.isFileOutputing reports this file, the source is treated as set
                    // without sending a new command.
                    bFileIsOutputing = DMCUtil.isFileOutputing(getActivity(), dlnaPushMediaInfo.getMediaFilePath());

                    if (bFileIsOutputing) {
                        DebugLog.logDebug(logTag, "setDLNADataSourceByMediaInfo(), File Is Playing! No need to SetDataSource Again.");
                        mbDataSourceSet = true;
                    } else {
                        if (dlnaPushMediaInfo.getMetaDataFilePath() != null
                                && dlnaPushMediaInfo.getMetaDataFilePath().startsWith("/data/DxDrm/fuse")) {
                            DebugLog.logDebug(logTag, "setDLNADataSourceByMediaInfo(), setDTCPIPDataSource()");
                            mDLNAManager.setDTCPIPDataSource(dlnaPushMediaInfo);
                        } else {
                            DebugLog.logDebug(logTag, "setDLNADataSourceByMediaInfo(), setDataSource()");
                            mDLNAManager.setDataSource(dlnaPushMediaInfo);
                        }

                        // Only a fresh set marks mbPlayAfterSet, which onResponse needs before it
                        // seeks or plays.
                        mbPlayAfterSet = true;
                    }

                    requestUpdateThumbNail();

                    // Redraws from the manager's current state; with mbPlayAfterSet now true, the
                    // media states show as not ready.
                    requestDLNAStateAndUpdateUI();

                    // Request the latest data
                    mDLNAManager.getDMCControlItemInfo(miDlnaSessionCookie, msPlayingDevice);
                } else {
                    DebugLog.logWarning(logTag, "setDLNADataSourceByMediaInfo, Fail! mDLNAManager is Null!");
                }

                DebugLog.logDebug(logTag, "setDLNADataSourceByMediaInfo, END    ----");
            }
        }
    }

    /**
     * Changes the play speed one step forward or backward.
     */
    void clickFForRRButton(boolean isRewind) {
        DebugLog.logDebug(logTag, "clickFForRRButton(), BEGIN  ++++");
        if (mIsSeeking) {
            DebugLog.logWarning(logTag, "ignore clickFForRRButton, because seeking");
        } else {
            if (mDLNAManager != null && mPlaySpeedHelper != null) {
                // Speed changes are accepted only while playing or in no-media state, and only
                // with the controller enabled.
                if (miDLNAState != HtcDLNAServiceManager.STATE_PLAYING
                        && miDLNAState != HtcDLNAServiceManager.STATE_NO_MEDIA) {
                    DebugLog.logDebug(logTag, "clickFForRRButton(), No Specific STATES. Do Nothing");
                } else if (mbIsCtrlerEnable) {
                    // The index is read before stepping, so an unchanged index can be detected and
                    // no command is sent for it.
                    int currentIndex = mPlaySpeedHelper.getCurrentIndex();
                    int newIndex;
                    if (isRewind) {
                        newIndex = mPlaySpeedHelper.previousIndex();
                    } else {
                        newIndex = mPlaySpeedHelper.nextIndex();
                    }
                    // If the helper stays on the same index, for example because the target speed
                    // is not supported, nothing is sent.
                    if (currentIndex != newIndex) {
                        // The controller stays disabled until the -326 speed-change response
                        // enables it again in onResponse.
                        setControllerEnable(false);
                        // The play command carries the speed value of the new index; index 3 sends
                        // 1110 and index 1 sends 1130.
                        mDLNAManager.play(mPlaySpeedHelper.getSpeedValue(newIndex));
                        DebugLog.logDebug(logTag, "clickFForRRButton(), mDLNAManager.play(" + newIndex + ")");
                        if (mControllerHelper != null) {
                            // The controller shows the matching step, for example 1 for index 3 or
                            // -1 for index 1.
                            mControllerHelper.setSeekState(mPlaySpeedHelper.getSpeedStep(newIndex), true);
                        }
                    }
                } else {
                    DebugLog.logDebug(logTag, "clickFForRRButton(), failed mbIsCtrlerEnable is false. Do Nothing");
                }
            } else {
                DebugLog.logDebug(logTag, "clickFForRRButton(), mDLNAManager is Null. Do Nothing");
            }
            DebugLog.logDebug(logTag, "clickFForRRButton(), END  ----");
        }
    }

    /**
     * The Class ServiceStatusListener
     */
    private class ServiceStatusListener implements HtcDLNAServiceManager.DLNAServiceStatusListener {

        @Override
        public void onServiceConnected() {
            if (mDLNAManager == null) {
                DebugLog.logInfo(logTag,
                        "[DLNAServiceStatusListener]: onServiceConnected(), Do Nothing! mDLNAManager is NULL!");
            } else {
                // The cached state is synced first, so handleRendererID below decides on the state
                // of the freshly connected service.
                miDLNAState = mDLNAManager.getState();
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag,
                            "[DLNAServiceStatusListener]: onServiceConnected(), mDLNAManager.getState(): "
                                    + getDLNAStateName(miDLNAState));
                }

                DebugLog.logDebug(logTag,
                        "[DLNAServiceStatusListener]: onServiceConnected(), mbDLNAServiceConnected = true");
                mbDLNAServiceConnected = true;

                // A new connection makes the manager usable again, so closeDMC() and onStop() no
                // longer treat it as released.
                mbDlnaReleased = false;

                // A source given before the connection (mbDataSourceReady) or one already set goes
                // through renderer selection again. The ready flag is consumed, so a later
                // reconnect resumes only when the source has actually been set.
                if (mbDataSourceReady || mbDataSourceSet) {
                    DebugLog.logDebug(logTag,
                            "[DLNAServiceStatusListener]: onServiceConnected(), handleRendererID()");

                    if (mbDataSourceReady) {
                        DebugLog.logDebug(logTag,
                                "[DLNAServiceStatusListener]: onServiceConnected(), DataSource is Ready and will be Set!");
                    }

                    mbDataSourceReady = false;
                    handleRendererID();
                }
            }
        }

        @Override
        public void onServiceDisconnected() {
            DebugLog.logDebug(logTag, "onServiceDisconnected()");

            // Only the flag and the cached state change. A setDataSource call made now waits for
            // the next onServiceConnected.
            mbDLNAServiceConnected = false;
            DebugLog.logDebug(logTag,
                    "onServiceDisconnected(), mbDLNAServiceConnected = false");

            if (mDLNAManager != null) {
                miDLNAState = mDLNAManager.getState();
            }
        }

        @Override
        public void onServiceConnectionError(int errorCode, String errorReason) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logWarning(logTag, "onServiceConnectionError(" + "errorCode: " + errorCode + ",  errorReason: "
                        + errorReason + "), mDLNAManager state: " + mDLNAManager.getState());
            }

            // Stored for handleErrorDialogMessage, which reads them when the UI message runs.
            miErrorCode = errorCode;
            msErrorReason = errorReason;

            mUIHandler.removeMessages(UI_ERROR_DIALOG);
            mUIHandler.sendEmptyMessage(UI_ERROR_DIALOG);
        }
    }

    /**
     * The Class ControllerStatusListener
     */
    private class ControllerStatusListener extends HtcDLNAControllerStatusListener {

        /**
         * Separate locks: play-state callbacks are serialized among themselves and info updates
         * among themselves, but one of each kind can run at the same time.
         */
        private Object mPlayStateLock = new Object();
        private Object mInfoLock = new Object();

        @Override
        public void onControllerInfoupdated(HtcDLNAServiceManager.ControllerInfo info) {
            synchronized (mInfoLock) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag,
                            "[HtcDLNAControllerStatusListener] onControllerInfoupdated, ------------------ Data -------------------------");
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Thread ID             = "
                            + Thread.currentThread().getId());
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Current Duration      = "
                            + miDuration);
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Info    Duration      = "
                            + info.getDuration());
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Current RendererName  = "
                            + msRendererName);
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Info    RendererName  = "
                            + info.getRendererName());
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Current ThumbNailPath = "
                            + msThumbNailPath);
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Info    ThumbNailPath = "
                            + info.getThumbnailPath());
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Current VideoTitle    = "
                            + msVideoTitle);
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onControllerInfoupdated, " + "Info    VideoTitle    = "
                            + info.getTitle());
                    DebugLog.logDebug(logTag,
                            "[HtcDLNAControllerStatusListener] onControllerInfoupdated, -------------------------------------------------");
                }

                // Nothing is applied until the source is set, so renderer info received before
                // that point never reaches the UI.
                if (!mbDataSourceSet) {
                    DebugLog.logInfo(logTag,
                            "[HtcDLNAControllerStatusListener] onControllerInfoupdated, DataSource has not been set Successfully. Didn't Update Anything.");
                    return;
                }

                DebugLog.logDebug(logTag,
                        "[HtcDLNAControllerStatusListener] onControllerInfoupdated, ++++++++++++++++++ Updated Data +++++++++++++++++");

                // Negative durations are ignored and an unchanged duration posts nothing; a change
                // posts the new seconds in arg1.
                if (info.getDuration() >= 0) {
                    if (miDuration != info.getDuration()) {
                        miDuration = info.getDuration();

                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(logTag,
                                    "[HtcDLNAControllerStatusListener] onControllerInfoupdated, Duration      = " + miDuration);
                        }

                        Message msg = Message.obtain();
                        msg.what = UI_UPDATE_DURATION;
                        msg.arg1 = miDuration;
                        if (mUIHandler != null) {
                            // Replacing a pending duration message keeps only the newest value,
                            // because arg1 is fixed when the message is sent.
                            mUIHandler.removeMessages(UI_UPDATE_DURATION);
                            mUIHandler.sendMessage(msg);
                        } else {
                            DebugLog.logInfo(logTag,
                                    "[HtcDLNAControllerStatusListener] onControllerInfoupdated, Fail Update Duration! mUIHandler is Null");
                        }
                    }
                }

                // A new non-empty renderer name triggers a full state redraw, since the playing
                // and paused status texts include the name.
                if (null != info.getRendererName() && info.getRendererName().length() > 0) {
                    if (!info.getRendererName().equals(msRendererName)) {
                        msRendererName = info.getRendererName();
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(logTag,
                                    "[HtcDLNAControllerStatusListener] onControllerInfoupdated, RendererName  = "
                                            + msRendererName);
                        }

                        // Would like to update UI with new renderer name
                        miDLNAState = mDLNAManager.getState();

                        Message msg = Message.obtain();
                        msg.what = UI_UPDATE_UI_BY_DLNASTATE;
                        msg.arg1 = miDLNAState;
                        if (mUIHandler != null) {
                            mUIHandler.removeMessages(UI_UPDATE_UI_BY_DLNASTATE);
                            mUIHandler.sendMessage(msg);
                        } else {
                            DebugLog.logInfo(
                                    logTag,
                                    "[HtcDLNAControllerStatusListener] onControllerInfoupdated, Fail Update RendererName! mUIHandler is Null");
                        }
                    }
                }

                // A locked ThumbNail keeps the previous view
                if (!mbThumbNailLocked && null != info.getThumbnailPath() && info.getThumbnailPath().length() > 0) {
                    // Only a changed path reloads the thumbnail. The path is kept and turned into
                    // the Uri that setThumbNail later loads.
                    if (!info.getThumbnailPath().equals(msThumbNailPath)) {
                        msThumbNailPath = info.getThumbnailPath();

                        mThumbNailUri = Uri.parse(new File(msThumbNailPath).toString());

                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(logTag,
                                    "[HtcDLNAControllerStatusListener] onControllerInfoupdated, ThumbNailPath = "
                                            + msThumbNailPath);
                        }

                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(logTag,
                                    "[HtcDLNAControllerStatusListener] onControllerInfoupdated, ThumbNailUri  = "
                                            + mThumbNailUri.toString());
                        }

                        requestUpdateThumbNail();
                    }
                }

                // A changed non-empty title goes out as the primary action bar text; an empty
                // title keeps the previous one.
                if (null != info.getTitle() && info.getTitle().length() > 0) {
                    if (!info.getTitle().equals(msVideoTitle)) {
                        msVideoTitle = info.getTitle();

                        DebugLog.logDebug(logTag,
                                "[HtcDLNAControllerStatusListener] onControllerInfoupdated, VideoTitle    = " + msVideoTitle);

                        callBackActionBarTexts(msVideoTitle, null);
                    }
                }

                DebugLog.logDebug(logTag,
                        "[HtcDLNAControllerStatusListener] onControllerInfoupdated, +++++++++++++++++++++++++++++++++++++++++++++++++");
            }
        }

        @Override
        public void onPlayStateChanged(int state) {
            synchronized (mPlayStateLock) {
                // Stored first, so every check below and the UI message at the end see the new
                // state.
                miDLNAState = state;
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onPlayStateChanged = "
                            + getDLNAStateName(miDLNAState));
                }

                // Second half of resetStateToIDLE: once the stop it sent has taken effect, reset()
                // moves the renderer on toward STATE_IDLE, and the speed is reset with it.
                if (mbGoStop && miDLNAState == HtcDLNAServiceManager.STATE_STOPPED) {
                    DebugLog.logDebug(logTag,
                            "[HtcDLNAControllerStatusListener] onPlayStateChanged, In STATE_STOP, Request RESET");
                    mbGoStop = false;
                    mDLNAManager.reset();

                    resetPlayerSpeedAndIcon();
                }

                // Last step of a renderer change: the idle state reached after that reset starts
                // setting the pending renderer.
                if (mbChangeDevice && miDLNAState == HtcDLNAServiceManager.STATE_IDLE) {
                    if (msNewPlayingDevice != null) {
                        DebugLog.logDebug(logTag,
                                "[HtcDLNAControllerStatusListener] onPlayStateChanged, In STATE_IDLE, Set New RendererID = "
                                        + msNewPlayingDevice);
                        mbChangeDevice = false;
                        handleNewRendererID();
                    } else {
                        DebugLog.logInfo(logTag,
                                "[HtcDLNAControllerStatusListener] onPlayStateChanged, Do Nothing! In STATE_IDLE, But New RendererID is NULL");
                    }
                }

                // Completes the resume seek. Once the renderer reports stopped or playing, the
                // output path is saved and, if stopped, play is sent. The start-up flags are
                // cleared either way, so this runs only once per source.
                if (mbPlayAfterSet && mbAwaitingFirstSeek) {
                    if (miDLNAState == HtcDLNAServiceManager.STATE_STOPPED || miDLNAState == HtcDLNAServiceManager.STATE_PLAYING) {
                        // Save the current output Data Path to Pref.
                        if (msLastDataPath != null) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.logDebug(
                                        logTag,
                                        "[HtcDLNAControllerStatusListener] onPlayStateChanged, Store output FilePath Pref. Before play command! FilePath = "
                                                + msLastDataPath);
                            }

                            DMCUtil.saveOutputFilePath(getActivity(), msLastDataPath);
                        }
                        
                        if (miDLNAState == HtcDLNAServiceManager.STATE_STOPPED) {
                            DebugLog.logDebug(
                                    logTag,
                                    "[HtcDLNAControllerStatusListener] onPlayStateChanged, mDLNAManager.play(), After First seek's STATE_STOP Call back.");

                            // After the first seek the renderer sits in STOPPED and needs an
                            // explicit play; if it went straight to playing, no extra play is
                            // sent.
                            mDLNAManager.play();
                            resetPlayerSpeedAndIcon();
                        } else {
                            DebugLog.logDebug(
                                    logTag,
                                    "[HtcDLNAControllerStatusListener] onPlayStateChanged, After First seek, but DMR goes to STATE_PLAYING directly. So it regards that as play requested");
                        }

                        mbPlayRequested = true;
                        mbPlayAfterSet = false;
                        mbAwaitingFirstSeek = false;

                    }
                }

                // Sent without removeMessages, so each reported state is drawn in order.
                Message msg = Message.obtain();
                msg.what = UI_UPDATE_UI_BY_DLNASTATE;
                msg.arg1 = miDLNAState;
                if (mUIHandler != null) {
                    mUIHandler.sendMessage(msg);
                } else {
                    DebugLog.logDebug(
                            logTag,
                            "[HtcDLNAControllerStatusListener] onPlayStateChanged, Update DLNA's STATE UI Fail!, mUIHandler is NULL!");
                }
            }
        }

        @Override
        public void onPlaybackCompleted(int dlnaServiceManagerState) {
            super.onPlaybackCompleted(dlnaServiceManagerState);

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag,
                        "[HtcDLNAControllerStatusListener] onPlaybackCompleted, dlnaServiceManagerState="
                                + dlnaServiceManagerState);
            }

            // The bar drops to zero and zero is saved as the last position, so the next start of
            // this source plays from the beginning. Saving still requires that play had started.
            miCurrentPosition = 0;

            mUIHandler.removeMessages(UI_UPDATE_POSITION);
            mUIHandler.sendEmptyMessage(UI_UPDATE_POSITION);

            saveTheLastPosition(miCurrentPosition);

            if (mEventListener != null) {
                Bundle bundle = new Bundle();

                // Event 1, logged as EVENT_COMPLETION, goes out with an empty bundle.
                mEventListener.onEvent(1, bundle);

                DebugLog.logDebug(logTag, "Send EVENT BACK = EVENT_COMPLETION");
            }
        }

        @Override
        public void onResponse(String deviceName, int response, String reason) {
            // Holding mDLNALock waits for any data-source setter that is still between sending the
            // source and setting its flags.
            synchronized (mDLNALock) {
                super.onResponse(deviceName, response, reason);
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onResponse, rendererID=" + deviceName + ", responseID="
                            + response + ", responseReason=" + reason);
                }

                if (mDLNAManager == null) {
                    DebugLog.logInfo(logTag,
                            "[HtcDLNAControllerStatusListener] onResponse, mDLNAManager is Null. Do Nothing! No Request Play or First seek");
                } else if (response == -321) {
                    DebugLog.logDebug(logTag,
                            "[HtcDLNAControllerStatusListener] onResponse, Set DataSource to DLNAManager Success!");

                    mbDataSourceSet = true;

                    // Only a newly set source starts playback here; once play has been requested,
                    // nothing more is sent.
                    if (mbPlayAfterSet) {
                        if (mAfterFirstSeekPosition != 0) {
                            if (DebugLog.isDebugEnabled()) {
                                DebugLog.logDebug(logTag,
                                        "[HtcDLNAControllerStatusListener] onResponse, Do First seek, Position = "
                                                + mAfterFirstSeekPosition);
                            }

                            // force is needed because the controller is still disabled during
                            // setup. For example, a saved 95 s seeks to 95 before play, and
                            // onPlayStateChanged sends play once the renderer reports stopped or
                            // playing.
                            seekTo(mAfterFirstSeekPosition, true);
                            mAfterFirstSeekPosition = 0;
                            mbAwaitingFirstSeek = true;
                        } else {
                            // First seek is zero, don't need to first seek, then play directly
                            if (msLastDataPath != null) {
                                if (DebugLog.isDebugEnabled()) {
                                    DebugLog.logDebug(
                                            logTag,
                                            "[HtcDLNAControllerStatusListener] onResponse, Store output FilePath Pref. Before play command! FilePath = "
                                                    + msLastDataPath);
                                }

                                // The path is saved before the play command, matching the
                                // first-seek path in onPlayStateChanged.
                                DMCUtil.saveOutputFilePath(getActivity(), msLastDataPath);
                            }

                            DebugLog.logDebug(logTag,
                                    "[HtcDLNAControllerStatusListener] onResponse, First seek Position is zero. Request Play Directly, mDLNAManager.play() ");

                            mDLNAManager.play();
                            resetPlayerSpeedAndIcon();

                            mbPlayRequested = true;
                            mbPlayAfterSet = false;
                        }
                    } else {
                        DebugLog.logInfo(
                                logTag,
                                "[HtcDLNAControllerStatusListener] onResponse, Set DataSource to DLNAManager Success! But First Play has been Requested. Didn't First seek or Play");
                    }
                } else if (response == -322) {
                    // -322 and -323 are a failed and a timed-out set, as their logs name them;
                    // both end in the error dialog with a fixed reason text.
                    DebugLog.logWarning(logTag,
                            "[HtcDLNAControllerStatusListener] onResponse, Set DataSource to DLNAManager Error!");

                    miErrorCode = response;
                    msErrorReason = "setAVTransportURI Error";

                    mUIHandler.removeMessages(UI_ERROR_DIALOG);
                    mUIHandler.sendEmptyMessage(UI_ERROR_DIALOG);
                } else if (response == -323) {
                    DebugLog.logWarning(logTag, "[HtcDLNAControllerStatusListener] onResponse, setAVTransportURI TimeOut!");

                    miErrorCode = response;
                    msErrorReason = "setAVTransportURI TimeOut";

                    mUIHandler.removeMessages(UI_ERROR_DIALOG);
                    mUIHandler.sendEmptyMessage(UI_ERROR_DIALOG);
                } else if (response == -326) {
                    DebugLog.logWarning(logTag, "[HtcDLNAControllerStatusListener] onResponse, SpeedChange ");

                    // -326 answers a speed change and enables the controller that
                    // clickFForRRButton disabled.
                    setControllerEnable(true);
                } else {
                    DebugLog.logWarning(logTag, "[HtcDLNAControllerStatusListener] onResponse, UnDefined Response ID");
                }
            }
        }

        @Override
        public void onError(String deviceName, int error, String reason) {
            // Error 717 is only logged
            if (error != 717) {
                // Every error except 717 is stored and shown through the UI handler; 717 is only
                // logged.
                super.onError(deviceName, error, reason);

                miErrorCode = error;
                msErrorReason = reason;
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onError: rendererID =" + deviceName + ", errorID="
                            + error + ", errorReason=" + reason);
                }

                mUIHandler.removeMessages(UI_ERROR_DIALOG);
                mUIHandler.sendEmptyMessage(UI_ERROR_DIALOG);
            } else {
                DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onError: rendererID =" + deviceName + ", errorID="
                        + error + ", errorReason=" + reason);
            }
        }
    }

    /**
     * The Class RendererStatusListener
     */
    private class RendererStatusListener extends HtcDLNARendererStatusListener {

        /**
         * The added, removed and thumbnail callbacks of this listener only log.
         */
        @Override
        public void onHtcMediaLinkHdRendererAdded(String uniqueId, String rendererName, int rendererType) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "[RendererListener]:onHtcMediaLinkHdRendererAdded(), uniqueId = "
                        + uniqueId + ", rendererName = " + rendererName + ", rendererType = "
                        + rendererType);
            }
        }

        @Override
        public void onRendererAdded(String uniqueId, String rendererName, int rendererType) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "[RendererListener]:onRendererAdded(), uniqueId = "
                        + uniqueId + ", rendererName = " + rendererName + ", rendererType = "
                        + rendererType);
            }
        }

        @Override
        public void onRendererRemoved(String uniqueId, int errorId, String errorReason) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "[RendererListener]:onRendererRemoved(), uniqueId = "
                        + uniqueId + ", errorId = " + errorId + ", errorReason = " + errorReason);
            }
        }

        @Override
        public void onRendererThumbnailUpdated(String uniqueId, String filePath) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "[RendererListener]:onRendererThumbnailUpdated(), uniqueId = "
                        + uniqueId + ", filePath = " + filePath);
            }
        }

        @Override
        public void onMirrorRendererConnected(String rendererId2, String rendererName2) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "[RendererListener]:onMirrorRendererConnected(), rendererID = "
                        + rendererId2 + ", rendererName = " + rendererName2);
            }

            // Acts only when mbRefreshTVDevice was set. The flag is cleared at once, so one
            // request is answered by one connection.
            if (mbRefreshTVDevice) {
                mbRefreshTVDevice = false;

                if (rendererName2 != null && rendererName2.length() > 0) {
                    msRendererName = rendererName2;
                    requestDLNAStateAndUpdateUI();
                }

                if (mDLNAManager != null) {
                    DebugLog.logDebug(
                            logTag,
                            "[RendererListener]:onMirrorRendererConnected(), msRendererID == null, Try to Set This Renderer = " + rendererId2
                                    + " of MirrorMode to HtcDLNAManager.");

                    // A renderer can be set only in idle state, so in any other state this only
                    // logs.
                    if (mDLNAManager.getState() == HtcDLNAServiceManager.STATE_IDLE) {
                        String renderer = setRendererIdToDLNAManager(rendererId2);

                        if (renderer != null) {
                            DebugLog.logDebug(logTag,
                                    "[RendererListener]:onMirrorRendererConnected(), Set Mirror HTC MediaLink HD as Renderer OK!");
                        }
                    } else {
                        DebugLog.logDebug(logTag,
                                "[RendererListener]:onMirrorRendererConnected(), mDLNAManager.getState() == " + mDLNAManager.getState());
                    }
                }
            } else {
                DebugLog.logDebug(logTag,
                        "[RendererListener]:onMirrorRendererConnected(), Do Nothing! Didn't Ask RefreshRenderList");
            }
        }

        @Override
        public void onConnected(String rendererId, String rendoererName) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "[HtcDLNARendererStatusListener] onConnected, RendererID = " + rendererId
                        + ", rendererName = " + rendoererName);
            }

            // Blank names and ids keep the previous values.
            if (rendoererName != null && !rendoererName.trim().equals("")) {
                msRendererName = rendoererName;
            }

            if (rendererId != null && !rendererId.trim().equals("")) {
                msPlayingDevice = rendererId;
            }

            // Read again, so the decision below uses the state the manager reports after the
            // connection.
            miDLNAState = mDLNAManager.getState();
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "[HtcDLNARendererStatusListener] onConnected, DLNAManagerState = "
                        + getDLNAStateName(miDLNAState));
            }

            // Set the data source after the renderer has reconnected
            if (!mbDataSourceSet) {
                // The source is pushed only in the listed states; in idle or transitioning nothing
                // is sent from here.
                if (miDLNAState == HtcDLNAServiceManager.STATE_PAUSED
                        || miDLNAState == HtcDLNAServiceManager.STATE_STOPPED
                        || miDLNAState == HtcDLNAServiceManager.STATE_PLAYING
                        || miDLNAState == HtcDLNAServiceManager.STATE_NO_MEDIA) {

                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "[HtcDLNARendererStatusListener] onConnected, Current Type = "
                                + getTypeName(miSourceType));
                    }
                    // The stored source type picks the setter. Type 0, left by
                    // resetForNewDataSource, pushes nothing and only logs.
                    if (miSourceType == TYPE_WATCH) {
                        DebugLog.logDebug(logTag, "[HtcDLNARendererStatusListener] onConnected, setDLNADataSourceByMediaInfo()");
                        setDLNADataSourceByMediaInfo(mDLNAPushMediaInfo);
                    } else if (miSourceType == TYPE_NORMAL) {
                        DebugLog.logDebug(logTag, "[HtcDLNARendererStatusListener] onConnected, setDLNADataSource()");
                        setDLNADataSource(msLocalFilePath_Or_DMR);
                    } else if (miSourceType == TYPE_DMS) {
                        DebugLog.logDebug(logTag, "[HtcDLNAControllerStatusListener] onConnected, setDLNADataSourceByDMS()");
                        setDLNADataSourceByDMS(msDMS_ServerID, msDMS_ContentID, msDMS_ContainerID);
                    } else {
                        DebugLog.logWarning(logTag,
                                "[HtcDLNAControllerStatusListener] onConnected, setDLNADataSource Fail! DataSource is not ready!");
                    }
                }
            }

            // Runs in every case, so the UI reflects the connected renderer even when no source is
            // pushed.
            requestDLNAStateAndUpdateUI();
        }
    }

    /**
     * Listener for the TV display (mirror mode) state.
     */
    private class TvDisplayListener extends HtcTvDisplayHelper.HtcTvDisplayListener {

        @Override
        public void onTvOn() {
            DebugLog.logDebug(logTag, "[HtcTvDisplayListener]:onTvOn(), Do Nothing!");
            // Only onTvOn and onTvOff change state. onStart and handleRendererID also read mirror
            // mode directly from HtcTvDisplayHelper.isTvOn.
            mbMirrorMode = true;
        }

        @Override
        public void onNoReadyDongle() {
            DebugLog.logDebug(logTag, "[HtcTvDisplayListener]:onNoReadyDongle(),");
        }

        @Override
        public void onNoTvToPlay() {
            DebugLog.logDebug(logTag, "[HtcTvDisplayListener]:onNoTvToPlay(),");
        }

        @Override
        public void onReadyDongleFound() {
            DebugLog.logDebug(logTag, "[HtcTvDisplayListener]:onReadyDongleFound(),");
        }

        @Override
        public void onTvOff() {
            mbMirrorMode = false; // MirrorMode is off
            DebugLog.logDebug(logTag, "[HtcTvDisplayListener]:onTvOff(), Do Nothing! mirror HTC MediaLink HD removed.");
        }

        @Override
        public void onTvReadyToPlay() {
            DebugLog.logDebug(logTag, "[HtcTvDisplayListener]:onTvReadyToPlay(),");
        }
    }

    /**
     * Start polling the current position every 500 ms.
     */
    private void startUpdatePositionTask(String caller) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logVerbose(logTag, "startUpdatePositionTask(), caller = " + caller);
        }

        if (mUIHandler != null) {
            // Removing the pending tick first keeps a single one, so repeated starts do not speed
            // up the 500 ms loop.
            mUIHandler.removeMessages(UI_UPDATE_POSITION_TASK);
            mUIHandler.sendEmptyMessageDelayed(UI_UPDATE_POSITION_TASK, 500);
        }
    }

    /**
     * Stop polling the current position.
     */
    void stopUpdatePositionTask(String caller) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logVerbose(logTag, "stopUpdatePositionTask(), caller = " + caller);
        }

        if (mUIHandler != null) {
            // Removing the pending tick ends the loop, because each tick schedules the next one.
            mUIHandler.removeMessages(UI_UPDATE_POSITION_TASK);
        }
    }

    /**
     * Handle rendererID to update the interval state of MediaLink as the status of mDLNAManager.
     */
    private void handleRendererID() {
        DebugLog.logDebug(logTag, "handleRendererID(), ++++");

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "handleRendererID(), mDLNAManagerState = " + getDLNAStateName(miDLNAState));
        }

        if (mDLNAManager == null) {
            DebugLog.logInfo(logTag,
                    "handleRendererID(), Do Nothing! mDLNAManager is NULL!");
            return;
        }

        // In idle state the renderer can be set directly. In any other state, only a pending
        // different renderer triggers a reset toward idle, and the rest of the change runs from
        // onPlayStateChanged.
        if (miDLNAState == HtcDLNAServiceManager.STATE_IDLE) {
            if (msPlayingDevice == null) {
                // Without a stored id the manager's current renderer is reused. If the manager has
                // none either, only the mirror-mode flag is refreshed and no renderer is set.
                msPlayingDevice = mDLNAManager.getRenderer();

                if (msPlayingDevice != null) {
                    DebugLog.logDebug(logTag,
                            "handleRendererID(), mDLNAManager.getRenderer() and setRenderer = "
                                    + msPlayingDevice);

                    msPlayingDevice = setRendererIdToDLNAManager(msPlayingDevice);
                } else {
                    mbMirrorMode = HtcTvDisplayHelper.isTvOn(getActivity().getApplicationContext());
                }
            } else {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag,
                            "handleRendererID(), Current RendererID  = "
                                    + mDLNAManager.getRenderer());
                }

                // A pending new renderer that differs from the manager's current one becomes the
                // playing device, and the stored DLNA preference is removed.
                if (msNewPlayingDevice != null
                        && !msNewPlayingDevice.equals(mDLNAManager.getRenderer())) {
                    msPlayingDevice = msNewPlayingDevice;

                    DMCUtil.removeDLNAPref(getActivity());

                    DebugLog.logDebug(logTag,
                            "handleRendererID(), Get the New RendererID and remove DLNAPref., setRenderer = "
                                    + msPlayingDevice);
                } else if (msPlayingDevice != null
                        && !msPlayingDevice.equals(mDLNAManager.getRenderer())) {
                    DMCUtil.removeDLNAPref(getActivity());

                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag,
                                "handleRendererID(), msRendererID is not the Current RendererID, remove DLNAPref. msRendererID = " + msPlayingDevice);
                    }
                } else {
                    DebugLog.logDebug(logTag,
                            "handleRendererID(), msRendererID is the same as the Current RendererID, setRenderer = "
                                    + msPlayingDevice);
                }

                // All three branches end by setting msPlayingDevice, so the same renderer is set
                // again too. When onConnected arrives, it pushes the source if it is not set yet.
                setRendererIdToDLNAManager(msPlayingDevice);
            }
        } else {

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag,
                        "handleRendererID(), It can't set Renderer directly! mDLNAManager's State is not STATE_IDLE, It is "
                                + getDLNAStateName(miDLNAState));
            }
            
            // double confirm before change device
            if (msNewPlayingDevice != null
                    && !msNewPlayingDevice.equals(mDLNAManager.getRenderer())) {
                DebugLog.logDebug(logTag,
                        "handleRendererID(), But RendererID is not the same as the current outputting Renderer, Reset Renderer!");

                // The position is saved before the stop, so after the switch getTheLastPosition
                // can resume there; this needs mbStartedPlay.
                saveTheLastPosition(miCurrentPosition);

                mbChangeDevice = true;
                // mbChangeDevice makes the STATE_IDLE callback call handleNewRendererID, which
                // comes back here with the state idle.
                resetStateToIDLE("handleRendererID(), Reset Renderer");
            } else {
                DebugLog.logInfo(logTag,
                        "handleRendererID(), RendererID is the same as the current outputting Renderer, Do Nothing!");
            }
        }

        DebugLog.logDebug(logTag, "handleRendererID(), ----");
    }

    /**
     * Update the ActionBar's Primary and Secondary texts through the event listener. A null text
     * is left unchanged.
     */
    private void callBackActionBarTexts(String strPriText, String strSecText) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "callBackActionBarTexts(), Prim Text = " + strPriText
                    + ", Sec Text = " + strSecText);
        }

        if (mUIHandler != null) {
            if (strPriText != null) {
                // Stored in a field because the message carries no payload. A second call before
                // the message is handled replaces the text, and only one message stays queued.
                msTextForPrim = strPriText;

                mUIHandler.removeMessages(UI_CALLBACK_ACTIONBAR_PRIM);
                mUIHandler.sendEmptyMessage(UI_CALLBACK_ACTIONBAR_PRIM);
            }

            if (strSecText != null) {
                msTextForSec = strSecText;

                mUIHandler.removeMessages(UI_CALLBACK_ACTIONBAR_SEC);
                mUIHandler.sendEmptyMessage(UI_CALLBACK_ACTIONBAR_SEC);
            }
        } else {
            DebugLog.logInfo(logTag, "callBackActionBarTexts(), Fail! mUIHandler is NULL!");
        }
    }

    private void setPlayButton() {
        if (mUIHandler != null) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "setPlayBTN() = " + mIsPlayButtonSetPlay);
            }

            // The message reads mIsPlayButtonSetPlay when it is handled, so callers set the flag
            // before calling this.
            mUIHandler.removeMessages(UI_PLAY_BTN);
            mUIHandler.sendEmptyMessage(UI_PLAY_BTN);

        }
    }

    /**
     * Save DLNA Session cookie to Shared Preference, so it can be reused.
     */
    private void saveDLNASessionCookie() {
        DebugLog.logDebug(logTag, "saveDLNASessionCookie()");

        String sharedPrefsName = DLNA_PREF_SESSION_COOKIE_KEY;
        int cookie = -1;

        // -1 means no cookie and is never stored. MODE_MULTI_PROCESS makes the preferences pick up
        // changes written by other processes.
        if (miDlnaSessionCookie != -1) {
            cookie = miDlnaSessionCookie;
            SharedPreferences sp = getActivity().getSharedPreferences(sharedPrefsName,
                    Context.MODE_MULTI_PROCESS);
            SharedPreferences.Editor editor = sp.edit();

            String previousDlnaSessionCookie = "previousDlnaSessionCookie";

            editor.putInt(previousDlnaSessionCookie, cookie);
            // commit() writes synchronously, so a getSessionCookie call right after this sees the
            // value.
            editor.commit();

            DebugLog.logDebug(logTag,
                    "saveDLNASessionCookie(), Save cookie to Preferences = " + miDlnaSessionCookie);
        } else {
            DebugLog.logDebug(logTag,
                    "saveDLNASessionCookie(), No Valid cookie value to be saved! Cookie = " + miDlnaSessionCookie);
        }
    }

    /**
     * Get DLNA Session cookie from shared preference. If the saved one is invalid or not created
     * yet, get a new one.
     */
    private void getSessionCookie() {
        DebugLog.logDebug(logTag, "getSessionCookie(), BEGIN  ++++");

        SharedPreferences sp = getActivity().getSharedPreferences(DLNA_PREF_SESSION_COOKIE_KEY,
                Context.MODE_MULTI_PROCESS);
        int defaultCookie = -1;
        String previousDlnaSessionCookie = "previousDlnaSessionCookie";
        // -1 as the default marks a missing entry. A stored cookie is reused only if
        // HtcDLNAServiceManager.isCookieValid accepts it; otherwise a new one is generated.
        int sessionCookie = sp.getInt(previousDlnaSessionCookie, defaultCookie);

        if (sessionCookie == defaultCookie) {
            miDlnaSessionCookie = HtcDLNAServiceManager.generateNewSessionCookie(getActivity());

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "getSessionCookie(), There is no previous DLNA session cookie, get the New one = " + miDlnaSessionCookie);
            }
        } else if (!HtcDLNAServiceManager.isCookieValid(getActivity(), sessionCookie)) {
            miDlnaSessionCookie = HtcDLNAServiceManager.generateNewSessionCookie(getActivity());

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag,
                        "getSessionCookie(), Cookie from the Preference is inValid, get the New one = " + miDlnaSessionCookie);
            }
        } else {
            miDlnaSessionCookie = sessionCookie;

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag,
                        "getSessionCookie(), Get the Previous Cookie = " + miDlnaSessionCookie);
            }
        }
        DebugLog.logDebug(logTag, "getSessionCookie(), END    ----");
    }

    /**
     * Save the position (seconds) of the current source so that playback can resume from it.
     */
    private void saveTheLastPosition(int position) {
        // Positions from before the first playing state are not stored, so a start that never
        // played cannot overwrite a saved resume point.
        if (!mbStartedPlay) {
            DebugLog.logDebug(logTag, "saveTheLastPosition(), It hasn't Played. Don't Save the Position");
        } else {
            // Seconds become milliseconds, so 95 s is stored as 95000; a negative value is stored
            // as 0.
            int positionMs = position * 1000;
            if (positionMs < 0) {
                positionMs = 0;
            }
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "saveTheLastPosition(), Position(ms) = " + positionMs);
            }
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "saveTheLastPosition(), Current Type = " + getTypeName(miSourceType));
            }
            if (getActivity() == null) {
                DebugLog.logInfo(logTag, "saveTheLastPosition(), Activity is NULL! Do Nothing.");
            } else {
                String filePath = null;
                // The key is the source's path: the file path or URL for normal sources and the
                // media file path for pushed media. DMS items and sources without a path store
                // nothing.
                if (miSourceType == TYPE_NORMAL && msLocalFilePath_Or_DMR != null) {
                    filePath = msLocalFilePath_Or_DMR;
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "saveTheLastPosition(), Normal FilePath = " + filePath);
                    }
                } else if (miSourceType == TYPE_WATCH && mDLNAPushMediaInfo != null
                        && mDLNAPushMediaInfo.getMediaFilePath() != null) {
                    filePath = mDLNAPushMediaInfo.getMediaFilePath();
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "saveTheLastPosition(), DLNAPushMediaInfo's FilePath = " + filePath);
                    }
                } else {
                    if (miSourceType == TYPE_DMS && msDMS_ContentID != null) {
                        DebugLog.logDebug(logTag,
                                "saveTheLastPosition(), DMS' File will not be saved the Last Position");
                        return;
                    }
                    DebugLog.logInfo(logTag,
                            "saveTheLastPosition(), No Valid FilePath to be Saved In SharePreference");
                    return;
                }

                // URLs starting with "http" use the stream table. Local files are keyed by
                // canonical path, so two spellings of one file share an entry, and the raw path is
                // used when canonicalisation fails.
                if (filePath.startsWith("http")) {
                    PreferenceHelper.writeLastStreamPos(getActivity(), positionMs, filePath);
                } else {
                    try {
                        String canonicalPath = new File(filePath).getCanonicalPath();
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logDebug(logTag,
                                    "saveTheLastPosition(), Save Position as CanonicalFilePath = " + canonicalPath);
                        }
                        PreferenceHelper.writeLastPosition(getActivity(), positionMs, canonicalPath);
                    } catch (IOException exception) {
                        DebugLog.logWarning(logTag,
                                "saveTheLastPosition(), Can't Get Canonical Path, Use the original FilePath to Save Position");
                        DebugLog.logWarningWithStack(logTag, exception);
                        PreferenceHelper.writeLastPosition(getActivity(), positionMs, filePath);
                    }
                }
            }
        }
    }

    /**
     * Returns the saved position (seconds) of the current source, or 0.
     */
    private int getTheLastPosition() {
        // Uses the same keys as saveTheLastPosition, so a position written there is found here; 0
        // means no resume point.
        int position = 0;
        if (getActivity() == null) {
            DebugLog.logInfo(logTag, "getTheLastPosition(), Activity is NULL! Do Nothing.");
        } else {
            String filePath = null;
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo(logTag, "getTheLastPosition(), Current Type = " + getTypeName(miSourceType));
            }
            if (miSourceType == TYPE_NORMAL && msLocalFilePath_Or_DMR != null) {
                filePath = msLocalFilePath_Or_DMR;
                DebugLog.logDebug(logTag, "getTheLastPosition(), Normal's FilePath = " + filePath);
            } else if (miSourceType == TYPE_WATCH && mDLNAPushMediaInfo.getMediaFilePath() != null) {
                filePath = mDLNAPushMediaInfo.getMediaFilePath();
                DebugLog.logDebug(logTag, "getTheLastPosition(), DLNAPushMediaInfo's FilePath = " + filePath);
            } else {
                if (miSourceType == TYPE_DMS && msDMS_ContentID != null) {
                    DebugLog.logDebug(logTag,
                            "getTheLastPosition(), DMS's File will not do First seek, Return 0");
                    return position;
                }
                DebugLog.logInfo(logTag, "getTheLastPosition(), No Valid FilePath to Get Position, Return 0");
                return position;
            }

            int positionMs;
            if (filePath.startsWith("http")) {
                positionMs = PreferenceHelper.readLastStreamPos(getActivity(), filePath);
            } else {
                try {
                    String canonicalPath = new File(filePath).getCanonicalPath();
                    DebugLog.logDebug(logTag,
                            "getTheLastPosition(), Get Position by CanonicalFilePath = " + canonicalPath);
                    positionMs = PreferenceHelper.readLastPosition(getActivity(), canonicalPath);
                } catch (IOException exception) {
                    DebugLog.logWarning(logTag,
                            "getTheLastPosition(), Can't Get Canonical Path, Use the original FilePath to get Position.");
                    DebugLog.logWarningWithStack(logTag, exception);
                    positionMs = PreferenceHelper.readLastPosition(getActivity(), filePath);
                }
            }
            // Integer division drops partial seconds, so 95999 ms resumes at 95 s; negative
            // results become 0.
            position = positionMs / 1000;
            if (position < 0) {
                position = 0;
            }
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "getTheLastPosition(), Return Position = " + position);
            }
        }
        return position;
    }

    /*
     * play normal or DRM file with DLNA
     */
    private void setDLNADataSource(String strMediaFilePath) {
        boolean bFileIsOutputing = false;
        // Same lock as onResponse, so the -321 response is handled only after mbPlayAfterSet has
        // been set below.
        synchronized (mDLNALock) {
            DebugLog.logDebug(logTag, "setDLNADataSource(), BEGIN  ++++");
            if (strMediaFilePath == null) {
                DebugLog.logWarning(logTag, "setDLNADataSource(), Fail! Data FilePath is Null");
            } else {
                // Set DataSource to DLNAManager
                if (mDLNAManager != null) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "setDLNADataSource(), FilePath = " + strMediaFilePath);
                    }

                    // Read before the set, so onResponse can seek to it.
                    mAfterFirstSeekPosition = getTheLastPosition();

                    bFileIsOutputing = DMCUtil.isFileOutputing(getActivity(), strMediaFilePath);

                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "setDLNADataSource(), Is File Playing? = " + bFileIsOutputing);
                    }

                    if (bFileIsOutputing) {
                        DebugLog.logDebug(logTag, "setDLNADataSource(), File Is Playing! No need to SetAVTransportURI Again.");

                        // Already being output: the source counts as set, and neither a first seek
                        // nor a play is sent.
                        mbDataSourceSet = true;

                        requestDLNAStateAndUpdateUI();

                    } else {
                        // Only the -1000 result makes the code wait for onResponse to play. Other
                        // results are only logged and leave the flags false, so no play follows.
                        switch (mDLNAManager.setAVTransportURI(strMediaFilePath)) {

                        case -1003:
                            DebugLog.logDebug(logTag, "setDLNADataSource(), Set URI Fail! Render is not Ready.");
                            break;

                        case -1001:
                            DebugLog.logDebug(logTag, "setDLNADataSource(), Set URI Fail! Set in Incorrect State.");
                            break;

                        case -1000:
                            DebugLog.logDebug(logTag, "setDLNADataSource(), Set URI OK!");
                            mbPlayAfterSet = true;

                            requestDLNAStateAndUpdateUI();
                            break;

                        default:
                            break;
                        }
                    }

                    // The thumbnail and the control item info are requested whatever the outcome
                    // above.
                    requestUpdateThumbNail();

                    mDLNAManager.getDMCControlItemInfo(miDlnaSessionCookie,
                            msPlayingDevice);
                } else {
                    DebugLog.logWarning(logTag, "setDLNADataSource(), Fail! mDLNAManager is Null");
                }

                DebugLog.logDebug(logTag, "setDLNADataSource(), END    ----");
            }
        }
    }

    /**
     * True when pushed media has a metadata path with the same prefix that seekTo and
     * setDLNADataSourceByMediaInfo test. createDetailsDialog uses it to take size and duration
     * from the push info.
     */
    private boolean isWatchDTCPContent() {
        boolean bRet = false;
        boolean bIsWatchSession = mDLNAPushMediaInfo != null
                && mDLNAPushMediaInfo.getMetaDataFilePath() != null
                && mDLNAPushMediaInfo.getMetaDataFilePath().startsWith("/data/DxDrm/fuse");

        if (bIsWatchSession) {
            DebugLog.logDebug(logTag, "isWatchDTCPContent(), True.");
            bRet = true;
        } else {
            DebugLog.logDebug(logTag, "isWatchDTCPContent(), False.");
            bRet = false;
        }

        return bRet;
    }

    private void setDLNADataSourceByDMS(String serverID, String contentID, String containerID) {
        // All three ids are required; if any one is null, the method only logs and sends nothing.
        synchronized (mDLNALock) {
            DebugLog.logDebug(logTag, "setDLNADataSourceByDMS(), BEGIN  ++++");

            if (serverID == null || contentID == null || containerID == null) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logWarning(logTag,
                            "setDLNADataSourceByDMS(), Fail! ServerID or ContentID or ContainerID is Null");
                    DebugLog.logWarning(logTag, "setDLNADataSourceByDMS(), ServerID    = " + serverID);
                    DebugLog.logWarning(logTag, "setDLNADataSourceByDMS(), ContentID   = " + contentID);
                    DebugLog.logWarning(logTag, "setDLNADataSourceByDMS(), ContainerID = " + containerID);
                }
            } else {
                // Set DataSource to DLNAManager
                if (mDLNAManager != null) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "setDLNADataSourceByDMS(), ServerID    = " + serverID);
                        DebugLog.logDebug(logTag, "setDLNADataSourceByDMS(), ContentID   = " + contentID);
                        DebugLog.logDebug(logTag, "setDLNADataSourceByDMS(), ContainerID = " + containerID);
                    }

                    mAfterFirstSeekPosition = getTheLastPosition();

                    // The content id serves as the output path key; the DMS setDataSource also
                    // stores it in msLastDataPath, so the same value is saved before play.
                    boolean bFileIsPlaying = DMCUtil.isFileOutputing(getActivity(), contentID);

                    if (bFileIsPlaying) {
                        DebugLog.logDebug(logTag, "setDLNADataSourceByDMS(), File Is Playing! No need to SetAVTransportURI Again.");

                        mbDataSourceSet = true;
                    } else {
                        DebugLog.logDebug(logTag, "setDLNADataSourceByDMS(), setDataSource()");

                        // The manager takes the server, container and content ids in that order,
                        // which differs from this method's parameter order.
                        mDLNAManager.setDataSource(serverID, containerID, contentID);
                        mbPlayAfterSet = true;
                    }

                    requestDLNAStateAndUpdateUI();

                    requestUpdateThumbNail();
                    // Request the latest data
                    mDLNAManager.getDMCControlItemInfo(miDlnaSessionCookie, msPlayingDevice);
                } else {
                    DebugLog.logWarning(logTag, "setDLNADataSourceByDMS(), Fail! mDLNAManager is Null");
                }

                DebugLog.logDebug(logTag, "setDLNADataSourceByDMS(), END    ----");
            }
        }
    }

    /**
     * Returns the status bar data last given to setDLNAStatusBarData, or null if none was given.
     */
    private DLNAStatusBarData getDLNANotificationInfo() {
        DLNAStatusBarData statusData = null;

        if (mDLNAStatusBarData != null) {
            DebugLog.logDebug(logTag, "getDLNANotificationInfo(), Success.");
            statusData = mDLNAStatusBarData;
        } else {
            DebugLog.logInfo(logTag, "getDLNANotificationInfo(), Return mDLNAStatusBarData == null");
        }

        return statusData;
    }

    /**
     * Called from the STATE_IDLE callback during a renderer change. Clearing mbDataSourceSet lets
     * onConnected push the current source again to the new renderer, and handleRendererID then
     * sets that renderer because the state is idle.
     */
    private void handleNewRendererID() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "handleNewRendererID(), New Renderer = " + msNewPlayingDevice);
        }

        if (msNewPlayingDevice == null || msNewPlayingDevice.trim().equals("")) {
            DebugLog.logInfo(logTag,
                    "handleNewRendererID(), Do Nothing! InValid New Renderer ID");
            return;
        }

        if (mDLNAManager != null) {
            DebugLog.logDebug(logTag,
                    "handleNewRendererID(), mDLNAManager.setRenderer()");

            mbDataSourceSet = false;
            msPlayingDevice = msNewPlayingDevice;

            handleRendererID();
        } else {
            DebugLog.logInfo(logTag,
                    "handleNewRendererID(), Do Nothing! mDLNAManager is NULL!");
        }
    }

    /**
     * Callers pass 1 for portrait and 2 for landscape. The same value goes to relayoutThumbNail,
     * which compares it with Configuration.ORIENTATION_PORTRAIT (1).
     */
    private void setControllerByOrientation(int orientation) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "setControllerByOrientation(), " + orientation);
        }
        if (mControllerHelper != null) {
            mControllerHelper.setOrientation(orientation);
            mControllerHelper.show();
        } else {
            DebugLog.logDebug(logTag,
                    "setControllerByOrientation(), mControllerHelper == Null, It Can't SetController by Orientation");
        }
        relayoutThumbNail(orientation);
    }

    /**
     * Sets the thumbnail container's top margin: the action bar height when the window overlays
     * the action bar, and 0 otherwise or without an activity or action bar. The orientation is
     * only logged.
     */
    private void relayoutThumbNail(int orientation) {
        if (mThumbNailContainer != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mThumbNailContainer.getLayoutParams();

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                DebugLog.logDebug(logTag, "relayoutThumbNail(), Orientation = PORTRAIT");
            } else {
                DebugLog.logDebug(logTag, "relayoutThumbNail(), Orientation = LANDSCAPE");
            }

            if (getActivity() == null || getActivity().getActionBar() == null
                    || !getActivity().getWindow().hasFeature(Window.FEATURE_ACTION_BAR_OVERLAY)) {
                DebugLog.logDebug(logTag, "relayoutThumbNail(), Not ACTION_BAR_OVERLAY, TopMargin = 0");
                lp.topMargin = 0;
            } else {
                lp.topMargin = UIHelper.getActionBarHeight(getActivity());

                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag,
                            "relayoutThumbNail(), ACTION_BAR_OVERLAY, Get ActionBar Height, TopMargin = "
                                    + lp.topMargin);
                }
            }

            mThumbNailContainer.setLayoutParams(lp);
        } else {
            DebugLog.logInfo(logTag, "relayoutThumbNail(), Fail! mThumbNailContainer is Null.");
        }
    }

    /**
     * Clear the state kept for the previous data source.
     */
    private void resetForNewDataSource(String from) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "resetForNewDataSource(), Requested by = " + from);
        }

        // Clearing these flags restarts the set, first-seek and play steps for the new source.
        mbDataSourceSet = false;
        mbPlayRequested = false;
        mbPlayAfterSet = false;

        // A locked thumbnail survives source changes; otherwise the default thumbnail is shown.
        if (!mbThumbNailLocked) {
            DebugLog.logDebug(logTag,
                    "resetForNewDataSource(), Reset ThumbNailPath and ThumbNailUri and Show Default ThumbNail");
            msThumbNailPath = null;
            mThumbNailUri = null;
            if (mUIHandler != null) {
                mUIHandler.removeMessages(UI_DEFAULT_THUMBNAIL);
                mUIHandler.sendEmptyMessage(UI_DEFAULT_THUMBNAIL);
            } else {
                DebugLog.logInfo(logTag,
                        "resetForNewDataSource(), mUIHandler is NULL. Can't Upload Default ThumbNail!");
            }
        }

        msLocalFilePath_Or_DMR = null;
        mDLNAPushMediaInfo = null;
        msDMS_ContainerID = null;
        msDMS_ContentID = null;
        msDMS_ServerID = null;
        miSourceType = 0;

        Resources res = getActivityResources();
        if (res == null) {
            DebugLog.logWarning(logTag, "resetForNewDataSource(), res is null");
        } else {
            // The title falls back to the default label until the renderer reports one.
            msVideoTitle = res.getString(AppResources.ResourceStrings.view_video_label);
        }
    }

    /**
     * Posts a thumbnail refresh. setThumbNail falls back to the default image when no Uri is
     * known.
     */
    private void requestUpdateThumbNail() {
        DebugLog.logDebug(logTag, "requestUpdateThumbNail()");
        if (mUIHandler != null) {
            mUIHandler.removeMessages(UI_UPDATE_THUMBNAIL);
            mUIHandler.sendEmptyMessage(UI_UPDATE_THUMBNAIL);
        } else {
            DebugLog.logInfo(logTag, "requestUpdateThumbNail(), Fail! mUIHandler is NULL!");
        }
    }

    /**
     * Read the current state from mDLNAManager and update the UI with it.
     */
    private void requestDLNAStateAndUpdateUI() {
        if (mDLNAManager == null) {
            DebugLog.logDebug(logTag, "requestDLNAStateAndUpdateUI(), mDLNAManager is Null. Do Nothing!");
        } else {
            // Also refreshes the cached state, which the click handlers read.
            miDLNAState = mDLNAManager.getState();
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "requestDLNAStateAndUpdateUI(), State = " + getDLNAStateName(miDLNAState));
            }
            Message msg = Message.obtain();
            msg.what = UI_UPDATE_UI_BY_DLNASTATE;
            msg.arg1 = miDLNAState;
            if (mUIHandler != null) {
                mUIHandler.sendMessage(msg);
            } else {
                DebugLog.logInfo(logTag, "requestDLNAStateAndUpdateUI(), Fail! mUIHandler is NULL");
            }
        }
    }

    /**
     * Called by updateUIbyDLNAState while setup is unfinished, so the time of a previous item does
     * not stay on the bar.
     */
    private void resetPositionAndDuration(String from) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "resetPositionAndDuration(), caller = " + from);
        }

        if (mUIHandler != null) {
            mUIHandler.removeMessages(UI_RESET_POSITION_DURATION);
            mUIHandler.sendEmptyMessage(UI_RESET_POSITION_DURATION);
        }
    }

    /**
     * Gets the respective DLNA State name for the input DLNA State code.
     * 
     * @param stateCode
     *            DLNA State
     * @return the name of DLNA state if mDLNAManager is not null, else a String of error message
     */
    private String getDLNAStateName(int stateCode) {
        return mDLNAManager != null ? mDLNAManager.getStateNameByStateCode(stateCode) : "mDLNAManager is NULL";
    }

    /**
     * Fragment.getResources throws when the fragment is not attached. Callers treat the resulting
     * null as no resources and skip their text work.
     */
    private Resources getActivityResources() {
        Resources res = null;
        try {
            res = getResources();
        } catch (Exception exception) {
            DebugLog.logWarning(logTag, "getActivityResources(), get Activity's Resources Fail! Exception!! ");
            DebugLog.logWarningWithStack(logTag, exception);
        }
        return res;
    }

    private void setDefaultThumbNail() {
        if (mThumbNailView != null) {
            mThumbNailView.setImageDrawable(UIHelper.getResourceDrawable(getActivity(), "com.htc.video",
                    "drawable", "icon_default_video_l"));
            // CENTER keeps the default icon at its own size instead of stretching it across the
            // view.
            mThumbNailView.setScaleType(ImageView.ScaleType.CENTER);

            DebugLog.logDebug(logTag, "setDefaultThumbNail(), Show Default ThumbNail");
            Resources res = getActivityResources();
            if (res != null) {
                int orientation = res.getConfiguration().orientation;
                relayoutThumbNail(orientation);
            } else {
                DebugLog.logInfo(logTag, "setDefaultThumbNail(), resource is Null");
            }
        }
    }

    private void setThumbNail() {
        if (mThumbNailUri != null) {
            DebugLog.logDebug(logTag,
                    "setThumbNail(), mThumbNailUri Availible. Do ThumbNail Task");

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "setThumbNail(), Uri = " + mThumbNailUri.toString());
            }

            // Loads the Uri set in onControllerInfoupdated, then fits the container to the current
            // orientation and action bar.
            mThumbNailView.loadImage(mThumbNailUri);

            Resources res = getActivityResources();

            if (res != null) {
                relayoutThumbNail(res.getConfiguration().orientation);
            } else {
                DebugLog.logInfo(logTag, "setThumbNail(),, resource is Null");
            }
        } else {
            DebugLog.logDebug(logTag,
                    "setThumbNail(), mThumbNailUri is NULL. Show Default ThumbNail");
            setDefaultThumbNail();
        }
    }

    /**
     * Log label for miSourceType values; unknown values are printed with their number.
     */
    String getTypeName(int type) {
        String strTypeName = null;

        switch (type) {
        case TYPE_NORMAL:
            strTypeName = "TYPE_NORMAL " + type;
            break;

        case TYPE_WATCH:
            strTypeName = "TYPE_WATCH " + type;
            break;

        case TYPE_DMS:
            strTypeName = "TYPE_DMS " + type;
            break;

        default:
            strTypeName = "Undefined Type = " + type;
            break;
        }

        return strTypeName;
    }

    /**
     * Attaches the three listeners to the manager and creates each one only once, so callbacks
     * start when connect() runs in onStart.
     */
    private void setDLNAManager() {
        DebugLog.logDebug(logTag, "setDLNAManager(), BEGIN  ++++");

        if (mDLNAManager != null) {
            if (mServiceStatusListener == null) {
                mServiceStatusListener = new ServiceStatusListener();
            }
            mDLNAManager.setDLNAServiceStatusListener(mServiceStatusListener);
            
            if (mRendererStatusListener == null) {
                mRendererStatusListener = new RendererStatusListener();
            }
            mDLNAManager.setRendererStatusListener(mRendererStatusListener);
            
            if (mControllerStatusListener == null) {
                mControllerStatusListener = new ControllerStatusListener();
            }
            mDLNAManager.setControllerStatusListener(mControllerStatusListener);
        } else {
            DebugLog.logDebug(logTag, "setDLNAManager(), mDLNAManager is Null. Set Fail@");
        }
        
        DebugLog.logDebug(logTag, "setDLNAManager(), END    ----");
    }

    /**
     * Brings the renderer to idle in one or two steps, based on the cached state. From STOPPED it
     * calls reset() directly. From any other state it calls stop() and leaves reset() to the
     * STATE_STOPPED callback through mbGoStop. The speed is reset at once either way.
     */
    void resetStateToIDLE(String from) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "resetStateToIDLE(), Caller = " + from);
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "resetStateToIDLE(), Current State = " + getDLNAStateName(miDLNAState));
        }

        if (miDLNAState == HtcDLNAServiceManager.STATE_STOPPED) {
            DebugLog.logDebug(logTag,
                    "resetStateToIDLE(), Call Reset directly to get STATE_IDLE");
            mDLNAManager.reset();
        } else {
            DebugLog.logDebug(logTag,
                    "resetStateToIDLE(), Call Stop first and call Reset in STATE_STOPPED to get STATE_IDLE");
            mbGoStop = true;
            mDLNAManager.stop();
            // reset() is called in onPlayStateChanged once STATE_STOPPED arrives
        }

        resetPlayerSpeedAndIcon();
    }

    private void resetPlayerSpeedAndIcon() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "resetPlayerSpeedAndIcon()");
        }
        // The helper is reset even without a controller; the icon message is posted only when a
        // controller exists.
        if (mPlaySpeedHelper != null) {
            mPlaySpeedHelper.reset();
            if (mControllerHelper != null) {
                mUIHandler.removeMessages(UI_RESET_SPEED_ICON);
                mUIHandler.sendEmptyMessage(UI_RESET_SPEED_ICON);
            }
        }
    }

    /**
     * Stores and sets the renderer id and returns it, or null when the id is blank or was rejected
     * with -1006. On -1000 it syncs the cached state; other failures keep the id and show the
     * error dialog. For example, an invalid id answered with -1006 clears msPlayingDevice, so the
     * next handleRendererID in idle asks the manager for its renderer.
     */
    private String setRendererIdToDLNAManager(String rendererID) {
        msPlayingDevice = rendererID;

        if (msPlayingDevice != null && msPlayingDevice.length() > 0) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "setRendererIdToDLNAManager(), mDLNAManager.setRenderer(" + msPlayingDevice + ")");
            }

            int requested = mDLNAManager.setRenderer(msPlayingDevice, getDLNANotificationInfo());
        
            if (requested == -1000) {
                miDLNAState = mDLNAManager.getState();
                
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag,
                            "setRendererIdToDLNAManager(), Set " + msPlayingDevice + " as Renderer OK, Sync Renderer State: " + getDLNAStateName(miDLNAState));
                }
            } else {
                if (requested == -1006) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logWarning(logTag,
                                "setRendererIdToDLNAManager(), Renderer id = " + msPlayingDevice + " invalid, Need to Select another One.");
                    }
    
                    msPlayingDevice = null;
    
                    msErrorReason = "General Error after Setting RendererID";
                    miErrorCode = requested;
    
                    mUIHandler.removeMessages(UI_ERROR_DIALOG);
                    mUIHandler.sendEmptyMessage(UI_ERROR_DIALOG);
    
                } else {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logWarning(logTag,
                                "setRendererIdToDLNAManager(), Set " + msPlayingDevice + " as Renderer Fail. Error code: " + requested);
                    }
    
                    msErrorReason = "Other Error after Setting RendererID";
                    miErrorCode = requested;
    
                    mUIHandler.removeMessages(UI_ERROR_DIALOG);
                    mUIHandler.sendEmptyMessage(UI_ERROR_DIALOG);
                }
            }
        } else {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo(logTag, "setRendererIdToDLNAManager(), msRendererID Invalid, msRendererID = " + msPlayingDevice);
            }

            msPlayingDevice = null;
        }

        return msPlayingDevice;
    }

    /**
     * Replaces any error dialog on screen with a new one for the given texts. It needs an attached
     * activity and also removes the stored DLNA preference.
     */
    private void showErrorDialog(String title, String text) {
        if (mErrorDialog != null && mErrorDialog.isShowing()) {
            try {
                mErrorDialog.dismiss();

                DebugLog.logDebug(logTag, "showErrorDialog(), isShowing Dismiss");
            } catch (Exception exception) {
                DebugLog.logWarning(logTag, "showErrorDialog(), Dismiss Error Dialog error ");
                DebugLog.logWarningWithStack(logTag, exception);
            }
        }

        if (getActivity() == null) {
            DebugLog.logWarning(logTag,
                    "showErrorDialog(), Do Nothing! Activity is Null.");
            return;
        }

        DMCUtil.removeDLNAPref(getActivity());

        @SuppressWarnings("deprecation")
        v.a builder = new v.a(getActivity());
        builder.a(title);
        builder.b(text);
        builder.a(android.R.string.VideoView_error_button, new ErrorDialogOkListener(this));
        builder.a(false);
        
        builder.a(new ErrorDialogCancelListener(this));
        mErrorDialog = builder.a();

        // Make the dialog window fullscreen
        try {
            Window window = mErrorDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // FLAG_FULLSCREEN is added to the dialog window's flags; a failure here is only logged
            // and the dialog is still shown.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
            
            DebugLog.logWarning(logTag, "Change dialog window attributes fail.");
        }
        
        if (mErrorDialog != null) {
            // The progress and details dialogs are closed, so only the error dialog stays on
            // screen.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (mDetailsDialog != null && mDetailsDialog.isShowing()) {
                dismissDetailDialog();
            }

            mErrorDialog.setCanceledOnTouchOutside(false);
            // The dialog cannot be dismissed by a touch outside it or by back.
            mErrorDialog.setCancelable(false);
            try {
                DebugLog.logDebug(logTag, "showErrorDialog(), show");

                mErrorDialog.show();
            } catch (Exception exception) {
                DebugLog.logWarning(logTag, "showErrorDialog(), show ErrorDialog ErrorLog ");
                DebugLog.logWarningWithStack(logTag, exception);

                // A failed show drops the reference, so the next error builds a new dialog.
                mErrorDialog = null;

                return;
            }
        }

    }

    /**
     * Shows the error dialog for the stored code unless the code is one treated as non-fatal, and
     * reports every error to the listener as event 2.
     */
    private void handleErrorDialogMessage() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logWarning(logTag, "handleErrorDialogMessage(), ErrorCode   = " + miErrorCode);
        }

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logWarning(logTag, "handleErrorDialogMessage(), ErrorReason = " + msErrorReason);
        }

        String title = "Error";
        String errorText = "Can't play this video.";

        Resources res = this.getActivityResources();

        if (res != null) {
            title = res.getString(android.R.string.VideoView_error_title);
        }

        switch (miErrorCode) {
        // -314, 710 and 711 keep playback going: no dialog is shown, only a state redraw is
        // requested.
        case -314:
        case 710:
        case 711:
        {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(
                        logTag,
                        "handleErrorDialogMessage(), ErrorCode = " + miErrorCode
                                + " Keep Playing. Don't show ErrorDialogue");
            }
            requestDLNAStateAndUpdateUI();
        }
            break;

        default: {
            DebugLog.logWarning(logTag, "handleErrorDialogMessage(), Error Code = " + miErrorCode
                    + " Show < Can't play this video > ErrorDialogue");

            if (res != null) {
                errorText = res.getString(android.R.string.VideoView_error_text_unknown);
            }

            if (mShowErrorText) {
                // Code -322, for example, gives the unknown-error text followed by " (-322)".
                errorText += " (" + miErrorCode + ")";
            }

            showErrorDialog(title, errorText);
        }
            break;
        }

        // Sent for non-fatal codes too, with the code and the reason under "error_code" and
        // "error_reason".
        if (mEventListener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", miErrorCode);

            bundle.putString("error_reason", msErrorReason);

            mEventListener.onEvent(2, bundle);

            DebugLog.logDebug(logTag, "Send EVENT BACK = EVENT_ERROR");
        }
    }

    private void dismissDetailDialog() {
        if (mDetailsDialog != null && mDetailsDialog.isShowing()) {
            try {
                mDetailsDialog.dismiss();
            } catch (Exception exception) {
                DebugLog.logWarning(logTag, "dismissDetailDialog(), Dismiss Detail dialog error ");
                DebugLog.logWarningWithStack(logTag, exception);
            } finally {
                // Cleared in finally, so even after a failed dismiss the next details request
                // builds a new dialog and adapter.
                mDetailsDialog = null;
                mDetailsAdapter = null;
            }
        }
    }

    private void setControllerEnable(boolean enable) {
        if (mUIHandler != null) {
            // The flag changes only when the handler exists. seekTo and the click handlers read it
            // directly, while the views follow when the message runs.
            mbIsCtrlerEnable = enable;

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "setControllerEnable() = " + mbIsCtrlerEnable);
            }

            mUIHandler.removeMessages(UI_CTRLER_ENABLE);
            mUIHandler.sendEmptyMessage(UI_CTRLER_ENABLE);
        }
    }

    /**
     * Close the DMC without releasing the DLNA manager.
     */
    final void closeDMCWithoutRelease() {
        // Sends close event 13 like closeDMC() but keeps the manager alive.
        DebugLog.logDebug(logTag, "closeDMCWithoutRelease()");
        // Unlike closeDMC, this leaves mbDlnaReleased untouched, so a later closeDMC still
        // releases the manager.
        stopUpdatePositionTask("closeDMCWithoutRelease()");
        if (mEventListener != null) {
            Bundle bundle = new Bundle();
            mEventListener.onEvent(13, bundle);
            DebugLog.logDebug(logTag, "Send EVENT BACK = EVENT_CLOSE");
        }
    }

    /**
     * Toggle between play and pause.
     */
    final void clickPlayButton() {
        DebugLog.logDebug(logTag, "clickPlayButton(), BEGIN  ++++");
        if (mIsSeeking) {
            DebugLog.logWarning(logTag, "ignore clickPlayButton, because seeking");
        } else {
            if (mDLNAManager != null) {
                if (!mbIsCtrlerEnable) {
                    DebugLog.logDebug(logTag, "clickPlayButton(), CtrollerEable is False, Ignore Action");
                    return;
                }
                // Paused, stopped and no-media states play; playing either returns to normal speed
                // or pauses; any other state does nothing.
                if (miDLNAState != HtcDLNAServiceManager.STATE_PAUSED
                        && miDLNAState != HtcDLNAServiceManager.STATE_STOPPED
                        && miDLNAState != HtcDLNAServiceManager.STATE_NO_MEDIA) {
                    if (miDLNAState == HtcDLNAServiceManager.STATE_PLAYING) {
                        DebugLog.logDebug(logTag, "clickPlayButton(), mDLNAManager.pause()");
                        // While playing at a changed speed, the button restores normal speed with
                        // play() instead of pausing, and the controller stays enabled.
                        if (mPlaySpeedHelper != null && !mPlaySpeedHelper.isNormalSpeed()) {
                            mDLNAManager.play();
                            resetPlayerSpeedAndIcon();
                        } else {
                            mDLNAManager.pause();
                            resetPlayerSpeedAndIcon();
                            // Disabled until the paused state arrives and updateUIbyDLNAState
                            // enables it again.
                            setControllerEnable(false);
                        }
                    } else {
                        DebugLog.logDebug(logTag, "clickPlayButton(), No Specific STATES. Do Nothing");
                    }
                } else {
                    DebugLog.logDebug(logTag, "clickPlayButton(), mDLNAManager.play()");
                    mDLNAManager.play();
                    resetPlayerSpeedAndIcon();
                    // Marks the first play as sent, so onStop keeps the session and
                    // updateUIbyDLNAState draws the media states normally.
                    mbPlayRequested = true;
                    mbPlayAfterSet = false;
                    setControllerEnable(false);
                }
            } else {
                DebugLog.logDebug(logTag, "clickPlayButton(), mDLNAManager is Null. Do Nothing");
            }
            DebugLog.logDebug(logTag, "clickPlayButton(), END  ----");
        }
    }

    /**
     * Builds the details dialog from the manager's item details, or with empty strings when the
     * manager or the details are missing. It returns null when there are no resources or no
     * activity, and otherwise stores the dialog in mDetailsDialog.
     */
    private Dialog createDetailsDialog() {
        DebugLog.logInfo(logTag, "createDetailsDialog() Start");
        Resources res = getActivityResources();
        v dialog;
        if (res == null) {
            DebugLog.logWarning(logTag, "createDetailsDialog() res is null");
            dialog = null;
        } else if (getActivity() == null) {
            DebugLog.logWarning(logTag, "createDetailsDialog(), Do Nothing! Activity is Null.");
            dialog = null;
        } else {
            v.a builder = new v.a(getActivity());
            builder.a(res.getString(AppResources.ResourceStrings.nn_details));
            View view = LayoutInflater.from(getActivity())
                    .inflate(res.getLayout(AppResources.ResourceLayouts.details_layout), null);
            HtcListView listView = (HtcListView) view.findViewById(AppResources.ResourceIds.DetailsListView);
            String strDuration = "";
            String strPathName = "";
            String strTitle = "";
            String strFileSize = "";
            String strType = "";
            String strStatus = "";
            String strModifiedDate = "";
            if (mDLNAManager != null) {
                DLNAContentItemDetails itemDetails = mDLNAManager.getItemDetails();
                if (itemDetails != null) {
                    strPathName = itemDetails.getContentPath();
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "[createDetailsDialog] strPathName = " + strPathName);
                    }
                    strTitle = itemDetails.getContentTitle();
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "[createDetailsDialog] strTitle = " + strTitle);
                    }
                    // Pushed DTCP media takes its size from the push info and its duration from
                    // miDuration; other content uses the item details.
                    if (isWatchDTCPContent()) {
                        strFileSize = formatFileSize(mDLNAPushMediaInfo.getTotalFileSize());
                        // formatTime takes seconds, so a miDuration of 3725 shows "1:02:05".
                        strDuration = formatTime(miDuration);
                    } else {
                        strFileSize = formatFileSize(itemDetails.getContentSize());
                        strDuration = formatTime(itemDetails.getContentDuration());
                    }
                    strType = itemDetails.getContentType();
                    strStatus = itemDetails.getContentStatus();
                    strModifiedDate = itemDetails.getContentDate();
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag, "[createDetailsDialog] strDuration = " + strDuration);
                        DebugLog.logDebug(logTag, "[createDetailsDialog] strFileSize = " + strFileSize);
                        DebugLog.logDebug(logTag, "[createDetailsDialog] strType = " + strType);
                        DebugLog.logDebug(logTag, "[createDetailsDialog] strStatus = " + strStatus);
                        DebugLog.logDebug(logTag, "[createDetailsDialog] strModifiedDate = " + strModifiedDate);
                    }
                }
            }
            if (mDetailsAdapter == null) {
                mDetailsAdapter = new DetailsAdapter(getActivity(), AppResources.ResourceLayouts.details_list_item_layout,
                        strPathName, strTitle, strModifiedDate, strFileSize, strDuration, strType, strStatus,
                        mThumbNailView.getDrawable());
            }
            listView.setAdapter(mDetailsAdapter);
            mDetailsAdapter.notifyDataSetChanged();
            builder.a(view, 0, 0, 0, 0);
            builder.a(true);
            builder.a(res.getString(AppResources.ResourceStrings.dialog_button_ok), new EmptyDialogClickListener(this));
            mDetailsDialog = builder.a();
            try {
                Window window = mDetailsDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                window.setAttributes(params);
            } catch (Exception e) {
                e.printStackTrace();
                DebugLog.logWarning(logTag, "Change dialog window attributes fail.");
            }
            DebugLog.logInfo(logTag, "[createDetailsDialog] End");
            dialog = mDetailsDialog;
        }
        return dialog;
    }

    /**
     * Shows the downloaded part of a DTCP file as the secondary progress.
     */
    private void updateSecondaryProgress() {
        if (mDLNAPushMediaInfo != null && mDLNAPushMediaInfo.getMediaFilePath() != null
                && mDLNAPushMediaInfo.getMediaFilePath().length() > 0) {
            File file = new File(mDLNAPushMediaInfo.getMediaFilePath());
            if (file != null && file.exists()) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logVerbose(logTag, "[updateSecondaryProgress], miDuration = " + miDuration);
                }
                // Needs a known duration. For example, 50 MB of 200 MB downloaded for a 600 s item
                // gives 25%, which is 150 s and is sent as 150000 ms.
                if (miDuration > 0) {
                    long totalBytes = mDLNAPushMediaInfo.getTotalFileSize();
                    long currentBytes = file.length();
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logVerbose(logTag, "[updateSecondaryProgress], totalBytes = " + totalBytes);
                    }
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logVerbose(logTag, "[updateSecondaryProgress], currentBytes = " + currentBytes);
                    }
                    if (totalBytes > 0L && currentBytes > 0L) {
                        // Capped at 100%, so a file larger than the reported total still maps to
                        // no more than the full duration.
                        double percent = Math.min(100.0, (double) currentBytes / totalBytes * 100.0);
                        int secPos = (int) (miDuration * percent / 100.0);
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logVerbose(logTag, "[updateSecondaryProgress], percent = " + percent);
                        }
                        if (DebugLog.isDebugEnabled()) {
                            DebugLog.logVerbose(logTag, "[updateSecondaryProgress], secPos = " + secPos);
                        }
                        // A zero position is not sent.
                        if (secPos > 0 && mControllerHelper != null) {
                            mControllerHelper.updateSeekBar(903, secPos * 1000);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setDataSource(final String path) {
        // clear view status
        resetForNewDataSource("Get DataSource For Local or Streaming");

        // The path serves three roles: the source that onConnected pushes, the key for the saved
        // position, and the output path saved before play.
        miSourceType = TYPE_NORMAL;
        msLocalFilePath_Or_DMR = path;
        msLastDataPath = msLocalFilePath_Or_DMR;

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "GetDataSource With strPathName = " + msLocalFilePath_Or_DMR);
        }

        // If the service is not connected yet, onServiceConnected picks up this flag and
        // continues; otherwise renderer selection runs now.
        mbDataSourceReady = true;

        if (mbDLNAServiceConnected) {
            DebugLog.logDebug(logTag,
                    "GetDataSource, DLNAManager Service is Connected. handleRendererID");
            handleRendererID();
        }
    }

    @Override
    public void setRendererID(final String rendererID) {
        // The first id, or a repeat of the current one, becomes the playing device. A different id
        // is only stored as pending, and the next handleRendererID switches to it.
        if (msPlayingDevice == null || msPlayingDevice.equals(rendererID)) {
            this.msPlayingDevice = rendererID;

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "setRendererID() = " + rendererID);
            }
        } else {
            msNewPlayingDevice = rendererID;

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "setRendererID() Get the Newer rendererID = "
                        + msNewPlayingDevice);
            }
        }
    }

    @Override
    public String getCurrentRendererID() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "getCurrentRendererID(), " + msPlayingDevice);
        }

        return this.msPlayingDevice;
    }

    @Override
    public void setDataSource(String serverID, String contentID, String containerID) {
        // clear view status
        resetForNewDataSource("GetDataSource For DMS");

        miSourceType = TYPE_DMS;
        msDMS_ServerID = serverID;
        msDMS_ContentID = contentID;
        msDMS_ContainerID = containerID;
        msLastDataPath = msDMS_ContentID;

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "GetDataSource For DMS, serverID    = " + msDMS_ServerID);
            DebugLog.logDebug(logTag, "GetDataSource For DMS, contentID   = " + msDMS_ContentID);
            DebugLog.logDebug(logTag, "GetDataSource For DMS, containerID = " + msDMS_ContainerID);
        }

        // Same deferral as the path overload: the flow continues in onServiceConnected if the
        // service is not connected yet.
        mbDataSourceReady = true;

        if (mbDLNAServiceConnected) {
            DebugLog.logDebug(logTag,
                    "GetDataSource For DMS, DLNAManager Service is Connected. handleRendererID");
            handleRendererID();
        }
    }

    @Override
    public void setDLNAStatusBarData(DLNAStatusBarData dlnaStatusBarData) {
        mDLNAStatusBarData = dlnaStatusBarData;
    }

    @Override
    public void setControllerMode(int mode) {
        if (mControllerHelper != null) {
            // A repeated mode does nothing; a new mode is applied and the controller is shown
            // again.
            if (mode == mControllerHelper.getControllerType()) {
                DebugLog.logDebug(logTag,
                        "setControllerMode(), Do Nothing! Same ControllerMode = " + mode);
            } else {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebug(logTag, "setControllerMode(), Set ControllerMode = "
                            + mode);
                }

                mControllerHelper.setControllerType(mode);
                mControllerHelper.show();
            }
        } else {
            DebugLog.logInfo(logTag,
                    "setControllerMode(), Do Nothing! mControllerHelper is NULL!");
        }
    }

    @Override
    public void setActionListener(DMCView.ActionListener listener) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "setOnEventListener(), " + listener);
        }

        mEventListener = listener;
    }

    @Override
    public boolean setProperty(String tagID, Bundle data) {
        boolean bRet = false;

        // A null or blank tag returns false at once.
        if (tagID == null || tagID.trim().equals("")) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "setProperty(), sTagID is inValid = " + tagID);
            }

            return bRet;
        }

        if ("TAG_SESSION_COOKIE".equals(tagID)) {
            DebugLog.logDebug(logTag, "setProperty(), TagID = HtcPlayerUtil.TAG_SESSION_COOKIE");

            if (data != null) {
                int cookie = data.getInt("TAG_SESSION_COOKIE", -1);

                // -1 is the missing-value default and is rejected. An accepted cookie is passed by
                // onStart to the manager when it creates one, and is then saved to preferences.
                if (-1 != cookie) {
                    mbIsCookieFromAP = true;
                    miDlnaSessionCookie = cookie;
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(logTag,
                                "setProperty(), TagID = HtcPlayerUtil.TAG_SESSION_COOKIE, Cookie from AP = "
                                        + miDlnaSessionCookie);
                    }
                    bRet = true;
                } else {
                    DebugLog.logWarning(logTag,
                            "setProperty(), TagID = HtcPlayerUtil.TAG_SESSION_COOKIE, Bundle's Int Not Defined");
                }
            } else {
                DebugLog.logWarning(logTag,
                        "setProperty(), TagID = HtcPlayerUtil.TAG_SESSION_COOKIE, Bundle is NULL");
            }
        } else if ("TAG_INTERCEPT_MOTION_EVENT".equals(tagID)) {
            if (data != null) {
                mIsInterceptMotionEvent = data.getBoolean(
                        "TAG_INTERCEPT_MOTION_EVENT", false);
                DebugLog.logInfo(logTag,
                        "setProperty(), TagID = TAG_INTERCEPT_MOTION_EVENT " + mIsInterceptMotionEvent);
            }
            // Returns true even when the bundle is null, in which case the flag keeps its value.
            bRet = true;
        } else {
            DebugLog.logDebug(logTag, "setProperty(), No Action, No cooresponding TagID");
        }
        return bRet;
    }

    @Override
    public void closeDMC() {
        stopUpdatePositionTask("closeDMC()");

        // Guarded by mbDlnaReleased, so repeated calls release the manager and send event 13 only
        // once until onServiceConnected clears the flag.
        if (mbDlnaReleased) {
            DebugLog.logInfo(logTag,
                    "closeDMC(), DLNAManager has been released, Don't need to do release() again.");
        } else {
            releaseDLNAManager("closeDMC()");

            if (mEventListener != null) {
                Bundle bundle = new Bundle();

                mEventListener.onEvent(13, bundle);

                DebugLog.logDebug(logTag, "Send EVENT BACK = EVENT_CLOSE");
            }

            DebugLog.logDebug(logTag, "closeDMC(), Finish release.");
        }
    }

    @Override
    public ActionBarItemView getActionBarItem() {
        // Null before onCreateView has created the controller.
        return mControllerHelper != null ? mControllerHelper.getMoreButton() : null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        DebugLog.logDebug(logTag, "onActivityCreated(), ++++");

        DebugLog.logDebug(logTag, "onActivityCreated(), ----");
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "onActivityResult(), RequestCode = " + requestCode + ", ResultCode = " + resultCode);
        }
        
        // Only the result of the renderer picker with RESULT_OK is handled.
        if (requestCode == CHANGING_DMR_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            String sDMR = data.getStringExtra("DMR");

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "onActivityResult(), New Renderer ID = " + sDMR);
            }
            
            if (sDMR != null && !sDMR.trim().equals("")) {
                // Choosing the current renderer changes nothing.
                if (msPlayingDevice != null && msPlayingDevice.equals(sDMR)) {
                    DebugLog.logInfo(logTag,
                            "onActivityResult(), Do Nothing! Current RendererID equals New RendererID ");
                } else if (mDLNAManager != null) {
                    DebugLog.logDebug(logTag,
                            "onActivityResult(), Reset DLNAManager");

                    msNewPlayingDevice = sDMR;
                    // Same change sequence as the non-idle branch of handleRendererID: save the
                    // position, mark the change, then stop or reset to idle so that
                    // onPlayStateChanged sets the new renderer.
                    saveTheLastPosition(miCurrentPosition);

                    mbChangeDevice = true;
                    resetStateToIDLE("onActivityResult(), Reset Renderer");
                } else {
                    DebugLog.logInfo(logTag,
                            "onActivityResult(), Do Nothing! mDLNAManager is NULL");
                }
            } else {
                DebugLog.logInfo(logTag,
                        "onActivityResult(), Do Nothing! InValid New Renderer ID. NULL or Blank");
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {

        DebugLog.logDebug(logTag, "onAttch(), ++++++");
        super.onAttach(activity);

        // Kept for building the gesture detector; the other code uses getActivity().
        mActivity = activity;

        DebugLog.logDebug(logTag, "onAttch(), ------");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("TAG", "onConfigurationChanged(), orientation = " + newConfig);
        }

        super.onConfigurationChanged(newConfig);

        // Checks the orientation of the screen
        if (Configuration.ORIENTATION_PORTRAIT == newConfig.orientation) {
            // Maps the configuration to the codes setControllerByOrientation takes (1 portrait, 2
            // otherwise), then redraws the center button for the current play flag.
            setControllerByOrientation(1);
        } else {
            setControllerByOrientation(2);
        }
        updateCenterButtonImage(mIsPlayButtonSetPlay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.logDebug(logTag, "onCreate(), +++++");

        super.onCreate(savedInstanceState);

        // From here on the handler exists; code that runs earlier finds it null and skips its UI
        // messages.
        mUIHandler = new UiHandler();
        setHasOptionsMenu(true);
        
        // Each receiver is registered once, and the filter field records that for onDestroy.
        if (mFilterForDLNADestroy == null) {
            DebugLog.logDebug(logTag,
                    "onCreate(), Register InterFilter for DLNA DESTROY BroadCast");

            mFilterForDLNADestroy = new IntentFilter();

            mFilterForDLNADestroy.addAction("com.htc.htcdlnamiddlelayer.action.dmc_destroy_notify");
            getActivity().registerReceiver(mPlayDestroyReceiver, mFilterForDLNADestroy);
        }

        if (mFilterForDLNAStop == null) {
            DebugLog.logDebug(logTag, "onCreate(), Register InterFilter for DLNA STOP BroadCast");

            mFilterForDLNAStop = new IntentFilter();

            mFilterForDLNAStop.addAction("com.htc.htcdlnamiddlelayer.action.dmc_stop_position");
            getActivity().registerReceiver(mDLNAStopReceiver, mFilterForDLNAStop);
        }

        if (mFilterForDLNACompleted == null) {
            DebugLog.logDebug(logTag,
                    "onCreate(), Register InterFilter for DLNA COMPLETED BroadCast");

            mFilterForDLNACompleted = new IntentFilter();

            mFilterForDLNACompleted.addAction("com.htc.htcdlnamiddlelayer.PLAY_END");
            getActivity().registerReceiver(mReceiver, mFilterForDLNACompleted);
        }

        DebugLog.logDebug(logTag, "onCreate(), -----");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        DebugLog.logDebug(logTag, "onCreateView(), ++++++");
        View returnView = null;
        Resources res = this.getActivityResources();
        // Without resources no view is created and null is returned.
        if (res == null) {
            DebugLog.logWarning(logTag, "onCreateView(), res is null");
            return returnView;
        }

        rootView = inflater.inflate(res.getLayout(AppResources.ResourceLayouts.dmc_fgm_ex), container, false);

        // set up underlying action bar
        if (mControllerHelper == null) {
            // Created once and reused if the view is created again.
            mControllerHelper = new ControllerHelper(getActivity(), rootView, 602);
        }
        mControllerHelper.noOpDeprecated(false);
        mControllerHelper.invokeFunctionEx(0, false);
        mControllerHelper.invokeFunctionEx(1, false);
        mControllerHelper.invokeFunctionEx(4, false);
        mControllerHelper.invokeFunctionEx(5, false);
        mControllerHelper.invokeFunctionEx(10, false);
        mControllerHelper.invokeFunctionEx(11, true);
        mControllerHelper.show();

        // Set the controller's style depend on the current rotation of device.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int top = display.getRotation();

        // Rotation 0 or 180 counts as portrait, 90 or 270 as landscape, and anything else as
        // portrait.
        if (top == Surface.ROTATION_0 || top == Surface.ROTATION_180) { // portrait
            setControllerByOrientation(1);
        } else if (top == Surface.ROTATION_90 || top == Surface.ROTATION_270) { // landscape
            setControllerByOrientation(2);
        } else { // just set to default
            setControllerByOrientation(1);
        }

        // Default title until the renderer reports one.
        msVideoTitle = res.getString(AppResources.ResourceStrings.view_video_label);

        mThumbNailView = (CacheImageView) rootView.findViewById(AppResources.ResourceIds.dmc_video_thumbnail);
        mThumbNailContainer = (RelativeLayout) rootView.findViewById(AppResources.ResourceIds.thumbnail_container);

        // Touches on the thumbnail area go to ControllerTouchListener.
        mThumbNailContainer.setOnTouchListener(new ControllerTouchListener(this));

        setupCenterButton(rootView, res);

        // Show the default ThumbNail first
        if (mUIHandler != null) {
            mUIHandler.removeMessages(UI_DEFAULT_THUMBNAIL);
            // Shows the default thumbnail through the handler once the views are in place.
            mUIHandler.sendEmptyMessage(UI_DEFAULT_THUMBNAIL);
        } else {
            DebugLog.logInfo(logTag,
                    "onCreateView(), mUIHandler is NULL. Can't Upload Default ThumbNail!");
        }

        mTwoFingerGestureDetector = new TwoFingerGestureDetector(mActivity, mFingerListener);

        DebugLog.logDebug(logTag, "onCreateView(), ------");

        return rootView;
    }

    @Override
    public void onDestroy() {
        DebugLog.logDebug(logTag, "onDestroy(), ++++");

        super.onDestroy();
        if (mFilterForDLNADestroy != null) {
            DebugLog.logDebug(logTag,
                    "onDestroy(), UnRegister InterFilter for DLNA DESTROY BroadCast");
            getActivity().unregisterReceiver(mPlayDestroyReceiver);
            mFilterForDLNADestroy = null;
        }

        if (mFilterForDLNAStop != null) {
            DebugLog.logDebug(logTag,
                    "onDestroy(), UnRegister InterFilter for DLNA STOP BroadCast");
            getActivity().unregisterReceiver(mDLNAStopReceiver);
            mFilterForDLNAStop = null;
        }

        if (mFilterForDLNACompleted != null) {
            DebugLog.logDebug(logTag,
                    "onDestroy(), UnRegister InterFilter for DLNA COMPLETED BroadCast");
            getActivity().unregisterReceiver(mReceiver);
            mFilterForDLNACompleted = null;
        }

        // The manager is dropped without release; release happens only through closeDMC().
        if (mDLNAManager != null) {
            DebugLog.logDebug(logTag, "onDestroy(), Set mDLNAManager == Null");
            mDLNAManager = null;
        }

        DebugLog.logDebug(logTag, "onDestroy(), ----");
    }

    @Override
    public void onDestroyView() {
        DebugLog.logDebug(logTag, "onDestroyView(), ++++");
        super.onDestroyView();

        DebugLog.logDebug(logTag, "onDestroyView(), ----");
    }

    @Override
    public void onDetach() {
        DebugLog.logDebug(logTag, "onDetach()");

        super.onDetach();
    }

    @Override
    public void onPause() {
        DebugLog.logDebug(logTag, "onPause(), BEGIN ++++");

        super.onPause();

        DebugLog.logDebug(logTag, "onPause(), END   ----");
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        DebugLog.logDebug(logTag, "onPrepareOptionsMenu()");

        // Fits the thumbnail container again whenever the options menu is prepared.
        Resources res = this.getActivityResources();
        if (res != null) {
            relayoutThumbNail(res.getConfiguration().orientation);
        } else {
            DebugLog.logInfo(logTag, "onCreateOptionsMenu, resource is Null");
        }
    }

    @Override
    public void onResume() {
        DebugLog.logDebug(logTag, "onResume(), BEGIN ++++");
        super.onResume();

        // Restore the ActionBar Primary Text.
        callBackActionBarTexts(msVideoTitle, null);

        // Fits the thumbnail to the current orientation and action bar each time the fragment
        // resumes.
        Resources res = this.getActivityResources();
        if (res != null) {
            int orientation = res.getConfiguration().orientation;
            relayoutThumbNail(orientation);
        } else {
            DebugLog.logWarning(logTag, "onResume(), resource is Null");
        }

        DebugLog.logDebug(logTag, "onResume(), END   ----");
    }

    @Override
    public void onStart() {
        DebugLog.logDebug(logTag, "onStart(), ++");
        super.onStart();

        // Needs mControllerHelper from onCreateView; onStop removes the listener again.
        mControllerHelper.setListener(mControllerModeListener);

        setTVHelper();
        mbMirrorMode = HtcTvDisplayHelper.isTvOn(getActivity().getApplicationContext());

        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "onStart(), Is it MirrorMode ? = "
                    + mbMirrorMode);
        }

        // A cookie from setProperty takes priority; otherwise the stored cookie is reused if still
        // valid, or a new one is made.
        if (mbIsCookieFromAP) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "onStart(), Session Cookie From AP = "
                        + miDlnaSessionCookie);
            }
        } else {
            getSessionCookie();
        }

        if (mDLNAManager == null) {
            try {
                // The manager is created only while none exists, so it lasts until onDestroy drops
                // it. A CookieException ends onStart before any listener is attached or connect()
                // is called.
                mDLNAManager = new HtcDLNAServiceManager(getActivity(), miDlnaSessionCookie, 4);
            } catch (CookieException ce) {
                DebugLog.logWarningWithStack(logTag, ce);

                DebugLog.logWarning(logTag,
                        "onStart(), Create HtcDLNAServiceManager error! Do nothing! ");
                return;
            }
        }
        // The cookie in use is stored for the next start.
        saveDLNASessionCookie();

        setDLNAManager();

        // Only a disconnected manager is connected; onServiceConnected then continues any pending
        // source.
        if (mDLNAManager.getState() == HtcDLNAServiceManager.STATE_DISCONNECTED) {
            DebugLog.logDebug(logTag, "onStart(), mDLNAManager.connect()");
            mDLNAManager.connect();
        }
        DebugLog.logDebug(logTag, "onStart(), --");
    }

    @Override
    public void onStop() {
        DebugLog.logDebug(logTag, "onStop(), ++");

        super.onStop();

        if (mDLNAManager != null) {
            String currentFile = null;

            if (getActivity() != null) {
                currentFile = DMCUtil.getOutputFilePath(getActivity());
            }

            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(logTag, "onStop(), Current Playing File = " + currentFile);
            }

            boolean bIsFileNotPlay = false;

            // An empty stored output path counts as nothing being output, unless mbFileNotPlaying
            // is set; a null path skips this test.
            if (currentFile != null && currentFile.equals("")) {
                if (!mbFileNotPlaying) {
                    bIsFileNotPlay = true;
                }
            }

            // The session is closed and the manager released when the first play was never sent
            // after a set, or when nothing is being output.
            if ((true == mbPlayAfterSet && !mbPlayRequested)
                    || (true == bIsFileNotPlay)) {

                if (true == mbPlayAfterSet && !mbPlayRequested) {
                    DebugLog.logWarning(logTag,
                            "onStop(), Didn't Request First Play after Set DataSource. CloseDMC and Release DLNAManager");
                }

                if (true == bIsFileNotPlay) {
                    DebugLog.logWarning(logTag,
                            "onStop(), File is not Playing! CloseDMC and Release DLNAManager");
                }

                closeDMC();
            }

            if (mbDlnaReleased || mbDLNAReleasing) {
                DebugLog.logInfo(logTag,
                        "onStop(), mDLNAManager has been released, Don't need to disconnect() again.");
            } else {
                DebugLog.logDebug(logTag, "onStop(), mDLNAManager.disconnect()");
                // A released manager, or one being released, is not disconnected again.
                mDLNAManager.disconnect();
                mbDLNAServiceConnected = false;
            }

            // Disconnected, so the state is STATE_DISCONNECTED
            miDLNAState = HtcDLNAServiceManager.STATE_DISCONNECTED;

            // Detaching the listeners stops callbacks to the stopped fragment; onStart attaches
            // new ones through setDLNAManager.
            mDLNAManager.setDLNAServiceStatusListener(null);
            mDLNAManager.setRendererStatusListener(null);
            mDLNAManager.setControllerStatusListener(null);
        }

        if (mControllerStatusListener != null) {
            mControllerStatusListener = null;
        }
        if (mRendererStatusListener != null) {
            mRendererStatusListener = null;
        }
        mServiceStatusListener = null;

        if (mTvHelper != null) {
            DebugLog.logDebug(logTag, "onStop(), mTvHelper.release()");
            mTvHelper.release();
        }

        if (mControllerHelper != null) {
            mControllerHelper.setListener(null);
            // The controller is redrawn in full with no listener attached.
            mControllerHelper.updateFullController();
       }
        DebugLog.logDebug(logTag, "onStop(), --");
    }

    /**
     * Called when an item of the More menu is selected.
     */
    void onMoreMenuItemSelected(int id) {
        String title = MoreButton.functionName(id);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo(logTag, "onMoreMenuItemSelected(), More menu selected: " + title);
        }
        Resources res = this.getActivityResources();

        if (res == null) {
            DebugLog.logWarning(logTag, "onMoreMenuItemSelected(), res is null");
            return;
        }

        switch (id) {

        // Item 11 opens the details dialog; other ids do nothing.
        case 11: {
            // create and show the details dialog
            createDetailsDialog();

            if (mDetailsDialog != null) {
                mDetailsDialog.show();
            }

        }
            break;
        default:
            break;
        }
    }

    /**
     * Release the DLNA manager once.
     */
    private void releaseDLNAManager(String from) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(logTag, "releaseDLNAManager(), from = " + from);
        }
        // mbDLNAReleasing marks a release in progress; onStop skips disconnect() while it or
        // mbDlnaReleased is set.
        mbDLNAReleasing = true;

        if (mbDlnaReleased) {
            DebugLog.logInfo(logTag,
                    "releaseDLNAManager(), DLNAManager has been released, Don't need to do release() again.");
        } else {
            if (mDLNAManager != null) {
                try {
                    int returnCode = mDLNAManager.release();

                    showDLNACmdResult(returnCode, "releaseDLNAManager(), release");

                    // Only a release() that returns normally sets the released flag. An exception
                    // leaves it false, so a later call tries again.
                    mbDlnaReleased = true;
                } catch (Exception exception) {
                    DebugLog.logWarning(logTag,
                            "releaseDLNAManager(), Release Fail! Exception!! ");
                    DebugLog.logWarningWithStack(logTag, exception);
                }
            } else {
                DebugLog.logDebug(logTag,
                        "releaseDLNAManager(), mDLNAManager is Null. No Action.");
            }

            mbDLNAReleasing = false;
        }
    }

    private void setTVHelper() {
        // Creates the TV display helper and its listener only once; later calls keep the existing
        // helper.
        if (mTvHelper == null) {
            DebugLog.logDebug(logTag, "setTVHelper(), Initialize HtcTvDisplayHelper.");

            mTvDisplayListener = new TvDisplayListener();

            mTvHelper = new HtcTvDisplayHelper(getActivity(), mTvDisplayListener);
        } else {
            DebugLog.logDebug(logTag,
                    "setTVHelper(), HtcTvDisplayHelper has existed, No need to initialization.");
        }
    }
}
