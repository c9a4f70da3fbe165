package com.htc.lib1.cc.app;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The library's loading dialog: a spinner with a message, or a horizontal bar when the progress
 * style is set to {@link ProgressDialog#STYLE_HORIZONTAL} before it is shown.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
