/*
 * Reports the chosen row to the helper's callback, if one is set, shifting it down by one so row
 * 0, the no-subtitle entry, arrives as -1.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener{
	final SubtitleListDialogHelper helper;
	
	OkClickListener(
			SubtitleListDialogHelper helper){
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		
		if(null != helper.callback){
			helper.callback.onSubtitleSelected(helper.selectedIndex - 1);//no subtitle showed occupied index 0
		}

	}
	};
