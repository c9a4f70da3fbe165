/*
 * Wraps one class loaded by name and reads its public fields or calls its public methods through
 * reflection. loadClass must succeed before the other calls do anything; until then each logs and
 * returns its fallback. Lookup and access failures are logged and turned into a fallback of -1 or
 * null instead of being thrown. release() clears the loaded class.
 */
package com.htc.video.wrap.medialinkhd;

import com.htc.lib3.medialinksharedmodule.medialinkhd.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil
{
   private final String TAG = "ReflectionUtil";

   private Class<?> mClass = null;

   public String getClassName() {
      return (mClass != null) ? mClass.getName() : null;
   }

   public Class getClassObject() {

      if (mClass != null)
         return mClass;
      else
         Log.w(TAG, "[getClassObject] no class load.");

      return null;
   }

   public int getFieldInt(String fieldName, Object object) {

      // The value -1 is returned when no class is loaded or the field lookup or read fails.
      int ret = -1;

      if (mClass == null) {
         Log.e(TAG, "[getFieldInt]There is no class loaded");
      } else {

         try {
            // getField finds public fields only, including inherited ones. For a static field the
            // object argument is ignored and may be null.
            Field field = mClass.getField(fieldName);
            ret = field.getInt(object);
         } catch (NoSuchFieldException e) {
            Log.e(TAG, "[getFieldInt]no " + fieldName + " field");
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         }
      }

      return ret;
   }

   public Object getFieldObject(String fieldName, Object object) {

      Object ret = null;

      if (mClass == null) {
         Log.e(TAG, "[getFieldObject] There is no class loaded");
      } else {

         try {
            Field field = mClass.getField(fieldName);
            ret = field.get(object);
         } catch (NoSuchFieldException e) {
            Log.e(TAG, "[getFieldObject] no " + fieldName + " field");
            e.printStackTrace();
         } catch (IllegalAccessException e) {
            e.printStackTrace();
         }
      }

      return ret;
   }

   public Object invokeMethod(Object receiver, String methodName, Class[] types, Object... args) {

      Object ret = null;

      if (mClass == null) {
         Log.e(TAG, "[invokeMethod] There is no class loaded");
      } else {

         Method method = null;

         try {
            // The types must equal the declared parameter types exactly; a mismatch is logged the
            // same way as a missing method.
            method = mClass.getMethod(methodName, types);
         } catch (NoSuchMethodException e) {
            Log.e(TAG, "no " + methodName + " class");
            e.printStackTrace();
         }

         if (method != null) {

            try {
               // Exceptions thrown by the target arrive wrapped in InvocationTargetException and
               // are swallowed. A failing call and a void method therefore both return null.
               ret = method.invoke(receiver, args);
            } catch (IllegalAccessException e) {
               e.printStackTrace();
            } catch (InvocationTargetException e) {
               e.printStackTrace();
            }
         }
      }

      return ret;
   }

   public void loadClass(String className) {

      // A null name or a missing class leaves any class loaded earlier in place, so the closing
      // log reports whichever class remains.
      if (className != null) {

         try {
            mClass = Class.forName(className);
         } catch (ClassNotFoundException e) {
            Log.e(TAG, "[loadClass] no " + className + " class");
            e.printStackTrace();
         }
      }

      if (mClass == null)
         Log.e(TAG, "[loadClass] Load class failed.");
      else
         Log.d(TAG, "[loadClass] Load class result: " + mClass.getName());
   }

   public void release() {
      mClass = null;
   }

}
