/*
 * Rebuilds TextCC objects from a Parcel by passing the parcel to TextCC's parcel constructor, and
 * allocates typed TextCC arrays for unmarshalling.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for TextCC.
 */
final class TextCCCreator implements Parcelable.Creator<TextCC> {

    @Override
    public TextCC createFromParcel(Parcel parcel) {
        return new TextCC(parcel);
    }

    @Override
    public TextCC[] newArray(int size) {
        return new TextCC[size];
    }
}
