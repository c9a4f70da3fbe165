package com.htc.video;

/**
 * The app's resource ids under the nested-class names the code uses; each constant is the
 * aapt-generated R value of the same name.
 */
public final class AppResources {
    private AppResources() {
    }

    public static final class xml {
        public static final int proxy_settings = R.xml.proxy_settings;
    }
}
