/*
 * Builds alert and list dialogs as DialogFragments. Texts, ids and flags travel in the fragment's
 * argument Bundle under the shared keys below, and onCreateDialog rebuilds the dialog from them.
 * The callbacks are kept in static fields of each fragment class instead. A static callback
 * therefore belongs to whichever dialog was set up last, and button and cancel events are routed
 * to it at the moment they happen.
 */
package com.htc.video.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.htc.lib1.cc.widget.HtcListView;
import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class DialogManager {

    public interface ButtonClickListener {
        void onClick(int which);
    }

    public interface DialogCallback {
        void onPositive();
        void onNegative();
        void onCancel();
    }

    /**
     * Records whether title and message were stored as resource ids (int) or as Strings; both
     * forms use the same keys.
     */
    private static String KEY_IS_RES_ID                 = "intstyle";
    private static String KEY_TITLE                 = "title";
    private static String KEY_MESSAGE               = "message";
    private static String KEY_POSITIVE              = "positive";
    private static String KEY_NEGATIVE              = "negative";
    private static String KEY_ICON_ID               = "iconId";
    private static String KEY_LAYOUT                = "layout";
    private static String KEY_LIST_ITEM             = "listItem";
    private static String KEY_CANCEL_ON_TOUCH_OUTSIDE = "cancelOnTouchOutSide";
    public static class AlertDialogFragment extends DialogFragment {
        /**
         * Shared by every AlertDialogFragment. Each newInstance overwrites it, and the button
         * listeners and onCancel read it when the event happens.
         */
        static DialogCallback callback = null;
        /**
         * The callback this instance was created with. Only while the shared one is still this
         * one does onDestroy clear it, so a dialog shown after this one keeps its callback.
         */
        private DialogCallback ownCallback = null;
        /**
         * Resource-id variant. A title or message of 0 is left out, a positive or negative id of 0
         * is not passed to the builder, and an icon id is used only when above 0.
         */
        public static AlertDialogFragment newInstance(int title, int message,
                                              int positiveTextId, int negativeTextId, DialogCallback dialogCallback,
                                              boolean cancelOnTouchOutSide,
                                              int iconId) {
            AlertDialogFragment frag = new AlertDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean(KEY_IS_RES_ID, true);
            args.putInt(KEY_TITLE, title);
            args.putInt(KEY_MESSAGE, message);
            args.putInt(KEY_POSITIVE, positiveTextId);
            args.putInt(KEY_NEGATIVE, negativeTextId);
            args.putBoolean(KEY_CANCEL_ON_TOUCH_OUTSIDE, cancelOnTouchOutSide);
            args.putInt(KEY_ICON_ID, iconId);
            frag.setArguments(args);
            // Kept only on the instance, not in the arguments, so a fragment the system recreates
            // starts with ownCallback null.
            frag.ownCallback = dialogCallback;
            callback = dialogCallback;
            return frag;
        }

        /**
         * String variant. A null title or message is left out; button ids and the icon follow the
         * same rules as the resource-id variant.
         */
        public static AlertDialogFragment newInstance(String title, String message,
                int positiveTextId, int negativeTextId,  DialogCallback dialogCallback,
                boolean cancelOnTouchOutSide,
                int iconId)
{
            AlertDialogFragment frag = new AlertDialogFragment();
            Bundle args = new Bundle();
            args.putBoolean(KEY_IS_RES_ID, false);
            args.putString(KEY_TITLE, title);
            args.putString(KEY_MESSAGE, message);
            args.putInt(KEY_POSITIVE, positiveTextId);
            args.putInt(KEY_NEGATIVE, negativeTextId);
            args.putBoolean(KEY_CANCEL_ON_TOUCH_OUTSIDE, cancelOnTouchOutSide);
            args.putInt(KEY_ICON_ID, iconId);
            frag.setArguments(args);
            frag.ownCallback = dialogCallback;
            callback = dialogCallback;
            return frag;
        }

        private class AlertPositiveListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                // The callback runs before the fragment is dismissed. Dismissing from a button
                // does not trigger onCancel.
                if (callback != null)
                    callback.onPositive();
                dismiss();
            }
        }

        private class AlertNegativeListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onNegative();
                dismiss();
            }
        }

        /**
         * Reached only when the dialog is cancelled, such as by back, or by an outside touch when
         * that is allowed; button presses go through the listeners above instead.
         */
        @Override
        public void onCancel(DialogInterface dialog) {
            DebugLog.logInfo("DialogManager", "onCancel");
            if (callback != null)
                callback.onCancel();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // getArguments() must be set, as both newInstance methods do; a fragment built another
            // way fails here.
            final boolean isResID = getArguments().getBoolean(KEY_IS_RES_ID);

            com.htc.lib1.cc.widget.v.a builder = new com.htc.lib1.cc.widget.v.a(getActivity());
            if(isResID) {
                int title = getArguments().getInt(KEY_TITLE);
                int message = getArguments().getInt(KEY_MESSAGE);

                //The strings name(variable) which wanted to show must be defined in string.xml,
                //then set string id(ex. R.string.strings_name) as the argument to builder.a.
                if (title != 0) {
                    builder.a(title);
                }

                if (message != 0) {
                    //The strings id must be defined in string.xml
                    builder.b(message);
                }
            } else {
                String title = getArguments().getString(KEY_TITLE);
                String message = getArguments().getString(KEY_MESSAGE);
                if (title != null) {
                    builder.a(title);
                }

                if (message != null) {
                    builder.b(message);
                }
            }

            int positive = getArguments().getInt(KEY_POSITIVE);
            int negative = getArguments().getInt(KEY_NEGATIVE);
            final boolean cancelOnTouchOutSide = getArguments().getBoolean(KEY_CANCEL_ON_TOUCH_OUTSIDE);
            int iconId = getArguments().getInt(KEY_ICON_ID);

            if(iconId > 0) {
                builder.c(iconId);
            }


            if (positive != 0) {
                builder.a(positive, new AlertPositiveListener());
            }

            if (negative != 0) {
                builder.b(negative, new AlertNegativeListener());
            }

            com.htc.lib1.cc.widget.v dialog = builder.a();
            // Only false is applied; when the flag is true, the builder's own default stays in
            // effect.
            if(!cancelOnTouchOutSide)
                dialog.setCanceledOnTouchOutside(cancelOnTouchOutSide);

            return dialog;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The static callback is cleared only while it is still this instance's own and the
            // activity is not being recreated for a configuration change. During rotation it is
            // kept, so the recreated fragment's buttons still reach it.
            if (callback == ownCallback && (getActivity() == null || !getActivity().isChangingConfigurations()))
                callback = null;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Logs the title with getInt, which returns 0 when the string variant stored the title
            // as a String.
            DebugLog.logInfo("DialogManager", "on onDismiss title = " + getArguments().getInt(KEY_TITLE) );
            super.onDismiss(dialog );
        }

    }

    /**
     * List dialog whose adapter, item listener and positive/cancel callback live in static fields
     * that are set before it is shown. Its arguments must hold a layout id and the id of an
     * HtcListView inside that layout; title and positive are optional and are skipped when 0.
     */
    public static class ListDialogFragment extends DialogFragment {
        static ButtonClickListener itemClickListener;
        static DialogCallback cancelListener;
        static BaseAdapter adapter;

        static {
            itemClickListener = null;
            cancelListener = null;
            adapter = null;
        }

        private class ListDialogClickListener implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button reports through onPositive of the same callback that also
                // receives cancels.
                if (cancelListener != null)
                    cancelListener.onPositive();
                dismiss();
            }
        }

        private class ListItemClickListener implements AdapterView.OnItemClickListener {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reports the tapped row's position, then dismisses.
                if (itemClickListener != null)
                    itemClickListener.onClick(position);
                dismiss();
            }
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            if (cancelListener != null)
                cancelListener.onCancel();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            com.htc.lib1.cc.widget.v.a builder = new com.htc.lib1.cc.widget.v.a(getActivity());
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            int title = getArguments().getInt(KEY_TITLE);
            int positive = getArguments().getInt(KEY_POSITIVE);
            int layout = getArguments().getInt(KEY_LAYOUT);
            int listItem = getArguments().getInt(KEY_LIST_ITEM);

            View view = inflater.inflate(layout, null);
            HtcListView listView = (HtcListView) view.findViewById(listItem);
            listView.setCacheColorHint(0);
            listView.setDivider(getResources().getDrawable(
                    AppResources.Drawables.common_list_divider));

            // The adapter, and whether an item listener is attached at all, are fixed here; the
            // listener object itself is read at click time.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }

            if (itemClickListener != null) {
                listView.setOnItemClickListener(new ListItemClickListener());
            }

            if (positive != 0) {
                builder.a(positive, new ListDialogClickListener());
            }

            com.htc.lib1.cc.widget.v dialog = builder.a();

            dialog.a(view, 0, 0, 0, 0);
            // Outside touches never cancel a list dialog, whereas for the alert dialog this is a
            // choice passed in.
            dialog.setCanceledOnTouchOutside(false);

            if (title != 0) {
                dialog.setTitle(title);
            }
            return dialog;
        }

    }

}
