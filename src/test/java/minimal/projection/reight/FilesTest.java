/*
 * Seeds a Documents folder under the app context's root directory, opens FileTPActivity and checks
 * that its storage scan lists exactly the eight document files. It then drives the type tabs, a
 * second screen opened without all-files access, the delete button, a row tap and the getFileType
 * extension rule. The scan runs asynchronously, so the list is polled with TestUtil.until before
 * any assertion. checkPosition tests BaseCheckPositionAdapter on its own: when updateCheckPosition
 * returns true and which rows it notifies.
 */
package minimal.projection.reight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import minimal.projection.reight.activty.FileTPActivity;
import minimal.projection.reight.adapter.BaseCheckPositionAdapter;
import minimal.projection.reight.util.ThisUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Document casting: the storage scan, the type tabs, delete and tap; the checked-row rule. */
public class FilesTest extends AppTest {
    /**
     * Collects the file names in adapter order; this only works while the list adapter is a
     * BaseQuickAdapter whose data items are File objects.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (Object f : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            names.add(((File) f).getName());
        }
        return names;
    }

    @Test
    public void documents() throws Exception {
        File root = App.getContext().getRootDirectory();
        List<String> docs = Arrays.asList("a.txt", "b.doc", "c.docx", "d.ppt", "e.pptx", "f.PDF", "g.xls", "h.xlsx");
        // mkdirs is repeated for every name, but once the folder exists the later calls change
        // nothing.
        for (String name : docs) {
            new File(root, "Documents").mkdirs();
            new File(root, "Documents/" + name).createNewFile();
        }
        // The jpg and both hidden PDFs (.x.pdf at the root and y.pdf inside the hidden .h folder)
        // must stay out of the list, so the scan has to skip other extensions and hidden files and
        // folders.
        new File(root, "Documents/i.jpg").createNewFile();
        new File(root, ".x.pdf").createNewFile();
        new File(root, ".h").mkdirs();
        new File(root, ".h/y.pdf").createNewFile();
        // Clears the shared document list so entries left by an earlier run cannot make the count
        // below pass before this scan has finished.
        ThisUtils.getDocumentList().clear();

        ActivityController<FileTPActivity> controller = Robolectric.buildActivity(FileTPActivity.class).setup();
        FileTPActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The scan is asynchronous: polls for up to 5 s until all eight rows are in.
        assertTrue(TestUtil.until(() -> list.getAdapter().getItemCount() == docs.size(), 5000));
        // The condition never holds, so this is a plain 300 ms wait; late scan results would then
        // show up as extra names in the comparison below.
        TestUtil.until(() -> false, 300);
        assertEquals(new TreeSet<>(docs), new TreeSet<>(names(list)));

        RecyclerView tabs = activity.findViewById(R.id.recycler_view_title);
        // Waits up to 3 s for six tab views. In this test, tab 2 keeps only f.PDF, so an
        // upper-case extension still matches the PDF type. Tab 0 shows every document again.
        assertTrue(TestUtil.until(() -> tabs.getChildCount() == 6, 3000));
        tabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList("f.PDF"), names(list));
        tabs.getChildAt(0).performClick();
        assertEquals(docs.size(), names(list).size());

        // without all-files access no scan runs: a tab filters the cached list that is shown
        shadowOf(App.getContext().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), App.getContext().getPackageName(),
                AppOpsManager.MODE_ERRORED);
        // With the mode errored, this second screen must fill its PDF tab from the list that the
        // first screen's scan cached.
        FileTPActivity cached = Robolectric.buildActivity(FileTPActivity.class).setup().get();
        RecyclerView cachedTabs = cached.findViewById(R.id.recycler_view_title);
        assertTrue(TestUtil.until(() -> cachedTabs.getChildCount() == 6, 3000));
        cachedTabs.getChildAt(2).performClick();
        assertEquals(Arrays.asList("f.PDF"), names(cached.findViewById(R.id.recycler_view)));

        // Goes back to the first screen's list. Deleting its first row removes exactly that file
        // from the adapter data, leaving seven.
        assertTrue(TestUtil.until(() -> list.getChildCount() > 0, 3000));
        String first = names(list).get(0);
        list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(docs.size() - 1, names(list).size());
        assertFalse(names(list).contains(first));

        // Pauses again, then reads the first data item before the click so that the expected toast
        // text can include its absolute path.
        TestUtil.until(() -> false, 300);
        File tapped = (File) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        list.getChildAt(0).performClick();
        assertEquals("文件暂时无法投屏" + tapped.getAbsolutePath(), TestUtil.toast());

        // getFileType returns the last extension in lower case. A name whose only dot is the
        // leading one, such as ".profile", counts as having no extension, the same as "README".
        assertEquals("docx", activity.getFileType(new File("Report.DOCX")));
        assertEquals("pdf", activity.getFileType(new File("a.b.PDF")));
        assertEquals("", activity.getFileType(new File(".profile")));
        assertEquals("", activity.getFileType(new File("README")));
        controller.pause().stop().destroy();
    }

    @Test
    public void checkPosition() {
        // Anonymous subclass with an empty convert, since only the check-position bookkeeping is
        // under test.
        BaseCheckPositionAdapter<String, BaseViewHolder> adapter = new BaseCheckPositionAdapter<String, BaseViewHolder>(
                R.layout.item_file_title, new ArrayList<>(Arrays.asList("a", "b", "c"))) {
            @Override
            protected void convert(BaseViewHolder holder, String item) {
            }
        };
        // Records the start position of every onItemRangeChanged call so that the order of the
        // notifications can be checked.
        List<Integer> changed = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                changed.add(start);
            }
        });
        // Position 0 is already checked at the start, and 3 is past the last of the three items.
        // Both return false and notify nothing.
        assertFalse(adapter.updateCheckPosition(0));
        assertFalse(adapter.updateCheckPosition(3));
        assertTrue(changed.isEmpty());
        // Moving the check to 2 returns true and notifies the old row, 0, before the new row, 2.
        assertTrue(adapter.updateCheckPosition(2));
        assertEquals(Arrays.asList(0, 2), changed);
        assertEquals(2, adapter.getBaseCheckPosition());
    }
}
