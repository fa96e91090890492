// Stand-in for PhotoMovie's LutMovieFilter (written for this app's calls).
package com.hw.photomovie.moviefilter;

/**
 * Stand-in for PhotoMovie's LutMovieFilter: a plain type named by the app's filter list, with the
 * colour table it was made for; no rendering.
 */
public class LutMovieFilter implements IMovieFilter {

    public enum LutType {
        A, B, C, D, E
    }

    private final LutType lutType;

    public LutMovieFilter(LutType lutType) {
        this.lutType = lutType;
    }
}
