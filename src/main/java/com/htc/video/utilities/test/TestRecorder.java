/*
 * Static recorder shared by tests: resetResults must run before commitResult, or results is still
 * null, and beginResult supplies the currentResult that commitResult appends.
 */
package com.htc.video.utilities.test;

import android.text.format.Time;

import java.util.ArrayList;

public class TestRecorder {
	public static String testKey = "VideoTestKey";
	public static ArrayList<ResultData> results = null;
	public static ResultData currentResult = null;
	public static int timeoutMillis = (1000 * 60 * 60); // 1 hour
	
	/**
	 * Fields are not zero-padded and Time.month counts from 0, so January 5th at 09:03:07 yields
	 * "0/5 9:3:7".
	 */
	public static String getCurrentTime() {
		Time now=new Time();
		now.setToNow();
		return now.month + "/" +  now.monthDay + " " 
				+ now.hour + ":" + now.minute + ":" + now.second;
	}
	
	public static void resetResults () {
		results = new ArrayList<ResultData>();
	}
	
	public static void beginResult () {
		currentResult = new ResultData();
	}
	
	public static void commitResult () {
		results.add(currentResult);
	}
	
	public static ArrayList<ResultData> getResults() {
		return results;
	}
	
	public static ResultData getCurrentResult() {
		return currentResult;
	}
}
