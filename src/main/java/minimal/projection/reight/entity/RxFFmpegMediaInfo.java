/*
 * Reads a media file's video bit rate and frame rate in the constructor by asking RxFFmpeg for an
 * info string and parsing it. The getters then return the parsed values, or the defaults when a
 * key was absent.
 */
package minimal.projection.reight.entity;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class RxFFmpegMediaInfo {
    private static final String BIT_RATE_TITLE = "videostream_codecpar_bit_rate";
    private static final String FRAME_RATE_TITLE = "videostream_r_frame_rate";

    private final String path;
    /**
     * Defaults kept when the info string lacks the matching key.
     */
    private float bitRate = 400, frameRate = 50;


    public RxFFmpegMediaInfo(String path) {
        this.path = path;
        String info = RxFFmpegInvoke.getInstance().getMediaInfo(path);
        System.out.println(info);
        // Treated as semicolon-separated key=value items; an item without "=" yields one part and
        // is skipped by the length check.
        String[] infos = info.split(";");
        for (String item : infos) {

            String[] keyValue = item.split("=");

            if (keyValue.length > 1) {
                if (keyValue[0].equals(BIT_RATE_TITLE)) {
                    // Keeps the text before the last space: a value "1200 kb/s" gives 1200. A
                    // value with no space makes lastIndexOf return -1, and substring then throws.
                    bitRate = Float.parseFloat(keyValue[1].substring(0, keyValue[1].lastIndexOf(" ")));
                }
                if (keyValue[0].equals(FRAME_RATE_TITLE)) {
                    frameRate = Float.parseFloat(keyValue[1].substring(0, keyValue[1].lastIndexOf(" ")));
                }
            }
        }
    }

    public String getPath() {
        return path;
    }

    public float getBitRate() {
        return bitRate;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public void print(){
        System.out.println("RxFFmpegMediaInfo{" +
                "bitRate=" + bitRate +
                ", frameRate=" + frameRate +
                "'}");
    }

}
