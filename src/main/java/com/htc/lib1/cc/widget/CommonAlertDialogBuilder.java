package com.htc.lib1.cc.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Builds a {@link CommonAlertDialog}. Every setter returns the builder so calls can be chained;
 * the values are kept in {@link AlertParams} until {@link #create()} applies them. A dialog is
 * cancelable unless setCancelable(false) is called.
 */
public class CommonAlertDialogBuilder {

    /**
     * The values collected by the builder. Four of them keep the short names that subclasses of
     * the dialog read directly: a is the context, n the cancelable flag, o the cancel listener and
     * q the key listener.
     */
    public static class AlertParams {
        public final Context a;
        public boolean n = true;
        public DialogInterface.OnCancelListener o;
        public DialogInterface.OnKeyListener q;

        CharSequence mTitle;
        CharSequence mMessage;
        int mIconId;
        CharSequence mPositiveText;
        DialogInterface.OnClickListener mPositiveListener;
        CharSequence mNegativeText;
        DialogInterface.OnClickListener mNegativeListener;
        CharSequence[] mItems;
        DialogInterface.OnClickListener mItemsListener;
        View mView;
        boolean mViewSpacingSpecified;
        int mViewSpacingLeft;
        int mViewSpacingTop;
        int mViewSpacingRight;
        int mViewSpacingBottom;

        AlertParams(Context context) {
            a = context;
        }

        /** Same as {@link #apply(CommonAlertDialog)}, under the name the dialog's subclasses call. */
        public void a(CommonAlertDialog dialog) {
            apply(dialog);
        }

        /**
         * Puts title, message, icon, buttons and content into the dialog. Cancelable flag and
         * listeners are left to the caller, as create() and the dialog subclasses set them.
         */
        public void apply(final CommonAlertDialog dialog) {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mMessage != null) {
                dialog.setMessage(mMessage);
            }
            if (mIconId != 0) {
                dialog.setIcon(mIconId);
            }
            if (mPositiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            if (mNegativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mItems != null) {
                // A list row click reports its position as "which" and closes the dialog.
                ListView list = new ListView(a);
                list.setAdapter(new ArrayAdapter<CharSequence>(a, android.R.layout.select_dialog_item, mItems));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (mItemsListener != null) {
                            mItemsListener.onClick(dialog, position);
                        }
                        dialog.dismiss();
                    }
                });
                dialog.setView(list);
            } else if (mView != null) {
                if (mViewSpacingSpecified) {
                    dialog.setView(mView, mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
                } else {
                    dialog.setView(mView);
                }
            }
        }
    }

    protected final AlertParams mParams;

    public CommonAlertDialogBuilder(Context context) {
        mParams = new AlertParams(context);
    }

    public CommonAlertDialogBuilder setTitle(CharSequence title) {
        mParams.mTitle = title;
        return this;
    }

    public CommonAlertDialogBuilder setTitle(int titleId) {
        return setTitle(mParams.a.getText(titleId));
    }

    public CommonAlertDialogBuilder setMessage(CharSequence message) {
        mParams.mMessage = message;
        return this;
    }

    public CommonAlertDialogBuilder setMessage(int messageId) {
        return setMessage(mParams.a.getText(messageId));
    }

    public CommonAlertDialogBuilder setIcon(int iconId) {
        mParams.mIconId = iconId;
        return this;
    }

    public CommonAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mParams.mPositiveText = text;
        mParams.mPositiveListener = listener;
        return this;
    }

    public CommonAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(mParams.a.getText(textId), listener);
    }

    public CommonAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        mParams.mNegativeText = text;
        mParams.mNegativeListener = listener;
        return this;
    }

    public CommonAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(mParams.a.getText(textId), listener);
    }

    public CommonAlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        mParams.mItems = items;
        mParams.mItemsListener = listener;
        return this;
    }

    public CommonAlertDialogBuilder setView(View view) {
        mParams.mView = view;
        mParams.mViewSpacingSpecified = false;
        return this;
    }

    public CommonAlertDialogBuilder setView(View view, int left, int top, int right, int bottom) {
        mParams.mView = view;
        mParams.mViewSpacingSpecified = true;
        mParams.mViewSpacingLeft = left;
        mParams.mViewSpacingTop = top;
        mParams.mViewSpacingRight = right;
        mParams.mViewSpacingBottom = bottom;
        return this;
    }

    public CommonAlertDialogBuilder setCancelable(boolean cancelable) {
        mParams.n = cancelable;
        return this;
    }

    public CommonAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mParams.o = listener;
        return this;
    }

    public CommonAlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        mParams.q = listener;
        return this;
    }

    /** The stock dialog draws one background, so this has no visible effect. */
    public CommonAlertDialogBuilder setInverseBackgroundForced(boolean forced) {
        return this;
    }

    /** The dialog that create() fills; subclasses return their own dialog type. */
    protected CommonAlertDialog newDialog(Context context) {
        return new CommonAlertDialog(context);
    }

    public CommonAlertDialog create() {
        CommonAlertDialog dialog = newDialog(mParams.a);
        mParams.apply(dialog);
        dialog.setCancelable(mParams.n);
        if (mParams.n) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(mParams.o);
        if (mParams.q != null) {
            dialog.setOnKeyListener(mParams.q);
        }
        return dialog;
    }
}
