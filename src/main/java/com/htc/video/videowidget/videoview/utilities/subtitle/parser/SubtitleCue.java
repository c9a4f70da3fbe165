/*
 * Holds one subtitle cue: start and end times (both 0 at first) and text (empty at first).
 * SubtitleParser fills it through the protected setters and reads it back through the getters.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.parser;

public class SubtitleCue{
	private int startTime = 0;
	private int endTime = 0;
	private String text = "";
	
	SubtitleCue(){
		
	}
	
	protected int getStartTime() {
		return startTime;
	}
	protected void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	protected void setText(String text) {
		this.text = text;
	}
	protected int getEndTime() {
		return endTime;
	}
	protected void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	protected String getText() {
		return text;
	}
}
