package com.htc.lib1.cc.app;

import android.content.Context;

/**
 * {@link LoadingDialog} under the editor's short names.
 */
public class n extends LoadingDialog {

    public n(Context context) {
        super(context);
    }

    /** setMessage */
    public void a(String message) {
        setMessage(message);
    }

    /** setIndeterminate */
    public void a(boolean indeterminate) {
        setIndeterminate(indeterminate);
    }

    /** setProgressStyle: 1 is the horizontal bar. */
    public void f(int style) {
        setProgressStyle(style);
    }

    /** setProgress */
    public void a(int progress) {
        setProgress(progress);
    }
}
