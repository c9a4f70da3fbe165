package com.htc.lib1.cc.widget;

/**
 * Callback that receives the position chosen in a list.
 */
interface SelectionListener {
    /**
     * Notifies about a selected position.
     * 
     * @param position
     *            The position to focus on.
     */
    void onSelect(int position);
}
