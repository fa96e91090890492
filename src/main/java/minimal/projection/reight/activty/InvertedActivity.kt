/*
 * Reverses the video, the audio or both of a clip passed in by path, using an FFmpeg command. show
 * starts the screen with the path under "videoPath". init plays the clip when loadVideoPath
 * succeeds, and doSave builds the command from the two check boxes and runs it, giving the output
 * path to onEditorListenerShowVideo. onPause and onResume keep the playback position in msec.
 */
package minimal.projection.reight.activty

import Jni.FFmpegCmd
import Jni.VideoUitls

import android.content.Context
import android.widget.Toast

import com.quexin.pickmedialib.FileUtils

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_fun_inverted.*

import minimal.projection.reight.App
import minimal.projection.reight.R

import org.jetbrains.anko.startActivity

/*
   倒放视频页面
 */
class InvertedActivity : BaseFunActivity() {


    override fun getContentViewId(): Int {
        return R.layout.activity_fun_inverted
    }

    companion object {
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<InvertedActivity>("videoPath" to path)
        }
    }

    /**
     * Playback position in milliseconds, stored by onPause and restored by onResume.
     */
    private var msec = 0

    override fun init() {
        initTopBar(topBar)
        topBar.setTitle("视频倒放")
        if (loadVideoPath()) {
            playVideo(video_view, videoPath)
            showSecondPageAd_TwoBanner(bannerView, bannerView2)
        }
    }

    override fun doSave() {
        // Stops when neither box is checked; with both checked, the default command runs.
        if (!cb_inverted_audio.isChecked && !cb_inverted_video.isChecked) {
            Toast.makeText(this, "至少有一个视频或音频倒放！", Toast.LENGTH_SHORT)
                .show()
            return
        }
        if (video_view.isPlaying) video_view.pause()
        showLoading("")
        val outputDir = App.getContext().videoPath
        // The output keeps the source extension: "/x/clip.mp4" adds ".mp4" to a random name.
        val  outputPathName =   "video_" + FileUtils.getRandomFileName() + videoPath.substring(videoPath.lastIndexOf("."))

        var newPath: String = "$outputDir/$outputPathName"
        // By default both video and audio are reversed. An argument list keeps a path with spaces
        // in one piece.
        var cmd = arrayOf("ffmpeg", "-i", videoPath, "-vf", "reverse", "-af", "areverse", "-preset", "superfast", newPath)

        // Video only: just the reverse video filter is applied, so the audio keeps its original
        // order.
        if (cb_inverted_video.isChecked&& ! cb_inverted_audio.isChecked){
          cmd = arrayOf("ffmpeg", "-i", videoPath, "-vf", "reverse", newPath)
        }
        if (!cb_inverted_video.isChecked&& cb_inverted_audio.isChecked){
      // Audio only: -map 0 keeps every input stream and copies video without re-encoding, while
      // only the audio is reversed.
      cmd = arrayOf("ffmpeg", "-i", videoPath, "-map", "0", "-c:v", "copy", "-af", "areverse", newPath)
        }
        FFmpegCmd.exec(cmd, VideoUitls.getDuration(videoPath), onEditorListenerShowVideo(newPath))

    }

    override fun onResume() {
        super.onResume()
        // Restarts from the stored msec only when playback is not already running.
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
            video_view.start()
        }
    }

    override fun onPause() {
        if (video_view.isPlaying) {
            msec = video_view.currentPosition
            video_view.pause()
        }
        super.onPause()
    }
}
