/*
 * Lists the document files found on device storage and lets the user filter them by type. init
 * builds a tab row and a file list, then, once the storage permission is granted, loadData walks
 * the storage root on a background thread through the recursive getDocument, which fills
 * mDocumentList. Back on the UI thread, the result replaces the list returned by
 * ThisUtils.getDocumentList(), which the file list shows. Choosing a tab rebuilds the shown list
 * from that list by suffix via getFileType. Tapping a file or its cast icon calls preview, which
 * shows a toast with the file's path.
 */
package minimal.projection.reight.activty

import android.Manifest
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.io.File
import java.util.Locale

import kotlinx.android.synthetic.main.activity_file_tp.*

import minimal.projection.reight.App
import minimal.projection.reight.R
import minimal.projection.reight.ad.AdActivity
import minimal.projection.reight.adapter.BaseCheckPositionAdapter
import minimal.projection.reight.util.MyPermissionsUtils
import minimal.projection.reight.util.ThisUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/*
   文件投屏 ，自动搜索扫描本机文件
 */
class FileTPActivity : AdActivity() {

    /**
     * Collects scan results off the UI thread; loadData copies it into the shown list only after
     * the whole scan has finished.
     */
    private val mDocumentList = ArrayList<File>()
    /**
     * Assigned in initAdapter, which init runs before the permission callback can start loadData,
     * so the scan callback and the tab clicks can use it.
     */
    lateinit var listAdapter: BaseQuickAdapter<File, BaseViewHolder>

    /**
     * Lower-case suffixes the scan accepts; getDocument lowercases a name's suffix before
     * matching, so "Report.PDF" matches "pdf".
     */
    private var mSuffixList = arrayListOf(
        "txt",
        "doc",
        "docx",
        "ppt",
        "pptx",
        "pdf",
        "xls",
        "xlsx"
    )

    override fun getContentViewId(): Int {
        return R.layout.activity_file_tp
    }

    /**
     * initAdapter must come first, because loadData's UI-thread step refreshes listAdapter.
     */
    override fun init() {
        topBar.setTitle("文件投屏")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        initAdapter()
        MyPermissionsUtils.requestPermissionsTurn(mActivity, {
            loadData()
        }, arrayOf(Manifest.permission.MANAGE_EXTERNAL_STORAGE))
    }

    private fun initAdapter() {
        // Tab positions drive the filters in the click handler: 0 shows every file, 1 DOC, 2 PDF,
        // 3 PPT, 4 TXT and 5 XLS.
        val list = ArrayList<String>().apply {
            add("全部")
            add("DOC")
            add("PDF")
            add("PPT")
            add("TXT")
            add("XLS")
        }
        val adapter = object :
            BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_file_title, list) {
            override fun convert(holder: BaseViewHolder, item: String) {
                val textView = holder.getView<TextView>(R.id.tv_title)
                textView.text = item
                // The tab whose position equals baseCheckPosition is drawn selected.
                textView.isSelected = baseCheckPosition == holder.adapterPosition
            }
        }
        // The file list is rebuilt only when updateCheckPosition returns true.
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.updateCheckPosition(position)) {
                // The tabs read the shown cache, which only the UI thread changes; the running
                // scan fills mDocumentList alone.
                if (position == 0) {
                    // Passes the cache itself rather than a filtered copy.
                    listAdapter.setNewInstance(ThisUtils.getDocumentList())
                } else {
                    // A fresh list on each tab change leaves the shown list untouched; for tab 3,
                    // the files a.ppt, b.pptx and c.pdf leave a.ppt and b.pptx.
                    val newList = ArrayList<File>()
                    ThisUtils.getDocumentList().forEach {
                        when (position) {
                            1 -> {
                                if (getFileType(it) == "doc" || getFileType(it) == "docx") newList.add(
                                    it
                                )
                            }
                            2 -> {
                                if (getFileType(it) == "pdf") newList.add(it)
                            }
                            3 -> {
                                if (getFileType(it) == "ppt" || getFileType(it) == "pptx") newList.add(
                                    it
                                )
                            }
                            4 -> {
                                if (getFileType(it) == "txt") newList.add(it)
                            }
                            5 -> {
                                if (getFileType(it) == "xls" || getFileType(it) == "xlsx") newList.add(
                                    it
                                )
                            }
                        }
                    }
                    listAdapter.setNewInstance(newList)
                }

            }
        }
        recycler_view_title.adapter = adapter
        recycler_view_title.layoutManager =
            LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_title.setHasFixedSize(true)


        // Starts on the list from ThisUtils.getDocumentList(), so files found by an earlier scan
        // show before the new scan ends.
        listAdapter = object :
            BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_file, ThisUtils.getDocumentList()) {
            override fun convert(holder: BaseViewHolder, item: File) {
                // The icon is picked by suffix, and any unmatched suffix falls back to the DOC
                // icon.
                val icon = when {
                    getFileType(item) == "doc" || getFileType(item) == "docx" -> {
                        R.mipmap.ic_file_icon_1
                    }
                    getFileType(item) == "pdf" -> {
                        R.mipmap.ic_file_icon_2
                    }
                    getFileType(item) == "ppt" || getFileType(item) == "pptx" -> {
                        R.mipmap.ic_file_icon_3
                    }
                    getFileType(item) == "txt" -> {
                        R.mipmap.ic_file_icon_4
                    }
                    getFileType(item) == "xls" || getFileType(item) == "xlsx" -> {
                        R.mipmap.ic_file_icon_5
                    }
                    else -> {
                        R.mipmap.ic_file_icon_1
                    }
                }
                holder.setImageResource(R.id.iv_1, icon)
                holder.setText(R.id.tv_name, item.name)
                holder.setText(R.id.tv_size, FileUtils.getSize(item))
                val ivDelete = holder.getView<ImageView>(R.id.iv_delete)
                ivDelete.setOnClickListener {
                    // Reads adapterPosition at click time, so the right row goes even after
                    // earlier removals have shifted positions.
                    removeAt(holder.adapterPosition)
                }
                val ivTP = holder.getView<ImageView>(R.id.iv_tp)
                ivTP.setOnClickListener {
                    preview(item)
                }
            }
        }
        listAdapter.setOnItemClickListener { _, _, position ->
            preview(listAdapter.getItem(position))
        }
        recycler_view.adapter = listAdapter
        recycler_view.layoutManager = LinearLayoutManager(mActivity)
        recycler_view.setHasFixedSize(true)
    }

    fun preview(file: File) {
        ToastUtils.showLong("文件暂时无法投屏"+file.absolutePath)
    }

    private fun loadData() {
        // The loading dialog appears only when nothing is cached; with earlier results, the list
        // stays usable while the scan reruns.
        if (ThisUtils.getDocumentList().isEmpty()) showLoading("正在查找文件")
        doAsync {
            getDocument(App.getContext().rootDirectory)
            uiThread {
                // Clearing before addAll replaces the earlier results rather than appending to
                // them.
                ThisUtils.getDocumentList().clear()
                ThisUtils.getDocumentList().addAll(mDocumentList)
                // setNewInstance skips the refresh when the adapter already holds the cache.
                listAdapter.setNewInstance(ThisUtils.getDocumentList())
                listAdapter.notifyDataSetChanged()
                hideLoading()
            }
        }
    }

    /**
     * Depth-first walk of the tree. listFiles gives null for a non-directory or an unreadable
     * folder, and the let skips that. Names starting with "." are skipped for folders too, so
     * hidden trees are never entered.
     */
    private fun getDocument(file: File) {
        val listFiles = file.listFiles()
        listFiles?.let {
            for (subFile in it) {
                if (!subFile.name.startsWith(".")) {
                    if (subFile.isDirectory) {
                        getDocument(subFile)
                    } else {
                        if (subFile.name.lastIndexOf(".") > 0) { // 注意：这里一定要加上“> 0”的条件，因为有的文件是以“.”开头的隐藏文件
                            // The suffix is the text after the last dot: "a.b.DOCX" gives "DOCX",
                            // which is then matched as "docx".
                            val suffix = subFile.name.substring(subFile.name.lastIndexOf(".") + 1)
                            if (mSuffixList.contains(suffix.toLowerCase(Locale.getDefault()))) {
                                mDocumentList.add(subFile)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the lower-cased text after the last dot, so "notes.TXT" gives "txt". A name with no
     * dot, or whose only dot is at index 0, gives an empty string, which matches no tab filter.
     */
    fun getFileType(file: File): String {
        if (file.name.lastIndexOf(".") > 0) { // 注意：这里一定要加上“> 0”的条件，因为有的文件是以“.”开头的隐藏文件
            val suffix = file.name.substring(file.name.lastIndexOf(".") + 1)
            return suffix.toLowerCase(Locale.getDefault())
        } else {
            return ""
        }
    }
}
