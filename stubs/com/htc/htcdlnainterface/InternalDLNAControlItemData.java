package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the DLNA middle layer's parcel type (it belongs to the DLNA service app, not to this one):
 * the item a controller plays, as it crosses the binder between HtcDLNAServiceManager and the service.
 */
public class InternalDLNAControlItemData implements Parcelable {
    private String rendererID;
    private String contentTitle;
    private String contentArtist;
    private String contentAlbum;
    private String contentDate;
    private String thumbnailPath;
    private long currentIndex;
    private long duration;
    private long fileSize;
    private String downloadStoreAlbumArtPath;
    private String curContentID;

    public InternalDLNAControlItemData() {
    }

    InternalDLNAControlItemData(Parcel in) {
        rendererID = in.readString();
        contentTitle = in.readString();
        contentArtist = in.readString();
        contentAlbum = in.readString();
        contentDate = in.readString();
        thumbnailPath = in.readString();
        currentIndex = in.readLong();
        duration = in.readLong();
        fileSize = in.readLong();
        downloadStoreAlbumArtPath = in.readString();
        curContentID = in.readString();
    }

    public String getRendererID() { return rendererID; }
    public void setRendererID(String value) { rendererID = value; }
    public String getContentTitle() { return contentTitle; }
    public void setContentTitle(String value) { contentTitle = value; }
    public String getContentArtist() { return contentArtist; }
    public void setContentArtist(String value) { contentArtist = value; }
    public String getContentAlbum() { return contentAlbum; }
    public void setContentAlbum(String value) { contentAlbum = value; }
    public String getContentDate() { return contentDate; }
    public void setContentDate(String value) { contentDate = value; }
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String value) { thumbnailPath = value; }
    public long getCurrentIndex() { return currentIndex; }
    public void setCurrentIndex(long value) { currentIndex = value; }
    public long getDuration() { return duration; }
    public void setDuration(long value) { duration = value; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long value) { fileSize = value; }
    public String getDownloadStoreAlbumArtPath() { return downloadStoreAlbumArtPath; }
    public void setDownloadStoreAlbumArtPath(String value) { downloadStoreAlbumArtPath = value; }
    public String getCurContentID() { return curContentID; }
    public void setCurContentID(String value) { curContentID = value; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(rendererID);
        out.writeString(contentTitle);
        out.writeString(contentArtist);
        out.writeString(contentAlbum);
        out.writeString(contentDate);
        out.writeString(thumbnailPath);
        out.writeLong(currentIndex);
        out.writeLong(duration);
        out.writeLong(fileSize);
        out.writeString(downloadStoreAlbumArtPath);
        out.writeString(curContentID);
    }

    public static final Creator<InternalDLNAControlItemData> CREATOR = new Creator<InternalDLNAControlItemData>() {
        public InternalDLNAControlItemData createFromParcel(Parcel in) {
            return new InternalDLNAControlItemData(in);
        }
        public InternalDLNAControlItemData[] newArray(int size) {
            return new InternalDLNAControlItemData[size];
        }
    };
}
