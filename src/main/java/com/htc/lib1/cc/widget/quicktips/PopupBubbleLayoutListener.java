/*
 * Keeps a PopupBubbleWindow tied to its anchor view on every global layout pass. It reads the
 * anchor from the window's weak reference and dismisses the bubble once the anchor is gone or not
 * shown. It moves the bubble only when the anchor's position in its window has changed since the
 * last pass.
 */
package com.htc.lib1.cc.widget.quicktips;

import android.view.View;
import android.view.ViewTreeObserver;

class PopupBubbleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PopupBubbleWindow window;

    PopupBubbleLayoutListener(PopupBubbleWindow popupBubbleWindow) {
        this.window = popupBubbleWindow;
    }

    @Override
    public void onGlobalLayout() {
        View anchor = null;
        if (this.window.anchorRef != null) {
            anchor = this.window.anchorRef.get();
        }
        if (this.window.isShowing()) {
            // A cleared reference and a hidden anchor are treated the same way, and dismissing
            // here also keeps the code below from using a null anchor.
            if (anchor == null || (anchor != null && !anchor.isShown())) {
                this.window.dismiss();
                return;
            }
            // anchorLocation is the window's own array. The old coordinates are copied out before
            // getLocationInWindow overwrites it, so the array already holds the new position for
            // the next pass.
            int[] location = this.window.anchorLocation;
            int x = location[0];
            int y = location[1];
            anchor.getLocationInWindow(location);
            // Reposition the bubble only when the anchor has moved
            if (location[0] != x || location[1] != y) {
                if (this.window.displayMode == 5) {
                    this.window.dismiss();
                    this.window.showAtLocation(anchor, 17, this.window.offsetX, this.window.offsetY);
                } else {
                    this.window.update(anchor, true, this.window.offsetX, this.window.offsetY, true,
                            this.window.getWidth(), this.window.getHeight());
                }
            }
        }
    }
}
