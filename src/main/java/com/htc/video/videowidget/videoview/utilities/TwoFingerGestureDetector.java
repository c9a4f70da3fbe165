/*
 * Turns raw touch events into one-finger move, tap, two-finger "pinch" and pointer up and down
 * callbacks, using a small state machine in gestureState. State 0 is idle; a first finger moves it
 * to 1 and a second finger to 2. Parallel two-finger motion moves it to 6, where onPinch is called
 * on every move. Lifting the second finger gives 3 from state 2 or 8 from state 6, and the final
 * ACTION_UP dispatches on that state and then resets to 0. firstEvent and secondEvent are copies
 * made with MotionEvent.obtain, which this class recycles itself.
 */
package com.htc.video.videowidget.videoview.utilities;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class TwoFingerGestureDetector {
    private int gestureState;
    private int touchSlopSquared;
    private boolean scaling;
    private long downTime;
    private MotionEvent firstEvent;
    private MotionEvent secondEvent;
    private final OnGestureListener listener;

    public interface OnGestureListener {
        boolean onPinch(MotionEvent motionEvent, MotionEvent motionEvent2);

        boolean onPinchEnd(MotionEvent motionEvent);

        boolean onSecondPointerDown(MotionEvent motionEvent);

        boolean onSecondPointerUp(MotionEvent motionEvent);

        void onSingleTouchMove(MotionEvent motionEvent, MotionEvent motionEvent2);

        boolean onSingleTouchUp(MotionEvent motionEvent);

        boolean onTap(MotionEvent motionEvent);
    }

    public TwoFingerGestureDetector(Context context, OnGestureListener listener) {
        this.gestureState = -1;
        this.scaling = false;
        this.downTime = -1;
        this.firstEvent = null;
        this.secondEvent = null;
        this.listener = listener;
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("TwoFingerGestureDetector", "TwoFingerGestureDetector : " + this.listener);
        }
        // Set to idle before initTouchSlop so construction ends in state 0; initTouchSlop throws
        // if the context or listener is null, so the listener is non-null afterwards.
        this.gestureState = 0;
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null");
        } else if (this.listener == null) {
            throw new NullPointerException("OnGestureListener must not be null");
        } else {
            int touchSlopValue = ViewConfiguration.get(context).getScaledTouchSlop();
            this.touchSlopSquared = touchSlopValue * touchSlopValue;
        }
    }

    // True when both pointers moved in nearly the same direction (angle below pi/8).
    private boolean isParallel(MotionEvent lastEvent, MotionEvent event) {
        boolean parallel = true;
        float firstDeltaX = event.getX(0) - lastEvent.getX(0);
        float firstDeltaY = event.getY(0) - lastEvent.getY(0);
        float firstDeltaLen = (float) Math.sqrt((double) ((firstDeltaX * firstDeltaX) + (firstDeltaY * firstDeltaY)));
        float secondDeltaX = event.getX(1) - lastEvent.getX(1);
        float secondDeltaY = event.getY(1) - lastEvent.getY(1);
        // Cosine of the angle between the two pointers' motion vectors, each measured from the
        // snapshot taken when the second finger went down, not from the previous move.
        double theta = Math.acos((double) (((firstDeltaX * secondDeltaX) + (firstDeltaY * secondDeltaY)) / (firstDeltaLen * ((float) Math.sqrt((double) ((secondDeltaX * secondDeltaX) + (secondDeltaY * secondDeltaY)))))));
        // NaN covers a pointer that has not moved (0/0) and a rounded cosine just above 1. For
        // example, both pointers moving by (10,0) gives theta 0, which is parallel, while (10,0)
        // against (0,10) gives pi/2, which is not.
        if (Double.isNaN(theta) || theta >= 0.39269908169872414) {
            return false;
        }
        return parallel;
    }

    /**
     * firstEvent is not recycled here; it is replaced, and recycled, on the next ACTION_DOWN.
     */
    public void reset() {
        this.scaling = false;
        this.gestureState = 0;
        if (this.secondEvent != null) {
            this.secondEvent.recycle();
            this.secondEvent = null;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("TwoFingerGestureDetector", "onTouchEvent 1 : " + action);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                switch (this.gestureState) {
                    case 1:
                        // In state 1 a move with two pointers down does nothing; the pinch path
                        // needs ACTION_POINTER_DOWN first.
                        if (event.getPointerCount() == 1) {
                            this.listener.onSingleTouchMove(this.firstEvent, event);
                            break;
                        }
                        break;
                    case 2:
                        // Requires exactly two pointers; with three fingers down the detector
                        // stays in state 2.
                        if (event.getPointerCount() == 2 && isParallel(this.secondEvent, event)) {
                            this.gestureState = 6;
                            if (this.listener != null) {
                                this.listener.onPinch(this.secondEvent, event);
                            }
                            this.scaling = true;
                        }
                        break;
                    case 6:
                        if (this.listener != null) {
                            this.listener.onPinch(this.secondEvent, event);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            case MotionEvent.ACTION_DOWN:
                switch (this.gestureState) {
                    case 0:
                        // A new first finger is accepted only from idle, and the previous copy is
                        // recycled before it is replaced.
                        if (this.firstEvent != null) {
                            this.firstEvent.recycle();
                        }
                        this.firstEvent = MotionEvent.obtain(event);
                        this.downTime = System.currentTimeMillis();
                        this.gestureState = 1;
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (this.gestureState) {
                    case 1:
                        this.listener.onSingleTouchUp(event);
                        break;
                    case 3:
                        if (this.listener != null) {
                            // A tap is reported only when the first finger lifts within 200 ms of
                            // going down after a second finger came and went. For example, an up
                            // at 150 ms calls onTap, and one at 250 ms calls nothing.
                            if (System.currentTimeMillis() - this.downTime < 200) {
                                this.listener.onTap(event);
                            }
                        }
                        break;
                    case 8:
                        // Reached only through state 6, which also sets scaling, so onPinchEnd
                        // follows any pinch that began.
                        if (this.scaling) {
                            this.listener.onPinchEnd(event);
                        }
                        break;
                }
                // Every ACTION_UP returns to idle whatever the state, so a gesture never carries
                // over into the next touch.
                reset();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                switch (this.gestureState) {
                    case 1:
                    case 3:
                    case 8:
                        // From state 1, 3 or 8 a fresh second finger restarts the two-finger path,
                        // and its down event becomes the new base for the parallel test.
                        if (event.getPointerCount() == 2) {
                            this.gestureState = 2;
                            if (this.listener != null) {
                                if (this.secondEvent != null) {
                                    this.secondEvent.recycle();
                                    this.secondEvent = null;
                                }
                                this.secondEvent = MotionEvent.obtain(event);
                                this.listener.onSecondPointerDown(this.secondEvent);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                switch (this.gestureState) {
                    case 2:
                        // The pointer-up event still counts the lifting finger, so a count of 2
                        // means one finger stays down.
                        if (event.getPointerCount() == 2) {
                            this.gestureState = 3;
                            if (this.listener != null) {
                                this.listener.onSecondPointerUp(event);
                                break;
                            }
                        }
                        break;
                    case 6:
                        // The remaining finger's ACTION_UP in state 8 then calls onPinchEnd.
                        this.gestureState = 8;
                        if (this.listener != null) {
                            this.listener.onSecondPointerUp(event);
                            break;
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        // Always consumes the event, even in states where it does nothing.
        return true;
    }
}
