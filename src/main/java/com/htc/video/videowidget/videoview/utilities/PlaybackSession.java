/*
 * Holds the state of one media source being played. Construction stores the URI and headers, then
 * reset works out the network, DRM, source type, audio-only and duration values from them. Getters
 * and setters carry player state, seek, buffering, track and label values for the caller.
 * getMetaDataRetriever creates a loader that fits the source on first use, and that loader reports
 * back through MetaDataReceiver to the PlaybackListener. Only the state field is read and written
 * under the object's monitor.
 */
package com.htc.video.videowidget.videoview.utilities;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.Uri;

import com.htc.video.videowidget.videoview.utilities.details.DrmMetaData;
import com.htc.video.videowidget.videoview.utilities.details.LocalMetaDataLoader;
import com.htc.video.videowidget.videoview.utilities.details.MediaInfo;
import com.htc.video.videowidget.videoview.utilities.details.StreamMetaDataLoader;

import java.util.HashMap;

public class PlaybackSession {

    public interface PlaybackListener {
        void onPrepared(PlaybackSession session);
    }

    private Context context;
    private AssetFileDescriptor audioFd;
    private boolean drmFile;
    private boolean localFile;
    private boolean networkStream;
    private boolean playable;
    private boolean ready;
    private boolean mediaValid;
    private boolean prepared;
    private boolean seeking;
    private boolean canSeek;
    private boolean canPause;
    private int seekPosition;
    private int duration;
    /**
     * -1 means not known; reset sets audioType to 0 when a network stream is judged audio-only.
     */
    private int audioType = -1;
    private int sourceType = -1;
    private int state;
    private int bufferPercent;
    private AssetFileDescriptor videoFd;
    private double ratioX;
    private double ratioY;
    private Bitmap thumbnail;
    private int selectedTrack;
    private int labelIndex;
    private int seekRequest;
    private int videoSpeed;
    private boolean savePosition;
    private int stateBeforeSeek;
    private String label;
    private Uri uri;
    private HashMap<String, String> headers;
    private MediaInfo metaDataRetriever;
    /**
     * Package-private so MetaDataReceiver can call onPrepared on it; it may be null.
     */
    PlaybackListener listener;
    private MediaInfo.MetaDataListener metaDataListener;

    public PlaybackSession(Context context, Uri uri, HashMap<String, String> headers) {
        this.state = 0;
        this.headers = null;
        // Starts as 2, which stateToString names STATE_PLAYING; reset does not change this field.
        this.stateBeforeSeek = 2;
        this.listener = null;
        this.seekRequest = 0;
        // Created once per session and attached again to the retriever on each
        // getMetaDataRetriever call.
        this.metaDataListener = new MetaDataReceiver(this);
        this.context = context;
        // Must follow the context assignment, because reset calls isAudioOnly, which reads stored
        // preferences through the context.
        setSource(uri, headers);
    }

    /**
     * Recomputes every derived flag from uri and headers, so it must run after both are set.
     */
    private void reset() {
        this.audioType = -1;
        this.state = 0;
        this.networkStream = false;
        this.localFile = false;
        this.drmFile = false;
        if (this.uri != null) {
            // rtsp, http, https and dtcp count as network streams; content URIs, file paths and a
            // null scheme do not.
            if ("rtsp".equalsIgnoreCase(this.uri.getScheme())
                    || "http".equalsIgnoreCase(this.uri.getScheme())
                    || "https".equalsIgnoreCase(this.uri.getScheme())
                    || "dtcp".equalsIgnoreCase(this.uri.getScheme())) {
                this.networkStream = true;
            }
            // Matches on the full URI string, so a path under the DxDrm fuse mount counts as DRM
            // whatever its scheme.
            this.drmFile = this.uri.toString().startsWith("/data/DxDrm/fuse");
            detectSourceType(this.uri);
            String uri = this.uri.toString();
            // The audio-only check runs only for network streams, so local files keep audioType
            // -1.
            if (isNetworkStream() && isAudioOnly(this.context, uri)) {
                this.audioType = 0;
            }
        }
        this.prepared = false;
        this.seeking = false;
        this.canPause = true;
        this.mediaValid = false;
        this.playable = true;
        this.canSeek = true;
        this.ratioX = 0.0;
        this.ratioY = 0.0;
        // The duration header can replace the -1 default only with a positive integer: "90000"
        // gives 90000, while "0" or "abc" leaves -1, because the parse failure is swallowed.
        this.duration = -1;
        if (this.headers != null) {
            try {
                String dur_str = this.headers.get("x-htc-duration");
                if (dur_str != null) {
                    int dur_temp = Integer.parseInt(dur_str);
                    if (dur_temp > 0) {
                        this.duration = dur_temp;
                    }
                }
            } catch (Exception e) {
            }
        }
        this.selectedTrack = -1;
        this.videoSpeed = 0;
        this.savePosition = true;
        this.ready = false;
        this.bufferPercent = -1;
        this.seekPosition = 0;
        this.label = null;
        this.labelIndex = 0;
        this.thumbnail = null;
        this.seekRequest = 0;
    }

    private void detectSourceType(Uri uri) {
        this.sourceType = -1;
        String scheme;
        String uri_str;
        if (uri != null) {
            scheme = uri.getScheme();
            if (scheme != null) {
                uri_str = uri.toString();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                        || "dtcp".equalsIgnoreCase(scheme)) {
                    if (uri_str.endsWith(".sdp") || uri_str.indexOf(".sdp?") > -1) {
                        this.sourceType = 2;
                    } else {
                        this.sourceType = 3;
                    }
                } else if ("rtsp".equalsIgnoreCase(scheme)) {
                    this.sourceType = 2;
                } else if ("mms".equalsIgnoreCase(scheme)) {
                    this.sourceType = 2;
                } else if ("content".equalsIgnoreCase(scheme)) {
                    this.sourceType = 0;
                } else if (uri_str.startsWith("/")) {
                    this.sourceType = 0;
                }
            }
        }
    }

    private void setSource(Uri uri, HashMap<String, String> headers) {
        this.uri = uri;
        this.headers = headers;
        this.audioFd = null;
        reset();
    }

    private boolean isAudioOnly(Context context, String uri) {
        if (uri != null) {
            String[] mediaExtention = new String[]{".aac", ".mp3", ".flac", ".wav"};
            for (String str : mediaExtention) {
                if (uri.endsWith(str)) {
                    return true;
                }
            }
            if (this.headers != null && this.headers.containsKey("x-htc-mimetype")) {
                String mimeType = this.headers.get("x-htc-mimetype");
                if (mimeType != null && mimeType.startsWith("audio")) {
                    // An HLS playlist may carry video even when its MIME type says audio, so it is
                    // not taken as audio-only here.
                    if ((uri.length() >= 5 && uri.substring(uri.length() - 5, uri.length()).equalsIgnoreCase(".m3u8")) || uri.contains("m3u8")) {
                        DebugLog.logDebug("PlayerState", " is m3u8 content, maybe have video.");
                    } else {
                        DebugLog.logInfo("PlayerState", " isAudioFile = true");
                        return true;
                    }
                }
            }
            // readStreamVideoType returns 0 only when the stored link equals this URI and its
            // saved type is 0.
            if (PreferenceHelper.readStreamVideoType(context, uri) == 0) {
                return true;
            }
        }
        return false;
    }

    public AssetFileDescriptor getAudioFd() {
        return this.audioFd;
    }

    public AssetFileDescriptor getVideoFd() {
        return this.videoFd;
    }

    public boolean isSeeking() {
        return this.seeking;
    }

    public boolean isPlayable() {
        return this.playable;
    }

    public boolean isDrmFile() {
        return this.drmFile;
    }

    public int getAudioType() {
        return this.audioType;
    }

    public boolean isNetworkStream() {
        return this.networkStream;
    }

    public boolean isMediaValid() {
        return this.mediaValid;
    }

    public void setSelectedTrack(int selectedTrack) {
        this.selectedTrack = selectedTrack;
    }

    /**
     * reset sets selectedTrack to -1, so this is false until a track index of 0 or more is set.
     */
    public boolean isSelectedTrack() {
        return this.selectedTrack > -1;
    }

    public int getSelectedTrack() {
        return this.selectedTrack;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public double getRatioX() {
        return this.ratioX;
    }

    public double getRatioY() {
        return this.ratioY;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setMediaValid(boolean mediaValid) {
        this.mediaValid = mediaValid;
    }

    public void setRatio(double x, double y) {
        this.ratioX = x;
        this.ratioY = y;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return this.duration;
    }

    public boolean isReady() {
        return this.ready;
    }

    public int getSourceType() {
        return this.sourceType;
    }

    public int getBufferPercent() {
        return this.bufferPercent;
    }

    public void setBufferPercent(int percent) {
        if (this.bufferPercent != percent) {
            this.bufferPercent = percent;
        }
    }

    public void setSeekPosition(int position) {
        this.seekPosition = position;
    }

    public HashMap<String, String> getHeaders() {
        return this.headers;
    }

    /**
     * Read-back of the state recorded by setStateBeforeSeekTo; until that is called it is the
     * constructor's value of 2.
     */
    public int getStateBeforeSeekTo() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("PlayerState", "getStateBeforeSeekTo " + stateToString(this.stateBeforeSeek));
        }
        return this.stateBeforeSeek;
    }

    public void setStateBeforeSeekTo(int state) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("PlayerState", "setStateBeforeSeekTo " + stateToString(state));
        }
        this.stateBeforeSeek = state;
    }

    public Uri getUri() {
        return this.uri;
    }

    public int getSeekRequest() {
        return this.seekRequest;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void markPrepared() {
        this.prepared = true;
    }

    public void startSeeking() {
        this.seeking = true;
    }

    public void stopSeeking() {
        this.seeking = false;
    }

    public void allowPause() {
        this.canPause = true;
    }

    public boolean canPause() {
        return this.canPause;
    }

    public void disableSeek() {
        this.canSeek = false;
    }

    public void disallowPause() {
        this.canPause = false;
    }

    public boolean canSeek() {
        return this.canSeek;
    }

    public boolean isRtspSdp() {
        if (this.uri != null) {
            String scheme = this.uri.getScheme();
            if (scheme != null) {
                if ("rtsp".equalsIgnoreCase(scheme) || (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && this.uri.toString().indexOf("sdp") > 0)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isHttpM3u8() {
        if (this.uri != null) {
            String scheme = this.uri.getScheme();
            if (scheme != null) {
                // A plain substring test, so "m3u8" in a query string also counts.
                if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && this.uri.toString().indexOf("m3u8") > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Values outside 0 to 7 yield "UNDEFINED : n", for example "UNDEFINED : 9".
     */
    public static String stateToString(int state) {
        String value = "UNDEFINED : " + state;
        switch (state) {
            case 0:
                return "STATUS_STOPPED";
            case 1:
                return "STATE_PREPARED";
            case 2:
                return "STATE_PLAYING";
            case 3:
                return "STATE_SEEKING";
            case 4:
                return "STATE_PAUSED";
            case 5:
                return "STATE_BUFFERING";
            case 6:
                return "STATE_PLAYBACKCOMPLETED";
            case 7:
                return "STATE_ERROR";
            default:
                return value;
        }
    }

    public void setThumbnail(Bitmap b) {
        this.thumbnail = b;
    }

    public Bitmap getThumbnail() {
        return this.thumbnail;
    }

    /**
     * Created on first call and cached. Network streams take precedence over the DRM check, and a
     * DRM file that is not a stream gets the DRM reader. The listener
     * is re-attached on every call.
     */
    public MediaInfo getMetaDataRetriever() {
        if (this.metaDataRetriever == null) {
            if (isNetworkStream()) {
                this.metaDataRetriever = new StreamMetaDataLoader(this.context, this.uri);
            } else {
                if (this.drmFile) {
                    this.metaDataRetriever = new DrmMetaData(this.context, this.uri);
                } else {
                    this.metaDataRetriever = new LocalMetaDataLoader(this.context, this.uri);
                }
            }
        }
        if (this.metaDataRetriever != null) {
            this.metaDataRetriever.setListener(this.metaDataListener);
        }
        return this.metaDataRetriever;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public void setLabel(String str, int idx) {
        this.label = str;
        this.labelIndex = idx;
    }

    public int getLabelIndex() {
        return this.labelIndex;
    }

    /**
     * Creates the map when none was given; otherwise it writes into the same map object that was
     * passed to the constructor.
     */
    public void putHeader(String key, String value) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.put(key, value);
    }

    public String getLabel() {
        return this.label;
    }

    public int getState() {
        // getState and setState lock on this object so that state reads and writes from different
        // threads are consistent; the other fields have no lock.
        synchronized (this) {
            return this.state;
        }
    }

    public void setState(int state) {
        synchronized (this) {
            if (DebugLog.isDebugEnabled()) {
                // The new state is wrapped in terminal color escape codes so it stands out in the
                // log.
                DebugLog.logDebug("PlayerState", "updateState from " + stateToString(this.state) + " --->  \u001b[31m" + stateToString(state) + "\u001b[0m");
            }
            this.state = state;
        }
    }

    public void setSeekRequest(int seekRequest) {
        this.seekRequest = seekRequest;
    }

    /**
     * Seekable when the player can pause and seeking is not disabled.
     */
    public boolean isSeekable() {
        return this.canPause && this.canSeek;
    }

    /**
     * Trick speed, -2..2; 0 is normal play.
     */
    public int getVideoSpeed() {
        return this.videoSpeed;
    }

    public void setVideoSpeed(int speed) {
        this.videoSpeed = speed;
    }

    /**
     * After a stop request the position is not saved for resume.
     */
    public void onStopRequested() {
        this.savePosition = false;
    }

    public boolean isSavePosition() {
        return this.savePosition;
    }

    /**
     * Where local subtitles are looked up: the played descriptor, else the file's metadata.
     */
    public Object getSubtitleSource() {
        // The result is either an AssetFileDescriptor or a MediaInfo, so the caller must check its
        // type; the MediaInfo branch may create the retriever and re-attach its listener.
        return this.videoFd != null ? this.videoFd : getMetaDataRetriever();
    }
}
