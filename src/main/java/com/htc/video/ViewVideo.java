/*
 * Plays one video named by an incoming intent, either a local item or a stream that includes DLNA
 * server items and launches from an external DMC, and reports a result back to the activity that
 * started it. onCreate and readIntentExtras turn the intent into fields: the URIs, the seek modes,
 * the disable flags and the parental and position values. openVideo and doOnResume later read
 * those fields to build the data-source headers and controller restrictions, or to stop with a
 * dialog. Deferred UI work goes through uiHandler as numbered messages and through postUi
 * runnables; checkDeviceState decides whether a UI method acts at once or re-posts itself.
 * onNextVideo, onPreviousVideo and a busy openVideo only stop the player and set a pending flag,
 * which onPlayerClose acts on later. onStart, onStop, onPause and onResume start and stop the
 * helper monitors and decide the autoResume and instancePlay flags for the next open.
 */
package com.htc.video;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUriExposedException;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.htc.lib1.cc.widget.ActionBarItemView;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.video.utilities.ActionReporter;
import com.htc.video.utilities.Constants;
import com.htc.video.utilities.DmcHelper;
import com.htc.video.utilities.HtcPlayerActivity;
import com.htc.video.utilities.MediaPickerHelper;
import com.htc.video.utilities.MessageHelper;
import com.htc.video.utilities.PermissionHelper;
import com.htc.video.utilities.alarm.AlarmHelper;
import com.htc.video.utilities.bypass.ByPassHelper;
import com.htc.video.utilities.counting.CountingHelper;
import com.htc.video.utilities.drm.DRMHelper;
import com.htc.video.utilities.exif.ExifWriter;
import com.htc.video.utilities.e.MMPHelper;
import com.htc.video.utilities.mms.MmsHelper;
import com.htc.video.utilities.network.NetworkCheck;
import com.htc.video.utilities.network.NetworkSwitch;
import com.htc.video.utilities.phone.PhoneHelper;
import com.htc.video.utilities.shoebox.ShoeBoxHelper;
import com.htc.video.utilities.test.ResultData;
import com.htc.video.utilities.test.TestRecorder;
import com.htc.video.videowidget.videoDMC.DLNAReceiver;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.BackgroundThread;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.share.ShareDialogHelper;
import com.htc.video.widget.BaseActionBar;
import com.htc.video.widget.BaseActionBarCallback;
import com.htc.video.widget.DialogManager;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

/**
 * The listener and task objects built in the field initializers receive this activity, and many
 * fields are package-private; the rest of the state is the current URIs, the flags derived from
 * the intent and lazily created helper objects.
 */
public class ViewVideo extends HtcPlayerActivity
{
    private static final String TAG = "ViewVideo";
    /**
     * Static, so the value written on each hasNavigationBar() call is shared by every instance of
     * the activity.
     */
    private static Boolean hasNavigationBarCache = null;
    /**
     * Pushed over NFC by setNfcMessage whenever no beam URI can be set; a single static message
     * object serves every instance.
     */
    public static NdefMessage albumNdefMessage = new NdefMessage(new NdefRecord[] { NdefRecord.createApplicationRecord("com.htc.album") });
    private PermissionHelper permissionHelper = null;
    /**
     * setupUri resets this to false for each new URI; while it is true, local playback also
     * registers and checks READ_SMS in onResume and doOnResume.
     */
    private boolean hasSmsPermission = false;
    /**
     * Non-null while the receiver is registered; registerDlnaReceiver checks for null before
     * registering, and onStop and onDestroy null it after unregistering, so the two calls stay
     * paired.
     */
    private DLNAReceiver dlnaReceiver = null;
    /**
     * Each of these listeners is constructed with this activity before onCreate runs; they are
     * handed to the player and the helpers in onCreate, onStart and doOnResume.
     */
    private BaseActionBarCallback actionBarListener = new ViewVideoActionBarListener(this);
    private final long navDelayMs = 1000L;
    /**
     * setNavVisibility only reads lastNavChangeTime and navVisible; while lastNavChangeTime is 0
     * it skips both its duplicate checks and its one-second check.
     */
    long lastNavChangeTime = 0L;
    boolean navVisible = false;
    View.OnSystemUiVisibilityChangeListener systemUiListener = new ViewVideoSystemUiListener(this);
    /**
     * All numbered UI messages go through MessageHelper into this one handler, so removeMessages
     * on an id cancels that message wherever in the class it was queued.
     */
    final Handler uiHandler = new ViewVideoUiHandler(this);
    /**
     * doUpdateSystemUI posts this 150 ms after the navigation bar hides and removes it when the
     * bar shows again, so a bar that quickly reappears cancels it.
     */
    private Runnable hideNavRunnable = new HideControllerDelayTask(this);
    private final DmcHelper.DmcCallback dmcListener = new IdmcEventListener(this);
    private final AlarmHelper.AlarmListener mediaOutputListener = new ViewVideoMediaCallback(this);
    private final MmsHelper.OnSmsListener smsListener = new ViewVideoImsListener(this);
    private final NetworkSwitch.NetworkSwitchListener networkSwitchListener = new ViewVideoScreenListener(this);
    private final NetworkCheck.OnAirplaneModeListener networkStateListener = new ViewVideoTimeoutListener(this);
    private final PhoneHelper.CallStateCallback phoneStateListener = new ViewVideoPhoneStateListener(this);
    private final View.OnClickListener centerButtonClickListener = new ViewVideoClickListener(this);
    private final VideoViewControl.ActionCallback playerListener = new ViewVideoEventListener(this);
    /**
     * onNextVideo and onPreviousVideo set the three pending flags below under this lock, and
     * doNextVideo and doPreviousVideo clear their own flag under it; openVideo and onStop write
     * reopenPending directly.
     */
    private Object stateLock = new Object();
    private boolean nextPending = false;
    private boolean previousPending = false;
    /**
     * onPlayerClose checks these in the order next, previous, reopen and runs only the first one
     * that is true.
     */
    private boolean reopenPending = false;
    /**
     * Set by handleControllerToggle and by the volume keys while dynamicNavEnabled is true, so the
     * next navigation-bar show does not bring up the controller; doUpdateSystemUI clears it at the
     * end of every call.
     */
    private boolean notShowController = false;
    /**
     * isActivityDestroyed reads this flag on API levels below 17; onDestroy sets it as its last
     * step.
     */
    private boolean isDestroyed = false;
    private NfcAdapter mNfcAdapter = null;
    /**
     * onSystemWindow records the "is_show" extra here.
     */
    boolean dynamicNavVisible = false;
    /**
     * The inflated layout root; setNavVisibility writes system UI flags on it and getNavVisibility
     * reads them back.
     */
    View rootView = null;
    /**
     * When true, handleControllerToggle and the volume keys arm notShowController and queue
     * message 15 after 2000 ms instead of sending message 2.
     */
    boolean dynamicNavEnabled = false;
    /**
     * The external DMC's start offset; openVideo clamps negatives to 0 before seeking, and onPause
     * overwrites it with the current position so the next open resumes there.
     */
    private long seekToMsec = 0L;
    /**
     * Returned to the external DMC under "seek_to_msec"; returnActivityResultToExternalDmc prefers
     * a live position and falls back to this saved value.
     */
    private long resumePositionMsec = 0L;
    /**
     * -1 (the intent default) means the duration is unknown, and doOpenVideo then sends no
     * duration header.
     */
    private long durationMsec = 0L;
    private String parentalCountry = "";
    /**
     * doOpenVideo applies the parental check only when the country is non-null and the setting is
     * above 0.
     */
    private int parentalSetting = 0;
    private String userAgent = "";
    /**
     * Passed to setResult on both result paths; onPrepared and onComplete set it to -1, which is
     * Activity.RESULT_OK, and onError and onNewIntent reset it to 0, which is RESULT_CANCELED.
     */
    private int resultStatus = 0;
    /**
     * Set only when the intent carries the dispatcher launch action; it enables the DLNA headers,
     * the first seek, the position result and the DLNA.ORG_OP seek parsing.
     */
    private boolean isExternalDmc = false;
    /**
     * True only for external DMC launches with a "dtcp" scheme; it blocks surface screenshots in
     * onStart and keeps the TV button hidden in prepareActionBar.
     */
    boolean isDtcpContent = false;
    private boolean useTimeSeek = false;
    private boolean useByteSeek = true;
    /**
     * The defaults assume byte seek only; getDlnaSeekType may overwrite them, and doOpenVideo
     * sends them as the "1"/"0" x-htc-dlna-* header values.
     */
    private boolean useStallMode = false;
    /**
     * Records that openVideo turned Wi-Fi power mode on, so that onStop and onError know to turn
     * it off again.
     */
    private boolean speedControlled = false;
    /**
     * The video fragment found by id in onCreate; when it implements VideoViewControl, it also
     * serves as controller.
     */
    private Fragment videoFragment = null;
    /**
     * The helpers below are created lazily, some only for streams or after a permission is
     * granted, so most uses check them for null first.
     */
    AlarmHelper mediaOutputHelper = null;
    MmsHelper openMessageHelper = null;
    private DmcHelper dmcLauncher = null;
    PhoneHelper phoneStateHelper = null;
    private NetworkCheck networkHelper = null;
    ByPassHelper playlistHelper = null;
    BaseActionBar actionBarController = null;
    /**
     * The dialog last created by showAlertDialog; onResume dismisses it when present.
     */
    private DialogManager.AlertDialogFragment alertDialog = null;
    /**
     * Stored by onBeats so that prepareActionBar can apply the same logo again when the action bar
     * is first prepared.
     */
    private int beatsResourceId;
    /**
     * Non-null while the play button exists; hideCenterButton detaches it and sets it to null, and
     * showCenterButton builds a new one.
     */
    HtcRimButton centerButton = null;
    private DRMHelper drmHelper = null;
    /**
     * Keeps the URI as received, while currentUri may be converted by MMPHelper for local items;
     * onCameraShot reports against originalUri but reads its metadata from currentUri.
     */
    private Uri originalUri = null;
    Uri currentUri = null;
    private String mimeType = null;
    /**
     * getCallingActivity() returns null unless the caller used startActivityForResult, in which
     * case isFromVideoList and isFromAlbum are both false.
     */
    private ComponentName callingComponent = null;
    /**
     * onNextVideo and onPreviousVideo do nothing while this is null; onPrepared queues
     * ViewVideoInitRunnable for album callers while it is still null.
     */
    MediaPickerHelper mediaPicker = null;
    /**
     * Handles APN switching for streams; it is created only for streams whose host is not this
     * device.
     */
    private NetworkSwitch networkPolicy = null;
    private String[] requestedPermissions = null;
    private boolean isDrmPlayback = false;
    /**
     * onPause resets this; while it is true, doUpdateSystemUI skips showing the controller but
     * still restarts the hide countdown.
     */
    boolean notShowControllerOnce = false;
    /**
     * A secure view disables share, capture, media control and DMC, blocks screenshots, and on
     * pause sends the message and finishes.
     */
    boolean secureView = false;
    /**
     * True when the intent has a "DLNA_SERVER" extra with any value.
     */
    private boolean isDlnaServer = false;
    private boolean isVideoList = false;
    /**
     * Read from the intent only when the video list is the caller; it lets doFinish ignore "app
     * icon" and "back key" and feeds TestRecorder results.
     */
    private boolean testMode = false;
    private boolean orientationRequested = false;
    /**
     * Makes the next onResume skip all of its checks once, after returning from the share picker.
     */
    private boolean returnedFromShare = false;
    /**
     * launchDmc sets this after a hand-off; from then on openVideo and launchDmc return without
     * acting.
     */
    private boolean sentToDmc = false;
    /**
     * While true, Back and playback completion open the pending message before finishing, and
     * hideController sends message 9.
     */
    boolean openMessagePending = false;
    boolean notifyOnShowController = false;
    /**
     * prepareActionBar sets this, so showController prepares the action bar only on its first
     * call.
     */
    private boolean beatsControllerReady = false;
    private boolean beatsSupported = false;
    private boolean disableShare = false;
    private boolean disableCapture = false;
    private boolean disableMediaControl = false;
    private boolean disableDmc = false;
    /**
     * doOnResume sets this when WRITE_EXTERNAL_STORAGE is not granted; applyControllerRestrictions
     * then issues restriction 2.
     */
    private boolean noStoragePermission = false;
    /**
     * openVideo passes this to setInstantPlay; onPause sets it from the position, onCreate clears
     * it when ByPassHelper needs a relaunch, and onPrepared sends message 1 while it is false.
     */
    private boolean instancePlay = true;
    /**
     * While false, checkDrmAndOpenVideo opens nothing and only sends messages 2, 6 and 3; onPause,
     * onStop and onRequestPermissionsResult set it.
     */
    private boolean autoResume = true;
    /**
     * Set by openSettings after a successful launch, so that onStop keeps autoResume true once
     * when the user comes back from settings.
     */
    private boolean settingsLaunched = false;
    private boolean notSeekable = false;
    /**
     * onTouchUi sends message 2 only while this is 0; onSpeedChanged sends message 1 at once for
     * any other value.
     */
    private int playbackSpeed = 0;
    private final String downloadTag = "download";

    /**
     * Shows or hides the navigation bar through system UI flags on rootView. Unless
     * noVerifyFromAnimation is true or no change has been recorded yet, it drops a request equal
     * to navVisible and delays a hide that comes within one second of the last change. Example:
     * the bar was shown 400 ms ago and a hide arrives; 400 < 1000, so the method only restarts the
     * controller hide countdown and the flags stay unchanged.
     */
    void setNavVisibility(boolean visible, boolean noVerifyFromAnimation)
    {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "setNavVisibility() visible=" + visible + ", noVerifyFromAnimation=" + noVerifyFromAnimation);
        }
        if ((!noVerifyFromAnimation) && (this.lastNavChangeTime > 0L)) {
            if ((!this.navVisible) && (!visible)) {
                DebugLog.logInfo(TAG, "NavVisibility is already false");
                return;
            }
            if ((this.navVisible) && (visible)) {
                DebugLog.logInfo(TAG, "NavVisibility is already true");
                return;
            }
            // Uses the literal 1000 ms, the same value as navDelayMs.
            if ((this.navVisible) && (!visible) && (System.currentTimeMillis() - this.lastNavChangeTime < 1000L)) {
                DebugLog.logInfo(TAG, "NavVisibility time limited.");
                scheduleControllerHide();
                return;
            }
        }
        // 768 holds the layout-stable and layout-hide-navigation bits (256 + 512); 770 adds bit 2,
        // View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, the bit that doUpdateSystemUI and getNavVisibility
        // test.
        int flags = 768;
        if (!visible) {
            flags = 770;
        }
        // rootView exists only after onCreate inflates the layout, so calls made before then
        // change nothing.
        if (this.rootView != null)
            this.rootView.setSystemUiVisibility(flags);
    }

    /**
     * Hides the play button, removes it from the fragment view and drops the reference, so the
     * next showCenterButton builds a new button with the click listener attached.
     */
    final void hideCenterButton()
    {
        DebugLog.logInfo(TAG, "hideCenterBtn");
        if (this.centerButton != null)
        {
            this.centerButton.setVisibility(View.GONE);
            if (this.videoFragment != null)
            {
                View fragmentView = this.videoFragment.getView();
                if (fragmentView instanceof ViewGroup)
                    ((ViewGroup)fragmentView).removeView(this.centerButton);
            }
            this.centerButton = null;
        }
    }

    /**
     * Builds the centred play button the first time it is needed, and only when the fragment
     * exists, then makes it visible. If the fragment view is not a ViewGroup, the button is
     * created but never attached, yet centerButton stays non-null.
     */
    final void showCenterButton()
    {
        DebugLog.logInfo(TAG, "showCenterBtn");
        if ((this.centerButton == null) && (this.videoFragment != null))
        {
            this.centerButton = new HtcRimButton(this);
            this.centerButton.setOnClickListener(this.centerButtonClickListener);
            this.centerButton.setBackgroundColor(0);
            this.centerButton.setContentDescription(getString(AppResources.ResourceStrings.play_button_label));
            this.centerButton.setBackgroundResource(AppResources.ResourceDrawables.common_media_play);
            // -2 is WRAP_CONTENT for both sides; rule 13 with -1 is
            // RelativeLayout.CENTER_IN_PARENT set to true, which centres the button over the
            // video.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            layoutParams.addRule(13, -1);
            this.centerButton.setLayoutParams(layoutParams);
            View fragmentView = this.videoFragment.getView();
            if (fragmentView instanceof ViewGroup)
                ((ViewGroup)fragmentView).addView(this.centerButton);
        }
        if (this.centerButton != null)
        {
            this.centerButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clearing FLAG_FULLSCREEN brings back the status bar; hideNotificationBar adds the flag
     * again.
     */
    final void showNotificationBar()
    {
        DebugLog.logInfo(TAG, "showNotificationBar");
        Window window = getWindow();
        if (window != null)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    final void hideNotificationBar()
    {
        DebugLog.logInfo(TAG, "hideNotificationBar");
        Window window = getWindow();
        if (window != null)
        {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Restarts the 5-second countdown for the delayed message 2; resetControllerTimeout removes
     * any earlier one first, so repeated calls push the deadline back instead of queueing several.
     */
    final void scheduleControllerHide()
    {
        resetControllerTimeout(5000);
    }

    /**
     * The bundle is not read; any selection on the controller only extends the hide countdown.
     */
    final void onControllerSelect(Bundle bundle)
    {
        DebugLog.logDebug(TAG, "onControllerSelect() ");
        scheduleControllerHide();
    }

    /**
     * Only requests the switch: it stops the player and marks nextPending, and the move itself
     * happens when onPlayerClose calls doNextVideo. The guard needs player state 1 or higher and
     * no switch already pending, so a second press before the close arrives is ignored. Without a
     * media picker the call does nothing and logs nothing.
     */
    final void onNextVideo(Bundle bundle)
    {
        DebugLog.logDebug(TAG, "onNextVideo");
        if (this.mediaPicker != null)
        {
            if (this.controller != null)
            {
                if ((this.controller.getPlayerState() >= 1) && (!this.nextPending) && (!this.previousPending))
                {
                    this.controller.stop();
                    synchronized (this.stateLock)
                    {
                        this.nextPending = true;
                        this.previousPending = false;
                        this.reopenPending = false;
                    }
                }
            }
            else
                DebugLog.logDebug(TAG, "onNextVideo failed , no mIHtcPlayer");
        }
    }

    /**
     * Works like onNextVideo, but sets previousPending so that onPlayerClose calls
     * doPreviousVideo.
     */
    final void onPreviousVideo(Bundle bundle)
    {
        DebugLog.logDebug(TAG, "onPreviousVideo");
        if (this.mediaPicker != null)
        {
            if (this.controller != null)
            {
                if ((this.controller.getPlayerState() >= 1) && (!this.nextPending) && (!this.previousPending))
                {
                    this.controller.stop();
                    synchronized (this.stateLock)
                    {
                        this.nextPending = false;
                        this.previousPending = true;
                        this.reopenPending = false;
                    }
                }
            }
            else
                DebugLog.logDebug(TAG, "doPreviousVideo failed , no mMediaPicker");
        }
    }

    /**
     * Runs from onPlayerClose. It clears nextPending first, then loads the picker's next index
     * straight into the controller, which bypasses openVideo's DRM, header and network steps, and
     * forces start-over instant play.
     */
    private void doNextVideo()
    {
        DebugLog.logDebug(TAG, "doNextVideo");
        synchronized (this.stateLock)
        {
            this.nextPending = false;
        }
        if (this.mediaPicker != null)
        {
            int index = this.mediaPicker.nextIndex();
            Uri uri = this.mediaPicker.getUri(index);
            this.controller.setDataSource(uri, null);
            setVideoStartOver(true);
            setInstantPlay(true);
            // currentUri follows the new item, so isStreaming, sharing and NFC use it; originalUri
            // keeps the item the activity was launched with.
            this.currentUri = uri;
        }
        else
        {
            DebugLog.logDebug(TAG, "doNextVideo failed , no mMediaPicker");
        }
    }

    /**
     * The same as doNextVideo, using the picker's previous index and clearing previousPending.
     */
    private void doPreviousVideo()
    {
        DebugLog.logDebug(TAG, "doPreviousVideo");
        synchronized (this.stateLock)
        {
            this.previousPending = false;
        }
        if (this.mediaPicker != null)
        {
            int index = this.mediaPicker.previousIndex();
            Uri uri = this.mediaPicker.getUri(index);
            this.controller.setDataSource(uri, null);
            setVideoStartOver(true);
            setInstantPlay(true);
            this.currentUri = uri;
        }
        else
        {
            DebugLog.logDebug(TAG, "doPreviousVideo failed , no mMediaPicker");
        }
    }

    /**
     * Treats rtsp, http, https and dtcp URIs as streams, and also any DLNA server or external DMC
     * item whatever its scheme. All of these tests sit inside the null check, so a null currentUri
     * gives false even when those flags are set. Scheme comparisons ignore case. Every call is
     * logged.
     */
    final boolean isStreaming()
    {
        boolean bRet;
        if ((this.currentUri != null) && (("rtsp".equalsIgnoreCase(this.currentUri.getScheme())) || ("http".equalsIgnoreCase(this.currentUri.getScheme()))
                || ("https".equalsIgnoreCase(this.currentUri.getScheme())) || ("dtcp".equalsIgnoreCase(this.currentUri.getScheme()))
                || (this.isDlnaServer) || (this.isExternalDmc)))
        {
            DebugLog.logDebug(TAG, "is Streaming = true");
            bRet = true;
        }
        else
        {
            DebugLog.logDebug(TAG, "is Streaming = false");
            bRet = false;
        }
        return bRet;
    }

    private boolean isRtsp(Uri uri)
    {
        boolean bRet = true;
        if (uri != null)
        {
            String scheme = uri.getScheme();
            if ((scheme != null) && ((("rtsp".equalsIgnoreCase(scheme)) || ((("http".equalsIgnoreCase(scheme)) || ("https".equalsIgnoreCase(scheme))) && (uri.toString().indexOf("sdp") > 0))))){
                return bRet;
            }
        }

        return false;
    }

    /**
     * Requires the caller's package to equal this app's package and its class to be VideoList,
     * both compared without case.
     */
    private boolean isFromVideoList()
    {
        return (this.callingComponent != null) && ("com.htc.video".equalsIgnoreCase(this.callingComponent.getPackageName()))
                && (VideoList.class.getName().equalsIgnoreCase(this.callingComponent.getClassName()));
    }

    /**
     * True only when the caller's package is the album package, compared without case; false when
     * there is no calling component.
     */
    private boolean isFromAlbum()
    {
        return (this.callingComponent != null) && ("com.htc.album".equalsIgnoreCase(this.callingComponent.getPackageName()));
    }

    /**
     * Needs playlist mode enabled globally, a local item and a controller whose
     * "TAG_PLAYLIST_MODE" property bundle reports "isSupport"; a missing bundle gives false.
     */
    private boolean isPlaylistSupported()
    {
        boolean bRet = false;
        if ((Constants.isPlaylistModeEnabled()) && (!isStreaming()) && (this.controller != null))
        {
            Bundle bd = this.controller.getProperty("TAG_PLAYLIST_MODE");
            if (bd != null){
                bRet = bd.getBoolean("isSupport", false);
            }
        }
        return bRet;
    }

    /**
     * Each call only adds restrictions and lifts none. A secure view or DRM item triggers the
     * calls with 10, 2 and 4; a requested orientation triggers 10, 2 and 1; missing storage
     * permission alone triggers 2. openVideo calls this before every open, so flags from a new
     * intent take effect on the next open.
     */
    private void applyControllerRestrictions()
    {
        if ((this.disableShare) || (this.orientationRequested) || (this.isDrmPlayback) || (this.secureView))
        {
            setForceDisableController(10);
        }
        if ((this.disableCapture) || (this.orientationRequested) || (this.isDrmPlayback) || (this.secureView) || (this.noStoragePermission))
        {
            setForceDisableController(2);
        }
        if ((this.disableMediaControl) || (this.isDrmPlayback) || (this.secureView))
        {
            setForceDisableController(4);
        }
        if (this.orientationRequested)
        {
            setForceDisableController(1);
        }
    }

    /**
     * Rebuilds the DRM helper for currentUri and then decides whether to open. Non-DRM items open
     * directly; forward-locked items show the fragment and open; other DRM items open only when
     * the constraint is a play count above 10, and otherwise show dialog 21 if expired or dialog
     * 22. Example: COUNT with 11 plays left opens the video; with 10 left, dialog 22 appears.
     */
    final void checkDrmAndOpenVideo()
    {
        if (this.drmHelper != null)
        {
            // The helper for the previous URI is released before it is replaced.
            this.drmHelper.release();
        }
        this.drmHelper = new DRMHelper(this, this.currentUri);
        this.isDrmPlayback = this.drmHelper.isDrm();

        if (!this.isDrmPlayback)
        {
            // For non-DRM items the helper is released and set to null, so a non-null drmHelper
            // later also means DRM playback.
            this.drmHelper.release();
            this.drmHelper = null;
        }
        else
        {
            String drmPath = this.drmHelper.getDrmPath();
            if (drmPath != null)
            {
                Uri drmUri = Uri.parse(drmPath);
                if (drmUri != null)
                    setupUri(drmUri);
            }
        }
        DebugLog.logDebug(TAG, "checkDrmAndOpenVideo : autoResume = " + this.autoResume);
        if (this.autoResume)
        {
            if ((!this.isDrmPlayback) || (this.drmHelper == null))
            {
                DebugLog.logDebug(TAG, "[checkDrmAndOpenVideo]: not DRM");
                openVideo(this.currentUri);
            }
            else
            {
                boolean isFL = this.drmHelper.isForwardLock();
                boolean isExpired = this.drmHelper.isExpired();
                if (isFL)
                {
                    DebugLog.logDebug(TAG, "[checkDrmAndOpenVideo]: DRM type FL");
                    // onCreate hid the fragment and onResume leaves it hidden for DRM items, so
                    // the DRM branches show it just before opening.
                    if (this.videoFragment != null)
                        this.videoFragment.getView().setVisibility(View.VISIBLE);
                    openVideo(this.currentUri);
                }
                else
                {
                    DebugLog.logDebug(TAG, "[checkDrmAndOpenVideo]: DRM type CD");
                    if (isExpired)
                    {
                        handleUiAction(21);
                    }
                    else if ((this.drmHelper.getConstraintType() == DRMHelper.ConstraintType.COUNT) && (this.drmHelper.getRemainingCount() > 10))
                    {
                        DebugLog.logDebug(TAG, "[checkDrmAndOpenVideo]: DRM type CD , just play the video");
                        if (this.videoFragment != null)
                            this.videoFragment.getView().setVisibility(View.VISIBLE);
                        openVideo(this.currentUri);
                    } else {
                        handleUiAction(22);
                    }
                }
            }
        }   else {
            // With autoResume false nothing is opened, and only these three messages are sent.
            MessageHelper.sendMessage(2, uiHandler);
            MessageHelper.sendMessage(6, uiHandler);
            MessageHelper.sendMessage(3, uiHandler);
        }
    }

    /**
     * Checks that must pass before doOpenVideo. It skips when there is no controller, no URI, or
     * the item was already handed to a DMC. If the player is not in state 0, it sets reopenPending
     * and returns, and onPlayerClose retries with currentUri. Otherwise it applies the DLNA,
     * instant-play and restriction settings, issues the external DMC's first seek, and may switch
     * APN instead of opening.
     */
    void openVideo(Uri uri)
    {
        DebugLog.logInfo(TAG, "openvideo()");
        if (controller == null)
        {
            DebugLog.logInfo(TAG, "openvideo() skip, no mIHtcPlayer");
            return;
        }
        if (uri == null)
        {
            DebugLog.logInfo(TAG, "openvideo() skip, no uri");
            return;
        }
        if (sentToDmc)
        {
            DebugLog.logInfo(TAG, "openvideo() skip mbToDMC is true");
            return;
        }
        if (controller.getPlayerState() != 0)
        {
            DebugLog.logInfo(TAG, "openvideo() mIHtcPlayer.getState() = " + controller.getPlayerState());
            DebugLog.logInfo(TAG, "openvideo() skip to onClosed");
            this.reopenPending = true;
            return;
        }
        // Cleared here so that a close arriving after this open does not trigger a second open.
        this.reopenPending = false;

        if (this.isDlnaServer)
        {
            // Only DLNA server items pass their byte-seek ability to setDmp.
            setDmp(this.useByteSeek);
        }
        setInstantPlay(this.instancePlay);
        applyControllerRestrictions();
        // The external DMC offset is sought before doOpenVideo sets the data source; a
        // non-seekable item skips the seek. The (int) cast keeps the low 32 bits, so offsets up to
        // Integer.MAX_VALUE ms pass through unchanged.
        if ((this.isExternalDmc) && (!this.notSeekable))
        {
            if (this.seekToMsec < 0L)
                this.seekToMsec = 0L;
            if (DebugLog.isDebugEnabled())
                DebugLog.logDebug(TAG, "openvideo(), From Contoso DMC, First seek msec = " + this.seekToMsec);
            controller.seekTo((int)this.seekToMsec);
        }
        // Only external DMC streams on Wi-Fi change the Wi-Fi power mode, and speedControlled
        // records it so that onStop and onError can undo it.
        if ((isStreaming()) && (this.isExternalDmc) && (this.networkHelper != null) && (this.networkHelper.isWifiConnected()))
        {
            this.networkHelper.setWifiPowerMode(true);
            this.speedControlled = true;
        }
        setDisableAutoDlna(true);
        // SDK_INT > 17 means API 18 and later.
        if ((isStreaming()) && (Build.VERSION.SDK_INT > 17))
        {
            setRtspSeekBeforePrepared(true);
        }
        // The DRM path request is made before doOpenVideo sets the data source.
        if ((this.isDrmPlayback) && (this.drmHelper != null))
        {
            this.drmHelper.requestPath();
        }
        // On a mobile-only connection, when networkPolicy says this URI needs a different APN, the
        // method sends messages 5 and 2, starts the APN request and returns without calling
        // doOpenVideo.
        if ((isStreaming()) && (isUseMobileNetwork()) && (this.networkHelper != null))
        {
            int iNetworkType = this.networkHelper.getMobileNetworkType();
            if ((this.networkPolicy != null) && (this.networkPolicy.isNeedChangeApn(this.currentUri, iNetworkType)))
            {
                MessageHelper.sendMessage(5, this.uiHandler);
                MessageHelper.sendMessage(2, this.uiHandler);
                DebugLog.logDebug(TAG, "openVideo() current iNetworkType = " + iNetworkType);
                DebugLog.logDebug(TAG, "openVideo() current apn = " + this.networkPolicy.getActiveApnName());
                DebugLog.logDebug(TAG, "openVideo() current apn type = " + this.networkPolicy.getActiveNetworkType());
                this.networkPolicy.startRequest(this.currentUri, iNetworkType);
                return;
            }
        }
        doOpenVideo();
    }

    /**
     * Builds the header map, sets the data source, applies the per-item settings and updates the
     * action bar. When checkDeviceState() is false it posts ViewVideoPauseTask through uiHandler
     * instead. There are three header shapes: local items may get the prefer-player header, plain
     * streams get the MIME type, and DLNA server and external DMC items get the x-htc-dlna set.
     */
    final void doOpenVideo()
    {
        if (checkDeviceState())
        {
            DebugLog.logInfo(TAG, "doOpenVideo()");
            Uri uri = this.currentUri;
            HashMap<String, String> headers = new HashMap<String, String>();

            if (!isStreaming())
            {
                com.htc.lib1.exo.c.a.c exoHelper = new com.htc.lib1.exo.c.a.c();
                exoHelper.a(this, uri);
                boolean canUseExo = exoHelper.a();
                float version = Constants.getSenseVersionNumber();
                // Only local items reach this; the header is added when canUseExo is true and the
                // Sense version number is at least 7.0, so a version of 6.0 leaves the map empty.
                if ((canUseExo) && (version >= 7.0F))
                {
                    headers.put("x-htc-prefer_exoplayer", "1");
                }
            }
            if ((!this.isDlnaServer) && (!this.isExternalDmc))
            {
                if (isStreaming())
                {
                    // A null or empty MIME type adds no header and is only logged; both branches
                    // then call setDataSource with the same map.
                    if ((this.mimeType != null) && (this.mimeType.length() > 0))
                    {
                        headers.put("x-htc-mimetype", this.mimeType);
                        if (DebugLog.isDebugEnabled())
                            DebugLog.logDebug(TAG, "header: x-htc-mimetype = " + this.mimeType);
                    }
                    else
                    {
                        DebugLog.logDebug(TAG, "can not set x-htc-mimetype due to mimetype is empty");
                    }
                    controller.setDataSource(uri, headers);
                }
                else
                {
                    controller.setDataSource(uri, headers);
                }
            }
            else
            {
                // The flags become "1" or "0" strings for the header map; for example, byte seek
                // on and time seek off give byteseek=1 and timeseek=0.
                String tUseStall;
                if (this.useStallMode)
                    tUseStall = "1";
                else
                    tUseStall = "0";
                String tTimeSeek;
                if (this.useTimeSeek)
                    tTimeSeek = "1";
                else
                    tTimeSeek = "0";
                String tByteSeek;
                if (this.useByteSeek)
                    tByteSeek = "1";
                else
                    tByteSeek = "0";
                headers.put("x-htc-dlna", "1");
                if (DebugLog.isDebugEnabled())
                    DebugLog.logDebug(TAG, "header: x-htc-dlna = 1");
                headers.put("x-htc-dlna-stallmode", tUseStall);
                if (DebugLog.isDebugEnabled())
                    DebugLog.logDebug(TAG, "header: x-htc-dlna-stallmode = " + tUseStall);
                headers.put("x-htc-dlna-byteseek", tByteSeek);
                if (DebugLog.isDebugEnabled())
                    DebugLog.logDebug(TAG, "header: x-htc-dlna-byteseek = " + tByteSeek);
                headers.put("x-htc-dlna-timeseek", tTimeSeek);
                if (DebugLog.isDebugEnabled())
                    DebugLog.logDebug(TAG, "header: x-htc-dlna-timeseek = " + tTimeSeek);
                // User-Agent and duration are sent only for external DMC launches; an empty or
                // null agent is left out.
                if (this.isExternalDmc)
                {
                    if ((this.userAgent != null) && (!this.userAgent.equals("")))
                    {
                        headers.put("User-Agent", this.userAgent);
                        if (DebugLog.isDebugEnabled())
                            DebugLog.logInfo(TAG, "header: User-Agent = " + this.userAgent);
                    }
                    // The duration defaults to -1 when the intent has none, so the header appears
                    // only when a duration was supplied; a value of 0 is still sent.
                    if (this.durationMsec >= 0L)
                    {
                        headers.put("x-htc-duration", String.valueOf(this.durationMsec));
                        if (DebugLog.isDebugEnabled())
                            DebugLog.logDebug(TAG, "header: x-htc-dlna-duration = " + this.durationMsec);
                    }
                }
                controller.setDataSource(uri, headers);
            }

            // A setting of 0 or below means no parental check is applied.
            if ((this.parentalCountry != null) && (this.parentalSetting > 0))
            {
                setParentalSetting(this.parentalCountry, this.parentalSetting);
            }
            if (this.notSeekable)
            {
                DebugLog.logDebug(TAG, "openvideo(), disable SeekBar.");
                forceDisableSeekbar();
            }
            // Streams send messages 5 and 2 and show the connecting text on the secondary line;
            // local items hide the secondary line.
            if (isStreaming())
            {
                MessageHelper.sendMessage(5, this.uiHandler);
                MessageHelper.sendMessage(2, this.uiHandler);
                if (this.actionBarController != null)
                {
                    this.actionBarController.setSecondaryVisible(true);
                    this.actionBarController.setSecondaryText(AppResources.ResourceStrings.streamplayer_text_connecting);
                }
            }
            else if (this.actionBarController != null)
            {
                this.actionBarController.setSecondaryVisible(false);
            }
            // ShoeBoxHelper is notified only for local, non-DRM items.
            if ((!isStreaming()) && (!this.isDrmPlayback)){
                ShoeBoxHelper.notifyShowBox(this, this.currentUri);
            }

            // onPrepared, onPlayerPause, onError and onPause clear this again.
            setKeepScreenOn(true);

        }
        else
        {
            postUi(new ViewVideoPauseTask(this));
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the window. When checkDeviceState() is false, it posts
     * a ViewVideoFlagTask carrying the flag through uiHandler and leaves the window alone.
     */
    void setKeepScreenOn(boolean bFlag)
    {
        if (!checkDeviceState())
        {
            postUi(new ViewVideoFlagTask(this, bFlag));
        }
        else
        {
            Window window = getWindow();
            if (window != null)
            {
                if(!bFlag)
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    }

    /**
     * False when networkHelper is null; only onCreate creates it, and only for streams whose host
     * is not this device.
     */
    private boolean isNetworkReady()
    {
        return (this.networkHelper != null) && (this.networkHelper.isAnyNetworkConnected());
    }

    /**
     * True only when mobile data is connected and none of Wi-Fi, WiMAX or USB is; with no helper
     * it returns false.
     */
    private boolean isUseMobileNetwork()
    {
        boolean bRet = true;
        if ((this.networkHelper == null) || (!this.networkHelper.isMobileConnected()) || (this.networkHelper.isWifiConnected()) || (this.networkHelper.isWimaxConnected()) || (this.networkHelper.isUsbConnected()))
        {
            bRet = false;
        }
        DebugLog.logInfo(TAG, "isUseMobileNetwork = " + bRet);
        return bRet;
    }

    final boolean isLocalHost()
    {
        boolean bRet = false;
        Uri uri = currentUri;
        if (uri != null)
        {
            String host = uri.getHost();
            if ((host != null)
                    && ((host.compareTo("127.0.0.1") == 0) || (host.compareTo("localhost") == 0)))
            {
                bRet = true;
            }
        }

        return bRet;
    }

    /**
     * Removes any fragment tagged "dialog" in the same transaction, puts the transaction on the
     * back stack and shows the new dialog under that tag, so each new dialog replaces the previous
     * one. Any exception thrown by show() is logged and not rethrown.
     */
    private void showAlertDialog(int titleResId, int messageResId, int confirmResId, int cancelResId,
            boolean cancelable, DialogManager.DialogCallback cb)
    {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null){
            fm.remove(prev);
        }

        fm.addToBackStack(null);
        // This overload always uses the platform alert icon.
        alertDialog = DialogManager.AlertDialogFragment.newInstance(titleResId, messageResId, confirmResId, cancelResId, cb, cancelable, android.R.drawable.ic_dialog_alert);

        try
        {
            alertDialog.show(fm, "dialog");
        } catch (Exception ex){
            DebugLog.logWarningWithStack(TAG, ex);
        }
    }

    /**
     * Delegates to the icon overload with the platform alert icon.
     */
    private void showAlertDialog(String titleStr, String messageStr, int confirmResId, int cancelResId,
            boolean cancelable, DialogManager.DialogCallback cb){
        showAlertDialog(titleStr, messageStr, confirmResId, cancelResId, cancelable, android.R.drawable.ic_dialog_alert, cb);
    }

    /**
     * Same flow as the resource-id overload, but with text strings and a caller-chosen icon; case
     * 9 of handleUiAction passes 0.
     */
    private void showAlertDialog(String titleStr, String messageStr, int confirmResId, int cancelResId,
            boolean cancelable, int icon, DialogManager.DialogCallback cb)
    {
        FragmentTransaction fm = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");

        if (prev != null){
            fm.remove(prev);
        }

        fm.addToBackStack(null);
        alertDialog = DialogManager.AlertDialogFragment.newInstance(titleStr, messageStr, confirmResId, cancelResId, cb, cancelable, icon);
        try
        {
            alertDialog.show(fm, "dialog");
        }
        catch (Exception ex)
        {
            DebugLog.logWarningWithStack(TAG, ex);
        }
    }

    /**
     * Shows the buffering percentage on the secondary line, only for RTSP-style streams, using the
     * percent from "int2". Example: int2 = 42 formats the buffering string with 42 and appends
     * "%"; a percent of 0 or below leaves the text unchanged.
     */
    void updateBufferingText(Bundle bundle)
    {
        int percent = bundle.getInt("int2");
        if ((isStreaming()) && (this.actionBarController != null) && (isRtsp(this.currentUri)) && (percent > 0))
        {
            String text;
            if (percent == 0)
                text = getString(AppResources.ResourceStrings.streamplayer_text_buffering, "");
            else
                text = getString(AppResources.ResourceStrings.streamplayer_text_buffering, Integer.valueOf(percent)) + "%";
            this.actionBarController.setSecondaryText(text);
        }
    }

    /**
     * Dismisses the dialog last created by showAlertDialog.
     */
    final void dismissDialog(){
        alertDialog.dismiss();
    }

    /**
     * 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. settingsLaunched is set only when startActivity
     * succeeds; onStop uses it to keep autoResume true after the user returns.
     */
    final void openSettings(){
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
        intent.addFlags(268435456);
        try
        {
            startActivity(intent);
            this.settingsLaunched = true;
        }
        catch (ActivityNotFoundException ex)
        {
            DebugLog.logInfoException(TAG, ex);
        }
    }

    /**
     * Sets the activity result first: the position for an external DMC, or the reason for the
     * video list. It then finishes, unless test mode is on and the reason is "app icon" or "back
     * key". The zero-animation override runs even when finishing is skipped.
     */
    public void doFinish(String reason){
        if ((reason != null) && (DebugLog.isDebugEnabled()))
            DebugLog.logInfo(TAG, "doFinish: " + reason);
        if (this.isExternalDmc)
            returnActivityResultToExternalDmc();
        else if (this.isVideoList)
            returnActivityResultToVideoList(reason);
        if ((this.testMode) && (reason != null) && ((reason.equalsIgnoreCase("app icon")) || (reason.equalsIgnoreCase("back key"))))
        {
            if (DebugLog.isDebugEnabled())
                DebugLog.logInfo(TAG, "Skip doFinish: " + reason + " for playlist test case");
        }
        else
        {
            finish();
        }
        overridePendingTransition(0, 0);
    }

    /**
     * Returns a position under "seek_to_msec": the controller's live position unless it reports
     * -1, otherwise the value onPause saved; negative values become 0. Example: after a stop,
     * getCurrentPosition() gives -1 and onPause saved 73000, so 73000 is returned.
     */
    private void returnActivityResultToExternalDmc()
    {
        Intent resultIntent = new Intent();
        if ((this.isExternalDmc) && (this.controller != null))
        {
            long pos = this.controller.getCurrentPosition();
            if (pos != -1L)
                this.resumePositionMsec = pos;
            if (this.resumePositionMsec < 0L)
                this.resumePositionMsec = 0L;
        }
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logInfo(TAG, "returnActivityResultToContosoDMC: return position = " + this.resumePositionMsec);
            DebugLog.logInfo(TAG, "returnActivityResultToContosoDMC: return status   = " + this.resultStatus);
        }
        Bundle bundle = new Bundle();
        bundle.putLong("seek_to_msec", this.resumePositionMsec);
        resultIntent.putExtras(bundle);
        this.setResult(this.resultStatus, resultIntent);
    }

    /**
     * The finish reason becomes the "status" extra, and it may be null.
     */
    private void returnActivityResultToVideoList(String reason)
    {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logInfo(TAG, "returnActivityResultToVideoList: return status = " + reason);
            DebugLog.logInfo(TAG, "returnActivityResultToVideoList: return status = " + this.resultStatus);
        }
        Bundle bundle = new Bundle();
        bundle.putString("status", reason);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(this.resultStatus, intent);
    }

    /**
     * Acts only while the action bar is showing. Without dynamic navigation it sends message 2.
     * With it, the method stops the controller from coming back on the next navigation-bar show,
     * queues message 15 after 2000 ms and posts HideControllerTask.
     */
    final void handleControllerToggle()
    {
        if ((this.actionBarController != null) && (this.actionBarController.isShowing())){
            if (!this.dynamicNavEnabled){
                MessageHelper.sendMessage(2, this.uiHandler);
            }else {
                setNotShowControllerFlag(true);
                MessageHelper.removeMessages(15, this.uiHandler);
                // Removing message 15 first leaves a single pending copy, so rapid toggles push it
                // back rather than add more.
                MessageHelper.sendDelayedMessage(15, this.uiHandler, 2000);
                postUi(new HideControllerTask(this));
            }
        }
    }

    /**
     * Stops playback, covers the fragment with a full-size black view, and shows the cannot-play
     * dialog built from the two strings below. If no dialog object comes back, the activity
     * finishes instead.
     */
    void showAlertDialogForExternalDmc(String from)
    {
        if (DebugLog.isDebugEnabled()){
            DebugLog.logDebug(TAG, "showAlertDialogueForContosoDMC From = " + from);
        }
        if (this.controller != null) {
            this.controller.stop();
        }
        if (this.videoFragment != null)
        {
            View blackView = new View(this);
            // -16777216 is 0xFF000000, opaque black; the -1 sizes are MATCH_PARENT.
            blackView.setBackgroundColor(-16777216);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
            layoutParams.addRule(13, -1);
            blackView.setLayoutParams(layoutParams);
            View fragmentView = this.videoFragment.getView();
            if (fragmentView instanceof ViewGroup)
            {
                ((ViewGroup)fragmentView).addView(blackView);
            }
        }

        String title = getResources().getString(AppResources.ResourceStrings.ls_cannot_play_video);
        String message = getResources().getString(AppResources.ResourceStrings.kddi_dmc_alert_message);
        com.htc.lib1.cc.widget.v.a dialogBuilder = new com.htc.lib1.cc.widget.v.a(this);
        dialogBuilder.a(title);
        dialogBuilder.b(message);
        dialogBuilder.a(android.R.string.VideoView_error_button, new KddiDmcAlertListener(this));
        dialogBuilder.a(false);
        com.htc.lib1.cc.widget.v dialog = dialogBuilder.a();

        if (dialog != null){
            dialog.show();
        }else {
            doFinish("showAlertDialogueForContosoDMC");
        }
    }

    /**
     * Local items can always show the controller; streams can only once the player state is 1 or
     * higher. The method cancels a pending message 1, sends message 8 when asked to, prepares the
     * action bar on the first call and then shows both the action bar and the player's own
     * controls.
     */
    final void showController()
    {
        if ((!isStreaming()) || (this.controller.getPlayerState() >= 1))
        {
            DebugLog.logInfo(TAG, "showController");
            MessageHelper.removeMessages(1, this.uiHandler);
            if (this.notifyOnShowController)
            {
                MessageHelper.sendMessage(8, this.uiHandler);
            }
            if (this.actionBarController != null)
            {
                if (this.beatsControllerReady)
                    this.actionBarController.show();
                else
                {
                    prepareActionBar();
                    this.actionBarController.show();
                }
            }
            if (this.controller != null){
                this.controller.showController();
            }
        }
    }

    /**
     * Cancels the pending message 2, sends message 9 at once when a message is waiting to be
     * opened, then hides the action bar and the player controls.
     */
    final void hideController()
    {
        DebugLog.logInfo(TAG, "hideController");
        MessageHelper.removeMessages(2, this.uiHandler);
        if (this.openMessagePending)
        {
            MessageHelper.sendDelayedMessage(9, this.uiHandler, 0);
        }
        if (this.actionBarController != null){
            this.actionBarController.hide();
        }
        if (this.controller != null){
            this.controller.hideController();
        }
    }

    boolean isAbleToLaunchDmc(Uri uri)
    {
        boolean isAbleToLaunchDMC = false;
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(TAG, "isAbleToLaunchDMC()");
        if (uri != null)
        {
            if (DebugLog.isDebugEnabled())
                DebugLog.logDebug(TAG, "isAbleToLaunchDMC(), Uri = " + uri.toString());
            boolean isRTSP = isRtsp(uri);
            boolean isHTTPS = isHttpsUri(uri);
            if ((!isRTSP) && (!isHTTPS) && (!this.disableDmc) && (!this.secureView)) {
                isAbleToLaunchDMC = true;
            }

            if (DebugLog.isDebugEnabled())
                DebugLog.logDebug(TAG, "isAbleToLaunchDMC(), isAbleToLaunchDMC = " + isAbleToLaunchDMC + ", isRTSP = " + isRTSP + ", isHTTPS = " + isHTTPS
                        + ", mbIntentDisableDMC = " + this.disableDmc);
        }

        return isAbleToLaunchDMC;
    }

    /**
     * Hands the current item to renderer "to" and sets sentToDmc. The "dmc_mode" extra picks the
     * route: 1 needs the three DLNA ids, 3 sends the URI text, and 0 or any other value resolves a
     * file path first, with only 0 passing the "Extras" bundle. It returns false and leaves
     * sentToDmc unset when the URI is empty, the item was already sent, or a required value is
     * missing.
     */
    boolean launchDmc(String to, String reason)
    {
        boolean bLaunch = false;
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(TAG, "launchDMC(), Caller = " + reason);
        if ((this.currentUri == null) || (this.currentUri.toString() == null) || (this.currentUri.toString().length() == 0))
        {
            if (DebugLog.isDebugEnabled())
                DebugLog.logWarning(TAG, "launchDMC(), Uri is inValid, Do Nothing!, Uri = " + this.currentUri);
        }
        else if (this.sentToDmc)
        {
            DebugLog.logWarning(TAG, "launchDMC(), bToDMC == true, Do Nothing!");
        }
        else
        {
            // A missing extra gives -1, which takes the default route below.
            int sourceType = getIntent().getIntExtra("dmc_mode", -1);
            Bundle nowBundle = getIntent().getExtras();

            if (sourceType == 1)
            {
                Bundle extraBundle = getIntent().getBundleExtra("Extras");
                String serverId = getIntent().getStringExtra("DLNA_SERVER");
                String containerId = getIntent().getStringExtra("DLNA_CONTAINER");
                String contentId = getIntent().getStringExtra("DLNA_CONTENT");

                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(TAG, "launchDMC(), Source Type = DMS ");
                    DebugLog.logDebug(TAG, "launchDMC(), ServerID    = " + serverId);
                    DebugLog.logDebug(TAG, "launchDMC(), ContentID   = " + contentId);
                    DebugLog.logDebug(TAG, "launchDMC(), ContainerID = " + containerId);
                    DebugLog.logDebug(TAG, "launchDMC(), RendererID  = " + to);
                    DebugLog.logDebug(TAG, "launchDMC(), Bundle      = " + extraBundle);
                }
                if ((serverId == null) || (contentId == null) || (containerId == null))
                {
                    DebugLog.logWarning(TAG, "launchDMC(), sServerID or sContentID or sContainerID is NULL");
                    // Returning before sentToDmc is set leaves a later call free to try again.
                    return bLaunch;
                }
                DmcHelper.launchDMCByDMSVideo(this, to, extraBundle, serverId, contentId, containerId, nowBundle);

            } else if (sourceType == 3)
            {
                String filepath = this.currentUri.toString();
                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(TAG, "launchDMC(), Source Type = Streaming ");
                    DebugLog.logDebug(TAG, "launchDMC(), FilePath    = " + filepath);
                    DebugLog.logDebug(TAG, "launchDMC(), RendererID  = " + to);
                }
                if (filepath == null)
                {
                    DebugLog.logWarning(TAG, "launchDMC(), FilePath is NULL!");
                    return bLaunch;
                }
                DmcHelper.launchDMCByStreamVideo(this, to, filepath, nowBundle);
            } else {

                String filepath = retriveFilePathForDMC(this.currentUri);
                if (filepath == null)
                {
                    DebugLog.logWarning(TAG, "launchDMC(), Source  Local or Undefined Type's FilePath is NULL!");
                    return bLaunch;
                }

                if (sourceType == 0)
                {
                    Bundle extraBundle = getIntent().getBundleExtra("Extras");
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "launchDMC(), Source Type = Local ");
                        DebugLog.logDebug(TAG, "launchDMC(), FilePath    = " + filepath);
                        DebugLog.logDebug(TAG, "launchDMC(), RendererID  = " + to);
                        DebugLog.logDebug(TAG, "launchDMC(), Bundle      = " + extraBundle);
                    }
                    DmcHelper.launchDMCByLocalVideo(this, to, filepath, extraBundle, nowBundle);
                } else {

                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "launchDMC(), Source Type is Undefined = " + sourceType);
                        DebugLog.logDebug(TAG, "launchDMC(), FilePath    = " + filepath);
                        DebugLog.logDebug(TAG, "launchDMC(), RendererID  = " + to);
                    }
                    DmcHelper.launchDMCByDefault(this, to, filepath, nowBundle);
                }
            }
            this.sentToDmc = true;
            bLaunch = true;
        }
        return bLaunch;
    }

    private String retriveFilePathForDMC(Uri uri)
    {
        String retFilePath = null;
        if (uri.toString().startsWith("http"))
        {
            // Web streaming
            retFilePath = uri.toString();
        }
        else if (uri.toString().startsWith("content"))
        {
            // Local
            retFilePath = getFilePathFromUri(uri);
        }
        else
        {
            // File path
            String p = uri.getPath();
            try
            {
                File f = new File(p);
                retFilePath = f.getCanonicalPath();
                if (DebugLog.isDebugEnabled())
                    DebugLog.logDebug(TAG, "retriveFilePathForDMC(), CanonicalPath() =  " + retFilePath);
            }
            catch (Exception ex)
            {
                DebugLog.logWarning(TAG, "retriveFilePathForDMC(), Get CanonicalPath Exception " + ex);
                DebugLog.logInfoException(TAG, ex);
                retFilePath = null;
            }
        }

        return retFilePath;
    }

    /**
     * True only for a non-null URI whose scheme is "https", compared without case.
     */
    private boolean isHttpsUri(Uri uri)
    {
        if ((uri != null))
        {
            String scheme = uri.getScheme();
            if (scheme != null && ("https".equalsIgnoreCase(scheme)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a dialog id to an alert with a fixed title, message, buttons and listener. When
     * checkDeviceState() is false, it posts ViewVideoDelayedRunnable with the id through uiHandler
     * instead. Unknown ids show nothing, and so do ids 21 and 22 when there is no DRM helper.
     */
    void handleUiAction(int id)
    {
        if (!checkDeviceState())
        {
            postUi(new ViewVideoDelayedRunnable(this, id));
        }
        else
        {
            DebugLog.logWarning(TAG, "show Dialog id = " + id);
            switch (id)
            {
                // onError sends id 3 for any error code it does not list.
                case 3:
                    showAlertDialog(AppResources.ResourceStrings.ls_cannot_play_video,
                            AppResources.ResourceStrings.ls_video_cannot_be_played,
                            AppResources.ResourceStrings.va_ok, 0, false, new ViewVideoFinishOnCancelListener(this));
                    return;
                case 4:
                    // The only case with a cancel resource; onResume sends it when a remote stream
                    // finds no network.
                    showAlertDialog(AppResources.ResourceStrings.st_connection_failed,
                            AppResources.ResourceStrings.ls_application_requires_network,
                            AppResources.ResourceStrings.nn_settings, AppResources.ResourceStrings.va_cancel, false, new ViewVideoDialogListener(this));
                    return;
                case 5:
                    showAlertDialog(AppResources.ResourceStrings.ls_cannot_play_video,
                            AppResources.ResourceStrings.dialog_error_text_connect_failed,
                            AppResources.ResourceStrings.va_ok, 0, false, new ViewVideoCancelListener(this));
                    return;
                case 6:
                    showAlertDialog(AppResources.ResourceStrings.st_connection_failed,
                            AppResources.ResourceStrings.dialog_error_text_connect_timeout,
                            AppResources.ResourceStrings.va_ok, 0, false, new ViewVideoBackKeyListener(this));
                    return;
                case 8:
                    showAlertDialog(AppResources.ResourceStrings.st_warning,
                            AppResources.ResourceStrings.dialog_error_text_not_support,
                            AppResources.ResourceStrings.va_ok, 0, false, new ViewVideoExitListener(this));
                    return;
                case 9:
                    if (this.mediaOutputHelper != null){
                        // Title and message come from the alarm helper when the dialog is built,
                        // with snooze and dismiss buttons and icon 0.
                        showAlertDialog(this.mediaOutputHelper.getDefaultAlarmName(),
                                this.mediaOutputHelper.getTimeAndDescription(),
                                AppResources.ResourceStrings.snooze, AppResources.ResourceStrings.dismiss, false, 0, new ViewVideoTvDialogListener(this));
                        return;
                    }
                    break;
                case 16:
                    break;
                case 21:
                    if (this.drmHelper != null) {
                        showAlertDialog(getString(AppResources.ResourceStrings.str_app_name_videos), this.drmHelper.getConstraintMessage(),
                                AppResources.ResourceStrings.va_ok, 0, false, new ViewVideoStopListener(this));
                    }
                    return;
                case 22:
                    if (this.drmHelper != null)
                    {
                        showAlertDialog(getString(AppResources.ResourceStrings.str_app_name_videos), this.drmHelper.getConstraintMessage(),
                                AppResources.ResourceStrings.va_ok, 0, false, new ViewVideoResetListener(this));
                    }
                    return;
                case 23:
                    showAlertDialog(AppResources.ResourceStrings.ls_cannot_play_video,
                            AppResources.ResourceStrings.dialog_error_parental_check,
                            AppResources.ResourceStrings.va_ok, 0, false, new ViewVideoCloseListener(this));
                    return;
                case 24: // Permission denied dialog
                    // Title and text both use the view-video label, and doOnResume sends this id
                    // when a permission rationale applies.
                    String title = getResources().getString(
                            AppResources.ResourceStrings.view_video_label);
                    String text = String.format(getResources().getString(
                            AppResources.ResourceStrings.dialog_htc_permission_notify),
                            getResources().getString(AppResources.ResourceStrings.view_video_label));
                    permissionHelper.showPermissionDeniedDialog(title, text, ViewVideo.class.getPackage().getName(),
                            new PermissionDialogListener(this));
                    return;
                default:
                    return;
            }
            // Reached for id 16, and for id 9 without an alarm helper
            showAlertDialog(AppResources.ResourceStrings.ls_cannot_play_video,
                    AppResources.ResourceStrings.lockscreen_carrier_airplanemode_on,
                    AppResources.ResourceStrings.va_ok, 0, false, new ViewVideoQuitListener(this));
        }
    }

    /**
     * Finishes at once unless there is an intent with an action. It then configures the window,
     * inflates the layout, binds the video fragment as controller, reads the intent, builds the
     * action bar and the helpers (network and alarm helpers only for streams) and registers the
     * DLNA receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        DebugLog.updateDebugFlag(this);
        DebugLog.logInfo("AutoTest","[AutoProf](301) [OTHER][ViewVideo][onCreate][START]");
        DebugLog.logInfo(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            DebugLog.logWarning(TAG, "Intent is null !");
            finish();
            return;
        }
        if (intent.getAction() == null) {
            DebugLog.logWarning(TAG, "intent action is null !");
            finish();
            return;
        }

        Window window = this.getWindow();
        if (window != null)
        {
            // requestFeature must come before setContentView, so the window is configured before
            // the layout is inflated.
            window.requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // When this constant check is true, button brightness is set to 0 and fullscreen is
            // set again through the window attributes.
            if (Constants.isCmccLab())
            {
                DebugLog.logDebug(TAG, "onCreate(), isFabrikamLab :" + Constants.isCmccLab());
                WindowManager.LayoutParams attrs = window.getAttributes();
                if (attrs != null)
                {
                    attrs.buttonBrightness = 0.0F;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    window.setAttributes(attrs);
                }
            }
        }

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        getLayoutInflater();
        this.rootView = LayoutInflater.from(this).inflate(AppResources.ResourceLayouts.main_viewvideo, null);
        setContentView(this.rootView);

        this.videoFragment = getFragmentManager().findFragmentById(AppResources.ResourceIds.videofgm);
        // Stays invisible until onResume (non-DRM items) or checkDrmAndOpenVideo (DRM items) shows
        // it.
        this.videoFragment.getView().setVisibility(View.INVISIBLE);
        if ((this.videoFragment instanceof VideoViewControl))
        {
            this.controller = ((VideoViewControl)this.videoFragment);
            this.controller.setOnEventListener(playerListener);
        }

        // Posted rather than run, so it executes from uiHandler's queue after onCreate returns.
        postUi(new NavigationBarCheckTask(this));
        this.controller.setControllerMode(602);

        // Must be read before readIntentExtras, whose isFromVideoList and isFromAlbum checks
        // depend on it.
        this.callingComponent = getCallingActivity();

        initNfcAdapter();

        // Created before readIntentExtras, because getDlnaSeekType asks it about DLNA server URIs.
        if (this.dmcLauncher == null)
            this.dmcLauncher = new DmcHelper(this);

        readIntentExtras(intent);

        this.actionBarController = new BaseActionBar(this, getActionBar());
        this.actionBarController.setCallback(actionBarListener);
        if (this.permissionHelper == null)
        {
            this.permissionHelper = new PermissionHelper(this);
        }

        // Runs after readIntentExtras, which forces instancePlay to true, so this false value
        // holds until onPause decides again.
        if (this.playlistHelper == null){
            this.playlistHelper = new ByPassHelper(this, intent);
            if (playlistHelper.needsRelaunch){
                instancePlay = false;
            }
        }

        // Network, APN and alarm helpers exist only for streams; network and APN helpers are
        // further limited to hosts other than this device.
        if (isStreaming()){
            if ((this.networkHelper == null) && (!isLocalHost())){
                this.networkHelper = new NetworkCheck(this);
            }

            if ((this.networkPolicy == null) && (!isLocalHost())){
                this.networkPolicy = new NetworkSwitch(this, networkSwitchListener);
            }

            if ((this.mediaOutputHelper == null) && (AlarmHelper.isWorldClockInstalled(this)))
            {
                this.mediaOutputHelper = new AlarmHelper(this);
            }
        }

        disableCaptureSave();

        // onStart also registers the receiver, and the null check inside registerDlnaReceiver
        // keeps it to one registration.
        registerDlnaReceiver();

        DebugLog.logInfo("AutoTest","[AutoProf](302) [OTHER][ViewVideo][onCreate][FINISH]");
    }

    /**
     * Re-reads the intent-driven settings; onCreate and onNewIntent both use it. setupUri runs
     * first so that isStreaming, isFromAlbum and the DTCP check see the new URI. The external DMC
     * block runs before getDlnaSeekType, which branches on isExternalDmc. instancePlay and
     * autoResume are forced true at the end.
     */
    private void readIntentExtras(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if ((extras != null) && (DebugLog.isDebugEnabled())){
            Set<String> keys = extras.keySet();
            DebugLog.logDebug(TAG, "getIntentData(), ===== Intent's Key elements ===== ");
            for (String key : keys) {
                if (DebugLog.isDebugEnabled()){
                    DebugLog.logDebug(TAG, "getIntentData(),  Key = " + key);
                }
            }
            DebugLog.logDebug(TAG, "getIntentData(), ================================== ");
        }

        // When this first setupUri call runs, isDlnaServer and isExternalDmc still hold their
        // earlier values, so its isStreaming test uses them.
        setupUri(intent.getData());
        mimeType = intent.getType();
        isDlnaServer = intent.getStringExtra("DLNA_SERVER") != null;
        if (isDlnaServer)
            DebugLog.logDebug(TAG, "setup_uri(), is DMP From Album");
        if (isFromVideoList())
            isVideoList = true;
        else
            isVideoList = false;
        if (isVideoList)
            testMode = intent.getBooleanExtra("TEST_MODE", false);

        if (DebugLog.isDebugEnabled()){
            DebugLog.logDebug(TAG, "mbIsVideoList = " + isVideoList);
            DebugLog.logDebug(TAG, "mbTestMode = " + testMode);
        }

        if ("com.htc.KDDI_DIDL_Dispatcher.LAUNCH_PLAYER".equalsIgnoreCase(intent.getAction())){
            isExternalDmc = true;
            // Missing extras fall back to a 0 start offset, a -1 duration meaning unknown, and a
            // parental setting of 0 meaning no check.
            seekToMsec = intent.getLongExtra("seek_to_msec", 0L);
            durationMsec = intent.getLongExtra("duration_msec", -1L);
            parentalCountry = intent.getStringExtra("parental_country");
            parentalSetting = intent.getIntExtra("parental_setting", 0);
            userAgent = intent.getStringExtra("user_agent");

            if (DebugLog.isDebugEnabled()){
                DebugLog.logDebug(TAG, "setup_uri(), It is DMP From Contoso DMC");
                DebugLog.logDebug(TAG, "setup_uri(), START_POSITION by Contoso DMC   = " + seekToMsec);
                DebugLog.logDebug(TAG, "setup_uri(), Duration by Contoso DMC         = " + durationMsec);
                DebugLog.logDebug(TAG, "setup_uri(), Parental country by Contoso DMC = " + parentalCountry);
                DebugLog.logDebug(TAG, "setup_uri(), Parental setting by Contoso DMC = " + parentalSetting);
            }

            if ((this.currentUri != null) && (this.currentUri.getScheme().equals("dtcp")))
            {
                isDtcpContent = true;
                DebugLog.logDebug(TAG, "setup_uri(), It is DTCP content");
            }
        }

        disableShare = intent.getBooleanExtra("player_disable_share", false);
        disableCapture = intent.getBooleanExtra("player_disable_capture", false);
        secureView = intent.getBooleanExtra("key_enable_secure_view", false);
        disableDmc = intent.getBooleanExtra("player_disable_dmc", false);
        String orientation = intent.getStringExtra("request_orientation");

        // Any non-null value sets orientationRequested and its controller restrictions, even when
        // it is neither "portrait" nor "landscape" and no orientation is applied. 1 and 0 are
        // SCREEN_ORIENTATION_PORTRAIT and SCREEN_ORIENTATION_LANDSCAPE.
        if (orientation != null)
        {
            orientationRequested = true;
            if(orientation.equalsIgnoreCase("portrait")){
                applyRequestedOrientation(1);
            }else if (orientation.equalsIgnoreCase("landscape")){
                applyRequestedOrientation(0);
            }
        }
        String subtitleName = intent.getStringExtra("subtitle_name");
        // The subtitle name reaches setShowMe only when an orientation was requested; it may be
        // null.
        if (orientationRequested)
        {
            if (DebugLog.isDebugEnabled()){
                DebugLog.logDebug(TAG, "ShowMe indicate subtitle name:" + subtitleName);
            }
            setShowMe(subtitleName);
        }

        // Playlist mode is turned on only for local items launched from the album whose player
        // reports playlist support.
        if ((currentUri != null) && (!isStreaming()) && (isFromAlbum()) && (isPlaylistSupported()))
        {
            setPlaylistMode(true);
        }
        notSeekable = intent.getBooleanExtra("com.htc.video.NOT_SEEKABLE", false);
        if ((notSeekable) && (DebugLog.isDebugEnabled()))
            DebugLog.logDebug(TAG, "setup_uri(), NotSeekable flag from intent = " + notSeekable);

        getDlnaSeekType();
        if ((!useByteSeek) && (currentUri != null))
        {
            setupUri(Uri.parse(currentUri.toString().replace("htc-dlna", "http")));
        }
        instancePlay = true;
        autoResume = true;
    }

    /**
     * Sets both URIs. For non-streams it then converts currentUri through
     * MMPHelper.convertMmpToMp; isStreaming is evaluated after currentUri changes, so it sees the
     * new URI. It also clears hasSmsPermission and queues ControlsRefreshTask in the background
     * under the name "nfc".
     */
    private void setupUri(Uri uri)
    {
        originalUri = uri;
        currentUri = uri;
        hasSmsPermission = false;
        if (!isStreaming())
        {
            currentUri = MMPHelper.convertMmpToMp(uri);
        }
        postTask(new ControlsRefreshTask(this), "nfc");
    }

    /**
     * Enriches the capture bundle with the camera id and GPS time read from currentUri, writes it
     * with ExifWriter, shows a toast with the outcome, and reports the picture path against
     * originalUri. Nothing happens without originalUri. A failed write shows the failure toast and
     * skips onCameraCompleted. A bitmap that cannot be read is passed on as null.
     */
    final void onCameraShot(Bundle bundle)
    {
        DebugLog.logDebug(TAG, "onCameraShot");
        String picPath = bundle.getString("pic_path");
        String videoPath = bundle.getString("video_path");
        DebugLog.logDebug(TAG, "onCameraShot pic_path = " + picPath);
        DebugLog.logDebug(TAG, "onCameraShot video_path = " + videoPath);
        MMPHelper mmpHelper = new MMPHelper(this);
        if (originalUri != null)
        {
            Bitmap bitmap;
            try
            {
                bitmap = (Bitmap)bundle.getParcelable("bitmap");
            }
            catch (Exception ex)
            {
                DebugLog.logWarningWithStack(TAG, ex);
                bitmap = null;
            }
            CountingHelper counting = new CountingHelper();
            counting.load(this, this.currentUri);
            int cameraId = (int)counting.getCameraId();
            // A negative camera id or a GPS time of 0 or below leaves its key out of the bundle;
            // for example, getCameraId() returning -1 adds no "camera_id".
            if (cameraId >= 0)
            {
                bundle.putInt("camera_id", cameraId);
            }
            long gpsTime = counting.getGpsTime();
            if (gpsTime > 0L)
            {
                bundle.putLong("gps_modifiedtime", gpsTime);
            }
            try
            {
                ExifWriter.write(bundle, bitmap);
                showToast(AppResources.ResourceStrings.capture_success);
                DebugLog.logDebug(TAG, "onCameraShot success");
            }
            catch (Exception ex)
            {
                DebugLog.logDebug(TAG, "onCameraShot failed");
                showToast(AppResources.ResourceStrings.capture_failure);
                return;
            }
            mmpHelper.onCameraCompleted(originalUri.toString(), picPath);
        }
    }

    /**
     * runOnUiThread lets this be called from any thread; off the UI thread the toast runnable is
     * posted to it.
     */
    private void showToast(int resId)
    {
        runOnUiThread(new ViewVideoToastRunnable(this, resId));
    }

    /**
     * Returns BackgroundThread.isMainThread(); doOpenVideo, setKeepScreenOn and handleUiAction use
     * it to choose between acting now and posting through uiHandler.
     */
    private boolean checkDeviceState()
    {
        return BackgroundThread.isMainThread();
    }

    private String getFilePathFromUri(Uri uri)
    {
        String filePath = null;
        if (uri == null)
        {
            DebugLog.logWarning(TAG, "getFilePathFromUri(), Fail! Uri is Null. Return Null");
            return filePath;
        }
        String authority = uri.getAuthority();
        if (authority == null)
        {
            DebugLog.logWarning(TAG, "getFilePathFromUri(), Fail! Uri Authority is Null. Return Null");
            return filePath;
        }
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(TAG, "getFilePathFromUri(), Authority = " + authority);
        String authorityLowerCase = authority.toLowerCase();
        if (authorityLowerCase == null)
        {
            DebugLog.logWarning(TAG, "getFilePathFromUri(), Fail! Uri AuthorityLowerCase is Null. Return Null");
            return filePath;
        }
        // "media" is matched case-sensitively against the original authority, while the "download"
        // prefix is checked on the lower-cased copy.
        if (!("media".equals(authority)) && (!authorityLowerCase.startsWith("download")))
        {
            DebugLog.logWarning(TAG, "getFilePathFromUri(), Fail! Return Null. Unknowed Authority");
            return filePath;
        }
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(TAG, "getFilePathFromUri(), Uri = " + uri.toString());
        ContentProviderClient contentClient = null;
        Cursor cursor = null;
        try
        {
            ContentResolver contentResolver = getContentResolver();
            if (contentResolver == null)
                return filePath;

            contentClient = contentResolver.acquireUnstableContentProviderClient(uri);
            if (contentClient == null)
                return filePath;

            cursor = contentClient.query(uri, new String[] { "_data" }, null, null, null);
            if (cursor != null && cursor.moveToNext())
            {
                filePath = cursor.getString(0);
            }
            else
            {
                filePath = null;
            }
        }
        catch (Exception ex)
        {
            DebugLog.logInfoException(TAG, ex);
            filePath = null;
        }
        finally
        {
            if (contentClient != null)
                contentClient.release();
            if (cursor != null)
            {
                cursor.close();
            }
        }
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(TAG, "getFilePathFromUri(), Return Path = " + filePath);
        return filePath;
    }

    /**
     * Maps landscape and sensor-landscape to LANDSCAPE and passes portrait and any other value
     * through unchanged; it does nothing unless orientationRequested is set. readIntentExtras sets
     * that flag before calling and passes only 1 or 0.
     */
    private void applyRequestedOrientation(int orientation)
    {
        if (orientationRequested)
        {
            switch (orientation)
            {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            default:
                break;
            }

            setRequestedOrientation(orientation);
        }
    }

    /**
     * Once the activity is destroyed, every key is consumed by returning true. Otherwise the key
     * codes are Android KeyEvent constants: Back finishes, D-pad keys show or extend the
     * controller, and Center and Enter go to the framework. Volume keys and media keys go to the
     * player, except that play keys on key up start a stream whose play button is showing. Media
     * stop finishes. Unlisted keys go to the player, or to the framework when there is no player.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        boolean ret = true;
        if (!isActivityDestroyed())
        {
            int keyCode = keyEvent.getKeyCode();
            int keyAction = keyEvent.getAction();
            if (DebugLog.isDebugEnabled())
                DebugLog.logDebug(TAG, "[dispatchKeyEvent], keyCode = " + keyCode + ", action" + keyAction);
            switch (keyCode)
            {
                // 4 is KEYCODE_BACK. The work happens on ACTION_DOWN (0), and true is returned for
                // both down and up, so the framework never handles Back.
                case 4:
                    if (keyAction == 0)
                    {
                        if(openMessagePending && openMessageHelper != null)
                        {
                            DebugLog.logInfo(TAG, "do backkey openMessage");
                            openMessageHelper.openMessage();
                        }
                        else if (playlistHelper != null && playlistHelper.needsRelaunch)
                        {
                            playlistHelper.launchGallery();
                            // Set to null after launching so that the gallery cannot be launched a
                            // second time.
                            playlistHelper = null;
                        }
                        doFinish("back key");
                    }
                    return ret;
                // 19 to 22 are the D-pad directions.
                case 19:
                case 20:
                case 21:
                case 22:
                    if (actionBarController != null)
                    {
                        if (!actionBarController.isShowing())
                        {
                            showController();
                            return ret;
                        }
                        // While the bar is showing, the hide countdown becomes 15 s instead of the
                        // usual 5 s, and the event then goes on to super.
                        resetControllerTimeout(15000);
                    }
                    break;
                // 23 and 66 are DPAD_CENTER and ENTER; they skip the player.
                case 23:
                case 66:
                    return super.dispatchKeyEvent(keyEvent);
                // 24, 25 and 164 are VOLUME_UP, VOLUME_DOWN and VOLUME_MUTE; with no controller
                // they fall through to the play-key test.
                case 24:
                case 25:
                case 164:
                    if (dynamicNavEnabled)
                    {
                        setNotShowControllerFlag(true);
                        MessageHelper.removeMessages(15, uiHandler);
                        MessageHelper.sendDelayedMessage(15, uiHandler, 2000);
                    }
                    if (controller != null)
                    {
                        return controller.dispatchKeyEvent(keyEvent);
                    }
                    // falls through
                case 79:
                // 79, 85 and 126 are HEADSETHOOK, MEDIA_PLAY_PAUSE and MEDIA_PLAY; on ACTION_UP
                // (1) they start a stream whose centre play button is visible, and otherwise fall
                // through to the player.
                case 85:
                case 126:
                    if ((keyAction == 1) && (isStreaming()) && (this.centerButton != null)
                            && (this.centerButton.getVisibility() == View.VISIBLE)){
                        clickPlayButton();
                        return ret;
                    }
                    // falls through
                default:
                    if (controller != null)
                    {
                        return controller.dispatchKeyEvent(keyEvent);
                    }
                    break;
                // 86 is MEDIA_STOP; it finishes on key up and consumes both the down and the up
                // event.
                case 86:
                    if (keyAction == KeyEvent.ACTION_UP)
                    {
                        doFinish("KEYCODE_MEDIA_STOP");
                    }
                    return ret;
            }
            ret = super.dispatchKeyEvent(keyEvent);
        }
        return ret;
    }

    /**
     * 1 is Configuration.ORIENTATION_PORTRAIT; portrait turns navigation mode on, and any other
     * orientation turns it off.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        DebugLog.logInfo(TAG,"onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        if (this.actionBarController != null)
        {
            if (1 == newConfig.orientation){
                this.actionBarController.setNavigationMode(true);
            }else {
                this.actionBarController.setNavigationMode(false);
            }
        }
    }

    /**
     * Resets the fields that readIntentExtras sets only conditionally, such as isExternalDmc and
     * the DLNA values, then stores and re-reads the new intent and sends message 4. setIntent must
     * come before readIntentExtras, because getDlnaSeekType and launchDmc read getIntent().
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        DebugLog.logInfo(TAG, "onNewIntent");
        if (intent != null)
        {
            seekToMsec = 0L;
            resumePositionMsec = 0L;
            durationMsec = -1L;
            resultStatus = 0;
            disableDmc = false;
            isDlnaServer = false;
            isExternalDmc = false;
            isDtcpContent = false;
            isVideoList = false;
            testMode = false;
            setIntent(intent);
            readIntentExtras(intent);
            MessageHelper.sendMessage(4, uiHandler);
            if (DebugLog.isDebugEnabled())
                DebugLog.logInfo(TAG, "onNewIntent() New Uri:" + intent.getDataString());
        }
        super.onNewIntent(intent);
        overridePendingTransition(0, 0);
    }

    /**
     * NfcAdapter.getDefaultAdapter returns null on devices without NFC, and so this returns false
     * there.
     */
    private boolean initNfcAdapter()
    {
        DebugLog.logDebug(TAG, "initNfcAdapter()");
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        return mNfcAdapter != null;
    }

    /**
     * Beams the current item over NFC only for local, non-DRM file: or content: URIs, clearing the
     * NDEF message first. In every other case, including a null URI, it clears the beam URIs and
     * pushes albumNdefMessage instead. An IllegalStateException from that push is logged and
     * ignored. Example: a content URI is beamed, while an http stream falls back to the album
     * record.
     */
    final void setNfcMessage()
    {
        boolean beamUrisSet = false;
        DebugLog.logDebug(TAG, "setNfcMessage()");
        if ((this.mNfcAdapter != null) || (initNfcAdapter()))
        {
            if (this.currentUri != null)
            {
                if (isStreaming())
                {
                    DebugLog.logDebug(TAG, "setNfcMessage(), is streaming playback.");
                }
                else if (this.isDrmPlayback)
                {
                    DebugLog.logDebug(TAG, "setNfcMessage(), is DRM playback.");
                }
                else
                {
                    String scheme = this.currentUri.getScheme();
                    if (DebugLog.isDebugEnabled())
                    {
                        DebugLog.logDebug(TAG, "setNfcMessage(), mUri = " + this.currentUri);
                        DebugLog.logDebug(TAG, "setNfcMessage(), scheme = " + scheme);
                    }
                    if ((!"file".equals(scheme)) && (!"content".equals(scheme)))
                    {
                        DebugLog.logDebug(TAG, "setNfcMessage(), mUri is not start with \"content:\" or \"file:\"");
                    }
                    else
                    {
                        Uri[] uris = { this.currentUri };
                        this.mNfcAdapter.setNdefPushMessage(null, this);
                        this.mNfcAdapter.setBeamPushUris(uris, this);
                        beamUrisSet = true;
                    }
                }
            }
            else
            {
                DebugLog.logDebug(TAG, "setNfcMessage(), mUri = null");
            }
            if ((!beamUrisSet) && (this.mNfcAdapter != null))
            {
                this.mNfcAdapter.setBeamPushUris(null, this);
                try
                {
                    this.mNfcAdapter.setNdefPushMessage(albumNdefMessage, this);
                }
                catch (IllegalStateException ex)
                {
                    DebugLog.logDebug(TAG, "setNdefPushMessage() error: " + ex);
                }
            }
        }
    }

    /**
     * For local items it decides instancePlay: false when playback stopped 500 ms or more before
     * the end and not at position 0, true otherwise; during a call, the state saved before ringing
     * overrides that. Example: duration 60000 at position 30000 gives false; at 59800 only 200 ms
     * remain, giving true. Local items set autoResume true and streams set it false. An external
     * DMC saves the position, and a secure view sends the message and finishes.
     */
    @Override
    public void onPause()
    {
        long position = 0L;
        DebugLog.logInfo("AutoTest","[AutoProf](301) [OTHER][ViewVideo][onPause][START]");
        DebugLog.logInfo(TAG, "onPause()");
        super.onPause();
        this.notShowControllerOnce = false;
        if (!isStreaming())
        {
            int currentPosition = this.controller.getCurrentPosition();
            int duration = this.controller.getDuration();
            if (this.testMode)
            {
                ResultData result = TestRecorder.getCurrentResult();
                if (result != null)
                {
                    result.setResumePosition(currentPosition);
                    result.setDuration(duration);
                }
            }
            if (DebugLog.isDebugEnabled())
                DebugLog.logDebug(TAG, "[onPause]: pos = " + currentPosition + "/" + duration);
            // A duration of 0 or below means the player is not ready, and the current instancePlay
            // is kept.
            if (duration > 0)
            {
                if ((duration - currentPosition >= 500) && (currentPosition != 0))
                    this.instancePlay = false;
                else
                    this.instancePlay = true;
            }
            else if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "[onPause]: IHtcPlayer doesn't ready for check instance play");
            }
            if ((this.phoneStateHelper != null) && (this.phoneStateHelper.isPhoneActive()))
            {
                // Any saved ringing state other than 2 forces a paused resume and resets the saved
                // state to -1.
                if (this.phoneStateHelper.getBeforeRingingState(this.currentUri) != 2)
                {
                    this.instancePlay = false;
                    this.phoneStateHelper.setBeforeRingingState(this.currentUri, -1, false);
                }
                else
                {
                    this.instancePlay = true;
                }
            }
            this.autoResume = true;
        }
        else
        {
            this.autoResume = false;
        }
        if ((this.isExternalDmc) && (this.controller != null))
        {
            long current = this.controller.getCurrentPosition();
            // A negative position leaves the saved value at 0.
            if (current >= 0L)
                position = current;
            this.resumePositionMsec = position;
            this.seekToMsec = position;
        }
        else if (this.secureView)
        {
            MmsHelper.launchBurnedRcsMessage(this, getIntent());
            doFinish("send RCSMessage and closed");
        }
        setKeepScreenOn(false);
        MessageHelper.removeMessages(2, this.uiHandler);
        DebugLog.logInfo("AutoTest","[AutoProf](302) [OTHER][ViewVideo][onPause][FINISH]");
    }

    /**
     * For streams, it turns Wi-Fi power mode off if openVideo turned it on, restores instancePlay
     * and decides autoResume: from the saved ringing state during a call, true once after
     * openSettings, otherwise false so that checkDrmAndOpenVideo will not open. It then hides the
     * loading text and controls, stops each monitor that onStart starts, allows screenshots again,
     * cancels an APN request and unregisters the DLNA receiver.
     */
    @Override
    public void onStop()
    {
        DebugLog.logInfo("AutoTest","[AutoProf](301) [OTHER][ViewVideo][onStop][START]");
        DebugLog.logInfo(TAG, "onStop()");
        super.onStop();
        // Cleared so that a close arriving after the stop does not reopen the item.
        this.reopenPending = false;
        if (isStreaming())
        {
            if (this.speedControlled && this.networkHelper != null)
            {
                this.networkHelper.setWifiPowerMode(false);
            }
            this.instancePlay = true;

            if (this.phoneStateHelper != null && this.phoneStateHelper.isPhoneActive())
            {
                if (this.phoneStateHelper.getBeforeRingingState(this.currentUri) != 2)
                {
                    this.autoResume = false;
                    this.phoneStateHelper.setBeforeRingingState(this.currentUri, -1, false);
                }
                else
                {
                    this.autoResume = true;
                }
            }
            else if (this.settingsLaunched)
            {
                this.autoResume = true;
                this.settingsLaunched = false;
            }
            else
            {
                this.autoResume = false;
            }
        }
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(TAG, "[onStop]: bAutoResume = " + this.autoResume + ", bInstancePlay = " + this.instancePlay);

        hideLoadingText();
        hideController();

        if (this.dmcLauncher != null)
        {
            this.dmcLauncher.stop();
        }
        if (this.phoneStateHelper != null)
        {
            this.phoneStateHelper.stopListening();
        }
        if (this.mediaOutputHelper != null)
        {
            this.mediaOutputHelper.stopMonitor();
        }
        if (this.networkHelper != null)
        {
            this.networkHelper.stopMonitor();
        }
        if (this.openMessageHelper != null)
        {
            this.openMessageHelper.stopMonitor();
        }
        setDisableSurfaceViewScreenShot(false);
        if ((this.networkPolicy != null) && (this.networkPolicy.isRequesting()))
        {
            this.networkPolicy.stopRequest();
        }
        // onStart registers the receiver again; onDestroy finds null here and skips.
        if (this.dlnaReceiver != null)
        {
            unregisterReceiver(this.dlnaReceiver);
            this.dlnaReceiver = null;
        }
        DebugLog.logInfo("AutoTest","[AutoProf](302) [OTHER][ViewVideo][onStop][FINISH]");
    }

    /** Registers for the DLNA stop, destroy and end broadcasts unless already registered; onStop unregisters. */
    private void registerDlnaReceiver()
    {
        if (this.dlnaReceiver == null)
        {
            this.dlnaReceiver = new DLNAReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.htc.htcdlnamiddlelayer.action.dmc_stop_position");
            filter.addAction("com.htc.htcdlnamiddlelayer.action.dmc_destroy_notify");
            filter.addAction("com.htc.htcdlnamiddlelayer.PLAY_END");
            registerReceiver(this.dlnaReceiver, filter);
        }
    }

    /**
     * Hides the player's waiting cursor; showLoadingText is the counterpart.
     */
    final void hideLoadingText()
    {
        if (this.controller != null)
        {
            this.controller.hideWaitingCursor();
        }
    }

    /**
     * Starts the DMC and phone listeners for every item, and the alarm, message and network
     * monitors only for streams. Helpers that do not exist yet are skipped here; doOnResume
     * creates and starts the phone and message helpers. DTCP, DRM and secure-view items block
     * surface screenshots until onStop lifts the block. The DLNA receiver that onStop removed is
     * registered again.
     */
    @Override
    public void onStart()
    {
        DebugLog.logInfo("AutoTest","[AutoProf](301) [OTHER][ViewVideo][onStart][START]");
        DebugLog.logInfo(TAG, "onStart()");
        super.onStart();

        ActionReporter.resetFlags();

        if (this.dmcLauncher != null)
            this.dmcLauncher.start(this.dmcListener);
        if (this.phoneStateHelper != null)
            this.phoneStateHelper.startListening(this.phoneStateListener);
        if (isStreaming())
        {
            if (this.mediaOutputHelper != null){
                this.mediaOutputHelper.startMonitor(this.mediaOutputListener);
            }
            if (this.openMessageHelper != null){
                this.openMessageHelper.startMonitor(this.smsListener);
            }
            if (this.networkHelper != null){
                this.networkHelper.startMonitor(this.networkStateListener);
            }
        }

        if ((this.isDtcpContent) || (this.isDrmPlayback) ||  (this.secureView)){
            setDisableSurfaceViewScreenShot(true);
        }
        registerDlnaReceiver();
        DebugLog.logInfo("AutoTest","[AutoProf](302) [OTHER][ViewVideo][onStart][FINISH]");
    }

    /**
     * Unregisters the receiver if onStop has not, releases the DRM helper, and sets isDestroyed
     * last, for isActivityDestroyed on API levels below 17.
     */
    @Override
    protected void onDestroy()
    {
        DebugLog.logInfo("AutoTest","[AutoProf](301) [OTHER][ViewVideo][onDestroy][START]");
        DebugLog.logInfo(TAG, "onDestroy()");
        super.onDestroy();
        if (this.dlnaReceiver != null)
        {
            unregisterReceiver(this.dlnaReceiver);
            this.dlnaReceiver = null;
        }
        if (this.drmHelper != null)
        {
            this.drmHelper.release();
            this.drmHelper = null;
        }
        isDestroyed = true;
        DebugLog.logInfo("AutoTest","[AutoProf](302) [OTHER][ViewVideo][onDestroy][FINISH]");
    }

    /**
     * With "clean_frame" true it cancels a pending message 7 and paints the window background
     * black. Otherwise it cancels message 7 only when the action bar is not showing. A null bundle
     * does nothing.
     */
    final void onCleanFrameBuffer(Bundle data)
    {
        if (data != null)
        {
            boolean bClearFrame = data.getBoolean("clean_frame", false);
            data.getInt("clean_frame_delay", 0);
            if (bClearFrame)
            {
                if (this.uiHandler.hasMessages(7))
                    this.uiHandler.removeMessages(7);
                Window window = getWindow();
                if (window != null)
                {
                    window.setBackgroundDrawableResource(AppResources.ResourceColors.black);
                }
                DebugLog.logDebug(TAG, "onCleanFrameBuffer() Clean AP frame buffer");
            }
            else if ((this.actionBarController != null) && (this.actionBarController.isShowing()))
            {
                DebugLog.logDebug(TAG, "onCleanFrameBuffer() Controller still showing");
            }
            else
            {
                if (this.uiHandler.hasMessages(7)){
                    this.uiHandler.removeMessages(7);
                }
            }
        }
    }

    /**
     * A "KEY_INT_VIDEO_SPEED" of 0, or a missing value, restarts the 5 s hide countdown; any other
     * value cancels pending messages 2 and 1 and sends message 1 at once.
     */
    final void onSpeedChanged(Bundle bundle)
    {
        if (bundle != null)
        {
            this.playbackSpeed = bundle.getInt("KEY_INT_VIDEO_SPEED", 0);
            if (playbackSpeed == 0)
            {
                scheduleControllerHide();
            }
            else
            {
                MessageHelper.removeMessages(2, uiHandler);
                MessageHelper.removeMessages(1, uiHandler);
                MessageHelper.sendMessage(1, uiHandler);
            }
        }
    }

    /**
     * Cancels pending messages 1 and 2 first, then toggles. If the bar is showing, it sends
     * message 2, but only at speed 0. Otherwise it sends message 1 and restarts the hide
     * countdown, provided the item is local or the stream has reached state 1.
     */
    final void onTouchUi(Bundle bundle)
    {
        MessageHelper.removeMessages(2, uiHandler);
        MessageHelper.removeMessages(1, uiHandler);
        if (actionBarController != null)
        {
            if (actionBarController.isShowing())
            {
                DebugLog.logDebug(TAG, "onTouchEvent() hide");
                if (playbackSpeed == 0){
                    MessageHelper.sendMessage(2, uiHandler);
                }
            }
            else
            {
                DebugLog.logDebug(TAG, "onTouchEvent() show");
                if ((!isStreaming()) || (controller.getPlayerState() >= 1))
                {
                    MessageHelper.sendMessage(1, uiHandler);
                    scheduleControllerHide();
                }
            }
        }
    }

    /**
     * 701 and 702 in "int2" are MediaPlayer.MEDIA_INFO_BUFFERING_START and
     * MEDIA_INFO_BUFFERING_END. Start sets the buffering text and cancels pending message 2. End
     * shows the playing or paused text for player state 2 or 4 and restarts the hide countdown.
     * For streams, when loading on buffering is enabled, start sends 5 and end sends 6. A
     * "meta_title" replaces the action-bar title in every case.
     */
    void onInfo(Bundle bundle)
    {
        String title = bundle.getString("meta_title");
        int what = bundle.getInt("int2");
        if (DebugLog.isDebugEnabled())
            DebugLog.logInfo(TAG, "onInfo what = " + what);
        switch (what)
        {
            case 701:
                if (this.actionBarController != null){
                    this.actionBarController.setSecondaryText(AppResources.ResourceStrings.dlna_controller_state_buffering);
                    MessageHelper.removeMessages(2, this.uiHandler);
                }
                if ((Constants.isShowLoadingOnBuffering()) && (isStreaming())){
                    MessageHelper.sendMessage(5, this.uiHandler);
                }
                break;
            case 702:
                if (this.actionBarController != null){
                    if (this.controller.getPlayerState() == 2)
                    {
                        this.actionBarController.setSecondaryText(AppResources.ResourceStrings.streamplayer_text_playing);
                    }
                    else if (this.controller.getPlayerState() == 4)
                    {
                        this.actionBarController.setSecondaryText(AppResources.ResourceStrings.streamplayer_text_pause);
                    }
                    scheduleControllerHide();
                }
                if (Constants.isShowLoadingOnBuffering() && isStreaming())
                {
                    MessageHelper.sendMessage(6, this.uiHandler);
                }
                break;
            default:
                break;
        }

        if (title != null)
        {
            if (DebugLog.isDebugEnabled()){
                DebugLog.logInfo(TAG, "onInfo title = " + title);
            }
            if (this.actionBarController != null){
                this.actionBarController.setTitle(title);
            }
        }
    }

    /**
     * Turns Wi-Fi power mode off if openVideo turned it on, then maps "impl_err" (default -999) to
     * a dialog: -1999 gives 6, -1101 gives 23, -1100 and -1010 give 8, -1003 to -1001 give 5, and
     * anything else, a missing value included, gives 3. It also resets resultStatus to 0, clears
     * keep-screen-on and sends message 6.
     */
    void onError(Bundle bundle)
    {
        DebugLog.logWarning(TAG, "onError");
        if (this.speedControlled && this.networkHelper != null)
        {
            this.networkHelper.setWifiPowerMode(false);
        }
        if (bundle == null)
        {
            DebugLog.logWarning(TAG, "onError: Can not show error msg due to null bundle");
            // A null bundle returns before the result reset and the dialog, so no error is shown.
            return;
        }
        int nFramework_err = bundle.getInt("framework_err", -999);
        int nImplement_err = bundle.getInt("impl_err", -999);

        DebugLog.logWarning(TAG, "onError(" + nFramework_err + "," + nImplement_err + ")");

        // In test mode both codes go to the current ResultData, and the pending message 1001 that
        // reportTestProgress armed is cancelled.
        if (testMode)
        {
            ResultData dbgResultData = TestRecorder.getCurrentResult();
            if (dbgResultData != null)
            {
                dbgResultData.setFrameworkError(nFramework_err);
                dbgResultData.setImplementError(nImplement_err);
                if (this.uiHandler.hasMessages(1001)){
                    this.uiHandler.removeMessages(1001);
                }
            }
        }

        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "[onError]: nFramework_err =" + nFramework_err + ", nImplement_err=" + nImplement_err);
        }
        resultStatus = 0;
        setKeepScreenOn(false);
        MessageHelper.sendMessage(6, this.uiHandler);
        switch (nImplement_err)
        {
            case -1999:
                handleUiAction(6);
                break;
            case -1101:
                handleUiAction(23);
                break;
            case -1100:
            case -1010:
                handleUiAction(8);
                break;
            case -1003:
            case -1002:
            case -1001:
                handleUiAction(5);
                break;
            default:
                handleUiAction(3);
                break;
        }
    }

    /**
     * For streams, sets the playing text on the secondary line.
     */
    void onPlay(Bundle bundle)
    {
        DebugLog.logInfo(TAG, "onPlay");
        if ((isStreaming()) && (this.actionBarController != null))
            this.actionBarController.setSecondaryText(AppResources.ResourceStrings.streamplayer_text_playing);
    }

    /**
     * Clears keep-screen-on; for streams, it also sets the paused text.
     */
    void onPlayerPause(Bundle bundle)
    {
        DebugLog.logInfo(TAG, "onPlayerPause");
        setKeepScreenOn(false);
        if ((isStreaming()) && (this.actionBarController != null))
            this.actionBarController.setSecondaryText(AppResources.ResourceStrings.streamplayer_text_pause);
    }

    /**
     * For streams, sets the stopped text, and when the duration is 0 it also sends messages 3 and
     * 2.
     */
    void onPlayerStop(Bundle bundle)
    {
        DebugLog.logInfo(TAG, "onPlayerStop");
        if ((isStreaming()) && (this.actionBarController != null))
        {
            this.actionBarController.setSecondaryText(AppResources.ResourceStrings.streamplayer_text_stop);
            if (this.controller.getDuration() == 0)
            {
                MessageHelper.sendMessage(3, this.uiHandler);
                MessageHelper.sendMessage(2, this.uiHandler);
            }
        }
    }

    /**
     * Records the "is_show" extra in dynamicNavVisible and restarts the hide countdown; a null
     * bundle changes nothing.
     */
    final void onSystemWindow(Bundle args)
    {
        if (args != null)
        {
            this.dynamicNavVisible = args.getBoolean("is_show");
            DebugLog.logDebug(TAG, "onSystemWindow is_show = " + this.dynamicNavVisible);
            scheduleControllerHide();
        }
    }

    /**
     * Sends message 6 and sets resultStatus to -1 (RESULT_OK). It starts the playlist picker for
     * album callers, shows the connecting text for streams, restarts the hide countdown and
     * reports test progress. For DRM items it consumes one right per prepare. It clears
     * keep-screen-on and, when instancePlay is false, sends message 1.
     */
    void onPrepared(Bundle bundle)
    {
        DebugLog.logInfo(TAG, "onPrepared");
        if (this.controller != null)
        {
            MessageHelper.sendMessage(6, this.uiHandler);
        }
        this.resultStatus = -1;
        if ((isFromAlbum()) && (isPlaylistSupported()) && (this.mediaPicker == null))
            postTask(new ViewVideoInitRunnable(this), "playlist");
        if ((isStreaming()) && (this.actionBarController != null))
        {
            this.actionBarController.setSecondaryText(AppResources.ResourceStrings.streamplayer_text_connecting);
        }
        scheduleControllerHide();

        if (this.testMode)
        {
            reportTestProgress();
        }
        if ((this.isDrmPlayback) && (this.drmHelper != null))
        {
            DebugLog.logDebug(TAG, "[consumeDrmRight]");
            this.drmHelper.consumeDrmRight();
        }

        setKeepScreenOn(false);
        if (!this.instancePlay)
        {
            MessageHelper.sendMessage(1, this.uiHandler);
        }
    }

    /**
     * Opens a pending message, or relaunches the gallery when ByPassHelper asks for it, then
     * finishes with result -1 and reason "playback complete". doOnResume also calls this with an
     * empty bundle to leave when permissions are denied.
     */
    void onComplete(Bundle bundle)
    {
        DebugLog.logInfo(TAG, "onComplete");
        if (this.openMessagePending)
        {
            DebugLog.logInfo(TAG, "do onComplete openMessage");
            this.openMessageHelper.openMessage();
        }
        else if ((this.playlistHelper != null) && (this.playlistHelper.needsRelaunch))
        {
            this.playlistHelper.launchGallery();
            this.playlistHelper = null;
        }
        this.resultStatus = -1;
        doFinish("playback complete");
    }

    /**
     * Acts on whatever was waiting for the player to close, in the order next, previous, reopen.
     * With none pending and the activity not finishing, it sends message 2, plus message 3 for
     * DLNA server items.
     */
    void onPlayerClose(Bundle bundle)
    {
        DebugLog.logInfo(TAG, "onPlayerClose");
        if (this.nextPending)
            doNextVideo();
        else if (this.previousPending)
            doPreviousVideo();
        else if (this.reopenPending){
            openVideo(this.currentUri);
        }else if (!isFinishing())
        {
            MessageHelper.sendMessage(2, this.uiHandler);
            if (this.isDlnaServer){
                MessageHelper.sendMessage(3, this.uiHandler);
            }
        }
    }

    /**
     * Reads a visibility value from the "int" extra. With View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
     * clear, it cancels hideNavRunnable and, unless suppressed, shows the controller and restarts
     * the countdown; notShowControllerOnce skips only the show. With the bit set, it posts
     * hideNavRunnable after 150 ms. Example: 770 has bit 2 set and takes the hide path; 768 takes
     * the show path.
     */
    void doUpdateSystemUI(Message message)
    {
        int visibility = message.getData().getInt("int", 0);
        DebugLog.logInfo(TAG, "doUpdateSystemUI(), visibility =  " + visibility);
        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)
        {
            DebugLog.logInfo(TAG, "doUpdateSystemUI(), NaviBar is Showing");
            if (this.uiHandler != null)
            {
                this.uiHandler.removeCallbacks(this.hideNavRunnable);
            }
            if (!this.notShowController)
            {
                if (!this.notShowControllerOnce)
                {
                    DebugLog.logInfo(TAG, "doUpdateSystemUI(), NotShowController is False, Show Controller");
                    showController();
                }
                scheduleControllerHide();
            }
            else
            {
                DebugLog.logInfo(TAG, "doUpdateSystemUI(), NotShowController is True, Not show Controller");
            }
        }
        else
        {
            DebugLog.logInfo(TAG, "doUpdateSystemUI(), NaviBar is Hiding");
            if (this.uiHandler != null)
            {
                this.uiHandler.postDelayed(this.hideNavRunnable, 150L);
            }
        }
        // Clears the suppression at the end of every call, so one handleControllerToggle or
        // volume-key press affects at most one update.
        setNotShowControllerFlag(false);
    }

    /**
     * Stores the indicator support flag and logo resource from the bundle and applies them now;
     * prepareActionBar applies them again later.
     */
    final void onBeats(Bundle bundle)
    {
        this.beatsSupported = bundle.getBoolean("beats_indicator_is_support", false);
        this.beatsResourceId = bundle.getInt("beats_indicator_resource", 0);
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(TAG, "onBeats(), Beats Supported = " + this.beatsSupported + " , LogoResourceID = " + this.beatsResourceId);
        setBeatsLogo(this.beatsSupported, this.beatsResourceId);
    }

    /**
     * Resource 0 clears the action-bar icon; without an action bar the call only logs.
     */
    private void setBeatsLogo(boolean isSupport, int beatsResource)
    {
        if (this.actionBarController != null)
        {
            if (isSupport)
            {
                DebugLog.logDebug(TAG, "setActionBarBeatsLogo(), Shows Beats Logo");
                this.actionBarController.setIconResource(beatsResource);
            }
            else
            {
                DebugLog.logDebug(TAG, "setActionBarBeatsLogo(), Hides Beats Logo");
                this.actionBarController.setIconResource(0);
            }
        }
        else
        {
            DebugLog.logWarning(TAG, "setActionBarBeatsLogo(), Do Nothing! VideActionBar is NULL.");
        }
    }

    /**
     * Infers a navigation bar when the app-usable display size differs from the real size; for
     * example, 1080x1794 usable against 1080x1920 real gives true. It assumes true when the
     * display cannot be read, and writes the result to the static cache.
     */
    final boolean hasNavigationBar()
    {
        boolean hasNavigationBar;
        Point appSize = new Point();
        Point realSize = new Point();
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        if ((wm != null) && (wm.getDefaultDisplay() != null))
        {
            wm.getDefaultDisplay().getSize(appSize);
            wm.getDefaultDisplay().getRealSize(realSize);

            if (!appSize.equals(realSize))
                hasNavigationBar = true;
            else
                hasNavigationBar = false;
        }
        else
        {
            DebugLog.logWarning(TAG, "hasNavigationBar(), Can't get the correct result, WindowManager or wm.getDefaultDisplay() is null!. Default Result is True");
            hasNavigationBar = true;
        }
        if (DebugLog.isDebugEnabled())
            DebugLog.logDebug(TAG, "hasNavigationBar(), " + hasNavigationBar);
        hasNavigationBarCache = hasNavigationBar;
        return hasNavigationBar;
    }

    final boolean getDynamicNavVisibility()
    {
        DebugLog.logInfo(TAG, "getDynamicNavVisibility(),  return =  " + this.dynamicNavVisible);
        return this.dynamicNavVisible;
    }

    /**
     * Reads the hide-navigation bit from rootView's current flags and, as a side effect, requests
     * focus for rootView; without rootView it returns false.
     */
    final boolean getNavVisibility()
    {
        boolean isShow = false;
        if (this.rootView != null)
        {
            this.rootView.requestFocus();
            if ((this.rootView.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0){
                isShow = true;
            }
        }

        DebugLog.logInfo(TAG, "getNavVisibility(),  return =  " + isShow);
        return isShow;
    }

    /**
     * Returns the display's Surface.ROTATION_* value, or 0 when the window manager or display is
     * missing.
     */
    final int getRotation()
    {
        return (getWindowManager() != null) && (getWindowManager().getDefaultDisplay() != null)
                ? getWindowManager().getDefaultDisplay().getRotation() : 0;
    }

    /**
     * Shows the player's waiting cursor with the loading text.
     */
    final void showLoadingText()
    {
        String text = getResources().getString(AppResources.ResourceStrings.loading_video);
        if (this.controller != null)
        {
            this.controller.showWaitingCursor(text);
        }
    }

    /**
     * Writes and logs only when the value actually changes.
     */
    private void setNotShowControllerFlag(boolean flag)
    {
        DebugLog.logInfo(TAG, "setNotShowControllerFlag(), " + flag);
        if (this.notShowController != flag)
        {
            DebugLog.logInfo(TAG, "setNotShowControllerFlag(" + flag + "->" + this.notShowController + ")");
            this.notShowController = flag;
        }
    }

    /**
     * One-time setup reached from showController. It sets the title, adds the player's action-bar
     * item if there is one, and shows the TV button only when TV is not disabled, the item is not
     * DTCP and the media-output app is installed. It then shows the icon, applies the indicator
     * logo and sets beatsControllerReady so it does not run again.
     */
    private void prepareActionBar()
    {
        if (this.actionBarController == null)
        {
            DebugLog.logWarning(TAG, "prepareActionBar(), Didn't Prepare! ActionBar is NULL.");
            return;
        }
        updateTitle();
        ActionBarItemView tv = null;
        if (this.controller != null)
        {
            tv = this.controller.getActionBarItem();
        }
        if (tv != null){
            this.actionBarController.addCustomView(tv);
        }
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(TAG, "prepareActionBar(), ---------- Check if to show TV Button ----------");
            DebugLog.logDebug(TAG, "prepareActionBar(), Constants.disableTv = " + Constants.disableTv);
            DebugLog.logDebug(TAG, "prepareActionBar(), IsDMPFromContosoDMCAndDTCP     = " + isDtcpContent);
            DebugLog.logDebug(TAG, "prepareActionBar(), IsMediaOutputExisted        = " + Constants.isMediaOutputInstalled(getApplicationContext()));
            DebugLog.logDebug(TAG, "prepareActionBar(), ------------------------------------------------");
        }

        if ((Constants.disableTv == true) || (isDtcpContent == true) || (Constants.isMediaOutputInstalled(getApplicationContext()) == false))
        {
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "prepareActionBar(), Disable MediaOutPut Button");
            }
        }
        else
        {
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logDebug(TAG, "prepareActionBar(), Enable MediaOutPut Button");
            }
            this.actionBarController.showTvButton();
            this.actionBarController.setTvIconResource(AppResources.ResourceDrawables.icon_btn_tv_rest_dark);
        }
        this.actionBarController.showIcon();
        setBeatsLogo(this.beatsSupported, this.beatsResourceId);
        this.beatsControllerReady = true;
    }

    /**
     * Picks the title source by case. Local items use "video_title", but only when the video list
     * launched them, else the view-video label. External DMC items use "dc:title" and DLNA server
     * items use "DLNA_CONTENT_TITLE", each falling back to the stream-player label, as other
     * streams do.
     */
    private void updateTitle()
    {
        String title = null;
        if (this.actionBarController != null)
        {
            if (!isStreaming()){
                if (isFromVideoList()){
                    title = getIntent().getStringExtra("video_title");
                }
                if (title != null){
                    this.actionBarController.setTitle(title);
                }else{
                    this.actionBarController.setTitle(AppResources.ResourceStrings.view_video_label);
                }
            }
            else if ((this.isDlnaServer) || (this.isExternalDmc))
            {
                if (this.isExternalDmc){
                    title = getIntent().getStringExtra("dc:title");
                }else{
                    title = getIntent().getStringExtra("DLNA_CONTENT_TITLE");
                }
                if (title != null){
                    this.actionBarController.setTitle(title);
                }else{
                    this.actionBarController.setTitle(AppResources.ResourceStrings.stream_player_label);
                }
            }
            else {
                this.actionBarController.setTitle(AppResources.ResourceStrings.stream_player_label);
            }
        }
    }

    /**
     * Handler.post queues the runnable to run after the current message, even when called on the
     * handler's own thread.
     */
    private void postUi(Runnable runnable)
    {
        if (this.uiHandler != null)
        {
            this.uiHandler.post(runnable);
        }
    }

    /**
     * Hands the runnable to BackgroundThread along with a name.
     */
    private void postTask(Runnable runnable, String name)
    {
        BackgroundThread.postToBackground(runnable, name);
    }

    /**
     * The old message 2 is removed before the new one is sent, so the new delay replaces the old
     * one; callers use 5000 ms normally and 15000 ms for D-pad keys.
     */
    private void resetControllerTimeout(int delayTime)
    {
        DebugLog.logInfo(TAG, "resetControllerTimeout, delayTime=" + delayTime);
        MessageHelper.removeMessages(2, this.uiHandler);
        MessageHelper.sendDelayedMessage(2, this.uiHandler, delayTime);
    }

    /**
     * For external DMC launches, "DLNA.ORG_OP" sets the seek flags: "01" means byte seek, "10"
     * time seek and "11" both. Null, "0", "00" or any other value turns both off and marks the
     * item not seekable. For DLNA server items, dmcLauncher is asked about the URI, and a
     * supported stall flag turns stall mode on and both seek types off. Other items keep their
     * current values. Example: "10" turns byte seek off, so readIntentExtras rewrites "htc-dlna"
     * to "http".
     */
    public void getDlnaSeekType()
    {
        Intent intent = getIntent();
        if (intent != null){

        Uri uri = intent.getData();
        if (uri != null){
            if (isExternalDmc == true)
            {
                String seekOp = intent.getStringExtra("DLNA.ORG_OP");
                if (DebugLog.isDebugEnabled()){
                    DebugLog.logDebug(TAG, "getDLNASeekType(), DLNA.ORG_OP = " + seekOp);
                }
                if ((seekOp == null) || (seekOp.equals("00")) || (seekOp.equals("0")))
                {
                    DebugLog.logDebug(TAG, "getDLNASeekType(), DLNA.ORG_OP is Null. Don't support both Byte and Time Seek");
                    useByteSeek = false;
                    useTimeSeek = false;
                    notSeekable = true;
                }else{
                    if (seekOp.equals("01"))
                    {
                        DebugLog.logDebug(TAG, "getDLNASeekType(), DLNA.ORG_OP Supports ByteSeek");
                        useByteSeek = true;
                        useTimeSeek = false;
                    }
                    else if (seekOp.equals("10"))
                    {
                        DebugLog.logDebug(TAG, "getDLNASeekType(), DLNA.ORG_OP Supports TimeSeek");
                        useByteSeek = false;
                        useTimeSeek = true;
                    }
                    else if (seekOp.equals("11"))
                    {
                        DebugLog.logDebug(TAG, "getDLNASeekType(), DLNA.ORG_OP Supports ByteSeek & TimeSeek");
                        useByteSeek = true;
                        useTimeSeek = true;
                    }
                    else
                    {
                        DebugLog.logDebug(TAG, "getDLNASeekType(), DLNA.ORG_OP unknown value. Don't support both Byte and Time Seek");
                        useByteSeek = false;
                        useTimeSeek = false;
                        notSeekable = true;
                    }
                }
            }
            else if (isDlnaServer == true)
            {
                if (DebugLog.isDebugEnabled()){
                    DebugLog.logDebug(TAG, "getDLNASeekType(), Uri = " + uri);
                }
                boolean bStall;
                if (dmcLauncher != null)
                {
                    bStall = dmcLauncher.isFlagSupported(uri.toString());
                    useByteSeek = dmcLauncher.isByteSeekable(uri.toString());
                    useTimeSeek = dmcLauncher.isTimeSeekable(uri.toString());
                }
                else
                {
                    bStall = false;
                }
                if (DebugLog.isDebugEnabled()){
                    DebugLog.logDebug(TAG, "getDLNASeekType(), bStall = " + bStall);
                }
                if (bStall == true)
                {
                    useStallMode = true;
                    useByteSeek = false;
                    useTimeSeek = false;
                }
            }
        }
        }
    }

    /**
     * Opens currentUri again and sends message 4; when the player is not in state 0 the open waits
     * for onPlayerClose through reopenPending.
     */
    final void clickPlayButton()
    {
        openVideo(this.currentUri);
        MessageHelper.sendMessage(4, this.uiHandler);
        DebugLog.logInfo(TAG, "clickPlayButton");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        DebugLog.logInfo(TAG, "onWindowFocusChanged");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (DebugLog.isDebugEnabled())
            DebugLog.logInfo(TAG, "[onActivityResult] requestCode =" + requestCode + ",resultCode=" + resultCode);
        switch (requestCode)
        {
            case 2:
                doFinish("close dlna");
                break;
            case 5:
                if (resultCode == RESULT_OK && data != null && data.getComponent() != null)
                {
                    data.putExtra("SharedAdapter.KEY_PACKAGE", data.getComponent().getPackageName());
                    String mime = this.mimeType;
                    if (mime == null)
                        mime = "video/*";
                    try
                    {
                        ShareDialogHelper.shareSingleMedia(this, data, this.currentUri, mime);
                    }
                    catch (FileUriExposedException ex)
                    {
                        DebugLog.logInfoException(TAG, ex);
                        return;
                    }
                    if (Constants.isDisableShare())
                    {
                        doFinish("exit after share");
                    }
                    else
                    {
                        this.returnedFromShare = true;
                    }
                }
                break;
            case 124828:
                if ((resultCode == RESULT_OK) && (data != null))
                {
                    String updatedVideoUri = data.getStringExtra("data");
                    DebugLog.logInfo(TAG, "[onActivityResult] Update URI after TRIM = " + updatedVideoUri);
                    if (updatedVideoUri != null)
                    {
                        Intent outgoing = new Intent();
                        outgoing.putExtra("data", updatedVideoUri);
                        setResult(RESULT_OK, outgoing);
                        setupUri(Uri.parse(updatedVideoUri));
                        setVideoStartOver(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Activity.isDestroyed() exists from API 17; older levels fall back to the field set in
     * onDestroy.
     */
    public boolean isActivityDestroyed()
    {
        if (Build.VERSION.SDK_INT >= 17){
            return isDestroyed();
        }
        else {
            return isDestroyed;
        }
    }

    /**
     * Skips everything when the base class asks for a refresh, and once after returning from
     * share. Otherwise remote streams stop with dialog 16 (airplane mode without Wi-Fi or USB) or
     * dialog 4 (no network), each also sending message 2. It then shows the non-DRM video,
     * dismisses an old dialog, registers the permissions this item needs and requests missing ones
     * with code 1000. doOnResume runs now only when that call returns 2001; otherwise
     * onRequestPermissionsResult runs it.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (super.shouldRefresh())
        {
            DebugLog.logInfo(TAG, "onResume() skip by restart");
        }
        else if (this.returnedFromShare)
        {
            this.returnedFromShare = false;
            DebugLog.logDebug(TAG, "onResume(), return from share, skip");
        }
        else
        {
            postUi(new ProgressVisibilityTask(this));
            DebugLog.logInfo(TAG, "onResume(), ++");
            MessageHelper.sendMessage(4, this.uiHandler);
            if (DebugLog.isDebugEnabled())
            {
                DebugLog.logInfo("AutoTest","[AutoProf](301) [OTHER][ViewVideo][onResume][START]");
                if (this.currentUri != null){
                    DebugLog.logDebug(TAG, "uri = " + this.currentUri.toString());
                }
                DebugLog.logDebug(TAG, "mime type = " + getIntent().getType());
            }
            if ((isStreaming()) && (!isLocalHost()))
            {
                if ((this.networkHelper != null) && (this.networkHelper.isAirplaneModeOn())
                        && (!this.networkHelper.isWifiConnected())
                        && (!this.networkHelper.isUsbConnected()))
                {
                    handleUiAction(16);
                    MessageHelper.sendMessage(2, this.uiHandler);
                    return;
                }
                if (!isNetworkReady())
                {
                    handleUiAction(4);
                    MessageHelper.sendMessage(2, this.uiHandler);
                    return;
                }
            }
            if ((this.videoFragment != null) && (!this.isDrmPlayback)){
                this.videoFragment.getView().setVisibility(View.VISIBLE);
            }

            if (this.alertDialog != null){
                this.alertDialog.dismiss();
            }
            if (this.permissionHelper == null){
                this.permissionHelper = new PermissionHelper(this);
            }
            // Streams need RECEIVE_SMS when MmsHelper is supported; local items need both
            // external-storage permissions, plus READ_SMS while hasSmsPermission is set.
            if (isStreaming())
            {
                if (MmsHelper.isSupported()){
                    this.permissionHelper.registerPermission("android.permission.RECEIVE_SMS");
                }
            }
            else
            {
                if (this.hasSmsPermission)
                    this.permissionHelper.registerPermission("android.permission.READ_SMS");

                this.permissionHelper.registerPermission("android.permission.READ_EXTERNAL_STORAGE");
                this.permissionHelper.registerPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            }

            if (PhoneHelper.isDebug()){
                this.permissionHelper.registerPermission("android.permission.READ_PHONE_STATE");
            }
            if (this.permissionHelper.requestLostPermissions(1000) == 2001){
                doOnResume();
            }
            DebugLog.logInfo("AutoTest","[AutoProf](302) [OTHER][ViewVideo][onResume][FINISH]");
            DebugLog.logInfo(TAG, "onResume(), --");
        }
    }

    /**
     * The second half of resume, run once permissions are settled. It creates and starts the phone
     * listener when allowed, and for streams the message monitor. For local items, missing write
     * permission only disables capture, while missing read permission (or READ_SMS when required)
     * stops: dialog 24 when a rationale applies, otherwise onComplete ends playback. Otherwise it
     * queues ViewVideoRefreshTask under "check".
     */
    public void doOnResume()
    {
        DebugLog.logInfo("AutoTest","[AutoProf](301) [OTHER][ViewVideo][doOnResume][START]");
        if ((PhoneHelper.isDebug()) && (this.permissionHelper.isPermissionGranted("android.permission.READ_PHONE_STATE")))
        {
            if (this.phoneStateHelper == null){
                this.phoneStateHelper = new PhoneHelper(this, this.controller);
            }
            this.phoneStateHelper.startListening(this.phoneStateListener);
        }

        if (isStreaming())
        {
            if (MmsHelper.isSupported() && this.openMessageHelper == null && this.permissionHelper.isPermissionGranted("android.permission.RECEIVE_SMS"))
            {
                this.openMessageHelper = new MmsHelper(this);
            }

            if (this.openMessageHelper != null){
                this.openMessageHelper.startMonitor(this.smsListener);
            }
        }
        else
        {
            boolean requestStorage = false;
            boolean showRationale = false;
            this.noStoragePermission = (!this.permissionHelper.isPermissionGranted("android.permission.WRITE_EXTERNAL_STORAGE"));
            if (!this.permissionHelper.isPermissionGranted("android.permission.READ_EXTERNAL_STORAGE"))
            {
                requestStorage = true;
                showRationale = this.permissionHelper.shouldShowHtcRationale("android.permission.READ_EXTERNAL_STORAGE");
            }
            if (this.hasSmsPermission && (!this.permissionHelper.isPermissionGranted("android.permission.READ_SMS")))
            {
                // requestStorage also covers a missing READ_SMS, so either missing permission
                // leads to the same exit.
                requestStorage = true;
                if (this.permissionHelper.shouldShowHtcRationale("android.permission.READ_SMS"))
                    showRationale = true;
            }
            if (requestStorage)
            {
                if (showRationale)
                {
                    DebugLog.logDebug(TAG, "[doOnResume] Permission denied and don't ask again.");
                    handleUiAction(24);
                }
                else
                {
                    DebugLog.logDebug(TAG, "[doOnResume] Permission Deined");
                    onComplete(new Bundle());
                }
                return;
            }
        }
        postTask(new ViewVideoRefreshTask(this), "check");
        DebugLog.logInfo("AutoTest","[AutoProf](302) [OTHER][ViewVideo][doOnResume][FINISH]");
    }

    /**
     * Stores the duration in the current test result. While the duration is still 0, it re-arms
     * message 1001 after TestRecorder.timeoutMillis, and onError cancels that message.
     */
    private void reportTestProgress()
    {
        if (this.controller != null)
        {
            int duration = this.controller.getDuration();
            ResultData curResult = TestRecorder.getCurrentResult();
            if (curResult != null)
            {
                curResult.setDuration(duration);
            }
            if (duration == 0)
            {
                if (this.uiHandler.hasMessages(1001))
                {
                    this.uiHandler.removeMessages(1001);
                }
                MessageHelper.sendDelayedMessage(1001, this.uiHandler, TestRecorder.timeoutMillis);
            }
        }
    }

    /**
     * Only code 1000, the one onResume uses, is handled. It forces autoResume true, records each
     * grant result by matching index, then continues with doOnResume whatever the results are.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        DebugLog.logDebug(TAG, "onRequestPermissionsResult : " + requestCode);
        switch(requestCode)
        {
            case 1000:
                this.autoResume = true;
                int cnt = 0;
                for (String permission : permissions)
                {
                    DebugLog.logDebug(TAG, permission + " : " + grantResults[cnt]);
                    this.permissionHelper.updatePermission(permission, grantResults[cnt]);
                    cnt++;
                }
                doOnResume();
                break;
            default:
                break;
        }
    }
}
