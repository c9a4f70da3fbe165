/*
 * Carries one media item's details through a Parcel. writeToParcel writes twelve strings, four
 * longs and four more strings, and the Parcel constructor reads them back in that same order.
 * Adding, removing or moving a field therefore needs both sides changed together, or every later
 * value is read into the wrong field.
 */
package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the DLNA middle layer's parcel type (it belongs to the DLNA service app, not to this one):
 * the details of one media item, as it crosses the binder between HtcDLNAServiceManager and the service.
 */
public class InternalDLNAContentItemDetails implements Parcelable {
    private String thumbnailPath;
    private String fileName;
    private String nameDMS;
    private String contentPath;
    private String contentTitle;
    private String contentArtist;
    private String contentAlbum;
    private String contentDate;
    private String contentGenre;
    private String contentComposer;
    private String contentResolution;
    private String contentType;
    private long contentSize;
    private long contentDuration;
    private long contentBitRate;
    private long contentFps;
    private String contentDiscNumber;
    private String contentTrackNumber;
    private String contentStatus;
    private String downloadStoreAlbumArtPath;

    public InternalDLNAContentItemDetails() {
    }

    InternalDLNAContentItemDetails(Parcel in) {
        thumbnailPath = in.readString();
        fileName = in.readString();
        nameDMS = in.readString();
        contentPath = in.readString();
        contentTitle = in.readString();
        contentArtist = in.readString();
        contentAlbum = in.readString();
        contentDate = in.readString();
        contentGenre = in.readString();
        contentComposer = in.readString();
        contentResolution = in.readString();
        contentType = in.readString();
        contentSize = in.readLong();
        contentDuration = in.readLong();
        contentBitRate = in.readLong();
        contentFps = in.readLong();
        contentDiscNumber = in.readString();
        contentTrackNumber = in.readString();
        contentStatus = in.readString();
        downloadStoreAlbumArtPath = in.readString();
    }

    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String value) { thumbnailPath = value; }
    public String getFileName() { return fileName; }
    public void setFileName(String value) { fileName = value; }
    public String getNameDMS() { return nameDMS; }
    public void setNameDMS(String value) { nameDMS = value; }
    public String getContentPath() { return contentPath; }
    public void setContentPath(String value) { contentPath = value; }
    public String getContentTitle() { return contentTitle; }
    public void setContentTitle(String value) { contentTitle = value; }
    public String getContentArtist() { return contentArtist; }
    public void setContentArtist(String value) { contentArtist = value; }
    public String getContentAlbum() { return contentAlbum; }
    public void setContentAlbum(String value) { contentAlbum = value; }
    public String getContentDate() { return contentDate; }
    public void setContentDate(String value) { contentDate = value; }
    public String getContentGenre() { return contentGenre; }
    public void setContentGenre(String value) { contentGenre = value; }
    public String getContentComposer() { return contentComposer; }
    public void setContentComposer(String value) { contentComposer = value; }
    public String getContentResolution() { return contentResolution; }
    public void setContentResolution(String value) { contentResolution = value; }
    public String getContentType() { return contentType; }
    public void setContentType(String value) { contentType = value; }
    public long getContentSize() { return contentSize; }
    public void setContentSize(long value) { contentSize = value; }
    public long getContentDuration() { return contentDuration; }
    public void setContentDuration(long value) { contentDuration = value; }
    public long getContentBitRate() { return contentBitRate; }
    public void setContentBitRate(long value) { contentBitRate = value; }
    public long getContentFps() { return contentFps; }
    public void setContentFps(long value) { contentFps = value; }
    public String getContentDiscNumber() { return contentDiscNumber; }
    public void setContentDiscNumber(String value) { contentDiscNumber = value; }
    public String getContentTrackNumber() { return contentTrackNumber; }
    public void setContentTrackNumber(String value) { contentTrackNumber = value; }
    public String getContentStatus() { return contentStatus; }
    public void setContentStatus(String value) { contentStatus = value; }
    public String getDownloadStoreAlbumArtPath() { return downloadStoreAlbumArtPath; }
    public void setDownloadStoreAlbumArtPath(String value) { downloadStoreAlbumArtPath = value; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(thumbnailPath);
        out.writeString(fileName);
        out.writeString(nameDMS);
        out.writeString(contentPath);
        out.writeString(contentTitle);
        out.writeString(contentArtist);
        out.writeString(contentAlbum);
        out.writeString(contentDate);
        out.writeString(contentGenre);
        out.writeString(contentComposer);
        out.writeString(contentResolution);
        out.writeString(contentType);
        out.writeLong(contentSize);
        out.writeLong(contentDuration);
        out.writeLong(contentBitRate);
        out.writeLong(contentFps);
        out.writeString(contentDiscNumber);
        out.writeString(contentTrackNumber);
        out.writeString(contentStatus);
        out.writeString(downloadStoreAlbumArtPath);
    }

    public static final Creator<InternalDLNAContentItemDetails> CREATOR = new Creator<InternalDLNAContentItemDetails>() {
        public InternalDLNAContentItemDetails createFromParcel(Parcel in) {
            return new InternalDLNAContentItemDetails(in);
        }
        public InternalDLNAContentItemDetails[] newArray(int size) {
            return new InternalDLNAContentItemDetails[size];
        }
    };
}
