// Stand-in for VideoHandle's EpVideo: collects the edits (clip, crop, rotation, drawn pictures) that
// EpEditor.exec turns into ffmpeg arguments.
package VideoHandle;

import java.util.ArrayList;

public class EpVideo {
    final String videoPath;
    float clipStart;
    /** Seconds; <= 0: no clip. */
    float clipDuration;
    boolean isCrop;
    float cropWidth;
    float cropHeight;
    float cropX;
    float cropY;
    /** Degrees counterclockwise: 90, 180 or 270. */
    int rotation;
    boolean isFlip;
    final ArrayList<EpDraw> draws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    /** Keeps duration seconds from start seconds. */
    public EpVideo clip(float start, float duration) {
        clipStart = start;
        clipDuration = duration;
        return this;
    }

    public EpVideo clip(int start, int duration) {
        return clip((float) start, (float) duration);
    }

    /** Keeps the width x height frame whose top left corner is at x,y (video pixels). */
    public EpVideo crop(float width, float height, float x, float y) {
        isCrop = true;
        cropWidth = width;
        cropHeight = height;
        cropX = x;
        cropY = y;
        return this;
    }

    /**
     * Turns the picture by rotation degrees counterclockwise, as a view set to 360 - rotation shows it;
     * isFlip mirrors it too.
     */
    public EpVideo rotation(int rotation, boolean isFlip) {
        this.rotation = ((rotation % 360) + 360) % 360;
        this.isFlip = isFlip;
        return this;
    }

    public EpVideo addDraw(EpDraw draw) {
        draws.add(draw);
        return this;
    }
}
