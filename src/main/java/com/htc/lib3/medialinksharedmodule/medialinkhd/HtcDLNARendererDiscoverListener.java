package com.htc.lib3.medialinksharedmodule.medialinkhd;

/**
 * Outcome of HtcDLNARendererDiscoverer.startDiscover: exactly one of the two is called.
 */
public interface HtcDLNARendererDiscoverListener {
	void onDiscovered(String rendererId, String rendererName);

	void onTimeout();
}
