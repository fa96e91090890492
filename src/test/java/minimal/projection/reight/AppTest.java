/*
 * Runs every subclass under Robolectric. The servers start once per test class, in a static step,
 * before any instance exists; TestUtil.prepare runs before every test method.
 */
package minimal.projection.reight;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Base of the app's tests: the stand-in servers, and the process-wide state reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @Before
    public void prepareApp() throws Exception {
        TestUtil.prepare();
    }
}
