/*
 * Converts a batch of picked videos, one after another, to the container format chosen in a popup,
 * using FFmpeg. The video list arrives through the "paths" extra that the companion show method
 * sets. Tapping qib_zh shows a video ad. When adCloseCallBack runs, it requests storage permission
 * and starts conversion at index 0. Each FFmpeg completion advances onCompletenum and then either
 * converts the next video through change or, after the last one, refreshes media and shows the
 * save path.
 */
package minimal.projection.reight.activty

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.skin.QMUISkinManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.MediaUtils

import java.util.Collections

import kotlinx.android.synthetic.main.activity_spgszh.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import minimal.projection.reight.App
import minimal.projection.reight.R
import minimal.projection.reight.ad.AdActivity

import org.jetbrains.anko.startActivity

class SpgszhActivity : AdActivity() {
    /**
     * Holds the index of the video being converted, which is also the count of videos already
     * handled; it is reset to 0 before each batch.
     */
    var onCompletenum=0

    override fun init() {
        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        topBar.setTitle("格式转换")
        // Reads the videos that show passed under "paths"; list must be filled before the count
        // label below reads its size.
        list=intent.getParcelableArrayListExtra<MediaModel>("paths") as ArrayList<MediaModel>
        initListener()
        qib_audionum.text = "已选择" + list.size + "个视频"
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_spgszh
    }


    private fun initListener() {

     qib_audionum. setOnClickListener {
        }


        qib_zh.setOnClickListener {
            showVideoAd()
        }

        qib_gs.setOnClickListener {
            mNormalPopup?.show(qib_gs)
        }

        // Build the format picker popup and show it right away under qib_gs
        val data: MutableList<String> = ArrayList()
        Collections.addAll<String>(data, *listItems)
        val adapter: ArrayAdapter<String> = ArrayAdapter<String>(
                mActivity, R.layout.simple_list_item, data
        )
        // Picking an item writes its label into qib_gs, and change uses that text as the file
        // extension, so choosing "MKV" gives an output named name.MKV.
        mNormalPopup = QMUIPopups.listPopup(
                mActivity,
                QMUIDisplayHelper.dp2px(mActivity, 97),
                QMUIDisplayHelper.dp2px(mActivity, 300),
                adapter
        ) { _, _, position, _ ->
            qib_gs.text = listItems[position]
            mNormalPopup?.dismiss()
        }
                .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
                .preferredDirection(QMUIPopup.DIRECTION_TOP)
                .shadow(true)
                .offsetYIfTop(QMUIDisplayHelper.dp2px(mActivity, 15))
                .skinManager(QMUISkinManager.defaultInstance(mActivity))
                .onDismiss { }
                .show(qib_gs)

    }


    private var mNormalPopup: QMUIPopup? = null
    val listItems = arrayOf(
            "MP4",
            "M4V",
            "MOV",
            "MKV",
            "MPEG",
            "AVI",
            "FLV",
    )


    var name = FileUtils.getRandomFileName()
    var nametype="MP4"

     /**
      * Draws a fresh random name for every file so outputs in one batch get separate names, then
      * runs the command off the main thread on list[onCompletenum].
      */
     fun change() {
         name = FileUtils.getRandomFileName()
         GlobalScope.launch() {
             // Converts the current video (index onCompletenum) to the format selected in qib_gs
             var targetPath = App.getContext().audioPath + "/"+name+"."+qib_gs.text
             // For a directory D, name abc and format MP4, the target becomes D/abc.MP4.
             val cmd=FFmpegUtils.transformVideo(list[onCompletenum].path,targetPath)
             FFmpegCommand.runCmd(cmd,  callback("视频转码完成",targetPath)        )

         }

        }

    /**
     * Returns the listener that drives the batch: completion either chains the next change call or
     * finishes the batch.
     */
    private fun callback(msg: String, targetPath: String): CommonCallBack {

            return object : CommonCallBack {
                override fun onStart() {
                    Log.d("FFmpegCmd", "onStart")
                }
                override fun onComplete() {
                    Log.d("FFmpegCmd", "onComplete")
                    // The counter is raised before the check, so with 3 videos the first
                    // completion gives 1 and converts list[1], while the third gives 3, equal to
                    // list.size, and ends the batch.
                    onCompletenum++
                    runOnUiThread {
                        if (onCompletenum==list.size) {
                            // Only the last output's path is refreshed and shown in the label.
                            MediaUtils.refreshSystemMedia(mActivity,  targetPath)
                            ToastUtils.showShort("转换成功")

                            hideLoading()
                            findViewById<TextView>(R.id.tv_savepath).text = "保存地址：$targetPath"
                            // Tapping the label copies the path through App's copyText.
                            findViewById<TextView>(R.id.tv_savepath).setOnClickListener {
                                if (!TextUtils.isEmpty(targetPath)) {
                                    App.getContext().copyText(targetPath)
                                    Toast.makeText(mActivity, "复制成功！", Toast.LENGTH_SHORT).show()
                                }
                            }
                        }else{
                            change()
                        }
                    }
                }

                override fun onCancel() {
                    Log.d("FFmpegCmd", "Cancel")
                }

                /**
                 * Hides the loading dialog and raises the counter but does not call change, so no
                 * further videos in the batch are converted.
                 */
                override fun onError(errorCode: Int, errorMsg: String?) {
                    runOnUiThread {
                        ToastUtils.showShort("格式不支持")
                        hideLoading()
                        onCompletenum++
                    }

                    Log.d("FFmpegCmd", "onError")
                }

                override fun onProgress(progress: Int, pts: Long) {
                }

            }
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        topBar.post {
            XXPermissions.with(this)
                .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                        if (allGranted) {
                        showLoading("转码中")
                        }

                        // Resetting makes a repeated run start again from the first video;
                        // conversion starts whether or not allGranted is true, and only the
                        // loading dialog depends on it.
                        onCompletenum = 0
                        change()

                    }

                    override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    }
                })
        }

    }

    companion object {
        fun show(context: Context?, data: List<MediaModel>) {
            // Uses the same "paths" key that init reads.
            context?.startActivity<SpgszhActivity>("paths" to data)
        }

    }


    /**
     * Shared by init, change and the FFmpeg callbacks, which index into it by onCompletenum.
     */
    var list: ArrayList<MediaModel> = ArrayList()


}
