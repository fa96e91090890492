// Stand-in for PhotoMovie's PhotoMovieFactory (written for this app's calls).
package com.hw.photomovie;

/**
 * Stand-in for PhotoMovie's PhotoMovieFactory: only the transition types the app's lists name.
 */
public class PhotoMovieFactory {

    public enum PhotoMovieType {
        HORIZONTAL_TRANS,
        VERTICAL_TRANS,
        SCALE_TRANS,
        WINDOW,
        GRADIENT,
        SCALE,
        THAW
    }
}
