// Stand-in for VideoHandle's EpDraw: a picture drawn over the video at x,y, scaled to width x height.
package VideoHandle;

public class EpDraw {
    final String picPath;
    final int picX;
    final int picY;
    final float picWidth;
    final float picHeight;
    final boolean isAnimation;

    public EpDraw(String picPath, int picX, int picY, float picWidth, float picHeight, boolean isAnimation) {
        this.picPath = picPath;
        this.picX = picX;
        this.picY = picY;
        this.picWidth = picWidth;
        this.picHeight = picHeight;
        this.isAnimation = isAnimation;
    }
}
