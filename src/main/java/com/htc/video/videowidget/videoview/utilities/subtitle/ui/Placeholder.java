/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.htc.video.videowidget.videoview.utilities.subtitle.ui;

class Placeholder {
}
