package com.htc.lib3.medialinksharedmodule.medialinkhd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>A wrapper of invoking Java reflection for platform API.</p>
 * <p>Developers to make use of this class should have fundamental knowledge of Java reflection
 * because once mistakes are made, {@link NullPointerException} or
 * {@link ClassNotFoundException}, {@link NoSuchMethodException} may occur.</p>
 * <p><em>Note: Only public fields and methods can be reached through this class.</em></p>
 */

public class ReflectionUtil
{
    private final String TAG = "ReflectionUtil";

    /** Class which is under operation. */
    private Class<?> mClass = null;

//=================================================================
// public methods
    /**
     * @return Loaded Class object name.
     */
    public String getClassName() {
        if(mClass != null) {
            return mClass.getName();
        }
        return null;
    }

    /**
     * @return Loaded Class object.
     */
    public Class getClassObject() {
        Class obj = null;
        if(mClass != null) {
            obj = mClass;
        } else {
            Log.w(TAG, "[getClassObject] no class load.");
        }
        return obj;
    }

    /**
     * Get Integer field value by given field name.
     * Only public field is able to be read by this API.
     * @param fieldName Field name which to be retrieved from
     * @param obj The object from which to get the field.
     * @return Field value, or -1 on failure.
     */
    public int getFieldInt(String fieldName, Object obj) {
        // A field that really holds -1 looks the same as a failure.
        int inValue = -1;
        Field mField = null;
        if(mClass == null) {
            Log.e(TAG, "[getFieldInt]There is no class loaded");
        } else {
            try {
                // getField finds public fields only, including inherited ones. For a static field,
                // obj may be null.
                mField = mClass.getField(fieldName);
                // byte, short and char values are widened. Other field types throw
                // IllegalArgumentException, which reaches the caller.
                inValue = mField.getInt(obj);
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "[getFieldInt]no " + fieldName + " field");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return inValue;
    }

    /**
     * Get object of specific field by given field name.
     * Only public field is able to be read by this API.
     * @param fieldName Field name which to be retrieved from
     * @param obj The object from which to get the field.
     * @return Field object.
     */
    public Object getFieldObject(String fieldName, Object obj) {
        Object inObj = null;
        Field mField = null;
        if(mClass == null) {
            Log.e(TAG, "[getFieldObject] There is no class loaded");
        } else {
            try {
                mField = mClass.getField(fieldName);
                // Primitive field values come back boxed.
                inObj = mField.get(obj);
            } catch (NoSuchFieldException e) {
                Log.e(TAG, "[getFieldObject] no " + fieldName + " field");
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return inObj;
    }

    /**
     * Invoke a specific method.
     * Only public methods are able to be invoked by this API.
     * @param obj The object on which the method is invoked.
     * @param methodName Name of the method which needs to be invoked.
     * @param param A list consists of Class object of all arguments followed.
     * @param args Arguments that is going to be passed into the method.
     * @return Filled with return value of invoke.
     */
    public Object invokeMethod(Object obj , String methodName, Class[] param, Object... args) {
        // A null result may mean a failed lookup, a failed call, a void method or a method that
        // returned null.
        Object inObj = null;
        Method mMethod = null;
        if(mClass == null) {
            Log.e(TAG, "[invokeMethod] There is no class loaded");
        } else {
            try {
                // param must list the declared parameter types exactly; getMethod applies no
                // widening or boxing.
                mMethod = mClass.getMethod(methodName, param);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "no " + methodName + " class");
                e.printStackTrace();
            }
        }

        if(mMethod != null) {
            try {
                // An exception thrown by the target method arrives wrapped in
                // InvocationTargetException, is only printed, and leaves the result null.
                inObj = mMethod.invoke(obj, args);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return inObj;
    }

    /**
     * Load a class using reflection
     * @param className Name of the class which is going to be loaded.
     */
    public void loadClass(String className) {
        // A null name or a failed load keeps any previously loaded class, and the log below then
        // names that old class.
        if(className != null) {
            try {
                // Uses the caller's class loader and runs the class's static initializers.
                mClass = Class.forName(className);
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "[loadClass] no " + className + " class");
                e.printStackTrace();
            }
        }

        if(mClass == null) {
            Log.e(TAG, "[loadClass] Load class failed.");
        } else {
            Log.d(TAG, "[loadClass] Load class result: " + mClass.getName());
        }
    }

    /**
     * Release previous loaded class.
     */
    public void release() {
        // Afterwards every lookup logs "no class loaded" and returns -1 or null.
        mClass = null;
    }

}
