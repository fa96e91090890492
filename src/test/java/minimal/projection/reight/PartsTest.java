/*
 * Drives screens and helpers under Robolectric on their own. Fragments are hosted alone in a bare
 * FragmentActivity, and adapters are bound in one RecyclerView laid out by hand. Media info is
 * read from files ffmpeg makes, and the article screen is fed from a loopback HTTP server. Each
 * test builds its own activities, so no state passes between tests. host, media, row and text only
 * build inputs or read views back.
 */
package minimal.projection.reight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.marvhong.videoeffect.helper.MagicFilterType;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import minimal.projection.reight.activty.AboutActivity;
import minimal.projection.reight.activty.ArticleDetailActivity;
import minimal.projection.reight.adapter.CompressVidAdapter;
import minimal.projection.reight.adapter.FilterAdapter;
import minimal.projection.reight.adapter.GraffitiColorAdapter;
import minimal.projection.reight.adapter.Tab1Adapter;
import minimal.projection.reight.adapter.TurnAdapter;
import minimal.projection.reight.adapter.Typeadapter;
import minimal.projection.reight.entity.ArticleModel;
import minimal.projection.reight.entity.FilterModel;
import minimal.projection.reight.entity.RxFFmpegMediaInfo;
import minimal.projection.reight.fragment.Tab2Frament;
import minimal.projection.reight.fragment.Tab4Fragment;
import minimal.projection.reight.fragment.TestFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 19, 20, 21 and 22: about, article, the picker tab and the parts nothing hosts (pages, adapters, media info). */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    /**
     * A fresh folder per test holds the ffmpeg-made media for mediaInfoRates; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Adds the fragment under android.R.id.content with commitNow, so its views exist when this
     * returns; a plain commit would leave findViewById returning null until the looper ran.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    private static MediaModel media(String name, String path) {
        // Duration and size are fixed so adapter rows can be compared against them; only name and
        // path vary between calls.
        MediaModel model = new MediaModel(name, path, "00:05");
        model.setSize("1.2 MB");
        return model;
    }

    @Test
    public void pickerButtons() {
        FragmentActivity activity = host(new TestFragment());
        int[] buttons = {R.id.btn_picker1, R.id.btn_picker2, R.id.btn_picker3, R.id.btn_picker4};
        // Indexes line up with buttons; the first two buttons both open the image picker, so their
        // titles repeat.
        String[] titles = {"选择图片", "选择图片", "选择视频", "选择音频"};
        // tips[0] is both the expected tip for the first button and the path of the first picked
        // item, so that button shows the picked path while the others show a count of the two
        // picked items.
        String[] tips = {"/sdcard/Pictures/a.png", "选择了2张图片", "选择了2个视频", "选择了2个音频"};
        for (int i = 0; i < 4; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Runs the click's posted work before the started intent is read.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivityForResult consumes the entry, so each pass sees only the
            // intent from its own click.
            Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(PickerMediaActivity.class.getName(), started.getComponent().getClassName());
            // Building the picker from the very intent the fragment sent checks that its extras
            // select the matching title.
            Activity picker = Robolectric.buildActivity(PickerMediaActivity.class, started).setup().get();
            assertEquals(titles[i], ((TextView) picker.findViewById(com.quexin.pickmedialib.R.id.picker_title))
                    .getText().toString());
            ArrayList<MediaModel> picked = new ArrayList<>(Arrays.asList(media("a.png", tips[0]), media("b", "/b")));
            // The result is fed straight back under "picker_result" without the picker returning
            // it, and always with two items, so every count reads 2.
            shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                    new Intent().putParcelableArrayListExtra("picker_result", picked));
            shadowOf(Looper.getMainLooper()).idle();
            // The outcome appears in a dialog; all of its TextViews are searched, so no view id
            // has to be known.
            assertTrue(tips[i], TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(tips[i]));
        }
    }

    @Test
    public void unhostedPages() {
        FragmentActivity activity = host(new Tab2Frament());
        assertEquals("明星", ((QMUITopBarLayout) activity.findViewById(R.id.topbar)).getTitleView().getText().toString());
        // A second, separate host activity; the first one is left as it is.
        activity = host(new Tab4Fragment());
        assertEquals("语录", ((QMUITopBarLayout) activity.findViewById(R.id.topbar)).getTitleView().getText().toString());
        assertTrue(activity.findViewById(R.id.list) instanceof RecyclerView);
    }

    /** Binds the adapter in a laid-out RecyclerView and returns the row at position. */
    private static View row(RecyclerView list, int position) {
        // A 20000 px tall list makes the layout manager bind rows far down, so position 13 of the
        // video filters has a view holder; a short list would give null for rows past its bottom.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        // Laid out again on every call so a swapped adapter or a change since the last call shows
        // in the returned row.
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void adaptersBindTheirModels() {
        // One RecyclerView is reused; each setAdapter swaps the models shown and row() lays them
        // out again.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        assertEquals(13, FilterModel.getImageModel().size());
        list.setAdapter(new FilterAdapter(FilterModel.getImageModel()));
        assertEquals("原图", text(row(list, 0), R.id.tv_item));
        // Only the first filter row shows iv_item2; later rows use INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_item2).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.iv_item2).getVisibility());
        List<FilterModel> videos = FilterModel.getVideoModel();
        assertEquals(14, videos.size());
        list.setAdapter(new FilterAdapter(videos));
        // Index 13 is the last of the 14 video filters.
        assertEquals(MagicFilterType.CGACOLORSPACE, videos.get(13).getType());
        assertEquals(activity.getString(com.marvhong.videoeffect.R.string.videoeffect_filter_cgacolorspace),
                text(row(list, 13), R.id.tv_item));
        List<FilterModel> albums = FilterModel.getAlbumModel();
        StringBuilder filters = new StringBuilder();
        for (FilterModel album : albums) {
            // initFilter is keyed by the album icon resource; each result is cut down to its
            // simple class name without "MovieFilter", or "-" for null, so the whole list compares
            // as one string.
            Object filter = FilterModel.initFilter(album.getIcon());
            filters.append(filter == null ? "-" : filter.getClass().getSimpleName().replace("MovieFilter", "")).append(' ');
        }
        // The first album entry maps to no filter and the last five all map to the same Lut class.
        assertEquals("- Gray Kuwahara Snow Cameo Lut Lut Lut Lut Lut ", filters.toString());
        // An icon that initFilter does not handle gives null.
        assertNull(FilterModel.initFilter(R.mipmap.ic_filter01));

        list.setAdapter(new TurnAdapter());
        assertEquals("从右往左", text(row(list, 0), R.id.tv_item));
        // Row 0 is drawn in the accent colour and row 6 in white, so only the first entry is
        // highlighted.
        assertEquals(Color.parseColor("#7333E3"), ((TextView) row(list, 0).findViewById(R.id.tv_item)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) row(list, 6).findViewById(R.id.tv_item)).getCurrentTextColor());

        list.setAdapter(new GraffitiColorAdapter());
        // On GraffitiColorAdapter, riv_item1 is hidden on row 0 and shown on row 1.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.riv_item1).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.riv_item1).getVisibility());

        CompressVidAdapter compress = new CompressVidAdapter(new ArrayList<>(Arrays.asList(
                media("a.mp4", "/a.mp4"), media("b.mp4", "/b.mp4"))));
        list.setAdapter(compress);
        // Row 0 is set to 50, 100 and then -100: 100 reads as done and -100 as failed, while row 1
        // is never set and keeps tv_item2 GONE.
        int[] progress = {50, 100, -100};
        String[] status = {"压缩中 50%", "压缩完成~", "压缩失败！"};
        for (int i = 0; i < 3; i++) {
            // row() calls no notify method, so the new status text depends on setCompressPosition
            // updating the list itself.
            compress.setCompressPosition(0, progress[i]);
            assertEquals(status[i], text(row(list, 0), R.id.tv_item2));
            assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_item2).getVisibility());
        }

        Tab1Adapter tab1 = new Tab1Adapter();
        list.setAdapter(tab1);
        // setList comes after setAdapter, so the row appears only if setList tells the list about
        // the change.
        tab1.setList(Arrays.asList(media("a.mp4", "/a.mp4")));
        assertEquals("a.mp4", text(row(list, 0), R.id.tvname));
        assertEquals("1.2 MB", text(row(list, 0), R.id.tvsize));

        Typeadapter types = new Typeadapter();
        list.setAdapter(types);
        types.setList(Arrays.asList("MP4", "MKV"));
        assertEquals("MKV", text(row(list, 1), R.id.text));
    }

    @Test
    public void mediaInfoRates() throws Exception {
        // A 2-second clip at 25 fps made by TestUtil.video.
        File video = TestUtil.video(tmp.getRoot(), "v.mp4", 2);
        RxFFmpegMediaInfo info = new RxFFmpegMediaInfo(video.getAbsolutePath());
        assertEquals(25f, info.getFrameRate(), 0.01);
        // 400 is the bit rate kept when no video stream is found, so any other value shows it was
        // read from the file.
        assertTrue(info.getBitRate() > 0 && info.getBitRate() != 400);
        // no video stream: the defaults stay
        File audio = TestUtil.ffmpeg("-f", "lavfi", "-i", "sine=duration=1", new File(tmp.getRoot(), "a.m4a").getPath());
        info = new RxFFmpegMediaInfo(audio.getAbsolutePath());
        // 400 and 50 are the values kept when the file has no video stream.
        assertEquals(400f, info.getBitRate(), 0);
        assertEquals(50f, info.getFrameRate(), 0);
    }

    @Test
    public void about() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected version is written into the test and must change together with the text the
        // screen shows.
        assertEquals("V1.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
    }

    /**
     * Opens the article screen the way the app does: showDetail starts an intent from a plain
     * activity, that intent is replayed into a built ArticleDetailActivity, and the shadow of its
     * WebView is returned.
     */
    private static ShadowWebView article(String url) {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArticleDetailActivity.showDetail(from, new ArticleModel("题目", "", url));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return shadowOf((WebView) Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get()
                .findViewById(R.id.webView));
    }

    @Test
    public void articleShowsItsContentPart() throws Exception {
        // One paragraph sits outside the single-content div; inside it are an image with a style
        // and a link, so the assertions can tell what was cut away and what was rewritten.
        String page = "<html><body><p>导航</p><div class=\"single-content\"><p>正文</p>"
                + "<img style=\"width:300px\" src=\"a.png\"><a href=\"/x\">相关链接</a></div></body></html>";
        // Port 0 lets the system pick a free loopback port; backlog 0 takes the default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // Content-Length must be the UTF-8 byte count, not the character count, because the
            // page holds non-ASCII text.
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        // The "/" context answers every path; /a.html only gives the url a page-like path.
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/a.html";
        ShadowWebView web = article(url);
        // The fetch reports back through the main looper, so the test keeps running it until
        // loadDataWithBaseURL has been called, for up to 10 s.
        assertTrue(TestUtil.until(() -> web.getLastLoadDataWithBaseURL() != null, 10000));
        String shown = web.getLastLoadDataWithBaseURL().data;
        // Only the single-content part is shown: its text and link text stay, and the paragraph
        // outside it is gone.
        assertTrue(shown, shown.contains("正文") && shown.contains("相关链接") && !shown.contains("导航"));
        // The image's style attribute gives way to width="100%" and the href attributes are
        // dropped, while the link text stays.
        assertTrue(shown, shown.contains("width=\"100%\"") && !shown.contains("style") && !shown.contains("href"));
        // unreachable: the error tip
        http.stop(0);
        // The server is stopped, so the same url now fails and the error dialog appears instead.
        ShadowWebView failed = article(url);
        assertTrue(TestUtil.until(() -> TestUtil.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("加载失败，请重试！"), 10000));
        // On failure nothing is loaded into the WebView.
        assertNull(failed.getLastLoadDataWithBaseURL());
    }
}
