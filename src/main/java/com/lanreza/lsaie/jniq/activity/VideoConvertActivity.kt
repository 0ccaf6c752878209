/*
 * Screen that previews a picked video and rewrites it into another container with FFmpeg. init
 * reads the MediaModel from the intent and wires up the top bar, whose right button calls
 * startConvert. It also sets up a VideoView with a play/pause button and a seek bar, plus a
 * three-column grid of extensions that sets format. ProgressHandler polls the playback position on
 * the main looper every 50 ms while the video plays. The tracking flag keeps that polling from
 * moving the seek bar while the user drags it. startConvert pauses playback and builds a
 * stream-copy command that writes to the cache path, then subscribes the subscriber returned by
 * getRxFFmpegSubscriber.
 */
package com.lanreza.lsaie.jniq.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.adapter.ChoiceTextAdapter
import com.lanreza.lsaie.jniq.base.BaseVideoActivity
import com.lanreza.lsaie.jniq.binding.VideoListBinding
import com.lanreza.lsaie.jniq.util.FileUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import org.jetbrains.anko.startActivity

/**
 * <pre>
 * desc   : 视频格式转换
</pre> *
 */
@SuppressLint("SetTextI18n")
class VideoConvertActivity : BaseVideoActivity() {

    private lateinit var binding: VideoListBinding

    override fun createContentView(): View {
        binding = VideoListBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    private lateinit var video: MediaModel

    companion object {
        /**
         * Stores the model under the key "model", which init reads back with getParcelableExtra.
         */
        fun start(context: Context, model: MediaModel) {
            context.startActivity<VideoConvertActivity>(
                "model" to model,
            )
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or an outside tap. It uses msg, or a fixed
     * default text when msg is null or empty.
     */
    override fun onExtractError(msg: String?) {
        QMUIDialog.MessageDialogBuilder(mContext).apply {
            setMessage(if (msg.isNullOrEmpty()) "转换失败，视频有误或格式不支持！" else msg)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            addAction("确定") { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    }

    override fun init() {
        //获取对象
        video = intent.getParcelableExtra("model") ?: run {
            // Returning here matters: without it the code below would read the lateinit video
            // before it is assigned and throw.
            finish()
            return
        }

        initResultLauncher("VideoConvert")
        binding.topBar.setTitle("格式转换")
        binding.topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
        binding.topBar.addRightImageButton(
            R.drawable.ic_video,
            R.id.selector_top_bar,
        ).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            setOnClickListener {
                startConvert()
            }
        }
        binding.videoView.setBackgroundColor(Color.parseColor("#1E1F2F"))
        // The seek bar max is the duration in milliseconds, so seek bar progress can be passed to
        // seekTo directly. The dark background is cleared only once the video is ready.
        binding.videoView.setOnPreparedListener {
            binding.progressBar.max = it.duration
            binding.timeText.text = MediaUtils.formatDuration(it.duration)
            binding.videoView.setBackgroundColor(Color.TRANSPARENT)
            binding.videoView.seekTo(100)
        }
        binding.videoView.setVideoPath(video.path)
        binding.backButton.setOnClickListener {
            // Playback and polling are toggled together, so the handler loop runs only while the
            // video plays.
            if (binding.videoView.isPlaying) {
                binding.videoView.pause()
                progressHandler.stopProgressUpdates()
            } else {
                binding.videoView.start()
                progressHandler.startProgressUpdates()
            }
        }

        binding.progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // While tracking is true, handleMessage keeps rescheduling but leaves the seek bar and
            // time label alone.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                tracking = true
            }

            override fun onProgressChanged(
                seekBar: SeekBar?, progress: Int, fromUser: Boolean
            ) {
                // fromUser is ignored, so the label follows both drags and the handler's updates.
                binding.durationText.text = MediaUtils.formatDuration(progress)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                tracking = false
                // Seeking happens only on release, not on every step of a drag.
                binding.videoView.seekTo(binding.progressBar.progress)
            }
        })

        val choiceAdapter = ChoiceTextAdapter(
            listOf(
                "mp4", "avi", "wmv", "3gp", "m4v"
            )
        )
        // format changes only when setSelectedPosition returns true; otherwise the previous choice
        // stays.
        choiceAdapter.setOnItemClickListener { _, _, position ->
            if (choiceAdapter.setSelectedPosition(position)) {
                format = choiceAdapter.getItem(position)
            }
        }

        binding.listView.layoutManager = GridLayoutManager(mContext, 3)
        (binding.listView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        binding.listView.adapter = choiceAdapter
    }

    /**
     * The default matches the first entry in the choice list.
     */
    private var format = "mp4"

    private fun startConvert() {
        // Going through the button's listener stops the polling loop as well as the playback.
        if (binding.videoView.isPlaying) {
            binding.backButton.performClick()
        }
        showFFmpegProgress(
            "正在转换中，请不要锁屏或切换APP"
        )
        //转换后的文件路径
        val videoPathFull: String =
            App.getInstance().getCacheTempPath() + "/" + FileUtils.createFileName() + "." + format
        //格式转换命令
        val cmdlist = RxFFmpegCommandList()
            .append("-i")
            .append(video.path)
            .append("-c")
            .append("copy")
            .append(videoPathFull)
        // With "-c copy" the streams are copied without re-encoding, so only the container
        // changes. Choosing avi, for example, writes a new file name ending in ".avi" in the cache
        // temp path. This works only when the target container accepts the source codecs.
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmdlist.build()).subscribe(
            getRxFFmpegSubscriber(
                videoPathFull,
                video.path,
            )
        )
    }

    private var tracking: Boolean = false
    private val progressHandler = ProgressHandler()

    private inner class ProgressHandler : Handler(Looper.getMainLooper()) {
        fun startProgressUpdates() {
            // handleMessage calls this again on each tick, which keeps a 50 ms polling loop going
            // until stopProgressUpdates runs.
            sendEmptyMessageDelayed(101, 50)
            binding.backButton.setImageResource(R.drawable.ic_play)
        }

        fun stopProgressUpdates() {
            // Cancels the pending tick, which ends the loop.
            removeMessages(101)
            binding.backButton.setImageResource(R.drawable.ic_stop)
        }

        // Each tick copies currentPosition into the seek bar and label; for example, 12300 ms sets
        // progress to 12300. Once the video is no longer playing, for instance when it reaches the
        // end, the loop stops and the button image is reset.
        override fun handleMessage(msg: Message) {
            if (binding.videoView.isPlaying) {
                if (!tracking) {
                    val value: Int = binding.videoView.currentPosition
                    binding.progressBar.progress = value
                    binding.durationText.text = MediaUtils.formatDuration(value)
                }
                startProgressUpdates()
            } else {
                stopProgressUpdates()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses playback and polling so neither continues while the activity is in the
        // background.
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
            progressHandler.stopProgressUpdates()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first after init, so the video is positioned at 100
        // ms again.
        binding.videoView.seekTo(100)
    }
}
