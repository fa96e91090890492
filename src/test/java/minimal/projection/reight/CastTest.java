/*
 * Exercises the cast flow against Servers.renderer: connecting from the main screen, casting
 * pictures with a sticker and a slideshow, the timing of each AUTO_PLAY gear, and picking, editing
 * and trimming a video before casting. The static helpers are shared with AudioTest. connectDirect
 * yields a connected App; renderer compares the renderer's transport state and URI. idleFor and
 * advanceUntil move Robolectric's main-looper clock, so timed slideshow steps run without real
 * waiting. Most checks poll with TestUtil.until because the renderer's replies arrive on other
 * threads.
 */
package minimal.projection.reight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quexin.pickmedialib.MediaModel;
import com.quexin.pickmedialib.PickerMediaActivity;
import com.rangebar.VideoCropSeekBar;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;

import minimal.projection.reight.activty.ImageTPActivity;
import minimal.projection.reight.activty.TPActivity;
import minimal.projection.reight.activty.VideoTPActivity;
import minimal.projection.reight.fragment.TpFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.RendererServer;

/** Connecting to the renderer and casting pictures and video to it. */
public class CastTest extends AppTest {
    /** Taps the action of the latest dialog after checking its message. */
    static void answerDialog(String message, String action) {
        // The message is asserted first, with itself as the failure text, so a wrong dialog fails
        // with that message instead of a null pointer when the action text is looked up.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(message, TestUtil.findText(root, message) != null);
        TestUtil.findText(root, action).performClick();
    }

    /** Connects to the stand-in renderer as DeviceListDialog does. */
    static void connectDirect() throws Exception {
        // initDLNAManager starts discovery; the first device found is chosen the way a row tap
        // does, then the test waits for isConnected.
        App app = App.getContext();
        app.initDLNAManager();
        assertTrue(TestUtil.until(() -> !app.deviceInfoList.isEmpty(), 5000));
        // Takes index 0, which works because only the one renderer from Servers is expected on the
        // network.
        app.setDeviceInfo(app.deviceInfoList.get(0));
        assertTrue(TestUtil.until(() -> app.isConnected, 5000));
    }

    static boolean renderer(String state, String uri) {
        // Both must match: while the merged picture plays, renderer("PLAYING", first) is false.
        return state.equals(Servers.renderer.getTransportState()) && uri.equals(Servers.renderer.getUri());
    }

    static void idleFor(long ms) {
        // Moves only the main looper's fake clock, running every task due within ms; threads
        // waiting on network replies are not sped up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Moves the looper clock on in small steps until cond holds, for callbacks of unknown timing. */
    static boolean advanceUntil(java.util.function.BooleanSupplier cond) throws InterruptedException {
        // Capped at 10 s of real time. Each pass moves the looper 250 ms and sleeps 20 ms so
        // background replies can land; at most about 500 passes, up to roughly 125 s of looper
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            idleFor(250);
            Thread.sleep(20);
        }
        return true;
    }

    @Test
    public void connect() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idled so the fragments are attached before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        TpFragment tp = (TpFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TpFragment).findFirst().get();
        View root = tp.requireView();
        // Tapping the cast button with no device connected only shows a toast.
        root.findViewById(R.id.bt).performClick();
        TestUtil.until(() -> TestUtil.toast() != null, 1000);
        assertEquals("请先连接设备", TestUtil.toast());

        // The first tap on iv_connect starts DLNA set-up; the second, once isInitDLNA holds, opens
        // the DeviceListDialog that holds rv_device.
        root.findViewById(R.id.iv_connect).performClick();
        assertTrue(TestUtil.until(() -> App.getContext().isInitDLNA, 5000));
        root.findViewById(R.id.iv_connect).performClick();
        assertTrue(TestUtil.until(() -> main.findViewById(R.id.rv_device) != null, 3000));
        RecyclerView list = main.findViewById(R.id.rv_device);
        assertTrue(TestUtil.until(() -> list.getChildCount() == 1, 3000));
        View row = list.getChildAt(0);
        // The name comes from the renderer started in Servers.
        assertEquals("客厅电视", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        row.performClick();
        assertTrue(TestUtil.until(() -> App.getContext().isConnected, 5000));
        assertEquals("连接设备成功", TestUtil.toast());
        // rv_device is gone because tapping a row dismisses the popup.
        assertNull(main.findViewById(R.id.rv_device));
    }

    @Test
    public void pictures() throws Exception {
        connectDirect();
        // Two single-frame 64x48 PNGs written with ffmpeg into the cache folder.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        ArrayList<MediaModel> models = new ArrayList<>();
        for (String name : new String[]{"p1.png", "p2.png"}) {
            File f = TestUtil.ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=64x48", "-frames:v", "1",
                    new File(dir, name).getAbsolutePath());
            models.add(new MediaModel(name, f.getAbsolutePath(), ""));
        }
        String first = models.get(0).getPath();
        ImageTPActivity edit = Robolectric.buildActivity(ImageTPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageTPActivity.class)
                        .putParcelableArrayListExtra("MODEL_LIST", models)).setup().get();
        ImageView image = edit.findViewById(R.id.iv_image);
        assertTrue(TestUtil.until(() -> image.getDrawable() != null, 5000));
        // The first picture is shown, so "up" toasts; two "next" taps go past the second and last
        // picture.
        edit.findViewById(R.id.iv_up).performClick();
        assertEquals("没有上一张了", TestUtil.toast());
        edit.findViewById(R.id.iv_next).performClick();
        edit.findViewById(R.id.iv_next).performClick();
        assertEquals("没有下一张了", TestUtil.toast());

        // a text sticker on the second picture, applied when casting
        image.setImageDrawable(null);
        // The drawable was just cleared, so this waits for the activity to set the second picture
        // again and lay it out before the sticker is added.
        assertTrue(TestUtil.until(() -> image.getDrawable() != null && image.getWidth() > 0, 5000));
        ((EditText) edit.findViewById(R.id.et_text)).setText("Hi");
        edit.findViewById(R.id.qib_sure_text).performClick();
        // The first right-button tap asks whether to apply the edit; confirming writes the sticker
        // into a new PNG.
        edit.findViewById(R.id.topbar_right_btn).performClick();
        answerDialog("是否应用当前修改？", "确定");
        // slideshow every 3 s (second gear), then cast
        RecyclerView gears = edit.findViewById(R.id.recycler_view_auto_play);
        gears.getChildAt(1).performClick();
        // The second tap starts TPActivity with TYPE 1 for pictures and AUTO_PLAY 1.
        edit.findViewById(R.id.topbar_right_btn).performClick();
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(TPActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("TYPE", 0));
        assertEquals(1, started.getIntExtra("AUTO_PLAY", 0));
        ArrayList<MediaModel> cast = started.getParcelableArrayListExtra("MODEL_LIST");
        String merged = cast.get(1).getPath();
        // The unedited first picture keeps its path; only the edited second is replaced, by a PNG
        // under getImgPath.
        assertEquals(first, cast.get(0).getPath());
        assertTrue(merged, merged.startsWith(App.getContext().getImgPath()) && merged.endsWith(".png"));
        assertTrue(new File(merged).length() > 0);

        ActivityController<TPActivity> controller = Robolectric.buildActivity(TPActivity.class, started).setup();
        assertTrue(TestUtil.until(() -> renderer("PLAYING", first), 5000));
        // Waits up to 2 s for the latest dialog to close; the result is not asserted.
        TestUtil.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000);
        // 3000 ms of looper time is gear 1's interval, so the second picture is cast next.
        idleFor(3000);
        assertTrue(TestUtil.until(() -> renderer("PLAYING", merged), 5000));
        // The slideshow wraps from the last picture back to the first; advanceUntil is used
        // because that step's timing depends on the renderer's replies.
        assertTrue(advanceUntil(() -> renderer("PLAYING", first)));

        // Back asks to confirm exit; confirming stops playback on the renderer and finishes the
        // screen.
        controller.get().onBackPressed();
        answerDialog("是否退出投屏？", "确定");
        assertTrue(TestUtil.until(() -> "STOPPED".equals(Servers.renderer.getTransportState()), 5000));
        assertTrue(TestUtil.until(() -> controller.get().isFinishing(), 2000));
        controller.pause().stop().destroy();

        // the renderer gone offline after the cast started: confirming exit still closes the screen
        ActivityController<TPActivity> offline = Robolectric.buildActivity(TPActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), TPActivity.class).putExtra("TYPE", 1)
                .putParcelableArrayListExtra("MODEL_LIST", cast)).setup();
        assertTrue(TestUtil.until(() -> renderer("PLAYING", first), 5000));
        TestUtil.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000);
        // The port is kept so the renderer can be restarted at the same address.
        int port = URI.create(Servers.renderer.descriptionUrl()).getPort();
        // With the server stopped, the stop request on exit cannot succeed; the check is that the
        // screen still finishes.
        Servers.renderer.stop();
        offline.get().onBackPressed();
        answerDialog("是否退出投屏？", "确定");
        assertTrue(TestUtil.until(() -> offline.get().isFinishing(), 5000));
        // Restarted on the same port because Servers are started only once per class and later
        // tests use the renderer.
        Servers.renderer = RendererServer.start(port, "客厅电视");
        offline.pause().stop().destroy();

        // one picture, then two picked through the add action: the arrows to step through them show
        ImageTPActivity one = Robolectric.buildActivity(ImageTPActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageTPActivity.class)
                        .putParcelableArrayListExtra("MODEL_LIST", new ArrayList<>(models.subList(0, 1)))).setup().get();
        // With a single picture the "next" arrow is hidden.
        assertEquals(View.GONE, one.findViewById(R.id.iv_next).getVisibility());
        one.findViewById(R.id.tv_edit).performClick();
        RecyclerView tools = one.findViewById(R.id.recycler_view_edit);
        // The edit button shows three tools; the first starts the picker for a result.
        assertTrue(TestUtil.until(() -> tools.getChildCount() == 3, 3000));
        tools.getChildAt(0).performClick();
        Intent pick = shadowOf(one).getNextStartedActivityForResult().intent;
        // The picker result returns both models under "picker_result"; with more than one picture,
        // both arrows show.
        shadowOf(one).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("picker_result", models));
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_up).getVisibility());
        assertEquals(View.VISIBLE, one.findViewById(R.id.iv_next).getVisibility());
    }

    /** AUTO_PLAY gears: 0 casts once, 1..5 move on after 3, 5, 8, 10 and 15 s. */
    @Test
    public void slideshowGears() throws Exception {
        connectDirect();
        // interval[g] is the expected time in ms before gear g moves on; 0 means it never moves
        // on.
        long[] interval = {0, 3000, 5000, 8000, 10000, 15000};
        for (int gear = 0; gear < interval.length; gear++) {
            ArrayList<MediaModel> models = new ArrayList<>();
            // The paths need not exist; each gear uses its own folder name, so a URI left over
            // from an earlier pass can never match.
            models.add(new MediaModel("a.png", "/gear" + gear + "/a.png", ""));
            models.add(new MediaModel("b.png", "/gear" + gear + "/b.png", ""));
            ActivityController<TPActivity> controller = Robolectric.buildActivity(TPActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), TPActivity.class).putExtra("TYPE", 1)
                            .putExtra("AUTO_PLAY", gear).putParcelableArrayListExtra("MODEL_LIST", models)).setup();
            assertTrue(TestUtil.until(() -> renderer("PLAYING", models.get(0).getPath()), 5000));
            TestUtil.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000);
            // the looper clock moves a little while waiting for the renderer, hence the margin
            idleFor(gear == 0 ? 20000 : interval[gear] - 500);
            // For example, gear 2 idles 4500 ms and the first picture must still play; 500 ms more
            // reaches 5000 and the second must play. Gear 0 idles 20 s and must still show the
            // first. The 300 ms real pause lets any request already sent reach the renderer before
            // the URI is read.
            TestUtil.until(() -> false, 300);
            assertEquals("gear " + gear, models.get(0).getPath(), Servers.renderer.getUri());
            if (gear > 0) {
                idleFor(500);
                assertTrue("gear " + gear, TestUtil.until(() -> renderer("PLAYING", models.get(1).getPath()), 5000));
            }
            // Each gear's activity is destroyed before the next starts, so only one slideshow
            // drives the renderer.
            controller.pause().stop().destroy();
        }
    }

    /** Picks the 4 s 320x180 video in the picker screen as TpFragment launches it; the VideoTPActivity intent. */
    private static Intent pickVideo(File file) throws Exception {
        // Builds the main screen, selects the video tab and taps bt, which starts the picker for a
        // result. The picker is then built from that intent, and its single video is selected and
        // confirmed. The result is handed back to main, which starts VideoTPActivity, and that
        // intent is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TpFragment).findFirst().get().requireView();
        root.findViewById(R.id.iv_video).performClick();
        root.findViewById(R.id.bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // Cleared so that the read after the result sees only what main starts once the result is
        // handled.
        shadowOf(main).clearNextStartedActivities();
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, pick).setup().get();
        ListView list = picker.findViewById(com.quexin.pickmedialib.R.id.picker_list);
        // Exactly one video is expected: the file this test wrote.
        assertTrue(TestUtil.until(() -> list.getAdapter().getCount() == 1, 5000));
        // performItemClick with a real row view selects the item as a user tap would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        picker.findViewById(com.quexin.pickmedialib.R.id.picker_ok).performClick();
        assertTrue(TestUtil.until(picker::isFinishing, 10000));
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        Intent edit = shadowOf(main).getNextStartedActivity();
        MediaModel picked = edit.<MediaModel>getParcelableArrayListExtra("MODEL_LIST").get(0);
        assertEquals(file.getAbsolutePath(), picked.getPath());
        // The duration is accepted within 100 ms of 4000; the size must be the one written by
        // ffmpeg.
        assertEquals(4000, picked.getDurationV(), 100);
        assertEquals("320x180", picked.getWidth() + "x" + picked.getHeight());
        return edit;
    }

    @Test
    public void video() throws Exception {
        connectDirect();
        // A 4 s 320x180 H.264 test pattern with a sine track; -shortest ends the output with the
        // shorter stream. It is saved to the public Movies folder so the picker finds it.
        File file = TestUtil.ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x180:rate=25:duration=4", "-f", "lavfi",
                "-i", "sine=duration=4", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-shortest",
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "v.mp4")
                        .getAbsolutePath());
        VideoTPActivity edit = Robolectric.buildActivity(VideoTPActivity.class, pickVideo(file)).setup().get();
        // what the VideoView reports once the 4 s video is prepared
        shadowOf((android.widget.VideoView) edit.findViewById(R.id.video_view)).setDuration(4000);

        edit.findViewById(R.id.topbar_right_btn).performClick();
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(TPActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("TYPE", 0));
        // getBooleanExtra defaults to true here, so false proves the extra was actually set to
        // false.
        assertFalse(started.getBooleanExtra("IS_MUTE", true));
        // With no edits, the picked file itself is cast.
        MediaModel sent = started.getParcelableExtra("MODEL");
        assertEquals(file.getAbsolutePath(), sent.getPath());

        ActivityController<TPActivity> controller = Robolectric.buildActivity(TPActivity.class, started).setup();
        TPActivity tp = controller.get();
        assertTrue(TestUtil.until(() -> renderer("PLAYING", file.getAbsolutePath()), 5000));
        TestUtil.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000);
        // iv_play toggles between pause and play on the renderer; iv_mute below toggles the
        // renderer's mute.
        tp.findViewById(R.id.iv_play).performClick();
        assertTrue(TestUtil.until(() -> "PAUSED_PLAYBACK".equals(Servers.renderer.getTransportState()), 5000));
        tp.findViewById(R.id.iv_play).performClick();
        assertTrue(TestUtil.until(() -> "PLAYING".equals(Servers.renderer.getTransportState()), 5000));
        tp.findViewById(R.id.iv_mute).performClick();
        assertTrue(TestUtil.until(() -> Servers.renderer.isMute(), 5000));
        tp.findViewById(R.id.iv_mute).performClick();
        assertTrue(TestUtil.until(() -> !Servers.renderer.isMute(), 5000));
        controller.pause().stop().destroy();

        // a text sticker, in a new pick: the edited video, at the picked size, is cast
        Intent[] next = new Intent[1];
        // A second pick gives a fresh edit screen, while the first one, edit, stays alive for the
        // trim check further down.
        VideoTPActivity edit2 = Robolectric.buildActivity(VideoTPActivity.class, pickVideo(file)).setup().get();
        shadowOf((android.widget.VideoView) edit2.findViewById(R.id.video_view)).setDuration(4000);
        ((EditText) edit2.findViewById(R.id.et_text)).setText("旅行");
        edit2.findViewById(R.id.qib_sure_text).performClick();
        edit2.findViewById(R.id.topbar_right_btn).performClick();
        // next is a one-slot array so the lambda can store the intent it finds. The wait is up to
        // 30 s because the edited video is written before the intent is started.
        assertTrue(TestUtil.until(() -> (next[0] = shadowOf(edit2).getNextStartedActivity()) != null, 30000));
        String edited = next[0].<MediaModel>getParcelableExtra("MODEL").getPath();
        assertTrue(edited, edited.startsWith(App.getContext().getVideoPath()) && edited.endsWith(".mp4"));
        // Within 0.3 s of 4.0, and the size is checked with VideoToolsTest.size, so the sticker
        // pass keeps the picked length and size.
        assertEquals(4.0, TestUtil.duration(new File(edited)), 0.3);
        assertEquals("320x180", VideoToolsTest.size(new File(edited)));
        Robolectric.buildActivity(TPActivity.class, next[0]).setup();
        assertTrue(TestUtil.until(() -> renderer("PLAYING", edited), 5000));

        // trimmed to 1..4 s: EpEditor writes a new video and that one is cast
        ((VideoCropSeekBar) edit.findViewById(R.id.video_crop_seek_bar)).setLeftProgress(1000);
        // Back on the first edit screen: the left handle at 1000 ms on the 4 s video leaves 3 s to
        // cast.
        edit.findViewById(R.id.topbar_right_btn).performClick();
        assertTrue(TestUtil.until(() -> (next[0] = shadowOf(edit).getNextStartedActivity()) != null, 30000));
        MediaModel trimmed = next[0].getParcelableExtra("MODEL");
        assertTrue(trimmed.getPath(), trimmed.getPath().startsWith(App.getContext().getVideoPath()));
        assertEquals(3.0, TestUtil.duration(new File(trimmed.getPath())), 0.3);
        // saving again trims the picked video again, not the trimmed copy
        next[0] = null;
        // next was reset to null so this wait sees only the intent from the second save.
        edit.findViewById(R.id.topbar_right_btn).performClick();
        assertTrue(TestUtil.until(() -> (next[0] = shadowOf(edit).getNextStartedActivity()) != null, 30000));
        // Still 3 s, not 2: the second save trims the picked video again, not the trimmed copy.
        assertEquals(3.0, TestUtil.duration(new File(next[0].<MediaModel>getParcelableExtra("MODEL").getPath())), 0.3);
    }
}
