/*
 * Holds video metadata and implements MediaInfo through getters over protected fields. Subclasses
 * fill the fields in load; here load does nothing, so isLoaded stays false and each getter returns
 * the null or zero set by reset. toString renders the fields as a multi-line summary and logs it
 * when debugging is on.
 */
package com.htc.video.videowidget.videoview.utilities.details;

import android.content.Context;
import android.net.Uri;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

public class MetaData
    implements MediaInfo
{

    protected Context context;
    protected Uri uri;
    protected String title;
    protected String filePath;
    protected String mimeType;
    protected String date;
    protected int height;
    protected int width;
    protected int duration;
    protected int bitrate;
    protected int fileSize;
    protected int trackCount;
    protected double longitude;
    protected double latitude;
    protected float frameRate;
    protected boolean loaded;
    protected boolean hasAudio;
    protected boolean hasVideo;
    protected MetaDataListener listener = null;

    /**
     * reset must run here so that loaded starts false and every value starts empty.
     */
    public MetaData(Context context1, Uri uri1)
    {
        context = null;
        context = context1;
        reset(uri1);
    }

    /**
     * Points the object at a new URI and clears all values and the loaded flag, so a subclass load
     * that checks loaded queries again; context and listener are kept.
     */
    protected void reset(Uri uri1)
    {
        uri = uri1;
        title = null;
        filePath = null;
        mimeType = null;
        date = null;
        loaded = false;
        hasAudio = false;
        hasVideo = false;
        fileSize = 0;
        trackCount = 0;
        height = 0;
        width = 0;
        duration = 0;
        bitrate = 0;
        longitude = 0.0D;
        latitude = 0.0D;
        frameRate = 0.0F;
    }

    /**
     * Does nothing in this base class; DrmMetaData overrides it to fill the fields and set loaded.
     */
    @Override
    public void load()
    {
    }

    @Override
    public void setListener(MetaDataListener metadatalistener)
    {
        // Only one listener is held: a new call replaces the previous one, and null removes it.
        listener = metadatalistener;
    }

    @Override
    public boolean isLoaded()
    {
        return loaded;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public String getFilePath()
    {
        return filePath;
    }

    @Override
    public String getMimeType()
    {
        return mimeType;
    }

    @Override
    public String getDate()
    {
        return date;
    }

    @Override
    public int getHeight()
    {
        return height;
    }

    @Override
    public int getWidth()
    {
        return width;
    }

    @Override
    public int getDuration()
    {
        return duration;
    }

    @Override
    public int getBitrate()
    {
        return bitrate;
    }

    @Override
    public int getFileSize()
    {
        return fileSize;
    }

    @Override
    public double getLongitude()
    {
        return longitude;
    }

    @Override
    public double getLatitude()
    {
        return latitude;
    }

    @Override
    public float getFrameRate()
    {
        return frameRate;
    }

    @Override
	public String toString()
    {
        // Title, MIME type and date lines appear only when non-null; the size, bitrate, duration,
        // flag and track lines are always written.
        String s = "";
        if(title != null)
            s = (new StringBuilder(s)).append("Title=").append(title).append("\n").toString();
        if(mimeType != null)
            s = (new StringBuilder(s)).append("MimeType =").append(mimeType).append("\n").toString();
        if(date != null)
        {
            s = (new StringBuilder(s)).append("Date =").append(date).append("\n").toString();
        }
        s = (new StringBuilder(s)).append("Video =(").append(width).append(",").append(height).append(")").append("\n").toString();
        // Shows truncated kbps and then the raw value, so 128500 gives "BitRate =128 kbps
        // (128500)".
        s = (new StringBuilder(s)).append("BitRate =").append(bitrate / 1000).append(" kbps").append(" (").append(bitrate).append(")").append("\n").toString();
        // Whole seconds by truncation, so 65432 ms prints "Duration =65 second (65432)".
        int k = duration / 1000;
        s = (new StringBuilder(s)).append("Duration =").append(k).append(" second").append(" (").append(duration).append(")").append("\n").toString();
        s = (new StringBuilder(s)).append("hasVideo =").append(hasVideo).append("\n").toString();
        s = (new StringBuilder(s)).append("hasAudio =").append(hasAudio).append("\n").toString();
        s = (new StringBuilder(s)).append("NUM_TRACKS =").append(trackCount).append("\n").toString();
        if(DebugLog.isDebugEnabled())
            DebugLog.logInfo("MetaData", (new StringBuilder("MetaHandler r=")).append(s).toString());
        return s;
    }
}
