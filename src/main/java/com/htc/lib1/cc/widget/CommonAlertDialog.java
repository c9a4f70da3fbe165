package com.htc.lib1.cc.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The library's alert dialog. Title, message, icon, buttons, items and custom view are applied by
 * {@link CommonAlertDialogBuilder}; the dialog itself behaves as the framework's AlertDialog.
 */
public class CommonAlertDialog extends AlertDialog {

    public CommonAlertDialog(Context context) {
        super(context);
    }
}
