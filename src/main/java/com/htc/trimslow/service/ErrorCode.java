/*
 * Error outcomes handed to listeners through onError, made Parcelable so they can cross process
 * boundaries with a free-text message. The message is written after the ordinal and restored onto
 * the matching constant on the reading side.
 */
package com.htc.trimslow.service;

import android.os.Parcel;
import android.os.Parcelable;

public enum ErrorCode implements Parcelable {
    FILE_NOT_FOUND,
    IO_EXCEPTION,
    FILE_FORMAT_NOT_SUPPORT,
    SOURCE_VIDEO_TOO_SHORT,
    INSUFFICIENT_HEAP_MEMORY,
    SOURCE_VIDEO_BROKEN,
    SDCARD_REMOVED,
    INSUFFICIENT_DISK_FREESPACE,
    ENCODE_FAULT,
    CONFLICT_FILE_PATH,
    SERVICE_BE_KILLED,
    UNKNOWN_ERROR,
    NO_ERROR;

    public static final Parcelable.Creator<ErrorCode> CREATOR
            = new Parcelable.Creator<ErrorCode>() {
        public ErrorCode createFromParcel(Parcel in) {
            // The ordinal picks the constant, so reordering or inserting constants changes which
            // error the reading side sees.
            ErrorCode errorCode = ErrorCode.values()[in.readInt()];
            errorCode.setErrorMsg(in.readString());
            return errorCode;
        }

        public ErrorCode[] newArray(int size) {
            return new ErrorCode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each enum constant is a single shared instance, so setting this message changes it for every
     * user of that constant in the process.
     */
    String errorMsg = "General Error";

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
        if (errorMsg == null) {
            dest.writeString("");
        } else {
            dest.writeString(errorMsg);
        }
    }
}
