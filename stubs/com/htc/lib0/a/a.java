/*
 * Stand-in for the device's customization manager (the maker's firmware service that hands out
 * per-operator customization readers). A plain device has no customization, so every reader
 * answers with the caller's defaults.
 */
package com.htc.lib0.a;

public class a {

    /** Returns the reader of the named customization section; never null. */
    public b a(String readerName, int type, boolean isSystem) {
        return new b(readerName);
    }
}
