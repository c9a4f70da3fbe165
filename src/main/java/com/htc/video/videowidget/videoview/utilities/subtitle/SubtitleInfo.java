package com.htc.video.videowidget.videoview.utilities.subtitle;

/**
 * Use to keep the information of subtitle info
 */
public class SubtitleInfo {
    /**
     * list of subtitle files
     */
    public String[] subtitleFiles = null;
    /**
     * Subtitle's track index
     */
    public int trackIndex = -1;
    /**
     * Charset of subtitle
     */
    public String charset = null;
    /**
     * subtitle's bytes
     */
    public byte[] subtitleBytes = null;
    /**
     * played index of subtitle list
     */
    public int playedIndex = 0;
    /**
     * subtitle's path
     */
    public String subtitlePath = null;
    /**
     * subtitle's list
     */
    public String[] subtitleList = null;
    /**
     * subtitle's labels
     */
    public String[] subtitleLabels = null;
    /**
     * 0: subtitleBytes hold a subtitle file to parse, 1: they hold text
     */
    public int subtitleType = 0;

    /**
     * copyFrom ignores null, so every field keeps its declared default.
     */
    public SubtitleInfo() {
        this(null);
    }

    /**
     * Construct the object with a {@link SubtitleInfo} instance
     * @param info sourceInfo
     */
    public SubtitleInfo(SubtitleInfo info) {
        copyFrom(info);
    }
    
    /**
     * copy the parameters from other SubtitleInfo instance
     * @param info the source SubtitleInfo instance
     */
    public void copyFrom(SubtitleInfo info) {
        if (info != null) {
            subtitleFiles = info.subtitleFiles;
            trackIndex = info.trackIndex;
            charset = info.charset;
            subtitleBytes = info.subtitleBytes;
            playedIndex = info.playedIndex;
            subtitlePath = info.subtitlePath;
            subtitleList = info.subtitleList;
            subtitleLabels = info.subtitleLabels;
            subtitleType = info.subtitleType;
        }
    }
}
