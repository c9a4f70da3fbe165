package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * {@link CommonAlertDialog} under the short name the player uses; {@link v.a} is its builder.
 */
public class v extends CommonAlertDialog {

    /** The dialog itself, as handed to {@link CommonAlertDialogBuilder.AlertParams#a}. */
    public final CommonAlertDialog a_4 = this;

    public v(Context context) {
        super(context);
    }

    /** setView with spacing around the view. */
    public void a(View view, int left, int top, int right, int bottom) {
        setView(view, left, top, right, bottom);
    }

    /**
     * {@link CommonAlertDialogBuilder} under the player's short names; a() creates a {@link v}.
     * Field a holds the builder's values.
     */
    public static class a extends CommonAlertDialogBuilder {
        public final CommonAlertDialogBuilder.AlertParams a;

        public a(Context context) {
            super(context);
            a = mParams;
        }

        /** setTitle */
        public a a(int titleId) {
            setTitle(titleId);
            return this;
        }

        /** setTitle */
        public a a(CharSequence title) {
            setTitle(title);
            return this;
        }

        /** setMessage */
        public a b(int messageId) {
            setMessage(messageId);
            return this;
        }

        /** setMessage */
        public a b(CharSequence message) {
            setMessage(message);
            return this;
        }

        /** setIcon */
        public a c(int iconId) {
            setIcon(iconId);
            return this;
        }

        /** setPositiveButton */
        public a a(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        /** setPositiveButton */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        /** setNegativeButton */
        public a b(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        /** setCancelable */
        public a a(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        /** setInverseBackgroundForced */
        public a b(boolean forced) {
            setInverseBackgroundForced(forced);
            return this;
        }

        /** setOnCancelListener */
        public a a(DialogInterface.OnCancelListener listener) {
            setOnCancelListener(listener);
            return this;
        }

        /** setView with spacing */
        public a a(View view, int left, int top, int right, int bottom) {
            setView(view, left, top, right, bottom);
            return this;
        }

        /** setView */
        public a a(View view) {
            setView(view);
            return this;
        }

        @Override
        protected CommonAlertDialog newDialog(Context context) {
            return new v(context);
        }

        /** create */
        public v a() {
            return (v) create();
        }
    }
}
