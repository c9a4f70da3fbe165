/*
 * Parcelable creator for ComparableRI, referenced by its CREATOR field: createFromParcel rebuilds
 * an instance through the Parcel constructor, and newArray returns a typed ComparableRI array of
 * the requested size.
 */
package com.htc.video.videowidget.videoview.utilities.share;

import android.os.Parcel;
import android.os.Parcelable;

final class ComparableRICreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return createComparableRI(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newComparableRIArray(size);
    }

    public ComparableRI createComparableRI(Parcel source) {
        return new ComparableRI(source);
    }

    public ComparableRI[] newComparableRIArray(int size) {
        return new ComparableRI[size];
    }

}
