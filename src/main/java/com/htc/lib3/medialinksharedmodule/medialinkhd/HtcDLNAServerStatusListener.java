package com.htc.lib3.medialinksharedmodule.medialinkhd;

import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAContentItemDetails;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAServerData;

/**
 * Base class whose callbacks all do nothing, and a listener overrides only the events it handles.
 * Browse results arrive as JSON text through onContentBrowsingDone, and browse failures arrive
 * through onContentBrowsingError with the start index that was requested.
 */
public class HtcDLNAServerStatusListener {
    
	/**
	 * Notify the server list has been updated!
	 * @param serverAry
	 */
	public void	serverListUpdateNotify(DLNAServerData[] serverAry){}
	/**
	 * Notify there is a new server has been found!
	 * @param serverid The server id which found
	 * @param servername The server name which found
	 */
    public void	onServerAdded(String serverid, String servername){}
	/**
	 * Notify one server has been removed from the list
	 * @param serverid The server id which be removed
	 * @param errCode The Error which indicates why this server be removed
	 * @param errMsg The Error message which to explain this status
	 */
    public void onServerRemoved(String serverid, int errCode, String errMsg){}
	/**
	 * Notify there is a new content has been added.
	 * @param serverId The server id which triggered this event
	 * @param contentName The content name, which has been added
	 * @param contentUri The content uri, which has been added
	 * @param contentFlag The content flag, which has been added
	 */
    public void	onContentAdded(String serverId, String contentName, long contentUri, long contentFlag){}
	/**
	 * Return the browsed content list.
	 * @param serverId The server id which the content list belongs to
	 * @param contentListStr The content list, pattern of JSON String
	 * @param iStart The start content index
	 * @param iEnd The end content index
	 * @param iCount Reserved, DO NOT USE FOR NOW
	 */
    public void	onContentBrowsingDone(String serverId, String contentListStr, long iStart, long iEnd, boolean iCount){}
	/**
	 * Error status while getting content list
	 * @param serverId The server id which the content list belongs to
	 * @param entryId Content ID which was browsed
	 * @param iStart The start content index
	 * @param errCode The Error which indicates why this event happen
	 * @param errMsg The Error message which to explain this status
	 */
    public void onContentBrowsingError(String serverId, String entryId, long iStart, int errCode, String errMsg){}
    /**
     * Reserved, DO NOT USE FOR NOW.
     * @param serverId Reserved
     * @param localContentThumbnailPath Reserved
     */
    public void onContentThumbnailUpdated(String serverId, String localContentThumbnailPath, String cookie){}
    /**
	 * Notify the server thumbnail has been updated.
	 * @param id The server id that changed
	 * @param localThumbnailPath The local thumbnail path which can used to access 
	 */
    public void onServerThumbnailUpdated(String id, String localThumbnailPath){}
    /**
     * Reserved, DO NOT USE FOR NOW.
     * @param id Reserved
     * @param info Reserved
     * @param ctrlMetaData Reserved
     */
    public void onItemDetailsUpdated(String id, String info, DLNAContentItemDetails ctrlMetaData){}
    /**
     * Notify the content number has been updated
     * @param id The server id which this event belongs to
     * @param number
     */
    public void onContentUpdated(String id, long number){}
    /**
     * Notifiy the image had been downloaded.
     * @param serverId
     * @param itemId
     * @param localItemImagePath
     */
    public void onImageDownloaded(String serverId, String itemId, String localItemImagePath ){};
}
