/*
 * Creates DmcHelper's DisplayListener and HtcTvDisplayHelper on the background thread
 * ensureTvDisplayHelper posts it to, making only whichever is still null and binding the helper to
 * that listener.
 */
package com.htc.video.utilities;

import android.content.Context;

import com.htc.video.wrap.medialinkhd.HtcTvDisplayHelper;

class DmcInitTask implements Runnable {
    final DmcHelper owner;
    final Context context;

    DmcInitTask(DmcHelper owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    public void run() {
        // Initial variables
        if(owner.listener==null) {
            owner.listener = owner.new DisplayListener();
        }
        if(owner.tvDisplayHelper==null) {
            owner.tvDisplayHelper = new HtcTvDisplayHelper(context, owner.listener);
        }
    }
}
