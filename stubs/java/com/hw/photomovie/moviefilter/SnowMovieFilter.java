// Stand-in for PhotoMovie's SnowMovieFilter (written for this app's calls).
package com.hw.photomovie.moviefilter;

/**
 * Stand-in for PhotoMovie's SnowMovieFilter: a plain type named by the app's filter list; no rendering.
 */
public class SnowMovieFilter implements IMovieFilter {
}
