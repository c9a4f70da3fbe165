/*
 * Stores speed changes as a list ordered by start time, where each record applies from its start
 * until the next record begins; end times are stored as -1. Lookups scan from the newest record
 * for the last one starting at or before the given time, and a new setting drops every record from
 * the one covering its start onward. Public methods lock the instance, and getRecordList hands out
 * a copy.
 */
package com.htc.trimslow.utils.videoslowmotion;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * a recorder utilizing a linked-list implementation.
 */
public class SimplifiedLinkedSpeedRecorder implements ISpeedRecorder {

    private List<SpeedRecord> mList = new LinkedList<SpeedRecord>();

    public SimplifiedLinkedSpeedRecorder() {
    }

    private SpeedRecord getRecordInReverseOrder(long playbackTime) {
        // The cast holds because mList is only ever the LinkedList created by the field
        // initializer.
        Iterator<SpeedRecord> reverseIterator = ((LinkedList<SpeedRecord>) mList).descendingIterator();
        while (reverseIterator.hasNext()) {
            SpeedRecord record = reverseIterator.next();
            if (playbackTime >= record.startTime) {
                return record;
            }
        }
        // Null when the list is empty or the time precedes every record's start.
        return null;
    }

    @Override
    public synchronized SpeedRecord getRecord(long playbackTime) {
        return getRecordInReverseOrder(playbackTime);
    }

    @Override
    public synchronized List<SpeedRecord> getRecordList() {
        return new ArrayList<SpeedRecord>(mList);
    }

    @Override
    public synchronized void reset() {
        mList.clear();
    }

    @Override
    public synchronized void setRecord(long playbackTimeStart, long playbackTimeEnd, VideoSpeed videoSpeed) {
        // With [0:A, 100:B, 200:C], setRecord(150, end, D) cuts back to [0:A], restores 100:B
        // since 100 < 150, and appends 150:D; with D equal to B nothing is appended, and at start
        // 100 the record 100:B is replaced by 100:D.
        SpeedRecord previousRecord = getRecordInReverseOrder(playbackTimeStart);
        if (previousRecord != null) {
            int index = mList.indexOf(previousRecord);
            mList.subList(index, mList.size()).clear();
            if (previousRecord.startTime < playbackTimeStart) {
                mList.add(previousRecord);
                if (previousRecord.speed == videoSpeed) {
                    return;
                }
            }
        } else {
            // A start before every record, or an empty list, clears the whole list.
            mList.clear();
        }
        mList.add(new SpeedRecord(playbackTimeStart, -1, videoSpeed));
    }

    // implements Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeList(mList);
    }

    SimplifiedLinkedSpeedRecorder(Parcel parcel) {
        // Reads into the list made by the field initializer, loading element classes with the
        // ISpeedRecorder class loader.
        parcel.readList(mList, ISpeedRecorder.class.getClassLoader());
    }

    public static final Parcelable.Creator<SimplifiedLinkedSpeedRecorder> CREATOR = new Parcelable.Creator<SimplifiedLinkedSpeedRecorder>() {
        @Override
        public SimplifiedLinkedSpeedRecorder createFromParcel(Parcel parcel) {
            return new SimplifiedLinkedSpeedRecorder(parcel);
        }

        @Override
        public SimplifiedLinkedSpeedRecorder[] newArray(int size) {
            return new SimplifiedLinkedSpeedRecorder[size];
        }
    };
}
