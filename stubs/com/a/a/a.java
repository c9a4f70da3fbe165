package com.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the DTCP-IP server service (another app,
 * com.awox.dtcpmiddlelayer.AwoxDTCPServerService), under the short names the DLNA client uses:
 * a(id, callback) registers, a() starts, a(size) sets the file size, a(total, max, data) fills the
 * buffer, b() disconnects. No DTCP service exists here; the interface only lets the client compile.
 */
public interface a extends IInterface {
    void a() throws RemoteException;
    void a(int id, b callback) throws RemoteException;
    void a(long totalFileSize) throws RemoteException;
    void a(long totalBytes, int maxBufferSize, byte[] data) throws RemoteException;
    void b() throws RemoteException;

    /** The Stub (a member type may not share the name of the interface that holds it). */
    abstract class a_2 extends Binder implements a {
        private static final String DESCRIPTOR = "com.a.a.a";

        public a_2() {
            attachInterface(this, DESCRIPTOR);
        }

        public static a a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof a ? (a) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
