package com.htc.lib1.cc.util;

/** {@link ThemeUtils} under a shorter name. */
public class ThemeUtil extends ThemeUtils {
}
