/*
 * Wraps updateOrientation so onSizeChanged can hand it to postRunnable, which either queues it or
 * runs it at once.
 */
package com.htc.video.videowidget.videoview;

class RotationRunnable implements Runnable {
    final ViewContainerListener listener;

    RotationRunnable(ViewContainerListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.updateOrientation();
    }
}
