package com.htc.lib1.cc.util;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import com.htc.lib1.cc.CommonControlResources;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The library theme: its colours by ThemeColor index, the theme each category uses, and the
 * listeners told when the device's theme (day or night look) changes.
 */
public class ThemeUtils {

    /** Told with the type it was registered for when the theme changes. */
    public interface OnThemeChangeListener {
        void onThemeChange(int type);
    }

    private static final Map<Integer, List<OnThemeChangeListener>> sListeners = new ConcurrentHashMap<>();
    private static ComponentCallbacks sCallbacks;
    /** Night-mode bits of the theme last applied; -1 before any. */
    private static int sNightMode = -1;

    /** Returns the theme's colour at the given ThemeColor index, or the library's own colour. */
    public static int getThemeColor(Context context, int index) {
        TypedArray a = context.obtainStyledAttributes(CommonControlResources.styleable.ThemeColor);
        try {
            if (a.hasValue(index)) {
                return a.getColor(index, 0);
            }
        } finally {
            a.recycle();
        }
        TypedArray d = context.obtainStyledAttributes(CommonControlResources.style.ThemeColorDefault,
                CommonControlResources.styleable.ThemeColor);
        try {
            return d.getColor(index, 0);
        } finally {
            d.recycle();
        }
    }

    /** The library theme of a category; every category shares the one theme on a plain device. */
    public static int getThemeId(Context context, int category) {
        return CommonControlResources.style.HtcDeviceDefault;
    }

    /** Gives the context's theme the library colours it lacks and records the applied state. */
    public static void applyTheme(ContextThemeWrapper context, int category) {
        context.getTheme().applyStyle(CommonControlResources.style.ThemeColorDefault, false);
        updateThemeState(context, category);
    }

    /** Records the current theme as the applied one, so only later changes are reported. */
    public static void updateThemeState(Context context, int category) {
        sNightMode = nightMode(context.getResources().getConfiguration());
    }

    /** Reports a theme change to the listeners when the night mode differs from the applied one. */
    public static void onConfigurationChanged(Context context) {
        checkThemeChange(context.getResources().getConfiguration());
    }

    public static void registerThemeChangeListener(Context context, int type, OnThemeChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sListeners) {
            if (sCallbacks == null && context != null) {
                sCallbacks = new ComponentCallbacks() {
                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                        checkThemeChange(newConfig);
                    }

                    @Override
                    public void onLowMemory() {
                    }
                };
                context.getApplicationContext().registerComponentCallbacks(sCallbacks);
            }
            if (sNightMode == -1 && context != null) {
                sNightMode = nightMode(context.getResources().getConfiguration());
            }
        }
        List<OnThemeChangeListener> list = sListeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static void unregisterThemeChangeListener(int type, OnThemeChangeListener listener) {
        List<OnThemeChangeListener> list = sListeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Tells every listener of every type that the theme changed. */
    public static void notifyThemeChange() {
        for (Map.Entry<Integer, List<OnThemeChangeListener>> e : sListeners.entrySet()) {
            for (OnThemeChangeListener l : e.getValue()) {
                l.onThemeChange(e.getKey());
            }
        }
    }

    private static void checkThemeChange(Configuration config) {
        int mode = nightMode(config);
        if (sNightMode != -1 && mode != sNightMode) {
            sNightMode = mode;
            notifyThemeChange();
        }
    }

    private static int nightMode(Configuration config) {
        return config.uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }
}
