package com.htc.lib3.medialinksharedmodule.medialinkhd;

/**
 * Discovery of the ready dongle's renderer ends the same way as that of the default renderer.
 */
class ReadyDongleDiscoverCallback extends DefaultRendererDiscoverCallback {
	ReadyDongleDiscoverCallback(HtcDLNAServiceManager serviceManager) {
		super(serviceManager);
	}
}
