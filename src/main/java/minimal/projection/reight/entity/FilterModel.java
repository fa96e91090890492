/*
 * Supplies three lists of filter choices: image filters, video filters tied to a MagicFilterType,
 * and album filters. It also turns an album icon into a PhotoMovie filter object. Each static
 * getter fills its list on the first call, while the list is empty, and returns that same shared
 * list afterwards, so a caller that changes the returned list changes what every later caller
 * sees. The album list and initFilter share the drawable ids as keys: an album entry's icon is the
 * value to pass to initFilter to build the matching filter.
 */
package minimal.projection.reight.entity;

import com.hw.photomovie.moviefilter.CameoMovieFilter;
import com.hw.photomovie.moviefilter.GrayMovieFilter;
import com.hw.photomovie.moviefilter.IMovieFilter;
import com.hw.photomovie.moviefilter.KuwaharaMovieFilter;
import com.hw.photomovie.moviefilter.LutMovieFilter;
import com.hw.photomovie.moviefilter.SnowMovieFilter;
import com.marvhong.videoeffect.helper.MagicFilterFactory;
import com.marvhong.videoeffect.helper.MagicFilterType;

import java.util.ArrayList;

import minimal.projection.reight.App;
import minimal.projection.reight.R;

public class FilterModel {
    private final int icon;
    private final String title;
    /**
     * getVideoModel sets this on each of its entries; the image and album lists never set it, so
     * it stays null for their entries.
     */
    private MagicFilterType type;
    /**
     * Static caches shared by all callers, filled lazily by their getters and never cleared in
     * this class.
     */
    private static final ArrayList<FilterModel> imageModel = new ArrayList<>();
    private static final ArrayList<FilterModel> videoModel = new ArrayList<>();
    private static final ArrayList<FilterModel> albumModel = new ArrayList<>();

    public FilterModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public void setType(MagicFilterType type) {
        this.type = type;
    }

    public MagicFilterType getType() {
        return type;
    }

    public static ArrayList<FilterModel> getImageModel() {
        // Fills only when empty, so the 13 entries are built once; if a caller clears the list,
        // the next call rebuilds it.
        if (imageModel.isEmpty()) {
            // Entries keep insertion order, so index 0 is the entry with the ic_filter_origina
            // icon.
            imageModel.add(new FilterModel(R.mipmap.ic_filter_origina, "原图"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter01, "软化"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter02, "暗黑"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter03, "经典"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter04, "华丽"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter05, "复古"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter06, "黑白"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter07, "电影"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter08, "回忆"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter09, "优格"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter10, "流年"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter11, "发光"));
            imageModel.add(new FilterModel(R.mipmap.ic_filter12, "马赛克"));
        }
        return imageModel;
    }

    public static ArrayList<FilterModel> getVideoModel() {
        if (videoModel.isEmpty()) {
            // Walks 14 filter types in a fixed order with NONE first, and each type becomes
            // exactly one entry.
            for (MagicFilterType filterType : new MagicFilterType[]{
                    MagicFilterType.NONE,
                    MagicFilterType.INVERT,
                    MagicFilterType.SEPIA,
                    MagicFilterType.BLACKANDWHITE,
                    MagicFilterType.TEMPERATURE,
                    MagicFilterType.OVERLAY,
                    MagicFilterType.BARRELBLUR,
                    MagicFilterType.POSTERIZE,
                    MagicFilterType.CONTRAST,
                    MagicFilterType.GAMMA,
                    MagicFilterType.HUE,
                    MagicFilterType.CROSSPROCESS,
                    MagicFilterType.GRAYSCALE,
                    MagicFilterType.CGACOLORSPACE,
            }) {
                // Both icon and title come from MagicFilterFactory. filterType2Name returns a
                // string resource id that is resolved through App's context, so that context must
                // be ready before the first call.
                FilterModel model = new FilterModel(MagicFilterFactory.filterType2Thumb(filterType), App.getContext().getString(MagicFilterFactory.filterType2Name(filterType)));
                // Keeping the type on the entry lets whoever holds the entry read it back through
                // getType.
                model.setType(filterType);
                videoModel.add(model);
            }
        }
        return videoModel;
    }

    public static ArrayList<FilterModel> getAlbumModel() {
        // Ten entries built once; their drawable ids are the same values that initFilter switches
        // on.
        if (albumModel.isEmpty()) {
            // filter_default has no case in initFilter, so passing this entry's icon there returns
            // null.
            albumModel.add(new FilterModel(R.drawable.filter_default, "原图"));
            albumModel.add(new FilterModel(R.drawable.filter_gray, "黑白"));
            albumModel.add(new FilterModel(R.drawable.filter_kuwahara, "水彩"));
            albumModel.add(new FilterModel(R.drawable.filter_snow, "雪花"));
            albumModel.add(new FilterModel(R.drawable.filter_cameo, "浮雕"));
            albumModel.add(new FilterModel(R.drawable.filter_1, "怀旧"));
            albumModel.add(new FilterModel(R.drawable.filter_2, "奶蓝"));
            albumModel.add(new FilterModel(R.drawable.filter_3, "加州"));
            albumModel.add(new FilterModel(R.drawable.filter_4, "旺角"));
            albumModel.add(new FilterModel(R.drawable.filter_5, "水雾"));
        }
        return albumModel;
    }

    /**
     * Builds a new filter object on each call from an album drawable id; filter_1 to filter_5 map
     * in order to LutType A to E. For example, R.drawable.filter_3 yields a LutMovieFilter with
     * LutType.C. Any id without a case, filter_default included, returns null, so callers must
     * handle null.
     */
    public static IMovieFilter initFilter(int resId) {
        IMovieFilter filter = null;
        switch (resId) {
            case R.drawable.filter_cameo:
                filter = new CameoMovieFilter();
                break;
            case R.drawable.filter_gray:
                filter = new GrayMovieFilter();
                break;
            case R.drawable.filter_kuwahara:
                filter = new KuwaharaMovieFilter();
                break;
            case R.drawable.filter_snow:
                filter = new SnowMovieFilter();
                break;
            case R.drawable.filter_1:
                filter = new LutMovieFilter(LutMovieFilter.LutType.A);
                break;
            case R.drawable.filter_2:
                filter = new LutMovieFilter(LutMovieFilter.LutType.B);
                break;
            case R.drawable.filter_3:
                filter = new LutMovieFilter(LutMovieFilter.LutType.C);
                break;
            case R.drawable.filter_4:
                filter = new LutMovieFilter(LutMovieFilter.LutType.D);
                break;
            case R.drawable.filter_5:
                filter = new LutMovieFilter(LutMovieFilter.LutType.E);
                break;
        }
        return filter;
    }

}
