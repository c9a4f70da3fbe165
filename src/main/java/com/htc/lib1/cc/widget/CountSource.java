package com.htc.lib1.cc.widget;

/**
 * CountSource provides a number of items.
 */
public interface CountSource {
    /**
     * Returns number of the objects that the data source includes.
     * @return the item count that the data source includes.
     */
    int getCount();
}
