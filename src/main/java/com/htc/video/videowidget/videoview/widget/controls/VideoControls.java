/*
 * Declares what a video controller view offers its owner: position, size and visibility, a
 * VideoEvent listener for input, per-button image, label and enabled state keyed by id, and show,
 * hide, reset and release.
 */
package com.htc.video.videowidget.videoview.widget.controls;

import android.graphics.drawable.Drawable;

interface VideoControls {
    void setPosition(int x, int y);
    void setVisibility(int visibility);
    void setEventListener(VideoEvent listener);
    void setButtonImage(int id, int mask, Drawable resId);

    void setButtonEnabled(final int viewId, boolean enabled);
    void setEnabledState(final int viewId, boolean enabled);
    void setButton(int id, int mask, Drawable drawable,String string);
    void setSize(int width, int height);

    public void show();
    public void hide();
    public boolean isShowing();
    public void reset();
    public void release();
}
