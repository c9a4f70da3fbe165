/*
 * Handles a tap on a row of the encoding list. It reads that row's charset name from the helper's
 * adapter, passes the name to the helper's charset listener, and then hides the helper's dialog.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.view.View;
import android.widget.AdapterView;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

/**
 * OnItemClickListener with a containing class reference.
 */
class CharsetItemClickListener implements AdapterView.OnItemClickListener {
    final EncodingListDialogHelper helper;
    CharsetItemClickListener(final EncodingListDialogHelper parent) {
        helper = parent;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position,
    							final long id) {
        String sharsetCodeName = null;
        
        // report the chosen charset to the listener
        if(helper.adapter!=null){
        	final CharsetItem item = (CharsetItem)helper.adapter.getItem(position);
        	
        	if (item != null) {
        		sharsetCodeName = item.getCharsetCode();
        	}
        	if (DebugLog.isDebugEnabled())
        		DebugLog.logDebug("EncodingListDialogHelper", "Set SharsetCodeName success: "
        				+ sharsetCodeName);
        }
        // This is reached when the adapter is not built yet or the row has no item, so the
        // listener receives UTF-8 instead of null.
        if (sharsetCodeName == null) {
        	if (DebugLog.isDebugEnabled()) {
        		DebugLog.logWarning("EncodingListDialogHelper",
        				"Set CharsetCodeName fail, reset to UTF-8");
        	}
        	sharsetCodeName = "UTF-8";
        }
        if (helper.charsetListener != null) {
        	helper.charsetListener.onCharsetSelected(sharsetCodeName);
        }
        // hide also cancels an init task that is still running before it hides the dialog.
        helper.hide();
        
    }
    
}
