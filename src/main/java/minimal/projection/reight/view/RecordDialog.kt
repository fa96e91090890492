/*
 * Records audio into a new file for as long as the record button is held, inside a bottom popup.
 * Creation builds a timestamp-named .mp3 path in the app's audio directory and gets a File for it.
 * A long press starts RecordUtils on that File, and releasing the touch stops it. Stopping posts a
 * RecordEvent over EventBus with the path, the name and the shown elapsed time, then dismisses the
 * popup. A shared Timer refreshes that time from startTime until dismissal cancels it.
 */
package minimal.projection.reight.view

import android.content.Context
import android.view.MotionEvent
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BottomPopupView
import com.quexin.pickmedialib.FileUtils
import com.quexin.pickmedialib.MediaUtils
import kotlinx.android.synthetic.main.dialog_record.view.*
import minimal.projection.reight.App
import minimal.projection.reight.R
import minimal.projection.reight.entity.RecordEvent
import minimal.projection.reight.util.RecordUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.runOnUiThread
import java.io.File
import java.util.Timer
import java.util.TimerTask

class RecordDialog(context: Context) : BottomPopupView(context) {

    private val recordUtils = RecordUtils()
    var startTime = 0L
    /**
     * Set on the UI thread but read by the timer task on its own thread; only a started recording
     * sets it, so a failed start leaves release with nothing to stop.
     */
    private var isRecord = false
    private var timer = Timer()
    private lateinit var path: String
    private lateinit var name: String

    override fun getImplLayoutId(): Int = R.layout.dialog_record

    override fun onCreate() {
        super.onCreate()
        iv_close.setOnClickListener { dismiss() }
        // Ticks every 300 ms from creation until dismissal, but the task only writes the label
        // while recording, and it posts that write to the UI thread.
        timer.schedule(task, 0, 300)
        // A millisecond timestamp gives each dialog its own file name.
        name = System.currentTimeMillis().toString() + ".mp3"
        path = App.getContext().getAudioPath() + "/" + name
        //获取录音文件
        val file = FileUtils.createFile(path)

        iv_record.setOnLongClickListener {
            startRecord(file)
            true
        }

        // Returning false leaves the event unconsumed, so the long-press listener still fires;
        // lifting the finger, or a cancelled gesture, ends a recording that has started.
        iv_record.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (isRecord) stopRecord()
                }
            }
            false
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        timer.cancel()
    }

    private fun stopRecord() {
        recordUtils.stopRecording()
        isRecord = false
        iv_record.setImageResource(R.mipmap.ic_record_play)
        tv_tip.text = "按住结束录音"
        ToastUtils.showLong("录音完成")
        // The duration sent is the label text, which can lag the real stop by up to one 300 ms
        // tick.
        EventBus.getDefault().post(
            RecordEvent(
                path,
                name,
                tv_time.text.toString()
            )
        )
        dismiss()
    }

    private fun startRecord(recAudioFile: File) {
        try {
            recordUtils.setMyRecAudioFile(recAudioFile)
            // A false result and a thrown exception give different messages; neither sets isRecord
            // or startTime.
            if (recordUtils.startRecorder()) {
                isRecord = true
                startTime = System.currentTimeMillis()
                iv_record.setImageResource(R.mipmap.ic_record_stop)
                tv_tip.text = "松开结束录音"
            } else {
                ToastUtils.showLong("启动录音失败")
            }
        } catch (e: Exception) {
            ToastUtils.showLong("录音机已被占用或录音权限被禁止")
            e.printStackTrace()
        }
    }

    /**
     * Initialized during construction, so it exists when onCreate schedules it even though it is
     * declared last.
     */
    private var task: TimerTask = object : TimerTask() {
        override fun run() {
            if (isRecord) {
                context.runOnUiThread {
                    tv_time.text = MediaUtils.updateTime2(System.currentTimeMillis() - startTime)
                }
            }
        }
    }
}
