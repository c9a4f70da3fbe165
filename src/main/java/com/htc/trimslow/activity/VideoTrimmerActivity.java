/*
 * Specialises BaseVideoEditorActivity for trimming by overriding its hooks with trim-specific
 * dialog texts and error dialogs, a start intent for VideoTrimmerService, and a task Bundle
 * holding the chosen range. Playback and seeking are kept inside the window set by the inherited
 * fields mStartTime and mEndTime. When playback crosses mEndTime it is paused, the trimmer bar
 * shows mEndTime, and the next play is flagged to restart at mStartTime.
 */
package com.htc.trimslow.activity;

import android.content.Intent;
import android.os.Bundle;

import com.htc.trimslow.R;
import com.htc.trimslow.service.VideoTrimmerService;
import com.htc.trimslow.utils.Log;
import com.htc.trimslow.utils.VideoFormatCheckResult;
import com.htc.trimslow.utils.VideoSectors;
import com.htc.trimslow.widget.ProgressConvertHelper;

public class VideoTrimmerActivity extends BaseVideoEditorActivity {
    private static final String TAG = VideoTrimmerActivity.class.getSimpleName();

    @Override
    protected long fixPosition(long position) {
        // Clamps a position into the trim window. With mStartTime 2000 and mEndTime 8000, position
        // 9500 becomes 8000, 500 becomes 2000 and 5000 is unchanged.
        return Math.min(Math.max(mStartTime, position), mEndTime);
    }

    @Override
    protected String getConfirmCancelBodyText() {
        return getString(R.string.dialog_confirm_cancel_body_trim);
    }

    @Override
    protected String getConfirmCancelPreviousBodyText() {
        return getString(R.string.dialog_confirm_cancel_previous_body_trim);
    }

    @Override
    protected String getConfirmCancelPreviousText() {
        return getString(R.string.dialog_confirm_cancel_previous_trim);
    }

    @Override
    protected String getConfirmCancelText() {
        return getString(R.string.dialog_confirm_cancel_trim);
    }

    @Override
    protected String getLoadingText() {
        return getString(R.string.dialog_starting_trimmer);
    }

    @Override
    protected long getMinimumTrimmerTime() {
        // Fixed minimum of 1000, in the same units as mStartTime and mEndTime.
        return 1000L;
    }

    @Override
    protected Intent getServiceStartIntent() {
        return new Intent(this, VideoTrimmerService.class);
    }

    @Override
    protected Bundle getTaskBundle() {
        Log.d(TAG, "+++ getTaskBundle()");

        VideoSectors sectors = new VideoSectors();

        // When the end thumb sits at the right end of the bar, Long.MAX_VALUE replaces mEndTime,
        // so the sector has no upper bound instead of stopping at the value held in mEndTime.
        sectors.addTrimSector(mStartTime,
                (mTrimmerBar.isEndThumbAtRightEnd()) ? Long.MAX_VALUE : mEndTime);

        // The bundle carries the input URI path, the file path and the single trim sector as a
        // Serializable under fixed string keys.
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FILE_URI_PATH", mInputUriPath);
        bundle.putString("KEY_FILE_PATH", mFilePath);
        bundle.putSerializable("KEY_SECTORS", sectors);

        Log.d(TAG, "--- getTaskBundle() - bundle: " + bundle);
        return bundle;
    }

    @Override
    protected String getTaskProgressBodyText() {
        return getString(R.string.dialog_task_progress_body_trim);
    }

    @Override
    protected String getTaskProgressText() {
        return getString(R.string.dialog_task_progress_trim);
    }

    @Override
    protected void onBeforeSeek(long seekPosition) {
        // A seek beyond mEndTime sets the flag so that the next play starts from mStartTime. Any
        // other seek clears it.
        mPlayFromStartTime = seekPosition > mEndTime;
    }

    @Override
    protected void onPostCheckVideoFormat(VideoFormatCheckResult result) {
    }

    @Override
    protected void onRefreshPlaying(long currentPosition) {
        // When playing past end time, pause, play from start time next and show progress at end time.
        if (currentPosition > mEndTime) {
            // Progress is pinned to mEndTime rather than currentPosition, so the playhead never
            // shows past the trim end.
            pausePlayAndNextPlayFromStartTime();
            updateProgress(mEndTime);
        }
    }

    @Override
    protected boolean shouldSeekEndResumePlay() {
        boolean ret = true;
        Log.d(TAG, "+++ shouldSeekEndResumePlay()");
        int currentTime = getCurrentPosition();
        Log.d(TAG, "mEndTime: " + mEndTime + "  mDurationTime: " + mDurationTime + "  current: " + currentTime);
        // Returns false only when the trim end is before the video's end and the player is already
        // at or past it. With mDurationTime 10000 and mEndTime 8000, a current position of 8200
        // gives false. If mEndTime equals mDurationTime, the result is always true.
        if (mEndTime < mDurationTime && currentTime >= mEndTime) {
            ret = false;
        }
        Log.d(TAG, "--- shouldSeekEndResumePlay() - ret: " + ret);
        return ret;
    }

    @Override
    protected void showIOErrorDialog() {
        showErrorDialog(
                getString(R.string.error_trimming_error),
                getString(R.string.error_trimming_error_io));
    }

    @Override
    protected void showInsufficientHeapMemoryErrorDialog() {
        showErrorDialog(
                getString(R.string.error_insufficient_memory),
                getString(R.string.error_insufficient_memory_body_trim));
    }

    @Override
    protected void showLoadingErrorDialog() {
        showErrorDialog(
                getString(R.string.error_trimming_error),
                getString(R.string.error_loading_error_io));
    }

    protected void showNotEnoughSyncSampleErrorDialog() {
        showErrorDialog(
                getString(R.string.dialog_confirm_cancel_trim),
                getString(R.string.error_video_not_enough_sync_sample));
    }

    @Override
    protected void showSourceFileBrokenErrorDialog() {
        showErrorDialog(
                getString(R.string.error_trimming_error),
                getString(R.string.error_trimming_error_body));
    }

    @Override
    protected void showStorageFullErrorDialog() {
        showErrorDialog(
                getString(R.string.error_storage_full),
                getString(R.string.error_storage_full_body_trim));
    }

    @Override
    protected void showVideoFormatErrorDialog() {
        showErrorDialog(
                getString(R.string.error_unsupport_video),
                getString(R.string.error_unsupport_video_body_trim));
    }

    @Override
    protected void showVideoTooShortErrorDialog() {
        showErrorDialog(
                getString(R.string.error_video_too_short),
                getString(R.string.error_video_too_short_body_trim));
    }

    @Override
    protected void updateProgress(long currentPosition) {
        // Both the start marker and the playhead go through ProgressConvertHelper against
        // mDurationTime with the same third argument, 10000, so they share one scale on the bar.
        mTrimmerBar.updateProgress(
                ProgressConvertHelper.getProgress(mStartTime, mDurationTime, 10000), 
                ProgressConvertHelper.getProgress(currentPosition, mDurationTime, 10000));
    }

    @Override
    protected void updateTimeText() {
        // The bar shows the window's bounds, not the current position.
        mTrimmerBar.setTimeText(mStartTime, mEndTime);
    }
}
