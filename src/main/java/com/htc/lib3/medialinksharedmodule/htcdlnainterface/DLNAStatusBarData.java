/*
 * Carries one status-bar entry (an int filter type, an app name, a controller name, a launch
 * action string and a PendingIntent) across process boundaries as a Parcelable, and converts it to
 * and from InternalDLNAStatusBarData. writeToParcel and readFromParcel must use the same field
 * order: the int, the three strings, then the PendingIntent. CREATOR rebuilds instances through
 * the Parcel constructor, which delegates to readFromParcel.
 */
package com.htc.lib3.medialinksharedmodule.htcdlnainterface;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.htc.htcdlnainterface.InternalDLNAStatusBarData;

public class DLNAStatusBarData implements Parcelable {
    private int nFilterType = 0;
    private String szAppName = null;
    private String szControllerName = null;
    private String szActionLaunch = null;
    private PendingIntent mPendingIntent = null;

    /**
     * The Android framework uses this creator to unparcel the entry; createFromParcel goes through
     * the Parcel constructor, so it reads fields in the same order readFromParcel does.
     */
    public static final Parcelable.Creator<DLNAStatusBarData> CREATOR = new Parcelable.Creator<DLNAStatusBarData>() {
        public DLNAStatusBarData createFromParcel(Parcel source) {
            return new DLNAStatusBarData(source);
        }

        public DLNAStatusBarData[] newArray(int size) {
            return new DLNAStatusBarData[size];
        }
    };

    public DLNAStatusBarData() {
    }

    public DLNAStatusBarData(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Returns null for null input; otherwise copies each field in turn. If a NullPointerException
     * stops the copy partway, it is only printed, and the fields not yet copied keep their
     * defaults of 0 or null.
     */
    public static DLNAStatusBarData getDLNAStatusBarData(
            InternalDLNAStatusBarData internalData) {
        DLNAStatusBarData statusBarData;
        if (internalData == null) {
            statusBarData = null;
        } else {
            statusBarData = new DLNAStatusBarData();
            try {
                statusBarData
                        .setFilterType(internalData.getFilterType());
                statusBarData.setAppName(internalData.getAppName());
                statusBarData.setControllerName(internalData
                        .getControllerName());
                statusBarData.setActionLaunch(internalData
                        .getActionLaunch());
                statusBarData.setContentIntent(internalData
                        .getContentIntent());
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return statusBarData;
    }

    /**
     * Returns 0, so no content bits such as CONTENTS_FILE_DESCRIPTOR are reported for this parcel.
     */
    public int describeContents() {
        return 0;
    }

    public String getActionLaunch() {
        return this.szActionLaunch;
    }

    public String getAppName() {
        return this.szAppName;
    }

    public PendingIntent getContentIntent() {
        return this.mPendingIntent;
    }

    public String getControllerName() {
        return this.szControllerName;
    }

    public int getFilterType() {
        return this.nFilterType;
    }

    /**
     * Mirror of getDLNAStatusBarData, but it never returns null: a fresh internal object is built
     * even when every field is still at its default.
     */
    public InternalDLNAStatusBarData getInternalDLNAStatusBarData() {
        InternalDLNAStatusBarData internalData = new InternalDLNAStatusBarData();
        try {
            internalData.setFilterType(getFilterType());
            internalData.setAppName(getAppName());
            internalData.setControllerName(getControllerName());
            internalData.setActionLaunch(getActionLaunch());
            internalData.setContentIntent(getContentIntent());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return internalData;
    }

    /**
     * Reads the filter type, app name, controller name, launch action, then PendingIntent,
     * matching writeToParcel exactly; changing either order shifts every later field. The
     * PendingIntent is loaded with the class loader of the PendingIntent class itself.
     */
    public void readFromParcel(Parcel parcel) {
        try {
            this.nFilterType = parcel.readInt();
            this.szAppName = parcel.readString();
            this.szControllerName = parcel.readString();
            this.szActionLaunch = parcel.readString();
            this.mPendingIntent = (PendingIntent) parcel.readParcelable(PendingIntent.class
                    .getClassLoader());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void setActionLaunch(String actionLaunch) {
        this.szActionLaunch = actionLaunch;
    }

    public void setAppName(String appName) {
        this.szAppName = appName;
    }

    public void setContentIntent(PendingIntent pendingIntent) {
        this.mPendingIntent = pendingIntent;
    }

    public void setControllerName(String controllerName) {
        this.szControllerName = controllerName;
    }

    public void setFilterType(int filterType) {
        this.nFilterType = filterType;
    }

    /**
     * The flags argument is ignored and the PendingIntent is written with flags 0; a null
     * PendingIntent is written as a null marker and reads back as null.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            parcel.writeInt(this.nFilterType);
            parcel.writeString(this.szAppName);
            parcel.writeString(this.szControllerName);
            parcel.writeString(this.szActionLaunch);
            parcel.writeParcelable(this.mPendingIntent, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
