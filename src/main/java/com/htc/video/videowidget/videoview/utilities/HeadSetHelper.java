package com.htc.video.videowidget.videoview.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Convenience class that simplifies the action of on/off the receiver of the head-set detecting.
 */
public class HeadSetHelper {
    /**
     * Interface definition of a callback that will be called back when the head-set detecting receiver be triggered.
     */
    public interface HeadSetListener {
        /**
         * Invoked when the audio path become 'noisy'.<br/>
         * Whenever these broadcasts are received, you need to stop making sound via the device's speakers or headphones to avoid surprising, loud or unpleasant noises being played.
         */
        public void onAudioBecomingNoisy();
    }

    private HeadSetListener listener = null;
    /**
     * receiver is non-null exactly while it has been registered by startMonitor and not yet
     * cleared by stopMonitor.
     */
    private HeadSetReceiver receiver = null;
    private Context context = null;

    /**
     * Callback to receive the head-set detecting broadcast.
     */
    class HeadSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts with no action, or ones that arrive while no listener is set, are
            // ignored.
            if (action == null || listener == null) {
                return;
            }
            if (DebugLog.isDebugEnabled()) {
                final String TAG = "HeadSetHelper";
                DebugLog.logInfo(TAG, "HeadSetReceiver : " + action);
            }
            // The filter registers only this action. The check still guards against any other
            // intent reaching the receiver.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                listener.onAudioBecomingNoisy();
            }
        }
    }

    /**
     * Stop to listen the earphone inserted status which is via the broadcast {@link android.media.AudioManager#ACTION_AUDIO_BECOMING_NOISY}.
     * If the application would like to listen the earphone inserted status not used anymore, it should call this function to stop unsubscribe it.
     * <p/>
     * The application must call this function in pairs to {@link #startMonitor(Context, HeadSetListener)}.
     *
     * @see #startMonitor(Context, HeadSetListener)
     */
    public void stopMonitor() {
        final String TAG = "HeadSetHelper";
        DebugLog.logInfo(TAG, "[stopMonitor]");
        if (context == null) {
            final String TAGx = "HeadSetHelper";
            DebugLog.logError(TAGx, "ignore stopMonitor(), mContext == null");
        }

        // The receiver is unregistered only if it was registered. The IllegalArgumentException
        // thrown for a receiver that is not registered is logged and swallowed.
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                final String TAGXX = "HeadSetHelper";
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logWarning(TAGXX, "[stopMonitor]"
                            + "someone called this twice?"
                            + e.getMessage());
                }
            }
        }

        // Clearing both fields lets a later startMonitor register a fresh receiver. The listener
        // is kept.
        context = null;
        receiver = null;
    }

    /**
     * Listen to know the earphone is inserted or not (via the broadcast {@link android.media.AudioManager#ACTION_AUDIO_BECOMING_NOISY}).
     *
     * @param context The Context this is associated with.
     * @param listener The listener will be notified when the {@link android.media.AudioManager#ACTION_AUDIO_BECOMING_NOISY} received
     * @see #stopMonitor()
     */
    public void startMonitor(Context context, HeadSetListener listener) {
        final String TAG = "HeadSetHelper";
        DebugLog.logInfo(TAG, "[startMonitor]");
        // A null context ignores the call entirely and leaves the previous listener in place.
        if (context != null) {
            this.context = context;
            this.listener = listener;
            // A second start keeps the existing registration, so at most one receiver is
            // registered at a time.
            if (receiver == null) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
                receiver = new HeadSetReceiver();
                this.context.registerReceiver(receiver, filter);
            } else {
                DebugLog.logWarning(TAG,
                        "[startMonitor]someone called this twice?");
            }
        }
    }
}
