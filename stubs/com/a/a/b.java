package com.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the callback interface of the DTCP-IP server service (another app,
 * com.awox.dtcpmiddlelayer.AwoxDTCPServerService): what it reports to the DLNA client.
 */
public interface b extends IInterface {
    void onReadByteNotify(long filePosition, long blockSize, int serverId) throws RemoteException;
    void onServiceEventNotify(int eventType, int eventCode) throws RemoteException;
    void onServiceStartComplete() throws RemoteException;

    /** The Stub the client extends. */
    abstract class a extends Binder implements b {
        public a() {
            attachInterface(this, "com.a.a.b");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
