package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * {@link CommonAlertDialogBuilder} under the editor's short names; every setter returns the
 * builder for chaining and a() creates a {@link bc}.
 */
public class bd extends CommonAlertDialogBuilder {

    public bd(Context context) {
        super(context);
    }

    /** setCancelable */
    public bd a(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** setTitle */
    public bd a(CharSequence title) {
        setTitle(title);
        return this;
    }

    /** setMessage */
    public bd b(CharSequence message) {
        setMessage(message);
        return this;
    }

    /** setPositiveButton */
    public bd a(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
        return this;
    }

    /** setNegativeButton */
    public bd b(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton(text, listener);
        return this;
    }

    @Override
    protected CommonAlertDialog newDialog(Context context) {
        return new bc(context);
    }

    /** create */
    public bc a() {
        return (bc) create();
    }
}
