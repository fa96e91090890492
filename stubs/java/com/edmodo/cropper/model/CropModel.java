// Stand-in for com.edmodo.cropper's CropModel (not in the served cropper 1.0.1; written for this app's calls).
package com.edmodo.cropper.model;

/**
 * Stand-in for the crop preset model that goes with CropAdapter: a label and the crop frame's
 * aspect ratio (free when not fixed).
 */
public class CropModel {
    private final String title;
    private final boolean fixAspectRatio;
    private final int aspectRatioX;
    private final int aspectRatioY;

    public CropModel(String title, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.title = title;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
