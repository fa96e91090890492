/*
 * Shows a list of audio files that can be deleted, renamed, recorded or projected. init() builds
 * the adapter before MediaUtils.loadAudios fills it. The add button opens RecordDialog only from
 * the permission request's callback. A finished recording arrives as a RecordEvent and is put at
 * the top of the list.
 */
package minimal.projection.reight.activty

import android.Manifest
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.MediaUtils
import kotlinx.android.synthetic.main.activity_audio_tp.*
import minimal.projection.reight.R
import minimal.projection.reight.ad.AdActivity
import minimal.projection.reight.entity.RecordEvent
import minimal.projection.reight.util.MyPermissionsUtils
import minimal.projection.reight.view.RecordDialog
import minimal.projection.reight.view.RenameDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class AudioTPActivity : AdActivity() {
    /**
     * Assigned in initAdapter(), which init() runs before the loader callback or any event handler
     * uses it.
     */
    private lateinit var listAdapter: BaseQuickAdapter<MediaModel, BaseViewHolder>
    override fun getContentViewId(): Int = R.layout.activity_audio_tp

    override fun init() {
        //标题设置
        topBar.setTitle("音频投屏")
        topBar.addLeftBackImageButton()
            .setOnClickListener { finish() }

        initAdapter()
        MediaUtils.loadAudios(activity) {
            listAdapter.setNewInstance(it)
        }
        iv_add.setOnClickListener {
            // The dialog is opened from the callback passed here together with the two permissions
            // listed below, not directly from the click.
            MyPermissionsUtils.requestPermissionsTurn(
                mActivity,
                {
                    XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                        .enableDrag(false) //是否启用弹窗拖拽，只有bottomPopup和rightPopup可用
                        .asCustom(RecordDialog(mContext!!))
                        .show()
                },
                arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            )
        }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun initAdapter() {
        listAdapter = object : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_audio) {
            override fun convert(holder: BaseViewHolder, item: MediaModel) {
                holder.setText(R.id.tv_name, item.name)
                holder.setText(R.id.tv_duration, item.duration)

                holder.getView<ImageView>(R.id.iv_delete).setOnClickListener {
                    // adapterPosition is read at click time, not bind time, so the right row is
                    // removed even after items were inserted above it.
                    removeAt(holder.adapterPosition)
                }
                holder.getView<ImageView>(R.id.iv_tp).setOnClickListener {
                    tp(item)
                }
                holder.getView<ImageView>(R.id.iv_rename).setOnClickListener {
                    // The dialog gets the text before the last dot, and the extension after it
                    // is put back: "my.song.mp3" renamed to "x" becomes "x.mp3".
                    val baseName = item.name.substringBeforeLast(".")
                    val extension = item.name.substringAfterLast(".")
                    RenameDialog(mActivity, baseName) {
                        item.name = "$it.$extension"
                        // Writes the renamed item back at the row's current position so that row
                        // is redrawn with the new name.
                        setData(holder.adapterPosition, item)
                    }.show()
                }
            }
        }
        recycler_view.adapter = listAdapter
        recycler_view.layoutManager = LinearLayoutManager(mContext)
        recycler_view.setHasFixedSize(true)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: RecordEvent) {
        // New recordings go to index 0 and the list scrolls there so they are visible; the handler
        // runs on the main thread because it changes views.
        val media = MediaModel(event.name, event.path, event.duration)
        listAdapter.addData(0, media)
        recycler_view.scrollToPosition(0)
    }

    private fun tp(model: MediaModel) {
        // The keys MODEL and TYPE and the value 3 must match what TPActivity reads from its
        // extras.
        startActivity<TPActivity>("MODEL" to model, "TYPE" to 3)
    }
}
