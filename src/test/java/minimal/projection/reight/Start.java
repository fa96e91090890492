/*
 * Builds StartActivity as the entry point and lets queued main-thread work run. It then prints the
 * texts of whatever is on top: the latest dialog if one is showing, otherwise the activity window.
 * In native graphics mode it also lays that view out within 1080x1920 and writes it as a PNG; in
 * every other mode it stops after printing.
 */
package minimal.projection.reight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import minimal.projection.reight.activty.StartActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README: mvn test -Dtest=Start): the app started as Android would, under Robolectric,
 * with the stand-in servers. Prints the visible texts of the screen reached, and writes
 * target/start.png when run in native graphics mode (-Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @BeforeClass
    public static void servers() throws Exception {
        Servers.start();
    }

    @Test
    public void start() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was shown and then dismissed stays the latest dialog, so isShowing decides
        // which window is printed.
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        printTexts(root);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            return;
        }
        // AT_MOST lets the view take its own size up to 1080x1920; the bitmap uses that size, so
        // the view must be laid out first, because a zero width would make createBitmap throw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void printTexts(View root) {
        for (View view : TestUtil.views(root)) {
            // isShown skips views inside hidden parents, and empty texts are skipped, so only
            // words that can be seen are printed.
            if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
        }
    }
}
