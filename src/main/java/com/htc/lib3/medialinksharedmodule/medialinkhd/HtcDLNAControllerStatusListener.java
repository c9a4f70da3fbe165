package com.htc.lib3.medialinksharedmodule.medialinkhd;

import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAContentItemDetails;

/**
 * Base class whose callbacks do nothing. Subclasses override only the events they handle, and any
 * event not overridden is dropped.
 */
public class HtcDLNAControllerStatusListener {

	/**
	 * Notify/Update the controller relates information
	 * @param m The controller relates information
	 */
    public void	onControllerInfoupdated(HtcDLNAServiceManager.ControllerInfo m){}
	/**
	 * Return the result of one command which was successfully done.
	 * @param cmd The command string
	 * @param cookie The action UID which is the result of one action
	 * @param detailInfo JSON String which explained by cmd
	 */
	public void onResponse(String cmd, int cookie, String detailInfo){}
    /**
     * Return the result/status of error(static error)
     * @param cmd The command string
     * @param cookie The action UID which is the result of one action
     * @param detailInfo More details information
     */
    public void onError(String cmd, int cookie, String detailInfo){}
    
    /**
     * Used to notify the album art has been downloaded
     * @param itemUrl The URI of item which we want to get it's album art
     * @param detailsUrl The DLNA item details URL which is the content URI inside JSON 
     * @param localAlbumArt The URI of local album art, which is the result
     */
    public void onAlbumArtDownloaded(String itemUrl, String detailsUrl, String localAlbumArt){}

	/**
	* Used to notify the DLNA Controller updated item details info.
	* @param contentID The renderer id of content which have to updated
	* @param details the details of item 
	* @param itemID Item ID is the item's Url. If you have item details information in here don't use HtcDLNAServcieManager.getItemDetails again.
	*/
    public void onItemDetailsUpdated(String contentID, String itemID, DLNAContentItemDetails details){}

    /**
     * The onItemDetailsUpdated overloads differ only in parameter types. Overriding a different
     * overload from the one the caller invokes means the override never runs.
     */
    public void onItemDetailsUpdated(String interimInfo, DLNAContentItemDetails details){}

    public void onItemDetailsUpdated(long interimInfo, DLNAContentItemDetails details){}

    public void onItemDetailsUpdated(String detailsURL, long interimInfo, DLNAContentItemDetails details){}

    public void onPlaybackCompleted(int interimInfo){}

    public void onUpdatePosition(long clockInfo){}
    /**
     * This method is called when the play state is changed.
     * @param playState The new play state.
     */
    public void onPlayStateChanged(int playState){}

};
