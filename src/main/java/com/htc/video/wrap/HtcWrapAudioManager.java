/*
 * Wraps the platform AudioManager so vendor audio calls and constants can be used where they may
 * not exist, by finding them through reflection and falling back to defaults when lookup or
 * invocation fails. Instance methods resolve an AudioManager method by name through
 * getMethodFromList, which caches successful lookups in mMethodTable. They then invoke it on the
 * AudioManager obtained from the constructor's Context. Static helpers read public static fields
 * either from AudioManager or from a class loaded by name and cached in mClazz. Failures are
 * logged and become 0, false, -1, null or no action instead of exceptions.
 */
package com.htc.video.wrap;

import android.content.Context;
import android.media.AudioManager;

import com.htc.video.videowidget.videoview.utilities.DebugLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class HtcWrapAudioManager
{
	/**
	 * Declared before the constants below, so it is already set when their initializers call
	 * getFieldInt and log with it.
	 */
	static private String TAG = "HtcWrapAudioManager";
	static private Class mClazz = null;

	/**
	 * Sound effect constants for some prod item
	 * { @link #GLOBAL_SOUNDEFFECT_NONE, #GLOBAL_SOUNDEFFECT_BEATS, #GLOBAL_SOUNDEFFECT_SRS }
	 */
	final static public int GLOBAL_SOUNDEFFECT_NONE = getFieldInt(AudioManager.class,"GLOBAL_SOUNDEFFECT_NONE");
	/**
	 * Each constant is -1 when AudioManager has no public static int field of that name.
	 */
	final static public int GLOBAL_SOUNDEFFECT_BEATS= getFieldInt(AudioManager.class,"GLOBAL_SOUNDEFFECT_BEATS");
	final static public int GLOBAL_SOUNDEFFECT_SRS= getFieldInt(AudioManager.class,"GLOBAL_SOUNDEFFECT_SRS");
	/**
	 * Keyed by method name alone and only holds methods that were found, so a name that is not
	 * found is searched for again on every later call.
	 */
	HashMap<String, MethodEntry> mMethodTable = new HashMap<String, HtcWrapAudioManager.MethodEntry>();
	
	private AudioManager mAudioManager = null;
	private Context mContext = null;
	
	public HtcWrapAudioManager(Context context){
		mContext = context;
		// Every instance method invokes its reflected method on this service object.
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * Method entry
	 *
	 */
	private class MethodEntry {
		Method method;
		boolean found;
		public MethodEntry(Method m, boolean f) {
			method = m;
			found = f;
		}
	}


	/**
	 * Searches only methods declared directly on AudioManager with exactly these parameter types;
	 * a null params array means a no-argument method. Returns null after logging when none
	 * matches.
	 */
	private static Method findMethod(Context context, String methodName, Class[] params) {
		Method method = null;
		
		try{
			method = AudioManager.class.getDeclaredMethod(methodName, params);
		} catch(Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		return method;
	}
	
	private Method findMethodAndToList(String methodName, Class[] params) {
		Method method = findMethod(mContext, methodName, params);
		if ( method != null ){
			mMethodTable.put(methodName, new MethodEntry(method, true));
		} else {
			method = null;
		}
		return method;
	}

	/**
	 * Passing null to getInt works because only static fields are expected. Returns -1 if the
	 * field is missing, inaccessible or not an int; a long field with that name also gives -1.
	 */
	static public int getFieldInt(Class clazz, String fieldName) {
		int result = -1;
		try{
			Field field = clazz.getField(fieldName);
			if(field.getType() == int.class){
				result = field.getInt(null);
			}
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		DebugLog.logInfo(TAG, "getField (" + fieldName + ") = " + result);
		return result;
	}
	
	/**
	 * Reads from the class loaded by getHtcWrapAudioManager; if that class can't be loaded, the
	 * lookup throws and -1 is returned.
	 */
	static public int getFieldInt(String fieldName) {
		return getFieldInt(getHtcWrapAudioManager(), fieldName);
	}
	
	static public String getFieldString(String fieldName){
		String result = null;
		try{
			Field field = getHtcWrapAudioManager().getField(fieldName);
			if(field.getType() == String.class){
				result = (String)field.get(null);
			}
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		DebugLog.logInfo(TAG, "getField (" + fieldName + ") = " + result);
		return result;		
	}
	
	/**
	 * Returns 0 on any failure, including a field that is not of type byte, since getByte accepts
	 * no other type.
	 */
	static public byte getFieldByte(String fieldName) {
		byte result = 0;
		try{
			Field field = getHtcWrapAudioManager().getField(fieldName);
			result = field.getByte(null);
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		DebugLog.logInfo(TAG, "getField (" + fieldName + ") = " + (int)result);
		return result;
	}

	/**
	 * mClazz is set only by a successful load; while the class can't be found, each call retries
	 * Class.forName and returns null.
	 */
	static private Class getHtcWrapAudioManager(){
		Class clazz = null;

		if( mClazz != null ){
			clazz = mClazz;
		} else {
			try {			
				mClazz = Class.forName("com.htc.wrap.android.media.HtcWrapAudioManager");
			} catch (Exception e) {
			}
			clazz = mClazz;
		}
		
		return clazz;
	}
	
	/**
	 * A cached hit returns the stored Method without checking params; a miss searches AudioManager
	 * and caches the result only if it was found.
	 */
	private Method getMethodFromList(String methodName, Class[] params){
		Method method = null;	
		Object obj = mMethodTable.get(methodName);
		
		if ( obj == null ) {
			method = findMethodAndToList(methodName, params);
		} else if ( obj != null && ((MethodEntry)obj).found == true ) {
			method = ((MethodEntry)obj).method;
		}
		
		return method;
	}
	
	/**
	 * Static, so the method is invoked with a null receiver, which only succeeds for a static
	 * AudioManager method; any failure leaves false.
	 */
	static public boolean hasBeatsSpeaker(Context ctx){
		boolean result = false;
		Method method = findMethod(ctx, "hasBeatsSpeaker", null);
		
		if( method == null ){
			DebugLog.logInfo(TAG, "hasBeatsSpeaker failed , no method");
		}
			
		try{
			result = (Boolean)method.invoke(null);
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		DebugLog.logInfo(TAG, "hasBeatsSpeaker() = " + result);
		return result;
	}
	
	/**
	 * Returns 0 when the method is not found or the call throws; otherwise the Integer from invoke
	 * is unboxed.
	 */
	public int getDevicesForStreamEx(int streamType){
        int result = 0;
        Method method = getMethodFromList("getDevicesForStream", new Class[]{int.class});
        if( method == null ){
        	DebugLog.logInfo(TAG, "isBeatsHeadsetBT failed , no method");
        }else{
        	try{
    			result = (Integer)method.invoke(mAudioManager, streamType);
    		} catch (Exception e) {
    			DebugLog.logWarningWithStack(TAG, e);
    		}
        	DebugLog.logInfo(TAG, "getDevicesForStreamEx(" + streamType + ") = " + result);
        }
        return result;
    }
	
	public int getSoundEffect(){
		int result = 0;
		Method method = getMethodFromList("getSoundEffect", null);
		
		if( method == null ){
			DebugLog.logInfo(TAG, "getSoundEffect failed , no method");
		}
			
		// Any exception from invoking the looked-up method is logged and result stays 0.
		try{
			result = (Integer)method.invoke(mAudioManager);
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		DebugLog.logInfo(TAG, "getSoundEffect() = " + result);
		return result;
	}

	public boolean isBeatsHeadsetBTEx(){
		boolean result = false;
		Method method = getMethodFromList("isBeatsHeadsetBT", null);
		
		if( method == null ){
			DebugLog.logInfo(TAG, "isBeatsHeadsetBT failed , no method");
		}
			
		try{
			result = (Boolean)method.invoke(mAudioManager);
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		DebugLog.logInfo(TAG, "isBeatsHeadsetBTEx() = " + result);
		return result;		
	}
	
	public boolean isHeadsetPluggedEx(){
		boolean result = false;
		Method method = getMethodFromList("isHeadsetPlugged", null);
		
		if( method == null ){
			DebugLog.logInfo(TAG, "isHeadsetPlugged failed , no method");
		}
			
		try{
			result = (Boolean)method.invoke(mAudioManager);
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		DebugLog.logInfo(TAG, "isHeadsetPluggedEx() = " + result);
		return result;		
	}

	/**
	 * Nothing is returned, so a missing method or a failing call shows up only in the log.
	 */
	public void setParameters(String keyValuePairs){
		Method method = getMethodFromList("setParameters", new Class[]{String.class});
		
		if( method == null ){
			DebugLog.logInfo(TAG, "setParameters failed , no method");
		}
			
		try{
			method.invoke(mAudioManager, keyValuePairs);
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		
	}

	public void setVolumePanelParameters(Map map){
		Method method = getMethodFromList("setVolumePanelParameters", new Class[]{Map.class});
		
		if( method == null ){
			DebugLog.logInfo(TAG, "isHeadsetPlugged failed , no method");
		}
			
		try{
			method.invoke(mAudioManager, map);
		} catch (Exception e) {
			DebugLog.logWarningWithStack(TAG, e);
		}
		
	}
}
