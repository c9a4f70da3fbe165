/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.htc.video.utilities.drm;

class ConstraintTypeSwitchMap {
}
