// Stand-in for PhotoMovie's CameoMovieFilter (written for this app's calls).
package com.hw.photomovie.moviefilter;

/**
 * Stand-in for PhotoMovie's CameoMovieFilter: a plain type named by the app's filter list; no rendering.
 */
public class CameoMovieFilter implements IMovieFilter {
}
