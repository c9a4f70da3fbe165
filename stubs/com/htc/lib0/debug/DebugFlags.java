/*
 * Stand-in for the device's debug flags under the library's other package name (a system facility
 * of the maker's firmware). A plain device ships with debugging off.
 */
package com.htc.lib0.debug;

public class DebugFlags {
    /** Whether the device turns the maker's debug logs on; a plain device does not. */
    public static boolean enabled = com.htc.lib0.flags.DebugFlags.debugEnabled;
}
