package com.htc.lib1.cc.app;

import android.content.Context;

/**
 * {@link LoadingDialog} under the player's short names.
 */
public class k extends LoadingDialog {

    public k(Context context) {
        super(context);
    }

    /** setMessage */
    public void a(String message) {
        setMessage(message);
    }
}
