/*
 * A cast screen where tapping the connect, image, video or audio icon records the choice in
 * clickPos. The image, video and audio icons also swap the picture shown on bt. clickPos is acted
 * on only in fragmentAdClose, which runs the chosen step on topbar's message queue and then resets
 * clickPos to -1. Picked images and videos are passed as the MODEL_LIST extra to the activity that
 * matches the request code.
 */
package minimal.projection.reight.fragment

import androidx.activity.result.ActivityResultLauncher
import com.blankj.utilcode.util.ToastUtils
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import kotlinx.android.synthetic.main.fragment_tp.*
import minimal.projection.reight.App
import minimal.projection.reight.MainActivity
import minimal.projection.reight.R
import minimal.projection.reight.activty.AudioTPActivity
import minimal.projection.reight.activty.ImageTPActivity
import minimal.projection.reight.activty.VideoTPActivity
import minimal.projection.reight.ad.AdFragment
import org.jetbrains.anko.startActivity

class TpFragment : AdFragment() {

    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    /**
     * -1 means nothing is chosen, 1 is connect, 2 is image, 3 is video and 5 is audio.
     */
    private var clickPos = -1
    private var type = -1

    override fun getLayoutId(): Int = R.layout.fragment_tp

    override fun initKotlinWidget() {
        topbar.setTitle("投屏")
        iv_connect.setOnClickListener {
            clickPos = 1
            showVideoAd()
        }

        // Picking a media type opens nothing by itself; it only takes effect after a tap on bt.
        iv_image.setOnClickListener {
            clickPos = 2
            bt.setImageResource(R.mipmap.icon_img)
        }

        iv_video.setOnClickListener {
            clickPos = 3
            bt.setImageResource(R.mipmap.icon_vid)
        }

        iv_audio.setOnClickListener {
            bt.setImageResource(R.mipmap.icon_aud)
            clickPos = 5
        }

        // In these request codes 1 means images and 2 means videos, unlike the clickPos numbers
        // used to launch them.
        pickerMedia = registerForActivityResult(
            PickerMediaContract()
        ) { result ->
            if (result.isPicker) {
                when (result.requestCode) {
                    1 -> requireActivity().startActivity<ImageTPActivity>(
                        "MODEL_LIST" to result.resultData
                    )

                    2 -> requireActivity().startActivity<VideoTPActivity>(
                        "MODEL_LIST" to result.resultData
                    )
                }
            }
        }

        // bt goes on only when App reports a connection; otherwise it shows a toast and clickPos
        // keeps its value for a later tap.
        bt.setOnClickListener {
            if (App.getContext().isConnected) {
                showVideoAd()
            } else {
                ToastUtils.showLong("请先连接设备")
            }

        }
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()
        // Runs the action chosen before the ad was shown
        topbar.post {
            when (clickPos) {
                -1 -> {
                }
                1 -> (mActivity as MainActivity).showConnectDialog()

                // Images allow up to 20 picks and video only 1, while audio skips the picker and
                // opens AudioTPActivity directly.
                2 -> pickerMedia?.launch(PickerMediaParameter().picture().max(20).requestCode(1))

                3 -> pickerMedia?.launch(PickerMediaParameter().video().max(1).requestCode(2))

                5 -> requireActivity().startActivity<AudioTPActivity>()
            }
            // The reset means a later fragmentAdClose with no new selection does nothing.
            clickPos = -1
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
