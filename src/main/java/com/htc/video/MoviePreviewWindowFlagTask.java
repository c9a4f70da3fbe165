/*
 * Runnable that adds or clears FLAG_KEEP_SCREEN_ON on the MoviePreview window, according to the
 * keepScreenOn value captured at construction.
 */
package com.htc.video;

import android.view.Window;
import android.view.WindowManager;

class MoviePreviewWindowFlagTask implements Runnable {
	final MoviePreview preview;
	final boolean keepScreenOn;
    MoviePreviewWindowFlagTask(final MoviePreview preview, boolean keepScreenOn) {
        this.preview = preview;
        this.keepScreenOn = keepScreenOn;
    }

    @Override
    public void run() {
      Window current = this.preview.getWindow();
      // When getWindow returns null the task does nothing, so running it at that point is
      // harmless.
      if (current != null) {
          if(!this.keepScreenOn) {
              current.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          } else {
              current.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
      }
    }
};
