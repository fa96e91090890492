// Stand-in for PhotoMovie's IMovieFilter (written for this app's calls).
package com.hw.photomovie.moviefilter;

/**
 * Stand-in for PhotoMovie's IMovieFilter: the type the app's filter list hands out; no rendering.
 */
public interface IMovieFilter {
}
