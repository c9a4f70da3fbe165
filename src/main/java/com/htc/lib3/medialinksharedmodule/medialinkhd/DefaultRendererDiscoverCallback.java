/*
 * Renderer discovery listener for HtcDLNAServiceManager. A found renderer becomes the manager's
 * renderer, with status bar data from the manager's discoverer, and a response message follows. A
 * timeout sends the discover-timeout error instead.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

/**
 * Takes the discovered renderer as the manager's renderer and reports success, or reports the
 * discover timeout.
 */
class DefaultRendererDiscoverCallback implements HtcDLNARendererDiscoverListener {
	final HtcDLNAServiceManager manager;

	DefaultRendererDiscoverCallback(HtcDLNAServiceManager serviceManager) {
		manager = serviceManager;
	}

	@Override
	public void onDiscovered(String rendererId, String rendererName) {
		Log.d("HtcDLNAServiceManager ", "onDiscovered(" + rendererId + ", " + rendererName + ")");
		// Only the ID is stored; the renderer name is just logged.
		manager.setRenderer(rendererId, manager.getHtcDLNARendererDiscoverer().getStatusBarData());
		manager.sendResponseMsg(null, HtcDLNAServiceManager.RESPON_DISCOVER_TIMOUT_CODE, HtcDLNAServiceManager.RESPON_DISCOVER_TIMOUT_MSG);
	}

	@Override
	public void onTimeout() {
		manager.sendErrorMsg(HtcDLNAServiceManager.ERROR_DISCOVER_TIMOUT_CODE, HtcDLNAServiceManager.ERROR_DISCOVER_TIMOUT_MSG);
	}
}
