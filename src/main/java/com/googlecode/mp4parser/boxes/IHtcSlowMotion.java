package com.googlecode.mp4parser.boxes;

import com.coremedia.iso.boxes.Box;

/**
 * A box that reports whether it is marked as slow motion, along with the version and scale read
 * from it.
 */
public interface IHtcSlowMotion extends Box {
    /**
     * not support slow motion.
     */
    public static final int NOT_SUPPORT = Integer.MIN_VALUE;

    /**
     * Check whether it is slow motion.
     * 
     * @return <code>true</code> if it's slow motion tag<code>slmt</code>,
     *         <code>false</code> otherwise.
     */
    boolean isSlowMotion();

    /**
     * Get the slow motion Version.
     */
    long getSlowMotionVersion();

    /**
     * Get the slow motion Scale.
     *
     * @return the scale
     */
    long getSlowMotionScale();
}
