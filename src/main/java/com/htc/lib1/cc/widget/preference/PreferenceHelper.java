/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.htc.lib1.cc.widget.preference;

class PreferenceHelper {
}
