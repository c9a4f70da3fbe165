/*
 * Lists intent action and extra field names, each enum constant storing its own name as a string.
 */
package com.htc.lib3.wrap.intent;

public class HtcIntents
{
		
	public enum FieldName
	{
		ACTION_QUICKBOOT_POWEROFF("ACTION_QUICKBOOT_POWEROFF"),	
		ACTION_QUICKBOOT_POWERON("ACTION_QUICKBOOT_POWERON"),	
		ACTION_COVER_CLOSED("ACTION_COVER_CLOSED"),
		EXTRA_COVER_NORTH("EXTRA_COVER_NORTH"),
		EXTRA_COVER_STATE("EXTRA_COVER_STATE");
		private String fieldName;
		FieldName(String fieldName)
		{
			this.fieldName = fieldName;
		}
		
	}
	/**
	 * Static, so shared by all callers, and null until assigned.
	 */
	private static Class intentClass = null; 

	

}
