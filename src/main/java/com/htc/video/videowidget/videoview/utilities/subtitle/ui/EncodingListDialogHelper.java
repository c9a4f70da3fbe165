/*
 * Lets the user pick the charset of a subtitle from a list in which each row previews the subtitle
 * decoded with that charset. The constructor fills a fixed table of label and charset pairs, then
 * starts PreInitTask, which builds CharsetAdapter on a background thread and afterwards builds the
 * dialog around a list bound to it. A show() call made before that work finishes only sets
 * showPending, and the finished task shows the dialog itself. Row clicks reach the CharsetListener
 * through CharsetItemClickListener, while the cancel button and outside cancels lead to dismiss()
 * and hide(), which also cancel an unfinished task.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.htc.lib1.cc.app.k;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.lib1.cc.widget.HtcListView;
import com.htc.lib1.cc.widget.HtcRadioButton;
import com.htc.lib1.cc.widget.v;
import com.htc.video.AppResources;
import com.htc.video.videowidget.config.FeatureFlags;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleInfo;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.SubtitleLoader;

import java.nio.charset.Charset;
import java.util.ArrayList;

class EncodingListDialogHelper {
    
    /**
     * Receives the chosen charset name; CharsetItemClickListener passes UTF-8 instead of null when
     * no row item can be read.
     */
    public interface CharsetListener {
        public void onCharsetSelected(final String sharsetCodeName);
    }
    
    private final static String TAG = "EncodingListDialogHelper";
    
    private Context context = null;
    
    private HtcListView listView = null;
    
    /**
     * Package-private so CharsetItemClickListener can notify it. It may be null, in which case a
     * row click only hides the dialog.
     */
    CharsetListener charsetListener = null;
    
    private v.a dialogBuilder = null;
    
    private v dialog = null;
    
    /**
     * Set by show() while PreInitTask is still running, and checked after the task's post-execute
     * step has built the dialog, which then shows it.
     */
    private boolean showPending = false;
    
    /**
     * Must not exceed the number of rows built in fillCharsetTable. System.arraycopy copies
     * exactly this many rows and throws IndexOutOfBoundsException on a shorter source, and the
     * loop in loadItems uses the same bound.
     */
    private final static int CHARSET_COUNT = 36;
    
    /**
     * Each row starts with a single slot and is replaced by a two-element label and charset row
     * when fillCharsetTable copies references in. loadItems reads index 1, so the table must be
     * filled before the adapter is built, as the constructor does.
     */
    private String[][] charsets = new String[CHARSET_COUNT][1];
    
    /**
     * Supplies the subtitle path, bytes, type and current charset; when it is null the adapter
     * stays empty.
     */
    private SubtitleInfo subtitleSource = null;
    
    /**
     * Adapter over the charsets that produce a non-empty preview. All decoding happens in its
     * constructor through loadItems, which is why PreInitTask creates it in doInBackground.
     */
    class CharsetAdapter extends BaseAdapter {
        
        private final Context context;
        
        /**
         * Stays null when loadItems returns early, so getCount reports 0, getItem returns null and
         * the dialog opens with an empty list.
         */
        private ArrayList<CharsetItem> items = null;
        
        private final LayoutInflater inflater;
        
        public CharsetAdapter(final Context context) {
            this.context = context;
            inflater = (LayoutInflater)this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            loadItems();
        }
        
        /**
         * For each table row, decodes the whole subtitle byte array with that charset and takes
         * the first subtitle text as a preview. A row is kept only if its preview is non-empty,
         * and the row whose name matches the source's current charset is marked selected.
         */
        private void loadItems() {
            if (subtitleSource == null)
                return;
            final String path = subtitleSource.subtitlePath;
            final byte[] bArray = subtitleSource.subtitleBytes;
            final int bArrayType = subtitleSource.subtitleType;
            String firstSubtitleText = null;
            Log.w(TAG, "path = " + path);
            Log.w(TAG, "bArray = " + bArray);
            Log.w(TAG, "bArrayType = " + bArrayType);
            if ((path == null) || (bArray == null))
                return;
            Charset tmpCharset;
            SubtitleLoader subParser;
            String tmpStr;
            final String charsetCodeName = subtitleSource.charset;
            // The list is built only when the source already names a charset; otherwise items
            // stays null.
            if (charsetCodeName != null) {
                try {
                    // This check only serves logging: an unsupported name is reported and building
                    // continues.
                    Charset.forName(charsetCodeName);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "charsetCodeName = " + charsetCodeName + " not supported");
                }
                // One loader serves every charset in the loop, and each iteration hands it freshly
                // decoded text through setFileContent.
                subParser = new SubtitleLoader(context, path, null, null);
                // An empty name is replaced in the shared source by
                // FeatureFlags.defaultCharsetName, but the local copy stays empty. The comparison
                // below then selects no row, because every table name is non-empty.
                if ((charsetCodeName.isEmpty()) || (charsetCodeName == null)
                        || (charsetCodeName == "")) {
                    subtitleSource.charset = FeatureFlags.defaultCharsetName;
                }
                items = new ArrayList<CharsetItem>();
                for (int i = 0; i < CHARSET_COUNT; i++) {
                    CharsetItem item = new CharsetItem(charsets[i][0],
                            charsets[i][1]);
                    // get first subtitle preview with specific charset
                    tmpCharset = Charset.forName(charsets[i][1]);
                    Log.w(TAG, "tmpCharset = " + tmpCharset);
                    if ((bArray != null) && (bArray.length > 0)) {
                        // new String(byte[], Charset) replaces byte sequences that are invalid in
                        // the charset instead of throwing.
                        tmpStr = new String(bArray, tmpCharset);
                        // type 0: the bytes are a subtitle file's content to parse
                        if (bArrayType == 0) {
                            if (path != null) {
                                subParser.setFileContent(tmpStr);
                                // For the first branch the lowercased path must end in srt, so
                                // movie.SRT qualifies; .sami or .smi may appear anywhere in the
                                // path. For any other path neither parser runs before
                                // getSubtitle(0) is read.
                                if (path.toLowerCase().matches(".*srt")) {
                                    subParser.parseSrt(true);
                                } else if (path.toLowerCase().contains(".sami")
                                        || path.toLowerCase().contains(".smi")) {
                                    subParser.parseSmi(true);
                                }
                                firstSubtitleText = subParser.getSubtitle(0);
                            }
                        } else {
                            // For any other type, the trimmed decoded bytes themselves serve as
                            // the preview.
                            firstSubtitleText = tmpStr.trim();
                        }
                    }
                    Log.e(TAG, "firstSubtitleText = " + firstSubtitleText);
                    // A null or empty preview drops the charset from the list. The name comparison
                    // ignores case, so a source charset of utf-8 selects the UTF-8 row.
                    if ((firstSubtitleText != null)
                            && !firstSubtitleText.equals("")) {
                        item.setPreviewText(firstSubtitleText);
                        if (charsets[i][1]
                                .equalsIgnoreCase(charsetCodeName)) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                        subParser.releaseSubtitle();
                        items.add(item);
                    } else if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug(TAG, "["
                                + charsets[i][1] + "] Not support");
                    }
                }
            }
        }
        
        @Override
        public int getCount() {
            return (items != null) ? items.size() : 0;
        }
        
        @Override
        public Object getItem(int position) {
            return ((items != null) ? items.get(position) : null);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) { // if current view cannot be reused for
                                       // the new entry
                convertView = inflater.inflate(
                        AppResources.ResourceLayouts.subtitle_item_list, parent,
                        false);
            }
            HtcListItem2LineText itemLoadLcn = (HtcListItem2LineText)convertView
                    .findViewById(AppResources.ResourceIds.subtitle_name);
            HtcRadioButton rb = (HtcRadioButton)convertView
                    .findViewById(AppResources.ResourceIds.radio_btn);
            // A focusable or clickable child would take the touch from the row, so disabling both
            // lets the list's OnItemClickListener receive the click while the button only mirrors
            // the selection.
            rb.setFocusable(false);
            rb.setClickable(false);
            
            final CharsetItem item = (CharsetItem)getItem(position);
            
            if (item != null) {
                // The first line shows the label followed by the charset name in parentheses; the
                // second line shows the decoded preview.
                itemLoadLcn.setPrimaryText(item.getDisplayName() + " ("
                        + item.getCharsetCode() + ")");
                itemLoadLcn.setSecondaryText(item.getPreviewText());
                // The checked state is set in both branches because a recycled row view still
                // carries the previous row's state.
                if (item.isSelected()) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
            }
            
            return convertView;
        }
    }
    
    /**
     * Builds the label and charset pairs, with labels taken from string resources and several
     * charsets sharing one label, then copies them into charsets. The order here is the order of
     * the rows in the list.
     */
    private void fillCharsetTable(final Context context) {
        
        String[][] fromResArray = {
                {
                        context.getString(AppResources.ResourceStrings.charset_arabic), "ISO-8859-"
                                + "6"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_arabic), "Windows-"
                                + "1256"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_baltic), "ISO-8859-"
                                + "13"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_baltic), "ISO-8859-"
                                + "4"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_baltic), "Windows-"
                                + "1257"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_celtic), "ISO-8859-"
                                + "14"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_central_european),
                        "ISO-8859-" + "2"
                },
                
                {
                        context.getString(AppResources.ResourceStrings.charset_central_european),
                        "Windows-" + "1250"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_china), "GBK"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_china), "gb18030"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_tw), "Big5"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_tw), "Big5-HKSCS"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_cyrillic), "ISO-8859-"
                                + "5"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_cyrillic), "KOI8-R"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_cyrillic), "KOI8-U"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_cyrillic), "Windows-"
                                + "1251"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_greek), "ISO-8859-"
                                + "7"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_greek), "Windows-"
                                + "1253"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_hebrew), "ISO-8859-"
                                + "8"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_hebrew), "ISO-8859-"
                                + "8-I"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_hebrew), "Windows-"
                                + "1255"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_japanese), "EUC-JP"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_japanese),
                        "ISO-2022-JP"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_japanese), "Shift_JIS"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_korean), "EUC-KR"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_nordic), "ISO-8859-"
                                + "10"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_south_european),
                        "ISO-8859-" + "3"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_thai), "TIS-620"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_turkish),
                        "Windows-" + "1254"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_unicode), "UTF-8"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_unicode), "UTF-16LE"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_vietnamese),
                        "Windows-" + "1258"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_western), "ISO-8859-"
                                + "1"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_western), "ISO-8859-"
                                + "15"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_western), "Windows-"
                                + "1252"
                },
                {
                        context.getString(AppResources.ResourceStrings.charset_western), "Macintosh"
                }
        };
        // Copies row references only, so charsets ends up holding the row arrays built above.
        System.arraycopy(fromResArray, 0, charsets, 0, CHARSET_COUNT);
    }
    
    /**
     * Assigned on PreInitTask's background thread and read afterwards by buildDialog and by
     * CharsetItemClickListener; it is null until then.
     */
    CharsetAdapter adapter = null;
    
    /**
     * Non-null while loading is pending; the task's post-execute and cancel handlers set it back
     * to null.
     */
    private PreInitTask initTask = null;
    
    /**
     * Field initializers, including the two listeners declared at the end of the class, run before
     * the constructor body, so every listener exists before buildDialog uses it.
     */
    private DialogInterface.OnClickListener dismissListener = new DismissClickListener(this);
    
    /**
     * Must be called on the UI thread because it starts an AsyncTask. The table is filled before
     * the task starts because the adapter built in the background reads it.
     */
    public EncodingListDialogHelper(final Context context_, final SubtitleInfo subtitle_,
            final CharsetListener charset_) {
        if (context_ == null)
            throw new NullPointerException("context can't be null");
        context = context_;
        charsetListener = charset_;
        subtitleSource = subtitle_;
        fillCharsetTable(context);
        initTask = (PreInitTask)new PreInitTask().execute(null, null, null);
    }
    
    /**
     * onPreExecute puts up the loading indicator on the UI thread, and doInBackground builds the
     * adapter. onPostExecute then builds the dialog, removes the indicator and shows the dialog if
     * that was requested. A cancel from hide() or dismiss() runs the cancel handlers instead, so
     * no dialog is built.
     */
    private class PreInitTask extends AsyncTask<Void, Void, Void> {
        
        private k progressDialog = null;
        
        @Override
        protected void onPreExecute() {
            DebugLog.logDebug(TAG, "PreInitAsyncTask::onPreExecute()");
            showProgress();
        }
        
        protected Void createAdapter(final Void... paramArrayOfVoid) {
            DebugLog.logDebug(TAG, "PreInitAsyncTask::doInBackground()");
            adapter = new CharsetAdapter(context);
            return null;
        }
        
        protected void handleCancelled(Void result) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug(TAG, "PreInitAsyncTask::onCancelled(), result = "
                        + result);
            }
            hideProgress();
            initTask = null;
        }
        
        protected void handlePostExecute(Void result) {
            DebugLog.logDebug(TAG, "PreInitAsyncTask::onPostExecute()");
            buildDialog();
            hideProgress();
            // initTask must be null before show() runs. During onPostExecute the task's status is
            // not yet FINISHED, so show() would otherwise only set showPending again and the
            // dialog would not appear.
            initTask = null;
            if (showPending) {
                show();
            }
        }
        
        /**
         * Any exception while creating or showing the indicator is only printed, so loading
         * continues without it.
         */
        private void showProgress() {
            try {
                progressDialog = new k(context);
                progressDialog.a(context
                        .getString(AppResources.ResourceStrings.st_loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        private void hideProgress() {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        protected Void doInBackground(Void... paramArrayOfVoid) {
            return createAdapter(paramArrayOfVoid);
        }
        
        @Override
        protected void onCancelled(Void result) {
            handleCancelled(result);
        }
        
        /**
         * Does the same cleanup as handleCancelled, so either cancel callback leaves the indicator
         * removed and initTask null.
         */
        @Override
        protected void onCancelled() {
            DebugLog.logDebug(TAG, "PreInitAsyncTask::onCancelled()");
            hideProgress();
            initTask = null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            handlePostExecute(result);
        }
    }
    
    /**
     * Wraps a full-size list in a horizontal layout used as the dialog content and attaches the
     * adapter and the row click listener. It then adds the fullscreen window flag and sets the
     * cancel behavior. It runs only from onPostExecute, after the adapter is built.
     */
    private void buildDialog() {
        
        LinearLayout linearLayout = new LinearLayout(context);
        
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        
        listView = new HtcListView(this.context);
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(listLayoutParams);
        linearLayout.addView(listView);
        
        dialogBuilder = new v.a(this.context);
        dialogBuilder
                .a(AppResources.ResourceStrings.encoding_list_label);
        dialogBuilder.a(false);
        dialogBuilder.b(AppResources.ResourceStrings.va_cancel,
                dismissListener);
        dialogBuilder.a(linearLayout);
        
        // A null adapter leaves the list empty rather than failing.
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
        listView.setCacheColorHint(0);
        listView.setDivider(context.getResources().getDrawable(
                AppResources.ResourceDrawables.common_list_divider));
        listView.setOnItemClickListener(itemClickListener);
        
        dialog = dialogBuilder.a();
        
        // NOTE: fullscreen dialog window
        try {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags = params.flags
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logWarning(TAG,
                    "Change dialog window attributes fail.");
        }
        
        // A touch outside cancels the dialog, and cancelListener turns that cancel into hide().
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(cancelListener);
    }
    
    /**
     * Shows the dialog at once when loading is over; otherwise it sets showPending so that
     * onPostExecute shows it. If loading was cancelled, initTask is null but no dialog was built,
     * so nothing appears.
     */
    public void show() {
        
        DebugLog.logInfo(TAG, "show");
        if ((initTask == null)
                || (initTask.getStatus() == AsyncTask.Status.FINISHED)) {
            try {
                if (dialog != null) {
                    dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DebugLog.logDebug(TAG, "show, delay.");
            showPending = true;
        }
    }
    
    /**
     * Cancels loading if it is still under way and hides a dialog that is showing. The dialog
     * field keeps its reference, so a later show() can display the same dialog again.
     */
    public void hide() {
        
        DebugLog.logDebug(TAG, "hide");
        
        try {
            if (initTask != null) {
                initTask.cancel(true);
            }
            if ((dialog != null) && dialog.isShowing()) {
                dialog.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void dismiss() {
        
        try {
            if (initTask != null) {
                initTask.cancel(true);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    AdapterView.OnItemClickListener itemClickListener = new CharsetItemClickListener(
            this);
    
    DialogInterface.OnCancelListener cancelListener = new HideOnCancelListener(this);
}
