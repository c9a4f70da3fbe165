/*
 * Runs parseSubtitle again on the loader's current settings in the background, then calls
 * notifyCallback on the main thread; it neither rescans files nor clears earlier results first.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.os.AsyncTask;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ReparseAsyncTask extends AsyncTask<Void, Void, Void>
{
    final SubtitleLoader loader;
    
    ReparseAsyncTask(SubtitleLoader loader) {
        this.loader = loader;
    }
    
    @Override
	protected Void doInBackground(Void... params) {
    	loader.parseSubtitle();
		return null;
	}

    @Override
	protected void onPostExecute(Void result) {
	    if (DebugLog.isDebugEnabled()) {
	    	DebugLog.logDebug(SubtitleLoader.TAG, "[ParseAsyncTask::onPostExecute] Callback to fgm");
		}
	    loader.notifyCallback();
	}
}
