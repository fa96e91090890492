/*
 * Opens each video tool through its static show(), builds the started activity from that intent,
 * works its controls and checks the saved file with ffprobe. Input clips are made fresh in a
 * temporary folder with ffmpeg and registered with ShadowMediaPlayer so the player can prepare
 * them. saved and assertFailed compare the app's video folder before and after a tap: success must
 * add exactly one file and close the screen, failure must add none and leave it open. ffmpeg and
 * ffprobe must be on the PATH.
 */
package minimal.projection.reight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.RangeSeekBar;
import com.quexin.pickmedialib.MediaModel;
import com.rangebar.TimeRangeBar;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import minimal.projection.reight.activty.CcActivity;
import minimal.projection.reight.activty.InvertedActivity;
import minimal.projection.reight.activty.RotateActivity;
import minimal.projection.reight.activty.ShiPinActivity;
import minimal.projection.reight.activty.SpgszhActivity;
import minimal.projection.reight.activty.VariableSpeedActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The video tools (speed, reverse, rotate, format change, crop, dubbing) and the rules their saves rest on, run on Debian's ffmpeg. */
public class VideoToolsTest extends AppTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the platform's decoder reports the size of the 320x240 test videos; a call in a state
        // that doesn't allow it fails as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
    }

    @Test
    public void speedSavesAFasterCopy() throws Exception {
        VariableSpeedActivity.show(app, video("a.mp4", 4));
        VariableSpeedActivity a = started(VariableSpeedActivity.class);
        View complete = a.findViewById(R.id.topbar_right_btn);
        complete.performClick();
        // Saving with the speed unchanged only shows a toast and writes nothing.
        assertEquals("没有变速，无需保存！", TestUtil.toast());
        ((RangeSeekBar) a.findViewById(R.id.sb_range_speed)).setProgress(4f);
        // Progress 4 is expected to halve the length, so the 4 s clip saves as about 2 s; 0.3 s
        // allows for encoder rounding.
        assertEquals(2.0, TestUtil.duration(saved(a, complete)), 0.3);
    }

    @Test
    public void reverseNeedsATickAndSavesSameLength() throws Exception {
        // a space in the file name stays inside the path
        InvertedActivity.show(app, video("my clip.mp4", 3));
        InvertedActivity a = started(InvertedActivity.class);
        View save = a.findViewById(R.id.topbar_right_btn);
        // The video box starts ticked and the audio box unticked, so one click leaves neither
        // ticked and the save is refused.
        a.findViewById(R.id.cb_inverted_video).performClick();
        save.performClick();
        assertEquals("至少有一个视频或音频倒放！", TestUtil.toast());
        a.findViewById(R.id.cb_inverted_video).performClick();
        a.findViewById(R.id.cb_inverted_audio).performClick();
        // With both boxes ticked, reversing keeps the 3 s length.
        assertEquals(3.0, TestUtil.duration(saved(a, save)), 0.3);
    }

    @Test
    public void rotateTurnsOnceThePlayerExists() throws Exception {
        RotateActivity.show(app, video("c.mp4", 2), "视频旋转");
        RotateActivity a = started(RotateActivity.class);
        View save = a.findViewById(R.id.qmui_dialog_edit_right_icon);
        View turn = a.findViewById(R.id.ib_rotate);
        // No surface yet means no player, so this turn does nothing and the save reports that
        // nothing was done.
        turn.performClick();
        save.performClick();
        assertEquals("未操作，无需保存！", TestUtil.toast());
        SurfaceTexture texture = new SurfaceTexture(0);
        // Calling the listener directly gives the screen the surface its player needs.
        a.onSurfaceTextureAvailable(texture, 320, 240);
        shadowOf(Looper.getMainLooper()).idle(); // the prepared player starts
        turn.performClick();
        // One turn swaps width and height: 320x240 becomes 240x320.
        assertEquals("240x320", size(saved(a, save)));
        // the save paused the player; the surface going away still releases it
        MediaPlayer player = ReflectionHelpers.getField(a, "mMediaPlayer");
        a.onSurfaceTextureDestroyed(texture);
        // END is the state a player enters after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void formatChangeConvertsEachVideo() throws Exception {
        SpgszhActivity.Companion.show(app, Arrays.asList(new MediaModel("d1", video("d1.mp4", 1), ""),
                new MediaModel("d2", video("d2.mp4", 2), "")));
        SpgszhActivity a = started(SpgszhActivity.class);
        a.findViewById(R.id.qib_gs).performClick();
        ListView formats = TestUtil.find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        // Item 5 of the popup's format list is AVI, as the button text then shows; getView builds
        // the row that performItemClick passes to the listener.
        formats.performItemClick(formats.getAdapter().getView(5, null, formats), 5, 5);
        assertEquals("AVI", ((TextView) a.findViewById(R.id.qib_gs)).getText().toString());
        a.findViewById(R.id.qib_zh).performClick();
        TextView savePath = a.findViewById(R.id.tv_savepath);
        // The conversion reports back asynchronously; the save path text appears once it is done,
        // within 60 s.
        assertTrue(TestUtil.until(() -> savePath.getText().toString().startsWith("保存地址："), 60000));
        assertEquals("转换成功", TestUtil.toast());
        String out = savePath.getText().toString().substring("保存地址：".length());
        assertTrue(out.endsWith("/" + a.getName() + ".AVI"));
        // The path shown belongs to the 2 s clip, so it comes from the second video.
        assertEquals(2.0, TestUtil.duration(new File(out)), 0.3);
        // Both inputs end up as .AVI files in the same folder.
        File[] avis = new File(out).getParentFile().listFiles((d, n) -> n.endsWith(".AVI"));
        assertEquals(2, avis.length);
        for (File avi : avis) assertTrue(probe(avi, "format=format_name").contains("avi"));
        // Tapping the path copies it to the clipboard.
        savePath.performClick();
        ClipboardManager cm = app.getSystemService(ClipboardManager.class);
        assertEquals(out, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void cropSavesTheFrameAndTimeRange() throws Exception {
        String path = video("e.mp4", 4);
        CcActivity.show(app, path, "视频裁剪");
        CcActivity a = started(CcActivity.class);
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The prepared player goes to the VideoView's prepared listener; the frame size the crop
        // uses comes from this step.
        shadowOf((VideoView) a.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView presets = a.findViewById(R.id.recycler_crop);
        presets.getChildAt(1).performClick(); // 1:1
        shadowOf(Looper.getMainLooper()).idle();
        TimeRangeBar range = a.findViewById(R.id.video_seek_bar);
        // 1000 to 3000 ms keeps 2 s of the 4 s clip.
        range.setLeftProgress(1000);
        range.setRightProgress(3000);
        File out = saved(a, a.findViewById(R.id.topbar_right_btn));
        // 1:1 on a 320x240 frame keeps the full height, giving 240x240.
        assertEquals("240x240", size(out));
        assertEquals(2.0, TestUtil.duration(out), 0.3);
    }

    @Test
    public void dubbingMergesVideoAndAudio() throws Exception {
        // ShiPinActivity's show() starts from an activity, so a host screen is built for it.
        ShiPinActivity.show(host(), video("f.mp4", 2), audio("f.m4a"));
        ShiPinActivity a = started(ShiPinActivity.class);
        File out = saved(a, a.findViewById(R.id.daochu));
        assertEquals("视频已保存~", TestUtil.toast());
        // the dubbing's 22050 Hz track, not the video's own 44100 Hz one
        assertEquals("video\naudio,22050", probe(out, "stream=codec_type,sample_rate"));
    }

    @Test
    public void pathLoadersRejectMissingFiles() throws Exception {
        String missing = new File(tmp.getRoot(), "none.mp4").getPath();
        // No file exists at this path; each screen must close at once with its own message.
        InvertedActivity.show(app, missing);
        assertTrue(started(InvertedActivity.class).isFinishing());
        assertEquals("视频有误或不存在！", TestUtil.toast());
        VariableSpeedActivity.show(app, missing);
        assertTrue(started(VariableSpeedActivity.class).isFinishing());
        assertEquals("视频错误或不存在！", TestUtil.toast());
    }

    @Test
    public void ffmpegFailuresLeaveNoOutput() throws Exception {
        // Matroska content with an FFV1 track under an .mp4 name: copying that track into the
        // .mp4 output fails after ffmpeg has created the file.
        File bad = TestUtil.ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:duration=1", "-f", "lavfi",
                "-i", "sine=duration=1", "-c:v", "ffv1", "-f", "matroska", tmp.newFile("bad.mp4").getPath());
        InvertedActivity.show(app, bad.getPath());
        InvertedActivity a = started(InvertedActivity.class);
        a.findViewById(R.id.cb_inverted_video).performClick();
        a.findViewById(R.id.cb_inverted_audio).performClick();
        // Both boxes ticked, so the save really runs ffmpeg and fails on the bad input.
        assertFailed(a, a.findViewById(R.id.topbar_right_btn), "处理失败，可能格式不支持或已处理过！");
        // crop saved before the video is prepared: a 0x0 frame fails, and the progress dialog closes
        CcActivity.show(app, video("h.mp4", 1), "视频裁剪");
        CcActivity c = started(CcActivity.class);
        assertFailed(c, c.findViewById(R.id.topbar_right_btn), "处理失败，可能格式不支持或已处理过！");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // a video ffmpeg can't read; back after the failed merge still closes the screen
        File junk = tmp.newFile("junk.mp4");
        Files.write(junk.toPath(), new byte[4096]);
        ShiPinActivity.show(host(), junk.getPath(), audio("g.m4a"));
        ShiPinActivity s = started(ShiPinActivity.class);
        assertFailed(s, s.findViewById(R.id.daochu), "合成失败，可能格式不支持或已处理过！");
        s.findViewById(R.id.topbar_right_btn).performClick();
        assertTrue(s.isFinishing());
        // an audio file the player can't open: the loading hint goes
        ShiPinActivity.show(host(), video("g.mp4", 1), junk.getPath());
        started(ShiPinActivity.class);
        assertTrue(TestUtil.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    private String video(String name, int seconds) throws Exception {
        String path = TestUtil.video(tmp.getRoot(), name, seconds).getPath();
        // Registers the path with ShadowMediaPlayer as seconds × 1000 ms long and with no
        // preparation delay, so the shadow player has a length to report for it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return path;
    }

    private String audio(String name) throws Exception {
        // 22050 Hz differs from the 44100 Hz track in the test videos, which is how
        // dubbingMergesVideoAndAudio tells the two tracks apart.
        String path = TestUtil.ffmpeg("-f", "lavfi", "-i", "sine=frequency=880:sample_rate=22050:duration=2",
                new File(tmp.getRoot(), name).getPath()).getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));
        return path;
    }

    /** A caller screen for show() methods that start without FLAG_ACTIVITY_NEW_TASK. */
    private static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the activity from the intent its show() started. */
    private <T extends Activity> T started(Class<T> cls) {
        // show() is called with the Application, so the intent is read from the application's
        // queue; it is consumed, so each call gets the next one.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Set<String> movies() {
        // list() gives null when the folder does not exist yet, which counts as empty.
        String[] names = new File(App.getContext().getVideoPath()).list();
        return new HashSet<>(Arrays.asList(names == null ? new String[0] : names));
    }

    /** Taps save and waits for the screen to close; the one new file in the Movies folder. */
    private static File saved(Activity a, View save) throws Exception {
        Set<String> before = movies();
        save.performClick();
        // After a successful save the screen closes itself; ffmpeg has up to 60 s.
        assertTrue(TestUtil.until(a::isFinishing, 60000));
        Set<String> added = movies();
        added.removeAll(before);
        // Exactly one new name is required; the set is printed if there are more or fewer.
        assertEquals(added.toString(), 1, added.size());
        return new File(App.getContext().getVideoPath(), added.iterator().next());
    }

    private static void assertFailed(Activity a, View save, String toast) throws Exception {
        Set<String> before = movies();
        // Earlier toasts are cleared so the wait matches only the toast this tap causes.
        ShadowToast.reset();
        save.performClick();
        assertTrue(TestUtil.until(() -> toast.equals(TestUtil.toast()), 60000));
        assertFalse(a.isFinishing());
        assertEquals(before, movies());
    }

    private static String probe(File file, String entries) throws Exception {
        // Prints only the requested entries, one stream per line with fields separated by commas.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                file.getPath()).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }

    static String size(File file) throws Exception {
        // The first stream of these files is the video one, so "320,240" becomes "320x240".
        return probe(file, "stream=width,height").split("\n")[0].replace(',', 'x');
    }
}
