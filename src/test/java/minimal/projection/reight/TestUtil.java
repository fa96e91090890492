/*
 * Static helpers shared by the test classes. until is how tests wait: it alternates draining the
 * Robolectric main looper with 50 ms real sleeps, so results posted from worker threads get
 * delivered. prepare resets static app state and grants permissions before a test. views backs
 * find, findText and texts, which walk a view tree. ffmpeg, video and duration run the ffmpeg and
 * ffprobe programs found on the PATH.
 */
package minimal.projection.reight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.ad.AdConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Shared test steps: waiting on the main looper, permissions, sample media made with ffmpeg. */
public final class TestUtil {

    /** Runs the main looper until cond holds, for background work (ffmpeg, HTTP) to report back. */
    public static boolean until(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        // Real time is used because idle() only runs tasks that are due and does not move the
        // looper clock.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        // One last drain and check after the deadline, so a result that arrives during the final
        // sleep still counts; with timeoutMs 0 this is the only check.
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    /**
     * Resets the process-wide state tests change (ad settings, butterknife's click debounce, which a
     * post that the looper reset between tests drops turns back on), and grants storage and permissions.
     */
    public static void prepare() throws Exception {
        AdConfig.adDisable = false;
        AdConfig.vacation = 0;
        AdActivity.lastShowDialog = 0;
        AdActivity.AdDelay = 3600000;
        AdActivity.curVideoClass = null;
        // enabled is a private static flag that blocks further clicks while false, so it is set
        // back to true by reflection.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // Robolectric lists no external volume, which Environment.isExternalStorageManager reads
        ShadowEnvironment.addExternalDir("sdcard");
        grantAll();
    }

    /** Text of the latest toast; utilcodex's ToastUtils shows it in its own view. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        // getTextOfLatestToast is null for toasts with a custom view, so the text is read from
        // that view's android.R.id.message child; with no toast at all, null is returned.
        return text != null || t == null ? text
                : ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The view and all its descendants, depth first. */
    public static List<View> views(View view) {
        List<View> all = new ArrayList<>();
        all.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each child's whole subtree follows it in child order, and the tree is walked
                // again on every call, so the list reflects the current views.
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        return views(root).stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The TextView under root showing text, or null. */
    public static TextView findText(View root, String text) {
        // contentEquals compares by characters, so styled text with the same letters also matches.
        return views(root).stream().filter(v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()))
                .map(v -> (TextView) v).findFirst().orElse(null);
    }

    /** The texts of the TextViews under root, a line each. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        for (View v : views(root)) {
            if (v instanceof TextView) {
                // Every TextView is included, hidden ones too, so callers also see text that is
                // not on screen.
                out.append(((TextView) v).getText()).append('\n');
            }
        }
        return out.toString();
    }

    /** Grants the runtime permissions the app asks for, and all-files access. */
    public static void grantAll() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // All-files access is an app op rather than a runtime permission, so it is allowed through
        // AppOpsManager for this app's uid.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Runs ffmpeg with the given arguments and returns the output file (the last argument). */
    public static File ffmpeg(String... args) throws Exception {
        // Four fixed leading arguments: overwrite outputs without asking, and print errors only.
        String[] cmd = new String[args.length + 4];
        cmd[0] = "ffmpeg";
        cmd[1] = "-y";
        cmd[2] = "-loglevel";
        cmd[3] = "error";
        System.arraycopy(args, 0, cmd, 4, args.length);
        // inheritIO sends ffmpeg's errors to the test console; only the exit code decides success.
        java.lang.Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed");
        }
        // For example ffmpeg("-i", "x", "out.m4a") returns out.m4a, so callers must put the output
        // path last.
        return new File(args[args.length - 1]);
    }

    /** A 320x240 test video of the given seconds with a sine audio track. */
    public static File video(File dir, String name, int seconds) throws Exception {
        dir.mkdirs();
        // Both sources last the given seconds and -shortest stops at the shorter one, so 2 gives a
        // 2 s clip of 50 frames at 25 fps.
        return ffmpeg("-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest",
                new File(dir, name).getAbsolutePath());
    }

    /** Seconds of a media file, read with ffprobe. */
    public static double duration(File file) throws Exception {
        java.lang.Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()).start();
        // csv=p=0 prints the bare number, such as "2.000000"; an unreadable file leaves the output
        // empty and parseDouble throws.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return Double.parseDouble(out);
    }
}
