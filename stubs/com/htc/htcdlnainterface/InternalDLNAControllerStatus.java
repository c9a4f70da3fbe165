package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the DLNA middle layer's parcel type (it belongs to the DLNA service app, not to this one):
 * the play state of one controller, as it crosses the binder between HtcDLNAServiceManager and the service.
 */
public class InternalDLNAControllerStatus implements Parcelable {
    private String rendererId;
    private String contentTitle;
    private String contentArtist;
    private String contentAlbum;
    private String thumbnailPath;
    private long totalCount;
    private long currentIndex;
    private long duration;
    private long position;
    private int playState;
    private int volumeValue;
    private int repeatState;
    private boolean mute;
    private boolean shuffle;
    private String curDMRContentTitle;
    private int curDMRPlayState;
    private String curContentID;

    public InternalDLNAControllerStatus() {
    }

    InternalDLNAControllerStatus(Parcel in) {
        rendererId = in.readString();
        contentTitle = in.readString();
        contentArtist = in.readString();
        contentAlbum = in.readString();
        thumbnailPath = in.readString();
        totalCount = in.readLong();
        currentIndex = in.readLong();
        duration = in.readLong();
        position = in.readLong();
        playState = in.readInt();
        volumeValue = in.readInt();
        repeatState = in.readInt();
        mute = in.readInt() != 0;
        shuffle = in.readInt() != 0;
        curDMRContentTitle = in.readString();
        curDMRPlayState = in.readInt();
        curContentID = in.readString();
    }

    public String getRendererId() { return rendererId; }
    public void setRendererId(String value) { rendererId = value; }
    public String getContentTitle() { return contentTitle; }
    public void setContentTitle(String value) { contentTitle = value; }
    public String getContentArtist() { return contentArtist; }
    public void setContentArtist(String value) { contentArtist = value; }
    public String getContentAlbum() { return contentAlbum; }
    public void setContentAlbum(String value) { contentAlbum = value; }
    public String getThumbnailPath() { return thumbnailPath; }
    public void setThumbnailPath(String value) { thumbnailPath = value; }
    public long getTotalCount() { return totalCount; }
    public void setTotalCount(long value) { totalCount = value; }
    public long getCurrentIndex() { return currentIndex; }
    public void setCurrentIndex(long value) { currentIndex = value; }
    public long getDuration() { return duration; }
    public void setDuration(long value) { duration = value; }
    public long getPosition() { return position; }
    public void setPosition(long value) { position = value; }
    public int getPlayState() { return playState; }
    public void setPlayState(int value) { playState = value; }
    public int getVolumeValue() { return volumeValue; }
    public void setVolumeValue(int value) { volumeValue = value; }
    public int getRepeatState() { return repeatState; }
    public void setRepeatState(int value) { repeatState = value; }
    public boolean getMute() { return mute; }
    public void setMute(boolean value) { mute = value; }
    public boolean getShuffle() { return shuffle; }
    public void setShuffle(boolean value) { shuffle = value; }
    public String getCurDMRContentTitle() { return curDMRContentTitle; }
    public void setCurDMRContentTitle(String value) { curDMRContentTitle = value; }
    public int getCurDMRPlayState() { return curDMRPlayState; }
    public void setCurDMRPlayState(int value) { curDMRPlayState = value; }
    public String getCurContentID() { return curContentID; }
    public void setCurContentID(String value) { curContentID = value; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(rendererId);
        out.writeString(contentTitle);
        out.writeString(contentArtist);
        out.writeString(contentAlbum);
        out.writeString(thumbnailPath);
        out.writeLong(totalCount);
        out.writeLong(currentIndex);
        out.writeLong(duration);
        out.writeLong(position);
        out.writeInt(playState);
        out.writeInt(volumeValue);
        out.writeInt(repeatState);
        out.writeInt(mute ? 1 : 0);
        out.writeInt(shuffle ? 1 : 0);
        out.writeString(curDMRContentTitle);
        out.writeInt(curDMRPlayState);
        out.writeString(curContentID);
    }

    public static final Creator<InternalDLNAControllerStatus> CREATOR = new Creator<InternalDLNAControllerStatus>() {
        public InternalDLNAControllerStatus createFromParcel(Parcel in) {
            return new InternalDLNAControllerStatus(in);
        }
        public InternalDLNAControllerStatus[] newArray(int size) {
            return new InternalDLNAControllerStatus[size];
        }
    };
}
