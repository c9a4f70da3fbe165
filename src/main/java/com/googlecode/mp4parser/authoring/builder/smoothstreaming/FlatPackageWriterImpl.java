/*
 * Declares an empty public class with no fields or methods.
 */
package com.googlecode.mp4parser.authoring.builder.smoothstreaming;

public class FlatPackageWriterImpl {
}
