package com.htc.htcdlnainterface;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the DLNA middle layer's parcel type (it belongs to the DLNA service app, not to this one):
 * a renderer found on the network, as it crosses the binder between HtcDLNAServiceManager and the service.
 */
public class InternalDLNARendererData implements Parcelable {
    private String rendererId;
    private String rendererName;
    private int thumbIconType;
    private boolean bSupportDTCPIP;
    private int filterType;
    private int filterDTCPType;
    private long ipAddress;

    public InternalDLNARendererData() {
    }

    InternalDLNARendererData(Parcel in) {
        rendererId = in.readString();
        rendererName = in.readString();
        thumbIconType = in.readInt();
        bSupportDTCPIP = in.readInt() != 0;
        filterType = in.readInt();
        filterDTCPType = in.readInt();
        ipAddress = in.readLong();
    }

    public String getRendererId() { return rendererId; }
    public void setRendererId(String value) { rendererId = value; }
    public String getRendererName() { return rendererName; }
    public void setRendererName(String value) { rendererName = value; }
    public int getThumbIconType() { return thumbIconType; }
    public void setThumbIconType(int value) { thumbIconType = value; }
    public boolean isbSupportDTCPIP() { return bSupportDTCPIP; }
    public void setbSupportDTCPIP(boolean value) { bSupportDTCPIP = value; }
    public int getFilterType() { return filterType; }
    public void setFilterType(int value) { filterType = value; }
    public int getFilterDTCPType() { return filterDTCPType; }
    public void setFilterDTCPType(int value) { filterDTCPType = value; }
    public long getIpAddress() { return ipAddress; }
    public void setIpAddress(long value) { ipAddress = value; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(rendererId);
        out.writeString(rendererName);
        out.writeInt(thumbIconType);
        out.writeInt(bSupportDTCPIP ? 1 : 0);
        out.writeInt(filterType);
        out.writeInt(filterDTCPType);
        out.writeLong(ipAddress);
    }

    public static final Creator<InternalDLNARendererData> CREATOR = new Creator<InternalDLNARendererData>() {
        public InternalDLNARendererData createFromParcel(Parcel in) {
            return new InternalDLNARendererData(in);
        }
        public InternalDLNARendererData[] newArray(int size) {
            return new InternalDLNARendererData[size];
        }
    };
}
