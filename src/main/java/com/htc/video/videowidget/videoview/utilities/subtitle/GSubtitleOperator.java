/*
 * Routes subtitle work to one of two parser objects: smpteParser and smiParser are both built in
 * the constructor, and parser is an alias to one of them that serves SRT files. subtitleType
 * records the active format, and getParser maps it to the parser that most calls reach through
 * currentParser(). fileList is created lazily by setSource or addSubtitle and describes the
 * available tracks. setTrackEnabled reads fileList without a null check, so one of those two
 * methods must run before it. Size, style, reset and stop calls go to every parser, so the one
 * chosen later already has the current geometry and state.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle;

import android.app.Fragment;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.htc.video.AppResources;
import com.htc.video.videowidget.videoview.PlayerHandler;
import com.htc.video.videowidget.videoview.VideoViewControl;
import com.htc.video.videowidget.videoview.utilities.DebugLog;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.GHandlerSubtitleParser;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.GSubtitleParser;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.ParseCompleteListener;
import com.htc.video.videowidget.videoview.utilities.subtitle.parser.SubtitlePlayer;
import com.htc.video.videowidget.videoview.widget.StrokeTextView;

import java.util.LinkedList;

/**
 * The implement class of {@link ISubtitleOperator} , It is used to control the subtitle
 */
public class GSubtitleOperator implements ISubtitleOperator {

    /**
     * Not a third parser: it points to the same object as smpteParser or smiParser, chosen by
     * platform level in the constructor.
     */
    private SubtitlePlayer parser = null;
    private GHandlerSubtitleParser smiParser = null;
    private GSubtitleParser smpteParser = null;
    private SubtitleNameList fileList = null;
    private View textContainer = null;
    /**
     * Selects the parser used by currentParser(); for NONE or any unmapped type getParser returns
     * null, so the per-parser calls do nothing.
     */
    private SubtitleType subtitleType = SubtitleType.NONE;
    private Context context = null;
    private ParseCompleteListener parserConfig = null;
    private String videoPath = null;
    private StrokeTextView captionView = null;
    /**
     * Only gates getCurrentIndex (and isPlaying through it); setTrackEnabled(-1) and
     * setEnabled(false) clear it.
     */
    private boolean subtitleEnabled = true;
    private boolean hasSubtitle = false;
    private boolean oodSubtitle = false;
    /**
     * Set only by setSubtitleVisible and returned unchanged by isPrepared.
     */
    private boolean renderingEnabled = false;

    public GSubtitleOperator(Context context, StrokeTextView captionView, VideoViewControl videoViewOrFragment, PlayerHandler playerHandler, ParseCompleteListener parserConfig) {
        DebugLog.logInfo("GSubtitleOperator","GSubtitleOperator");        
        this.context = context;
        this.captionView = captionView;        
        // Both parsers are built up front, whatever the chosen SRT route, so any later type switch
        // finds its parser ready.
        smpteParser = new GSubtitleParser(context, captionView, videoViewOrFragment, playerHandler, parserConfig);
        smiParser = new GHandlerSubtitleParser(context, captionView, videoViewOrFragment, parserConfig);
        
        int sdkVersion = Build.VERSION.SDK_INT;
        DebugLog.logInfo("GSubtitleOperator", "GSubtitleParse api level = " + sdkVersion);
        // SRT goes to the SMPTE parser only on older platforms with a capable player
        if (sdkVersion <= 19 && playerHandler != null && playerHandler.isHtcDevice()) {
            // Example: a device at API 19 whose handler reports isHtcDevice sends SRT here; the
            // same device at API 21 sends SRT to smiParser instead.
            parser = smpteParser;
        } else {
            parser = smiParser;
        }        
        // textContainer is only found when the control is a Fragment whose view already exists;
        // otherwise it stays null and setEnabled only records the flag.
        if ((videoViewOrFragment instanceof Fragment)) {
            Fragment frag = (Fragment)videoViewOrFragment;
            if (frag != null) {
                View v = frag.getView();
                if (v != null) {
                    textContainer = v.findViewById(AppResources.ResourceIds.txt_container);
                } else {
                    DebugLog.logInfo("GSubtitleOperator", "GSubtitleParse failed no base");
                }
            }
        }
    }

    /**
     * SMPTE and WEBVTT share smpteParser, SMI always uses smiParser, and SRT follows the
     * constructor's platform choice, so on newer platforms SRT and SMI resolve to the same object.
     */
    private SubtitlePlayer getParser(SubtitleType t) {
        if (t == SubtitleType.SRT) {
            return parser;
        } else if (t == SubtitleType.SMI) {
            return smiParser;
        } else if (t == SubtitleType.SMPTE) {
            return smpteParser;
        } else if (t == SubtitleType.WEBVTT) {
            return smpteParser;
        } else {
            return null;
        }
    }

    private SubtitlePlayer currentParser() {
        return getParser(subtitleType);
    }

    /**
     * Types are compared, not parser objects, so SMPTE to WEBVTT still calls start() on
     * smpteParser before that same object is reset and loaded again.
     */
    private void switchSubtitle(SubtitleType oldType, SubtitleType newType, int trackIndex, boolean enableSubtitle,
            String subtitlePath) {
        DebugLog.logInfo("GSubtitleOperator", "changeSubtitle " + oldType + "->" + newType + ", index = " + trackIndex + ",detect = "
                + enableSubtitle);
        if (oldType != newType) {
            SubtitlePlayer p = getParser(oldType);            
            if (p != null) {
                // Calls start() on the outgoing parser, the same call stop() makes on every
                // parser.
                p.start();
            }
        }
        SubtitlePlayer p = getParser(newType);
        if (p != null) {
            // Reset runs before addSubtitle2 so the new track does not start on top of state left
            // by an earlier track.
            p.reset();
            p.addSubtitle2(trackIndex, enableSubtitle, subtitlePath, newType);
        }
    }

    @Override
    public void prepare() {
        // Only logs; no parser or list state changes here.
        DebugLog.logInfo("GSubtitleOperator","releaseSubtitleList");
    }

    @Override
    public void reset() {
        DebugLog.logInfo("GSubtitleOperator","releaseSubtitle");
        // parser aliases one of the other two fields, so that object gets pause() twice; each null
        // check guards its own field.
        if (parser != null) {
            parser.pause();
        }
        if (smiParser != null) {
            smiParser.pause();
        }
        if (smpteParser != null) {
            smpteParser.pause();
        }
    }

    @Override
    public void setTextStyle(float scale, int w, int h) {
        DebugLog.logDebug("GSubtitleOperator", "POS notifySurfaceScaleChange = " + scale + ",(" + w + "," + h + ")");
        // Forwarded to every parser, not just the current one, so a later track switch shows text
        // at the right scale without another call.
        if (parser != null) {
            parser.setScale(scale, w, h);
        }
        if (smiParser != null) {
            smiParser.setScale(scale, w, h);
        }
        if (smpteParser != null) {
            smpteParser.setScale(scale, w, h);
        }
    }

    @Override
    public void setViewSize(int w, int h) {
        DebugLog.logDebug("GSubtitleOperator", "POS notifyVideoSizeChange = (" + w + "," + h + ")");
        // Like setTextStyle, the size goes to all parsers so any of them can become current.
        if (parser != null) {
            parser.setSize(w, h);
        }
        if (smiParser != null) {
            smiParser.setSize(w, h);
        }
        if (smpteParser != null) {
            smpteParser.setSize(w, h);
        }
    }

    @Override
    public void setTrackEnabled(int trackIndex, boolean enableSubtitle) {
        DebugLog.logInfo("GSubtitleOperator", "changeSubtitle( " + trackIndex + "," + enableSubtitle + ")");
        // The current parser is released and the caption hidden before any branch, so even a
        // failed lookup below leaves the caption hidden.
        release();
        // Index -1 means subtitles off: every parser is stopped and subtitleEnabled cleared, so
        // getCurrentIndex returns -1 afterwards.
        if (trackIndex == -1) {
            stop();
            subtitleEnabled = false;
            return;
        }
        if (!fileList.isInternalSubtitle(trackIndex)) {
            String subtitlePath = fileList.getFilePath(trackIndex);
            if (subtitlePath == null) {
                DebugLog.logInfo("GSubtitleOperator", "changeSubtitle failed no subtitlePath ");
                return;
            }
            // Example: "/sdcard/Movies/a.srt" gives fileName "a.srt" and folder "/sdcard/Movies/";
            // with no slash lastIndexOf returns -1, so fileName is the whole string.
            String fileName = subtitlePath.substring(subtitlePath.lastIndexOf("/") + 1, subtitlePath.length());
            String fileFolder = subtitlePath.substring(0, subtitlePath.lastIndexOf("/") + 1);
            SubtitleType newSubtitleType = fileList.getTypeFromPath(fileName);
            DebugLog.logInfo("GSubtitleOperator", "changeSubtitle( " + trackIndex + "," + enableSubtitle + ",subtitlePath= "
                    + subtitlePath + ",newSubtitleType = " + newSubtitleType + ")");
            // switchSubtitle gets the old subtitleType before the field is overwritten on the next
            // line; swapping the two lines would make old and new always equal.
            switchSubtitle(subtitleType, newSubtitleType, trackIndex, enableSubtitle, subtitlePath);
            subtitleType = newSubtitleType;
        } else {
            // Internal tracks get their type from the list, and selectTrack receives both the list
            // index and the parser's own inner index from getSubtitleIndex.
            subtitleType = fileList.getSubtitleType(trackIndex);
            SubtitlePlayer p = getParser(subtitleType);
            int inerTrackIndex = fileList.getSubtitleIndex(trackIndex);
            if (p != null) {
                DebugLog.logInfo("GSubtitleOperator", "changeSubtitle internal trackIndex = " + inerTrackIndex);
                p.reset();
                p.selectTrack(trackIndex, inerTrackIndex, subtitleType);
            }
        }
    }

    @Override
    public void setFileDescriptor(AssetFileDescriptor afd) {
        DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 3,For MediaOutput introduced");
        // A descriptor is always treated as SRT and goes to the platform-chosen parser.
        subtitleType = SubtitleType.SRT;
        hasSubtitle = true;        
        if (parser != null) {
            parser.loadFile(afd, subtitleType);
        }
    }

    @Override
    public void setSource(Uri uri, String videoPath, int trackIndex) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 1 Generic case, videoPath = " + videoPath);
        }
        this.videoPath = videoPath;
        // The list is built only on the first call; later calls reuse it even if uri or videoPath
        // differ.
        if (fileList == null) {
            fileList = new SubtitleNameList(context, uri, videoPath);
        }
        if (fileList.hasSubtitles()) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 1 Generic case, hasSubtitle");
            }
            // trackIndex picks the file; a null path leaves subtitleType and hasSubtitle
            // unchanged.
            String subtitlePath = fileList.getFilePath(trackIndex);
            if (subtitlePath == null) {
                DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 1 Generic case, failed no subtitlePath");
                return;
            }
            String fileName = subtitlePath.substring(subtitlePath.lastIndexOf("/") + 1, subtitlePath.length());
            this.subtitleType = fileList.getTypeFromPath(fileName);
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 1 Generic case, subtitlePath = " + subtitlePath);
                DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 1 Generic case, fileName = " + fileName);
                DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 1 Generic case, mSubtitleType = " + subtitleType);
            }
            // The SMPTE-style parser reads the subtitle file path, while the other route gets the
            // video path together with fileList.
            if (subtitleType == SubtitleType.SRT) {
                if (parser instanceof GSubtitleParser) {
                    parser.loadSource(subtitlePath, this.subtitleType, fileList);
                } else {
                    parser.loadSource(videoPath, this.subtitleType, fileList);
                }
            } else if (subtitleType == SubtitleType.SMI) {
                // SMI gets both the video path and the subtitle file path; WEBVTT and other types
                // load nothing here, yet hasSubtitle is still set below.
                smiParser.loadSubtitleFile(videoPath, subtitlePath, fileList);
            } else if (subtitleType == SubtitleType.SMPTE) {
                smpteParser.loadSource(subtitlePath, this.subtitleType, fileList);
            }
            hasSubtitle = true;
        } else {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 1 Generic case, failed no subtitle");
            }
        }
    }

    @Override
    public void setSubtitleVisible(boolean visibility) {
        // Only the current parser is told; parsers for other types keep their old enabled state
        // until they are used.
        this.renderingEnabled = visibility;   
        SubtitlePlayer p = currentParser();
        if (p != null) {
            p.setEnabled(visibility);
        }
    }

    @Override
    public void addSubtitle(SubtitleType subtitleType, String path, int trackIndex) {
        // Registers a track found inside the media: the path, wrapped in brackets, becomes its
        // list entry, and smpteParser is told the type whatever that type is.
        DebugLog.logInfo("GSubtitleOperator", "OOD SubtitleParse 4,subtitleFindInternal");
        oodSubtitle = true;
        this.subtitleType = subtitleType;
        if (smpteParser != null) {
            smpteParser.findSubtitleInternal(this.subtitleType);
        }
        // A list built with no arguments lets internal tracks be added before, or without,
        // setSource.
        if (fileList == null) {
            fileList = new SubtitleNameList();
        }
        if (fileList != null) {
            fileList.addInternalSubtitle("[" + path + "]", this.subtitleType, trackIndex);
        }
    }

    @Override
    public void addExternalSubtitle(String videoPath, String subtitleName) {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logInfo("GSubtitleOperator", "SubtitleParse 2 For ShowMe , videoPath = " + videoPath + ",subtitleName = "
                    + subtitleName);
        }   
        // Always treated as SRT and routed through the platform-chosen parser, like
        // setFileDescriptor.
        subtitleType = SubtitleType.SRT;
        hasSubtitle = true;
        if (parser != null) {
            // The subtitle is assumed to sit beside the video: "/a/b/v.mp4" with "v.srt" gives
            // "/a/b/v.srt"; videoPath must contain a slash, since substring(0, -1) throws.
            String subtitlePath = videoPath.substring(0, videoPath.lastIndexOf("/")) + "/" + subtitleName;
            parser.loadSource(subtitlePath, this.subtitleType, fileList);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        DebugLog.logDebug("GSubtitleOperator", "enableSubtitle(" + enabled + ")");
        // GONE rather than INVISIBLE, so the hidden container takes no layout space.
        this.subtitleEnabled = enabled;
        if (textContainer != null) {
            textContainer.setVisibility(subtitleEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public LinkedList<String> getSubtitleNames() {
        // Returns null, not an empty list, when neither setSource nor addSubtitle has built the
        // list.
        LinkedList<String> langList = null;
        if (fileList != null) {
            langList = fileList.getSubtitleTitles();
        }
        DebugLog.logDebug("GSubtitleOperator", "getSubtitleList() = " + langList);
        return langList;
    }

    @Override
    public void start() {
        DebugLog.logInfo("GSubtitleOperator","startRenderSubtitle() "+ "mSubtitleType = "+ subtitleType);
        // Starting means release and then reset of the current parser only; other parsers are left
        // as they are.
        release();
        SubtitlePlayer p = currentParser();        
        if (p != null) {
            p.reset();
        }
    }

    @Override
    public void stop() {
        DebugLog.logInfo("GSubtitleOperator", "stopRenderSubtitle() " + "mSubtitleType = " + subtitleType);
        // Stopping calls start() on every parser, the same call switchSubtitle makes on an
        // outgoing parser.
        if (parser != null) {
            parser.start();
        }
        if (smiParser != null) {
            smiParser.start();
        }
        if (smpteParser != null) {
            smpteParser.start();
        }
    }

    @Override
    public void release() {
        // The caption is hidden even when no parser matches subtitleType.
        if (captionView != null) {
            captionView.hide();
        }
        SubtitlePlayer p = currentParser();        
        if (p != null) {
            p.release();
        }
    }

    @Override
    public String getCurrentSubtitlePath() {
        String subtitlePath=null;        
        SubtitlePlayer p = currentParser();        
        if (p != null) {
            // The returned value is whatever the current parser's getLanguage gives; null when no
            // parser matches.
            subtitlePath = p.getLanguage();
        }
        DebugLog.logInfo("GSubtitleOperator", "getSubtitlePath() = "+ subtitlePath);       
        return subtitlePath;
    }

    @Override
    public byte[] getSubtitleBytes() {
        byte[] streamData=null;        
        SubtitlePlayer p = currentParser();        
        if (p != null) {
            streamData = p.getStreamData();
        }
        DebugLog.logInfo("GSubtitleOperator", "getSubtitleByteArray() = "+ streamData);
        return streamData;
    }

    @Override
    public int getCurrentIndex() {
        // -1 is returned both when subtitles are disabled and when no parser matches the type.
        int index = -1;
        if (!subtitleEnabled) {
            DebugLog.logDebug("GSubtitleOperator", "getPlayedSubtitleIndex() mEnableSubtitle == false) ");
        } else {
            SubtitlePlayer p = currentParser();
            if (p != null) {
                index = p.getTrackIndex();
            }
            DebugLog.logDebug("GSubtitleOperator", "getPlayedSubtitleIndex() = "+ index);
        }
        return index;
    }

    @Override
    public boolean isPrepared() {
        return this.renderingEnabled;
    }

    @Override
    public String getSubtitleTitle() {
        String subtitle = null;
        SubtitlePlayer p = currentParser();
        if (p != null) {
            subtitle = p.getCurrentText();
        }
        DebugLog.logDebug("GSubtitleOperator", "getSubtitleCharset() = "+ subtitle);  
        return subtitle;
    }

    @Override
    public boolean isPlaying() {
        SubtitlePlayer p = currentParser();
        boolean res = false;
        if (p != null) {
            res = p.hasSubtitle();
        }
        // Needs both a subtitle in the current parser and a non -1 index, so a disabled state
        // reports false even with a loaded subtitle.
        return res && getCurrentIndex() != -1;
    }

    @Override
    public int getTrackCount() {
        SubtitlePlayer p = currentParser();
        int res = 0;
        if (p != null) {
            // The count is the current parser's getOffset value, or 0 when no parser matches.
            res = p.getOffset();
        }
        return res;
    }

    @Override
    public String[] getTrackTitles() {
        SubtitlePlayer p = currentParser();
        String[] res = null;
        if (p != null) {
            // Null, not an empty array, when no parser matches subtitleType.
            res = p.getLanguages();
        }
        return res;
    }
}
