/*
 * Empty public interface: implementers take on no methods, only the type.
 */
package com.htc.lib1.cc.widget;

public interface Marker {
}
