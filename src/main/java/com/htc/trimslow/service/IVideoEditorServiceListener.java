/*
 * Carries task events from a service to a listener: each Proxy method writes the interface token
 * and the source path, adds its own fields and sends them one-way, and the Stub reads the path and
 * then the fields for the code it got. The sender does not wait for the listener, and exceptions
 * thrown inside the listener do not come back to it. When asInterface returns the local Stub
 * instead, the calls are ordinary synchronous Java calls on the caller's thread.
 */
package com.htc.trimslow.service;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the editor services report the events of a task, one-way.
 */
public interface IVideoEditorServiceListener extends IInterface {
    void onProgress(String srcPath, int percent) throws RemoteException;

    void onError(String srcPath, ErrorCode code, String msg) throws RemoteException;

    void onCanceled(String srcPath) throws RemoteException;

    void onComplete(String srcPath, String dstPath, Uri dstUri) throws RemoteException;

    abstract class Stub extends Binder implements IVideoEditorServiceListener {
        static final String DESCRIPTOR = "com.htc.trimslow.service.IVideoEditorServiceListener";
        static final int PROGRESS = FIRST_CALL_TRANSACTION;
        static final int ERROR = FIRST_CALL_TRANSACTION + 1;
        static final int CANCELED = FIRST_CALL_TRANSACTION + 2;
        /**
         * COMPLETE must stay the highest code, because onTransact's range check ends at it and its
         * default branch treats any remaining code as COMPLETE.
         */
        static final int COMPLETE = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVideoEditorServiceListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IVideoEditorServiceListener ? (IVideoEditorServiceListener) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < PROGRESS || code > COMPLETE) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Read before the switch because Proxy.start writes the path first for every code.
            String srcPath = data.readString();
            switch (code) {
                case PROGRESS:
                    onProgress(srcPath, data.readInt());
                    break;
                case ERROR:
                    // The flag, then the ErrorCode, must be read before the message string because
                    // the Proxy's onError writes them in that order.
                    ErrorCode err = data.readInt() != 0 ? ErrorCode.CREATOR.createFromParcel(data) : null;
                    onError(srcPath, err, data.readString());
                    break;
                case CANCELED:
                    onCanceled(srcPath);
                    break;
                default:
                    String dstPath = data.readString();
                    onComplete(srcPath, dstPath, data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
            }
            // Nothing is written to reply: the proxy sends with FLAG_ONEWAY and passes no reply
            // parcel, so no answer is read.
            return true;
        }

        private static class Proxy implements IVideoEditorServiceListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void onProgress(String srcPath, int percent) throws RemoteException {
                Parcel data = start(srcPath);
                data.writeInt(percent);
                send(PROGRESS, data);
            }

            public void onError(String srcPath, ErrorCode code, String msg) throws RemoteException {
                Parcel data = start(srcPath);
                // A 0 flag stands for a null ErrorCode and is followed directly by the message.
                data.writeInt(code != null ? 1 : 0);
                if (code != null) {
                    code.writeToParcel(data, 0);
                }
                data.writeString(msg);
                send(ERROR, data);
            }

            public void onCanceled(String srcPath) throws RemoteException {
                send(CANCELED, start(srcPath));
            }

            public void onComplete(String srcPath, String dstPath, Uri dstUri) throws RemoteException {
                Parcel data = start(srcPath);
                data.writeString(dstPath);
                // Same presence flag as for the ErrorCode, so a null Uri arrives as null after the
                // destination path.
                data.writeInt(dstUri != null ? 1 : 0);
                if (dstUri != null) {
                    dstUri.writeToParcel(data, 0);
                }
                send(COMPLETE, data);
            }

            /**
             * Builds the prefix every event shares; the parcel it returns must be handed to send,
             * which recycles it.
             */
            private static Parcel start(String srcPath) {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(srcPath);
                return data;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    // FLAG_ONEWAY returns without waiting for the listener to run, so a slow
                    // listener never holds up the reporting thread.
                    mRemote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled even when transact throws, for example a DeadObjectException when
                    // the listener's process has died.
                    data.recycle();
                }
            }
        }
    }
}
