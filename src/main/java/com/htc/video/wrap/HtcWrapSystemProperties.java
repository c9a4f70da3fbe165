/*
 * Reads Android system properties by calling the hidden android.os.SystemProperties get methods
 * through reflection, and returns null when loading the class, finding the method or calling it
 * fails.
 */
package com.htc.video.wrap;

import java.lang.reflect.Method;

/***
 * 
 * use java reflection to get the android.os.SystemProperties  
 *
 */
public class HtcWrapSystemProperties 
{
	private static Class mClazz = null;

	public static String get(String aKey)
	{
		String value = null;
		try 
		{
			// The class is cached after the first successful load, but the Method is looked up
			// again on every call.
			if( mClazz == null )
			{
				mClazz = Class.forName("android.os.SystemProperties");
			}
        
            Class[] arrayOfClass = new Class[1];
            arrayOfClass[0] = String.class;
            Method get = mClazz.getMethod("get", arrayOfClass);
            
            Object[] arrayOfObjects = new Object[1];
            arrayOfObjects[0] = new String(aKey);        
            value = (String) get.invoke(mClazz, arrayOfObjects);
		}
		catch (IllegalArgumentException e){}
		catch (Exception e){}
		
		return value;
	}
	
    /**
     * Loads the class on every call; on any failure it returns null, not def.
     */
    public static String get(String aKey, String def) {
        String value = null;
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            value = (String)clazz
                    .getMethod("get", new Class[] { String.class, String.class })
                    .invoke(clazz, new Object[] { new String(aKey), new String(def) } );
        }
        catch (IllegalArgumentException e){}
        catch (Exception e){}
        return value;
    }
}
