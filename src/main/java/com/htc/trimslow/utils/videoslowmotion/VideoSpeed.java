/*
 * Describes one playback speed by a display name and two reciprocal ratios, derived from a
 * slow-down step and the recover factor. Equality and hashing use the name alone, which is how
 * SpeedController.setSpeed finds a speed in its list. Instances are parcelable, and restoring
 * copies the stored ratios instead of recomputing them.
 */
package com.htc.trimslow.utils.videoslowmotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.htc.trimslow.utils.Log;

public class VideoSpeed implements Parcelable {
    final static private String TAG = VideoSpeed.class.getSimpleName();
    private String mName;
    private double mTimeScale;
    private float mSpeedMultiplier;

    public VideoSpeed(String name, long speedDown, long recoverFactor) {
        Log.d(TAG, "+++ VideoSpeed()" + " - name: " + name + "  speedDown: " + speedDown + "  recoverFactor: " + recoverFactor);
        mName = name;
        // Example: speedDown 2 with recoverFactor 4 gives a time scale of 0.5 and a multiplier of
        // 2.0, and speedDown 1 gives 0.25 and 4.0. The casts make both divisions floating-point;
        // integer division would give a time scale of 0 whenever speedDown is below recoverFactor.
        mTimeScale = (double) speedDown / recoverFactor;
        mSpeedMultiplier = (float) recoverFactor / speedDown;
        Log.d(TAG, "--- VideoSpeed()" + " - mName: " + mName + "  mTimeScale: " + mTimeScale + "  mSpeedMultiplier: " + mSpeedMultiplier);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof VideoSpeed)) {
            return false;
        } else {
            VideoSpeed obj = (VideoSpeed) o;
            // Two speeds with the same name are equal even if their ratios differ, and hashCode
            // follows the same rule.
            return mName.equals(obj.mName);
        }
    }

    public float getSpeedMultiplier() {
        return mSpeedMultiplier;
    }

    public double getTimeScale() {
        return mTimeScale;
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    public String name() {
        return mName;
    }

    @Override
    public String toString() {
        return new StringBuilder(super.toString())
            .append('{')
            .append("mName: ").append(mName)
            .append("  mTimeScale: ").append(mTimeScale)
            .append("  mSpeedMultiplier: ").append(mSpeedMultiplier)
            .append('}')
            .toString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeDouble(mTimeScale);
        dest.writeFloat(mSpeedMultiplier);
    }

    public static final Parcelable.Creator<VideoSpeed> CREATOR = new Parcelable.Creator<VideoSpeed>() {

        @Override
        public VideoSpeed createFromParcel(Parcel p) {
            return new VideoSpeed(p);
        }

        @Override
        public VideoSpeed[] newArray(int size) {
            return new VideoSpeed[size];
        }

    };

    /**
     * Fields are read in the order writeToParcel writes them, and the public constructor's logging
     * and arithmetic are skipped.
     */
    VideoSpeed(Parcel ts) {
        this.mName = ts.readString();
        this.mTimeScale = ts.readDouble();
        this.mSpeedMultiplier = ts.readFloat();
    }
}
