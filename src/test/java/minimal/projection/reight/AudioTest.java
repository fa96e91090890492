/*
 * Drives AudioTPActivity end to end. It connects to the renderer and writes a 2 s MP3 with ffmpeg
 * into the public music folder, then checks the list row and its duration. It then records a clip
 * through the record dialog, renames the MP3, deletes the recording and casts the remaining file.
 * All steps share the adapter's live data list, so the later index checks rely on the recording
 * having been inserted at index 0. Waits go through TestUtil.until because scanning and list
 * layout happen asynchronously.
 */
package minimal.projection.reight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quexin.pickmedialib.MediaModel;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import minimal.projection.reight.activty.AudioTPActivity;
import minimal.projection.reight.activty.TPActivity;
import minimal.projection.reight.view.RecordDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Audio casting: the list of audio files, recording, rename, delete and cast. */
public class AudioTest extends AppTest {
    @SuppressWarnings("unchecked")
    @Test
    public void audio() throws Exception {
        // Connected first so the final cast has a renderer to play on.
        CastTest.connectDirect();
        // A 2 s sine tone; its name has two dots for the rename check further down.
        File song = TestUtil.ffmpeg("-f", "lavfi", "-i", "sine=frequency=440:duration=2", "-c:a", "libmp3lame",
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "my.song.mp3")
                        .getAbsolutePath());
        ActivityController<AudioTPActivity> controller = Robolectric.buildActivity(AudioTPActivity.class).setup();
        AudioTPActivity activity = controller.get();
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<MediaModel, ?> adapter = (BaseQuickAdapter<MediaModel, ?>) rv.getAdapter();
        // Adapter data and laid-out rows appear at different times, so the data and the child
        // count are waited for separately.
        assertTrue(TestUtil.until(() -> adapter.getData().size() == 1, 5000));
        assertEquals("my.song.mp3", adapter.getData().get(0).getName());
        assertTrue(TestUtil.until(() -> rv.getChildCount() == 1, 3000));
        // A 2 s file shows as "00:02".
        assertEquals("00:02", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_duration)).getText().toString());

        // record: a brief tap records nothing; hold iv_record, then the gesture is cancelled
        activity.findViewById(R.id.iv_add).performClick();
        // Tapping iv_add opens the RecordDialog, whose iv_record is then found in the activity
        // window.
        assertTrue(TestUtil.until(() -> activity.findViewById(R.id.iv_record) != null, 3000));
        View record = activity.findViewById(R.id.iv_record);
        // A bare ACTION_UP without a long press: the dialog stays open and no row is added.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // until with a condition that is never true serves as a 100 ms pause.
        TestUtil.until(() -> false, 100);
        assertEquals(record, activity.findViewById(R.id.iv_record));
        assertEquals(1, adapter.getData().size());
        // A long click starts recording, and the tip text changes.
        record.performLongClick();
        assertEquals("松开结束录音", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());
        // The dialog's Timer is read by reflection so the test can later prove that dismissing
        // cancelled it: java.util.Timer.schedule throws IllegalStateException once the timer is
        // cancelled.
        Timer timer = ReflectionHelpers.getField(TestUtil.find(activity.getWindow().getDecorView(), RecordDialog.class),
                "timer");
        // ACTION_CANCEL ends the gesture like a release: recording finishes, a toast appears and
        // the dialog closes.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertEquals("录音完成", TestUtil.toast());
        TestUtil.until(() -> false, 100);
        assertEquals(null, activity.findViewById(R.id.iv_record));
        // the dismissed dialog's timer is cancelled
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
        List<MediaModel> rows = adapter.getData();
        assertEquals(2, rows.size());
        String recorded = rows.get(0).getName();
        // The recording gets an all-digit .mp3 name, is placed in getAudioPath, and goes to index
        // 0, which pushes the original to index 1.
        assertTrue(recorded, recorded.matches("\\d+\\.mp3"));
        assertEquals(App.getContext().getAudioPath() + "/" + recorded, rows.get(0).getPath());

        // rename keeps the extension, also of a name with more dots
        assertTrue(TestUtil.until(() -> rv.getChildCount() == 2, 3000));
        rv.getChildAt(1).findViewById(R.id.iv_rename).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The edit box shows the name without its last extension only ("my.song.mp3" becomes
        // "my.song"); typing "x" gives "x.mp3".
        assertEquals("my.song", ((EditText) dialog.findViewById(R.id.et_rename)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_rename)).setText("x");
        dialog.findViewById(R.id.tv_rename_sure).performClick();
        assertEquals("x.mp3", rows.get(1).getName());
        assertTrue(TestUtil.until(() -> "x.mp3".equals(
                ((TextView) rv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString()), 3000));

        // delete removes the row
        rv.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // rows is the adapter's live list, so deleting row 0 drops it to one entry, the renamed
        // file.
        assertEquals(1, rows.size());
        assertEquals("x.mp3", rows.get(0).getName());

        // cast
        assertTrue(TestUtil.until(() -> rv.getChildCount() == 1, 3000));
        // The cast button starts TPActivity, and that intent is replayed into a new controller.
        rv.getChildAt(0).findViewById(R.id.iv_tp).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // TYPE 3 is what the audio screen passes; the picture and video tests expect 1 and 2.
        assertEquals(3, started.getIntExtra("TYPE", 0));
        ActivityController<TPActivity> tp = Robolectric.buildActivity(TPActivity.class, started).setup();
        // The renderer must report PLAYING with the MP3's absolute path as its URI.
        assertTrue(TestUtil.until(() -> CastTest.renderer("PLAYING", song.getAbsolutePath()), 5000));
        tp.pause().stop().destroy();
        controller.pause().stop().destroy();
    }
}
