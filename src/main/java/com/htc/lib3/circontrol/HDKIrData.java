/*
 * Serializable holder for an infrared frame with its frequency, repeat count, period and
 * tolerance, plus static reflected class, constructor and getter handles and an init flag shared
 * by all instances.
 */
package com.htc.lib3.circontrol;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class HDKIrData implements Serializable
{
    private static final String TAG = "HDKIrData" ;
    private static Constructor<? extends Serializable> sConstructorOfHtcIrData;
    private static Method sGetFrame;
    private static Method sGetFrequency;
    private static Method sGetRepeatCount;
    private static Class<? extends Serializable> sHtcIrData;
    private static int overhead = 8;
    private static boolean sIsHtcIrDataInialized = false;
    private int[] frame;
    private int frequency;
    private int repeatCount;
    private int period = 150;
    private int periodTolerance = 0;

    /**
     * Package-private, so only code in com.htc.lib3.circontrol can create instances, which keep
     * the field defaults.
     */
    HDKIrData()
    {
    }
}
