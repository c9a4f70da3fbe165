/*
 * Delivers task events from the service to every registered remote listener. Each public
 * callbackOn method packs its arguments and an event type into a Bundle. The synchronized callback
 * method then switches on that type to call the matching listener method. Listeners that throw
 * RemoteException are dropped after the pass. Registration shares the same lock, so the set cannot
 * change while an event is being delivered.
 */
package com.htc.trimslow.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;

public class ServiceCallbackHelper {

    public static final String PROGRESS = "PROGRESS";
    public static final String DST_PATH = "DST_PATH";
    public static final String DST_URI = "DST_URI";
    public static final String SRC_PATH = "SRC_PATH";
    public static final String ERR_CODE = "ERR_CODE";
    public static final String ERR_MSG = "ERR_MSG";
    public static final String TYPE = "TYPE";
    public static final int ON_COMPLETE = 1;
    public static final int ON_CANCEL = 2;
    public static final int ON_ERROR = 3;
    public static final int ON_PROGRESS = 4;
    /**
     * A set, so registering the same listener object twice keeps one entry and each event reaches
     * it only once.
     */
    private HashSet<IVideoEditorServiceListener> mListenerList = new HashSet<IVideoEditorServiceListener>();

    private synchronized void callback(Bundle msg) {
        if (null != msg) {
            if (mListenerList.size() != 0) {
                ArrayList<IVideoEditorServiceListener> defunctList = null;
                for (IVideoEditorServiceListener l : mListenerList) {
                    try {
                        String mSrcPath = msg.getString(SRC_PATH);
                        // A TYPE other than the four constants matches no case, so no listener
                        // method is called for it.
                        switch (msg.getInt(TYPE)) {
                        case ON_PROGRESS:
                            l.onProgress(mSrcPath, msg.getInt(PROGRESS));
                            break;
                        case ON_ERROR:
                            l.onError(mSrcPath, (ErrorCode) msg.getParcelable(ERR_CODE), msg.getString(ERR_MSG));
                            break;
                        case ON_CANCEL:
                            l.onCanceled(mSrcPath);
                            break;
                        case ON_COMPLETE:
                            l.onComplete(mSrcPath, msg.getString(DST_PATH), (Uri) msg.getParcelable(DST_URI));
                            break;
                        }
                    } catch (RemoteException ex) {
                        // Failed listeners are collected rather than removed here, because
                        // removing from mListenerList inside the for-each loop would throw
                        // ConcurrentModificationException.
                        if (defunctList == null) {
                            defunctList = new ArrayList<IVideoEditorServiceListener>();
                        }
                        defunctList.add(l);
                    }
                }

                if (defunctList != null) {
                    mListenerList.removeAll(defunctList);
                }
            }
        }
    }

    public void callbackOnCancel(String srcPath) {
        Bundle bundle = new Bundle();
        // The literal 2 equals ON_CANCEL; the literals in these four methods must stay in step
        // with the constants that callback switches on.
        bundle.putInt(TYPE, 2);
        bundle.putString(SRC_PATH, srcPath);
        callback(bundle);
    }

    public void callbackOnComplete(String srcPath, String dstPath, Uri dstUri) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, 1);
        bundle.putString(SRC_PATH, srcPath);
        bundle.putString(DST_PATH, dstPath);
        bundle.putParcelable(DST_URI, dstUri);
        callback(bundle);
    }

    public void callbackOnError(String srcPath, ErrorCode err, String msg) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, 3);
        bundle.putString(SRC_PATH, srcPath);
        bundle.putParcelable(ERR_CODE, err);
        bundle.putString(ERR_MSG, msg);
        callback(bundle);
    }

    public void callbackOnProgress(String srcPath, int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, 4);
        bundle.putString(SRC_PATH, srcPath);
        bundle.putInt(PROGRESS, progress);
        callback(bundle);
    }

    /**
     * Both registration methods lock on this helper, the same monitor callback holds, so they wait
     * while an event is being delivered.
     */
    public synchronized void registerVideoEditorServiceListener(IVideoEditorServiceListener listener) {
        mListenerList.add(listener);
    }

    public synchronized void unregisterVideoEditorServiceListener(IVideoEditorServiceListener listener) {
        mListenerList.remove(listener);
    }

}
