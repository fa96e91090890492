// Stand-in for VideoEffect's MagicFilterFactory (written for this app's calls).
package com.marvhong.videoeffect.helper;

import com.marvhong.videoeffect.R;

/**
 * Stand-in for VideoEffect's MagicFilterFactory: the thumbnail and the name resource of each filter
 * type (one plain thumbnail for all).
 */
public final class MagicFilterFactory {

    private MagicFilterFactory() {
    }

    public static int filterType2Thumb(MagicFilterType filterType) {
        return R.drawable.videoeffect_thumb;
    }

    public static int filterType2Name(MagicFilterType filterType) {
        switch (filterType) {
            case INVERT:
                return R.string.videoeffect_filter_invert;
            case SEPIA:
                return R.string.videoeffect_filter_sepia;
            case BLACKANDWHITE:
                return R.string.videoeffect_filter_blackandwhite;
            case TEMPERATURE:
                return R.string.videoeffect_filter_temperature;
            case OVERLAY:
                return R.string.videoeffect_filter_overlay;
            case BARRELBLUR:
                return R.string.videoeffect_filter_barrelblur;
            case POSTERIZE:
                return R.string.videoeffect_filter_posterize;
            case CONTRAST:
                return R.string.videoeffect_filter_contrast;
            case GAMMA:
                return R.string.videoeffect_filter_gamma;
            case HUE:
                return R.string.videoeffect_filter_hue;
            case CROSSPROCESS:
                return R.string.videoeffect_filter_crossprocess;
            case GRAYSCALE:
                return R.string.videoeffect_filter_grayscale;
            case CGACOLORSPACE:
                return R.string.videoeffect_filter_cgacolorspace;
            case NONE:
            default:
                return R.string.videoeffect_filter_none;
        }
    }
}
