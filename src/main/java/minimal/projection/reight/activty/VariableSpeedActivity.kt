/*
 * Plays the chosen video in a loop, lets the user pick one of five speeds on a step seek bar, and
 * writes a re-timed copy after a rewarded ad closes. The flow is: init sets up the top bar, the
 * player and the seek bar; the complete button shows the ad unless the speed is 1x;
 * adCloseCallBack posts save(); doSave pauses playback, builds an output path and passes the speed
 * to EpEditor.changePTS. The handler, the player listeners and the lifecycle methods share msec
 * and totalTime, while speed is read only by the complete button and doSave.
 */
package minimal.projection.reight.activty

import VideoHandle.EpEditor
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.Toast
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import kotlinx.android.synthetic.main.activity_variable_speed.*
import minimal.projection.reight.App
import minimal.projection.reight.R
import org.jetbrains.anko.startActivity

class VariableSpeedActivity : BaseVideoActivity() {

    /**
     * Last playback position in milliseconds, refreshed by the handler while playing and used by
     * onResume to seek back.
     */
    private var msec = 0
    /**
     * Formatted duration, which stays "00:00" until the player is prepared.
     */
    private var totalTime = "00:00"

    //用于更新主ui
    @SuppressLint("HandlerLeak")
    private val handler = @SuppressLint("HandlerLeak")
    /**
     * Each message refreshes the play/pause icon and the time text; while the video plays it
     * reposts the runnable, so the loop ends by itself on the first message after playback stops.
     */
    object : Handler(Looper.getMainLooper()) {
        val runnable: Runnable = Runnable { start() }

        //刷新
        fun start() {
            sendEmptyMessage(0)
        }

        override fun handleMessage(msg: android.os.Message) {
            super.handleMessage(msg)
            if (video_view.isPlaying) {
                qib_media_controller.setImageResource(R.mipmap.ic_video_pause)
                msec = video_view.currentPosition
                tv_time.setText(MediaUtils.updateTime2(msec.toLong()) + "/" + totalTime)
                // Reposting every 50 ms gives about 20 time updates per second.
                postDelayed(runnable, 50)//开启了循环任务
            } else {
                qib_media_controller.setImageResource(R.mipmap.ic_video_play)
            }
        }

    }

    /**
     * Multiplier handed to changePTS; the seek bar listener sets it to 0.25, 0.5, 1, 2 or 4.
     */
    var speed = 1f

    override fun init() {
        // When loadPath returns false, none of the views or listeners are set up.
        if (!loadPath()) return
        topBar.setTitle("视频变速").setTextColor(Color.WHITE)
        topBar.addLeftBackImageButton().setOnClickListener { finish() }

        val rightCompleteButton =
            topBar.addRightImageButton(R.mipmap.ic_complete, R.id.topbar_right_btn)
        rightCompleteButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        rightCompleteButton.setOnClickListener {
            //播放激励视频
            if (speed==1f){
                Toast.makeText(this,"没有变速，无需保存！",Toast.LENGTH_SHORT).show()
            }else{
                showVideoAd()
            }

        }
        initVideo()
        initSpeed()

        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    /**
     * 由于激励视频广告有关闭广告的回调，故将保存写在这里
     */
    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to topBar runs save on the UI thread after the ad callback has returned.
        topBar.post {
            save()
        }
    }

    private fun initVideo() {
        // Makes sure the duration text, autostart and refresh loop are set up only on the first
        // prepare callback.
        var isPrepared = false
        video_view.setVideoPath(path1)
        video_view.setOnPreparedListener { mp ->
            if (!isPrepared) {
                totalTime = MediaUtils.updateTime2(mp.duration.toLong())
                tv_time.text = "00:00/$totalTime"
                isPrepared = true
                video_view.start()
                handler.start()
            }
        }

        // On completion the video seeks to 0 and starts again, so the preview loops.
        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
        }

        // After a pause, the pending handler message sees that the video is not playing and
        // switches the icon to play. Starting again also restarts the refresh loop.
        qib_media_controller.setOnClickListener {
            if (video_view.isPlaying) {
                video_view.pause()
            } else {
                video_view.start()
                handler.start()
            }
        }
    }

    private fun initSpeed() {
        // One list is reused across changes and cleared each time, so it always holds five
        // drawables, one per step.
        val list = arrayListOf<Int>()
        sb_range_speed.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {

            }

            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                val stepDrawable = R.mipmap.ic_variable_speed_step
                val thumbDrawable = R.mipmap.ic_variable_speed_thumb
                //0.25(4) 0.5(3) 1（2） 2（1） 4（0）
                when {
                    // The left thumb value picks the speed: [1,2) gives 0.25x, [2,3) 0.5x, [3,4)
                    // 1x, [4,5) 2x and 5 4x. The number of highlighted step drawables equals the
                    // step index, so 3.x lights three steps.
                    leftValue >= 1f && leftValue < 2f -> {
                        list.clear()
                        list.add(thumbDrawable)
                        list.add(stepDrawable)
                        list.add(stepDrawable)
                        list.add(stepDrawable)
                        list.add(stepDrawable)
                        sb_range_speed.setStepsDrawable(list)
                        speed = 0.25f

                    }
                    leftValue >= 2f && leftValue < 3f -> {
                        list.clear()
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(stepDrawable)
                        list.add(stepDrawable)
                        list.add(stepDrawable)
                        sb_range_speed.setStepsDrawable(list)
                        speed = 0.5f
                    }
                    leftValue >= 3f && leftValue < 4f -> {
                        list.clear()
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(stepDrawable)
                        list.add(stepDrawable)
                        sb_range_speed.setStepsDrawable(list)
                        speed = 1.0f
                    }
                    leftValue >= 4f && leftValue < 5f -> {
                        list.clear()
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(stepDrawable)
                        sb_range_speed.setStepsDrawable(list)
                        speed = 2.0f
                    }
                    else -> {
                        list.clear()
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        list.add(thumbDrawable)
                        sb_range_speed.setStepsDrawable(list)
                        speed = 4.0f
                    }
                }
            }


        })
        // Progress 3 falls in the [3,4) range, which is 1x, matching the initial value of speed.
        sb_range_speed.setProgress(3F)//初始化为1倍速
    }

    override fun onResume() {
        super.onResume()
        // Only a video that is not playing is moved back to the last position recorded by the
        // handler.
        if (!video_view.isPlaying) {
            video_view.seekTo(msec)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing through the controller click reuses the same toggle path as a user tap.
        if (video_view.isPlaying) {
            qib_media_controller.performClick()
        }
    }

    override fun doSave() {
        // Playback is paused before encoding starts, through the same controller toggle.
        if (video_view.isPlaying) {
            qib_media_controller.performClick()
        }
        showLoadingC("正在处理变速...")
        val folder = App.getContext().videoPath
        val fileName = FileUtils.getRandomFileName()
        // Keeps the extension with its dot, e.g. "/x/clip.mp4" gives ".mp4".
        val fmt: String = path1.substring(path1.lastIndexOf("."))
        // For example, this gives "<videoPath>/video_<random>.mp4".
        val outPath = "$folder/video_$fileName$fmt"
        // The input is re-timed by the chosen speed with EpEditor.PTS.ALL, and the result is
        // reported through onEditorListener for outPath.
        EpEditor.changePTS(
            path1,
            outPath,
            speed,
            EpEditor.PTS.ALL,
            onEditorListener(outPath)
        )
    }

    override fun getContentViewId() = R.layout.activity_variable_speed

    companion object {
        @JvmStatic
        fun show(context: Context, path: String) {
            // Starts the activity with the video path as the paramsPath1 extra.
            context.startActivity<VariableSpeedActivity>(BaseVideoActivity.paramsPath1 to path)
        }
    }
}
