/*
 * Runnable that applies a received intent to MMPlayerReceiver in a fixed order: log the
 * customization change, store the context's ContentResolver, build the user agent, load settings,
 * then apply them.
 */
package com.htc.video;

import android.content.Context;
import android.content.Intent;

class ReceiverIntentTask implements Runnable {
	final Intent intent;
	final Context context;
    final MMPlayerReceiver receiver;
    ReceiverIntentTask(final MMPlayerReceiver receiver, final Intent intent, final Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    public void run() {
        this.receiver.logCustomizationChange(intent);

        this.receiver.contentResolver = context.getContentResolver();

        this.receiver.buildUserAgent();

        this.receiver.loadSieSettings();

        this.receiver.applySettings();
    }
};
