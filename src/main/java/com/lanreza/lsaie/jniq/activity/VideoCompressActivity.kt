/*
 * Lets the user preview a picked video and re-encode it with ffmpeg at a chosen scale and quality.
 * start passes the MediaModel under "model", and init reads it back, then wires the top bar, the
 * video view, two seek bars and a three-column quality grid. While the video plays, a main-looper
 * handler polls its position every 50 ms to move the position bar. The top bar's right button
 * pauses playback and builds the ffmpeg command: the scale comes from progressBar and the CRF from
 * the grid. The output path goes to the base class's subscriber.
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
import com.lanreza.lsaie.jniq.binding.VideoPlaybackBinding
import com.lanreza.lsaie.jniq.util.FileUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import org.jetbrains.anko.startActivity

@SuppressLint("SetTextI18n")
class VideoCompressActivity : BaseVideoActivity() {
    companion object {
        fun start(context: Context, model: MediaModel) {
            context.startActivity<VideoCompressActivity>("model" to model)
        }
    }

    private lateinit var binding: VideoPlaybackBinding
    private lateinit var video: MediaModel
    private var seeking = false
    /**
     * Message 101 re-posts itself every 50 ms while playing; stopTicking drops any pending tick,
     * so the loop ends and the play icon returns.
     */
    private val progressHandler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        fun startTicking() {
            sendEmptyMessageDelayed(101, 50)

            binding.backButton.setImageResource(R.mipmap.ic_video_pause)
        }

        fun stopTicking() {
            removeMessages(101)

            binding.backButton.setImageResource(R.mipmap.ic_video_play)
        }

        // When playback has stopped on its own, for example at the end of the video, the next tick
        // switches the icon back to play and stops polling.
        override fun handleMessage(msg: Message) {
            if (binding.videoView.isPlaying) {
                if (!seeking) {
                    val progress = binding.videoView.currentPosition
                    binding.volumeBar.progress = progress
                    binding.speedText.text = MediaUtils.formatDuration(progress)
                }

                startTicking()
            } else stopTicking()
        }
    }

    /**
     * 26 is the value for grid position 0, so it matches the first quality item before any tap.
     */
    private var crf = 26

    override fun createContentView(): View {
        binding = VideoPlaybackBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    private fun startCompression() {
        // Clicking backButton runs its listener, which pauses the video and stops the ticks before
        // the long-running compression starts.
        if (binding.videoView.isPlaying) binding.backButton.performClick()
        showFFmpegProgress("正在压缩中，请不要锁屏或切换APP")

        val outFile = App.getInstance().getCacheTempPath() + "/" + FileUtils.createFileName() + ".mp4"
        // progressBar's value plus 10 is the scale in percent. For example, progress 40 gives a
        // rate of 0.5.
        val rate = (binding.progressBar.progress + 10) / 100F
        // Scaled dimensions are rounded up to even values
        var videoResolutionW = (video.width * rate).toInt()
        // toInt truncates before the parity check. An 854x480 video at rate 0.5 gives 427, which
        // becomes 428, and 240, which stays as it is.
        if (videoResolutionW % 2 > 0)
            videoResolutionW++
        var videoResolutionH = (video.height * rate).toInt()
        if (videoResolutionH % 2 > 0)
            videoResolutionH++

        val commandList = RxFFmpegCommandList()
            .append("-i")
            .append(video.path)
            .append("-vf")
            .append("scale=$videoResolutionW:$videoResolutionH")
        // The CRF and then the output path are appended after the scale filter, so the output file
        // is the last argument ffmpeg reads.
        commandList.append("-crf").append(crf.toString())
        commandList.append(outFile)

        // The base class's subscriber receives outFile along with the command's progress and
        // result.
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commandList.build())
            .subscribe(getRxFFmpegSubscriber(outFile))
    }

    /**
     * A null or empty message falls back to the generic failure text. The dialog can only be
     * closed with its button.
     */
    override fun onExtractError(msg: String?) {
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage(if (msg == null || msg.length == 0) "压缩失败，视频有误或格式不支持！" else msg)
            .setCancelable(false)
            .setCanceledOnTouchOutside(false)
            .addAction("确定") { dlg, _ -> dlg.dismiss() }
            .show()
    }

    override fun init() {
        // Without the extra, the activity finishes and returns before any view is wired.
        video = intent.getParcelableExtra<MediaModel>("model") ?: run {
            finish()
            return
        }

        initResultLauncher("VideoCompress")

        binding.topBar.setTitle("视频压缩")
        binding.topBar.addLeftBackImageButton().setOnClickListener { finish() }
        val button = binding.topBar.addRightImageButton(R.mipmap.ic_video_done, R.id.topbar_right_button)
        button.scaleType = ImageView.ScaleType.CENTER_INSIDE
        button.setOnClickListener { startCompression() }

        binding.videoView.setBackgroundColor(Color.parseColor("#1E1F2F"))
        // volumeBar is scaled to the duration in milliseconds, so its progress can go straight to
        // seekTo. Seeking to 100 ms puts a frame in the view before playback starts.
        binding.videoView.setOnPreparedListener {
            binding.volumeBar.max = it.duration
            binding.timeText.text = MediaUtils.formatDuration(it.duration)
            binding.videoView.setBackgroundColor(Color.TRANSPARENT)

            binding.videoView.seekTo(100)
        }

        binding.videoView.setVideoPath(video.path)
        binding.backButton.setOnClickListener {
            if (binding.videoView.isPlaying) {
                binding.videoView.pause()
                progressHandler.stopTicking()
            } else {
                binding.videoView.start()
                progressHandler.startTicking()
            }
        }
        binding.volumeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, position: Int, fromUser: Boolean) {
                binding.speedText.text = MediaUtils.formatDuration(position)
            }

            // While seeking is true, the handler's ticks leave the bar and the time text alone, so
            // dragging isn't overwritten. The seek itself happens only on release.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seeking = false
                binding.videoView.seekTo(binding.volumeBar.progress)
            }
        })

        val adapter = ChoiceTextAdapter()
        adapter.setOnItemClickListener { _, _, position ->
            // Each quality step raises the CRF by 6, starting at 26
            if (adapter.setSelectedPosition(position)) {
                crf = position * 6 + 26
            }
        }
        binding.listView.layoutManager = GridLayoutManager(mContext, 3)
        (binding.listView.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        binding.listView.adapter = adapter

        binding.progressBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, position: Int, fromUser: Boolean) {
                // The label adds the same 10 as startCompression, so position 0 reads "10%" and
                // the smallest scale is 10 percent.
                binding.durationText.text = (position + 10).toString() + "%"
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    override fun onPause() {
        super.onPause()

        // Pausing here also stops the handler, so no ticks keep polling while the activity is in
        // the background.
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
            progressHandler.stopTicking()
        }
    }

    override fun onResume() {
        super.onResume()

        // Each resume, including the first, moves playback back to 100 ms.
        binding.videoView.seekTo(100)
    }
}
