/*
 * A demo screen with four buttons that each launch the media picker with its own request code. A
 * single result callback turns the returned request code into a tip on the top bar. The launcher
 * is registered in onAttach, before the widgets are wired, so it already exists when any button
 * calls launch. The code each button sends is the only thing the callback uses to choose its
 * message.
 */
package minimal.projection.reight.fragment

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import kotlinx.android.synthetic.main.fragment_test.*
import minimal.projection.reight.R
import minimal.projection.reight.base.BaseFragment

class TestFragment : BaseFragment() {
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null
    override fun getLayoutId() = R.layout.fragment_test

    override fun init() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        pickerMedia = registerForActivityResult(
            PickerMediaContract()
        ) {
            // Results whose isPicker is false are ignored, and request codes outside 1 to 4 show
            // no tip.
            if (it.isPicker) {
                when (it.requestCode) {
                    // Code 1 reads only the first item's path, so resultData must hold at least
                    // one entry here.
                    1 -> showNormalTip(
                        topBar,
                        it.resultData[0].path
                    )
                    2 -> showNormalTip(topBar, "选择了${it.resultData.size}张图片")
                    3 -> showNormalTip(topBar, "选择了${it.resultData.size}个视频")
                    4 -> showNormalTip(topBar, "选择了${it.resultData.size}个音频")
                }
            }
        }
    }

    override fun initKotlinWidget() {
        topBar.setTitle(R.string.app_name)
        btn_picker1.setOnClickListener {
            pickerMedia?.launch(PickerMediaParameter().picture().requestCode(1))
        }
        btn_picker2.setOnClickListener {
            // Codes 2 to 4 cap the selection at 9 items, while code 1 sets no max.
            pickerMedia?.launch(PickerMediaParameter().picture().max(9).requestCode(2))
        }
        btn_picker3.setOnClickListener {
            pickerMedia?.launch(PickerMediaParameter().video().max(9).requestCode(3))
        }
        btn_picker4.setOnClickListener {
            pickerMedia?.launch(PickerMediaParameter().audio().max(9).requestCode(4))
        }
    }

}
