/*
 * Dialog click listener that finishes the ViewVideo with reason showAlertDialogueForKddiDMC,
 * whichever button was pressed.
 */
package com.htc.video;

import android.content.DialogInterface;

class KddiDmcAlertListener implements DialogInterface.OnClickListener {

	final ViewVideo viewVideo;

    KddiDmcAlertListener(ViewVideo viewVideo){
        this.viewVideo = viewVideo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.viewVideo.doFinish("showAlertDialogueForKddiDMC");
    }
}
