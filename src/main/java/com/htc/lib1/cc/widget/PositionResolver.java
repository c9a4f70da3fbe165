package com.htc.lib1.cc.widget;

/**
 * PositionResolver maps a position to another position.
 */
public interface PositionResolver {
    /**
     * Returns the actual position for the specified position.
     * 
     * @param position specifies the position to be mapped.
     * @return the mapped position.
     */
    public int resolvePosition(int position);
}
