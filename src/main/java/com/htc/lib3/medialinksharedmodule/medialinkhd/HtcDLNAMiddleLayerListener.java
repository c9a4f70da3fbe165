/*
 * Receives the DLNA plugin's callbacks through an IDLNAPluginNotify binder stub and relays them to
 * up to four listener objects and one mirror-output callback. Plugin-side data types are converted
 * to the shared-module types before delivery. Controller callbacks first write incoming playback
 * data into the manager's shared ControllerInfo and then hand that same object to the controller
 * listener. Renderer add and list callbacks fill an ID-to-name map, which later fills a missing
 * renderer name in ControllerInfo. Most callbacks copy their listener field to a local under the
 * lock on this and call it outside the lock; reset() clears the manager, listeners and map under
 * that same lock.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

import com.htc.htcdlnainterface.IDLNAPluginNotify;
import com.htc.htcdlnainterface.InternalDLNAContentItemDetails;
import com.htc.htcdlnainterface.InternalDLNAControlItemData;
import com.htc.htcdlnainterface.InternalDLNAControllerStatus;
import com.htc.htcdlnainterface.InternalDLNARendererData;
import com.htc.htcdlnainterface.InternalDLNAServerData;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAContentItemDetails;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNARendererData;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAServerData;

import java.util.HashMap;

/**
 * Incoming calls on a Stub run on the process's binder threads, so several of these callbacks can
 * run at the same time. Copying the listener under the lock gives each call one consistent
 * reference even if a setter or reset() runs meanwhile.
 */
class HtcDLNAMiddleLayerListener extends IDLNAPluginNotify.Stub{
    private static final String LOG_TAG = "HtcDLNAMiddleLayerListener ";
	
    /**
     * Supplies the shared ControllerInfo, the ID of the renderer being controlled, the playback
     * state, the playlist size and the renderer discoverer. reset() sets it to null.
     */
    private HtcDLNAServiceManager mManager = null; 
    private HtcDLNARendererDiscoverListener mDiscoverRendererListener = null;
    private HtcDLNARendererStatusListener mRendererListener = null;
    private HtcDLNAServerStatusListener mServerListener = null;
    private HtcDLNAControllerStatusListener mControllerListener = null;
    /**
     * Maps renderer ID to renderer name. rendererAddedNotify and rendererListUpdateNotify add
     * entries, rendererRemovedNotify removes them, and the two controller-update methods read it
     * when ControllerInfo has no renderer name yet. Writers check for null because reset() sets it
     * to null.
     */
    private HashMap<String, String> mRendererList = null;
    /**
     * Receives the PCM and mirror events. reset() leaves it set, so after a reset it still gets
     * those events until setDMRMirrorOutputCallback replaces it.
     */
    private HtcDLNAServiceManager.DMRMirrorOutputCallback mDMRMirrorOutputCallback;

    /**
     * The initial capacity of 10 only sizes the map; it grows past that as renderers are added.
     */
    public HtcDLNAMiddleLayerListener(HtcDLNAServiceManager manager){
        mManager = manager;
        mRendererList = new HashMap<String, String>(10);
    }
    /**
     * Prints the values held before the update next to the incoming ones. It has to run before
     * updateControlItemInfo calls its setters, or the "Current" lines would already show the new
     * values.
     */
    private void printDLNAControlItemDataLog(HtcDLNAServiceManager.ControllerInfo controllerInfo, InternalDLNAControlItemData itemData) {
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], ------------------ updateControlItemInfo -------------------------");
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Thread ID             = " + Thread.currentThread().getId());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Current Duration      = " + controllerInfo.getDuration());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Updated Duration      = " + itemData.getDuration());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Current ThumbNailPath = " + controllerInfo.getThumbnailPath());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Updated ThumbNailPath = " + itemData.getThumbnailPath());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Current Title         = " + controllerInfo.getTitle());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Updated Title         = " + itemData.getContentTitle());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Current ContentID     = " + controllerInfo.getCurContentID());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], Updated ContentID     = " + itemData.getCurContentID());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo]  album art path        = " + itemData.getDownloadStoreAlbumArtPath());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControlItemInfo], -------------------------------------------------------------------");
    }
    /**
     * The status counterpart of the method above, and it must likewise run before
     * updateControllerStatus overwrites ControllerInfo.
     */
    private void printDLNAControllerStatusLog(HtcDLNAServiceManager.ControllerInfo controllerInfo, InternalDLNAControllerStatus controllerStatus) {
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], ------------------ updateControllerStatus -------------------------");
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Thread ID             = " + Thread.currentThread().getId());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Current state         = " + controllerInfo.getPlayState());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Updated state         = " + controllerStatus.getPlayState());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Current position      = " + controllerInfo.getPosition());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Updated position      = " + controllerStatus.getPosition());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Current Duration      = " + controllerInfo.getDuration());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Updated Duration      = " + controllerStatus.getDuration());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Current Title         = " + controllerInfo.getTitle());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Updated Title         = " + controllerStatus.getContentTitle());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Current ContentID     = " + controllerInfo.getCurContentID());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], Updated ContentID     = " + controllerStatus.getCurContentID());
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener] [updateControllerStatus], -------------------------------------------------------------------");
    }
    @Override
    public void rendererAddedNotify(InternalDLNARendererData rendererData) {
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][rendererAddedNotify] " +
                "rendererData = " + rendererData + 
                ", rendererID = " + rendererData.getRendererId() + 
                ", rendererName = " + rendererData.getRendererName());
        
        // The name is stored before the discoverer check, so a renderer that is then skipped can
        // still supply its name to later controller updates.
        synchronized (this) {
            if (null != mRendererList) {
                mRendererList.put(rendererData.getRendererId(), rendererData.getRendererName());
            }
        }
        // Converted once, so the discoverer check and the listener see the same object.
        DLNARendererData imDlnaRendererData = DLNARendererData.getDLNARendererData(rendererData);
        if (null != mManager && null != mManager.getHtcDLNARendererDiscoverer()) {
            // When the discoverer already holds a matching renderer, the method returns and no
            // listener is told. The map entry made above stays in place.
            if (mManager.getHtcDLNARendererDiscoverer().checkIfMatchRenderer(imDlnaRendererData)) {
                //It is the same renderer found in RendererDiscover, omit it            	
                Log.d(LOG_TAG, "RendererDiscoverer find the same renderer as rendererAddedNotify() callback.");
                return;
                }
        }
		
        HtcDLNARendererStatusListener listener = null;
        synchronized (this) {
            listener = mRendererListener;
        }
        if(listener == null){
        	Log.d(LOG_TAG, "no listener");
        } else {
            	// When the added renderer is the one the manager currently controls, its name in
            	// ControllerInfo is refreshed. Any other renderer leaves ControllerInfo alone.
            	if (null != rendererData && null != mManager &&
            		rendererData.getRendererId().equals(mManager.getRendererId())) {
            		mManager.getControllerInfo().setRendererName(rendererData.getRendererName());
            	}
            	// Icon types 6 and 1 get the extra onHtcMediaLinkHdRendererAdded call. Every other
            	// type gets only the two calls below.
            	if (rendererData.getThumbIconType() == 6 || rendererData.getThumbIconType() == 1) {
            	listener.onHtcMediaLinkHdRendererAdded(rendererData.getRendererId(),
                    rendererData.getRendererName(), rendererData.getThumbIconType());
            	}
                // Both onRendererAdded overloads fire for each renderer, first with the raw fields
                // and then with the converted object, so a listener that implements both sees the
                // renderer twice.
                listener.onRendererAdded(rendererData.getRendererId(),
                            rendererData.getRendererName(), rendererData.getThumbIconType());
                listener.onRendererAdded(imDlnaRendererData);
          
        }

    }

    @Override
    public void rendererRemovedNotify(String rendererID, int errorID, String errorReason) {
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][rendererRemovedNotify] " +
                "uniqueID = " + rendererID + ", errorID = " + errorID + ", errorReason = " + errorReason);
		// Only the map entry is removed. A renderer name already copied into ControllerInfo is not
		// cleared here.
		synchronized (this) {
			if (null != mRendererList) {
				mRendererList.remove(rendererID);
			}
		}
        HtcDLNARendererStatusListener listener = null;
        synchronized (this) {
            listener = mRendererListener;
        }
        if(listener == null){
        	Log.d(LOG_TAG, "no listener");
		}else{
        	listener.onRendererRemoved(rendererID, errorID, errorReason);
		}
    }

    @Override
    public void serverAddedNotify(String serverID, String serverName) {
        // The server callbacks keep no state of their own. They only forward to the server
        // listener when one is set.
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][serverAddedNotify] uniqueID = " + serverID + ", serverNmaer = " + serverName);
        
        HtcDLNAServerStatusListener listener = null;
        synchronized (this) {
            listener = mServerListener;
        }
        if(listener == null){
        	Log.d(LOG_TAG, "no listener");
		}else{
        	listener.onServerAdded(serverID, serverName);
		}
    }

    @Override
    public void serverRemovedNotify(String serverID, int errorID, String errorReason) {
        Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][serverRemovedNotify] uniqueID = " + serverID + ", errorID = " + errorID + 
                ", errorReason = " + errorReason);
        
        HtcDLNAServerStatusListener listener = null;
        synchronized (this) {
            listener = mServerListener;
        }
        if(listener == null){
        	Log.d(LOG_TAG, "no listener");
		}else{
        	listener.onServerRemoved(serverID, errorID, errorReason);
		}
    }

    @Override
	public void serverListUpdateNotify(InternalDLNAServerData[] serverList) {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][serverListUpdateNotify] serverList = " + serverList);
		
		HtcDLNAServerStatusListener listener = null;
		synchronized (this) {
			listener = mServerListener;
		}
        if(listener == null){
        	Log.d(LOG_TAG, "no listener");
		}else{
			// i is the next free slot. The array has the same length as the input, and listener is
			// a local already checked as non-null, so every entry is converted in input order.
			// Three servers in give a three-element array with no null gaps.
			int i = 0;
			DLNAServerData[] dlnaServerData = new DLNAServerData[serverList.length];
			for (InternalDLNAServerData server : serverList) {
				Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][serverListUpdateNotify] server found = " + server.getServerName());
				if(listener == null) {
					Log.d(LOG_TAG, "no listener");
				} else {
					if(i < serverList.length) {
						dlnaServerData[i] = DLNAServerData.getDLNAServerData(server);
					}
					i++;
				}
			}
			listener.serverListUpdateNotify(dlnaServerData);
		}
    }

    @Override
	public void rendererListUpdateNotify(InternalDLNARendererData[] rendererList) {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][rendererListUpdateNotify] rendererList = " + rendererList);
		
		HtcDLNARendererStatusListener listener = null;
		synchronized (this) {
			listener = mRendererListener;
		}
		// The whole converted list goes out first, before the loop. It includes renderers that the
		// loop below skips because they match the discoverer.
		if(listener != null) {
			Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][rendererListUpdateNotify] onRendererListUpdateNotify");
			listener.onRendererListUpdateNotify(DLNARendererData.getDLNARendererDataArray(rendererList));
		}
		// Each entry then goes through the same steps as rendererAddedNotify: it is stored in the
		// name map, checked against the discoverer, used to refresh the current renderer's name,
		// and announced to the listener one renderer at a time.
		for (InternalDLNARendererData renderer : rendererList) {
			
			synchronized (this) {
				if(null!= mRendererList) {
					mRendererList.put(renderer.getRendererId(), renderer.getRendererName());
				}
			}
			Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][rendererListUpdateNotify] renderer found = " + renderer.getRendererName());
			DLNARendererData imDlnaRendererData = DLNARendererData.getDLNARendererData(renderer);
			if (null != mManager && null != mManager.getHtcDLNARendererDiscoverer()) {
		        if (mManager.getHtcDLNARendererDiscoverer().checkIfMatchRenderer(imDlnaRendererData)) {
		            //It is the same renderer found in RendererDiscover, omit it
		            Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][rendererListUpdateNotify] RendererDiscoverer found mirror renderer.");
		            // A renderer matching the discoverer is skipped here and gets only the
		            // list-level notification above. Entries after it are still handled.
		            continue;
		        }
			}
	        if(listener == null){
	        	Log.d(LOG_TAG, "no listener");
			} else {
	            	if (null != renderer && null != mManager &&
	            			renderer.getRendererId().equals(mManager.getRendererId())) {
	                	mManager.getControllerInfo().setRendererName(renderer.getRendererName());
	            	}
				// This if has no braces, so only the next call depends on the icon type. The two
				// onRendererAdded calls run for every renderer that reaches this point.
				if(renderer.getThumbIconType() == 6 || renderer.getThumbIconType() == 1)
					listener.onHtcMediaLinkHdRendererAdded(renderer.getRendererId(),
							renderer.getRendererName(), renderer.getThumbIconType());
	        		listener.onRendererAdded(renderer.getRendererId(),
							renderer.getRendererName(), renderer.getThumbIconType());
					listener.onRendererAdded(imDlnaRendererData);
			}

		}
	}

    @Override
	public void rendererThumbnailUpdateNotify(String rendererID, String renderPath) {
        
        HtcDLNARendererStatusListener listener = null;
        synchronized (this) {
            listener = mRendererListener;
        }
        // Thumbnail updates are neither logged nor stored; they are dropped when no renderer
        // listener is set.
        if(listener != null){
        	listener.onRendererThumbnailUpdated(rendererID, renderPath);
		}
    }

    @Override
	public void serverThumbnailUpdateNotify(String serverID, String serverPath) {
        
        HtcDLNAServerStatusListener listener = null;
        synchronized (this) {
            listener = mServerListener;
        }
        if(listener != null){
        	listener.onServerThumbnailUpdated(serverID, serverPath);
		}
    }

	@Override
	public void contentAddedNotify(String serverID, String contentID,
			long index, long total) {
        
        HtcDLNAServerStatusListener listener = null;
        synchronized (this) {
            listener = mServerListener;
        }
        // index and total are passed on as received; this code neither checks nor counts them.
        if(listener != null){
        	listener.onContentAdded(serverID, contentID, index, total);
		}
	}

	@Override
	public void contentUpdatedNotify(String serverID, long svrUpdateId) {
		
        HtcDLNAServerStatusListener listener = null;
        synchronized (this) {
            listener = mServerListener;
        }
        if(listener != null){
        	// svrUpdateId is passed on unchanged; tracking it is left to the listener.
        	listener.onContentUpdated(serverID, svrUpdateId);
		}

		
	}

	@Override
	public void contentThumbnailUpdateNotify(String serverID, String contentID,
			String thumbnailPath) {
		
        HtcDLNAServerStatusListener listener = null;
        synchronized (this) {
            listener = mServerListener;
        }
        if(listener != null){
        	listener.onContentThumbnailUpdated(serverID, contentID, thumbnailPath);
		}

	}

	@Override
	public void contentBrowsingDoneNotify(String serverId, String brwsObjId,
			long index, long total, boolean updateSvrUpdateId) {
		
        HtcDLNAServerStatusListener listener = null;
        synchronized (this) {
            listener = mServerListener;
        }
        if(listener != null){
        	// updateSvrUpdateId is only passed through; this code takes no action on it.
        	listener.onContentBrowsingDone(serverId, brwsObjId, index, total,updateSvrUpdateId);
		}

	}

	@Override
	public void contentBrowsingErrorNotify(String serverId, String brwsObjId,
			long updateId, int errorId, String errorMsg) {
		
        HtcDLNAServerStatusListener listener = null;
        synchronized (this) {
            listener = mServerListener;
        }
        if(listener != null){
        	// Browse errors go only to the server listener; the controller listener is not told.
        	listener.onContentBrowsingError(serverId, brwsObjId, updateId, errorId,errorMsg);
		}

		
	}

	@Override
	public void getContentItemDetailsNotify(String serverId, String contentID,
			InternalDLNAContentItemDetails viewContentDetailsInfo) {
		
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][getContentItemDetailsNotify] " +
				"serverID = " + serverId + 
				", contentID = " + contentID + 
				", details = " + viewContentDetailsInfo);
		HtcDLNAControllerStatusListener controllerListener = null;
        HtcDLNAServerStatusListener serverListener = null;
        synchronized (this) {
        	controllerListener = mControllerListener;
        	serverListener = mServerListener;
        }
        // The controller listener receives both onItemDetailsUpdated overloads, and the server
        // listener receives one. The converter is called separately for each of the three
        // deliveries.
        if(controllerListener != null){
        	try {
				controllerListener.onItemDetailsUpdated(contentID, DLNAContentItemDetails.getDLNAContentItemDetails(viewContentDetailsInfo));
	        	controllerListener.onItemDetailsUpdated(serverId, contentID, DLNAContentItemDetails.getDLNAContentItemDetails(viewContentDetailsInfo));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
        if(serverListener != null){
        	serverListener.onItemDetailsUpdated(serverId, contentID, DLNAContentItemDetails.getDLNAContentItemDetails(viewContentDetailsInfo));
		}
	}

	@Override
	public void imageDownloadedNotify(String serverID, String imageUrl,
			String imagePath) {
		
		HtcDLNAServerStatusListener listener = null;
		synchronized (this) {
			listener = mServerListener;
		}
		// Downloaded images are forwarded to the server listener only, with no copy kept in
		// ControllerInfo.
		if(listener != null){
			listener.onImageDownloaded(serverID, imageUrl, imagePath);
		}
	}

	@Override
	public void playlistCreatedResultNotify(String rendererID,
			long playlistSize, long ctrCurrentIndex) {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][playlistCreatedResultNotify] " +
				"currentIndex = " + ctrCurrentIndex +
				", totalCount = " + playlistSize);
		// Index and total are written into the shared ControllerInfo before the listener is told,
		// so the listener sees the new playlist position in the object it receives.
		HtcDLNAServiceManager.ControllerInfo controllerInfo = mManager.getControllerInfo();
		controllerInfo.setIndex(ctrCurrentIndex);
		controllerInfo.setTotal(playlistSize);
		
		HtcDLNAControllerStatusListener listener = null;
        synchronized (this) {
            listener = mControllerListener;
        }
        if(listener != null){
			listener.onControllerInfoupdated(controllerInfo);
		}
	}

	@Override
	public void updateControlItemInfo(InternalDLNAControlItemData itemData) {
        // The steps that follow run in order: log, copy the metadata, decide the duration, fill a
        // missing name, handle a track change, then set the thumbnail, state and content ID.
        HtcDLNAServiceManager.ControllerInfo controllerInfo = mManager.getControllerInfo();
        printDLNAControlItemDataLog(controllerInfo, itemData);
        
        controllerInfo.setAlbum(itemData.getContentAlbum());
        controllerInfo.setArtist(itemData.getContentArtist());
        controllerInfo.setTitle(itemData.getContentTitle());
        controllerInfo.setDate(itemData.getContentDate());
        
        // Duration processing
        if (null != controllerInfo && null != controllerInfo.getCurContentID()) {
        	// The new duration is used if it is positive, or if it is zero for a different content
        	// ID. Example: with current ID "a" at 200, an update ("a", 0) keeps 200, but ("b", 0)
        	// sets 0. When the current content ID is null, the duration is not touched.
        	if (itemData.getDuration() > 0 || 
        		(itemData.getDuration() == 0 && !controllerInfo.getCurContentID().equals(itemData.getCurContentID()))) {
        		controllerInfo.setDuration((int) itemData.getDuration());
        	} else {
        		// Keep current duration
        	}
        }
        
        // Renderer name processing
        if (null != controllerInfo && null == controllerInfo.getRendererName()) {
        	// Try to get renderer name from renderer list registered by rendererAddedNotify() and rendererListUpdateNotify() event
        	if (null != mManager && null != mManager.getRendererId()) {
        		// The name comes from the map built by the renderer callbacks. It stays null if
        		// the current renderer was never added or has since been removed.
        		controllerInfo.setRendererName(mRendererList.get(mManager.getRendererId()));
        	}
        }
        
        // Reset seek:
        // For track change case, reset play position directly
        long newIndex = itemData.getCurrentIndex();
        // The index comparison uses the stored index, so it must happen before setIndex below.
        // Example: stored 2 and new 3 reset the position to 0 and clear the pending client seek
        // with -1; stored 3 and new 3 keep both.
        if (controllerInfo.getIndex() != newIndex) {
        	controllerInfo.setPosition(0);
        	mManager.setClientSeekTo(-1);
        }
        controllerInfo.setIndex(newIndex);
        // Total comes from the client playlist size
        controllerInfo.setTotal(mManager.getPlaylistSize());
        
        controllerInfo.setThumbnailPath(itemData.getDownloadStoreAlbumArtPath());
        // An album-art path from the download store is preferred. The plain thumbnail path is used
        // only when that path is null or empty.
        if(controllerInfo.getThumbnailPath() == null || controllerInfo.getThumbnailPath().length() == 0) {
        	controllerInfo.setThumbnailPath(itemData.getThumbnailPath());
        }
        // The play state comes from the manager's own state; itemData supplies none.
        controllerInfo.setPlayState(mManager.getState());
        
        // The content ID is written last because the duration test above compares against the
        // stored ID. Writing it earlier would make the IDs always match.
        controllerInfo.setCurContentID(itemData.getCurContentID());
        HtcDLNAControllerStatusListener listener = null;
        synchronized (this) {
            listener = mControllerListener;
        }
        if(listener != null){
			listener.onControllerInfoupdated(controllerInfo);
		}else{
        	Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][updateControlItemInfo] " +
        			"itemData = " + itemData + ", mControllerListener == null");
		}
	}

	@Override
	public void updateControlItemThumbnail(String rendererID,
			long currentIndex, String thumbnailPath) {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][updateControlItemThumbnail] " +
				"currentIndex = " + currentIndex +
				", thumbnailPath = " + thumbnailPath);
		HtcDLNAServiceManager.ControllerInfo controllerInfo = mManager.getControllerInfo();
		// The path is stored whatever currentIndex is, so a late thumbnail for an earlier track
		// replaces the current one.
		controllerInfo.setThumbnailPath(thumbnailPath);
		
		HtcDLNAControllerStatusListener listener = null;
        synchronized (this) {
            listener = mControllerListener;
        }
        if(listener != null){
			listener.onControllerInfoupdated(controllerInfo);
		}
		
	}

	@Override
	public void controllerErrorNotify(String rendererID, int aErrorID,
			String errorReason) {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][controllerErrorNotify] " +
				"rendererID = " + rendererID +
				", errorID = " + aErrorID +
				", errorReason = " + errorReason);
		HtcDLNAControllerStatusListener listener = null;
        synchronized (this) {
            listener = mControllerListener;
        }
        // Errors reach only the controller listener. ControllerInfo and the manager state are not
        // changed.
        if(listener != null) {
        	listener.onError(rendererID, aErrorID, errorReason);
        }
	}

	@Override
	public void controllerResponseNotify(String rendererID, int aResponseID,
			String responseReason) {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][controllerResponseNotify] " +
				"rendererID = " + rendererID +
				", resID = " + aResponseID +
				", resReason = " + responseReason);
		
		// Only a response ID of -325 enters this branch.
		if (aResponseID != -309 &&
            aResponseID == -325) {
            HtcDLNARendererStatusListener listenerRenderer = mRendererListener;
            // With a renderer listener set, it is told that the controlled renderer is connected,
            // using the ID and name held in ControllerInfo. The controller's play state is then
            // pushed to the manager, and the method returns, so the controller listener gets no
            // onResponse for this response. Without a renderer listener, execution falls through
            // to onResponse.
            if(listenerRenderer != null){
                Log.d(LOG_TAG, "The target renderer responses subscride OK, call HtcDLNARendererStatusListener.onConnected(), " +
            			"RendererId: " + mManager.getControllerInfo().getRendererId() +
        				", RendererName: " + mManager.getControllerInfo().getRendererName());
                listenerRenderer.onConnected(mManager.getControllerInfo().getRendererId(), mManager.getControllerInfo().getRendererName());
                
                Log.d(LOG_TAG, "Notify user state change to DMR's state : " + mManager.getControllerInfo().getPlayState());
                mManager.setState(mManager.getControllerInfo().getPlayState(), false, true);
                return;
            } else {
            	Log.d(LOG_TAG, "no listener");
            }
        }
        HtcDLNAControllerStatusListener listenerDMP = null;
        synchronized (this) {
        	listenerDMP = mControllerListener;
        }
        if(listenerDMP != null){
        	listenerDMP.onResponse(rendererID, aResponseID, responseReason);
        }
	}

	@Override
	public void updateControllerStatus(InternalDLNAControllerStatus controllerStatus) {
                
        Log.d(LOG_TAG, "[updateControllerStatus] state:" + mManager.getStateNameByStateCode(controllerStatus.getPlayState()));
		HtcDLNAServiceManager.ControllerInfo controllerInfo = mManager.getControllerInfo();
        printDLNAControllerStatusLog(controllerInfo, controllerStatus);

        // Duration processing
 		if (controllerStatus.getDuration() > 0) {
 			// A zero or negative duration keeps the stored one. Example: stored 180000 with a
 			// reported 0 stays 180000.
 			controllerInfo.setDuration((int) controllerStatus.getDuration());
 		}
         
         // Unlike the duration, these fields are overwritten by every status update. The position
         // is cast from long to int.
         controllerInfo.setIndex(controllerStatus.getCurrentIndex());
         controllerInfo.setPosition((int) controllerStatus.getPosition());
         controllerInfo.setMute(controllerStatus.getMute());
         controllerInfo.setShuffle(controllerStatus.getShuffle());
         controllerInfo.setRepeat(controllerStatus.getRepeatState());
         controllerInfo.setVolume(controllerStatus.getVolumeValue());
         controllerInfo.setTotal(controllerStatus.getTotalCount());
 		
 		// Reset seek processing
         if (controllerStatus.getPosition() <= 0) {
         	mManager.setClientSeekTo(-1);
         }
 		
 		// Renderer name processing
         if (null != controllerInfo && null == controllerInfo.getRendererName()) {
         	// Try to get renderer name from renderer list registered by rendererAddedNotify() and rendererListUpdateNotify() event
         	if (null != mManager && null != mManager.getRendererId()) {
         		// Same name fallback as in updateControlItemInfo: the name is filled from the
         		// renderer map only while ControllerInfo has none.
         		controllerInfo.setRendererName(mRendererList.get(mManager.getRendererId()));
         	}
         }
         
         controllerInfo.setCurContentID(controllerStatus.getCurContentID());

        // 1000 is the stopped state, reported as playback completed
        if(controllerStatus.getPlayState() != 1000) {
        	// For any state other than 1000, the reported state goes to the manager and the full
        	// ControllerInfo goes to the listener.
        	mManager.setState(controllerStatus.getPlayState(), true, true);
        	HtcDLNAControllerStatusListener listener = null;
			synchronized (this) {
				listener = mControllerListener;
			}
			if(listener == null){
				Log.d(LOG_TAG,"[HtcDLNAMiddleLayerListener][updateControllerStatus] DLNAControllerStatus = " + controllerStatus +", listener == null");
			}
			else{
				listener.onControllerInfoupdated(controllerInfo);
			}       
        }else{
        	// In the 1000 branch the listener gets onPlaybackCompleted with the state the manager
        	// reports after setState, and it gets no onControllerInfoupdated for this status.
        	mManager.setState(1000, true, true);
        	HtcDLNAControllerStatusListener listener = null;
        	synchronized (this) {
        		listener = mControllerListener;
        	}
        	if(listener != null){
        		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][updateControllerStatus][onPlaybackCompleted] State: " + mManager.getStateNameByStateCode(mManager.getState()));
        		{
        			listener.onPlaybackCompleted(mManager.getState());		
        		}
        	}
        }        
	}

	@Override
	public void updateDownloadStoreAlbumArtNotify(String rendererID, long ctrCurrentIndex, String albumArtPath) {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][updateDownloadStoreAlbumArtNotify] " +
				"rendererID = " + rendererID +
				", currentIndex = " + ctrCurrentIndex +
				", albumArtPath = " + albumArtPath);
        // Unlike updateControlItemInfo, the path is stored even when it is null or empty, with no
        // fallback.
        mManager.getControllerInfo().setThumbnailPath(albumArtPath);
        
        HtcDLNAControllerStatusListener listener = null;
        synchronized (this) {
        	listener = mControllerListener;
        }
        if (null != listener) {
        	listener.onControllerInfoupdated(mManager.getControllerInfo());
        }
	}

	@Override
	public void albumArtDownloadedNotify(String rendererID, String renderItem,
			String pathThumbnail) {
		HtcDLNAControllerStatusListener listener = null;
        synchronized (this) {
        	listener = mControllerListener;
        }
        // The rendererID, item and path are forwarded only; ControllerInfo's thumbnail is not
        // changed here.
        if (null != listener) {
        	listener.onAlbumArtDownloaded(rendererID, renderItem, pathThumbnail);
        }
	}

	@Override
	public void mirrorRendererAddedNotify(
			InternalDLNARendererData rendererData) {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][mirrorRendererAddedNotify] " +
				"rendererData = " + rendererData + 
				", rendererId = " + rendererData.getRendererId() +
				", rendererName = " + rendererData.getRendererName());
		HtcDLNARendererStatusListener rendererListener = null;
        synchronized (this) {
            rendererListener = mRendererListener;
        }
        // A mirror renderer skips the name map and the discoverer check. It is reported only
        // through onMirrorRendererConnected.
        if (null != rendererListener) {
        	rendererListener.onMirrorRendererConnected(rendererData.getRendererId(), rendererData.getRendererName());
        }
	}

	@Override
	public void onStartReadingPCMData(String macAddress) {
	    // The three mirror-output callbacks read the field without the lock and without logging.
	    // They do nothing while no callback is set.
	    if (null != mDMRMirrorOutputCallback) {
	        mDMRMirrorOutputCallback.onStartReadingPCMData(macAddress);
	    }
	}

	@Override
	public void onStopReadingPCMData(int reason, String description) {
        if (null != mDMRMirrorOutputCallback) {
            mDMRMirrorOutputCallback.onStopReadingPCMData(reason, description);
        }
	}
	
        @Override
        public void onDMRMirrorOn(int PortNumber, String IPAddress) {
            if (null != mDMRMirrorOutputCallback) {
                mDMRMirrorOutputCallback.onDMRMirrorOn(PortNumber,IPAddress);
            }

        }

	/**
	 * The setters assign without the lock. A callback already running keeps the listener it
	 * copied, and the next callback picks up the new one.
	 */
	public void setDMRMirrorOutputCallback(HtcDLNAServiceManager.DMRMirrorOutputCallback callback) {
	    mDMRMirrorOutputCallback = callback;
	}
	
	public void setDiscoverRendererListener(HtcDLNARendererDiscoverListener listener) {
		mDiscoverRendererListener = listener;
	}
	
	public void setHtcDLNARendererStatusListener(HtcDLNARendererStatusListener listener) {
		mRendererListener = listener;
	}
	
	public void setHtcDLNAServerStatusListener(HtcDLNAServerStatusListener listener) {
		mServerListener = listener;
	}
	
	public void setHtcDLNAControllerStatusListener(HtcDLNAControllerStatusListener listener) {
		mControllerListener = listener;
	}
	
	/**
	 * The getters return the current field, which is null after reset().
	 */
	public HtcDLNARendererDiscoverListener getDiscoverRendererListener() {
		return mDiscoverRendererListener;
	}
	
	public HtcDLNARendererStatusListener getHtcDLNARendererStatusListener() {
		return mRendererListener;
	}
	
	public HtcDLNAServerStatusListener getHtcDLNAServerStatusListener() {
		return mServerListener;
	}
	
	public HtcDLNAControllerStatusListener getHtcDLNAControllerStatusListener() {
		return mControllerListener;
	}
	
	/**
	 * A synchronized method locks the same monitor as the synchronized (this) blocks. A listener
	 * copy taken in one of those blocks therefore sees each field either before or after the whole
	 * reset, never halfway through it.
	 */
	public synchronized void reset() {
		Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][Reset] in");
		mManager = null; 
		mDiscoverRendererListener = null;
	    mRendererListener = null;
	    mServerListener = null;
	    mControllerListener = null;
	    mRendererList = null;
	    Log.d(LOG_TAG, "[HtcDLNAMiddleLayerListener][Reset] out");
	}
}
