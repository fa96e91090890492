/*
 * Shows a list of picked images one at a time, lets the user lay watermark and text stickers over
 * the current image, and opens TPActivity with the list and a chosen auto-play index. init reads
 * MODEL_LIST from the intent, wires the navigation arrows and the two tabs, then builds the
 * adapters. setImage loads the current path with Glide, sizes the image and sticker layers to fit
 * the editor frame, and rewires the watermark and text panels. Any action that would leave the
 * current image while stickers remain goes through applySticker first. modelList, imagePosition
 * and autoPlayPosition are the shared state.
 */
package minimal.projection.reight.activty

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.quexin.pickmedialib.ImageUtils
import com.quexin.pickmedialib.MediaModel
import com.quexin.pickmedialib.PickerMediaContract
import com.quexin.pickmedialib.PickerMediaParameter
import com.zero.magicshow.stickers.StickerUtils
import kotlinx.android.synthetic.main.activity_image_tp.*
import minimal.projection.reight.App
import minimal.projection.reight.R
import minimal.projection.reight.ad.AdActivity
import minimal.projection.reight.adapter.BaseCheckPositionAdapter
import minimal.projection.reight.adapter.ColorAdapter
import minimal.projection.reight.adapter.WatermarkAdapter
import minimal.projection.reight.util.BigDecimalUtil
import minimal.projection.reight.util.ThisUtils
import org.jetbrains.anko.startActivity

class ImageTPActivity : AdActivity() {

    /**
     * Index of the chosen entry in the auto-play option list built in initAdapter, where 0 is the
     * first entry; it is passed as the AUTO_PLAY extra.
     */
    private var autoPlayPosition = 0
    /**
     * Index in modelList of the image on screen; the arrow handlers keep it within 0..size-1, and
     * a new pick resets it to 0.
     */
    private var imagePosition = 0

    /**
     * Registered in initAdapter, so it stays null until init has run.
     */
    private var pickerMedia: ActivityResultLauncher<PickerMediaParameter>? = null

    /**
     * Replaced by the intent extra and by picker results; applySticker rewrites the path of an
     * entry, so TPActivity receives the edited files.
     */
    private var modelList = ArrayList<MediaModel>()

    override fun getContentViewId(): Int {
        return R.layout.activity_image_tp
    }

    override fun init() {
        topBar.setTitle("图片投屏")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("投屏", R.id.topbar_right_btn)
            .setOnClickListener {
                // Pending stickers must be applied or discarded first; this tap only shows the
                // dialog, and the user taps again to open TPActivity.
                if (!sticker_view.isNoneSticker) {
                    applySticker()
                } else {
                    startActivity<TPActivity>("MODEL_LIST" to modelList, "TYPE" to 1,"AUTO_PLAY" to autoPlayPosition)
                }
            }

        modelList =
            intent.getParcelableArrayListExtra<MediaModel>("MODEL_LIST") ?: arrayListOf()

        // The return is needed because setImage reads modelList[0] and would throw on an empty
        // list.
        if (modelList.size == 0) {
            ToastUtils.showLong("请选择图片")
            finish()
            return
        }

        // The arrows appear only when there is more than one image to step through.
        iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
        iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE

        setImage()

        iv_up.setOnClickListener {
            if (!sticker_view.isNoneSticker) {
                applySticker()
            } else {
                if (imagePosition == 0) {
                    ToastUtils.showLong("没有上一张了")
                    return@setOnClickListener
                }
                imagePosition--
                setImage()
            }

        }

        iv_next.setOnClickListener {

            if (!sticker_view.isNoneSticker) {
                applySticker()
            } else {
                // With 3 images, imagePosition stops at 2.
                if (imagePosition == modelList.size - 1) {
                    ToastUtils.showLong("没有下一张了")
                    return@setOnClickListener
                }
                imagePosition++
                setImage()
            }
        }

        // The two tabs act as exclusive toggles, and the early return makes a tap on the tab that
        // is already selected do nothing.
        tv_auto_play.isSelected = true
        tv_auto_play.setOnClickListener {
            if (tv_auto_play.isSelected) return@setOnClickListener
            tv_auto_play.isSelected = true
            tv_edit.isSelected = false
            recycler_view_auto_play.visibility = View.VISIBLE
            recycler_view_edit.visibility = View.GONE
        }

        tv_edit.setOnClickListener {
            if (tv_edit.isSelected) return@setOnClickListener
            tv_auto_play.isSelected = false
            tv_edit.isSelected = true
            recycler_view_auto_play.visibility = View.GONE
            recycler_view_edit.visibility = View.VISIBLE
        }

        initAdapter()
        showSecondPageAd_TwoBanner(bannerView,bannerView2)
    }


    /**
     * Loading is asynchronous. Everything after the bitmap arrives runs in onResourceReady,
     * including re-creating the watermark and text adapters and listeners on every load.
     */
    private fun setImage() {
        Glide.with(this).asBitmap()
            .load(modelList[imagePosition].path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onLoadCleared(placeholder: Drawable?) {}

                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()
                    iv_image.setImageBitmap(resource)
                    // Posting delays the sizing until the frame has been laid out, so its width
                    // and height are not zero.
                    fl_picture_editor.post {
                        updateImgSize(resource.width, resource.height)
                    }
                    initWatermark()
                    initText()
                }

            })
    }


    private fun initAdapter() {

        val list = arrayListOf<String>()
        list.add("关闭")
        list.add("3S")
        list.add("5S")
        list.add("8S")
        list.add("10S")
        list.add("15S")

        val autoPlayAdapter = object :
            BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_image_tp, list) {
            override fun convert(holder: BaseViewHolder, item: String) {
                val textView = holder.getView<TextView>(R.id.tv_title)
                textView.text = item
                // The highlight follows baseCheckPosition, so only the checked option shows as
                // selected.
                textView.isSelected = baseCheckPosition == holder.adapterPosition
            }
        }

        autoPlayAdapter.setOnItemClickListener { _, _, position ->
            if (autoPlayAdapter.updateCheckPosition(position)) {

                // autoPlayPosition changes only when updateCheckPosition reports true.
                autoPlayPosition = position
            }
        }

        recycler_view_auto_play.adapter = autoPlayAdapter
        recycler_view_auto_play.layoutManager = GridLayoutManager(mContext, 3)


        // The order of these icons must match the when branches below: 0 picks images, 1 opens the
        // watermark panel and 2 opens the text panel.
        val imageList = arrayListOf<Int>()
        imageList.add(R.mipmap.ic_image_icon_add)
        imageList.add(R.mipmap.ic_image_icon_stickers)
        imageList.add(R.mipmap.ic_image_icon_text)

        val imageEditAdapter = object :
            BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_image_edit, imageList) {
            override fun convert(holder: BaseViewHolder, item: Int) {
                holder.setImageResource(R.id.iv_icon, item)
            }
        }

        imageEditAdapter.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    if (!sticker_view.isNoneSticker) {
                        applySticker()
                    } else {
                        // The picker is preloaded with the current list and capped at 20;
                        // requestCode 1 is what the result callback checks for.
                        pickerMedia?.launch(
                            PickerMediaParameter()
                                .picture()
                                .max(20)
                                .pickerData(modelList)
                                .requestCode(1))
                    }

                }
                1 -> {
                    slideIn(rl_watermark)
                }
                2 -> {
                    QMUIKeyboardHelper.hideKeyboard(et_text)
                    slideIn(rl_text)
                }
            }
        }

        recycler_view_edit.adapter = imageEditAdapter
        recycler_view_edit.layoutManager = GridLayoutManager(mContext, 3)

        pickerMedia = registerForActivityResult(PickerMediaContract()) {
            if (it.isPicker && it.requestCode == 1) {
                // A new pick replaces the whole list and restarts at the first image, with the
                // arrows re-evaluated for the new size.
                modelList = it.resultData
                imagePosition = 0
                iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
                iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
                setImage()
            }
        }
    }


    /**
     * Each tap adds a sticker straight away, so both buttons only close the panel and cancelling
     * keeps stickers already added.
     */
    private fun initWatermark() {
        qib_cancel_watermark.setOnClickListener {
            slideOut(rl_watermark)
        }

        qib_sure_watermark.setOnClickListener {
            slideOut(rl_watermark)
        }

        val adapter = WatermarkAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            StickerUtils.addSticker(
                sticker_view,
                ThisUtils.getWatermark2()[position]
            )
        }
        recycler_watermark.layoutManager = GridLayoutManager(this, 5)
        recycler_watermark.adapter = adapter
    }


    /**
     * tv_text is a live preview of the input, colour and alpha, and the confirm button copies its
     * current colour, typeface and alpha into the text sticker.
     */
    private fun initText() {
        qib_cancel_text.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_text)
            slideOut(rl_text)
        }


        qib_sure_text.setOnClickListener {
            val text: String = et_text.text.toString()
            // For empty input, the field's hint is shown as the error tip and the panel stays
            // open.
            if (text.isEmpty()) {
                showErrorTip(topBar, et_text.hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(et_text)
                slideOut(rl_text)
                StickerUtils.addTextSticker(
                    sticker_view, text,
                    tv_text.currentTextColor,
                    tv_text.typeface,
                    tv_text.alpha
                )
            }

        }
        var colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener { _, _, position ->
            if (colorAdapter.updateCheckPosition(position)) {
                tv_text.setTextColor(colorAdapter.getItem(position)!!)
            }
        }

        recycler_text.layoutManager = GridLayoutManager(mContext, 10)
        recycler_text.adapter = colorAdapter
        (recycler_text.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        et_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                tv_text.text = et_text.text
            }
        })

        seek_bar_text.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // The progress is divided by 255 through BigDecimalUtil with 1 as the last
                // argument, so a progress of 255 gives 1.0 and 0 gives 0.0.
                val alpha = BigDecimalUtil.div(progress, 255, 1)
                    .toFloat()
                tv_alpha.text = "透明度:$alpha"
                tv_text.alpha = alpha
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }


    /**
     * Fits the image inside the frame without changing its shape. For a 1000x800 frame (ratio
     * 1.25), a 2000x1000 image (ratio 2.0) takes the full width, giving 1000x500. A 600x1200 image
     * (ratio 0.5) takes the full height, giving 400x800.
     */
    private fun updateImgSize(w: Int, h: Int) {
        val params = iv_image.layoutParams
        val aspectRatio = w.toFloat() / h.toFloat()
        val imageViewRatio =
            fl_picture_editor.width.toFloat() / fl_picture_editor.height.toFloat()
        if (aspectRatio > imageViewRatio) {
            params.width = fl_picture_editor.width
            params.height = (fl_picture_editor.width / aspectRatio).toInt()
        } else {
            params.width = (aspectRatio * (fl_picture_editor.height)).toInt()
            params.height = fl_picture_editor.height
        }
        iv_image.layoutParams = params
        // The sticker layer gets the same size as the image, so stickers cover only the image and
        // line up when the two bitmaps are combined.
        val params2 = sticker_view.layoutParams
        params2.width = params.width
        params2.height = params.height
        sticker_view.layoutParams = params2
    }

    /**
     * Panels slide up from the bottom over 200 ms, and slideOut reverses this.
     */
    private fun slideIn(view: View) {
        QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun slideOut(view: View) {
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }


    /**
     * Cancel discards every sticker. Confirm draws the image view and the sticker layer into one
     * bitmap, saves it as a PNG under App's imgPath, and points the current model at that file. It
     * then shows the result and clears the stickers, all synchronously on the click.
     */
    private fun applySticker() {
        QMUIDialog.MessageDialogBuilder(this).setMessage("是否应用当前修改？")
            .addAction("取消") { dialog, _ ->
                dialog.dismiss()
                sticker_view.removeAllStickers()
            }
            .addAction("确定") { dialog, _ ->
                showLoading("正在保存")
                dialog.dismiss()
                sticker_view.setLocked(true)
                val combineBitmap = ImageUtils.combineBitmap(
                    ImageUtils.getViewBitmap(iv_image),
                    sticker_view.createBitmap()
                )

                val path = ImageUtils.saveBitmapPNG(
                    mContext, combineBitmap,
                    App.getContext().imgPath
                )

                // Writing the path back means that returning to this image later, or opening
                // TPActivity, loads the edited file.
                val model = modelList[imagePosition]
                model.path = path
                iv_image.setImageBitmap(combineBitmap)
                sticker_view.isLocked = false
                sticker_view.removeAllStickers()
                hideLoading()

            }.show()
    }

}
