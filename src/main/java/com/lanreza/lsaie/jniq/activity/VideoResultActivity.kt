/*
 * Previews a processed video and lets the user save it into the app's video directory. init reads
 * the path, playPath and type extras and wires the player, seek bar and play toggle.
 * ProgressHandler keeps the bar in step with playback, and the seeking flag pauses those updates
 * while the user drags. Saving always enters through onAdClosed: directly on the first save of a
 * media type, otherwise after startAdTracking. saveVideo copies on a worker thread, then on the
 * main thread records history, notifies listeners and finishes with RESULT_OK.
 */
package com.lanreza.lsaie.jniq.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import com.zendarel.media.picker.utils.MediaUtils
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.ad.BaseAdActivity
import com.lanreza.lsaie.jniq.binding.VideoTrimBinding
import com.lanreza.lsaie.jniq.entity.VideoHistoryModel
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.PrefsHelper
import com.lanreza.lsaie.jniq.util.TimeUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import kotlin.concurrent.thread

class VideoResultActivity : BaseAdActivity() {
    /**
     * Both launchers write the same three extra keys that init reads back; "type" also keys the
     * per-type save counter.
     */
    companion object Launcher {
        fun start(context: Context, path: String, pathPlay: String, type: String) {
            context.startActivity<VideoResultActivity>("path" to path, "playPath" to pathPlay, "type" to type)
        }

        fun createIntent(
            context: Context,
            path: String,
            pathPlay: String,
            type: String
        ): Intent = Intent(context, VideoResultActivity::class.java).apply {
            putExtra("path", path)
            putExtra("playPath", pathPlay)
            putExtra("type", type)
        }
    }

    private lateinit var binding: VideoTrimBinding
    private var filePath: String = ""
    private var mediaType: String = ""
    /**
     * True while the user drags the seek bar, so ProgressHandler leaves the thumb and time label
     * alone.
     */
    private var seeking = false
    private val progressHandler = ProgressHandler()
    private lateinit var spUtils: PrefsHelper
    override fun createContentView(): View {
        binding = VideoTrimBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Posting through the view defers saving until the current callback returns, on the main
        // thread.
        binding.titleView.post { saveVideo() }
    }

    private fun saveVideo() {
        showNonCancelableDialog("正在保存视频")
        thread {
            val videoPath = App.getInstance().videoPath
            // The substring keeps the leading slash, so "/cache/clip.mp4" yields "/clip.mp4" and
            // output becomes videoPath followed by that name.
            val finalFileName = filePath.substring(filePath.lastIndexOf("/"))
            val output = "$videoPath$finalFileName"
            val copyFile = FileUtils.copyFile(filePath, output)
            // Results return to the main thread because the dialog, toast and finish all touch the
            // UI.
            runOnUiThread {
                dismissMessageDialog()
                if (copyFile) {
                    val videoModel = VideoHistoryModel(output).apply {
                        time = System.currentTimeMillis()
                        timeDesc = TimeUtils.transferLongToString(time)
                        size = FileUtils.getFileSize(output)
                        sizeDesc = FileUtils.convertFileSize(size)
                    }
                    videoModel.save()
                    EventBus.getDefault().post(EventBusBean(10001))
                    MediaUtils.refreshSystemMedia(mContext, output)
                    toast("视频已保存，可在系统相册查看！")
                    // The working file is removed only after a successful copy; on failure it
                    // stays in place for another attempt.
                    FileUtils.deleteFile(filePath)
                    // Counts successful saves per media type: a first save reads 0, so the button
                    // saved directly, and stores 1, which sends the next save through
                    // startAdTracking.
                    val count = spUtils.getInt2(mediaType, 0)
                    spUtils.putInt2(mediaType, count + 1)
                    setResult(RESULT_OK)
                    finish()
                } else {
                    showSuccessTipDelayed(binding.titleView, "视频保存失败，请重新裁剪保存")
                }
            }
        }
    }

    override fun init() {
        val path = intent.getStringExtra("path")
        if (!path.isNullOrEmpty()) {
            filePath = path
        }
        val type = intent.getStringExtra("type")
        if (!type.isNullOrEmpty()) {
            mediaType = type
        }
        if (filePath.isEmpty() || mediaType.isEmpty()) {
            finish()
            return
        }
        // Playback may use a different file from the one saved; without a playPath extra the saved
        // file itself is played.
        val playFile = intent.getStringExtra("playPath").let {
            if (it.isNullOrEmpty()) filePath else it
        }
        binding.titleView.setTitle("视频详情")
        binding.titleView.addLeftBackImageButton()
            .setOnClickListener { finish() }
        binding.videoView.setBackgroundColor(Color.parseColor("#1E1F2F"))
        binding.videoView.setOnPreparedListener { mp ->
            binding.seekVideo.max = mp.duration
            binding.videoTotalTime.text = MediaUtils.formatDuration(mp.duration)
            binding.videoView.setBackgroundColor(Color.TRANSPARENT)
            binding.videoView.seekTo(100)
        }
        binding.videoView.setVideoPath(playFile)
        binding.ivPlayVideoToggle.setOnClickListener {
            if (binding.videoView.isPlaying) {
                binding.videoView.pause()
                progressHandler.stopProgressTimer()
            } else {
                binding.videoView.start()
                progressHandler.startProgressTimer()
            }
        }
        binding.seekVideo.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                binding.videoCurrentTime.text = MediaUtils.formatDuration(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                seeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                // Seeking only on release avoids one seek per progress step while dragging.
                binding.videoView.seekTo(binding.seekVideo.progress)
            }

        })

        // Must be set here, before the save button or saveVideo can read the counter.
        spUtils = PrefsHelper(mContext, "VipSp")
        binding.btnSave.setOnClickListener {
            if (spUtils.getInt2(mediaType, 0) == 0) {
                // Otherwise startAdTracking is called, and saving happens only when onAdClosed
                // later runs.
                onAdClosed()
            } else {
                startAdTracking()
            }
        }
    }

    // Polls the playback position every 50 ms while the video is playing.
    private inner class ProgressHandler : Handler(Looper.getMainLooper()) {
        /**
         * handleMessage reschedules this while the video plays, so one call starts a loop that
         * ends by itself.
         */
        fun startProgressTimer() {
            sendEmptyMessageDelayed(101, 50)
            binding.ivPlayVideoToggle.setImageResource(R.mipmap.ic_video_pause)
        }

        fun stopProgressTimer() {
            removeMessages(101)
            binding.ivPlayVideoToggle.setImageResource(R.mipmap.ic_video_play)
        }

        /**
         * Once playback has paused or ended, the loop is not renewed and the icon returns to play.
         */
        override fun handleMessage(msg: Message) {
            if (binding.videoView.isPlaying) {
                if (!seeking) {
                    val currentPosition = binding.videoView.currentPosition
                    binding.seekVideo.progress = currentPosition
                    binding.videoCurrentTime.text =
                        MediaUtils.formatDuration(currentPosition)
                }
                startProgressTimer()
            } else {
                stopProgressTimer()
            }
        }
    }

    override fun onDestroy() {
        // This removes the working file whenever the screen goes away, whether or not it was
        // saved; a configuration change keeps it for the recreated screen.
        if (!isChangingConfigurations) FileUtils.deleteFile(filePath)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Stopping the timer here keeps the toggle icon consistent with the paused player.
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
            progressHandler.stopProgressTimer()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.videoView.seekTo(100)
    }
}
