package com.htc.lib1.cc.theme;

/** {@link com.htc.lib1.cc.util.ThemeUtils} under this package's name. */
public class ThemeUtils extends com.htc.lib1.cc.util.ThemeUtils {
}
