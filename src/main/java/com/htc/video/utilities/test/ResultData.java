/*
 * Serializable record of one test run's outcome: when it ran, its index, error counts, title, URI,
 * resume position, duration, clip type and result text. Instances are filled only through setters,
 * and the int fields start at 0 until set.
 */
package com.htc.video.utilities.test;

import java.io.Serializable;

public class ResultData implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	
	private String mTime;
	private int mIndex = 0;
	
	private int mFrameworkError = 0;
	private int mImplementError = 0;
	
	private String mTitle;
	
	private String mUri;
	private int mResumePosition = 0;
	private int mDuration = 0;
	
	private String mClipType;
	private String mResult;
	
	public void setIndex(int index) {
		mIndex = index;
	}
	
	public void setTime(String time) {
		mTime = time;
	}
	
	public void setFrameworkError(int error) {
		mFrameworkError = error;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setImplementError(int error) {
		mImplementError = error;
	}
	
	public void setUri(String uri) {
		mUri = uri;
	}
	
	public void setDuration(int duration) {
		mDuration = duration;
	}
	
	public void setResult(String result) {
		mResult = result;
	}
	
	public void setResumePosition(int pos) {
		mResumePosition = pos;
	}
}
