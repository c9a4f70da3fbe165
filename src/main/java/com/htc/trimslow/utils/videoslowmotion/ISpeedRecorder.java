/*
 * Contract for a parcelable store of speed records that are set over a playback range and looked
 * up by playback time.
 */
package com.htc.trimslow.utils.videoslowmotion;

import android.os.Parcelable;

import java.util.List;

public interface ISpeedRecorder extends Parcelable {
    SpeedRecord getRecord(long playbackTime);

    List<SpeedRecord> getRecordList();

    void reset();

    void setRecord(long playbackTimeStart, long playbackTimeEnd, VideoSpeed videoSpeed);
}
