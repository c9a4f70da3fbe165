/*
 * Slow-motion editor built on BaseVideoEditorActivity. It supplies the slow-motion dialog texts
 * and the service intent, and once initialised it drives a SelectBarSpeedController and draws one
 * label per speed. A three-segment recorder keeps the recover speed before the trim start, the
 * selected speed between start and end, and the recover speed after the end. Playback speed
 * follows the position on each refresh. getTaskBundle turns the records into VideoSectors for the
 * service. The recorder, recover factor and current speed survive recreation through the saved
 * state.
 */
package com.htc.trimslow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.mp4parser.authoring.tracks.VideoSector;
import com.htc.trimslow.R;
import com.htc.trimslow.service.VideoSlowMotionService;
import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.CustomizationUtils;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.VideoFormatCheckResult;
import com.htc.trimslow.utils.VideoFormatCheckResult.Type;
import com.htc.trimslow.utils.VideoSectors;
import com.htc.trimslow.utils.videoslowmotion.ISpeedRecorder;
import com.htc.trimslow.utils.videoslowmotion.SelectBarSpeedController;
import com.htc.trimslow.utils.videoslowmotion.SpeedController;
import com.htc.trimslow.utils.videoslowmotion.SpeedRecord;
import com.htc.trimslow.utils.videoslowmotion.ThreeSegmentSpeedRecorder;
import com.htc.trimslow.utils.videoslowmotion.VideoSpeed;

import java.util.ArrayList;
import java.util.List;

public class VideoSlowMotionActivity extends BaseVideoEditorActivity {
    static final String TAG = VideoSlowMotionActivity.class.getSimpleName();
    
    /**
     * Keys shared by onSaveInstanceState and onRestoreState. Changing a value leaves bundles saved
     * under the old key unread.
     */
    private static final String SAVEKEY_SPEED_RECORDER = "SAVEKEY_SPEED_RECORD";
    private static final String SAVEKEY_RECOVER_FACTOR = "SAVEKEY_RECOVER_FACTOR";
    private static final String SAVEKEY_LAST_SPEED = "SAVEKEY_LAST_SPEED";

    /**
     * Created in onVideoPrepared unless already restored. While it is null, updateSpeedRecord does
     * nothing and getTaskBundle returns null.
     */
    private ISpeedRecorder mSpeedRecorder;
    protected GestureDetector mGestureDetector;
    /**
     * True until the first touch on the video or the 5 second timer calls dismissQuickTips, so the
     * tips animation starts at most once.
     */
    private boolean mIsQuickTipsShown = true;
    /**
     * Slow-motion scale taken from the format check or restored from state. It feeds the
     * controller and getStartTimeOffset, and it stays 0 if neither source set it.
     */
    private long mRecoverFactor;
    /**
     * Speed to reselect in onInitComplete, either restored from state or derived from saved
     * sectors. It is cleared after use.
     */
    private VideoSpeed mLastSpeed;

    /**
     * Created only in onInitComplete. updateVideoSpeed, the fling handler, updateSpeedRecord and
     * onSaveInstanceState each check it for null.
     */
    SpeedController mSpeedController;

    @Override
    protected boolean allowEdit(){
        // A failed device check shows a long toast and logs a warning before false is returned.
        boolean result = CustomizationUtils.isAllowSlmDevice();
        if(!result){
            Toast.makeText(this, "This device does not support slow motion edit", Toast.LENGTH_LONG).show();
            Log.w(TAG, "This device does not support slow motion edit");
        }
        return result;
    }

    @Override
    protected String getConfirmCancelBodyText() {
        return getString(R.string.dialog_confirm_cancel_body_slow);
    }

    @Override
    protected String getConfirmCancelText() {
        return getString(R.string.dialog_confirm_cancel_slow);
    }

    @Override
    protected String getConfirmCancelPreviousBodyText() {
        return getString(R.string.dialog_confirm_cancel_previous_body_slow);
    }

    @Override
    protected String getConfirmCancelPreviousText() {
        return getString(R.string.dialog_confirm_cancel_previous_slow);
    }

    @Override
    protected Intent getServiceStartIntent() {
        // setEncodeDelay also uses this method and adds KEY_DELAY to the fresh intent it returns.
        return new Intent(this, VideoSlowMotionService.class);
    }

    @Override
    protected String getTaskProgressBodyText() {
        return getString(R.string.dialog_task_progress_body_slow);
    }

    @Override
    protected String getTaskProgressText() {
        return getString(R.string.dialog_task_progress_slow);
    }

    @Override
    protected String getLoadingText() {
        return getString(R.string.dialog_starting_slow);
    }

    @Override
    protected void showIOErrorDialog() {
        showErrorDialog(getString(R.string.error_adjusting_error),
                getString(R.string.error_adjusting_error_io));
    }

    @Override
    protected void showInsufficientHeapMemoryErrorDialog() {
        showErrorDialog(getString(R.string.error_insufficient_memory), getString(R.string.error_insufficient_memory_body_slow));
    }

    @Override
    protected void showLoadingErrorDialog() {
        showErrorDialog(getString(R.string.error_adjusting_error),
                getString(R.string.error_loading_error_io));
    }

    @Override
    protected void showStorageFullErrorDialog() {
        showErrorDialog(getString(R.string.error_storage_full),
                getString(R.string.error_storage_full_body_slow));
    }

    @Override
    protected void showVideoFormatErrorDialog() {
        showErrorDialog(getString(R.string.error_unsupport_video),
                getString(R.string.error_unsupport_video_body_slow));
    }

    @Override
    protected void showVideoTooShortErrorDialog() {
        showErrorDialog(getString(R.string.error_video_too_short),
                getString(R.string.error_video_too_short_body_slow));
    }

    @Override
    protected void showSourceFileBrokenErrorDialog() {
        showErrorDialog(getString(R.string.error_adjusting_error),
                getString(R.string.error_adjusting_error_body));
    }

    @Override
    protected void onInitComplete() {
        Log.d(TAG, "+++ onInitComplete()");
        // The controller wraps mSelectBar with whatever mRecoverFactor holds at this point, so the
        // factor must already be set.
        mSpeedController = new SelectBarSpeedController(mSelectBar, mRecoverFactor);
        mSpeedController.setOnSpeedChangeListener(mOnSpeedChangeListener);
        List<VideoSpeed> speedList = mSpeedController.getSpeedList();
        // With no speeds the method returns early, so the select bar keeps the visibility onLoadUI
        // gave it and no labels are built.
        if (speedList == null || speedList.size() <= 0) {
            Log.w(TAG, "Empty speed list. Abnormal");
            return;
        }
        final int size = speedList.size();

        // Restore the previously applied speed from the middle slow motion sector
        if (mSectors != null && !isProgressDialogShowing()) {
            ArrayList<VideoSector> slmSectors = mSectors.getSlmSectors();

            // Only a three-sector layout is read, and index 1 is the middle sector; the block is
            // skipped while the progress dialog shows. Scale 0.25 maps to speed "1" (1/4), 0.5 to
            // "1/2" (2/4) and 1 to "1/4" (4/4). Any other scale keeps the restored mLastSpeed.
            if (slmSectors != null && slmSectors.size() == 3) {
                double scale = slmSectors.get(1).slowMotionScale;
                Log.d(TAG, "scale = " + scale);
                // Double.compare tests exact equality, so a scale such as 0.2500001 matches none
                // of these branches.
                if (Double.compare(scale, 0.25) == 0) {
                    mLastSpeed = new VideoSpeed("1", 1L, 4L);
    
                } else if (Double.compare(scale, 0.5) == 0) {
                    mLastSpeed = new VideoSpeed("1/2", 2L, 4L);
                } else if (Double.compare(scale, 1) == 0) {
                    mLastSpeed = new VideoSpeed("1/4", 4L, 4L);
                }
            } 
        }


        // A restored or derived speed wins; otherwise the middle entry is used. For example, size
        // 5 picks index 2, and size 4 also picks index 2.
        VideoSpeed setSpeed = (mLastSpeed == null)? speedList.get(size / 2): mLastSpeed;
        
        mSpeedController.setSpeed(setSpeed);
        // Cleared so that a later init without such a speed falls back to the middle entry.
        mLastSpeed = null;

        mSelectBarLayout.setVisibility(View.VISIBLE);
        // Rebuilds the three records from the current start and end times and the speed just set.
        updateSpeedRecord();
        // Labels are rebuilt from scratch, so running init again does not duplicate them.
        mSpeedTextContainer.removeAllViews();

        int maxSpeedTextWidth = 0;
        int topMargin = 0;

        for (int i = 0; i < size; i++) {
            final VideoSpeed speed = speedList.get(i);
            final ViewGroup speedTextLayout = (ViewGroup) getLayoutInflater()
                    .inflate(R.layout.specific_speed_text, null);
            final TextView speedText = (TextView) speedTextLayout.findViewById(R.id.speed_text);
            speedText.setText(speed.name());
            int textWidth = 0;
            // A label's width is the sum of each child's unspecified measure plus its left and
            // right margins. The widest label sets the container width at the end.
            for (int j = 0; j < speedTextLayout.getChildCount(); j++) {
                final View childLayout = speedTextLayout.getChildAt(j);
                final RelativeLayout.LayoutParams childParams = (RelativeLayout.LayoutParams) childLayout
                        .getLayoutParams();
                childLayout.measure(0, 0);
                textWidth += childLayout.getMeasuredWidth() + childParams.leftMargin
                        + childParams.rightMargin;
            }
            maxSpeedTextWidth = Math.max(maxSpeedTextWidth, textWidth);

            // Spacing is (container height - label height) / (size - 1), using integer division.
            // For example, height 400, label 40 and 5 speeds give 90. If the container is not laid
            // out yet, the result is 0 or negative and is recomputed for the next label.
            if (topMargin <= 0 && size > 1) {
                topMargin = (mSpeedTextContainer.getHeight() - speedText.getMeasuredHeight())
                        / (size - 1);
            }
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Every label except the last sits at i times the spacing from the top. The last is
            // pinned to the bottom edge instead of using an offset.
            if (i < size - 1) {
                params.topMargin = i * topMargin;
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            speedTextLayout.setLayoutParams(params);
            mSpeedTextContainer.addView(speedTextLayout);
        }
        mSpeedTextContainer.getLayoutParams().width = maxSpeedTextWidth;
        mSpeedTextContainer.requestLayout();
        Log.d(TAG, "--- onInitComplete()");
    }

    /**
     * Positions before mStartTime or after mEndTime use the recover speed, while positions inside
     * the range, both ends included, use the selected speed.
     */
    private void updateVideoSpeed(long position) {
        if (mSpeedController != null) {
            VideoSpeed speed = null;
            if (position < mStartTime || position > mEndTime) {
                speed = mSpeedController.getRecoverSpeed();
            } else {
                speed = mSpeedController.current();
            }
            if (speed != null) {
                setVideoSpeed(speed);
            } else {
                Log.e(TAG, "cannot set VideoSpeed");
            }
        }
    }

    @Override
    protected void onLoadUI() {
        mQuickTips.setVisibility(View.VISIBLE);
        mSelectBarLayout.setVisibility(View.INVISIBLE);

        // With a navigation bar, the select bar width shrinks by half of the value
        // getNavigationBarHeight returns.
        if (CommonUtils.hasNavigationBar(this)) {
            int navigationBarWidth = CommonUtils.getNavigationBarHeight(this);
            Log.d(TAG, "navigationBarWidth: " + navigationBarWidth);
            mSelectBarLayout.getLayoutParams().width -= navigationBarWidth / 2;
        }

        RelativeLayout.LayoutParams videoRegionParams = (RelativeLayout.LayoutParams) mVideoContainer
                .getLayoutParams();
        int trimBarThumbWidth = getResources().getDimensionPixelOffset(
                R.dimen.trimbar_thumb_width);
        // The video region is inset by the thumb width on both sides, with the left trim bar
        // margin added on the left.
        videoRegionParams.leftMargin = getResources().getDimensionPixelOffset(
                R.dimen.trimbar_margin_left)
                + trimBarThumbWidth;
        videoRegionParams.rightMargin = trimBarThumbWidth;

        mGestureDetector = new GestureDetector(this, mGestureListener);

        // dismiss quick tips in 5 seconds
        mQuickTips.postDelayed(new Runnable() {

            @Override
            public void run() {
                dismissQuickTips();
            }

        }, 5000);

        strategySetTouchListener();

        // Touches on the speed labels are forwarded to the select bar, so dragging over the labels
        // acts on the bar itself.
        mSpeedTextContainer.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mSelectBar.onTouchEvent(event);
            }
        });

    }

    private GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d(TAG, "+++ SimpleOnGestureListener.onFling() - e1: " + e1 + "  e2: " + e2
                    + "  velocityX: " + velocityX + "  velocityY: " + velocityY);
            // A fling counts only when its vertical velocity is at least its horizontal one, and a
            // tie counts as vertical. A positive velocityY (downward) slows one step, and any
            // other fling speeds up one step.
            final boolean handled = 
                    (Math.abs(velocityX) > Math.abs(velocityY))? false: true;
            if(!handled || mSpeedController == null) return false;
            
            final VideoSpeed newSpeed = (velocityY > 0) ? mSpeedController.speedDown()
                    : mSpeedController.speedUp();
            // The returned speed is only logged here.
            Log.d(TAG, "newSpeed: " + newSpeed);
            Log.d(TAG, "--- SimpleOnGestureListener.onFling()");
            
            return true;
        }
    };

    private SpeedController.OnSpeedChangeListener mOnSpeedChangeListener = new SpeedController.OnSpeedChangeListener() {

        @Override
        public void onSpeedChange(VideoSpeed currentSpeed) {
            // Any speed change reported by the controller rewrites all three records.
            updateSpeedRecord();
        }
    };
    
    final void dismissQuickTips() {
        if (mIsQuickTipsShown) {
            mIsQuickTipsShown = false;
            Log.d(TAG, "dismissQuickTips()");
            mQuickTips.startAnimation();
        }
    }
    
    /**
     * onPause sends true and onResume sends false, each through a new start of the service.
     */
    private void setEncodeDelay(boolean isDelay) {
        Log.d(TAG, "+++ setEncodeDelay() - delay: " + isDelay);
        final Intent intent = getServiceStartIntent();
        intent.putExtra("KEY_DELAY", isDelay);
        startService(intent);
        Log.d(TAG, "--- setEncodeDelay()");
    }

    private void strategySetTouchListener() {
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the video also dismisses the quick tips, and the listener always
                // consumes the event.
                mGestureDetector.onTouchEvent(event);
                dismissQuickTips();
                return true;
            }
        };
        mVideoContainer.setOnTouchListener(listener);
    }

    final void updateSpeedRecord() {
        Log.d(TAG, "+++ updateSpeedRecord()");
        // The three calls write before start at recover speed, start to end at the current speed,
        // and end onward at recover speed. For example, start 2000 and end 6000 give (-1, 2000),
        // (2000, 6000) and (6000, -1).
        if (mSpeedRecorder != null && mSpeedController != null) {
            final VideoSpeed currentSpeed = mSpeedController.current();
            Log.d(TAG, "currentSpeed: " + currentSpeed);
            // -1 marks the start or the end of the file
            mSpeedRecorder.setRecord(-1L, mStartTime,
                    mSpeedController.getRecoverSpeed());
            mSpeedRecorder.setRecord(mStartTime, mEndTime, currentSpeed);
            mSpeedRecorder.setRecord(mEndTime, -1L,
                    mSpeedController.getRecoverSpeed());
        }

        Log.d(TAG, "--- updateSpeedRecord()");
    }

    @Override
    protected void onBeforeStartPlay() {
        // Applies the speed for the current position before playback begins, using the same
        // in-range rule as each refresh.
        updateVideoSpeed(getCurrentPosition());
    }

    @Override
    protected void onThumbTouchUp(boolean isStart, long position) {
        updateSpeedRecord();
    }

    @Override
    protected void onVideoPrepared() {
        // A recorder restored from state keeps its records. A new one is sized from mDurationTime
        // as it stands at this point.
        if (mSpeedRecorder == null) {
            mSpeedRecorder = new ThreeSegmentSpeedRecorder(mDurationTime);
        }
    }

    @Override
    protected void onRefreshPlaying(long position) {
        // Running on each refresh lets crossing the start or end switch between the recover and
        // selected speeds.
        updateVideoSpeed(position);
    }
    
    @Override
    protected void onRestoreState(Bundle savedInstanceState){
        super.onRestoreState(savedInstanceState);
        if(savedInstanceState!=null){
            // The restored mLastSpeed is applied in onInitComplete unless the three-sector check
            // there replaces it.
            mSpeedRecorder = savedInstanceState.getParcelable(SAVEKEY_SPEED_RECORDER);
            mRecoverFactor = savedInstanceState.getLong(SAVEKEY_RECOVER_FACTOR);
            mLastSpeed = savedInstanceState.getParcelable(SAVEKEY_LAST_SPEED);

            if(mSpeedRecorder!=null)
                SpeedRecord.dumpRecords(mSpeedRecorder.getRecordList());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putParcelable(SAVEKEY_SPEED_RECORDER, mSpeedRecorder);
        outState.putLong(SAVEKEY_RECOVER_FACTOR, mRecoverFactor);
        // The controller's current speed is saved, not mLastSpeed, so the user's latest choice
        // survives. It is null if no controller was ever created.
        outState.putParcelable(SAVEKEY_LAST_SPEED,
                (mSpeedController != null) ? mSpeedController.current() : null);
    }

    @Override
    protected long getStartTimeOffset() {
        // 3000 times the recover factor; for example, factor 4 gives 12000 and factor 0 gives 0.
        return 3000L * mRecoverFactor;
    }

    @Override
    protected void onBeforeSeek(long position) {
        mPlayFromStartTime = false;
    }

    @Override
    protected Bundle getTaskBundle() {
        Log.d(TAG, "+++ getTaskBundle()");
        // Without a recorder or records no bundle is built, and the method returns null.
        if (mSpeedRecorder == null) {
            return null;
        }
        final List<SpeedRecord> list = mSpeedRecorder.getRecordList();
        if (list == null || list.size() <= 0) {
            return null;
        }

        VideoSectors sectors = new VideoSectors();
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            final SpeedRecord record = list.get(i);
            // Each sector ends where the next record starts, and the last one ends at
            // mDurationTime. For example, starts -1, 2000 and 6000 with duration 10000 give (-1,
            // 2000), (2000, 6000) and (6000, 10000).
            final long endTime = (i<(size-1))? list.get(i+1).getStartTime(): mDurationTime;
            Log.d(TAG, "Apply video speed setting =====");
            Log.d(TAG, String.format("startTime: %d, endTime: %d, speed: %s", record.getStartTime(), endTime, record.getVideoSpeed().name()));
            sectors.addSlowMotionSector(record.getStartTime(), endTime, record.getVideoSpeed().getTimeScale());
        }

        Bundle bundle = new Bundle();
        bundle.putString("KEY_FILE_URI_PATH", mInputUriPath);
        bundle.putString("KEY_FILE_PATH", mFilePath);
        bundle.putSerializable("KEY_SECTORS", sectors);
        Log.d(TAG, "--- getTaskBundle() - bundle: " + bundle);
        return bundle;
    }
    
    @Override
    protected void onPostCheckVideoFormat(VideoFormatCheckResult result) {
        // The result object is changed in place, so a trim-only video is reported as unsupported.
        // Any other result sets the recover factor from its slow-motion scale.
        if(result.getResult() == Type.TRIM_ONLY){
            result.setResult(Type.FILE_NOT_SUPPORT);
        }else{
            mRecoverFactor = result.getSlmScale();
            Log.d(TAG, "mRecoverFactor: " + mRecoverFactor);
        }
    }
    
    @Override
    protected void onPause(){
        super.onPause();
        // Asks the service to delay encoding while the activity is in the background; onResume
        // clears the delay.
        setEncodeDelay(true);
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        setEncodeDelay(false);
    }
}
