/*
 * Groups the static lookups that the tab bar code uses: theme colors, a color drawable, pixel
 * dimensions, and optional system trace sections reached by reflection. Every lookup reads from
 * the Context passed on that call. The only cached values are the reflected Trace methods and the
 * logging flag, which are resolved once when TabBarTrace is loaded.
 */
package com.htc.lib1.cc.view.tabbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.htc.lib1.cc.CommonControlResources;
import com.htc.lib1.cc.util.LayoutUtil;
import com.htc.lib1.cc.util.ThemeUtil;

import java.lang.reflect.Method;

public class TabBarResources {
    /**
     * Reflective access to android.os.Trace; tracing is active only when
     * verbose logging is enabled for the "TabBar" tag.
     */
    public static class TabBarTrace {
        /**
         * Starts true and becomes false only after both Trace methods have been found and verbose
         * logging is on. The methods are therefore non-null whenever a trace call gets past its
         * early return.
         */
        private static boolean traceDisabled = true;
        private static Method traceBeginMethod;
        private static Method traceEndMethod;
        static {

            try {
                Class<?> classTrace = TabBarResources.class.getClassLoader().loadClass("android.os.Trace");
                traceBeginMethod = classTrace.getDeclaredMethod("traceBegin", long.class, String.class);
                traceEndMethod = classTrace.getDeclaredMethod("traceEnd", long.class);
                // Read once at class load, so a later change to the log level is not picked up.
                traceDisabled = !Log.isLoggable("TabBar", Log.VERBOSE);
            } catch (Throwable t) {
                // Any lookup failure leaves tracing off, and every trace call then returns at
                // once.
                Log.d("TabBar", "", t);
            }
        }

        /**
         * Pair each call with an earlier traceBegin. Both use the same tag value, 8L.
         */
        public static void traceEnd() {
            if (traceDisabled)
                return;

            try {
                traceEndMethod.invoke(null, 8L);
            } catch (Throwable t) {
                // An invoke failure is only logged, and the caller carries on as if the section
                // had been recorded.
                Log.d("TabBar", "", t);
            }
        }

        public static void traceBegin(String name) {
            if (traceDisabled)
                return;

            try {
                traceBeginMethod.invoke(null, 8L, name);
            } catch (Throwable t) {
                Log.d("TabBar", "", t);
            }
        }

        /**
         * Opens a section and closes it at once, leaving a zero-length marker named by name.
         */
        public static void traceSection(String name) {
            if (traceDisabled)
                return;

            try {
                traceBeginMethod.invoke(null, 8L, name);
                traceEndMethod.invoke(null, 8L);
            } catch (Throwable t) {
                Log.d("TabBar", "", t);
            }
        }
    }


    /**
     * Three colors come from the current theme through ThemeUtil, while the two font colors are
     * fixed color resources. getDefaultColor simply returns the multiply color.
     */
    public static class ThemeColors {
        public static int getMultiplyColor(Context context) {
            int color = ThemeUtil.getThemeColor(context, CommonControlResources.styleable.ThemeColor_multiply_color);

            return color;
        }

        public static int getCategoryColor(Context context) {
            return ThemeUtil.getThemeColor(context, CommonControlResources.styleable.ThemeColor_category_color);
        }

        public static int getLightCategoryColor(Context context) {
            return ThemeUtil.getThemeColor(context, CommonControlResources.styleable.ThemeColor_light_category_color);
        }

        public static int getDarkPrimaryFontColor(Context context) {
            return context.getResources().getColor(CommonControlResources.color.dark_primaryfont_color);
        }

        public static int getTabFontColor(Context context) { return context.getResources().getColor(CommonControlResources.color.tabfont_color); }

        public static int getDefaultColor(Context context) {
            return getMultiplyColor(context);
        }
    }

    public static class ThemeDrawables {
        /**
         * A new ColorDrawable is made on each call, so callers never share one drawable's state.
         */
        public static Drawable getMultiplyDrawable(Context context) {
            return new ColorDrawable(ThemeColors.getMultiplyColor(context));
        }
    }

    public static class TabBarDimens {
        public static int getMarginLarge(Context context) {
            return context.getResources().getDimensionPixelSize(CommonControlResources.dimen.margin_l);
        }

        public static int getMarginMedium(Context context) {
            return context.getResources().getDimensionPixelSize(CommonControlResources.dimen.margin_m);
        }

        public static int getLayoutSize(Context context , boolean isLeftStyle){
           return  LayoutUtil.getAppLayoutSize(context, isLeftStyle);
        }
        /**
         * The same resource is read for both values of isLeftStyle. getDimensionPixelOffset
         * truncates to whole pixels, whereas getDimensionPixelSize, used for the margins, rounds.
         */
        public static int getTabBarHeight(Context context , boolean isLeftStyle){
            return context.getResources().getDimensionPixelOffset(CommonControlResources.dimen.tabbar_height);
        }
    }
}
