/*
 * Declares the calls made on the DLNA service, most keyed by a client cookie plus a renderer or
 * server id. The Stub attaches its descriptor and returns itself as the binder but has no
 * onTransact. Unlike an AIDL-generated Stub, it never dispatches incoming transactions to these
 * methods, so only a caller holding the local object reaches them.
 */
package com.htc.htcdlnainterface;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the DLNA middle-layer service (another app,
 * com.htc.htcdlnamiddlelayer): the calls HtcDLNAServiceManager makes on it, written by hand in the
 * AIDL style. The service runs in this process here, so asInterface hands back the local Stub only.
 */
public interface IDLNAPluginService extends IInterface {
    void registerCallback(int cookie, IDLNAPluginNotify cb) throws RemoteException;
    void unregisterCallback(int cookie, IDLNAPluginNotify cb) throws RemoteException;
    boolean setDMCThumbSize(int cookie, String sizes) throws RemoteException;
    void setFilterType(int cookie, int filter) throws RemoteException;
    int examServiceCapability() throws RemoteException;
    int createMediaController(int cookie, String rendererId, InternalDLNAStatusBarData statusBar) throws RemoteException;
    InternalDLNAControllerStatus getDMCControlStatus(int cookie, String rendererId) throws RemoteException;
    void destroyMediaController(int cookie, String rendererId) throws RemoteException;
    void reSearchDevices(int cookie) throws RemoteException;
    void getRendererList(int cookie) throws RemoteException;
    void getDMCControlItemInfo(int cookie, String rendererId) throws RemoteException;
    void newPushSingle(int cookie, String rendererId, String localPath) throws RemoteException;
    void newSingleURI(int cookie, String rendererId, String uri, String title, String thumbPath) throws RemoteException;
    void newPushSingle2(int cookie, String rendererId, InternalDLNAPushMediaInfo info) throws RemoteException;
    void newPushEncryptSingle(int cookie, String rendererId, InternalDLNAPushMediaInfo info) throws RemoteException;
    void newPushEncryptBuffer(int cookie, String rendererId, InternalDLNAPushMediaInfo info) throws RemoteException;
    void newRemoteSingle(int cookie, String rendererId, String serverId, String containerId, String contentId) throws RemoteException;
    void newPushPlaylist(int cookie, String rendererId, int index, int[] ids, int filter, long slideshowMs) throws RemoteException;
    void newRemotePlaylist(int cookie, String rendererId, InternalDLNARemotePlaylistInfo info) throws RemoteException;
    void play(int cookie, String rendererId) throws RemoteException;
    void pause(int cookie, String rendererId) throws RemoteException;
    void stop(int cookie, String rendererId) throws RemoteException;
    void setSeek(int cookie, String rendererId, int posSeconds) throws RemoteException;
    long getPlayPosition(int cookie, String rendererId) throws RemoteException;
    InternalDLNAContentItemDetails getDMCContentItemDetails(int cookie, String rendererId, String serverId, String contentId) throws RemoteException;
    long getPlaylistPlayIndex(int cookie, String rendererId) throws RemoteException;
    long getPlaylistTotalCount(int cookie, String rendererId) throws RemoteException;
    void changePushPlaylistItem(int cookie, String rendererId, long index) throws RemoteException;
    void changeRemotePlaylistItem(int cookie, String rendererId, String itemId) throws RemoteException;
    void switchPlaylistNextItem(int cookie, String rendererId) throws RemoteException;
    void switchPlaylistPrevItem(int cookie, String rendererId) throws RemoteException;
    boolean reArrangePushPlaylist(int cookie, String rendererId, int index, int[] ids) throws RemoteException;
    int getDMCCurrentLocalPlayIndex(int cookie, String rendererId) throws RemoteException;
    String getDMCCurrentContainerID(int cookie, String rendererId) throws RemoteException;
    String getDMCCurrentContentID(int cookie, String rendererId) throws RemoteException;
    boolean checkErrorExists(int cookie, String rendererId) throws RemoteException;
    int getLastErrorId(int cookie, String rendererId) throws RemoteException;
    String getLastErrorReason(int cookie, String rendererId) throws RemoteException;
    boolean setAutoReleaseAfterPlayCompleted(int cookie, boolean autoRelease) throws RemoteException;
    InternalDLNARendererData getRendererIdData(String rendererId) throws RemoteException;
    InternalDLNARendererData getMirrorRenderer(int cookie) throws RemoteException;
    void setVolume(int cookie, String rendererId, int volume) throws RemoteException;
    boolean getDMCVolumeControlSupport(int cookie, String rendererId) throws RemoteException;
    void setRepeat(int cookie, String rendererId, int mode) throws RemoteException;
    void setShuffle(int cookie, String rendererId, boolean shuffle) throws RemoteException;
    boolean isShuffleEnabled(int cookie, String rendererId) throws RemoteException;
    int getDMCPhotoSlideshowState(int cookie, String rendererId) throws RemoteException;
    void setDMCPhotoSlideshowState(int cookie, String rendererId, int startStop) throws RemoteException;
    void setSubtitleParameter(int cookie, String rendererId, String key, String value) throws RemoteException;
    void getServerList(int cookie) throws RemoteException;
    void subscribeServer(int cookie, String serverId) throws RemoteException;
    void unsubscribeServer(int cookie, String serverId) throws RemoteException;
    void getServerThumbnail(int cookie, String serverId) throws RemoteException;
    void browse(int cookie, String serverId, String containerId, long start, int limit, long total) throws RemoteException;
    void continueBrowseDown(int cookie, String serverId, String containerId, long start, long total, int step, int browse) throws RemoteException;
    void browseCancel(int cookie, String serverId, String containerId, long start) throws RemoteException;
    boolean isBrowsingCmdDone(int cookie, String serverId, String containerId) throws RemoteException;
    boolean setBrowseThumbSize(int cookie, String size) throws RemoteException;
    boolean setDMPAlbumArtSize(int cookie, String size) throws RemoteException;
    void getContentThumbnail(int cookie, String serverId, String contentId, int group) throws RemoteException;
    void cancelContentThumbnail(int cookie, int group) throws RemoteException;
    void imageDownload(int cookie, String serverId, String contentId) throws RemoteException;
    void albumArtDownload(int cookie, String serverId, String contentId) throws RemoteException;
    void getDMPContentItemDetails(int cookie, String serverId, String contentId) throws RemoteException;
    void startDMRAudioMirror(int cookie, String rendererId, Bundle extras) throws RemoteException;
    void stopDMRMirror() throws RemoteException;
    boolean isPCMStreaming() throws RemoteException;
    void setOutputPath(int cookie, String path) throws RemoteException;

    abstract class Stub extends Binder implements IDLNAPluginService {
        private static final String DESCRIPTOR = "com.htc.htcdlnainterface.IDLNAPluginService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDLNAPluginService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // Only the local object is returned. A remote binder yields null, where generated AIDL
            // code would return a proxy that forwards each call.
            return local instanceof IDLNAPluginService ? (IDLNAPluginService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
