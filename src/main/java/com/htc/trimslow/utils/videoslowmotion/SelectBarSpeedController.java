/*
 * Keeps a SelectBar and the SpeedController superclass in step. The bar is filled with each speed
 * from getSpeedList, labelled by its enum name, dragging the bar calls setSpeed, and each speed
 * change moves the bar before the superclass records the speed.
 */
package com.htc.trimslow.utils.videoslowmotion;

import com.htc.trimslow.utils.Log;
import com.htc.trimslow.widget.SelectBar;

public class SelectBarSpeedController extends SpeedController {
    String TAG = SelectBarSpeedController.class.getSimpleName();
    SelectBar<VideoSpeed> mSelectBar;

    public SelectBarSpeedController(SelectBar<VideoSpeed> sb, long videoLengthMs) {
        super(videoLengthMs);
        mSelectBar = sb;

        if (mSelectBar == null)
            throw new IllegalArgumentException("selectBar is null");

        // The listener field's initializer runs before this constructor body, so it is already set
        // here.
        mSelectBar.setOnOptionMoveListener(mOnOptionMoveListener);
        mSelectBar.clearAllOption();

        for (VideoSpeed vs : getSpeedList())
            mSelectBar.addOption(vs.name(), vs);
    }

    private SelectBar.OnOptionMoveListener mOnOptionMoveListener = new SelectBar.OnOptionMoveListener() {
        @Override
        public void onOptionMove(int oldPosition, int newPosition) {
            Log.d(TAG, "+++ onOptionMove() - oldOption: " + oldPosition
                    + "  newOption: " + newPosition);

            // Options were added as VideoSpeed values in the constructor, so the cast holds for
            // this bar.
            VideoSpeed speed = (VideoSpeed) mSelectBar.getCurrentOption();
            setSpeed(speed);

            Log.d(TAG, "--- onOptionMove()");
        }
    };

    @Override
    public synchronized boolean setSpeed(VideoSpeed speed) {
        Log.d(TAG, "+++ setSpeed() - speed: " + speed);
        mSelectBar.setOption(speed);
        super.setSpeed(speed);

        Log.d(TAG, "--- setSpeed()");

        return true;
    }

    @Override
    public synchronized VideoSpeed speedDown() {
        Log.d(TAG, "+++ speedDown()");
        // Lowering the speed moves the bar forward one option while speedUp moves it backward, and
        // the returned option becomes the current speed.
        VideoSpeed speed = mSelectBar.forward();
        super.setSpeed(speed);

        Log.d(TAG, "--- speedDown() - speed: " + speed);

        return speed;
    }

    @Override
    public VideoSpeed speedUp() {
        Log.d(TAG, "+++ speedUp()");
        VideoSpeed speed = mSelectBar.backward();
        super.setSpeed(speed);

        Log.d(TAG, "--- speedUp() - speed: " + speed);

        return speed;
    }
}
