package com.htc.htcdlnamiddlelayer;

import android.app.Service;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.htc.htcdlnainterface.IDLNAPluginNotify;
import com.htc.htcdlnainterface.IDLNAPluginService;
import com.htc.htcdlnainterface.InternalDLNAContentItemDetails;
import com.htc.htcdlnainterface.InternalDLNAControlItemData;
import com.htc.htcdlnainterface.InternalDLNAControllerStatus;
import com.htc.htcdlnainterface.InternalDLNAPushMediaInfo;
import com.htc.htcdlnainterface.InternalDLNARemotePlaylistInfo;
import com.htc.htcdlnainterface.InternalDLNARendererData;
import com.htc.htcdlnainterface.InternalDLNAStatusBarData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's DLNA middle-layer service (the separate app com.htc.htcdlnamiddlelayer,
 * bound with the action com.htc.htcdlnamiddlelayer.DLNAService). There is no network here: the
 * renderers are read from the settings file "dlna_renderers" in the files folder, one
 * "id|name|filterType|thumbIconType" a line (without the file: one video renderer
 * "uuid:dlna-renderer-1" "DLNA Renderer"). Each controller (cookie and renderer) keeps the pushed
 * media, the play state and the position, which runs on the uptime clock while playing; the end of
 * the media is reported with play state 1000 and the PLAY_END broadcast. A local file that is not
 * there is refused with -322, a stream that cannot be opened with -323. Every answer goes to the
 * registered IDLNAPluginNotify, posted to the main looper in call order, never inside the call.
 */
public class DLNAService extends Service {
    private static final String TAG = "DLNAService";
    static final int PLAYING = 0, STOPPED = 1, PAUSED = 2, TRANSITIONING = 5, NO_MEDIA = 6, PLAY_END = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, IDLNAPluginNotify> mCallbacks = new HashMap<>();
    private final Map<Integer, Integer> mFilters = new HashMap<>();
    private final Map<String, Controller> mControllers = new HashMap<>();
    private List<InternalDLNARendererData> mRenderers;
    private final IBinder mBinder = new Plugin();

    /** One renderer under the control of one client (cookie). */
    private class Controller {
        final int cookie;
        final String rendererId;
        String appName;
        int state = NO_MEDIA;
        String media;
        String title;
        long durationSec;
        long size;
        String mimeType;
        long positionSec;
        long playStartUptime;
        int volume = 50;
        int errorId;
        String errorReason;
        final Runnable end = new Runnable() {
            public void run() {
                state = STOPPED;
                positionSec = 0;
                notifyStatus(Controller.this, PLAY_END);
                sendBroadcast(new Intent("com.htc.htcdlnamiddlelayer.PLAY_END").putExtra("cookie", cookie)
                        .putExtra("media", media).putExtra("renderer_id", rendererId).putExtra("appName", appName));
            }
        };

        Controller(int cookie, String rendererId) {
            this.cookie = cookie;
            this.rendererId = rendererId;
        }

        long position() {
            if (state != PLAYING) {
                return positionSec;
            }
            long now = positionSec + (SystemClock.uptimeMillis() - playStartUptime) / 1000;
            return durationSec > 0 ? Math.min(now, durationSec) : now;
        }

        /** (Re)starts the clock at the current position and schedules the end of the media. */
        void run() {
            mHandler.removeCallbacks(end);
            playStartUptime = SystemClock.uptimeMillis();
            if (durationSec > 0) {
                mHandler.postDelayed(end, (durationSec - positionSec) * 1000);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private synchronized List<InternalDLNARendererData> renderers() {
        if (mRenderers == null) {
            mRenderers = new ArrayList<>();
            File settings = new File(getFilesDir(), "dlna_renderers");
            if (settings.exists()) {
                try (BufferedReader in = new BufferedReader(new FileReader(settings))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        String[] f = line.split("\\|");
                        if (f.length >= 2) {
                            addRenderer(f[0], f[1], f.length > 2 ? Integer.parseInt(f[2].trim()) : 7,
                                    f.length > 3 ? Integer.parseInt(f[3].trim()) : 0);
                        }
                    }
                } catch (IOException | NumberFormatException e) {
                    Log.w(TAG, "bad renderer settings " + settings, e);
                }
            } else {
                addRenderer("uuid:dlna-renderer-1", "DLNA Renderer", 7, 0);
            }
        }
        return mRenderers;
    }

    private void addRenderer(String id, String name, int filterType, int iconType) {
        InternalDLNARendererData r = new InternalDLNARendererData();
        r.setRendererId(id);
        r.setRendererName(name);
        r.setFilterType(filterType);
        r.setThumbIconType(iconType);
        mRenderers.add(r);
    }

    private InternalDLNARendererData renderer(String id) {
        for (InternalDLNARendererData r : renderers()) {
            if (r.getRendererId().equals(id)) {
                return r;
            }
        }
        return null;
    }

    private interface Notice {
        void send(IDLNAPluginNotify cb) throws RemoteException;
    }

    /** Posts a callback to the client of the cookie; it is read when the post runs. */
    private void post(final int cookie, final Notice notice) {
        mHandler.post(new Runnable() {
            public void run() {
                IDLNAPluginNotify cb;
                synchronized (mCallbacks) {
                    cb = mCallbacks.get(cookie);
                }
                if (cb != null) {
                    try {
                        notice.send(cb);
                    } catch (RemoteException e) {
                        Log.w(TAG, "callback failed", e);
                    }
                }
            }
        });
    }

    private InternalDLNAControllerStatus status(Controller c, int playState) {
        InternalDLNAControllerStatus s = new InternalDLNAControllerStatus();
        s.setRendererId(c.rendererId);
        s.setPlayState(playState);
        s.setCurDMRPlayState(c.state);
        s.setDuration(c.durationSec);
        s.setPosition(c.position());
        s.setCurrentIndex(0);
        s.setTotalCount(c.media != null ? 1 : 0);
        s.setVolumeValue(c.volume);
        s.setContentTitle(c.title);
        s.setCurDMRContentTitle(c.title);
        s.setCurContentID(c.media);
        return s;
    }

    private void notifyStatus(Controller c, int playState) {
        final InternalDLNAControllerStatus s = status(c, playState);
        post(c.cookie, cb -> cb.updateControllerStatus(s));
    }

    private void respond(final Controller c, final int id, final String reason) {
        post(c.cookie, cb -> cb.controllerResponseNotify(c.rendererId, id, reason));
    }

    private void error(final Controller c, final int id, final String reason) {
        c.errorId = id;
        c.errorReason = reason;
        post(c.cookie, cb -> cb.controllerErrorNotify(c.rendererId, id, reason));
    }

    private Controller controller(int cookie, String rendererId) {
        synchronized (mControllers) {
            return mControllers.get(cookie + "/" + rendererId);
        }
    }

    /** setAVTransportURI: a local file must exist; its duration comes from the media itself. */
    private void load(int cookie, String rendererId, String media, String title) {
        Controller c = controller(cookie, rendererId);
        if (c == null) {
            return;
        }
        boolean remote = media != null && media.matches("(?i)(https?|rtsp)://.*");
        File file = media != null && !remote ? new File(media.startsWith("file://") ? media.substring(7) : media) : null;
        if (media == null || (file != null && !file.isFile())) {
            respond(c, -322, "setAVTransportURI Error");
            return;
        }
        long durationSec = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (remote) {
                retriever.setDataSource(media, new HashMap<String, String>());
            } else {
                retriever.setDataSource(file.getPath());
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationSec = ms != null ? Long.parseLong(ms) / 1000 : 0;
        } catch (RuntimeException e) {
            Log.w(TAG, "no duration for " + media, e);
            if (remote) {
                respond(c, -323, "setAVTransportURI Timeout");
                return;
            }
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.w(TAG, "release", e);
            }
        }
        mHandler.removeCallbacks(c.end);
        c.media = media;
        c.title = title != null ? title : media.substring(media.lastIndexOf('/') + 1);
        c.size = file != null ? file.length() : 0;
        c.mimeType = URLConnection.guessContentTypeFromName(c.title);
        c.durationSec = durationSec;
        c.state = STOPPED;
        c.positionSec = 0;
        DLNAProvider.put("current_playing_file_path", cookie, media);
        notifyStatus(c, STOPPED);
        respond(c, -321, "setAVTransportURI success");
    }

    private class Plugin extends IDLNAPluginService.Stub {
        public void registerCallback(int cookie, IDLNAPluginNotify cb) {
            synchronized (mCallbacks) {
                mCallbacks.put(cookie, cb);
            }
        }

        public void unregisterCallback(int cookie, IDLNAPluginNotify cb) {
            synchronized (mCallbacks) {
                if (mCallbacks.get(cookie) == cb) {
                    mCallbacks.remove(cookie);
                }
            }
        }

        public boolean setDMCThumbSize(int cookie, String sizes) { return true; }

        public void setFilterType(int cookie, int filter) {
            mFilters.put(cookie, filter);
        }

        public int examServiceCapability() { return 0; }

        public int createMediaController(int cookie, String rendererId, InternalDLNAStatusBarData statusBar) {
            if (renderer(rendererId) == null) {
                return 0;
            }
            Controller c;
            synchronized (mControllers) {
                if (mControllers.containsKey(cookie + "/" + rendererId)) {
                    return 2;
                }
                c = new Controller(cookie, rendererId);
                mControllers.put(cookie + "/" + rendererId, c);
            }
            c.appName = statusBar != null ? statusBar.getAppName() : null;
            respond(c, -325, "Device subscribe success response");
            return 1;
        }

        public InternalDLNAControllerStatus getDMCControlStatus(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            return c != null ? status(c, c.state) : null;
        }

        public void destroyMediaController(int cookie, String rendererId) {
            Controller c;
            synchronized (mControllers) {
                c = mControllers.remove(cookie + "/" + rendererId);
            }
            if (c != null) {
                mHandler.removeCallbacks(c.end);
            }
        }

        public void reSearchDevices(int cookie) {
            synchronized (DLNAService.this) {
                mRenderers = null;
            }
            getRendererList(cookie);
        }

        public void getRendererList(int cookie) {
            Integer filter = mFilters.get(cookie);
            List<InternalDLNARendererData> found = new ArrayList<>();
            for (InternalDLNARendererData r : renderers()) {
                if (filter == null || filter == 0 || (r.getFilterType() & filter) != 0) {
                    found.add(r);
                }
            }
            final InternalDLNARendererData[] list = found.toArray(new InternalDLNARendererData[0]);
            post(cookie, cb -> cb.rendererListUpdateNotify(list));
        }

        public void getDMCControlItemInfo(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            if (c == null) {
                return;
            }
            final InternalDLNAControlItemData item = new InternalDLNAControlItemData();
            item.setRendererID(rendererId);
            item.setContentTitle(c.title);
            item.setDuration(c.durationSec);
            item.setFileSize(c.size);
            item.setCurContentID(c.media);
            post(cookie, cb -> cb.updateControlItemInfo(item));
        }

        public void newPushSingle(int cookie, String rendererId, String localPath) {
            load(cookie, rendererId, localPath, null);
        }

        public void newSingleURI(int cookie, String rendererId, String uri, String title, String thumbPath) {
            load(cookie, rendererId, uri, title);
        }

        public void newPushSingle2(int cookie, String rendererId, InternalDLNAPushMediaInfo info) {
            load(cookie, rendererId, info.getMediaFilePath(), info.getTitle());
        }

        public void newPushEncryptSingle(int cookie, String rendererId, InternalDLNAPushMediaInfo info) {
            load(cookie, rendererId, info.getMediaFilePath(), info.getTitle());
        }

        public void newPushEncryptBuffer(int cookie, String rendererId, InternalDLNAPushMediaInfo info) {
            load(cookie, rendererId, info.getMediaFilePath(), info.getTitle());
        }

        /** No media server is on this network, so no server item can be set. */
        public void newRemoteSingle(int cookie, String rendererId, String serverId, String containerId, String contentId) {
            load(cookie, rendererId, null, null);
        }

        public void newPushPlaylist(int cookie, String rendererId, int index, int[] ids, int filter, long slideshowMs) {
            load(cookie, rendererId, null, null);
        }

        public void newRemotePlaylist(int cookie, String rendererId, InternalDLNARemotePlaylistInfo info) {
            load(cookie, rendererId, null, null);
        }

        public void play(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            if (c == null) {
                return;
            }
            if (c.media == null) {
                error(c, 701, "Transition not available");
                return;
            }
            if (c.state != PLAYING) {
                c.state = PLAYING;
                c.run();
            }
            notifyStatus(c, PLAYING);
        }

        public void pause(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            if (c != null && c.state == PLAYING) {
                c.positionSec = c.position();
                mHandler.removeCallbacks(c.end);
                c.state = PAUSED;
                notifyStatus(c, PAUSED);
            }
        }

        public void stop(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            if (c != null && c.media != null) {
                mHandler.removeCallbacks(c.end);
                c.state = STOPPED;
                c.positionSec = 0;
                notifyStatus(c, STOPPED);
            }
        }

        /** The renderer passes through TRANSITIONING and comes back in the state it had. */
        public void setSeek(int cookie, String rendererId, int posSeconds) {
            Controller c = controller(cookie, rendererId);
            if (c == null || c.media == null) {
                return;
            }
            c.positionSec = Math.max(0, c.durationSec > 0 ? Math.min(posSeconds, c.durationSec) : posSeconds);
            if (c.state == PLAYING) {
                c.run();
            }
            notifyStatus(c, TRANSITIONING);
            notifyStatus(c, c.state);
        }

        public long getPlayPosition(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            return c != null ? c.position() : -1;
        }

        public InternalDLNAContentItemDetails getDMCContentItemDetails(int cookie, String rendererId, String serverId, String contentId) {
            Controller c = controller(cookie, rendererId);
            if (c == null || c.media == null) {
                return null;
            }
            InternalDLNAContentItemDetails d = new InternalDLNAContentItemDetails();
            d.setContentPath(c.media);
            d.setFileName(c.media.substring(c.media.lastIndexOf('/') + 1));
            d.setContentTitle(c.title);
            d.setContentSize(c.size);
            d.setContentDuration(c.durationSec);
            d.setContentType(c.mimeType);
            File file = new File(c.media);
            if (file.isFile()) {
                d.setContentDate(DateFormat.getDateTimeInstance().format(new Date(file.lastModified())));
            }
            return d;
        }

        public long getPlaylistPlayIndex(int cookie, String rendererId) { return 0; }

        public long getPlaylistTotalCount(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            return c != null && c.media != null ? 1 : 0;
        }

        public boolean checkErrorExists(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            return c != null && c.errorId != 0;
        }

        public int getLastErrorId(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            return c != null ? c.errorId : 0;
        }

        public String getLastErrorReason(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            return c != null ? c.errorReason : null;
        }

        public InternalDLNARendererData getRendererIdData(String rendererId) { return renderer(rendererId); }

        public void setVolume(int cookie, String rendererId, int volume) {
            Controller c = controller(cookie, rendererId);
            if (c != null) {
                c.volume = volume;
                notifyStatus(c, c.state);
            }
        }

        public boolean getDMCVolumeControlSupport(int cookie, String rendererId) { return true; }

        public String getDMCCurrentContentID(int cookie, String rendererId) {
            Controller c = controller(cookie, rendererId);
            return c != null ? c.media : null;
        }

        // Playlists, slideshows, media servers, repeat/shuffle and audio mirroring are not offered.
        public void changePushPlaylistItem(int cookie, String rendererId, long index) {}
        public void changeRemotePlaylistItem(int cookie, String rendererId, String itemId) {}
        public void switchPlaylistNextItem(int cookie, String rendererId) {}
        public void switchPlaylistPrevItem(int cookie, String rendererId) {}
        public boolean reArrangePushPlaylist(int cookie, String rendererId, int index, int[] ids) { return false; }
        public int getDMCCurrentLocalPlayIndex(int cookie, String rendererId) { return 0; }
        public String getDMCCurrentContainerID(int cookie, String rendererId) { return null; }
        public boolean setAutoReleaseAfterPlayCompleted(int cookie, boolean autoRelease) { return false; }
        public InternalDLNARendererData getMirrorRenderer(int cookie) { return null; }
        public void setRepeat(int cookie, String rendererId, int mode) {}
        public void setShuffle(int cookie, String rendererId, boolean shuffle) {}
        public boolean isShuffleEnabled(int cookie, String rendererId) { return false; }
        public int getDMCPhotoSlideshowState(int cookie, String rendererId) { return 1; }
        public void setDMCPhotoSlideshowState(int cookie, String rendererId, int startStop) {}
        public void setSubtitleParameter(int cookie, String rendererId, String key, String value) {}
        public void getServerList(int cookie) {
            post(cookie, cb -> cb.serverListUpdateNotify(new com.htc.htcdlnainterface.InternalDLNAServerData[0]));
        }
        public void subscribeServer(int cookie, String serverId) {}
        public void unsubscribeServer(int cookie, String serverId) {}
        public void getServerThumbnail(int cookie, String serverId) {}
        public void browse(int cookie, String serverId, String containerId, long start, int limit, long total) {}
        public void continueBrowseDown(int cookie, String serverId, String containerId, long start, long total, int step, int browse) {}
        public void browseCancel(int cookie, String serverId, String containerId, long start) {}
        public boolean isBrowsingCmdDone(int cookie, String serverId, String containerId) { return true; }
        public boolean setBrowseThumbSize(int cookie, String size) { return true; }
        public boolean setDMPAlbumArtSize(int cookie, String size) { return true; }
        public void getContentThumbnail(int cookie, String serverId, String contentId, int group) {}
        public void cancelContentThumbnail(int cookie, int group) {}
        public void imageDownload(int cookie, String serverId, String contentId) {}
        public void albumArtDownload(int cookie, String serverId, String contentId) {}
        public void getDMPContentItemDetails(int cookie, String serverId, String contentId) {}
        public void startDMRAudioMirror(int cookie, String rendererId, Bundle extras) {}
        public void stopDMRMirror() {}
        public boolean isPCMStreaming() { return false; }
        public void setOutputPath(int cookie, String path) {}
    }
}
