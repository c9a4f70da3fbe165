package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.os.AsyncTask;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

class ReparseAsyncTask extends AsyncTask<Void, Void, Void>
{
    final SubtitleParser2 loader;
    
    ReparseAsyncTask(SubtitleParser2 loader) {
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
	    	DebugLog.logDebug(SubtitleParser2.TAG, "[ParseAsyncTask::onPostExecute] Callback to fgm");
		}
	    loader.notifyCallback();
	}
}
