/*
 * Stand-in for one customization reader of the device's customization manager. A plain device
 * holds no customized values, so each lookup returns the given default.
 */
package com.htc.lib0.a;

public class b {
    final String name;

    b(String name) {
        this.name = name;
    }

    public boolean a(String key, boolean defaultValue) {
        return defaultValue;
    }

    public int a(String key, int defaultValue) {
        return defaultValue;
    }

    public String a(String key, String defaultValue) {
        return defaultValue;
    }
}
