// Stand-in for VideoEffect's MagicFilterType (written for this app's calls).
package com.marvhong.videoeffect.helper;

/**
 * Stand-in for VideoEffect's MagicFilterType: the video filter types the app's filter list names.
 */
public enum MagicFilterType {
    NONE,
    INVERT,
    SEPIA,
    BLACKANDWHITE,
    TEMPERATURE,
    OVERLAY,
    BARRELBLUR,
    POSTERIZE,
    CONTRAST,
    GAMMA,
    HUE,
    CROSSPROCESS,
    GRAYSCALE,
    CGACOLORSPACE
}
