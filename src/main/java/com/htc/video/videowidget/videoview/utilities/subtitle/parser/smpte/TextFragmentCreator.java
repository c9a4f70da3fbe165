/*
 * Rebuilds TextFragment objects for TextFragment.CREATOR, which TextCC passes to readTypedList.
 * The framework callbacks forward to createFragment, which uses the package-private Parcel
 * constructor, and to newFragmentArray, which returns an array of nulls.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte;

import android.os.Parcel;
import android.os.Parcelable;

final class TextFragmentCreator implements Parcelable.Creator<TextFragment> {
    public TextFragment createFragment(Parcel parcel) {
        return new TextFragment(parcel);
    }

    public TextFragment[] newFragmentArray(int size) {
        return new TextFragment[size];
    }

    @Override
    public TextFragment createFromParcel(Parcel parcel) {
        return createFragment(parcel);
    }

    @Override
    public TextFragment[] newArray(int size) {
        return newFragmentArray(size);
    }
}
