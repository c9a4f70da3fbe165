/*
 * The Stub only attaches its descriptor and defines no onTransact. Unlike an AIDL-generated Stub,
 * it does not unpack incoming transactions into these callbacks.
 */
package com.htc.htcdlnainterface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the callback binder interface of the DLNA middle-layer service (another app,
 * com.htc.htcdlnamiddlelayer): what the service reports to a registered client, written by hand in
 * the AIDL style for an in-process service.
 */
public interface IDLNAPluginNotify extends IInterface {
    void rendererAddedNotify(InternalDLNARendererData renderer) throws RemoteException;
    void rendererRemovedNotify(String rendererId, int errorId, String reason) throws RemoteException;
    void rendererListUpdateNotify(InternalDLNARendererData[] renderers) throws RemoteException;
    void rendererThumbnailUpdateNotify(String rendererId, String path) throws RemoteException;
    void mirrorRendererAddedNotify(InternalDLNARendererData renderer) throws RemoteException;
    void serverAddedNotify(String serverId, String name) throws RemoteException;
    void serverRemovedNotify(String serverId, int errorId, String reason) throws RemoteException;
    void serverListUpdateNotify(InternalDLNAServerData[] servers) throws RemoteException;
    void serverThumbnailUpdateNotify(String serverId, String path) throws RemoteException;
    void contentAddedNotify(String serverId, String contentId, long index, long total) throws RemoteException;
    void contentUpdatedNotify(String serverId, long updateId) throws RemoteException;
    void contentThumbnailUpdateNotify(String serverId, String contentId, String path) throws RemoteException;
    void contentBrowsingDoneNotify(String serverId, String objectId, long index, long total, boolean updateId) throws RemoteException;
    void contentBrowsingErrorNotify(String serverId, String objectId, long updateId, int errorId, String message) throws RemoteException;
    void getContentItemDetailsNotify(String serverId, String contentId, InternalDLNAContentItemDetails details) throws RemoteException;
    void imageDownloadedNotify(String serverId, String url, String path) throws RemoteException;
    void albumArtDownloadedNotify(String rendererId, String item, String path) throws RemoteException;
    void playlistCreatedResultNotify(String rendererId, long size, long currentIndex) throws RemoteException;
    void updateControlItemInfo(InternalDLNAControlItemData item) throws RemoteException;
    void updateControlItemThumbnail(String rendererId, long index, String path) throws RemoteException;
    void updateDownloadStoreAlbumArtNotify(String rendererId, long index, String path) throws RemoteException;
    void updateControllerStatus(InternalDLNAControllerStatus status) throws RemoteException;
    void controllerResponseNotify(String rendererId, int responseId, String reason) throws RemoteException;
    void controllerErrorNotify(String rendererId, int errorId, String reason) throws RemoteException;
    void onStartReadingPCMData(String macAddress) throws RemoteException;
    void onStopReadingPCMData(int reason, String description) throws RemoteException;
    void onDMRMirrorOn(int port, String ipAddress) throws RemoteException;

    abstract class Stub extends Binder implements IDLNAPluginNotify {
        private static final String DESCRIPTOR = "com.htc.htcdlnainterface.IDLNAPluginNotify";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDLNAPluginNotify asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            // A binder from another process gives null here, where an AIDL-generated asInterface
            // would wrap it in a proxy.
            return local instanceof IDLNAPluginNotify ? (IDLNAPluginNotify) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
