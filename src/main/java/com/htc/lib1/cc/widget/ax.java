package com.htc.lib1.cc.widget;

import android.content.Context;

import com.htc.lib1.cc.app.LoadingDialog;

/**
 * {@link LoadingDialog} under the name the player's DLNA screen declares.
 */
public class ax extends LoadingDialog {

    public ax(Context context) {
        super(context);
    }
}
