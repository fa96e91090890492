/*
 * Casts a list of images, a video or an audio file to a remote player through the app-wide
 * dlnaPlayer, and init() picks the mode from the TYPE intent extra. Each start method fills a
 * MediaInfo from the model path, passes it to setDataSource and then calls start. Only the success
 * callback sets isTp, which turns on the play and mute controls and the exit confirmation. Images
 * can run as a slideshow: each successful cast advances position and reposts the shared nextImage
 * runnable after the interval initTime() derived from AUTO_PLAY. Leaving while casting stops the
 * player, cancels the pending slide and also closes the ImageTPActivity and VideoTPActivity
 * screens.
 */
package minimal.projection.reight.activty

import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.MediaModel
import com.toupin.lib.screening.bean.MediaInfo
import com.toupin.lib.screening.listener.DLNAControlCallback

import kotlinx.android.synthetic.main.activity_tp.*

import minimal.projection.reight.App
import minimal.projection.reight.R
import minimal.projection.reight.ad.AdActivity

import org.fourthline.cling.model.action.ActionInvocation
import org.fourthline.cling.model.meta.Service
import org.fourthline.cling.support.model.PositionInfo

class TPActivity : AdActivity() {

    /**
     * Cast mode read from the TYPE extra: 1 runs startImage, 2 runs startVideo, 3 runs startAudio,
     * and any other value leaves the screen idle. It is also sent as MediaInfo.mediaType.
     */
    private var type = 0
    /**
     * Single item for modes 2 and 3; init() returns before any cast when the MODEL extra is
     * missing.
     */
    private var model: MediaModel? = null
    /**
     * Slideshow items for mode 1, indexed by position; a missing MODEL_LIST extra becomes an empty
     * list.
     */
    private var modelList = arrayListOf<MediaModel>()
    /**
     * Becomes true only in a start success callback. Until then the play button ignores taps, and
     * back leaves without the confirmation dialog.
     */
    private var isTp = false
    /**
     * Local idea of whether the remote side is playing, flipped on each play-button tap. It is set
     * true when audio or video start succeeds.
     */
    private var isPlay = false

    /**
     * Starts from the IS_MUTE extra in video mode. Audio always begins unmuted, and each mute tap
     * inverts the flag.
     */
    private var isMute = false
    /**
     * Slideshow interval in milliseconds set by initTime(); 0 turns automatic advance off.
     */
    private var time: Long = 0

    /*
    当前播放的位置
     */
    private var position = 0
    /**
     * One shared instance, so that removeCallbacks in doOnBackPressed can cancel the exact
     * runnable that startImage posted.
     */
    private val nextImage = Runnable { startImage() }

    /*
    自动播放间隔档位，见 initTime()
     */
    private var autoPlayPosition = 0
    override fun getContentViewId(): Int {
        return R.layout.activity_tp
    }

    /**
     * Reads the intent extras, shows the loading state and starts the cast that matches type. Each
     * mode returns early without loading or casting when its input is empty.
     */
    override fun init() {
        // Keeps the phone screen awake for as long as this screen shows, so the controls stay
        // usable during long casts.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        topBar.addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        showSecondPageAd_TwoBanner(bannerView, bannerView2)

        type = intent.getIntExtra("TYPE", 0)
        when (type) {
            1 -> {
                topBar.setTitle("投图片")
                modelList = intent.getParcelableArrayListExtra("MODEL_LIST") ?: arrayListOf()
                // With no images nothing is cast and isTp stays false, so back simply closes the
                // screens.
                if (modelList.size == 0) {
                    return
                }
                // AUTO_PLAY is a level from 1 to 5, not a duration. initTime() must run before
                // startImage because the success callback reads time.
                autoPlayPosition = intent.getIntExtra("AUTO_PLAY", 0)
                showLoading("正在准备投屏")
                initTime()
                startImage()

            }
            2 -> {
                topBar.setTitle("投视频")
                model = intent.getParcelableExtra("MODEL")
                if (model == null) {
                    return
                }
                // The mute choice is not sent here; startVideo applies it only after the cast has
                // started.
                isMute = intent.getBooleanExtra("IS_MUTE", false)
                showLoading("正在准备投屏")
                startVideo()
            }
            3 -> {
                topBar.setTitle("投音频")
                model = intent.getParcelableExtra("MODEL")
                if (model == null) {
                    return
                }
                showLoading("正在准备投屏")
                startAudio()
            }
            else -> {
            }
        }
    }

    /**
     * Shows the playback controls and a fixed audio icon instead of a preview. It then casts model
     * and wires the play and mute buttons to the player.
     */
    private fun startAudio() {
        try {
            cl_video_controller.visibility = View.VISIBLE
            val path = model!!.path
            iv_image.setImageResource(R.mipmap.ic_audio_icon_5)
            val mediaInfo = MediaInfo()
            if (!TextUtils.isEmpty(path)) {
                // The id is the path bytes in Base64 without line breaks; for example, the path
                // "/a" becomes "L2E=". An empty path leaves both mediaId and uri unset.
                mediaInfo.mediaId = Base64.encodeToString(path.toByteArray(), Base64.NO_WRAP)
                mediaInfo.uri = path
            }
            mediaInfo.mediaName = model!!.name

            //根据自己的业务逻辑自己定义mMediaType的值
            mediaInfo.mediaType = type
            // Sets the media that the following start() call sends.
            App.getContext().dlnaPlayer.setDataSource(mediaInfo)
            App.getContext().dlnaPlayer.start(object : DLNAControlCallback {
                override fun onSuccess(invocation: ActionInvocation<*>) {
                    //投放成功给出相应的逻辑处理
                    hideLoading()
                    // Unlocks the play button, and marks playback as running so the first tap
                    // pauses.
                    isTp = true
                    isPlay = true
                }

                override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }

                override fun onFailure(
                    invocation: ActionInvocation<*>,
                    errorCode: Int,
                    errorMsg: String
                ) {
                    //投放失败给出相应的逻辑处理
                    ToastUtils.showLong("投屏错误，请重试")
                    // A failed start closes this screen; the toast stays visible after it closes.
                    finish()
                    hideLoading()
                }
            })

            iv_play.setOnClickListener {
                if (!isTp) {
                    return@setOnClickListener
                }
                // The flag and the icon change at once, before the player answers. The empty
                // callbacks never change them back. The icon shows the action the next tap will
                // take.
                if (isPlay) {
                    isPlay = false
                    iv_play.setImageResource(R.mipmap.ic_play)
                    App.getContext().dlnaPlayer.pause(object : DLNAControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                        }

                        override fun onReceived(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            vararg extra: Any?
                        ) {

                        }

                        override fun onFailure(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            errorCode: Int,
                            errorMsg: String?
                        ) {

                        }
                    })
                } else {
                    isPlay = true
                    iv_play.setImageResource(R.mipmap.ic_pause)
                    App.getContext().dlnaPlayer.play(object : DLNAControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                        }

                        override fun onReceived(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            vararg extra: Any?
                        ) {

                        }

                        override fun onFailure(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            errorCode: Int,
                            errorMsg: String?
                        ) {

                        }
                    })
                }
            }

            // Flips isMute and shows the toast first, then sends the new state. The callbacks
            // ignore the player's reply.
            iv_mute.setOnClickListener {
                if (isMute) {
                    isMute = false
                    ToastUtils.showLong("取消静音")
                } else {
                    isMute = true
                    ToastUtils.showLong("已静音")
                }
                App.getContext().dlnaPlayer.mute(isMute, object : DLNAControlCallback {
                    override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                    }

                    override fun onReceived(
                        invocation: ActionInvocation<out Service<*, *>>?,
                        vararg extra: Any?
                    ) {

                    }

                    override fun onFailure(
                        invocation: ActionInvocation<out Service<*, *>>?,
                        errorCode: Int,
                        errorMsg: String?
                    ) {

                    }
                })
            }


        } catch (e: Exception) {

        }
    }


    /**
     * Works like startAudio, but shows the file through Glide as a preview and can mute right
     * after start. It also asks for the playback position once.
     */
    private fun startVideo() {
        try {
            cl_video_controller.visibility = View.VISIBLE
            val path = model!!.path
            Glide.with(mContext).load(path).into(iv_image)
            val mediaInfo = MediaInfo()
            if (!TextUtils.isEmpty(path)) {
                mediaInfo.mediaId = Base64.encodeToString(path.toByteArray(), Base64.NO_WRAP)
                mediaInfo.uri = path
            }
            mediaInfo.mediaName = model!!.name

            //根据自己的业务逻辑自己定义mMediaType的值
            mediaInfo.mediaType = type
            App.getContext().dlnaPlayer.setDataSource(mediaInfo)
            App.getContext().dlnaPlayer.start(object : DLNAControlCallback {
                override fun onSuccess(invocation: ActionInvocation<*>) {
                    //投放成功给出相应的逻辑处理
                    hideLoading()
                    isTp = true
                    isPlay = true
                    // Sends a mute request only when IS_MUTE was set, and only once the player has
                    // accepted the media.
                    if (isMute) {
                        ToastUtils.showLong("已静音播放")
                        App.getContext().dlnaPlayer.mute(isMute, object : DLNAControlCallback {
                            override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                            }

                            override fun onReceived(
                                invocation: ActionInvocation<out Service<*, *>>?,
                                vararg extra: Any?
                            ) {

                            }

                            override fun onFailure(
                                invocation: ActionInvocation<out Service<*, *>>?,
                                errorCode: Int,
                                errorMsg: String?
                            ) {

                            }
                        })
                    }

                    // Three seconds after start, asks once for the position; the result is only
                    // logged, and this is not repeated.
                    iv_play.postDelayed({
                        App.getContext().dlnaPlayer.getPositionInfo(object : DLNAControlCallback {
                            override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                            }

                            override fun onReceived(
                                invocation: ActionInvocation<out Service<*, *>>?,
                                vararg extra: Any?
                            ) {
                                // Only a PositionInfo in the first extra argument is logged;
                                // anything else is ignored.
                                if (extra.isNotEmpty() && extra[0] is PositionInfo) {
                                    LogUtils.d(extra[0] as PositionInfo)

                                }
                            }

                            override fun onFailure(
                                invocation: ActionInvocation<out Service<*, *>>?,
                                errorCode: Int,
                                errorMsg: String?
                            ) {
                            }
                        })

                    }, 3000)


                }

                override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }

                override fun onFailure(
                    invocation: ActionInvocation<*>,
                    errorCode: Int,
                    errorMsg: String
                ) {
                    //投放失败给出相应的逻辑处理
                    ToastUtils.showLong("投屏错误，请重试")
                    finish()
                    hideLoading()
                }
            })

            // Same pause and play toggle as in audio mode, ignored until the cast has started.
            iv_play.setOnClickListener {
                if (!isTp) {
                    return@setOnClickListener
                }
                if (isPlay) {
                    isPlay = false
                    iv_play.setImageResource(R.mipmap.ic_play)
                    App.getContext().dlnaPlayer.pause(object : DLNAControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                        }

                        override fun onReceived(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            vararg extra: Any?
                        ) {

                        }

                        override fun onFailure(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            errorCode: Int,
                            errorMsg: String?
                        ) {

                        }
                    })
                } else {
                    isPlay = true
                    iv_play.setImageResource(R.mipmap.ic_pause)
                    App.getContext().dlnaPlayer.play(object : DLNAControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                        }

                        override fun onReceived(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            vararg extra: Any?
                        ) {

                        }

                        override fun onFailure(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            errorCode: Int,
                            errorMsg: String?
                        ) {

                        }
                    })
                }
            }

            // Same mute toggle as in audio mode, sending the flipped isMute to the player.
            iv_mute.setOnClickListener {
                if (isMute) {
                    isMute = false
                    ToastUtils.showLong("取消静音")
                } else {
                    isMute = true
                    ToastUtils.showLong("已静音")
                }
                App.getContext().dlnaPlayer.mute(isMute, object : DLNAControlCallback {
                    override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {

                    }

                    override fun onReceived(
                        invocation: ActionInvocation<out Service<*, *>>?,
                        vararg extra: Any?
                    ) {

                    }

                    override fun onFailure(
                        invocation: ActionInvocation<out Service<*, *>>?,
                        errorCode: Int,
                        errorMsg: String?
                    ) {

                    }
                })
            }


        } catch (e: Exception) {

        }
    }


    /**
     * Casts modelList[position]. On success, in slideshow mode, it moves position to the next
     * index and schedules itself again. This makes a loop that runs until the screen leaves or a
     * cast fails.
     */
    private fun startImage() {
        try {
            // init() only calls this with a non-empty list, and position always stays within 0 to
            // size - 1.
            val mediaModel: MediaModel = modelList[position]
            val path = mediaModel.path
            Glide.with(mContext).load(path).into(iv_image)
            val mediaInfo = MediaInfo()
            if (!TextUtils.isEmpty(path)) {
                mediaInfo.mediaId = Base64.encodeToString(path.toByteArray(), Base64.NO_WRAP)
                mediaInfo.uri = path
            }
            mediaInfo.mediaName = modelList[position].name

            //根据自己的业务逻辑自己定义mMediaType的值
            mediaInfo.mediaType = type
            // Each slide replaces the current media with a new setDataSource and start pair;
            // nothing is stopped in between.
            App.getContext().dlnaPlayer.setDataSource(mediaInfo)
            App.getContext().dlnaPlayer.start(object : DLNAControlCallback {
                override fun onSuccess(invocation: ActionInvocation<*>) {
                    //投放成功给出相应的逻辑处理
                    hideLoading()
                    isTp = true
                    // Auto-rotation needs both conditions: an image cast and a nonzero interval
                    // from initTime(). With a single image, position stays 0 and the same image is
                    // cast again every interval.
                    if (type == 1 && time > 0) {
                        //需要自动轮播
                        position = if (position == modelList.size - 1) {
                            0
                        } else {
                            position + 1
                        }
                        // Example with 3 images and time = 5000: the cast of index 0 succeeds and
                        // position becomes 1; 5 s later index 1 is cast, then index 2; after that
                        // position wraps to 0. A failed cast schedules nothing more.
                        topBar.postDelayed(nextImage, time)
                    }


                }

                override fun onReceived(invocation: ActionInvocation<*>, vararg extra: Any?) {
                    Log.i("8899", "onReceived: $extra")
                }

                override fun onFailure(
                    invocation: ActionInvocation<*>,
                    errorCode: Int,
                    errorMsg: String
                ) {
                    //投放失败给出相应的逻辑处理
                    ToastUtils.showLong("投屏错误，请重试")
                    finish()
                    hideLoading()
                }
            })
        } catch (e: Exception) {

        }
    }

    /**
     * Maps AUTO_PLAY levels to milliseconds; for example, level 2 gives 5000, so each image shows
     * about 5 s. Level 0 or any value outside 1 to 5 gives 0, which turns the slideshow off.
     */
    private fun initTime() {
        time = when (autoPlayPosition) {
            1 -> {
                3000
            }
            2 -> {
                5000
            }
            3 -> {
                8000
            }
            4 -> {
                10000
            }
            5 -> {
                15000
            }
            else -> {
                0
            }
        }
    }

    /**
     * The confirmation path runs only after a cast has started; cancelling leaves everything as it
     * was.
     */
    override fun doOnBackPressed() {

        // Once casting has succeeded, leaving asks for confirmation and stops the renderer first.
        // If stop fails, as with a renderer gone offline, the screens close all the same.
        if (isTp) {
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("是否退出投屏？")
                .addAction("取消") { dialog, _ ->
                    dialog.dismiss()
                }
                .addAction("确定") { dialog, _ ->
                    dialog.dismiss()
                    // Stop is sent only after the user confirms; the screens close from its
                    // callback, not right away.
                    App.getContext().dlnaPlayer.stop(object : DLNAControlCallback {
                        override fun onSuccess(invocation: ActionInvocation<out Service<*, *>>?) {
                            // Closes the picker screens as well, so the user returns past them
                            // rather than to the picker. The next slideshow image is dropped.
                            topBar.removeCallbacks(nextImage)
                            ActivityUtils.finishActivity(ImageTPActivity::class.java)
                            ActivityUtils.finishActivity(VideoTPActivity::class.java)
                            finish()
                        }

                        override fun onReceived(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            vararg extra: Any?
                        ) {

                        }

                        override fun onFailure(
                            invocation: ActionInvocation<out Service<*, *>>?,
                            errorCode: Int,
                            errorMsg: String?
                        ) {
                            // A failed stop runs the same cleanup as a successful one.
                            onSuccess(invocation)
                        }
                    })
                }
                .show()
        } else {
            // No cast is active here, so the screens close straight away without talking to the
            // player; super.doOnBackPressed() then handles this screen.
            ActivityUtils.finishActivity(ImageTPActivity::class.java)
            ActivityUtils.finishActivity(VideoTPActivity::class.java)
            super.doOnBackPressed()
        }
    }


}
