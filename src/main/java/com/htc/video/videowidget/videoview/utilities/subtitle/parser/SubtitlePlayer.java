/*
 * Contract for a subtitle engine. It covers adding and loading sources by track, file descriptor
 * or path, selecting a track with a time-code base, start, pause, reset and release controls,
 * queries for track index, offset, raw stream data, languages and current text, and display
 * settings for scale, size and enablement.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

import android.content.res.AssetFileDescriptor;

import com.htc.video.videowidget.videoview.utilities.subtitle.ISubtitleOperator;
import com.htc.video.videowidget.videoview.utilities.subtitle.SubtitleNameList;

public interface SubtitlePlayer {

	void addSubtitle2(int trackId, boolean isTimedFormat, String uri, ISubtitleOperator.SubtitleType subType);

	void loadFile(AssetFileDescriptor afd, ISubtitleOperator.SubtitleType type);

	void loadSource(String subtitlePath, ISubtitleOperator.SubtitleType type, SubtitleNameList returnFileList);

	void selectTrack(int trackID, int timeCodeBase, ISubtitleOperator.SubtitleType type);
	
	void start();

    void pause();

	void reset();

	void release();

	int getTrackIndex();

	int getOffset();

	byte[] getStreamData();

	String[] getLanguages();

	String getLanguage();

	boolean hasSubtitle();

	String getCurrentText();

	void setScale(float scaleRate, int videoW, int videoH);

	void setEnabled(boolean isEnabled);

	void setSize(int width, int height);

}
