/*
 * Runs the start and splash screens against config servers to check the privacy choice and how
 * each config answer sets the static ad fields. Every test starts from prepareApp and known ad
 * ids. Afterwards any private server is stopped, api.baseUrl goes back to the shared server and
 * the state is reset again, since AdConfig and AdActivity are static and would carry over. launch
 * is the only way into the splash; answer writes a reply into a private server's data file and
 * then launches.
 */
package minimal.projection.reight;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import minimal.projection.reight.activty.LauncherActivity;
import minimal.projection.reight.activty.StartActivity;
import minimal.projection.reight.ad.AdActivity;
import minimal.projection.reight.ad.AdConfig;
import minimal.projection.reight.util.RxHttpManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ConfigServer;

/** The first-run privacy dialog, and the ad settings the splash asks the config server for. */
public class StartTest extends AppTest {
    /**
     * The file the private server reads replies from; both fields are created by the first answer
     * call and reused for the rest of the test, so each rewrite changes the later replies.
     */
    private File data;
    private ConfigServer own;

    @Before
    public void reset() throws Exception {
        prepareApp();
        // Known ids before each test, so a test can tell which ones a reply replaced and which
        // were kept.
        AdConfig.setAdAppId("1");
        AdConfig.setSplashCodeId("");
    }

    @After
    public void restore() throws Exception {
        if (own != null) {
            own.stop();
        }
        System.setProperty("api.baseUrl", Servers.config.baseUrl());
        // Resetting again leaves the static fields in a known state for whatever test runs next.
        reset();
    }

    private static String next(android.app.Activity a) {
        // Consumes the entry, so a second call returns the activity started after it.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void privacyDialog() {
        StartActivity first = Robolectric.buildActivity(StartActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing starts while the dialog waits for a choice.
        assertNull(shadowOf(first).getNextStartedActivity());
        // 不同意: closes, nothing started, asked again next time
        dialog.findViewById(R.id.tv_privacy_disagree).performClick();
        assertTrue(first.isFinishing() && !dialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());
        // A second start asks again, so the refusal was not stored.
        StartActivity second = Robolectric.buildActivity(StartActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        // 同意: the launcher, and later starts go straight there
        dialog.findViewById(R.id.tv_privacy_agree).performClick();
        assertTrue(second.isFinishing() && !dialog.isShowing());
        assertEquals(LauncherActivity.class.getName(), next(second));
        // Clears the dialog record, so the null below proves that the third start showed no
        // dialog.
        ShadowDialog.reset();
        StartActivity later = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LauncherActivity.class.getName(), next(later));
        assertTrue(later.isFinishing());
    }

    /** Points the app at base and runs the splash; true once it has opened MainActivity. */
    private static boolean launch(String base) throws Exception {
        System.setProperty("api.baseUrl", base);
        // The client is set up again after the property changes, so it uses this base url.
        RxHttpManager.init(RuntimeEnvironment.getApplication());
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        TestUtil.until(() -> {
            // Moves the looper clock 100 ms each round so the splash's delayed steps run; until
            // gives up after 10 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return a.isFinishing();
        }, 10000);
        // False if the splash timed out or opened anything other than MainActivity.
        return a.isFinishing() && MainActivity.class.getName().equals(next(a));
    }

    /** A private server answers for the app's own key and for the app id "A7". */
    private boolean answer(int code, int closeAd, int vacation, String obj) throws Exception {
        if (own == null) {
            data = File.createTempFile("config", ".json");
            data.deleteOnExit();
            own = ConfigServer.start(0, data);
        }
        // For example answer(200, 0, 1, null) writes {"code":200,"closeAd":0,"vacation":1}; a
        // non-null obj is wrapped as an inner object.
        String answer = "{\"code\":" + code + ",\"closeAd\":" + closeAd + ",\"vacation\":" + vacation
                + (obj == null ? "" : ",\"obj\":{" + obj + "}") + "}";
        // The same reply is stored under the package name and under "A7", so the query gets it
        // under either key.
        Files.write(data.toPath(), ("{\"api/queryConfigByKey\":{\"minimal.projection.reight\":" + answer
                + ",\"A7\":" + answer + "}}").getBytes(StandardCharsets.UTF_8));
        return launch(own.baseUrl());
    }

    @Test
    public void serverAnswerReachesMain() throws Exception {
        assertTrue(launch(Servers.config.baseUrl()));
        // stubs/data/config.json
        assertEquals("000001 000002 000003 000004 000005 000006", String.join(" ", AdConfig.getAdAppId(),
                AdConfig.getSplashCodeId(), AdConfig.getVideoCodeId(), AdConfig.getDialogCodeId(),
                AdConfig.getBannerCodeId(), AdConfig.getFeedCodeId()));
        assertFalse(AdConfig.adDisable);
        assertEquals(1, AdConfig.vacation);
    }

    @Test
    public void serverDownTriesThreeTimesThenMain() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only the /m/ context exists; every request under that base is counted and gets 500 with
        // no body.
        failing.createContext("/m/", ex -> {
            requests.incrementAndGet();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            assertTrue(launch("http://127.0.0.1:" + failing.getAddress().getPort() + "/m/"));
        } finally {
            failing.stop(0);
        }
        // Three failed requests in all, and the splash still goes on to MainActivity.
        assertEquals(3, requests.get());
        assertTrue(AdConfig.adDisable); // no splash id
    }

    @Test
    public void queryRules() throws Exception {
        // closeAd -1: the channel entry "1.1" turns ads off; status "0", then meizu, set vacation; baidu minutes
        assertTrue(answer(200, -1, 2, "\"huawei\":\"1.1\",\"status\":\"0\",\"baidu\":\"5\""));
        assertTrue(AdConfig.adDisable);
        assertEquals(0, AdConfig.vacation);
        assertEquals(300000, AdActivity.AdDelay);
        reset();
        // A value other than "1.1" becomes the splash id; "x" is not a number, so AdDelay keeps
        // the 3600000 set by prepare, and the entry "2" sets vacation 2.
        assertTrue(answer(200, -1, 0, "\"huawei\":\"s1\",\"meizu\":\"2\",\"baidu\":\"x\""));
        assertFalse(AdConfig.adDisable);
        assertEquals("s1", AdConfig.getSplashCodeId());
        assertEquals(2, AdConfig.vacation);
        assertEquals(3600000, AdActivity.AdDelay);
        // other closeAd on channel huawei: closeAd == 1 decides, not the "1.1" entry
        reset();
        // closeAd 1 turns ads off whatever the entries hold; status "0" followed by the entry "1"
        // ends with vacation 1, so the later entry wins.
        assertTrue(answer(200, 1, 2, "\"huawei\":\"s1\",\"status\":\"0\",\"meizu\":\"1\""));
        assertTrue(AdConfig.adDisable);
        assertEquals(1, AdConfig.vacation);
        reset();
        // closeAd 0 keeps ads on despite the "1.1" entry, and with no status entry the reply's
        // vacation 2 is used.
        assertTrue(answer(200, 0, 2, "\"huawei\":\"1.1\""));
        assertFalse(AdConfig.adDisable);
        assertEquals(2, AdConfig.vacation);
        // non-200 or no map: closeAd == 1 decides (a kept splash id, so showMain does not force it)
        for (int closeAd = 0; closeAd < 2; closeAd++) {
            for (int code : new int[]{500, 200}) {
                reset();
                AdConfig.setSplashCodeId("kept");
                AdConfig.adDisable = closeAd == 0;
                assertTrue(answer(code, closeAd, 0, code == 200 ? null : "\"huawei\":\"s1\""));
                assertEquals(closeAd == 1, AdConfig.adDisable);
                assertEquals("kept", AdConfig.getSplashCodeId());
            }
        }
    }

    @Test
    public void storedAppIdRefreshesFlagsOnly() throws Exception {
        // initAdConfig asks with the stored app id and keeps the ids
        AdConfig.setAdAppId("A7");
        AdConfig.setSplashCodeId("kept");
        // Queried under "A7": the flags come from the reply (ads off, vacation 0, "2" minutes
        // giving 120000 ms) while the stored ids stay.
        assertTrue(answer(200, 0, 1, "\"huawei\":\"1.1\",\"status\":\"0\",\"baidu\":\"2\""));
        assertTrue(AdConfig.adDisable);
        assertEquals(0, AdConfig.vacation);
        assertEquals(120000, AdActivity.AdDelay);
        assertEquals("kept A7", AdConfig.getSplashCodeId() + " " + AdConfig.getAdAppId());
        // a key the server does not hold: non-200 without closeAd -> ads on
        AdConfig.setAdAppId("A8");
        AdConfig.adDisable = true;
        // The file holds no "A8" entry, so this closeAd 1 is never read and does not turn ads off.
        assertTrue(answer(200, 1, 1, null));
        assertFalse(AdConfig.adDisable);
        assertEquals("kept", AdConfig.getSplashCodeId());
    }
}
