/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.htc.video.wrap.medialinkhd;

class EmptyMarker
{
}
