/*
 * Collects the time ranges chosen for trimming and for slow motion as two separate lists of
 * VideoSector. The add methods check the times and append, and the getters return the live lists
 * that callers such as TaskSavingHelper iterate. Implementing Serializable lets the whole object
 * travel inside a Bundle.
 */
package com.htc.trimslow.utils;

import com.googlecode.mp4parser.authoring.tracks.VideoSector;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * VideoSectors store 'trim and slm' VideoSector (details)
 */
public final class VideoSectors implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 
     * trim video sectors
     */
    private ArrayList<VideoSector> mTrimSectors = new ArrayList<VideoSector>();
    
    /**
     * slm video sectors
     */
    private ArrayList<VideoSector> mSlmSectors = new ArrayList<VideoSector>();

    /**
     * Unknown samples are stored as -1.
     */
    public boolean addSlowMotionSector(long startTime, long endTime, double slowMotionScale) {
        return addSlowMotionSector(startTime, endTime, slowMotionScale, -1L,
                -1L);
    }

    public boolean addSlowMotionSector(long startTime, long endTime, double slowMotionScale,
            long startSample,
            long endSample) {
        // Rejects a negative start, or an end before the start, with an unchecked exception; a
        // zero-length range such as 500 to 500 is accepted, and overlap, order and the scale are
        // not checked.
        if (startTime < 0 || endTime < startTime) {
            throw new RuntimeException("addSlowMotionSector time is not legal: startTime:"
                    + startTime + ", endTime:" + endTime);
        }
        VideoSector sector = new VideoSector(startTime, endTime, slowMotionScale, startSample,
                endSample);
        Log.d("addSlowMotionSector, " + sector.toString());
        return this.mSlmSectors.add(sector);
    }

    public boolean addTrimSector(long startTime, long endTime) {
        return addTrimSector(startTime, endTime, -1L, -1L);
    }

    public boolean addTrimSector(long startTime, long endTime, long startSample, long endSample) {
        if (startTime < 0 || endTime < startTime) {
            throw new RuntimeException("addTrimSector time is not legal: startTime:" + startTime
                    + ", endTime:" + endTime);
        }
        // A scale of -1 is passed for trim sectors; only the slow-motion list carries a real
        // scale.
        VideoSector sector = new VideoSector(startTime, endTime, -1, startSample, endSample);
        Log.d("addTrimSector, " + sector.toString());
        return this.mTrimSectors.add(sector);
    }

    /**
     * Empties both lists in place, so lists already returned by the getters show the cleared
     * state.
     */
    public void clear() {
        if (this.mTrimSectors != null) {
            this.mTrimSectors.clear();
        }
        if (this.mSlmSectors != null) {
            this.mSlmSectors.clear();
        }
    }

    /**
     * Returns the list itself, so changes the caller makes to it change this object.
     */
    public ArrayList<VideoSector> getSlmSectors() {
        return this.mSlmSectors;
    }

    public ArrayList<VideoSector> getTrimSectors() {
        return this.mTrimSectors;
    }

    /**
     * True once at least one slow-motion sector has been added; isTrimSector does the same for the
     * trim list.
     */
    public boolean isSlowMotionSector() {
        return this.mSlmSectors != null && !this.mSlmSectors.isEmpty();
    }

    public boolean isTrimSector() {
        return this.mTrimSectors != null && !this.mTrimSectors.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("\ntrimSector data: ");
        for (VideoSector element : this.mTrimSectors) {
            strBuilder.append("\n startTime: " + element.startTime);
            strBuilder.append(" ,endTime: " + element.endTime);
            strBuilder.append(" ,slowMotionScale: " + element.slowMotionScale);
            strBuilder.append(" ,startSample: " + element.startSample);
            strBuilder.append(" ,endSample: " + element.endSample);
        }
        strBuilder.append("\ntrimSector data end");
        strBuilder.append("\nslmSector data: ");
        for (VideoSector element : this.mSlmSectors) {
            strBuilder.append("\n startTime: " + element.startTime);
            strBuilder.append(" ,endTime: " + element.endTime);
            strBuilder.append(" ,slowMotionScale: " + element.slowMotionScale);
            strBuilder.append(" ,startSample: " + element.startSample);
            strBuilder.append(" ,endSample: " + element.endSample);
        }
        strBuilder.append("\nslmSector data end");
        return strBuilder.toString();
    }
}
