/*
 * Declares the operations a subtitle engine offers the video view: style and view-size setup,
 * sources and tracks, internal and external subtitle registration, a prepare/start/stop/release
 * lifecycle, and read-back of names, titles, raw bytes and state.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.util.LinkedList;

public interface ISubtitleOperator {

	/**
	 * SubtitleNameList assigns SRT to .srt files, SMI to .smi/.sami files and SMPTE to .ttml
	 * files; NONE is its result for an unknown or empty name.
	 */
	public static enum SubtitleType {
		NONE,
		SRT,
		SMI,
		SMPTE,
		WEBVTT
	}

	public void reset();

	public void setTextStyle(float textSize, int textColor, int textStyle);

	public void setViewSize(int width, int height);

	public void setTrackEnabled(int track, boolean enabled);

	public void setFileDescriptor(AssetFileDescriptor afd);

	public void setSource(Uri fileUri, String filePath, int trackIndex);

	public void addSubtitle(SubtitleType type, String name, int trackIndex);

	public void addExternalSubtitle(String name, String filePath);

	public void setEnabled(boolean enabled);

	public void prepare();

	public void setSubtitleVisible(boolean visible);

	public LinkedList<String> getSubtitleNames();

	public void start();

	public void stop();

	public void release();

	public String getCurrentSubtitlePath();

	public byte[] getSubtitleBytes();

	public int getCurrentIndex();

	public String getSubtitleTitle();

	public int getTrackCount();

	public String[] getTrackTitles();

	public boolean isPrepared();

	public boolean isPlaying();

}
