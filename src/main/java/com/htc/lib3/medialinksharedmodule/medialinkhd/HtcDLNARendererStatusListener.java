package com.htc.lib3.medialinksharedmodule.medialinkhd;

import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNARendererData;

/**
 * Base class whose callbacks all do nothing, and listeners override only what they need. There are
 * two onRendererAdded overloads, one taking separate fields and one taking DLNARendererData. Which
 * one runs depends on the caller, so overriding one does not cover the other.
 */
public class HtcDLNARendererStatusListener {

	/**
	 * Notify the renderer list has been updated!
	 * @param rendererAry The updated renderer list
	 */
	public void	onRendererListUpdateNotify(DLNARendererData[] rendererAry){}
	/**
	 * Notify there is a new renderer has been found!
	 * @param id The renderer id that found
	 * @param name The name of renderer that found
	 * @param filterType filter type of the designated renderer
	 */
    public void	onRendererAdded(String id, String name, int filterType){}      
	/**
	 * Notify one renderer has been removed from the list
	 * @param id  The renderer id that was removed
	 * @param errCode The Error which caused the renderer has been removed
	 * @param errMsg The Error message, which caused the renderer has been removed
	 */
    public void onRendererRemoved(String id, int errCode, String errMsg){}
    /**
	 * Notify there is a new renderer has been found!
	 * @param data The renderer info, which was found
	 */
    public void	onRendererAdded(DLNARendererData data){}
    
    /**
     * Notify the HTC MediaLink HD renderer with it's filter has been found
     * @param id The HTC MediaLink HD renderer UID
     * @param name The HTC MediaLink HD renderer Name
     * @param filterType The Filter type included by the HTC MediaLink HD renderer
     */
    public void onHtcMediaLinkHdRendererAdded(String id, String name, int filterType){};

	/**
	 * Notify the renderer thumbnail has been updated.
	 * @param id The renderer id that changed
	 * @param localThumbnailPath The local thumbnail path which can used to access
	 */
	public void onRendererThumbnailUpdated(String id, String localThumbnailPath){}


	/**
	 * Callback function invoked when successfully connect to one renderer.
	 * @param rendererid
	 * @param reserved
	 */
	public void onConnected(String rendererid, String reserved) {};

	/**
	 * Callback function invoked when successfully connect to one renderer which
	 * has media mirror function by persist connection
	 * @param rendererid
	 * @param reserved
	 */

	public void onMirrorRendererConnected(String rendererid, String reserved) {};
    
};
