/*
 * Trims and crops a video and saves the result as a new file. On the first prepare, the crop
 * overlay is fitted to the video's aspect ratio and the range seek bar spans the whole length. The
 * seek bar keeps start and end in seconds, and the crop adapter switches the overlay between free
 * and fixed ratios. doSave maps the overlay edges from view pixels to video pixels and runs one
 * EpEditor job that clips and crops together. The playback position survives pause and resume
 * through msec.
 */
package minimal.projection.reight.activty

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.edmodo.cropper.adapter.CropAdapter
import com.edmodo.cropper.cropwindow.edge.Edge
import com.edmodo.cropper.model.CropModel
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import kotlinx.android.synthetic.main.activity_fun_cc.*
import minimal.projection.reight.App
import minimal.projection.reight.R
import org.jetbrains.anko.startActivity

class CcActivity : BaseFunActivity() {
    /**
     * Frame size in video pixels, set in the first prepare callback; doSave scales the overlay
     * edges by these.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Trim bounds in whole seconds, taken from the seek bar's millisecond values.
     */
    private var start = 0
    private var end = 0
    private var x = 0f
    private var y = 0f
    private var w = 0f
    private var h = 0f
    /**
     * Playback position in milliseconds, saved in onPause and used to seek back on resume or
     * re-prepare.
     */
    private var msec = 0
    private var isPrepared = false
    override fun getContentViewId(): Int = R.layout.activity_fun_cc

    companion object {
        @JvmStatic
        fun show(context: Context, path: String, title: String) {
            context.startActivity<CcActivity>("videoPath" to path, "title" to title)
        }
    }

    override fun init() {
        initTopBar(topBar)
        // The views are wired only when loadVideoPath() returns true.
        if (loadVideoPath()) {
            initView()
        }
    }

    private fun initView() {
        video_view.setOnPreparedListener { player: MediaPlayer ->
            if (!video_view.isPlaying) {
                video_view.seekTo(msec)
                video_view.start()
            }
            // Later prepare callbacks only resume playback, so re-preparing does not reset the
            // layout or the user's trim range.
            if (isPrepared) return@setOnPreparedListener
            videoWidth = player.videoWidth
            videoHeight = player.videoHeight
            val lp = crop_view.layoutParams

            val videoProportion = videoWidth.toFloat() / videoHeight
            val screenProportion = crop_view.width.toFloat() / crop_view.height
            // Fits the video inside the view: a 1920x1080 video (1.78) in a 1080x1080 view (1.0)
            // becomes 1080 wide and 607 high.
            if (videoProportion > screenProportion) {
                lp.width = crop_view.width
                lp.height = (crop_view.width / videoProportion).toInt()
            } else {
                lp.width = (videoProportion * crop_view.height).toInt()
                lp.height = crop_view.height
            }
            crop_view.layoutParams = lp
            // A blank bitmap of the fitted size gives the crop view an image area that matches the
            // video's shape.
            crop_view.setImageBitmap(
                Bitmap.createBitmap(
                    lp.width, lp.height, Bitmap.Config.ARGB_8888
                )
            )
            video_seek_bar.setSeekBarChangeListener { leftProgress, rightProgress ->
                tv_time1.text = MediaUtils.updateTime2(leftProgress)
                tv_time2.text = MediaUtils.updateTime2(rightProgress)

                // Integer division drops the fraction: 12500 ms becomes 12.
                start = leftProgress / 1000
                end = rightProgress / 1000
                tv_video_cutter_time.text = MediaUtils.formatTimeUnit1("裁剪时长：", end, start)
            }
            // The maximum is the duration in milliseconds, so both thumbs report millisecond
            // positions.
            video_seek_bar.maxValue = player.duration
            video_seek_bar.setLeftProgress(0)
            video_seek_bar.setRightProgress(player.duration)
            video_seek_bar.setProgressMinDiff(0)
            isPrepared = true
        }
        playVideo(video_view, videoPath)

        recycler_crop.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_crop.adapter = CropAdapter()
            .setCheckColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .setListener { model: CropModel ->
                crop_view.setFixedAspectRatio(model.isFixAspectRatio)
                if (model.isFixAspectRatio) {
                    crop_view.setAspectRatio(model.aspectRatioX, model.aspectRatioY)
                }
            }
    }

    override fun doSave() {
        showProgressDialog()
        //剪切
        x = Edge.LEFT.coordinate * videoWidth / crop_view.width

        y = Edge.TOP.coordinate * videoHeight / crop_view.height

        w = Edge.RIGHT.coordinate * videoWidth / crop_view.width - x

        h = Edge.BOTTOM.coordinate * videoHeight / crop_view.height - y

        val outputPathParent = App.getContext().videoPath

        val outputPathName = FileUtils.getRandomFileName()
        //视频后缀
        val videoSuffix = videoPath.substring(videoPath.lastIndexOf("."))
        val outPutPath = "$outputPathParent/video_${outputPathName}${videoSuffix}"

        val ep = EpVideo(videoPath)
        // clip takes a start and a length: start 3 and end 10 keep 7 seconds from second 3.
        ep.clip(start, end - start)
        ep.crop(w, h, x, y)
        EpEditor.exec(ep, EpEditor.OutputOption(outPutPath), onEditorListenerShowVideo(outPutPath))
    }


    override fun onResume() {
        super.onResume()
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
            video_view.start()
        }
    }


    override fun onPause() {
        // The position is saved only while playing; otherwise msec keeps its last saved value.
        if (video_view.isPlaying) {
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }
}
