/*
 * Loads subtitles for a SubtitleLoader on a background thread, then calls the loader's
 * notifyCallback on the main thread. After scanning, doInBackground takes one of three paths. If a
 * descriptor is set, it is read and parsed with the default charset. Otherwise, if scanned files
 * exist, the first SAMI-like file fills the loader's name list, then a subtitle is selected and
 * parsed. Otherwise parseStatus becomes 0. The task reads and writes the loader's fields directly.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.os.AsyncTask;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.nio.charset.Charset;

class ParseAsyncTask extends AsyncTask<Integer, Void, Void>
{
    final String subtitleName;
    final boolean fromGallery;
    final SubtitleLoader owner;
    
    ParseAsyncTask(SubtitleLoader owner, String subtitleName, boolean fromGallery) {
        this.owner = owner;
        this.subtitleName = subtitleName;
        this.fromGallery = fromGallery;
    }
    
    @Override
    protected Void doInBackground(Integer... offset) {
        if (DebugLog.isDebugEnabled()) {
        	DebugLog.logDebug(SubtitleLoader.TAG, "[ParseAsyncTask::doInBackground], subtitleName = " + subtitleName);
        	DebugLog.logDebug(SubtitleLoader.TAG, "[ParseAsyncTask::doInBackground], bFromGallery = " + fromGallery);
		}
		
        // This read sits outside the try block, so execute must be given at least one non-null
        // Integer.
        final int offsetValue = offset[0];
        owner.scanSubtitleFiles();
    	try {   			
    		if (owner.descriptor != null) {
    			owner.readDescriptor(owner.descriptor);
    			// Old cues and the old SAMI parser are dropped before parseSubtitle, so earlier
    			// results are not left in place.
    			if(owner.subtitleList != null){
    				owner.subtitleList.clear();
    				owner.subtitleList = null;
    			}
    			if (owner.smiParser != null) {
    				owner.smiParser.release();
    			}
    		    owner.charset = Charset.forName(Charset.defaultCharset()
					.displayName().toString());
    		    DebugLog.logDebug(SubtitleLoader.TAG, "[ParseAsyncTask::doInBackground] mCharset UNICODE");
    			owner.parseSubtitle();
    			
    		} else if (owner.subtitleFiles != null && owner.subtitleFiles.length > 0) {
    		    // smiLoaded is true only while the first SAMI file is read for its class names,
    		    // and it is reset after the loop.
    		    owner.smiLoaded = true;
				// Step1: parse the first SAMI file and collect its style class names
				for (int i=0; i < owner.subtitleFiles.length; i++) {
					String temp = owner.subtitleFiles[i].toString().trim();
					// The extension is the text after the last dot, lower-cased. The pattern
					// accepts 's', any number of 'a', then 'mi', for example 'smi', 'sami' or
					// 'saami'.
					final String extension = temp.substring(temp.lastIndexOf(".")+1, temp.length()).toLowerCase();
					if( extension.matches("s[a]*mi(\\s*)")){
						owner.subtitlePath = owner.subtitleFiles[i].toString();
                        owner.loadFile(owner.subtitlePath);
						owner.parseSmi(false);
						if(owner.smiParser!=null && owner.smiParser.getStyleClassNames()!=null){
							for(int index=0;index < owner.smiParser.getStyleClassNames().size();index++){
								// Inserting at position index places these names in front of
								// existing entries while keeping the parser's order.
								owner.subtitleNames.add(index,owner.smiParser.getStyleClassNames().get(index).toString().trim());
							}
						}
						// Only the first matching file is read for names.
						break;
					}
				}
				owner.smiLoaded = false;
				owner.ensureSubtitleData();
				// Step2: pick the subtitle to parse
				if (!fromGallery){
					owner.subtitlePath = owner.videoDir + subtitleName;
					owner.autoDetectCharset();
				}else if (offsetValue > 0) {
					owner.selectSubtitle(offsetValue, true);
				}
				else {
					owner.selectSubtitle(0, true);
				}

				if(owner.subtitleList != null)
				{
					owner.subtitleList.clear();
					owner.subtitleList = null;
				}
				if (owner.smiParser != null) {
					owner.smiParser.release();
				}
				owner.parseSubtitle();
    		} else {
				DebugLog.logDebug(SubtitleLoader.TAG, "[ParseAsyncTask::doInBackground]  NO_SUBTITLE_FILE");
    			// Both this case and any caught exception still return normally, so onPostExecute
    			// notifies the loader.
    			owner.parseStatus = 0;
    		}
		} catch (Exception e) {
			e.printStackTrace();
			owner.parseStatus = 0;
		}
    	
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
	    if (DebugLog.isDebugEnabled()) {
	    	DebugLog.logDebug(SubtitleLoader.TAG, "[ParseAsyncTask::onPostExecute] Callback to fgm");
		}
	    owner.notifyCallback();
	}
}
