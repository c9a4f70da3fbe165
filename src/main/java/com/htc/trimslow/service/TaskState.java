/*
 * Parcels each state as its ordinal, so sender and receiver must list the constants in the same
 * order.
 */
package com.htc.trimslow.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * State of a task in the service's queue; sent by its ordinal.
 */
public enum TaskState implements Parcelable {
    QUEUED,
    PROCESSING,
    CANCELING;

    public static final Parcelable.Creator<TaskState> CREATOR = new Parcelable.Creator<TaskState>() {
        public TaskState createFromParcel(Parcel in) {
            // An int outside 0 to 2 makes the values() lookup throw
            // ArrayIndexOutOfBoundsException.
            return TaskState.values()[in.readInt()];
        }

        public TaskState[] newArray(int size) {
            return new TaskState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
