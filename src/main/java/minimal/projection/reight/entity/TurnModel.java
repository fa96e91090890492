/*
 * Pairs a transition icon and title with a PhotoMovieFactory movie type, and keeps one shared,
 * lazily built list of seven choices. getTurnModel fills the list only while it is empty, so every
 * call returns the same list object in the same order, and changes a caller makes to it are seen
 * by later callers.
 */
package minimal.projection.reight.entity;

import com.hw.photomovie.PhotoMovieFactory;

import java.util.ArrayList;

import minimal.projection.reight.R;

public class TurnModel {
    private final int icon;
    private final String title;
    /**
     * Final and set only in the constructor, unlike FilterModel's type, which has a setter.
     */
    private final PhotoMovieFactory.PhotoMovieType type;
    private static final ArrayList<TurnModel> turnModel = new ArrayList<>();

    public TurnModel(int icon, String title, PhotoMovieFactory.PhotoMovieType type) {
        this.icon = icon;
        this.title = title;
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public PhotoMovieFactory.PhotoMovieType getType() {
        return type;
    }

    public static ArrayList<TurnModel> getTurnModel() {
        if (turnModel.isEmpty()) {
            // Order is fixed, from HORIZONTAL_TRANS at index 0 to THAW at index 6; icons are not
            // in numeric order, with ic_turn02 first and ic_turn01 second.
            turnModel.add(new TurnModel(R.mipmap.ic_turn02, "从右往左", PhotoMovieFactory.PhotoMovieType.HORIZONTAL_TRANS));
            turnModel.add(new TurnModel(R.mipmap.ic_turn01, "从下往上", PhotoMovieFactory.PhotoMovieType.VERTICAL_TRANS));
            turnModel.add(new TurnModel(R.mipmap.ic_turn03, "上下左右", PhotoMovieFactory.PhotoMovieType.SCALE_TRANS));
            turnModel.add(new TurnModel(R.mipmap.ic_turn04, "分屏进入", PhotoMovieFactory.PhotoMovieType.WINDOW));
            turnModel.add(new TurnModel(R.mipmap.ic_turn05, "放大", PhotoMovieFactory.PhotoMovieType.GRADIENT));
            turnModel.add(new TurnModel(R.mipmap.ic_turn06, "缩小", PhotoMovieFactory.PhotoMovieType.SCALE));
            turnModel.add(new TurnModel(R.mipmap.ic_turn07, "闪动", PhotoMovieFactory.PhotoMovieType.THAW));
        }
        return turnModel;
    }
}
