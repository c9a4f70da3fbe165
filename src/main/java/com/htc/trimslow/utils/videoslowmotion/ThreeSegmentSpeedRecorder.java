/*
 * Splits a video of a given duration into a start, a middle and an end record, each with its own
 * speed, and answers which record covers a given time. The three SpeedRecord objects are created
 * once and then changed in place by setRecord and reset. Because of that, mList and the lists from
 * getRecordList keep pointing at the current spans. Parceling writes the three records in order,
 * and the parcel constructor rebuilds mList after reading them back.
 */
package com.htc.trimslow.utils.videoslowmotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.trimslow.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ThreeSegmentSpeedRecorder implements ISpeedRecorder {

    static final private String TAG = ThreeSegmentSpeedRecorder.class.getSimpleName();
    private SpeedRecord mStart;
    private SpeedRecord mMiddle;
    private SpeedRecord mEnd;
    private List<SpeedRecord> mList;

    /**
     * Initially the start and end spans have zero length and the middle covers 0 to duration, with
     * no speed set.
     */
    public ThreeSegmentSpeedRecorder(long duration) {
        mStart = new SpeedRecord(0, 0, null);
        mMiddle = new SpeedRecord(0, duration, null);
        mEnd = new SpeedRecord(duration, duration, null);
        initList();
    }

    private void initList() {
        mList = new ArrayList<SpeedRecord>(3);
        mList.add(mStart);
        mList.add(mMiddle);
        mList.add(mEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<SpeedRecord> getRecordList() {
        // Returns a new list holding the same record objects. Callers can reorder it without
        // affecting this recorder, but they still see later changes to the records.
        return new ArrayList<SpeedRecord>(this.mList);
    }

    @Override
    public SpeedRecord getRecord(long time) {
        SpeedRecord rec = null;
        // The middle span wins on its inclusive bounds, and a time outside all three spans returns
        // null. Example with start ending at 2000 and end starting at 8000: 500 gives start, 2000
        // gives middle, and 9000 gives end.
        if (time >= mMiddle.startTime && time <= mMiddle.endTime) {
            rec = mMiddle;
        } else if (time < mStart.endTime) {
            rec = mStart;
        } else if (time > mEnd.startTime) {
            rec = mEnd;
        }
        return rec;
    }

    @Override
    public void reset() {
        // Collapses start and end to zero length and stretches the middle over everything between
        // them. Each line reads a value set by the line before it, so the order matters.
        mStart.endTime = mStart.startTime;
        mMiddle.startTime = mStart.endTime;
        mEnd.startTime = mEnd.endTime;
        mMiddle.endTime = mEnd.startTime;
    }

    @Override
    public void setRecord(long startTime, long endTime, VideoSpeed speed) {
        Log.d(TAG, "+++ setRecord()" + " - startTime: " + startTime + "  endTime: " + endTime + "  speed: " + speed);

        // -1 marks an open side. A -1 start time sets where the start segment ends, a -1 end time
        // sets where the end segment begins, and anything else replaces the middle span. The other
        // records are left as they are.
        if (startTime == -1) {
            mStart.endTime = endTime;
            mStart.speed = speed;
        } else if (endTime == -1) {
            mEnd.startTime = startTime;
            mEnd.speed = speed;
        } else {
            mMiddle.startTime = startTime;
            mMiddle.endTime = endTime;
            mMiddle.speed = speed;
        }
        Log.d(TAG, "--- setRecord()");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mStart, flags);
        dest.writeParcelable(mMiddle, flags);
        dest.writeParcelable(mEnd, flags);
    }


    public static final Parcelable.Creator<ThreeSegmentSpeedRecorder> CREATOR = new Parcelable.Creator<ThreeSegmentSpeedRecorder>() {

        @Override
        public ThreeSegmentSpeedRecorder createFromParcel(Parcel in) {
            return new ThreeSegmentSpeedRecorder(in);
        }

        @Override
        public ThreeSegmentSpeedRecorder[] newArray(int size) {
            return new ThreeSegmentSpeedRecorder[size];
        }
    };

    /**
     * Reads the records in the order writeToParcel writes them, then rebuilds mList from the
     * restored objects.
     */
    private ThreeSegmentSpeedRecorder(Parcel in) {
       mStart = in.readParcelable(SpeedRecord.class.getClassLoader());
       mMiddle = in.readParcelable(SpeedRecord.class.getClassLoader());
       mEnd = in.readParcelable(SpeedRecord.class.getClassLoader());
       initList();
    }

}
