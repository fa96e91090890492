/*
 * Opens MainActivity, finds the home Tab3Frament and taps its banner image. It then checks that
 * the started intent targets SimplePlayer with a title extra and an https .mp4 URL under the
 * "rawId" key. SimplePlayer is then built from that same intent. The test expects the title in
 * both the top bar and the video player view, and a media player that reaches STARTED with that
 * exact URI.
 */
package minimal.projection.reight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.activty.SimplePlayer;
import minimal.projection.reight.fragment.Tab3Frament;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The lesson video behind the home tab's banner. */
public class LessonTest extends AppTest {
    @Test
    public void lesson() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs pending main-looper work so the pager's fragments are attached before they are
        // searched. findFirst().get() throws if no Tab3Frament is present.
        shadowOf(Looper.getMainLooper()).idle();
        Tab3Frament home = (Tab3Frament) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof Tab3Frament).findFirst().get();
        home.requireView().findViewById(R.id.iv_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SimplePlayer.class.getName(), started.getComponent().getClassName());
        String title = started.getStringExtra("title");
        String url = started.getStringExtra("rawId");
        assertEquals("短视频剪辑实战课", title);
        assertTrue(url, url.startsWith("https://") && url.contains(".mp4"));

        // ShadowMediaPlayer stands in for the network player: nothing is fetched
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-element array lets the create listener lambda below hand the player's shadow back
        // to the test.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of whichever MediaPlayer the player activity creates; it stays null
        // until one is built.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        SimplePlayer activity = Robolectric.buildActivity(SimplePlayer.class, started).setup().get();
        assertEquals(title, ((QMUITopBarLayout) activity.findViewById(R.id.topbar_layout)).getTitleView().getText().toString());
        assertNotNull(TestUtil.findText(activity.findViewById(R.id.video_player), title));
        // Polls for up to 3 s, because the player starts asynchronously after setup.
        assertTrue(TestUtil.until(() -> player[0] != null && player[0].getState() == ShadowMediaPlayer.State.STARTED, 3000));
        assertEquals(url, player[0].getSourceUri().toString());
    }
}
