/*
 * Lets the user preview a video and re-encode it at a chosen speed with FFmpeg. init reads the
 * MediaModel from the intent, sets up a video view, a frame strip and a seek bar. While the video
 * plays, ProgressHandler keeps the seek bar in step, and the seeking flag keeps it from fighting
 * the user's drag. Saving maps the selected speed index to an FFmpeg filter graph and runs it
 * through RxFFmpeg. The onSaveFinished and onExtractError overrides handle the outcome; with
 * params_form set, the saved path goes out on the EventBus.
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
import com.lanreza.lsaie.jniq.binding.SpeedControlBinding
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.VideoUtils
import com.lanreza.lsaie.jniq.view.VideoCutView
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class VideoSpeedActivity : BaseVideoActivity() {
    private lateinit var mVideo: MediaModel
    private var paramsForm = false
    /**
     * True while the user drags the seek bar, so the handler leaves the progress alone and the
     * thumb does not jump back.
     */
    private var seeking = false
    private lateinit var mBinding: SpeedControlBinding
    private val handler = ProgressHandler(Looper.getMainLooper())

    /**
     * Message 101 forms a loop: each one reposts itself 50 ms later while the video plays. Once
     * playback has stopped, for example at the end, the loop cancels itself and restores the play
     * icon.
     */
    private inner class ProgressHandler(looper: Looper) : Handler(looper) {
        fun startProgressUpdates() {
            sendEmptyMessageDelayed(101, 50)
            mBinding.playButton.setImageResource(R.drawable.edit_video_pause)
        }

        fun stopProgressUpdates() {
            removeMessages(101)
            mBinding.playButton.setImageResource(R.drawable.edit_video_play)
        }

        override fun handleMessage(msg: Message) {
            if (mBinding.video.isPlaying) {
                if (!seeking) {
                    val progress = mBinding.video.currentPosition
                    mBinding.seekBar.progress = progress
                    mBinding.endText.text = MediaUtils.formatDuration(progress)
                }
                startProgressUpdates()
            } else {
                stopProgressUpdates()
            }
        }
    }

    override fun createContentView(): View {
        mBinding = SpeedControlBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }

    override fun init() {
        // Without a model the activity finishes and returns early, so nothing below reads the
        // uninitialised mVideo.
        mVideo = intent.getParcelableExtra<MediaModel>("model") ?: run {
            finish()
            return
        }
        paramsForm = intent.getBooleanExtra("params_form", false)
        initResultLauncher("VideoSpeed")
        mBinding.topBar.setTitle("视频变速")
        mBinding.topBar.addLeftBackImageButton().setOnClickListener { finish() }
        mBinding.topBar.addRightImageButton(R.drawable.action_save, R.id.shape_selectable_round).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener {
                processVideo()
            }
        }
        mBinding.video.apply {
            // The view stays on top until prepared, then seeks to 100 ms to show a frame and drops
            // back in the z-order.
            setZOrderOnTop(true)
            setOnPreparedListener {
                seekTo(100)
                setZOrderOnTop(false)
            }
            setVideoPath(mVideo.path)
        }
        // The seek bar counts milliseconds, the same unit as currentPosition and seekTo.
        mBinding.seekBar.max = mVideo.duration.toInt()
        mBinding.startText.text = mVideo.durationTransform
        mBinding.playButton.setOnClickListener {
            if (mBinding.video.isPlaying) {
                mBinding.video.pause()
                handler.stopProgressUpdates()
            } else {
                mBinding.video.start()
                handler.startProgressUpdates()
            }
        }
        val frameAdapter = VideoCutView.FrameAdapter()
        mBinding.list.layoutManager = GridLayoutManager(mContext, 10)
        mBinding.list.adapter = frameAdapter
        // Ten frames fill the ten-column grid; each bitmap is added via runOnUiThread because the
        // callback is not assumed to be on the main thread.
        VideoUtils.getCoverData(
            mVideo.path, 10,
            object : VideoUtils.FrameCallback {
                override fun loadItemFrame(bitmap: Bitmap) {
                    runOnUiThread { frameAdapter.addData(bitmap) }
                }

                override fun loadOver() = Unit
            }
        )
        mBinding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                mBinding.endText.text = MediaUtils.formatDuration(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                // The video seeks only when the drag ends, not on every progress change.
                mBinding.video.seekTo(mBinding.seekBar.progress)
            }
        })
    }

    override fun onPause() {
        super.onPause()
        //暂停播放
        if (mBinding.video.isPlaying) {
            mBinding.video.pause()
            handler.stopProgressUpdates()
        }
    }

    override fun onResume() {
        super.onResume()
        mBinding.video.seekTo(100)
    }

    /**
     * 处理视频
     */
    private fun processVideo() {
        val index = mBinding.speedView.checkIndex
        // Index 2 maps to 1x in the table below, so there is nothing to change.
        if (index == 2) {
            showErrorTipDelayed(mBinding.topBar, "未调整速度")
            return
        }
        if (mBinding.video.isPlaying) {
            // Clicking the button pauses the video through the same path that stops the handler
            // loop.
            mBinding.playButton.performClick()
        }
        showFFmpegProgress("正在变速中，请不要锁屏或切换APP")
        val outputBase = App.getInstance().videoEditTempPath + "/" + FileUtils.createFileName()
        val videoName = mVideo.path
        // The output keeps the source's extension, taken from the last '.' in its path.
        val outputfile = outputBase + videoName.substring(videoName.lastIndexOf("."))
        val commandListVideo = RxFFmpegCommandList()
        commandListVideo.append("-i")
        commandListVideo.append(mVideo.path)
        val multiple = when (index) {
            0 -> 0.25f
            1 -> 0.5f
            3 -> 2f
            4 -> 4f
            else -> 1f
        }
        // chain two atempo filters for factors outside 0.5..2.0
        var setSpeed: String
        // atempo is limited to 0.5..2.0 per filter, so the factor is split. For 0.25 this gives
        // "atempo=0.5,atempo=0.5", for 4 "atempo=2.0,atempo=2.0"; each pair multiplies back to the
        // target.
        if (multiple < 0.5f) {
            setSpeed = "atempo=0.5,atempo=" + multiple / 0.5f
        } else if (multiple > 2f) {
            setSpeed = "atempo=2.0,atempo=" + multiple / 2f
        } else setSpeed = "atempo=$multiple"
        // setpts scales video timestamps by the inverse factor, for example 4.0*PTS at 0.25x.
        // Audio and video are then mapped from the named outputs [v] and [a].
        commandListVideo.append("-filter_complex")
            .append("[0:v]setpts=" + 1 / multiple + "*PTS[v];[0:a]" + setSpeed + "[a]")
            .append("-map").append("[v]")
            .append("-map").append("[a]")
        commandListVideo.append("-preset").append("superfast")
        commandListVideo.append(outputfile)
        // In params mode the result is not shown as a video; onSaveFinished posts the path
        // instead.
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandListVideo.build()).subscribe(getRxFFmpegSubscriber(outputfile, showVideo = !paramsForm))
    }

    companion object {
        /**
         * Packs the extras that init reads back under the same keys.
         */
        fun start(context: Context, model: MediaModel, paramsForm: Boolean) {
            context.startActivity<VideoSpeedActivity>(
                "model" to model,
                "params_form" to paramsForm
            )
        }
    }

    override fun onSaveFinished(savePath: String) {
        if (paramsForm) {
            // Sends code 10000 with the saved path, then closes.
            EventBus.getDefault().post(EventBusBean(10000, savePath))
            finish()
        }
    }

    /**
     * Shows the given error, or a fixed message when it is null or empty. The dialog can only be
     * dismissed with its button.
     */
    override fun onExtractError(error: String?) {
        QMUIDialog.MessageDialogBuilder(mContext).apply {
            setMessage(
                if (!error.isNullOrEmpty()) error else "变速失败，视频有误或格式不支持！"
            )
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            addAction("确定") { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    }
}
