/*
 * Looks up a non-public MediaPlayer method taking two Parcel arguments once, when the class loads,
 * and exposes it through invoke. The static initializer tries the names invoke, htc_invoke and
 * _invoke in that order and keeps the first one found. invoke then calls that method on the given
 * player with the request and reply parcels. Every failure is logged or printed rather than
 * thrown.
 */
package com.htc.trimslow.utils;

import android.media.MediaPlayer;
import android.os.Parcel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Uses reflection to call MediaPlayer's non-public invoke method.
 */
public class HtcMediaPlayer {
    public  static final int ANDROID_INVOKE_VIDEO_SET_SLOW_MOTION = 8925;
    private static Method s_hdk_invoke = null;
    private static final String TAG = "HtcMediaPlayer";

    /**
     * getDeclaredMethod searches only MediaPlayer's own declarations, not its superclasses.
     * setAccessible lets a non-public method be called, and null is returned when the lookup
     * fails.
     */
    private static Method findMethod(String methodName, Class<?>[] classes) {
        try {
            Method method = null;
            method = MediaPlayer.class.getDeclaredMethod(methodName, classes);
            method.setAccessible(true);
            Log.d(TAG, "findMethod: " + methodName);
            return method;
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "NoSuchMethodException: " + methodName);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static {
        s_hdk_invoke = HtcMediaPlayer.findMethod("invoke", new Class<?>[] {
                Parcel.class, Parcel.class });
        if (null == s_hdk_invoke) s_hdk_invoke = HtcMediaPlayer.findMethod("htc_invoke", new Class<?>[]{Parcel.class,Parcel.class});
        if (null == s_hdk_invoke) s_hdk_invoke = HtcMediaPlayer.findMethod("_invoke", new Class<?>[]{Parcel.class,Parcel.class});
    }

    public static void invoke(MediaPlayer mp, Parcel request, Parcel reply) {
        try {
            // If no method was found, the null field throws NullPointerException here. The last
            // catch absorbs it, so the call has no effect.
            s_hdk_invoke.invoke(mp, request, reply);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "invoke IllegalAccessException!");
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "invoke IllegalArgumentException!");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            Log.e(TAG, "invoke InvocationTargetException!");
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
