package com.htc.video.videowidget.videoview.widget;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;

import com.htc.lib1.cc.widget.cb;

public class MoreListPopupWindow extends cb {

    public interface MoreKeyListener {
        public boolean onMoreKey(View listener, int keyCod, KeyEvent event);
    }

    private MoreKeyListener moreKeyListener;

    public MoreListPopupWindow(final Context context) {
        // The cast requires a ContextThemeWrapper, such as an Activity. Any other Context throws
        // ClassCastException.
        super((ContextThemeWrapper) context);
    }

    /**
     * Sets the {@link MoreKeyListener} instance.
     * @param listener A {@link MoreKeyListener} instance.
     */
    public void setMoreKeyListener(final MoreKeyListener listener) {
        this.moreKeyListener = listener;
    }

    /**
     * Lets the {@link MoreKeyListener} consume the key event first,
     * otherwise passes it to the popup window.
     */
    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        final boolean consumed = (moreKeyListener != null ? moreKeyListener.onMoreKey(v, keyCode, event) : false);

        return consumed ? true : super.onKey(v, keyCode, event);
    }
}
