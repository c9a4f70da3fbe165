package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the DLNA middle layer's parcel type (it belongs to the DLNA service app, not to this one):
 * a server playlist sent to a renderer, as it crosses the binder between HtcDLNAServiceManager and the service.
 */
public class InternalDLNARemotePlaylistInfo implements Parcelable {
    private String serverID;
    private String contentID;
    private String containerID;
    private int filterCapability;
    private long durationMillis;
    private long startIndex;
    private long endIndex;
    private int direction;

    public InternalDLNARemotePlaylistInfo() {
    }

    InternalDLNARemotePlaylistInfo(Parcel in) {
        serverID = in.readString();
        contentID = in.readString();
        containerID = in.readString();
        filterCapability = in.readInt();
        durationMillis = in.readLong();
        startIndex = in.readLong();
        endIndex = in.readLong();
        direction = in.readInt();
    }

    public String getServerID() { return serverID; }
    public void setServerID(String value) { serverID = value; }
    public String getContentID() { return contentID; }
    public void setContentID(String value) { contentID = value; }
    public String getContainerID() { return containerID; }
    public void setContainerID(String value) { containerID = value; }
    public int getFilterCapability() { return filterCapability; }
    public void setFilterCapability(int value) { filterCapability = value; }
    public long getDurationMillis() { return durationMillis; }
    public void setDurationMillis(long value) { durationMillis = value; }
    public long getStartIndex() { return startIndex; }
    public void setStartIndex(long value) { startIndex = value; }
    public long getEndIndex() { return endIndex; }
    public void setEndIndex(long value) { endIndex = value; }
    public int getDirection() { return direction; }
    public void setDirection(int value) { direction = value; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(serverID);
        out.writeString(contentID);
        out.writeString(containerID);
        out.writeInt(filterCapability);
        out.writeLong(durationMillis);
        out.writeLong(startIndex);
        out.writeLong(endIndex);
        out.writeInt(direction);
    }

    public static final Creator<InternalDLNARemotePlaylistInfo> CREATOR = new Creator<InternalDLNARemotePlaylistInfo>() {
        public InternalDLNARemotePlaylistInfo createFromParcel(Parcel in) {
            return new InternalDLNARemotePlaylistInfo(in);
        }
        public InternalDLNARemotePlaylistInfo[] newArray(int size) {
            return new InternalDLNARemotePlaylistInfo[size];
        }
    };
}
