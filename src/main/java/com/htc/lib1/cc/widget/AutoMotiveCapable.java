package com.htc.lib1.cc.widget;

/**
 * The interface to indicate an AutoMotive Mode should be set.
 */
public interface AutoMotiveCapable {
    /**
     * Sets the AutoMotive mode.
     * @param flag the value to indicate the AutoMotive mode
     */
    void setAutoMotiveMode(boolean flag);
}
