package com.googlecode.mp4parser.authoring.builder.smoothstreaming;

import com.googlecode.mp4parser.authoring.Movie;

/**
 * Provides public methods for writing a smooth streaming representation of a
 * given <code>Movie</code>.
 */
public interface PackageWriter {
	/**
	 * Writes a smooth streaming package of the given movie.
	 * 
	 * @param movie
	 *            The movie to write.
	 */
	void write(Movie movie);

}
