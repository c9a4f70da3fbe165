package com.googlecode.mp4parser.authoring.tracks;

import java.io.Serializable;

/**
 * A time range of a movie in milliseconds with the samples it covers (-1 while not converted)
 * and its slow motion scale (-1 for a trim sector).
 */
public class VideoSector implements Serializable {
    private static final long serialVersionUID = 1L;

    public long startTime;
    public long endTime;
    public double slowMotionScale;
    public long startSample = -1;
    public long endSample = -1;

    public VideoSector(long startTime, long endTime, double slowMotionScale) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.slowMotionScale = slowMotionScale;
    }

    public VideoSector(long startTime, long endTime, double slowMotionScale, long startSample, long endSample) {
        this(startTime, endTime, slowMotionScale);
        this.startSample = startSample;
        this.endSample = endSample;
    }

    @Override
    public String toString() {
        return "VideoSector[startTime=" + startTime + ", endTime=" + endTime + ", slowMotionScale=" + slowMotionScale
                + ", startSample=" + startSample + ", endSample=" + endSample + "]";
    }
}
