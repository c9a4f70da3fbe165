package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the DLNA middle layer's parcel type (it belongs to the DLNA service app, not to this one):
 * a local file pushed to a renderer, as it crosses the binder between HtcDLNAServiceManager and the service.
 */
public class InternalDLNAPushMediaInfo implements Parcelable {
    private String mediaFilePath;
    private String metaDataFilePath;
    private String thumbFilePath;
    private String title;
    private long totalFileSize;
    private long downloadedSize;

    public InternalDLNAPushMediaInfo() {
    }

    InternalDLNAPushMediaInfo(Parcel in) {
        mediaFilePath = in.readString();
        metaDataFilePath = in.readString();
        thumbFilePath = in.readString();
        title = in.readString();
        totalFileSize = in.readLong();
        downloadedSize = in.readLong();
    }

    public String getMediaFilePath() { return mediaFilePath; }
    public void setMediaFilePath(String value) { mediaFilePath = value; }
    public String getMetaDataFilePath() { return metaDataFilePath; }
    public void setMetaDataFilePath(String value) { metaDataFilePath = value; }
    public String getThumbFilePath() { return thumbFilePath; }
    public void setThumbFilePath(String value) { thumbFilePath = value; }
    public String getTitle() { return title; }
    public void setTitle(String value) { title = value; }
    public long getTotalFileSize() { return totalFileSize; }
    public void setTotalFileSize(long value) { totalFileSize = value; }
    public long getDownloadedSize() { return downloadedSize; }
    public void setDownloadedSize(long value) { downloadedSize = value; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mediaFilePath);
        out.writeString(metaDataFilePath);
        out.writeString(thumbFilePath);
        out.writeString(title);
        out.writeLong(totalFileSize);
        out.writeLong(downloadedSize);
    }

    public static final Creator<InternalDLNAPushMediaInfo> CREATOR = new Creator<InternalDLNAPushMediaInfo>() {
        public InternalDLNAPushMediaInfo createFromParcel(Parcel in) {
            return new InternalDLNAPushMediaInfo(in);
        }
        public InternalDLNAPushMediaInfo[] newArray(int size) {
            return new InternalDLNAPushMediaInfo[size];
        }
    };
}
