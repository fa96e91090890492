/*
 * Holds static lists that screens share. The list of scanned documents is one mutable list. The
 * watermark, sticker and colour lists are built fresh on every call. Callers may therefore change
 * any returned list without affecting others, except the document list, which is the same instance
 * everywhere.
 */
package minimal.projection.reight.util;

import android.graphics.Color;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import minimal.projection.reight.R;

public class ThisUtils {

    // 文档投屏：扫描到的文档，页面之间共用
    private static final ArrayList<File> documentList = new ArrayList<>();

    /**
     * Returns the same list each time, so filling or clearing it in one screen is seen by all the
     * others.
     */
    public static ArrayList<File> getDocumentList() {
        return documentList;
    }

    /**
     * 水印缩略图，与 getWatermark2 一一对应
     */
    public static List<Integer> getWatermark1() {
        return new ArrayList<>(Arrays.asList(R.mipmap.ic_watermark_1, R.mipmap.ic_watermark_2,
                R.mipmap.ic_watermark_3, R.mipmap.ic_watermark_4, R.mipmap.ic_watermark_5));
    }

    /**
     * 水印贴纸图
     */
    public static List<Integer> getWatermark2() {
        // Five entries, the same count as getWatermark1, and position i here belongs to position i
        // there; adding a sticker needs a matching thumbnail at the same index.
        return new ArrayList<>(Arrays.asList(R.mipmap.ic_sticker_1, R.mipmap.ic_sticker_2,
                R.mipmap.ic_sticker_3, R.mipmap.ic_sticker_4, R.mipmap.ic_sticker_5));
    }

    /**
     * 文字颜色，值不能重复
     */
    public static List<Integer> getTextColor() {
        // Color.parseColor on a six-digit hex string gives an ARGB int with full alpha, the same
        // form as the Color constants beside it.
        return new ArrayList<>(Arrays.asList(Color.WHITE, Color.BLACK, Color.RED,
                Color.parseColor("#FF9800"), Color.YELLOW, Color.GREEN, Color.CYAN,
                Color.BLUE, Color.parseColor("#9C27B0"), Color.GRAY));
    }

    /**
     * 涂鸦颜色，值不能重复
     */
    public static List<Integer> getColor() {
        return new ArrayList<>(Arrays.asList(Color.WHITE, Color.RED, Color.parseColor("#FF9800"),
                Color.YELLOW, Color.GREEN, Color.BLUE, Color.parseColor("#9C27B0"), Color.BLACK));
    }
}
