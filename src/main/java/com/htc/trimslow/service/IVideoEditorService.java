/*
 * Lets a client drive the editor services through a binder: the Proxy turns each call into a
 * parcel and a blocking transaction, and the Stub on the service side reads the parcel back in the
 * same order and calls the matching abstract method. Both sides share DESCRIPTOR and the five
 * transaction codes, so a change to a code or to the order of fields must be made in onTransact
 * and in Proxy.call together. Exceptions written by the service come back through readException
 * and are thrown on the client's thread.
 */
package com.htc.trimslow.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the editor services: tasks are added and canceled by their bundle, the
 * current task is sent to the reply Messenger, and listeners get the task events.
 */
public interface IVideoEditorService extends IInterface {
    void addTask(Messenger reply, Bundle task) throws RemoteException;

    void cancelTask(Messenger reply, Bundle task) throws RemoteException;

    void asyGetCurrentTask(Messenger reply) throws RemoteException;

    void registerTaskListener(IVideoEditorServiceListener listener) throws RemoteException;

    void unregisterTaskListener(IVideoEditorServiceListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IVideoEditorService {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface;
         * asInterface also uses it to find a Stub living in the same process.
         */
        static final String DESCRIPTOR = "com.htc.trimslow.service.IVideoEditorService";
        static final int ADD_TASK = FIRST_CALL_TRANSACTION;
        static final int CANCEL_TASK = FIRST_CALL_TRANSACTION + 1;
        static final int GET_CURRENT_TASK = FIRST_CALL_TRANSACTION + 2;
        static final int REGISTER = FIRST_CALL_TRANSACTION + 3;
        /**
         * UNREGISTER must stay the highest code, because onTransact's range check stops at it and
         * its switch sends every remaining code in range to unregisterTaskListener.
         */
        static final int UNREGISTER = FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVideoEditorService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Within one process the Stub itself is returned, so calls are direct Java calls with
            // no parceling; otherwise a Proxy wraps the remote binder.
            return local instanceof IVideoEditorService ? (IVideoEditorService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside this interface's range are left to Binder.onTransact, which handles
            // the framework's own transaction codes.
            if (code < FIRST_CALL_TRANSACTION || code > UNREGISTER) {
                return super.onTransact(code, data, reply, flags);
            }
            // A parcel whose token does not match DESCRIPTOR makes enforceInterface throw a
            // SecurityException, so no method is called for it.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case ADD_TASK:
                    // Java evaluates arguments left to right, so the Messenger is read before the
                    // Bundle, matching the order Proxy.call writes them.
                    addTask(readMessenger(data), readBundle(data));
                    break;
                case CANCEL_TASK:
                    cancelTask(readMessenger(data), readBundle(data));
                    break;
                case GET_CURRENT_TASK:
                    asyGetCurrentTask(readMessenger(data));
                    break;
                case REGISTER:
                    registerTaskListener(IVideoEditorServiceListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    unregisterTaskListener(IVideoEditorServiceListener.Stub.asInterface(data.readStrongBinder()));
            }
            // Reached only when the method returned normally; it lets the proxy's readException
            // return without throwing.
            reply.writeNoException();
            return true;
        }

        private static Messenger readMessenger(Parcel data) {
            return Messenger.readMessengerOrNullFromParcel(data);
        }

        private static Bundle readBundle(Parcel data) {
            // A leading int of 0 means the caller passed a null Bundle, in which case nothing else
            // was written for it.
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
        }

        private static class Proxy implements IVideoEditorService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void addTask(Messenger reply, Bundle task) throws RemoteException {
                call(ADD_TASK, reply, task, true, null);
            }

            public void cancelTask(Messenger reply, Bundle task) throws RemoteException {
                call(CANCEL_TASK, reply, task, true, null);
            }

            public void asyGetCurrentTask(Messenger reply) throws RemoteException {
                call(GET_CURRENT_TASK, reply, null, false, null);
            }

            public void registerTaskListener(IVideoEditorServiceListener listener) throws RemoteException {
                call(REGISTER, null, null, false, listener);
            }

            public void unregisterTaskListener(IVideoEditorServiceListener listener) throws RemoteException {
                call(UNREGISTER, null, null, false, listener);
            }

            /**
             * Writes the interface token, then the listener's binder for the two listener codes or
             * else the Messenger, then, when withTask is set, a presence flag and the Bundle; for
             * example addTask(m, null) sends the token, m and the int 0.
             */
            private void call(int code, Messenger messenger, Bundle task, boolean withTask,
                    IVideoEditorServiceListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == REGISTER || code == UNREGISTER) {
                        // A null listener is sent as a null binder, which asInterface on the
                        // service side turns back into null.
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    } else {
                        Messenger.writeMessengerOrNullToParcel(messenger, data);
                    }
                    if (withTask) {
                        data.writeInt(task != null ? 1 : 0);
                        if (task != null) {
                            task.writeToParcel(data, 0);
                        }
                    }
                    // Flags of 0 make this a two-way call, so the thread waits until the service's
                    // onTransact has finished.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
