package com.googlecode.mp4parser.authoring.builder.smoothstreaming;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;

/**
 * Per-track queries alongside the manifest for a whole movie.
 */
public interface ManifestWriter {
	/**
	 * Gets the fragment durations of a track.
	 * 
	 * @param track
	 *            The track to extract fragment duration from.
	 * @param movie
	 *            The movie track belongs to.
	 * @return The fragment durations.
	 */
	long[] calculateFragmentDurations(Track track, Movie movie);

	/**
	 * Returns a per-track bitrate; the interface fixes no unit.
	 */
	long getBitrate(Track track);

	/**
	 * Gets the Smooth Streaming Manifest for the supplied <code>Movie</code>.
	 * 
	 * @param movie
	 *            The <code>Movie</code> for which the manifest should be written.
	 * @return A Smooth Streaming Manifest for the given <code>Movie</code>.
	 */
	String getManifest(Movie movie);
}
