// Stand-in for PhotoMovie's GrayMovieFilter (written for this app's calls).
package com.hw.photomovie.moviefilter;

/**
 * Stand-in for PhotoMovie's GrayMovieFilter: a plain type named by the app's filter list; no rendering.
 */
public class GrayMovieFilter implements IMovieFilter {
}
