/*
 * Empty package-private class; it declares no fields or methods.
 */
package com.htc.lib1.cc.widget;

class Stub {
}
