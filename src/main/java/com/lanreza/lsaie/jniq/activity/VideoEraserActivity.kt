/*
 * Removes a watermark from one video by letting the user drag a box over a preview and passing
 * that box to ffmpeg's delogo filter. init reads the intent, wires the toolbar, fits the eraser
 * overlay to the video's aspect ratio and fills a strip of ten thumbnail frames. Playback, the
 * seek bar and ProgressHandler share the seeking flag so that polling does not fight a drag.
 * removeWatermark maps the box from view pixels to video pixels, runs ffmpeg, and the base-class
 * callbacks report failure or forward the saved path.
 */
package com.lanreza.lsaie.jniq.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.base.BaseVideoActivity
import com.lanreza.lsaie.jniq.binding.VideoEraserBinding
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.VideoUtils
import com.lanreza.lsaie.jniq.view.VideoCutView
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class VideoEraserActivity : BaseVideoActivity() {

    private lateinit var binding: VideoEraserBinding

    /**
     * 要编辑的视频
     */
    private lateinit var video: MediaModel

    /**
     * 是否返回处理结果
     */
    private var returnResult: Boolean = false

    override fun init() {
        // Without a "model" extra the activity finishes at once and the rest of init is skipped.
        video = intent.getParcelableExtra("model") ?: return finish()
        returnResult = intent.getBooleanExtra("params_form", false)
        initResultLauncher("VideoEraser")

        binding.topBar.setTitle("视频去水印")
        binding.topBar.addLeftBackImageButton().setOnClickListener { v -> finish() }
        val doneButton = binding.topBar.addRightImageButton(R.drawable.ic_check_mark_24px, R.id.icon_temp)
        doneButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        doneButton.setOnClickListener { v -> removeWatermark() }

        // The view is drawn on top only until the player is prepared, then lowered again after the
        // first seek.
        binding.video.setZOrderOnTop(true)
        binding.video.setOnPreparedListener { _ ->
            binding.video.seekTo(100)
            binding.video.setZOrderOnTop(false)
        }
        binding.video.setVideoPath(video.path)
        // Posted so it runs after layout, when the container has real width and height. Example: a
        // 1920x1080 video (ratio 1.78) in a 1080x1500 container (ratio 0.72) takes the first
        // branch, giving 1080x607.
        binding.container.post {
            val layoutParams = binding.eraser.layoutParams
            val viewRatio = video.width.toFloat() / video.height.toFloat()
            val containerRatio = binding.container.width.toFloat() / binding.container.height.toFloat()

            if (viewRatio > containerRatio) {
                layoutParams.width = binding.container.width
                layoutParams.height = (binding.container.width / viewRatio).toInt()
            } else {
                layoutParams.width = (viewRatio * binding.container.height).toInt()
                layoutParams.height = binding.container.height
            }
            binding.eraser.layoutParams = layoutParams
        }
        // Seek bar values go straight to seekTo and come from currentPosition, so its range is the
        // video's duration in the same unit.
        binding.seekBar.max = video.duration.toInt()

        binding.stopTime.text = video.durationTransform
        // Playback and polling are toggled together, so the button icon set by ProgressHandler
        // always matches the state.
        binding.button.setOnClickListener { v ->
            if (binding.video.isPlaying) {
                binding.video.pause()
                progressHandler.stopProgressUpdates()
            } else {
                binding.video.start()
                progressHandler.startProgressUpdates()
            }
        }

        val adapter = VideoCutView.FrameAdapter()
        binding.list.layoutManager = GridLayoutManager(mContext, 10)
        binding.list.adapter = adapter
        // Asks for ten frames to fill the ten-column grid; each one is posted to the UI thread
        // before it touches the adapter.
        VideoUtils.getCoverData(video.path, 10, object : VideoUtils.FrameCallback {
            override fun loadItemFrame(bitmap: Bitmap) {
                runOnUiThread {
                    adapter.addData(bitmap)
                }
            }

            override fun loadOver() {

            }
        })

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // Fires for both drags and the handler's programmatic updates, so the time label
            // follows either.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.startTime.text = MediaUtils.formatDuration(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // Stops ProgressHandler from overwriting the bar while the user drags; the video
                // only seeks on release.
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                binding.video.seekTo(binding.seekBar.progress)
            }
        })
    }

    override fun createContentView(): View {
        binding = VideoEraserBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }


    override fun onPause() {
        super.onPause()
        if (binding.video.isPlaying) {
            binding.video.pause()
            progressHandler.stopProgressUpdates()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.video.seekTo(100)
    }


    /**
     * 去水印
     */
    private fun removeWatermark() {
        // Pausing through the button also stops polling and resets the icon.
        if (binding.video.isPlaying)
            binding.button.performClick()
        val rectF = binding.eraser.rectF
        // Scales from eraser-view pixels to video pixels. Example: with the view 960 wide and the
        // video 1920 wide, a box left of 100 gives x = 200.
        val x = rectF.left * video.width / binding.eraser.width
        val y = rectF.top * video.height / binding.eraser.height
        val w = rectF.width() * video.width / binding.eraser.width
        val h = rectF.height() * video.height / binding.eraser.height

        // An all-zero box means nothing was selected, so ffmpeg is not run.
        if (x == 0f && y == 0f && w == 0f && h == 0f) {
            showSuccessTipDelayed(binding.topBar, "未选择水印区域")
            return
        }

        if (x + w > video.width || y + h > video.height) {
            showSuccessTipDelayed(binding.topBar, "操作错误")
            return
        }
        // delogo also needs the box at least one pixel inside every edge, so a box dragged onto
        // an edge stops one pixel short of it.
        val left = maxOf(x, 1f)
        // Example: a 1920-wide video with x = 1800 and w = 120 gives right = 1919, so the filter
        // width becomes 119.
        val top = maxOf(y, 1f)
        val right = minOf(x + w, video.width - 1f)
        val bottom = minOf(y + h, video.height - 1f)

        showFFmpegProgress(
            "正在去水印中，请不要锁屏或切换APP"
        )

        //去水印
        val outputPath = (App.getInstance().videoEditTempPath + "/" + FileUtils.createFileName()
                + video.path.substring(video.path.lastIndexOf(".")))

        // Builds "-i <source> -filter_complex delogo=... -preset superfast <output>"; the size is
        // passed as right - left and bottom - top so the clamped edges are used.
        val commandList = RxFFmpegCommandList()
        //添加去水印指令
        commandList.append("-i").append(video.path).append("-filter_complex")
            .append("delogo=x=" + left + ":y=" + top + ":w=" + (right - left) + ":h=" + (bottom - top) + ":show=0").append("-preset").append("superfast").append(outputPath)
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commandList.build())
            .subscribe(getRxFFmpegSubscriber(outputPath, showVideo = !returnResult))
    }

    private val progressHandler: ProgressHandler = ProgressHandler()

    private var seeking: Boolean = false

    /**
     * Polls on the main looper every 50 ms while the video plays, re-arming itself after each
     * message and stopping once playback has ended or paused.
     */
    private inner class ProgressHandler : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            if (binding.video.isPlaying) {
                if (!seeking) {
                    val currentPosition = binding.video.currentPosition
                    binding.seekBar.progress = currentPosition
                    binding.startTime.text = MediaUtils.formatDuration(currentPosition)
                }
                startProgressUpdates()
            } else {
                stopProgressUpdates()
            }
        }

        fun startProgressUpdates() {
            // Only one pending message code is used, so stopProgressUpdates can cancel the loop by
            // removing it.
            this.sendEmptyMessageDelayed(101, 50)
            binding.button.setImageResource(R.drawable.ic_pause_24px)
        }

        fun stopProgressUpdates() {
            removeMessages(101)
            binding.button.setImageResource(R.drawable.ic_play_arrow_24px)
        }
    }


    companion object {

        /**
         * Passes the same extra keys that init reads.
         */
        fun start(context: Context, model: MediaModel, paramsForm: Boolean) {
            context.startActivity<VideoEraserActivity>("model" to model, "params_form" to paramsForm)
        }
    }

    /**
     * Falls back to a fixed message when ffmpeg gives none; the dialog can only be closed by its
     * button.
     */
    override fun onExtractError(msg: String?) {
        QMUIDialog.MessageDialogBuilder(mContext).also {
            it.setMessage(if (msg.isNullOrEmpty()) "去水印失败，视频有误或格式不支持！" else msg)
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.addAction("确定") { dialog, _ -> dialog.dismiss() }
            it.show()
        }
    }

    /**
     * Only in result mode is the path posted on EventBus with code 10000 and the screen closed;
     * otherwise nothing more happens here.
     */
    override fun onSaveFinished(savePath: String) {
        if (returnResult) {
            EventBus.getDefault().post(EventBusBean(10000, savePath))
            finish()
        }
    }

}
