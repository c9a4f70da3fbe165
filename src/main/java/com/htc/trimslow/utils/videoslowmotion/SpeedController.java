/*
 * Keeps an ordered list of playback speeds built from a recover factor, plus a cursor into that
 * list, so callers can step slower or faster or jump to a given speed. Index 0 is always the
 * normal speed "1", and higher indices are slower. Every index change made by setSpeed, speedDown
 * or speedUp goes through setIndex. setIndex calls the single registered listener only when the
 * index actually moves.
 */
package com.htc.trimslow.utils.videoslowmotion;

import com.htc.trimslow.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SpeedController{
    static final private String TAG = SpeedController.class.getSimpleName();

    public interface OnSpeedChangeListener {
        public void onSpeedChange(VideoSpeed speed);
    }

    private List<VideoSpeed> mSpeedList;
    /**
     * Position in mSpeedList. It starts at 0, the normal speed, and speedDown and speedUp keep it
     * within the list bounds.
     */
    private volatile int mIndex;
    private OnSpeedChangeListener mOnSpeedChangeListener;

    public SpeedController(long recoverFactor) {
        mSpeedList = new ArrayList<VideoSpeed>();
        Log.d(TAG, "+++ SpeedController() - recoverFactor: " + recoverFactor);

        if (recoverFactor <= 0) {
            throw new IllegalArgumentException("recoverFactor must large than 0");
        }

        // A factor of 3 gets the special list 1, 2/3 and 1/3. Any other factor gets 1 plus every
        // even step up to the factor: 8 gives 1, 1/2, 1/4, 1/6, 1/8, and 5 gives 1, 1/2, 1/4.
        if (recoverFactor == 3) {
            mSpeedList.add(new VideoSpeed("1", 1, recoverFactor));
            mSpeedList.add(new VideoSpeed("2/3", 2, recoverFactor));
            mSpeedList.add(new VideoSpeed("1/3", 3, recoverFactor));
        } else {
            mSpeedList.add(new VideoSpeed("1", 1, recoverFactor));
            for (int i = 2; i <= recoverFactor; i += 2) {
                mSpeedList.add(new VideoSpeed("1/" + i, i, recoverFactor));
            }
        }

        Log.d(TAG, "--- SpeedController()");
    }

    private void notifySpeedChange() {
        if (mOnSpeedChangeListener != null) {
            mOnSpeedChangeListener.onSpeedChange(current());
        }
    }

    private void setIndex(int i) {
        // The listener is told only on a real change, so stepping past either end of the list is
        // silent.
        if (mIndex != i) {
            this.mIndex = i;
            notifySpeedChange();
        }
    }


    public synchronized VideoSpeed current() {
        return mSpeedList.get(mIndex);
    }

    public synchronized VideoSpeed getRecoverSpeed() {
        return ((mSpeedList == null || mSpeedList.size() <= 0) ? null : mSpeedList.get(0));
    }

    public List<VideoSpeed> getSpeedList() {
        return Collections.unmodifiableList(mSpeedList);
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener listener) {
        this.mOnSpeedChangeListener = listener;
    }

    public synchronized boolean setSpeed(VideoSpeed speed) {
        Log.d(TAG, "+++ setSpeed() - speed: " + speed);
        // Matching goes through VideoSpeed.equals, which compares names only.
        int index = mSpeedList.indexOf(speed);
        if (index == -1) {
            Log.d(TAG, "Can't find " + speed + " in SelectBarSpeedController");
            return false;
        }
        setIndex(index);

        Log.d(TAG, "index: " + index);
        Log.d(TAG, "--- setSpeed()");
        return true;
    }

    public synchronized VideoSpeed speedDown() {
        Log.d(TAG, "+++ speedDown()");
        // A higher index means a slower speed. Clamping at the last index makes repeated calls at
        // the slowest speed return it unchanged.
        setIndex(Math.min(mSpeedList.size() - 1, mIndex + 1));
        return current();
    }

    public synchronized VideoSpeed speedUp() {
        Log.d(TAG, "+++ speedUp()");
        setIndex(Math.max(0,mIndex - 1));
        return current();
    }

}
