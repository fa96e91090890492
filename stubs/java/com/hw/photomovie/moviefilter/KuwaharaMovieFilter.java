// Stand-in for PhotoMovie's KuwaharaMovieFilter (written for this app's calls).
package com.hw.photomovie.moviefilter;

/**
 * Stand-in for PhotoMovie's KuwaharaMovieFilter: a plain type named by the app's filter list; no rendering.
 */
public class KuwaharaMovieFilter implements IMovieFilter {
}
