/*
 * Waits for one particular renderer, matched by IP or by id, to show up among the renderers
 * reported through the manager, with an optional timeout. startDiscover stores the listener and
 * asks the manager to refresh; each reported renderer goes to checkIfMatchRenderer. Under the
 * mTimerObj lock, a match and the timer task both clear the listener, so each startDiscover leads
 * to at most one onDiscovered or onTimeout. setTimeout arms the timer and cancelTimer disarms it;
 * both reset the timeout flag.
 */
package com.htc.lib3.medialinksharedmodule.medialinkhd;

import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNARendererData;
import com.htc.lib3.medialinksharedmodule.htcdlnainterface.DLNAStatusBarData;
import com.htc.video.wrap.medialinkhd.WirelessDisplayHelper;

import java.util.Timer;
import java.util.TimerTask;

class HtcDLNARendererDiscoverer {

    private static final String LOG_TAG = "HtcDLNADiscoverRendererHelper";

    private HtcDLNAServiceManager mManager;

    private String mRendererID = null;
    /**
     * Stays -1 until setRendererIP runs, and is compared with each renderer's IP as a long.
     */
    private long mRendererIP = -1;
    private DLNAStatusBarData mStatusBarData = null;
    private HtcDLNARendererDiscoverListener mRendererDiscoverListener = null;

    private Timer mDiscoverTimer = null;
    private boolean mTimeoutFlag = false;
    /**
     * Lock shared by checkIfMatchRenderer and the timer thread, so a match and a timeout cannot
     * both notify.
     */
    private Object mTimerObj = new Object();

    public HtcDLNARendererDiscoverer(HtcDLNAServiceManager m) {
        mManager = m;
    }

    public void setRendererID(String id) {
        mRendererID = id;
    }

    public void setRendererIP(String ip) {
        // The stored value is getIPLong(ip), so isRendererFound(long) matches only that
        // value. For example, a result of 100 is stored as 100.
        mRendererIP = WirelessDisplayHelper.getIPLong(ip);
        Log.d(LOG_TAG, "[setRendererIP] ip = " + ip + ", long = " + mRendererIP);
    }

    public void setStatusBarData(DLNAStatusBarData barData) {
        mStatusBarData = barData;
    }

    public DLNAStatusBarData getStatusBarData() {
        return mStatusBarData;
    }

    public boolean isRendererFound(String id) {
        Log.d(LOG_TAG, "[isRendererFound] id = " + id + ", mRendererID = " + mRendererID);
        // Throws if id is null; returns false while no renderer id has been set.
        return id.equals(mRendererID);
    }

    public boolean isRendererFound(long ip) {
        Log.d(LOG_TAG, "[isRendererFound] ip = " + ip + ", mRendererIP = " + mRendererIP);
        return (mRendererIP == ip);
    }

    public boolean checkIfMatchRenderer(DLNARendererData data) {
        boolean bFound = false;
        Log.d(LOG_TAG,
                "[checkIfMatchRenderer] ip = " + data.getIpAddress()
                        + ", renderer = " + data.getRendererId());

        synchronized (mTimerObj) {
            if (mRendererDiscoverListener != null) {
                // Once the timer has fired, mTimeoutFlag rejects any late match until setTimeout
                // or cancelTimer resets it.
                if (!mTimeoutFlag
                        && (isRendererFound(data.getIpAddress()) || isRendererFound(data
                        .getRendererId()))) {
                    bFound = true;
                    if (mDiscoverTimer != null) {
                        mDiscoverTimer.cancel();
                    }

                    // The listener is cleared before the callback so that later reports cannot
                    // notify again; onDiscovered runs while mTimerObj is still held.
                    HtcDLNARendererDiscoverListener cb = mRendererDiscoverListener;
                    mRendererDiscoverListener = null;

                    cb.onDiscovered(data.getRendererId(), data.getRendererName());
                }
            }
        }
        return bFound;
    }

    /**
     * The listener is stored before the refresh request, so a renderer reported during the refresh
     * can already match.
     */
    public void startDiscover(HtcDLNARendererDiscoverListener cb) {
        mRendererDiscoverListener = cb;

        mManager.refreshRendererList();
    }

    /**
     * A cancelled Timer cannot be reused, so a new daemon Timer is created each time. nPeriod is
     * the delay in milliseconds before ConnectTimerTask runs once.
     */
    public void setTimeout(long nPeriod) {
        if (mDiscoverTimer != null) {
            mDiscoverTimer.cancel();
        }

        mTimeoutFlag = false;

        mDiscoverTimer = new Timer(true); // Create a daemon thread so as not to interfere with app terminate
        mDiscoverTimer.schedule(new ConnectTimerTask(), nPeriod);
    }

    /**
     * Disarms the timer and resets the flag so a later discovery can match again; the listener is
     * left as it is.
     */
    public void cancelTimer() {
        if (mDiscoverTimer != null) {
            mDiscoverTimer.cancel();
            mDiscoverTimer.purge();
            mDiscoverTimer = null;
        }

        mTimeoutFlag = false;
    }

    private class ConnectTimerTask extends TimerTask {
        /**
         * Runs on the Timer's thread. It sets the flag and fires onTimeout only if no match has
         * already taken the listener.
         */
        public void run() {
            Log.d(LOG_TAG, "Renderer discoverer timeout!!!");

            synchronized (mTimerObj) {
                mTimeoutFlag = true;

                HtcDLNARendererDiscoverListener listener = mRendererDiscoverListener;
                if (listener != null) {
                    listener.onTimeout();
                    mRendererDiscoverListener = null; // Make sure that no more notification is issued
                }
            }
        }
    }

}
