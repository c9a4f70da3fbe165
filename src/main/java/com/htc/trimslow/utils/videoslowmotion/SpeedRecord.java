/*
 * Holds one time span together with the speed applied to it, and makes it parcelable so records
 * can be written to and restored from an Android Parcel. The fields are package-visible so
 * recorders in this package, such as ThreeSegmentSpeedRecorder, can adjust the bounds in place.
 * dumpRecords logs a list for debugging and does nothing when given null.
 */
package com.htc.trimslow.utils.videoslowmotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.trimslow.utils.Log;

import java.util.List;

public class SpeedRecord implements Parcelable {

    private static final String TAG = SpeedRecord.class.getSimpleName();
    long startTime;
    long endTime;
    VideoSpeed speed;

    public SpeedRecord(long startTime, long endTime, VideoSpeed speed) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.speed = speed;
    }

    public static void dumpRecords(List<SpeedRecord> records) {
        if (records != null) {
            Log.d(TAG, "===== Dump Speed Records =====");
            for (SpeedRecord rec : records) {
                Log.d(TAG, String.format("startTime: %d, endTime: %d, speed: %s",
                        rec.startTime, rec.endTime, rec.speed != null ? rec.speed.name() : null));
            }
            Log.d(TAG, "==============================");
        }
    }

    public long getEndTime() {
        return this.endTime;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public VideoSpeed getVideoSpeed() {
        return this.speed;
    }

    @Override
    public String toString() {
        return new StringBuilder(super.toString())
            .append(" {")
            .append("startTime: ").append(startTime)
            .append("  endTime: ").append(endTime)
            .append("  speed: ").append(speed)
            .append("}")
            .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Parcelable.Creator<SpeedRecord> CREATOR = new Parcelable.Creator<SpeedRecord>() {

        @Override
        public SpeedRecord createFromParcel(Parcel source) {
            return new SpeedRecord(source);
        }

        @Override
        public SpeedRecord[] newArray(int size) {
            return new SpeedRecord[size];
        }

    };

    /**
     * Fields are read in the same order writeToParcel writes them; changing one side without the
     * other corrupts restored records. The speed can be null, because ThreeSegmentSpeedRecorder
     * creates its records without one.
     */
    SpeedRecord(Parcel p) {
        this.startTime = p.readLong();
        this.endTime = p.readLong();
        this.speed = p.readParcelable(VideoSpeed.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeParcelable(speed, flags);
    }
}
