/*
 * Lets the user pick a time range of a video received through the intent and cut that range into a
 * new file with FFmpeg. init reads the extras and wires up the player, the range selector and the
 * confirm button. startTime and endTime are shared state: the range selector writes them, and
 * playback, the progress poller and startCut read them. ProgressHandler polls the player every 50
 * ms while it plays and pauses it at endTime. The cut result goes back through onSaveFinished,
 * which posts an event and closes the screen only when the caller asked for that.
 */
package com.lanreza.lsaie.jniq.activity

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.zendarel.media.picker.model.MediaModel
import com.zendarel.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.base.BaseVideoActivity
import com.lanreza.lsaie.jniq.binding.VideoCutBinding
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

@SuppressLint("All")
class VideoCutActivity : BaseVideoActivity() {
    private lateinit var binding: VideoCutBinding
    /**
     * 传进来的视频
     */
    private lateinit var mediaModel: MediaModel

    /**
     * 为true时裁剪完成后发送事件并关闭页面
     */
    private var paramsForm = false
    /**
     * 开始时间
     */
    private var startTime = 0L
    /**
     * 结束时间
     */
    private var endTime = 0L

    /**
     * 进度条
     */
    private val progressHandler = ProgressHandler(Looper.getMainLooper())

    companion object {
        // The extra keys "model" and "params_form" must match the ones init reads.
        fun start(context: Context, model:MediaModel, paramsFrom:Boolean){
            context.startActivity<VideoCutActivity>("model" to model, "params_form" to paramsFrom)
        }
    }

    /**
     * 进度条
     */
    private inner class ProgressHandler(looper: Looper): Handler(looper) {

        /**
         * Each call queues one message 101 after 50 ms, and handleMessage calls this again while
         * playing, which makes a polling loop. stopProgress breaks the loop by removing every
         * pending 101.
         */
        fun startProgress(){
            sendEmptyMessageDelayed(101, 50)
            binding.progressBar.visibility = View.VISIBLE
            binding.backButton.setImageResource(R.drawable.mac_playing_pause_icon)
        }

        fun stopProgress(){
            removeMessages(101)
            binding.progressBar.visibility = View.INVISIBLE
            binding.backButton.setImageResource(R.drawable.mac_playing_play_icon)
        }

        override fun handleMessage(msg: Message) {
            if (binding.videoView.isPlaying){
                val currentTime = binding.videoView.currentPosition
                // Playback is clamped to the selected range. With endTime 5000, a position of 5020
                // pauses the player and stops the loop.
                if (currentTime >= endTime){
                    binding.videoView.pause()
                    stopProgress()
                }else{
                    binding.progressBar.progress = currentTime
                    binding.endText.text = MediaUtils.formatDuration(currentTime.toLong())
                    startProgress()
                }
            }else{
                stopProgress()
            }
        }
    }

    /**
     * 创建ContentView
     */
    override fun createContentView(): View {
        binding = VideoCutBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    /**
     * 错误提示
     */
    override fun onExtractError(errorMsg: String?) {
        QMUIDialog.MessageDialogBuilder(mContext).apply {
            // A null or empty error falls back to the built-in message.
            setMessage(if (errorMsg.isNullOrEmpty()) "裁剪失败，视频有误或格式不支持！" else errorMsg)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            addAction("确定") { dialog, _ ->
                dialog.dismiss()
            }
        }.show()
    }

    override fun onSaveFinished(savePath: String) {
         // When paramsForm is false nothing happens here. The subscriber built in startCut is then
         // told to show the video instead.
         if (paramsForm){
             EventBus.getDefault().post(EventBusBean(10000, savePath))
             finish()
         }
    }

    override fun init() {
        // Without a model extra the activity finishes and the rest of setup is skipped.
        mediaModel = intent.getParcelableExtra("model") ?: run{
            finish()
            return
        }
        paramsForm = intent.getBooleanExtra("params_form", false)
        initResultLauncher("VideoCut")
        binding.run {
            topBar.setTitle("视频裁剪")
            topBar.addLeftBackImageButton().setOnClickListener { finish() }
            //添加右上角按钮
            topBar.addRightImageButton(R.drawable.mac_bar_done_icon, R.id.confirm_tv).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setOnClickListener {
                    val nowTime = System.currentTimeMillis()
                    // A click counts only if more than 400 ms have passed since the last recorded
                    // click on this view, or if the view is Checkable.
                    if (nowTime - ViewClickUtils.getLastClickTime(this) > 400L || this is Checkable) {
                        ViewClickUtils.setLastClickTime(this, nowTime)
                        startCut()
                    }
                }
            }
            //播放器设置
            videoView.setZOrderOnTop(true)
            // The player stays on top until it is prepared. Seeking to 100 ms then shows a first
            // frame before the z-order is dropped.
            videoView.setOnPreparedListener {
                videoView.seekTo(100)
                videoView.setZOrderOnTop(false)
            }
            videoView.setVideoPath(mediaModel.path)
            // By default the range is the whole video, in milliseconds like VideoView positions,
            // so the progress bar max uses the same unit.
            startTime = 0L
            endTime = mediaModel.duration
            progressBar.max = mediaModel.duration.toInt()
            // Returning true consumes every touch, so the bar only shows progress and cannot be
            // dragged.
            progressBar.setOnTouchListener{ _, _ ->
                true
            }
            startText.text = mediaModel.durationTransform
            backButton.setOnClickListener {
                if (videoView.isPlaying){
                    videoView.pause()
                    progressHandler.stopProgress()
                }else{
                    val currentTime = videoView.currentPosition.toLong()
                    // Playback restarts from the range start when the position is outside the
                    // range. With range 2000–6000 and position 6000, it seeks to 2000.
                    if (currentTime >= endTime || currentTime < startTime){
                        videoView.seekTo(startTime.toInt())
                    }
                    videoView.start()
                    progressHandler.startProgress()
                }
            }
            //剪切
            cutView.setVideoPath(mediaModel.path)
            cutView.setListener(mediaModel.duration) { s, e ->
                startTime = s
                endTime = e
                // endText gets the start time and startText gets the length. For s=2000 and
                // e=7000, startText shows the formatted 5000.
                endText.text = MediaUtils.formatDuration(s)
                startText.text = MediaUtils.formatDuration(e - s)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (binding.videoView.isPlaying){
            binding.videoView.pause()
            progressHandler.stopProgress()
        }
    }

    override fun onResume() {
        super.onResume()
        // Seeking to at least 100 ms redraws a frame after returning, even when startTime is 0.
        binding.videoView.seekTo(startTime.toInt().coerceAtLeast(100))
    }

    /**
     * 开始执行裁剪
     */
    private fun startCut() {
        if (binding.videoView.isPlaying){
            // Pausing through the button click also stops the progress loop and resets the icon.
            binding.backButton.performClick()
        }
        showFFmpegProgress("正在裁剪中，请不要锁屏或切换APP")
        // The output keeps the source extension, taken from the last "." in the path.
        val outPath = App.getInstance().videoEditTempPath + "/" + FileUtils.createFileName() + mediaModel.path.substring(mediaModel.path.lastIndexOf("."))
        // Times are passed in seconds: startTime 1500 becomes "1.5" and a range of 1500–5000 gives
        // "-t 3.5". "-ss" comes before "-i", so the seek applies to the input. "-c copy" copies
        // the streams without re-encoding.
        val commands = RxFFmpegCommandList()
            .append("-ss")
            .append((startTime / 1000f).toString())
            .append("-i")
            .append(mediaModel.path)
            .append("-t")
            .append(((endTime - startTime) / 1000f).toString())
            .append("-async")
            .append("1")
            .append("-c")
            .append("copy")
            .append(outPath)
        // showVideo is the inverse of paramsForm, so exactly one of the two result paths is
        // chosen.
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(commands.build())
            .subscribe(getRxFFmpegSubscriber(outPath, showVideo = !paramsForm))
    }


}
