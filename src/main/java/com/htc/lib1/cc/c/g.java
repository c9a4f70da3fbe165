package com.htc.lib1.cc.c;

import com.htc.lib1.cc.util.ThemeUtils;

/** The theme-change listener under the name the editor uses. */
public interface g extends ThemeUtils.OnThemeChangeListener {
}
