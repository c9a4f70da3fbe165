/*
 * Checked exception with only the implicit no-argument constructor.
 */
package com.htc.video.utilities.exif;

public class ExifInvalidFormatException extends Exception {
}
