package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the DLNA middle layer's parcel type (it belongs to the DLNA service app, not to this one):
 * a media server found on the network, as it crosses the binder between HtcDLNAServiceManager and the service.
 */
public class InternalDLNAServerData implements Parcelable {
    private String serverID;
    private String serverName;
    private String thumbnailPath;

    public InternalDLNAServerData() {
    }

    InternalDLNAServerData(Parcel in) {
        serverID = in.readString();
        serverName = in.readString();
        thumbnailPath = in.readString();
    }

    public void setServerData(String id, String name, String thumbnail) {
        serverID = id;
        serverName = name;
        thumbnailPath = thumbnail;
    }

    public String getServerId() { return serverID; }
    public String getServerName() { return serverName; }
    public String getThumbnailPath() { return thumbnailPath; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(serverID);
        out.writeString(serverName);
        out.writeString(thumbnailPath);
    }

    public static final Creator<InternalDLNAServerData> CREATOR = new Creator<InternalDLNAServerData>() {
        public InternalDLNAServerData createFromParcel(Parcel in) {
            return new InternalDLNAServerData(in);
        }
        public InternalDLNAServerData[] newArray(int size) {
            return new InternalDLNAServerData[size];
        }
    };
}
