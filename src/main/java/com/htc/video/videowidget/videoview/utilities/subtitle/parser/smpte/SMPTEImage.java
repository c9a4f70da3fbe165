/*
 * Holds one subtitle image: its id, region id, format labels and decoded image bytes, and lets it
 * cross Android Parcel boundaries. setImageData turns Base64 text into the raw bytes that are
 * stored and parceled. The Parcel constructor reads fields in the same order that writeToParcel
 * writes them, and CREATOR lets the framework rebuild instances.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser.smpte;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class SMPTEImage implements Parcelable {

    private String regionId;
    /**
     * Raw bytes after Base64 decoding. Null until setImageData runs or a parcel supplies them.
     */
    private byte[] imageData;
    public String id = null;
    public String encoding = "Base64";
    public String imageType = "PNG";

    public SMPTEImage() {
    }

    public void setImageData(String base64) {
        // DEFAULT flags accept standard Base64, with or without line breaks. Malformed input makes
        // decode throw IllegalArgumentException before the assignment, so the previous bytes stay
        // in place.
        this.imageData = Base64.decode(base64, Base64.DEFAULT);
    }

    public byte[] getImageData() {
        return imageData;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads id, imageType, encoding, regionId, then the bytes. Changing the order here or in
     * writeToParcel shifts every later field.
     */
    SMPTEImage(Parcel parcel) {
        id = parcel.readString();
        imageType = parcel.readString();
        encoding = parcel.readString();
        regionId = parcel.readString();
        imageData = parcel.createByteArray();
    }

    /**
     * Null fields are left out, and the image bytes are never printed.
     */
    public String toString() {

        StringBuilder buffer = new StringBuilder();
        buffer.append("\n\n");

        if (id != null) {
            buffer.append("    id = ").append(id).append("\n");
        }

        if (imageType != null) {
            buffer.append("    imagetype = ").append(imageType).append("\n");
        }

        if (encoding != null) {
            buffer.append("    encoding = ").append(encoding).append("\n");
        }

        if (regionId != null) {
            buffer.append("    regionId = ").append(regionId).append("\n");
        }

        buffer.append("\n\n");

        return buffer.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imageType);
        dest.writeString(encoding);
        dest.writeString(regionId);
        dest.writeByteArray(imageData);
    }

    public static final Parcelable.Creator<SMPTEImage> CREATOR = new SMPTEImageCreator();
}
