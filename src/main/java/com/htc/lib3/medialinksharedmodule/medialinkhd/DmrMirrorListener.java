package com.htc.lib3.medialinksharedmodule.medialinkhd;

/**
 * Holds the helper, not the listener, so that release() clearing the listener is seen at callback
 * time.
 */
class DmrMirrorListener implements DLNAPCMTaskHelper.OnDMRMirrorListener {
	private static final String LOG_TAG = "HtcTvDisplayHelper ";

	final private HtcTvDisplayHelper helper;

	DmrMirrorListener(final HtcTvDisplayHelper helper) {
		this.helper = helper;
	}

	/**
	 * Called when a DMR mirror renderer is on; forwards it to the helper's listener.
	 *
	 * @param rendererId renderer ID; no callback is made when null.
	 * @param rendererName renderer name.
	 * @param filter return by renderer.
	 */
	@Override
	public void onDMRMirrorOn(final String rendererId, final String rendererName, final int filter) {
		Log.d(LOG_TAG, "[onDMRMirrorOn] , rendererID:" + rendererId +  " rendererName:" + rendererName+  " filtertype:" + filter);

		final HtcTvDisplayHelper.HtcTvDisplayListener listener = helper.mTvDisplayListener;
		if(listener != null) {
			// A null renderer ID drops the event; onNoDMRToPlay() is not called here.
			if(rendererId != null) {
				listener.onDMRReadyToPlay(rendererId, rendererName, filter);
			} else {
				Log.e(LOG_TAG, "[onDMRMirrorOn]. Don't get rendererID, so don't call back");
			}
		}
	}
}
