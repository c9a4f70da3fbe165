package com.htc.htcdlnainterface;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the DLNA middle layer's parcel type (it belongs to the DLNA service app, not to this one):
 * the notification a controller shows, as it crosses the binder between HtcDLNAServiceManager and the service.
 */
public class InternalDLNAStatusBarData implements Parcelable {
    private int filterType;
    private String appName;
    private String controllerName;
    private String actionLaunch;
    private PendingIntent contentIntent;

    public InternalDLNAStatusBarData() {
    }

    InternalDLNAStatusBarData(Parcel in) {
        filterType = in.readInt();
        appName = in.readString();
        controllerName = in.readString();
        actionLaunch = in.readString();
        contentIntent = in.readParcelable(PendingIntent.class.getClassLoader(), PendingIntent.class);
    }

    public int getFilterType() { return filterType; }
    public void setFilterType(int value) { filterType = value; }
    public String getAppName() { return appName; }
    public void setAppName(String value) { appName = value; }
    public String getControllerName() { return controllerName; }
    public void setControllerName(String value) { controllerName = value; }
    public String getActionLaunch() { return actionLaunch; }
    public void setActionLaunch(String value) { actionLaunch = value; }
    public PendingIntent getContentIntent() { return contentIntent; }
    public void setContentIntent(PendingIntent value) { contentIntent = value; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(filterType);
        out.writeString(appName);
        out.writeString(controllerName);
        out.writeString(actionLaunch);
        out.writeParcelable(contentIntent, flags);
    }

    public static final Creator<InternalDLNAStatusBarData> CREATOR = new Creator<InternalDLNAStatusBarData>() {
        public InternalDLNAStatusBarData createFromParcel(Parcel in) {
            return new InternalDLNAStatusBarData(in);
        }
        public InternalDLNAStatusBarData[] newArray(int size) {
            return new InternalDLNAStatusBarData[size];
        }
    };
}
