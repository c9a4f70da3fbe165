/*
 * Client-side wrapper around the IVideoEditorService binder. connect starts the service and binds
 * to it. A ServiceConnectionAdapter stores the binder in mService and forwards connection events
 * to the caller's own ServiceConnection. Task calls go straight to the remote service while it is
 * bound and are skipped otherwise, and any RemoteException is only logged. setTaskListener
 * registers a binder stub that reposts each remote callback onto a chosen Looper. The listener is
 * held softly and is called only while the client is still connected.
 */
package com.htc.trimslow.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Messenger;
import android.os.RemoteException;

import com.htc.trimslow.utils.CommonUtils;
import com.htc.trimslow.utils.Log;

import java.lang.ref.SoftReference;

public class VideoEditorServiceClient {

    static final String TAG = VideoEditorServiceClient.class.getSimpleName();

    private ServiceConnection mServiceConnection;

    private IVideoEditorService mService;

    /**
     * Tracks whether the service binder is held: the adapter sets it when the service connects and
     * clears it on disconnect.
     */
    private boolean isConnected;

    /**
     * Kept from connect so that reconnect can restart the service with the same intent.
     */
    private Intent mConnectIntent;

    /**
     * Held so that a later call with no listener can unregister the stub that was registered last.
     */
    private IVideoEditorServiceListener.Stub mTaskListenerStub;

    Context mContext;

    /**
     * Looper on which listener callbacks run; null means the main looper.
     */
    Looper mCallbackLooper;

    public VideoEditorServiceClient(Context context) {
        this(context, null);
    }

    public VideoEditorServiceClient(Context context, Looper looper) {
        if (context == null) {
            throw (new IllegalArgumentException("Context is null"));
        }

        Log.d(TAG, "new VideoEditorServiceClient:" + this);

        // Only the application context is kept, so a short-lived context passed in is not retained
        // by the client.
        mContext = context.getApplicationContext();
        mCallbackLooper = looper;
    }

    final synchronized void clearConnected() {
        mService = null;
        isConnected = false;
    }

    final synchronized void setConnected(IBinder obj) {
        mService = IVideoEditorService.Stub.asInterface(obj);
        isConnected = true;
    }

    public synchronized void addTask(Bundle bundle) {
        addTask(null, bundle);
    }

    public synchronized void addTask(Messenger replyTo, Bundle bundle) {
        // Calls made while unbound are dropped without error, so callers cannot tell a skipped
        // task from a sent one; asyGetCurrentTask and cancelTask behave the same way.
        if (mService != null) {
            try {
                mService.addTask(replyTo, bundle);
            } catch (RemoteException e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }
    }

    public synchronized void asyGetCurrentTask(Messenger replyTo) {
        if (mService != null) {
            try {
                mService.asyGetCurrentTask(replyTo);
            } catch (RemoteException e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }
    }

    public synchronized void cancelTask(Bundle bundle) {
        cancelTask(null, bundle);
    }

    public synchronized void cancelTask(Messenger replyTo, Bundle bundle) {
        if (mService != null) {
            try {
                mService.cancelTask(replyTo, bundle);
            } catch (RemoteException e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }
    }

    public synchronized void connect(Intent intent, ServiceConnection connection) {
        if (intent == null) {
            throw (new IllegalArgumentException("intent is null"));
        }

        // Make sure bind while start
        mConnectIntent = intent;
        Log.d(TAG, "connect:" + mConnectIntent);
        mServiceConnection = new ServiceConnectionAdapter(this, connection);
        // Marks the intent as a first connect; reconnect later sets the same extra to true on this
        // same Intent object.
        mConnectIntent.putExtra("KEY_SERVICE_RECONNECT", false);
        // Starting the service before binding keeps it running after unbindService in disconnect.
        // BIND_AUTO_CREATE creates the service for the bind if it is not already running.
        mContext.startService(mConnectIntent);
        mContext.bindService(mConnectIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public synchronized void disconnect() {
        // State is cleared first so task calls stop reaching the service at once. unbindService
        // needs the connection object passed to bindService, which mServiceConnection still holds
        // at this point.
        clearConnected();
        mContext.unbindService(mServiceConnection);
        mServiceConnection = null;
    }

    public synchronized boolean isConnected() {
        return isConnected;
    }

    /**
     * Starts the service again with the last connect intent, flagged as a reconnect.
     */
    public synchronized void reconnect() {
        // Needs an earlier connect, because it reuses mConnectIntent; it only starts the service
        // and does not bind again.
        mConnectIntent.putExtra("KEY_SERVICE_RECONNECT", true);
        mContext.startService(mConnectIntent);
    }

    public synchronized void setTaskListener(final IVideoEditorServiceListener listener) {
        if (mService != null) {
            try {
                // When CommonUtils.toBool rejects the listener, the else branch unregisters the
                // stub stored by the previous call.
                if (CommonUtils.toBool(listener)) {
                    mTaskListenerStub = new IVideoEditorServiceListener.Stub() {

                        // A soft reference lets the listener be reclaimed under memory pressure;
                        // after that, MyRunnable drops its callbacks.
                        final SoftReference<IVideoEditorServiceListener> mRef = new SoftReference<IVideoEditorServiceListener>(
                                listener);
                        // Binder callbacks arrive on binder threads. Posting through this handler
                        // moves each one onto the callback looper, or onto the main looper when
                        // none was given.
                        final Handler handler = new Handler(mCallbackLooper != null ? mCallbackLooper : mContext
                                .getMainLooper());

                        @Override
                        public void onCanceled(final String filePath) {
                            handler.post(new MyRunnable(VideoEditorServiceClient.this, mRef) {

                                @Override
                                protected void doTask(IVideoEditorServiceListener listener) throws RemoteException {
                                    listener.onCanceled(filePath);
                                }
                            });
                        }

                        @Override
                        public void onComplete(final String srcPath, final String dstPath, final Uri dstUri) {
                            handler.post(new MyRunnable(VideoEditorServiceClient.this, mRef) {

                                @Override
                                protected void doTask(IVideoEditorServiceListener listener) throws RemoteException {
                                    listener.onComplete(srcPath, dstPath, dstUri);
                                }
                            });
                        }

                        @Override
                        public void onError(final String filePath, final ErrorCode err, final String msg) {
                            handler.post(new MyRunnable(VideoEditorServiceClient.this, mRef) {

                                @Override
                                protected void doTask(IVideoEditorServiceListener listener) throws RemoteException {
                                    listener.onError(filePath, err, msg);
                                }
                            });
                        }

                        @Override
                        public void onProgress(final String filePath, final int progress) {
                            handler.post(new MyRunnable(VideoEditorServiceClient.this, mRef) {

                                @Override
                                protected void doTask(IVideoEditorServiceListener listener) throws RemoteException {
                                    listener.onProgress(filePath, progress);
                                }
                            });
                        }

                    };
                    mService.registerTaskListener(mTaskListenerStub);
                } else {
                    mService.unregisterTaskListener(mTaskListenerStub);
                }
            } catch (RemoteException e) {
                Log.w(TAG, e.getMessage(), e);
            }
        }
    }

    static class ServiceConnectionAdapter implements ServiceConnection {
        private final ServiceConnection mServiceConnection;
        final VideoEditorServiceClient client;

        public ServiceConnectionAdapter(VideoEditorServiceClient client, ServiceConnection serviceConnection) {
            this.client = client;
            mServiceConnection = serviceConnection;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder obj) {
            Log.d(TAG, "onServiceConnected");
            // The client's state is updated before the caller's connection is told, so isConnected
            // already returns true inside the caller's onServiceConnected.
            client.setConnected(obj);
            if (CommonUtils.toBool(mServiceConnection)) {
                mServiceConnection.onServiceConnected(componentName, obj);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.d(TAG, "onServiceDisconnected");
            client.clearConnected();
            if (CommonUtils.toBool(mServiceConnection)) {
                mServiceConnection.onServiceDisconnected(componentName);
            }
        }
    }

    /**
     * Base class for the posted callbacks. It resolves the soft reference at run time and calls
     * doTask only while the listener is still reachable and the client is still connected.
     */
    abstract static class MyRunnable implements Runnable {
        SoftReference<IVideoEditorServiceListener> mRef;
        final VideoEditorServiceClient client;

        public MyRunnable(VideoEditorServiceClient client, SoftReference<IVideoEditorServiceListener> ref) {
            this.client = client;
            mRef = ref;
        }

        protected abstract void doTask(IVideoEditorServiceListener listener) throws RemoteException;

        @Override
        public void run() {
            try {
                IVideoEditorServiceListener listener = mRef.get();
                if (CommonUtils.toBool(listener)) {
                    // A callback posted before disconnect but run after it is dropped here,
                    // because clearConnected has already reset the flag.
                    if (client.isConnected()) {
                        doTask(listener);
                    }
                }
            } catch (RemoteException e) {
                Log.w(TAG, e.getMessage(), e);

            }
        }
    }

}
