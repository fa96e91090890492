/*
 * Previews one picked video in a looping VideoView, lets the user overlay watermark and text
 * stickers and choose a trim range, then hands a video to TPActivity for casting. init reads the
 * first MediaModel from the intent and wires the controls. The player's prepared callback sizes
 * the preview and the sticker layer together, so sticker positions line up with the video. save
 * picks a route: with stickers, applySticker renders the sticker layer to a PNG on a worker thread
 * and builds the edit back on the UI thread; without them, an untrimmed video passes straight
 * through and a trimmed one is clipped. exec runs the EpEditor job and, on success, opens
 * TPActivity with the output file.
 */
package minimal.projection.reight.activty

import VideoHandle.EpDraw
import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaPlayer
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaModel
import com.zero.magicshow.stickers.StickerUtils
import java.io.File
import java.io.FileOutputStream
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_video_tp.*
import minimal.projection.reight.App
import minimal.projection.reight.R
import minimal.projection.reight.ad.AdActivity
import minimal.projection.reight.adapter.ColorAdapter
import minimal.projection.reight.adapter.WatermarkAdapter
import minimal.projection.reight.util.BigDecimalUtil
import minimal.projection.reight.util.ThisUtils
import org.jetbrains.anko.startActivity

class VideoTPActivity : AdActivity() {
    /**
     * Assigned in init before any listener is attached, so every handler can read it; when the
     * list is empty, init finishes before assigning it.
     */
    private lateinit var model: MediaModel
    /**
     * Captured in the prepared callback and null until then, so the mute, save and failure
     * handlers skip their player calls through ?. before the video is ready.
     */
    private var mediaPlayer: MediaPlayer? = null

    override fun init() {
        topBar.setTitle("视频投屏")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("投屏", R.id.topbar_right_btn)
            .setOnClickListener { save() }

        // A missing extra becomes an empty list, so the size check below covers both cases; only
        // the first entry is used.
        val list = intent.getParcelableArrayListExtra<MediaModel>("MODEL_LIST") ?: arrayListOf()
        if (list.size == 0) {
            ToastUtils.showLong("请选择视频")
            finish()
            return
        }
        model = list[0]

        video_view.setVideoPath(model.path)
        video_view.start()
        // Sizing happens here because the video's width and height are known only once the player
        // is prepared; looping keeps the preview running while the user edits.
        video_view.setOnPreparedListener {
            mediaPlayer = it
            updateImgSize(it.videoWidth, it.videoHeight)
            it.start()
            it.isLooping = true
        }
        iv_play.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
                iv_play.setImageResource(R.mipmap.ic_play)
            } else {
                video_view.start()
                iv_play.setImageResource(R.mipmap.ic_pause)
            }
        }
        iv_time_crop.setOnClickListener {
            video_crop_seek_bar.visibility = if (video_crop_seek_bar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        iv_stickers.setOnClickListener {
            rl_watermark.slideIn()
        }
        iv_text.setOnClickListener {
            rl_text.slideIn()
        }
        // The mute state is kept in iv_mute.isSelected and also sent as IS_MUTE to TPActivity; a
        // tap before the player is prepared changes neither the volume nor the icon.
        iv_mute.setOnClickListener {
            mediaPlayer?.let {
                if (iv_mute.isSelected) {
                    ToastUtils.showLong("取消静音")
                    it.setVolume(1F, 1F)
                } else {
                    ToastUtils.showLong("已静音")
                    it.setVolume(0F, 0F)
                }
                iv_mute.isSelected = !iv_mute.isSelected
            }
        }
        initTimeCrop()
        initWatermark()
        initText()
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    override fun getContentViewId() = R.layout.activity_video_tp

    private fun save() {
        // Pause playback before the edit starts; a failed edit or the play button resumes it.
        mediaPlayer?.pause()
        showLoadingC("正在处理视频")
        if (!sticker_view.isNoneSticker) {
            rl_watermark.slideOut()
            rl_text.slideOut()
            // Rendering the sticker layer to a file runs off the UI thread, and the panels are
            // slid out first so neither stays open over the preview.
            Thread(Runnable { applySticker() }).start()
        } else {
            // Trim positions are treated as milliseconds and compared against the VideoView
            // duration with a 10 ms tolerance. Example: left 0, right 9995, duration 10000 gives a
            // difference of 5, so the untouched file goes straight to TPActivity.
            if (video_crop_seek_bar.leftSlideSecond <= 0 && abs(video_crop_seek_bar.rightSlideSecond - video_view.duration) <= 10) {
                hideLoading()
                startActivity<TPActivity>("MODEL" to model, "TYPE" to 2, "IS_MUTE" to iv_mute.isSelected)
            } else {
                val editorVideo = EpVideo(model.path)
                val startTime = video_crop_seek_bar.leftSlideSecond / 1000F
                // clip takes a start and a length in seconds. Example: left 2000 and right 7000
                // give clip(2.0, 5.0).
                editorVideo.clip(startTime, video_crop_seek_bar.rightSlideSecond / 1000F - startTime)
                exec(editorVideo)
            }
        }
    }

    /**
     * 创建贴图，应用与视频
     */
    private fun applySticker() {
        try {
            // The sticker view is locked while its bitmap is captured and unlocked once the PNG is
            // written.
            sticker_view.isLocked = true
            val bitmap = sticker_view.createBitmap()
            val matrix = Matrix()
            // Scales the on-screen sticker layer up to the video's own pixel size. Example: a
            // 1080x607 layer over a 1920x1080 video gives a scale of about 1.78 on both axes.
            matrix.postScale(model.width * 1F / bitmap.width, model.height * 1F / bitmap.height)
            val result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            // A millisecond timestamp names the PNG, so successive saves do not overwrite each
            // other.
            val stickerFile = File(App.getContext().imgPath, System.currentTimeMillis().toString() + ".png")
            val fileOutputStream = FileOutputStream(stickerFile)
            result.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
            fileOutputStream.flush()
            fileOutputStream.close()
            sticker_view.isLocked = false
            runOnUiThread {
                val editorVideo = EpVideo(model.path)
                // The PNG is drawn at the origin at full frame size, matching the bitmap scaled
                // above.
                editorVideo.addDraw(EpDraw(stickerFile.absolutePath, 0, 0, model.width.toFloat(), model.height.toFloat(), false))
                // This is the inverse of the no-trim test in save, so a clip is added only when
                // the range differs from the full video.
                if (video_crop_seek_bar.leftSlideSecond > 0 || abs(video_crop_seek_bar.rightSlideSecond - video_view.duration) > 10) {
                    val startTime = video_crop_seek_bar.leftSlideSecond / 1000F
                    editorVideo.clip(startTime, video_crop_seek_bar.rightSlideSecond / 1000F - startTime)
                }
                exec(editorVideo)
            }
        } catch (e: Exception) {
            // Any failure while rendering or writing the PNG ends up here, which clears the
            // loading state and resumes the playback that save paused.
            runOnUiThread {
                hideLoading()
                ToastUtils.showLong("视频编辑失败")
                mediaPlayer?.start()
            }
        }
    }

    private fun exec(editorVideo: EpVideo) {
        // A random file name keeps each export separate inside the app's video folder.
        val randomName = FileUtils.getRandomFileName()
        val fileName = "video_$randomName.mp4"
        val outputPath = App.getContext().videoPath + "/" + fileName
        EpEditor.exec(editorVideo, EpEditor.OutputOption(outputPath), object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    hideLoading()
                    // TPActivity receives a model of the edited output. model keeps the original,
                    // so a later save edits the video the preview shows.
                    startActivity<TPActivity>("MODEL" to MediaModel(fileName, outputPath, model.duration), "TYPE" to 2, "IS_MUTE" to iv_mute.isSelected)
                }
            }

            override fun onFailure() {
                // The output file is deleted so a failed edit leaves nothing behind.
                FileUtils.delFile(outputPath)
                runOnUiThread {
                    hideLoading()
                    ToastUtils.showLong("视频编辑失败")
                    mediaPlayer?.start()
                }
            }

            override fun onProgress(progress: Float) {

            }
        })
    }

    private fun initTimeCrop() {
        val uri = Uri.parse(model.path)
        video_crop_seek_bar.setVideoUri(uri)
        // The trim bar is loaded from the same path the preview plays, with its interval limited
        // by model.durationV.
        video_crop_seek_bar.setCropMaxInterval(model.durationV)
    }

    private fun initWatermark() {
        qib_cancel_watermark.setOnClickListener {
            rl_watermark.slideOut()
        }
        qib_sure_watermark.setOnClickListener {
            rl_watermark.slideOut()
        }
        val adapter = WatermarkAdapter()
        // The click position indexes the list from ThisUtils.getWatermark2(), so that list and the
        // adapter's items must stay in the same order.
        adapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addSticker(sticker_view, ThisUtils.getWatermark2()[position])
        }
        recycler_watermark.layoutManager = GridLayoutManager(this, 5)
        recycler_watermark.adapter = adapter
    }

    private fun initText() {
        qib_cancel_text.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_text)
            rl_text.slideOut()
        }
        qib_sure_text.setOnClickListener {
            val text = et_text.text.toString()
            // An empty entry shows the field's hint as the error tip and leaves the panel open.
            if (text.isEmpty()) {
                showErrorTip(topBar, et_text.hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(et_text)
                rl_text.slideOut()
                // tv_text is the live preview, so the sticker takes the color, typeface and alpha
                // chosen there.
                StickerUtils.addTextSticker(sticker_view, text, tv_text.currentTextColor, tv_text.typeface, tv_text.alpha)
            }
        }

        val adapter = ColorAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            if (adapter.updateCheckPosition(position)) {
                tv_text.setTextColor(adapter.getItem(position)!!)
            }
        }
        recycler_text.layoutManager = GridLayoutManager(mContext, 10)
        recycler_text.adapter = adapter
        (recycler_text.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        et_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                tv_text.text = et_text.text
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        seek_bar_text.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The seek bar progress divided by 255 sets both the label and the preview alpha,
                // which the text sticker later copies.
                val alpha = BigDecimalUtil.div(progress, 255, 1).toFloat()
                tv_alpha.text = "透明度:$alpha"
                tv_text.alpha = alpha
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * Both panel helpers animate over 200 ms, sliding in from the bottom and out toward it.
     */
    private fun View.slideIn() {
        QMUIViewHelper.slideIn(this, 200,
                null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun View.slideOut() {
        QMUIViewHelper.slideOut(this, 200,
                null, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    /**
     * 动态更新视频与贴纸视图的宽高尺寸
     */
    private fun updateImgSize(imgWidth: Int, imgHeight: Int) {
        val layoutParams = video_view.layoutParams
        // Fits the video inside fl_video_editor while keeping its aspect ratio. Example: a
        // 1920x1080 video (1.78) in a 1080x1920 box (0.56) is wider, so it gets width 1080 and
        // height 607.
        val imgRatio = imgWidth.toFloat() / imgHeight
        if (imgRatio > fl_video_editor.width.toFloat() / fl_video_editor.height) {
            layoutParams.width = fl_video_editor.width
            layoutParams.height = (fl_video_editor.width / imgRatio).toInt()
        } else {
            layoutParams.width = (fl_video_editor.height * imgRatio).toInt()
            layoutParams.height = fl_video_editor.height
        }
        video_view.layoutParams = layoutParams
        // The sticker view copies the video's final size, so applySticker can scale it uniformly
        // to the video's pixels.
        val layoutParams2 = sticker_view.layoutParams
        layoutParams2.width = layoutParams.width
        layoutParams2.height = layoutParams.height
        sticker_view.layoutParams = layoutParams2
    }
}
