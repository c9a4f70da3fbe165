/*
 * Rebuilds SMPTEImage objects for SMPTEImage.CREATOR. Both framework callbacks forward to
 * createImage, which calls the package-private Parcel constructor, or to newImageArray, which
 * returns an array of nulls.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte;

import android.os.Parcel;
import android.os.Parcelable;

final class SMPTEImageCreator implements Parcelable.Creator<SMPTEImage> {

    public SMPTEImage createImage(Parcel parcel) {
        return new SMPTEImage(parcel);
    }

    public SMPTEImage[] newImageArray(int size) {
        return new SMPTEImage[size];
    }

    @Override
    public SMPTEImage createFromParcel(Parcel parcel) {
        return createImage(parcel);
    }

    @Override
    public SMPTEImage[] newArray(int size) {
        return newImageArray(size);
    }
}
