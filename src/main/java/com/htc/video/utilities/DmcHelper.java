/*
 * Launches remote video playback and the media-output chooser through intents, forwards TV and
 * renderer events, and reads DLNA seek capabilities of a stream. The static launch methods check
 * isDlnaEnabled, merge caller extras with their own keys into an ACTION_DMC_MAIN intent, and start
 * it in a fresh task. An instance must be driven by start and stop: start stores the DmcCallback
 * and posts a DmcInitTask that fills the shared tvDisplayHelper and listener fields, and stop
 * releases and clears them. ProtocolInfo parses a content-provider answer into three seek and flag
 * booleans.
 */
package com.htc.video.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.htc.video.videowidget.videoDMC.DMCUtil;
import com.htc.video.videowidget.videoview.utilities.BackgroundThread;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.wrap.medialinkhd.HtcTvDisplayHelper;

public class DmcHelper {

    private static final String TAG = "DMCHelper";

    public static final String ACTION_DMC_MAIN = "com.htc.video.dmc.VideoDMC";
    public static final String ACTION_MEDIA_OUTPUT = "com.htc.mediaoutput.choosedevice";

    private static final String EXTRA_MODE_TAG = "dmc_mode";
    /**
     * Values written under EXTRA_MODE_TAG by the launch methods: a local file sends 0, a DMS item
     * 1 and a stream 3, while launchDMCByDefault writes no mode.
     */
    private static final int MODE_CREATE_PLAYER = 0;
    private static final int MODE_MEDIALINK_DLNA_DMS = 1;
    private static final int MODE_MEDIALINK_DLNA_STREAM = 3;

    /**
     * Package-visible so DmcInitTask can assign both from the background thread; they stay null
     * until that task has run and become null again after stop.
     */
    HtcTvDisplayHelper tvDisplayHelper = null;
    DisplayListener listener = null;
    private String cachedValue = null;
    /**
     * Set by start; every forwarding in DisplayListener checks it for null, so events that arrive
     * before start are dropped.
     */
    private DmcCallback receiver = null;
    private Context context = null;

    /**
     * Built lazily by the first of isFlagSupported, isByteSeekable or isTimeSeekable from the path
     * passed to that call, then reused by all three.
     */
    private ProtocolInfo protocolInfo = null;

    /**
     * Inner class, so it reads the owning helper's context and receiver at the moment each event
     * arrives rather than copies taken at creation.
     */
    class DisplayListener extends HtcTvDisplayHelper.HtcTvDisplayListener {

        /**
         * Does nothing for a non-Activity context, such as an application context, because only an
         * Activity has an options menu to rebuild.
         */
        private void refreshOptionsMenu() {
            if(!(context instanceof Activity))  return ;
            Activity parent = (Activity)context;
            parent.invalidateOptionsMenu();
        }
        public void onTvOn()
        {
            super.onTvOn();
            refreshOptionsMenu();
            if(receiver!=null) {
                receiver.onTvOn();
            }
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onTVOn()");
        }
        /**
         * A null renderer ID ends the call before the callback, so receivers never get a null ID,
         * though the name may still be null.
         */
        public void onDMRReadyToPlay(String aRendererID, String aRendererName, int filterType)
        {
            super.onDMRReadyToPlay(aRendererID,aRendererName,filterType);
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onDMRReadyToPlay(), rendererID = " + aRendererID);
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onDMRReadyToPlay(), rendererName = " + aRendererName);
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onDMRReadyToPlay(), filterType = " + filterType);
            if (null == aRendererID)
            {
                DebugLog.logWarning(TAG, "[HtcTvDisplayListener]: onDMRReadyToPlay(), no rendererID ");
                return ;
            }
            if (null != receiver) {
                receiver.onDmrReadyToPlay(aRendererID, aRendererName,filterType);
            } else {
                DebugLog.logWarning(TAG, "[HtcTvDisplayListener]: onDMRReadyToPlay(), no mIDMCReceiver");
            }
        }
        /**
         * Only passes to the superclass; the DmcCallback has no method for this event.
         */
        public void onNoDMRToPlay()
        {
            super.onNoDMRToPlay();
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onNoDMRToPlay(), Do Nothing ");
        }
        public void onTvOff() {
            super.onTvOff();
            refreshOptionsMenu();
            if(receiver!=null) {
                receiver.onTvOff();
            }
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onTVOff()");
        }
        public void onTvReadyToPlay() {
            super.onTvReadyToPlay();
            if(receiver!=null) {
                receiver.onTvReadyToPlay();
            }
            refreshOptionsMenu();
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onTVReadyToPlay()");
        }
        public void onNoTvToPlay() {
            refreshOptionsMenu();
            if(receiver!=null) {
                receiver.onNoTvToPlay();
            }
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onNoTVToPlay()");
        }
        /**
         * Dongle events only rebuild the menu and reach no DmcCallback method.
         */
        public void onNoReadyDongle() {
            super.onNoReadyDongle();
            refreshOptionsMenu();
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onNoReadyDongle");
        }
        public void onReadyDongleFound() {
            super.onReadyDongleFound();
            refreshOptionsMenu();
            DebugLog.logDebug(TAG, "[HtcTvDisplayListener]: onReadyDongleFound()");
        }
    }

    /**
     * Empty, but start calls it before the init task is posted and stop calls cleanup before
     * release, so setup added here runs in that order.
     */
    public static void prepare(Context context) {
    }

    public static void cleanup(Context context) {
    }

    /**
     * Asks the media-output chooser to open, passing DMCUtil's session cookie under "cookie".
     * Delivery depends on the platform level: below KITKAT it is a broadcast, above KITKAT_WATCH a
     * service started with an explicit component, and on KITKAT or KITKAT_WATCH an implicit
     * startService. Any exception, such as a refused service start, is logged and swallowed, so
     * the caller sees no error.
     */
    public static void launchMediaOutput(Activity activity) {
        DebugLog.logDebug(TAG, "launchMediaOutput()");

        if(activity == null) {
            DebugLog.logWarning(TAG, "launchMediaOutput(), Activity is Null! Do Nothing!");
            return ;
        }

        if (activity != null) {
            Intent intent = new Intent(ACTION_MEDIA_OUTPUT);
            intent.putExtra("cookie", DMCUtil.getSessionCookie(activity));

            try {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    activity.sendBroadcast(intent);
                    DebugLog.logDebug(TAG, "launchMediaOutput(), Send BroadCast");
                } else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                    intent.setClassName("com.htc.wifidisplay", "com.htc.wifidisplay.service.MediaOutputService");
                    activity.startService(intent);
                    DebugLog.logDebug(TAG, "launchMediaOutput(), Start Service 21");
                } else {
                    activity.startService(intent);
                    DebugLog.logDebug(TAG, "launchMediaOutput(), Start Service");
                }
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "launchMediaOutput(), failed");
            }
        }
    }

    /**
     * The task runs on the shared background thread under the given tag, so its work completes
     * after this call has returned.
     */
    private void post(Runnable task, String tag) {
        BackgroundThread.postToBackground(task, tag);
    }

    /**
     * Plays a streamed path on a remote renderer with mode 3; needs a non-null activity and
     * filePath, while rendererId and extras are optional.
     */
    public static void launchDMCByStreamVideo(Activity activity,
            String rendererId, String filePath, Bundle extras) {

        if(!isDlnaEnabled()) {
            DebugLog.logWarning(TAG, "launchDMCByStreamVideo(), Do Nothing! isEnableDLNA() == false");
            return ;
        }

        if(DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "launchDMCByStreamVideo(), RendererID       = " + rendererId);
            DebugLog.logDebug(TAG, "launchDMCByStreamVideo(), FilePath         = " + filePath);
            DebugLog.logDebug(TAG, "launchDMCByStreamVideo(), Extras of Intent = " + extras);
        }

        if(activity != null && filePath != null) {
            try {
                Intent intent = new Intent(ACTION_DMC_MAIN);
                // Caller extras are added first so that the keys written below replace any
                // same-named key inside them.
                if(extras != null) {
                    intent.putExtras(extras);
                }

                if(rendererId != null) {
                    intent.putExtra("Render", rendererId);
                }

                intent.putExtra(EXTRA_MODE_TAG, MODE_MEDIALINK_DLNA_STREAM);
                intent.putExtra("filepath", filePath);
                // NEW_TASK with CLEAR_TASK starts the controller as the root of a new task,
                // finishing any activities already in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            } catch (Exception e) {
                DebugLog.logWarning(TAG, "launchDMCByStreamVideo(), Failed to Invoke DMC");
            }
        } else {
            DebugLog.logWarning(TAG, "launchDMCByStreamVideo(), Do Nothing! Activity or FilePath == false");
        }
    }

    /**
     * Plays a media-server item with mode 1, identified by serverId, itemId and ContainerId rather
     * than by a file path.
     */
    public static void launchDMCByDMSVideo(Activity activity, String rendererId,
            Bundle bundleObj, String serverId, String itemId, String ContainerId, Bundle extras) {

        if(!isDlnaEnabled()) {
            DebugLog.logWarning(TAG, "launchDMCByDMSVideo(), Do Nothing! isEnableDLNA() == false");
            return ;
        }

        if(DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "launchDMCByDMSVideo(), RendererID       = " + rendererId);
            DebugLog.logDebug(TAG, "launchDMCByDMSVideo(), ServerID         = " + serverId);
            DebugLog.logDebug(TAG, "launchDMCByDMSVideo(), ContentID        = " + itemId);
            DebugLog.logDebug(TAG, "launchDMCByDMSVideo(), ContainerID      = " + ContainerId);
            DebugLog.logDebug(TAG, "launchDMCByDMSVideo(), Bundle           = " + bundleObj);
            DebugLog.logDebug(TAG, "launchDMCByDMSVideo(), Extras of Intent = " + extras);
        }

        // The activity and all three identifiers must be non-null; rendererId and bundleObj are
        // optional and only added when present.
        if(activity != null && serverId != null && itemId != null && ContainerId != null) {
            try {
                Intent intent = new Intent(ACTION_DMC_MAIN);
                if(extras != null) {
                    intent.putExtras(extras);
                }
                if(rendererId != null) {
                    intent.putExtra("Render", rendererId);
                }
                if(bundleObj != null) {
                    // Unlike extras, bundleObj is nested whole under "Extras" instead of being
                    // merged into the intent's top level.
                    intent.putExtra("Extras", bundleObj);
                }
                intent.putExtra(EXTRA_MODE_TAG, MODE_MEDIALINK_DLNA_DMS);
                intent.putExtra("Server", serverId);
                intent.putExtra("content", itemId);
                intent.putExtra("container", ContainerId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "launchDMCByLocalVideo(), Failed to Invoke DMC");
            }
        } else {
            DebugLog.logWarning(TAG, "launchDMCByDMSVideo(), Do Nothing! Activity or ServerID or ContentID or ContainerID == Null");
        }
    }

    /**
     * Plays a local file with mode 0; otherwise built like the stream launch, plus the optional
     * bundleObj nested under "Extras".
     */
    public static void launchDMCByLocalVideo(Activity activity,
            String rendererId, String filePath, Bundle bundleObj, Bundle extras) {

        if(!isDlnaEnabled()) {
            DebugLog.logWarning(TAG, "launchDMCByLocalVideo(), Do Nothing! isEnableDLNA() == false");
            return ;
        }

        if(DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "launchDMCByLocalVideo(), RendererID       = " + rendererId);
            DebugLog.logDebug(TAG, "launchDMCByLocalVideo(), FilePath         = " + filePath);
            DebugLog.logDebug(TAG, "launchDMCByLocalVideo(), Extras of Intent = " + extras);
        }

        if(activity != null && filePath != null) {
            try {
                Intent intent = new Intent(ACTION_DMC_MAIN);
                if(extras != null) {
                    intent.putExtras(extras);
                }
                if(rendererId != null) {
                    intent.putExtra("Render", rendererId);
                }
                if(bundleObj != null) {
                    intent.putExtra("Extras", bundleObj);
                }
                intent.putExtra(EXTRA_MODE_TAG, MODE_CREATE_PLAYER);
                intent.putExtra("filepath", filePath);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "launchDMCByLocalVideo(), Failed to Invoke DMC");
            }
        } else {
            DebugLog.logWarning(TAG, "launchDMCByLocalVideo(), Do Nothing! Activity or FilePath == Null");
        }
    }

    /**
     * True when the bit of value 4 is set: flags 6 gives 6 & 4 = 4, so true; flags 3 gives 0, so
     * false.
     */
    public static boolean hasFlag(int flags) {
        return ( flags & 4 ) > 0;
    }

    /**
     * Built like the stream launch but writes no EXTRA_MODE_TAG, so a mode key already present in
     * extras is kept, and otherwise none is sent.
     */
    public static void launchDMCByDefault(Activity activity, String rendererId, String filePath, Bundle extras) {

        if(!isDlnaEnabled()) {
            DebugLog.logWarning(TAG, "launchDMCByDefault(), Do Nothing! isEnableDLNA() == false");
            return ;
        }

        if(DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(TAG, "launchDMCByDefault(), RendererID       = " + rendererId);
            DebugLog.logDebug(TAG, "launchDMCByDefault(), FilePath         = " + filePath);
            DebugLog.logDebug(TAG, "launchDMCByDefault(), Extras of Intent = " + extras);
        }

        if(activity != null && filePath != null) {
            try {
                Intent intent = new Intent(ACTION_DMC_MAIN);
                if(extras != null) {
                    intent.putExtras(extras);
                }

                if(rendererId != null) {
                    intent.putExtra("Render", rendererId);
                }

                intent.putExtra("filepath", filePath);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Exception e) {
                DebugLog.logWarning(TAG, "launchDMCByDefault(), Failed to Invoke DMC");
            }
        } else {
            DebugLog.logWarning(TAG, "launchDMCByDefault(), Do Nothing! Activity or FilePath == false");
        }
    }

    /**
     * Every launch method returns before building an intent when this is false.
     */
    public static boolean isDlnaEnabled() {
        return Constants.supportsDlna();
    }

    /**
     * Only five events reach this interface; DisplayListener keeps renderer loss and dongle
     * changes to itself.
     */
    public static interface DmcCallback {
        public void onDmrReadyToPlay(String id, String n, int t);
        public void onTvReadyToPlay();
        public void onTvOn();
        public void onTvOff();
        public void onNoTvToPlay();
    }

    public DmcHelper(Context context) {
        this.context = context;
    }

    /**
     * The finally block clears both fields even when release throws, so a later start always posts
     * a fresh DmcInitTask.
     */
    private void releaseTvDisplayHelper() {
        try {
            if(tvDisplayHelper != null) {
                tvDisplayHelper.release();
            }
        }
        catch(Exception e) {
            if(DebugLog.isDebugEnabled()) {
                DebugLog.logWarning(TAG, "[releaseTVDisplayHelper] failed = " + e);
            }
        }
        finally {
            tvDisplayHelper = null;
            listener = null;
        }
    }

    /**
     * Posts creation when either field is missing; DmcInitTask fills only the null one, so a
     * repeated post keeps an existing helper or listener.
     */
    private void ensureTvDisplayHelper(Context context) {
        if(listener==null || tvDisplayHelper==null) {
            post(new DmcInitTask(this, context), "dmc");
        }
    }

    /**
     * The DmcCallback is not cleared here; it stays stored until the next start replaces it.
     */
    public void stop() {
        DmcHelper.cleanup(context);
        releaseTvDisplayHelper();
    }

    /**
     * The callback is stored before the init task is posted, so events from the newly created
     * helper already find a receiver.
     */
    public void start(DmcCallback callback) {
        this.receiver = callback;
        prepare(context);
        ensureTvDisplayHelper(context);
    }

    /**
     * The first call of any of the three query methods runs the content-provider lookup
     * synchronously on the calling thread.
     */
    public boolean isFlagSupported(String path) {
        if(protocolInfo==null) {
            protocolInfo = new ProtocolInfo(context, path);
        }
        return protocolInfo.hasFlag();
    }

    public boolean isByteSeekable(String path) {
        if(protocolInfo==null) {
            protocolInfo = new ProtocolInfo(context, path);
        }
        return protocolInfo.isByteSeekable();
    }

    public boolean isTimeSeekable(String path) {
        if(protocolInfo==null) {
            protocolInfo = new ProtocolInfo(context, path);
        }
        return protocolInfo.isTimeSeekable();
    }


    /**
     * All three values default to false and stay false when the context, path or provider answer
     * is null, or when the field they come from is absent.
     */
    public class ProtocolInfo {

        private boolean flagSet = false;
        private boolean byteSeekable = false;
        private boolean timeSeekable = false;

        public ProtocolInfo(Context context, String path) {
            String protocolInfo = queryProtocolInfo(context, path);
            parseProtocolInfo(protocolInfo);
        }

        /**
         * Returns the provider's getType answer for the built URI and uses it as the protocol info
         * string; a null context or path skips the query.
         */
        private String queryProtocolInfo(Context context, String path) {
            if(context==null || path==null) {
                return null;
            }

            Uri uri = Uri.parse(buildProtocolUri(path));

            String type = context.getContentResolver().getType(uri);
            DebugLog.logDebug(TAG, "getProtocolInfo uri: = " + uri);
            DebugLog.logDebug(TAG, "getProtocolInfo protocolInfo: = " + type);

            return type;
        }

        private String buildProtocolUri(String path) {
            final String ACTION_GET_PROTOCOLINFO = "content://dlna/dms_func_get_protocol_info?url=";
            final String DISPLAYER_SCHEME_HTC_DLNA = "htc-dlna";

            String url = path;
            if(url != null) {
                Uri u = Uri.parse(url);
                if(DISPLAYER_SCHEME_HTC_DLNA.equals(u.getScheme())) {
                    url = url.replace(DISPLAYER_SCHEME_HTC_DLNA+"://", "http://");
                }
            }
            url = ACTION_GET_PROTOCOLINFO + url;
            return url;
        }

        /**
         * The OP and FLAGS fields are searched independently, so a missing or malformed one leaves
         * the other field's result intact.
         */
        private void parseProtocolInfo(String info) {
            DebugLog.logDebug(TAG, "parseProtocolInfo info " + info);

            final String DLNA_ORG_OP   = "DLNA.ORG_OP=";
            final String DLNA_ORG_FLAG = "DLNA.ORG_FLAGS=";

            if(info!=null) {
                int i = info.indexOf(DLNA_ORG_OP);
                if(-1!=i) {
                    try {
                        // Reads exactly two characters after the prefix as a binary number. For
                        // example, "DLNA.ORG_OP=10" gives 2, so it is time-seekable only, and "11"
                        // gives 3, so it is both. A non-binary digit or a string cut short throws
                        // here and clears both flags.
                        String sub = info.substring(i+DLNA_ORG_OP.length(), i+DLNA_ORG_OP.length()+2);
                        long lFlag = Long.parseLong(sub, 2);
                        if(0L!=(lFlag&0x02)) {
                            this.timeSeekable = true;
                        }
                        else {
                            this.timeSeekable = false;
                        }
                        // The first of the two OP digits is the time-seek bit, and the second is
                        // the byte-seek bit.
                        if(0L!=(lFlag&0x01)) {
                            this.byteSeekable = true;
                        }
                        else {
                            this.byteSeekable = false;
                        }
                    }
                    catch(Exception excp) {
                        this.timeSeekable = false;
                        this.byteSeekable = false;
                    }
                }

                int j = info.indexOf(DLNA_ORG_FLAG);
                if(-1!=j) {
                    try {
                        // Reads the eight hex characters after the prefix:
                        // "DLNA.ORG_FLAGS=01700000" gives 0x01700000, whose 0x200000 bit is set,
                        // so flagSet becomes true. Fewer than eight characters or a non-hex digit
                        // throws and clears flagSet.
                        String sub = info.substring(j+DLNA_ORG_FLAG.length(), j+DLNA_ORG_FLAG.length()+8);
                        long lFlag = Long.parseLong(sub, 16);
                        DebugLog.logDebug(TAG, "parseProtocolInfo longFlag: = " + lFlag);
                        if(0L!=(lFlag&0x200000)) {
                            this.flagSet = true;
                        }
                        else {
                            this.flagSet = false;
                        }
                    }
                    catch(Exception excp) {
                        this.flagSet = false;
                    }
                }
                else {
                    DebugLog.logDebug(TAG, "parseProtocolInfo no flags");
                }
            }

            DebugLog.logDebug(TAG, "parseProtocolInfo [" + timeSeekable + ", " + byteSeekable + ", " + flagSet + "]");
        }

        public boolean hasFlag() {
            return this.flagSet;
        }

        public boolean isByteSeekable() {
            return this.byteSeekable;
        }

        public boolean isTimeSeekable() {
            return this.timeSeekable;
        }
    } //end of ProtocolInfo
}
