/*
 * Plays a chosen video on a TextureView in a loop, lets the user rotate the preview in 90-degree
 * steps, and on save writes a rotated copy with EpEditor. The player exists only between the
 * surface-available and surface-destroyed callbacks, so the rotate button, onResume and onPause do
 * nothing before the surface exists. The rotate field links the rotate button to doSave. The msec
 * field carries the playback position from onPause to onResume.
 */
package minimal.projection.reight.activty

import VideoHandle.EpEditor
import VideoHandle.EpVideo
import VideoHandle.OnEditorListener
import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView
import android.widget.ImageView
import android.widget.Toast
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import kotlinx.android.synthetic.main.activity_fun_rotate.*
import minimal.projection.reight.App
import minimal.projection.reight.R
import minimal.projection.reight.ad.AdActivity
import org.jetbrains.anko.startActivity

/**
 * Registers itself as the TextureView's surface listener in initView, which starts and ends the
 * player's life.
 */
class RotateActivity : AdActivity(), TextureView.SurfaceTextureListener {
    private var mSurface: Surface? = null
    private var mMediaPlayer: MediaPlayer? = null
    private lateinit var videoPath: String

    override fun getContentViewId(): Int {
        return R.layout.activity_fun_rotate
    }

    /**
     * Last playback position in milliseconds, saved by onPause and restored by onResume; starts at
     * 100.
     */
    private var msec = 100
    /**
     * Counts down from 360 in steps of 90; 360 means no rotation pending, and doSave turns it into
     * degrees as 360 minus this value.
     */
    private var rotate = 360
    override fun init() {
        topBar.setTitle(intent.getStringExtra("title"))
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("保存", R.id.qmui_dialog_edit_right_icon)
                .setOnClickListener { doSave() }
        // The launcher must pass videoPath, or this throws.
        videoPath = intent.getStringExtra("videoPath")!!
        initView()
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun initView() {
        texture_view.surfaceTextureListener = this
        ib_rotate.setColorFilter(Color.WHITE)
        ib_rotate.setOnClickListener {
            // Taps before the player exists are ignored, so the preview can't be rotated until the
            // video has loaded.
            if (mMediaPlayer != null) {
                rotate -= 90
                texture_view.rotation = rotate.toFloat()
                // After four taps the view is already set to 0, and resetting to 360 makes doSave
                // treat it as unchanged.
                if (rotate <= 0) {
                    rotate = 360
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context, path:String,title:String){
            context.startActivity<RotateActivity>("videoPath" to path,"title" to title)
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureAvailable")
        mSurface = Surface(surface)
        mMediaPlayer = MediaPlayer()
        mMediaPlayer?.apply {
            setDataSource(videoPath)
            setSurface(mSurface)
            setOnPreparedListener {
                updateTextureViewSizeCenter()
                if (!mMediaPlayer!!.isPlaying) {
                    mMediaPlayer?.start()
                }
            }
            setOnCompletionListener {
                println("setOnCompletionListener")
                mMediaPlayer?.seekTo(0)
                mMediaPlayer?.start()
            }
        }
        // prepare() blocks this thread until the source is ready; the prepared listener then sizes
        // the view and starts playback.
        mMediaPlayer?.prepare()
    }

    /**
     * 将view调整到中心
     */
    private fun updateTextureViewSizeCenter() {
        // Makes the view a square whose side is the smaller current dimension, so a 90-degree turn
        // still fits.
        var wh = Math.min(texture_view.width, texture_view.height).toFloat()
        val params = texture_view.layoutParams
        params.height = wh.toInt()
        params.width = wh.toInt()
        texture_view.layoutParams = params
        val videoWidth = mMediaPlayer!!.videoWidth.toFloat()
        val videoHeight = mMediaPlayer!!.videoHeight.toFloat()


        val sx = wh / videoWidth
        val sy = wh / videoHeight

        val matrix = Matrix()
        val px = (wh - videoWidth) / 2
        val py = (wh - videoHeight) / 2
        // TextureView stretches content to fill the view, so the pre-scale restores native pixel
        // size and the pre-translate centers it in the square.
        matrix.preTranslate(px, py)

        matrix.preScale(videoWidth / wh, videoHeight / wh)

        // Uses the smaller factor to fit the whole frame: wh 1000 and 1920x1080 gives sx 0.52 and
        // sy 0.93, so sx is used and the video shows as 1000x562.5, centered.
        if (sx >= sy) {
            matrix.postScale(sy, sy, wh / 2, wh / 2)
        } else {
            matrix.postScale(sx, sx, wh / 2, wh / 2)
        }
        texture_view.setTransform(matrix)
        texture_view.postInvalidate()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        println("onSurfaceTextureDestroyed")
        mSurface?.release()
        mSurface = null
        // Released also when paused, as onPause leaves it.
        mMediaPlayer?.apply {
            if (isPlaying) {
                stop()
            }
            release()
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        println("onSurfaceTextureSizeChanged")
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        println("onSurfaceTextureUpdated")
    }

    private fun doSave() {
        // One tap leaves rotate at 270, giving 90 degrees; four taps reset it to 360, giving 0 and
        // no save.
        val degrees = 360 - rotate
        if (degrees == 0) {
            Toast.makeText(this, "未操作，无需保存！", Toast.LENGTH_SHORT).show()
            return
        }
        mMediaPlayer?.apply {
            if (isPlaying) {
                pause()
            }
        }
        showLoading("正在处理")
        // Keeps the source file's extension from its last dot, under a random name in the app's
        // video folder.
        val savePath = App.getContext().getVideoPath() + "/video_" + FileUtils.getRandomFileName() + videoPath.substring(videoPath.lastIndexOf("."))
        val video = EpVideo(videoPath)
        video.rotation(degrees, false)
        EpEditor.exec(video, EpEditor.OutputOption(savePath), object : OnEditorListener {
            override fun onSuccess() {
                runOnUiThread {
                    hideLoading()
                    MediaUtils.refreshSystemMedia(mContext, savePath)
                    Toast.makeText(applicationContext, "保存成功~", Toast.LENGTH_SHORT).show()
                    finish()
                }
            }

            // Removes any partial output from the media store and from disk before telling the
            // user.
            override fun onFailure() {
                runOnUiThread {
                    hideLoading()
                    MediaUtils.deleteVideo(mContext, savePath)
                    MediaUtils.deletePicture(mContext, savePath)
                    FileUtils.delFile(savePath)
                    Toast.makeText(mContext, "处理失败，可能格式不支持或已处理过！", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onProgress(progress: Float) {

            }
        })
    }

    override fun onResume() {
        super.onResume()
        mMediaPlayer?.apply {
            if (!isPlaying) {
                // Resumes from the position onPause recorded, or from 100 ms if none was recorded.
                seekTo(msec)
                start()
            }
        }
    }

    override fun onPause() {
        mMediaPlayer?.apply {
            if (isPlaying) {
                // Saved only if playing, so a pause after a pause keeps the earlier position.
                msec = currentPosition
                pause()
            }
        }
        super.onPause()
    }


}
