/*
 * Runnable that shows the bubble window at its anchor, but only while the anchor exists and is
 * still attached to a window.
 */
package com.htc.lib1.cc.widget;

import android.view.View;

class AnchorCheckRunnable implements Runnable {
    final ListPopupBubbleWindow window;
    AnchorCheckRunnable(ListPopupBubbleWindow window) {
        this.window = window;
    }
    
    @Override
    public void run() {
        final View anchor = window.getAnchor();
        if (anchor != null && anchor.getWindowToken() != null) {
            window.showAtAnchor();
        }
    }
}
