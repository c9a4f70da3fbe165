/*
 * Runs an abstract video editing screen that plays one video, lets the user set start and end
 * marks on a trimmer bar, and hands an editing task to a background service. On launch, the input
 * URI is resolved to a file path and the file's format is checked, and only a playable result
 * loads the video into the player. The service is asked for any task it is already running. An
 * ActivityInitializer tracks four startup steps (file path, prepared video, previous task, format
 * check), shows a blocking dialog until all four are done and shows a loading error after 15
 * seconds. Service callbacks reach the activity through a listener and a Messenger-backed handler,
 * and they drive the progress, cancel, error and result flow using the legacy
 * showDialog/onCreateDialog dialog IDs.
 */
package com.htc.trimslow.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources.NotFoundException;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.googlecode.mp4parser.authoring.tracks.VideoSector;
import com.htc.lib1.cc.app.n;
import com.htc.lib1.cc.widget.ActionBarContainer;
import com.htc.lib1.cc.widget.ActionBarText;
import com.htc.lib1.cc.widget.HtcFooterButton;
import com.htc.lib1.cc.widget.HtcIconButton;
import com.htc.lib1.cc.widget.aa;
import com.htc.lib1.cc.widget.bc;
import com.htc.lib1.cc.widget.bd;
import com.htc.trimslow.R;
import com.htc.trimslow.service.ErrorCode;
import com.htc.trimslow.service.IVideoEditorServiceListener;
import com.htc.trimslow.service.TaskState;
import com.htc.trimslow.service.VideoEditorService;
import com.htc.trimslow.service.VideoEditorServiceClient;
import com.htc.trimslow.utils.ActivityInitializer;
import com.htc.trimslow.utils.FileUtils;
import com.htc.trimslow.utils.GetFilePathTask;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.VideoFormatCheckResult;
import com.htc.trimslow.utils.VideoFormatCheckTask;
import com.htc.trimslow.utils.VideoSectors;
import com.htc.trimslow.utils.videoslowmotion.VideoSpeed;
import com.htc.trimslow.widget.ProgressConvertHelper;
import com.htc.trimslow.widget.SelectBar;
import com.htc.trimslow.widget.ToastView;
import com.htc.trimslow.widget.Trimmer;
import com.htc.trimslow.widget.Trimmer$OnTrimmerBarTouchListener;
import com.htc.trimslow.widget.Trimmer$OnTrimmerSeekListener;
import com.htc.trimslow.widget.VideoView;
import com.htc.trimslow.widget.VideoView.OnProgressListener;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Subclasses supply every dialog text and error dialog through the abstract methods. With the
 * default getServiceStartIntent the service is never connected. With the default getTaskBundle,
 * pressing Done only pauses playback.
 */
public abstract class BaseVideoEditorActivity extends HtcCustomizeStyleActivity {
    static final String TAG = BaseVideoEditorActivity.class.getSimpleName();

    // Dialog Id
    private static final int DIALOG_PREPARE = 0;
    /**
     * IDs 0 to 5 also index DIALOG_STRING for logging, and dismissDialogSafely reads that array
     * without a range check, so it accepts only these six IDs.
     */
    private static final int DIALOG_TASK_PROGRESS = 1;
    private static final int DIALOG_CONFIRM_CANCEL = 2;
    private static final int DIALOG_ERROR = 3;
    private static final int DIALOG_CONFIRM_CANCEL_PREVIOUS = 4;
    private static final int DIALOG_CANCELING = 5;
    /**
     * Lies above every base ID from 0 to 5.
     */
    protected static final int DIALOG_NEXT_ID = 101;

    private static String[] DIALOG_STRING = {"DIALOG_PREPARE", "DIALOG_TASK_PROGRESS", "DIALOG_CONFIRM_CANCEL",
            "DIALOG_ERROR", "DIALOG_CONFIRM_CANCEL_PREVIOUS", "DIALOG_CANCELING"};

    /**
     * Message codes for mHandler. STRING maps each code to a log name, and its empty first entry
     * keeps a code equal to its index.
     */
    public interface Handle{
        int INIT_TIMEOUT = 1;
        int CANCELING_TIMEOUT = 2;
        String STRING[] = new String[]{
                "",
                "INIT_TIMEOUT",
                "CANCELING_TIMEOUT",
        };
    }
    
    /**
     * Dialogs whose IDs are stripped from the saved managed-dialog list when the activity is
     * recreated. DIALOG_ERROR is left out, so only an error dialog can come back after recreation.
     */
    private static HashSet<Integer> sNonManagedDialogIds = new HashSet<Integer>();

    /**
     * Keys of the args bundle that showErrorDialog builds and onCreateDialog(int, Bundle) reads
     * for DIALOG_ERROR.
     */
    private static final String KEY_ERROR_TITLE = "KEY_ERROR_TITLE";
    private static final String KEY_ERROR_MSG = "KEY_ERROR_MSG";

    static {
        sNonManagedDialogIds.add(DIALOG_PREPARE);
        sNonManagedDialogIds.add(DIALOG_TASK_PROGRESS);
        sNonManagedDialogIds.add(DIALOG_CONFIRM_CANCEL);
        sNonManagedDialogIds.add(DIALOG_CONFIRM_CANCEL_PREVIOUS);
        sNonManagedDialogIds.add(DIALOG_CANCELING);
    }
    
    // init task id
    private static final String INIT_FILE_PATH = "get_file_path";
    /**
     * Startup step names registered in startInitDialog. GetFilePathTask achieves the file path
     * step and the posted part of onPrepared achieves the video step. updateCurrentTask achieves
     * the previous task step and VideoCheckTask achieves the format check step.
     */
    private static final String INIT_VIDEO = "prepare_video";
    private static final String INIT_TASK = "get_previous_task";
    private static final String INIT_VIDEO_FORMAT = "check_video_format";
    
    /**
     * These match the keys under which Activity stores its managed dialogs, so
     * removeNonManagedDialog can edit that saved state before the dialogs are restored.
     */
    private static final String SAVEKEY_DIALOGS = "android:savedDialogs";
    private static final String SAVEKEY_DIALOG_IDS = "android:savedDialogIds";
    
    /**
     * Written in onSaveInstanceState and read back in restoreInstanceState.
     */
    private static final String SAVEKEY_START_TIME = "SAVEKEY_START_TIME";
    private static final String SAVEKEY_END_TIME = "SAVEKEY_END_TIME";
    private static final String SAVEKEY_POSITION = "SAVEKEY_POSITION";
    private static final String SAVEKEY_PLAYED_PROGRESS_IS_HIDE = "SAVEKEY_PLAYED_PROGRESS_IS_HIDE";
    
    protected aa mActionBarExt;
    protected ActionBarContainer mActionBarContainer;
    protected ActionBarText mActionBarText;
    protected View mVideoLayout;
    protected View mVideoContainer;
    protected VideoView mVideoPlayer;
    protected View mTrimmerLayout;
    protected View mSelectBarLayout;
    protected HtcIconButton mButtonPlayback;
    protected RelativeLayout mSpeedTextContainer;
    protected SelectBar<VideoSpeed> mSelectBar;
    protected Trimmer mTrimmerBar;
    protected ToastView mQuickTips;

    private HtcFooterButton mButtonDone;
    private HtcFooterButton mButtonCancel;
    
    /**
     * True while the button shows the play icon, meaning playback is paused. The click handler
     * uses it to choose between starting and pausing.
     */
    boolean mButtonPlayIconIsPlay;
    /**
     * Set in onPause or from saved state. onPrepared then keeps the played-progress display hidden
     * and seeks without showing it.
     */
    boolean mLastPlayProgressIsHide;
    
    protected long mDurationTime;
    /**
     * A value of -1 means no mark yet. onPrepared replaces it with 0 for the start and with the
     * duration for the end.
     */
    protected long mStartTime = -1;
    protected long mEndTime = -1;
    
  /** last position of play progress bar */
    protected long mLastPositionTime = -1;
    
    /**
     * Set when playback completes or a mark is touched. The next startPlay then seeks back to the
     * start mark before playing.
     */
    protected boolean mPlayFromStartTime;
    
    protected String mInputUriPath;
    protected String mFilePath;
    /**
     * Path of another file's running task. The OK button of DIALOG_CONFIRM_CANCEL_PREVIOUS cancels
     * that task.
     */
    protected String mPreviousTaskFilePath;
    /**
     * Read from the launching intent's "KEY_SECTORS" extra. onPrepared uses it to restore the
     * marks of an earlier edit.
     */
    protected VideoSectors mSectors;
    
    protected VideoEditorServiceClient mVideoEditorServiceClient;

    private n mPrepareVideoDialog;
    n mTaskProgressDialog;
    private bc mConfirmCancelDialog;
    private bc mConfirmCancelPreviousDialog;
    private bc mErrorDialog;
    private n mCancelingDialog;

    /**
     * Reply from the service's current-task query. updateCurrentTask keeps it until mFilePath is
     * known, then handles it and clears it.
     */
    Bundle mCurrentTaskBundle;

    /**
     * Reset to null in onResume so that the next setVideoSpeed call always reaches the player,
     * even with the same speed.
     */
    private VideoSpeed mCurrentVideoSpeed;

    /**
     * Delivers the startup and canceling timeouts and runs work posted from other threads. It is
     * built on the thread that creates the activity.
     */
    final InnerHandler mHandler = new InnerHandler(this);
    private InnerTaskCallbackHandler mTaskCallbackHandler = new InnerTaskCallbackHandler(this);
    /**
     * Passed to asyGetCurrentTask so that the service's reply lands in mTaskCallbackHandler.
     */
    private Messenger mMessenger = new Messenger(mTaskCallbackHandler);

    ActivityInitializer mActivityInitializer;
    
    private View.OnClickListener mButtonPlaybackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg) {
            Log.d(TAG, "+++ mButtonPlayback onClick()");
            Log.d(TAG, "mButtonPlayIconIsPlay: " + mButtonPlayIconIsPlay);
            if (mButtonPlayIconIsPlay) {
                // button is play. play
                startPlay();
            } else {
                // button is pause. pause
                pausePlay();
            }
            Log.d(TAG, "--- mButtonPlayback onClick()");
        }
    };

    /**
     * Pauses first, then queues the subclass's task bundle, tagged with the activity's task ID. A
     * null bundle or a disconnected service queues nothing. The progress dialog opens before the
     * task is added, so onProgress updates that dialog instead of opening a new one.
     */
    private View.OnClickListener mButtonDoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg) {
            Log.d(TAG, "+++ mButtonDone onClick()");
            pausePlay();
            if (mVideoEditorServiceClient.isConnected()) {
                Bundle taskData = getTaskBundle();
                if (taskData != null) {
                    taskData.putInt("KEY_TASK_ID", getTaskId());
                    innerShowDialog(DIALOG_TASK_PROGRESS);
                    mVideoEditorServiceClient.addTask(taskData);
                }
            } else {
                Log.w(TAG, "service is not connected");
            }
            Log.d(TAG, "--- mButtonDone onClick()");
        }
    };

    private View.OnClickListener mButtonCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg) {
            Log.d(TAG, "+++ mButtonCancel onClick()");

            finish();

            Log.d(TAG, "--- mButtonCancel onClick()");
        }
    };

    private View.OnClickListener mBackUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg) {
            Log.d(TAG, "+++ mBackUpButton onClick()");
            finish();
            Log.d(TAG, "--- mBackUpButton onClick()");
        }
    };

    private MediaPlayer.OnPreparedListener mVideoOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            Log.d(TAG, "+++ VideoPlayer onPrepared()");

            mDurationTime = mVideoPlayer.getDuration();
            Log.d(TAG, "mDurationTime: " + mDurationTime);

            // A non-positive duration shows the loading error and a duration under 2000 ms shows
            // the too-short error. For example, 1500 ms is rejected. Neither error branch achieves
            // INIT_VIDEO.
            if (mDurationTime <= 0) {
                // The video file may be 0 bytes.
                showLoadingErrorDialog();
                Log.w(TAG, "Video is zero lenght ?");
            } else if (mDurationTime < 2000) {
                // Don't allow to edit a video shorter than 2 seconds.
                showVideoTooShortErrorDialog();
                Log.w(TAG, "Video is too short");
            } else {
                // recover mStartTime and mEndTime from mSectors.
                if (mSectors != null && !isProgressDialogShowing()) {
                    ArrayList<VideoSector> slmSectors = mSectors.getSlmSectors();
                    ArrayList<VideoSector> trimSectors = mSectors.getTrimSectors();
                    if (slmSectors != null && slmSectors.size() == 3) {
                        // trim and slm
                        mStartTime = slmSectors.get(1).startTime;
                        mEndTime = slmSectors.get(1).endTime;
                    } else if (trimSectors != null && trimSectors.size() == 1) {
                        // slm and trim
                        mStartTime = trimSectors.get(0).startTime;
                        mEndTime = trimSectors.get(0).endTime;
                    }
                }
                // With nothing restored and a 9000 ms video, the marks become 0 and 9000.
                mStartTime = (mStartTime == -1) ? 0 : mStartTime;
                mEndTime = (mEndTime == -1) ? mDurationTime : mEndTime;
                Log.d(TAG, "mStartTime: " + mStartTime);
                Log.d(TAG, "mEndTime: " + mEndTime);
                Log.d(TAG, "mLastPositionTime: " + mLastPositionTime);
                Log.d(TAG, "mLastPlayProgressIsHide: " + mLastPlayProgressIsHide);

                mTrimmerBar.setDuration(mDurationTime);
                // The trimmer gets the subclass's minimum trim length, so the thumbs cannot be
                // dragged closer than that.
                mTrimmerBar.initThumbsMinOffset(getMinimumTrimmerTime(), mDurationTime);
                updateTimeText();
                mTrimmerBar.updateProgressPos(mStartTime, mEndTime);
                mTrimmerBar.updateStartThumb(mStartTime);
                mTrimmerBar.updateEndThumb(mEndTime);

                // Posted so that it runs after onPrepared returns. It resizes the player to fill
                // its parent, places both marks, seeks to the saved position or 0, and only then
                // marks the video step done.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        LayoutParams lp = mVideoPlayer.getLayoutParams();
                        lp.width = LayoutParams.MATCH_PARENT;
                        lp.height = LayoutParams.MATCH_PARENT;
                        mVideoPlayer.requestLayout();

                        mTrimmerBar.setMarkPosition(mStartTime, true);
                        mTrimmerBar.setMarkPosition(mEndTime, false);

                        long seekTo = (mLastPositionTime >= 0) ? mLastPositionTime : 0;
                        mLastPositionTime = -1;
                        // The played progress is shown only if it was visible before the pause or
                        // the save.
                        seekTo(seekTo, !mLastPlayProgressIsHide);

                        // Finish init task.
                        mActivityInitializer.achieve(INIT_VIDEO);
                    }
                });
                
                if (mLastPlayProgressIsHide) {
                    mTrimmerBar.setShowPlayedProgress(false);
                }

                onVideoPrepared();

                Log.d(TAG, "--- VideoPlayer onPrepared()");
            }
        }
    };

    /**
     * If the file still exists, the error is treated as a load failure. If it is gone, the code
     * shows the storage-removed toast and closes the screen.
     */
    private MediaPlayer.OnErrorListener mVideoOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.d(TAG, "+++ VideoPlayer onError() - what: " + what + "  extra: " + extra);
            if(new File(mFilePath).exists()){
                showLoadingErrorDialog();
            }
            else{
                showToast(getString(R.string.error_sdcard_removed));
                finish();
            }
            Log.d(TAG, "--- VideoPlayer onError()");
            return false;
        }
    };
    
    /**
     * On connection, the code registers the task listener and asks for the current task. A lost
     * connection is answered with a reconnect.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.d(TAG, "+++ onServiceConnected()");
            mVideoEditorServiceClient.setTaskListener(mVideoEditorListener);
            loadPreviousTask();
            Log.d(TAG, "--- onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "+++ onServiceDisconnected()");
            mVideoEditorServiceClient.reconnect();
            Log.d(TAG, "--- onServiceDisconnected()");
        }
    };

    IVideoEditorServiceListener mVideoEditorListener =new InnerVideoEditorServiceListener(this);

    /**
     * Each playback tick moves the trimmer's progress and informs the subclass. At the end of the
     * video, playback pauses and the next play starts again from the start mark.
     */
    private OnProgressListener mOnProgressListener = new OnProgressListener() {

        @Override
        public void onProgress(int currentTime) {
            updateProgress(currentTime);
            onRefreshPlaying(currentTime);
        }

        @Override
        public void onComplete() {
            Log.d(TAG, "+++ VideoPlayer onCompletion()");
            pausePlayAndNextPlayFromStartTime();
            Log.d(TAG, "--- VideoPlayer onCompletion()");
        }
    };
    
    /**
     * While a thumb is dragged, the play button is disabled and playback is paused. Playback
     * resumes after the drag only if it was running when the drag began and
     * shouldSeekEndResumePlay agrees.
     */
    private Trimmer$OnTrimmerSeekListener mTrimmerSeekListener = new Trimmer$OnTrimmerSeekListener() {
        private boolean mResumePlayWhileSeek;

        @Override
        public void onSeekBegin() {
            Log.d(TAG, "+++ onSeekBegin()");
            mButtonPlayback.setEnabled(false);
            if (isPlaying()) {
                mResumePlayWhileSeek = true;
                pausePlay();
            }
            Log.d(TAG, "--- onSeekBegin()");
        }

        @Override
        public void onSeek(long currentPosition) {
            onBeforeSeek(currentPosition);
            seekTo(currentPosition);
        }

        @Override
        public void onSeekEnd() {
            Log.d(TAG, "+++ onSeekEnd()");
            Log.d(TAG, "mResumePlayWhileSeek: " + mResumePlayWhileSeek);
            if (mResumePlayWhileSeek) {
                mResumePlayWhileSeek = false;
                if (shouldSeekEndResumePlay()) {
                    startPlay();
                }
            }
            mButtonPlayback.setEnabled(true);
            Log.d(TAG, "--- onSeekEnd()");
        }
    };

    /**
     * onCreate finishes the activity when this returns false. By then the UI is loaded, but
     * initialization has not started.
     */
    protected boolean allowEdit() {
        return true;
    }

    final void cancelTask() {
        cancelTask(mFilePath);
    }

    /**
     * Tasks are identified to the service by source file path. When the service is not connected,
     * the method only logs a warning.
     */
    final void cancelTask(String filePath) {
        Log.d(TAG, "+++ cancelTask() - filePath: " + filePath);
        if (mVideoEditorServiceClient.isConnected()) {
            Bundle data = new Bundle();
            data.putString("KEY_FILE_PATH", filePath);
            mVideoEditorServiceClient.cancelTask(data);
        } else {
            Log.w(TAG, "service is not connected");
        }
        Log.d(TAG, "--- cancelTask()");
    }

    /**
     * Clamps the position to the range from 0 to the duration. With 9000 ms, -300 becomes 0 and
     * 9500 becomes 9000. Before onPrepared the duration is 0, so every position becomes 0.
     */
    protected long fixPosition(long position) {
        return Math.min(Math.max(0, position), mDurationTime);
    }

    protected abstract String getConfirmCancelBodyText();

    protected abstract String getConfirmCancelPreviousBodyText();

    protected abstract String getConfirmCancelPreviousText();

    protected abstract String getConfirmCancelText();

    protected int getCurrentPosition() {
        return mVideoPlayer.getCurrentPosition();
    }

    protected abstract String getLoadingText();

    /**
     * The default of 0 lets the start and end marks meet.
     */
    protected long getMinimumTrimmerTime() {
        return 0;
    }

    /**
     * A null return means onCreate never connects the service.
     */
    protected Intent getServiceStartIntent() {
        return null;
    }

    /**
     * Subtracted from the start mark when startPlay restarts from it.
     */
    protected long getStartTimeOffset() {
        return 0;
    }

    /**
     * A null return makes the Done button do nothing beyond pausing.
     */
    protected Bundle getTaskBundle() {
        return null;
    }

    protected abstract String getTaskProgressBodyText();

    protected abstract String getTaskProgressText();

    final void initComplete() {
        onInitComplete();
    }

    final void innerShowDialog(int dialogId) {
        innerShowDialog(dialogId, null );
    }
    
    /**
     * On the first show of an ID, showDialog builds the dialog through onCreateDialog(int,
     * Bundle). On every show it calls onPrepareDialog with the args.
     */
    final void innerShowDialog(int dialogId, Bundle args) {
        Log.d(TAG, "+++ innerShowDialog() - id: " + dialogId + "  bundle: " + args);
        showDialog(dialogId, args);    
        Log.d(TAG, "--- innerShowDialog()");
    }

    /**
     * Called on the canceled callback and on the canceling timeout. It removes the pending timeout
     * first, so the timeout cannot fire after the dialogs are already gone.
     */
    final void dismissCancelingDialog() {
        mHandler.removeMessages(Handle.CANCELING_TIMEOUT);
        dismissDialogSafely(DIALOG_CONFIRM_CANCEL_PREVIOUS);
        dismissDialogSafely(DIALOG_CONFIRM_CANCEL);
        dismissDialogSafely(DIALOG_TASK_PROGRESS);
        dismissDialogSafely(DIALOG_CANCELING);
    }

    /**
     * Dialogs are touched only on the main thread. Calls from any other thread are re-posted to
     * mHandler. A dialog that was never created or is not showing is left alone.
     */
    final void dismissDialogSafely(final int dialogId) {
        Log.d(TAG, "+++ dismissDialogSafely() - id: " + dialogId + " " + DIALOG_STRING[dialogId]);
        if(Looper.myLooper() == Looper.getMainLooper()){
            Dialog dialog = null;
            switch (dialogId) {
                case DIALOG_PREPARE:
                    dialog = mPrepareVideoDialog;
                    break;

                case DIALOG_TASK_PROGRESS:
                    dialog = mTaskProgressDialog;
                    break;

                case DIALOG_CONFIRM_CANCEL:
                    dialog = mConfirmCancelDialog;
                    break;

                case DIALOG_ERROR:
                    dialog = mErrorDialog;
                    break;

                case DIALOG_CONFIRM_CANCEL_PREVIOUS:
                    dialog = mConfirmCancelPreviousDialog;
                    break;

                case DIALOG_CANCELING:
                    dialog = mCancelingDialog;
                    break;
            }
             
            if (dialog != null && dialog.isShowing()) {
              Log.d(TAG, "dialog: " + dialog + " dismiss()");
              dialog.dismiss();
            }
        }
        else{
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dismissDialogSafely(dialogId);
                }
            });
        }
        
        Log.d(TAG, "--- dismissDialogSafely()");
    }

    /**
     * A null path never matches.
     */
    final boolean isSelfFilePath(String filePath) {
        boolean result = (filePath != null && filePath.equals(mFilePath));
        return result;
    }

    /**
     * The query is asynchronous, and its reply reaches updateCurrentTask through
     * InnerTaskCallbackHandler. It is called on connection, on resume and after a cancel
     * completes.
     */
    final void loadPreviousTask() {
        if (mVideoEditorServiceClient != null && mVideoEditorServiceClient.isConnected()) {
            mVideoEditorServiceClient.asyGetCurrentTask(mMessenger);
        }
    }

    private void loadUI() {
        setContentView(R.layout.main_videoeditor);

        getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.common_app_bkg_dark));
        mActionBarExt = new aa(this,getActionBar());
        mActionBarExt.b(false);
        mActionBarExt.a(true);
        mActionBarContainer =  mActionBarExt.a();
        mActionBarContainer.setBackUpEnabled(true);
        mActionBarContainer.setBackUpOnClickListener(mBackUpClickListener);
        mActionBarText = new ActionBarText(this);
        mActionBarContainer.a(mActionBarText);

        mVideoLayout = findViewById(R.id.video_layout);
        mVideoContainer = findViewById(R.id.video_container);
        mVideoPlayer = (VideoView) findViewById(R.id.video_player);
        mVideoPlayer.setOnPreparedListener(mVideoOnPreparedListener);
        mVideoPlayer.setOnErrorListener(mVideoOnErrorListener);
        mVideoPlayer.setOnProgressListener(mOnProgressListener);
        mButtonPlayback = (HtcIconButton) findViewById(R.id.play_button);
        mButtonPlayback.setOnClickListener(mButtonPlaybackOnClickListener);
        setButtonPlaybackIcon(true);

        mButtonDone = (HtcFooterButton) findViewById(R.id.button_done);
        mButtonDone.setOnClickListener(mButtonDoneClickListener);
        mButtonCancel = (HtcFooterButton) findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(mButtonCancelClickListener);

        // The trimmer is built in code rather than found in the layout. Its seek and mark
        // listeners are attached here.
        mTrimmerBar = new Trimmer(this);
        mTrimmerBar.setTrimmerSeekListener(mTrimmerSeekListener);
        mTrimmerBar.setTrimmerBarTouchListener(mTrimBarListener);
        mTrimmerLayout = findViewById(R.id.trimbar);
        mSelectBarLayout = findViewById(R.id.select_bar_layout);
        mSelectBar = (SelectBar<VideoSpeed>) findViewById(R.id.select_bar);
        mSpeedTextContainer = (RelativeLayout) findViewById(R.id.speed_text_container);

        mQuickTips = (ToastView) findViewById(R.id.quick_tips);
        // The footer width is added to the right margins of the video, trimmer and bottom footer
        // views. If the dimension is missing, the margins stay unchanged and the error is only
        // logged.
        try{
            int footerWidth = this.getResources().getDimensionPixelSize(R.dimen.htc_footer_width);
            Log.d(TAG,"footerWidth: "+footerWidth); 
                
            MarginLayoutParams mlpV  = (MarginLayoutParams) mVideoLayout.getLayoutParams();
            mlpV.rightMargin += footerWidth;
            
            MarginLayoutParams mlpT  = (MarginLayoutParams) mTrimmerLayout.getLayoutParams();
            mlpT.rightMargin += footerWidth;
            
            MarginLayoutParams mlpF = (MarginLayoutParams) findViewById(R.id.footer_bottom).getLayoutParams();
            mlpF.rightMargin += footerWidth ;
        }catch(NotFoundException e){
            Log.d(TAG, e.getMessage(), e);
        }
        
        // Setting a background drawable can replace the view's padding, so the padding is read
        // first and applied again afterwards.
        try{
            int topPadding, bottomPadding, leftPadding, rightPadding, resId;
            topPadding = mQuickTips.getPaddingTop();
            bottomPadding = mQuickTips.getPaddingBottom();
            leftPadding = mQuickTips.getPaddingLeft();
            rightPadding = mQuickTips.getPaddingRight();
            resId = R.drawable.common_dialogbox_full_dark;
            mQuickTips.setBackgroundResource(resId);
            mQuickTips.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }catch(NotFoundException e){
            Log.d(TAG, e.getMessage(), e);
        }
    
        // Runs after all base views are found and their listeners attached, so subclasses can rely
        // on them.
        onLoadUI();
    }

    protected void onLoadUI() {
    }

    /**
     * A missing intent shows the loading error and no init step is achieved. Otherwise the "data"
     * extra is resolved to a file path in the background.
     */
    private void prepareInputParam() {
        Log.d(TAG, "+++ prepareInputParam()");
        Intent intent = getIntent();
        if(intent == null){
            Log.w(TAG, "input intent is null");
            showLoadingErrorDialog();
        }
        else{
            mInputUriPath = intent.getStringExtra("data");
            Log.d(TAG, "uriPath: " + mInputUriPath);
            
            new GetFilePathTask(this) {
                @Override
                protected void onPostExecute(String filePath) {
                    Log.d(TAG, "+++ onPostExecute() - filePath:" + filePath);
                    mFilePath = filePath;
                    mActivityInitializer.achieve(INIT_FILE_PATH);
                    setActionBarTitle(FileUtils.getFileName(filePath));
                    // Check video format.
                    new VideoCheckTask(BaseVideoEditorActivity.this, BaseVideoEditorActivity.this).execute(filePath);
                    // A current-task reply that arrived before the path was known was kept in
                    // mCurrentTaskBundle, and this call handles it now.
                    updateCurrentTask();
                    Log.d(TAG, "--- onPostExecute()");
                }
               
            }.execute(mInputUriPath);
            Log.d(TAG, "--- prepareInputParam()");
        }
    }

    /**
     * Rewrites the saved dialog ID array to the IDs outside sNonManagedDialogIds. For example,
     * saved IDs [1, 3, 4] become [3], so only the error dialog is recreated.
     */
    private void removeNonManagedDialog(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            Bundle bundle = savedInstanceState.getBundle(SAVEKEY_DIALOGS);
            if (null != bundle) {
                int[] tmp2 = bundle.getIntArray(SAVEKEY_DIALOG_IDS);
                if (null != tmp2 && tmp2.length > 0) {
                    ArrayList<Integer> managedIds = new ArrayList<Integer>();
                    StringBuilder idString = new StringBuilder();
                    for (int i = 0; i < tmp2.length; i++) {
                        if (!sNonManagedDialogIds.contains(tmp2[i])) {
                            managedIds.add(tmp2[i]);
                        }
                        if (idString.length() > 0) {
                            idString.append(",");
                        }
                        idString.append(tmp2[i]);
                    }
                    Log.d(TAG, "Original dialog id array: " + idString.toString());
                    Log.d(TAG, "Convert to dialog id array: " + managedIds);
                    int[] tmp1 = new int[managedIds.size()];
                    for (int i = 0; i < managedIds.size(); i++) {
                        tmp1[i] = managedIds.get(i);
                    }
                    bundle.putIntArray(SAVEKEY_DIALOG_IDS, tmp1);
                }
            }
        }
    }
    
    /**
     * Runs after prepareInputParam has started its background work, but the restored marks and
     * position take effect only when onPrepared fires later. Missing keys read as 0 or false.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        Log.d(TAG, "+++ restoreInstanceState() - savedInstanceState: " + savedInstanceState);

        if (savedInstanceState != null) {
            mStartTime = savedInstanceState.getLong(SAVEKEY_START_TIME);
            mEndTime = savedInstanceState.getLong(SAVEKEY_END_TIME);
            mLastPositionTime = savedInstanceState.getLong(SAVEKEY_POSITION);
            mLastPlayProgressIsHide = savedInstanceState.getBoolean(SAVEKEY_PLAYED_PROGRESS_IS_HIDE);
            onRestoreState(savedInstanceState);

            // Remove the dialogs which show by addition lib.
            removeNonManagedDialog(savedInstanceState);

            Log.d(TAG, "--- restoreInstanceState()");
        }
    }

    protected void onRestoreState(Bundle savedInstanceState) {
    }

    private void setActivityProperty() {
        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    @SuppressWarnings("deprecation")
    private void setButtonPlaybackIcon(boolean isPlayIcon) {
        mButtonPlayIconIsPlay = isPlayIcon;
        mButtonPlayback.setIconResource(isPlayIcon ? R.drawable.icon_btn_play_dark_s : R.drawable.icon_btn_pause_dark_s);
        mButtonPlayback.setContentDescription(isPlayIcon ? getString(R.string.tns_play_button_label) : getString(R.string.tns_pause_button_label));
    }

    /**
     * The 30 second timeout closes the canceling dialogs if no canceled callback arrives in time.
     * Both cancel-confirm dialogs are closed, because the question has been answered.
     */
    final void showCancelingDialog() {
        innerShowDialog(DIALOG_CANCELING);
        mHandler.sendEmptyMessageDelayed(Handle.CANCELING_TIMEOUT, 30000);
        dismissDialogSafely(DIALOG_CONFIRM_CANCEL_PREVIOUS);
        dismissDialogSafely(DIALOG_CONFIRM_CANCEL);
    }

    /**
     * A fresh initializer is built for each new input. On start it shows the prepare dialog and
     * arms the 15 second timeout. When all four steps are done, it removes the timeout, closes the
     * dialog and posts initComplete.
     */
    private void startInitDialog() {
        mActivityInitializer = new ActivityInitializer.Builder().addTask(INIT_FILE_PATH).addTask(INIT_VIDEO).addTask(INIT_TASK)
        .addTask(INIT_VIDEO_FORMAT).registerCallback(new ActivityInitializer.SimpleCallback() {

            @Override
            public void onStart() {
                innerShowDialog(DIALOG_PREPARE);
                mHandler.removeMessages(Handle.INIT_TIMEOUT);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(Handle.INIT_TIMEOUT), 15000);
            }

            @Override
            public void onDone() {
                mHandler.removeMessages(Handle.INIT_TIMEOUT);
                dismissDialogSafely(DIALOG_PREPARE);
                
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        initComplete();
                    }
                });
            }
        }).build();
    }

    /**
     * A null bundle means no reply yet, so nothing happens. A bundle without a file path, such as
     * the empty one made for a null reply, is only cleared and marks the step done. If the bundle
     * has a path but mFilePath is still empty, the bundle is kept and the method returns.
     */
    final void updateCurrentTask() {
        Log.d(TAG, "+++ updateCurrentTask() - mCurrentTaskBundle: " + mCurrentTaskBundle + "  mFilePath: " + mFilePath);
        if (mCurrentTaskBundle != null) {
            String filePath = mCurrentTaskBundle.getString("KEY_FILE_PATH");
            Log.d(TAG, "task filePath: " + filePath);

            if (!TextUtils.isEmpty(filePath)) {
                if(TextUtils.isEmpty(mFilePath)){
                    Log.d(TAG, "mFilePath is not ready, return directly.");
                    return;
                }
                TaskState taskState = mCurrentTaskBundle.getParcelable("KEY_TASK_STATE");
                Log.d(TAG, "taskState: " + taskState);
                if (taskState != null) {
                    // For this file, the method reopens the canceling dialog or the progress
                    // dialog with the saved progress. For another file, a canceling task also
                    // reopens the canceling dialog, while a queued or processing task asks whether
                    // to cancel it.
                    if (isSelfFilePath(filePath)) {
                        switch (taskState) {
                            case CANCELING:
                                showCancelingDialog();
                                break;

                            case PROCESSING:
                            case QUEUED:
                                Bundle args = new Bundle();
                                args.putInt("KEY_TASK_PROGRESS", mCurrentTaskBundle.getInt("KEY_TASK_PROGRESS"));
                                innerShowDialog(DIALOG_TASK_PROGRESS, args);
                                break;
                        }
                    } else {
                        switch (taskState) {
                            case CANCELING:
                                showCancelingDialog();
                                break;

                            case PROCESSING:
                            case QUEUED:
                                mPreviousTaskFilePath = filePath;
                                innerShowDialog(DIALOG_CONFIRM_CANCEL_PREVIOUS);
                                break;
                        }
                    }
                } else {
                    Log.w(TAG, "Can't get task state.");
                }
            }
            mCurrentTaskBundle = null;
            mActivityInitializer.achieve(INIT_TASK);
            Log.d(TAG, "--- updateCurrentTask()");
        }
    }

    public boolean isProgressDialogShowing(){
        return mTaskProgressDialog != null && true == mTaskProgressDialog.isShowing();
    }
    
    protected boolean isPlaying() {
        return mVideoPlayer.isPlaying();
    }

    protected void onBeforeSeek(long currentPotision) {
    }

    protected void onBeforeStartPlay(){
        
    }

    /**
     * The order matters here. The sectors and the UI must exist before the listeners fire.
     * Initialization starts before the file path task that achieves its steps. The service
     * connects last, and its reply waits in mCurrentTaskBundle if the path is not ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "+++ onCreate() - savedInstanceState: " + savedInstanceState);
        Log.d(TAG, "calling package: " + getCallingPackage() + "  activity: " + getCallingActivity());
        setActivityProperty();
        Intent intent = getIntent();
        if (intent != null) {
            mSectors = (VideoSectors)intent.getSerializableExtra("KEY_SECTORS");
        }
        loadUI();
        if (true != allowEdit()) {
            Log.w(TAG, "Not allow to edit. Exit");
            finish();
            return;
        }
        startInitDialog();

        prepareInputParam();
        restoreInstanceState(savedInstanceState);

        mVideoEditorServiceClient = new VideoEditorServiceClient(this);
        Intent serviceStartIntent = getServiceStartIntent();
        if (serviceStartIntent != null) {
            mVideoEditorServiceClient.connect(serviceStartIntent, mServiceConnection);
        }
        Log.d(TAG, "--- onCreate()");
    }

    /**
     * Each case dismisses any earlier instance before building a new one.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Log.d(TAG, "+++ onCreateDialog() - id: " + id + " "
                + (id >= 0 && id < DIALOG_STRING.length ? DIALOG_STRING[id] : ""));
        Dialog dialog = null;
        switch (id) {
            case DIALOG_PREPARE:
                if (mPrepareVideoDialog != null) {
                    mPrepareVideoDialog.dismiss();
                }
                mPrepareVideoDialog = new n(this);
                mPrepareVideoDialog.setCancelable(false); 
                mPrepareVideoDialog.a(getLoadingText());
                mPrepareVideoDialog.a(true);
                // The key listener consumes media close, search, menu and back, so the user cannot
                // leave while the video is being prepared.
                mPrepareVideoDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction()==KeyEvent.ACTION_DOWN||event.getAction()==128){
                            if (keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE
                                    ||keyCode == KeyEvent.KEYCODE_SEARCH
                                    ||keyCode == KeyEvent.KEYCODE_MENU
                                    ||keyCode == KeyEvent.KEYCODE_BACK
                                    ){
                                return true;
                            }
                        }
                        return false;
                    }
                });
                dialog = mPrepareVideoDialog;
                break;

            case DIALOG_TASK_PROGRESS:
                if (mTaskProgressDialog != null) {
                    mTaskProgressDialog.dismiss();
                }
                mTaskProgressDialog = new n(this);
                mTaskProgressDialog.setTitle(getTaskProgressText());
                mTaskProgressDialog.a(getTaskProgressBodyText());
                mTaskProgressDialog.setCancelable(false);
                mTaskProgressDialog.f(1);
                mTaskProgressDialog.a(false);
                mTaskProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction()==KeyEvent.ACTION_DOWN||event.getAction()==128){
                            if (keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE
                                    ||keyCode == KeyEvent.KEYCODE_SEARCH
                                    ||keyCode == KeyEvent.KEYCODE_MENU
                                    ){
                                return true;
                            }
                            else if (keyCode == KeyEvent.KEYCODE_BACK){
                                innerShowDialog(DIALOG_CONFIRM_CANCEL);
                            }
                        }
                        return false;
                    }
                });
                dialog = mTaskProgressDialog;
                break;

            case DIALOG_CONFIRM_CANCEL:
                if (mConfirmCancelDialog != null) {
                    mConfirmCancelDialog.dismiss();
                }
                // OK shows the canceling dialog and then cancels this file's task. The cancel
                // button only closes this question.
                mConfirmCancelDialog = new bd(this).a(false).a(getConfirmCancelText())
                        .b(getConfirmCancelBodyText())
                        .a(getString(R.string.tns_dialog_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showCancelingDialog();
                                cancelTask();
                            }
                        }).b(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dismissDialogSafely(DIALOG_CONFIRM_CANCEL);
                                    }
                        }).a();
                dialog = mConfirmCancelDialog;
                break;

            case DIALOG_CONFIRM_CANCEL_PREVIOUS: {
                if (mConfirmCancelPreviousDialog != null) {
                    mConfirmCancelPreviousDialog.dismiss();
                }
                // OK cancels the other file's task and waits in the canceling dialog. The cancel
                // button closes the whole editor.
                mConfirmCancelPreviousDialog = new bd(this).a(false).a(getConfirmCancelPreviousText())
                        .b(getConfirmCancelPreviousBodyText())
                        .a(getString(R.string.tns_dialog_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelTask(mPreviousTaskFilePath);
                                showCancelingDialog();
                            }
                        }).b(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                        }).a();
                dialog = mConfirmCancelPreviousDialog;
                break;
            }

            case DIALOG_CANCELING:
                if(mCancelingDialog != null){
                    mCancelingDialog.dismiss();
                }
                mCancelingDialog = new n(this);
                mCancelingDialog = new n(this);
                mCancelingDialog.setCancelable(false);
                mCancelingDialog.a(getString(R.string.tns_va_wait));
                mCancelingDialog.a(true);
                mCancelingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (event.getAction()==KeyEvent.ACTION_DOWN||event.getAction()==128){
                            if (keyCode == KeyEvent.KEYCODE_MEDIA_CLOSE
                                    ||keyCode == KeyEvent.KEYCODE_SEARCH
                                    ||keyCode == KeyEvent.KEYCODE_MENU
                                    ||keyCode == KeyEvent.KEYCODE_BACK
                                    ){
                                return true;
                            }
                        }
                        return false;
                    }
                });
                dialog = mCancelingDialog;
                break;
        }
        Log.d(TAG, "--- onCreateDialog() - dialog: " + dialog);
        return dialog;
    }

    /**
     * DIALOG_ERROR needs args carrying the title and message, and its OK button closes the editor.
     * Every other ID goes to the single-argument version.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        Log.d(TAG, "+++ onCreateDialog() - id: " + id + " "
                + (id >= 0 && id < DIALOG_STRING.length ? DIALOG_STRING[id] : "") + "  bundle: " + args);
        Dialog dialog = null;
        switch (id) {
            case DIALOG_ERROR:
                mErrorDialog = new bd(this).a(args.getString(KEY_ERROR_TITLE))
                        .b(args.getString(KEY_ERROR_MSG)).a(false)
                        .a(getString(R.string.tns_dialog_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).a();
                dialog = mErrorDialog;
                break;

            default:
                dialog = onCreateDialog(id);
                break;
        }
        Log.d(TAG, "--- onCreateDialog() dialog: " + dialog);
        return dialog;
    }

    /**
     * The task listener is removed before disconnecting. Both timeouts are dropped. The task
     * callback handler loses its activity reference, so a late reply is ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "+++ onDestroy()");
        stopPlay();
        if (mVideoEditorServiceClient != null) {
            mVideoEditorServiceClient.setTaskListener(null);
            mVideoEditorServiceClient.disconnect();
        }

        mHandler.finish();
        mTaskCallbackHandler.finish();
        
        Log.d(TAG, "--- onDestroy()");
    }

    protected void onInitComplete() {
    }

    /**
     * The player is cleared, and the full startup runs again for the new intent with a new
     * initializer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "+++ onNewIntent() - intent: " + intent);
        Log.d(TAG, "calling package: " + getCallingPackage() + "  activity: " + getCallingActivity());
        mVideoPlayer.setVideoPath(null);
        setIntent(intent);
        startInitDialog();
        prepareInputParam();
        Log.d(TAG, "--- onNewIntent()");
    }

    /**
     * The position and the visibility of the played progress are captured here. They are used by
     * onSaveInstanceState and, after a new prepare, by onPrepared.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "+++ onPause()");
        pausePlay();

        mLastPositionTime = mVideoPlayer.getCurrentPosition();
        mLastPlayProgressIsHide = !mTrimmerBar.getShowPlayedProgress();
        Log.d(TAG, "--- onPause()");
    }

    protected void onPostCheckVideoFormat(VideoFormatCheckResult result) {
    }

    /**
     * The progress comes from the args, or is 0 when no args were given. It is applied in a posted
     * runnable, which runs after the dialog is shown.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        switch (id) {
            case DIALOG_TASK_PROGRESS:
                final int progress;
                if (args != null) {
                    progress = args.getInt("KEY_TASK_PROGRESS");
                } else {
                    progress = 0;
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTaskProgressDialog.a(progress);
                    }
                });
                break;
        }
    }

    protected void onRefreshPlaying(long currentTime) {
    }

    /**
     * The task state is asked for again because the service may have moved on while the activity
     * was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "+++ onResume()");

        mCurrentVideoSpeed = null;

        loadPreviousTask();
        Log.d(TAG, "--- onResume()");
    }

    /**
     * The played-progress visibility is read from the trimmer at save time. The position is the
     * one recorded in onPause.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "+++ onSaveInstanceState() - outState: " + outState);
        outState.putLong(SAVEKEY_START_TIME, mStartTime);
        outState.putLong(SAVEKEY_END_TIME, mEndTime);
        outState.putLong(SAVEKEY_POSITION,mLastPositionTime);
        outState.putBoolean(SAVEKEY_PLAYED_PROGRESS_IS_HIDE, !mTrimmerBar.getShowPlayedProgress());
        Log.d(TAG, "--- onSaveInstanceState()");
    }

    protected void onThumbTouchUp (boolean isMarkIn, long currentTime){
        
    }
    protected void onVideoPrepared() {
    }

    /**
     * Clearing the keep-screen-on flag here undoes the flag that startPlay sets.
     */
    protected void pausePlay() {
        Log.d(TAG, "+++ pausePlay()");
        setButtonPlaybackIcon(true);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mVideoPlayer.postPause();
        Log.d(TAG, "--- pausePlay()");
    }

    protected void pausePlayAndNextPlayFromStartTime() {
        pausePlay();
        mPlayFromStartTime = true;
    }

    protected long seekTo(long currentPosition) {
        return seekTo(currentPosition, true);
    }

    /**
     * Returns the clamped target. When updateProgressBar is true, the played progress is also
     * shown and moved to the target.
     */
    protected long seekTo(long currentPosition, boolean updateProgressBar) {
        int target = (int) fixPosition(currentPosition);
        mVideoPlayer.postSeekTo(target);
        if (updateProgressBar) {
            mTrimmerBar.setShowPlayedProgress(true);
            updateProgress(target);
        }
        return target;
    }

    protected void setActionBarTitle(String title) {
        mActionBarText.setPrimaryText(title);
    }

    /**
     * The comparison is by reference, so passing the same speed again does not reach the player.
     */
    protected void setVideoSpeed(VideoSpeed videoSpeed) {
        if (videoSpeed != mCurrentVideoSpeed) {
            mCurrentVideoSpeed = videoSpeed;
            mVideoPlayer.setVideoSpeed(videoSpeed);
        }
    }

    private Trimmer$OnTrimmerBarTouchListener mTrimBarListener = new Trimmer$OnTrimmerBarTouchListener(){

        @Override
        public void onStartMarkTagTouch (boolean isMarkIn, long pos){
            Log.d(TAG, "+++ onStartMarkTagTouch() - isMarkIn: " + isMarkIn + "  pos: " + pos);
            // Touching a mark stops playback, hides the played progress and seeks to the mark
            // without showing it. The next play starts from the start mark.
            pausePlayAndNextPlayFromStartTime();
            mTrimmerBar.setShowPlayedProgress(false);
            updateTimeText();
            seekTo(pos, false);
            Log.d(TAG, "--- onStartMarkTagTouch()");
        }
        
        @Override
        public boolean onMarkChanged (boolean isMarkIn, long currentTime){
            // If a drag would bring the marks closer than the minimum, the moved mark is held at
            // that distance and the touch is reported invalid without seeking. For example, with a
            // minimum of 1000 and an end of 5000, dragging the start to 4500 gives a start of
            // 4000. The result is then clamped to the video.
            boolean validTouch = true;
            if (isMarkIn) {
                if (mEndTime - currentTime < getMinimumTrimmerTime()) {
                    mStartTime = mEndTime - getMinimumTrimmerTime();
                    validTouch = false;
                } else {
                    mStartTime = currentTime;
                }
                mStartTime = fixPosition(mStartTime);
                mTrimmerBar.updateStartThumb(mStartTime);
            } else {
                if (currentTime - mStartTime < getMinimumTrimmerTime()) {
                    mEndTime = mStartTime + getMinimumTrimmerTime();
                    validTouch = false;
                } else {
                    mEndTime = currentTime;
                }
                mEndTime = fixPosition(mEndTime);
                mTrimmerBar.updateEndThumb(mEndTime);
            }

            updateTimeText();
            mTrimmerBar.updateProgressPos(mStartTime, mEndTime);

            if(true == validTouch){
                seekTo(currentTime, false);
            }
            
            return validTouch;
        }
        @Override
        public void onStopMarkTagTouch (boolean isMarkIn, long currentTime){
            Log.d(TAG, "+++ onThumbTouchUp() - isMarkIn: " + isMarkIn + "  pos: " + currentTime);
            onThumbTouchUp(isMarkIn, currentTime);
            Log.d(TAG, "--- onThumbTouchUp()");
        }
        
    };
    
    protected boolean shouldSeekEndResumePlay() {
        return true;
    }

    /**
     * showDialog is called directly here, so the error dialog is built from these args.
     */
    protected void showErrorDialog(String title, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ERROR_TITLE, title);
        bundle.putString(KEY_ERROR_MSG, msg);
        showDialog(DIALOG_ERROR, bundle);
    }

    protected void showFileOverSizeDialog() {
        showErrorDialog(getString(R.string.error_unsupport_video),
                getString(R.string.error_file_size_over_limit_body_initial));
    }

    protected abstract void showIOErrorDialog();

    protected abstract void showInsufficientHeapMemoryErrorDialog();

    protected abstract void showLoadingErrorDialog();

    protected abstract void showSourceFileBrokenErrorDialog();

    protected abstract void showStorageFullErrorDialog();

    /**
     * Toasts are shown only from the UI thread. A call from any other thread is handed to
     * runOnUiThread.
     */
    protected void showToast(final String message) {
        if(Looper.myLooper() == Looper.getMainLooper()){
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseVideoEditorActivity.this, message, Toast.LENGTH_LONG).show();
                }
                
            });
        }
    }

    protected abstract void showVideoFormatErrorDialog();

    protected abstract void showVideoTooShortErrorDialog();

    protected void startPlay() {
        Log.d(TAG, "+++ startPlay()");
        // With a start mark of 2000 and an offset of 500, playback restarts from 1500. The flag is
        // cleared first, so the seek happens only once.
        if (mPlayFromStartTime) {
            mPlayFromStartTime = false;
            seekTo(mStartTime - getStartTimeOffset());
        }
        onBeforeStartPlay();
        setButtonPlaybackIcon(false);
        mTrimmerBar.setShowPlayedProgress(true);
        
        // The flag keeps the screen on while playing, and pausePlay clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Prevent to sleep
        mVideoPlayer.postStart();
        Log.d(TAG, "--- startPlay()");

    }

    protected void stopPlay() {
        Log.d(TAG, "+++ stopPlay()");
        pausePlay();
        mVideoPlayer.postStopPlayback();
        Log.d(TAG, "--- stopPlay()");
    }

    /**
     * Both the start and the current position are scaled against the duration with 10000 as the
     * third argument. The start-time text shows the current position.
     */
    protected void updateProgress(long currentPosition) {
        mTrimmerBar.updateProgress(
                ProgressConvertHelper.getProgress(0, mDurationTime, 10000),
                ProgressConvertHelper.getProgress(currentPosition, mDurationTime, 10000));
        mTrimmerBar.setStartTimeText((currentPosition));
    }

    /**
     * The text shows the whole video, from 0 to the duration, rather than the marks.
     */
    protected void updateTimeText() {
        mTrimmerBar.setStartTimeText(0);
        mTrimmerBar.setEndTimeText(mDurationTime);
    }
    
    /**
     * The activity is held through a SoftReference, and each callback does nothing once that
     * reference is empty.
     */
    static class InnerVideoEditorServiceListener implements IVideoEditorServiceListener{
        
        SoftReference<BaseVideoEditorActivity> mRef;
        public InnerVideoEditorServiceListener(BaseVideoEditorActivity activity) {
            super();
            mRef = new SoftReference<BaseVideoEditorActivity>(activity);
        }
        
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onCanceled(String filePath) {
            Log.d(TAG, "+++ IVideoEditorServiceListener.onCanceled() - filePath: " + filePath);

            BaseVideoEditorActivity activity = mRef.get();
            if(activity == null){
                Log.w(TAG,"Reference by mRef is null");
            }
            else{
                activity.dismissCancelingDialog();
                activity.loadPreviousTask();
                Log.d(TAG, "--- IVideoEditorServiceListener.onCanceled()");
            }
            
        }

        @Override
        public void onComplete(String srcPath, String resultPath, Uri resultUri) {
            Log.d(TAG, "+++ IVideoEditorServiceListener.onComplete() - srcPath: " + srcPath + "  outPath: "
                    + resultPath + "  outUri: " + resultUri);
            
            BaseVideoEditorActivity activity = mRef.get();
            if(activity == null){
                Log.w(TAG,"Reference by mRef is null");
            }
            else{
                // A completed task for another file only closes any question about cancelling it.
                if (!activity.isSelfFilePath(srcPath)) {
                    // If already show cancel dialog, then dismiss it.
                    activity.dismissDialogSafely(DIALOG_CONFIRM_CANCEL_PREVIOUS);
                    activity.dismissDialogSafely(DIALOG_CONFIRM_CANCEL);
                } else {
                    // A result URI goes back as "data", and a path is used as "file" only when
                    // there is no URI. The caller gets RESULT_OK and the editor closes.
                    Intent intent = new Intent();
                    if (resultUri != null) {
                        intent.putExtra("data", resultUri.toString());
                    } else if (resultPath != null) {
                        intent.putExtra("file", resultPath.toString());
                    }

                    activity.dismissDialogSafely(DIALOG_CONFIRM_CANCEL);
                    activity.dismissDialogSafely(DIALOG_TASK_PROGRESS);
                    activity.showToast(activity.getString(R.string.video_saved));

                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                    Log.d(TAG, "--- IVideoEditorServiceListener.onComplete()");
                }
            }
        }

        @Override
        public void onError(String filePath, ErrorCode errorCode, String msg) {
            Log.d(TAG, "+++ IVideoEditorServiceListener.onError() - filePath: " + filePath
                    + "  errorCode: " + errorCode + "  msg: " + msg);

            BaseVideoEditorActivity activity = mRef.get();
            if(activity == null){
                Log.w(TAG,"Reference by mRef is null");
            }
            else{
                // Errors for other files are ignored. For this file, the progress dialog closes,
                // and each error code group maps to one subclass error dialog. A removed storage
                // card shows a toast and closes the editor.
                if (activity.isSelfFilePath(filePath)) {
                    activity.dismissDialogSafely(DIALOG_TASK_PROGRESS);
                    switch (errorCode) {
                        case ENCODE_FAULT:
                        case IO_EXCEPTION:
                        case UNKNOWN_ERROR:
                            activity.showIOErrorDialog();
                            break;
                        case INSUFFICIENT_DISK_FREESPACE:
                            activity.showStorageFullErrorDialog();
                            break;

                        case INSUFFICIENT_HEAP_MEMORY:
                            activity.showInsufficientHeapMemoryErrorDialog();
                            break;

                        case FILE_FORMAT_NOT_SUPPORT:
                        case FILE_NOT_FOUND:
                        case SOURCE_VIDEO_TOO_SHORT:
                        case SOURCE_VIDEO_BROKEN:
                        case CONFLICT_FILE_PATH:
                            activity.showSourceFileBrokenErrorDialog();
                            break;

                        case SDCARD_REMOVED:
                            activity.showToast(activity.getString(R.string.error_sdcard_removed));
                            activity.finish();
                            break;
                    }
                    Log.d(TAG, "--- IVideoEditorServiceListener.onError()");
                }
            }
        }

        @Override
        public void onProgress(String filePath, int progress) {
            Log.d(TAG, "+++ IVideoEditorServiceListener.onProgress() - filePath: " + filePath + "  progress: "
                    + progress);

            BaseVideoEditorActivity activity = mRef.get();
            if(activity == null){
                Log.w(TAG,"Reference by mRef is null");
            }
            else{
                if (activity.mFilePath == null) {
                    Log.w(TAG, "mFilePath is not ready");
                }
                else{
                    // Progress for another file means a different task is running, so the user is
                    // asked whether to cancel it. For this file, an open progress dialog is
                    // updated, and otherwise it is reopened with the reported progress.
                    if (!activity.isSelfFilePath(filePath)) {
                        activity.mPreviousTaskFilePath = filePath;
                        activity.innerShowDialog(DIALOG_CONFIRM_CANCEL_PREVIOUS);
                    } else {

                        if (activity.mTaskProgressDialog != null && activity.mTaskProgressDialog.isShowing()) {
                            activity.mTaskProgressDialog.a(progress);
                        } else {
                            Bundle args = new Bundle();
                            args.putInt("KEY_TASK_PROGRESS", progress);
                            activity.innerShowDialog(DIALOG_TASK_PROGRESS, args);
                        }
                        Log.d(TAG, "--- IVideoEditorServiceListener.onProgress()");
                    }
                }
            }
            
        }        
    }
    
    /**
     * The format step is achieved whatever the result. Only the three playable results load the
     * video, and that load leads to onPrepared and the video step. Every other result shows an
     * error dialog.
     */
    static class VideoCheckTask extends VideoFormatCheckTask {
        private final BaseVideoEditorActivity activity;

        public VideoCheckTask(BaseVideoEditorActivity activity, Context context) {
            super(context);
            this.activity = activity;
        }

        @Override
        protected void onPostExecute(VideoFormatCheckResult result) {
            Log.d(TAG, "+++ VideoFormatCheckTask.onPostExecute() - result: " + result);
            activity.mActivityInitializer.achieve(INIT_VIDEO_FORMAT);
            activity.onPostCheckVideoFormat(result);

            switch (result.getResult()) {
                case FILE_TOO_SHORT:
                    activity.showVideoTooShortErrorDialog();
                    Log.w(TAG, "Video is too short");
                    break;

                case FILE_SIZE_OVER_LIMIT:
                    activity.showFileOverSizeDialog();
                    break;

                case UNKNOWN:
                case NOT_ENOUGH_SYNC_SAMPLE:
                case FILE_NOT_SUPPORT:
                    activity.showVideoFormatErrorDialog();
                    break;

                case TRIM_N_SLOW:
                case TRIM_ONLY:
                case RESULT_OK:
                    Log.d(TAG, "mVideoPlayer.setVideoPath: " + activity.mFilePath);
                    activity.mVideoPlayer.setVideoPath(activity.mFilePath);
                    break;
                default:
                    Log.d(TAG, "onPostExecute, we should not enter here");
                    break;
            }

            Log.d(TAG, "--- VideoFormatCheckTask.onPostExecute()");
        }
    }

    static class InnerHandler extends Handler {
        private SoftReference<BaseVideoEditorActivity> mRef;

        public InnerHandler(BaseVideoEditorActivity handleToActivity) {
            super();
            mRef = new SoftReference<BaseVideoEditorActivity>(handleToActivity);
        }
        
        /**
         * Called from onDestroy so that no timeout reaches a destroyed activity.
         */
        public void finish(){
            removeMessages(Handle.INIT_TIMEOUT);
            removeMessages(Handle.CANCELING_TIMEOUT);
        }

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "+++ handleMessage() - msg: " + msg);
            try {
                Log.d(TAG, "what: " + Handle.STRING[msg.what]);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage(), e);
            }
            
            // If the soft reference is empty, the message is dropped.
            BaseVideoEditorActivity activity = mRef.get();
            if(activity != null){
                switch (msg.what) {
                    case Handle.INIT_TIMEOUT:
                        activity.mActivityInitializer.dump();                    
                        activity.showLoadingErrorDialog();
                        break;
    
                    case Handle.CANCELING_TIMEOUT:
                        activity.dismissCancelingDialog();
                        break;
                }
                Log.d(TAG, "--- handleMessage()");
            }
                
        }
    }

    /**
     * Holds the activity directly until finish clears it, and replies after that are ignored.
     */
    static class InnerTaskCallbackHandler extends VideoEditorService.TaskCallbackHandler {
        private BaseVideoEditorActivity outer;
        
        public InnerTaskCallbackHandler(BaseVideoEditorActivity activity){
            outer = activity;
        }
        
        public void finish(){
            outer = null;
        }
        
        @Override
        protected void onAsyGetTaskCompleted(Bundle rvt) {
            Log.d(TAG, "+++ onAsyGetTaskCompleted() - bundle: " + rvt);
            if (outer != null) {
                if (rvt != null) {
                    // The class loader is set so that getParcelable can rebuild the TaskState. A
                    // null reply becomes an empty bundle, so updateCurrentTask still marks the
                    // task step done.
                    rvt.setClassLoader(outer.getClassLoader());
                    outer.mCurrentTaskBundle = rvt;
                } else {
                    outer.mCurrentTaskBundle = new Bundle();
                }
                outer.updateCurrentTask();
                Log.d(TAG, "--- onAsyGetTaskCompleted()");
            }
        }
    }
}
