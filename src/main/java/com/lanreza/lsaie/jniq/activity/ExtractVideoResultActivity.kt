/*
 * Plays an extracted video and offers two actions on it: copying it into the app's video folder as
 * a history entry, or extracting its speech as text through ExtractText. Each button stores an
 * action code in pendingAction. It then runs that action at once through onAdClosed when its
 * stored counter is zero, and otherwise calls startAdTracking. Text extraction is driven by
 * ExtractText callbacks: onExtractStart checks for audio, extractAudioFromVideo converts the audio
 * track to an mp3 with FFmpeg, onSaveFinished passes that file back to ExtractText, and onResult
 * opens the text screen.
 */
package com.lanreza.lsaie.jniq.activity

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.utils.permission.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.base.BaseVideoActivity
import com.lanreza.lsaie.jniq.base.ExtractText
import com.lanreza.lsaie.jniq.binding.VideoTopBarBinding
import com.lanreza.lsaie.jniq.entity.VideoHistoryModel
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.PrefsHelper
import com.lanreza.lsaie.jniq.util.TimeUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.concurrent.thread

class ExtractVideoResultActivity : BaseVideoActivity(), ExtractText.ExtractListener {

    private lateinit var mBinding: VideoTopBarBinding
    private lateinit var mExtractText: ExtractText

    private var videoPath = ""
    /**
     * Address handed to ExtractText and to the text screen; it falls back to videoPath when the
     * extra is missing or empty.
     */
    private var url = ""
    private var pendingAction = -1   // 1=提取文字, 2=保存视频
    /**
     * Becomes true after a successful copy; from then on the save button only shows a toast, so
     * the same video is not copied again.
     */
    private var saved = false

    private lateinit var mSpUtils: PrefsHelper

    /**
     * Preference keys of two counters: successful saves, and extractions started; a zero count
     * runs the action without startAdTracking.
     */
    private val saveKey = "ExtractVideo"
    private val extractCountKey = "ExtractVideoTxt"

    override fun createContentView(): View {
        mBinding = VideoTopBarBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }

    /**
     * Does nothing while pendingAction is still -1, which holds until one of the two buttons has
     * been tapped.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        if (pendingAction == -1) return
        // Posting to the top bar defers the action until the current callback has returned.
        mBinding.topBar.post {
            when (pendingAction) {
                1 -> mExtractText.extract(url)
                // Saving first asks for the storage write permission and copies the file only once
                // it is granted.
                2 -> PermissionHelper.requestPermissions(
                    this,
                    "用于保存视频到手机本地",
                    object : PermissionHelper.PermissionResultCallback {
                        override fun onGranted() {
                            saveVideoToAlbum()
                        }
                    },
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
            }
        }
    }

    override fun init() {
        // A missing path extra leaves videoPath empty, and the screen closes before any view is
        // set up.
        videoPath = intent.getStringExtra("path") ?: videoPath
        if (videoPath.isEmpty()) { finish(); return }
        url = intent.getStringExtra("url") ?: videoPath
        url = url.ifEmpty { videoPath }

        mBinding.topBar.setTitle("提取结果")
        mBinding.topBar.addLeftBackImageButton().setOnClickListener { finish() }

        mBinding.videoView.setBackgroundColor(Color.parseColor("#1E1F2F"))
        // Once the video is ready, the dark placeholder background is cleared and playback moves
        // to the 100 ms mark, as onResume also does.
        mBinding.videoView.setOnPreparedListener {
            mBinding.videoView.setBackgroundColor(Color.TRANSPARENT)
            mBinding.videoView.seekTo(100)
        }
        mBinding.videoView.setOnCompletionListener {
            mBinding.image.visibility = View.VISIBLE
        }
        mBinding.videoView.setVideoPath(videoPath)
        // Tapping the container toggles playback; the image overlay is shown whenever the video is
        // paused or finished.
        mBinding.container.setOnClickListener {
            if (mBinding.videoView.isPlaying) {
                mBinding.image.visibility = View.VISIBLE
                mBinding.videoView.pause()
            } else {
                mBinding.image.visibility = View.GONE
                mBinding.videoView.start()
            }
        }

        mExtractText = ExtractText(baseActivity, mBinding.topBar)
        mExtractText.setListener(this)

        mBinding.moreButton.setOnClickListener {
            pendingAction = 1
            // mSpUtils is assigned further down in init, which is in time because this listener
            // only runs on a later tap.
            if (mSpUtils.getInt2(extractCountKey, 0) == 0) onAdClosed()
            else startAdTracking()
        }

        mSpUtils = PrefsHelper(mContext, "VipSp")

        mBinding.backButton.setOnClickListener {
            if (saved) {
                Toast.makeText(this, "视频已保存，可在系统相册查看", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            pendingAction = 2
            if (mSpUtils.getInt2(saveKey, 0) == 0) onAdClosed()
            else startAdTracking()
        }
    }

    /**
     * The copy runs on a background thread; the dialog, the history record and the toast are
     * handled back on the UI thread.
     */
    private fun saveVideoToAlbum() {
        showNonCancelableDialog("正在保存视频")
        thread {
            // Each save gets a fresh file name, so repeated saves never overwrite an earlier copy.
            val savePath = App.getInstance().videoPath + "/" +
                    FileUtils.createFileName() + ".mp4"
            val copied = FileUtils.copyFile(videoPath, savePath)
            runOnUiThread {
                dismissMessageDialog()
                if (copied) {
                    // The history record stores time and size both raw and as display text, then
                    // an event is posted and the media store is told about the new file.
                    val mModel = VideoHistoryModel(savePath)
                    mModel.time = System.currentTimeMillis()
                    mModel.timeDesc = TimeUtils.transferLongToString(mModel.time)
                    mModel.size = FileUtils.getFileSize(savePath)
                    mModel.sizeDesc = FileUtils.convertFileSize(mModel.size)
                    mModel.save()
                    EventBus.getDefault().post(EventBusBean(10001))
                    MediaUtils.refreshSystemMedia(mContext, savePath)
                    Toast.makeText(this, "视频已保存，可在系统相册查看", Toast.LENGTH_SHORT).show()
                    // The save counter grows only when the copy succeeded.
                    mSpUtils.putInt2(saveKey, mSpUtils.getInt2(saveKey, 0) + 1)
                    saved = true
                } else {
                    // Both buttons of the failure dialog only dismiss it.
                    QMUIDialog.MessageDialogBuilder(mContext)
                        .setMessage("视频保存失败，请重新进行提取后保存！")
                        .addAction("取消") { dialog, _ -> dialog.dismiss() }
                        .addAction("确定") { dialog, _ -> dialog.dismiss() }
                        .show()
                }
            }
        }
    }

    override fun onResult() {
        // An empty recognised text shows ExtractText's no-text dialog instead of opening the text
        // screen.
        if (mExtractText.getRecordModel().text.isEmpty()) {
            mExtractText.showNoTextDialog()
            return
        }
        ExtractVideoTxtActivity.start(mContext, url)
    }

    override fun onExtractError(message: String?) {
        QMUIDialog.MessageDialogBuilder(mContext)
            .setMessage(if (message.isNullOrEmpty()) "提取失败，视频有误或格式不支持！" else message)
            .addAction("确定") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onSaveFinished(savePath: String) {
        // Runs in lifecycleScope, so the work is cancelled if this screen is destroyed first.
        lifecycleScope.launch {
            mExtractText.extractAudio(savePath, MediaUtils.getDuration(savePath))
        }
    }

    override fun onPause() {
        super.onPause()
        if (mBinding.videoView.isPlaying) {
            mBinding.videoView.pause()
            mBinding.image.visibility = View.VISIBLE
        }
    }

    override fun onExtractStart() {
        // Playback pauses, then checkAudio decides: 0 shows an error tip, 1 starts conversion, any
        // other value shows a tip.
        if (mBinding.videoView.isPlaying) {
            mBinding.videoView.pause()
            mBinding.image.visibility = View.VISIBLE
        }
        lifecycleScope.launch {
            when (MediaUtils.checkAudio(videoPath)) {
                0 -> showErrorTipDelayed(mBinding.topBar, "检测到该视频不存在音频")
                1 -> extractAudioFromVideo()
                else -> showSuccessTipDelayed(mBinding.topBar, "未检测到音视频文件")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        mBinding.videoView.seekTo(100)
    }

    override fun onDestroy() {
        // The source file is removed when the screen closes, so any copy must be made by
        // saveVideoToAlbum before leaving; a configuration change keeps it for the recreated screen.
        if (!isChangingConfigurations) FileUtils.deleteFile(videoPath)
        super.onDestroy()
    }

    private fun extractAudioFromVideo() {
        // The extraction counter is raised as soon as conversion starts, before FFmpeg has
        // finished.
        mSpUtils.putInt2(extractCountKey, mSpUtils.getInt2(extractCountKey, 0) + 1)
        showFFmpegProgress("正在提取音频，请不要锁屏或切换APP")
        // The mp3 goes into the app's temporary cache folder under a fresh name.
        val savePath = String.format(
            "%s/%s.mp3",
            App.getInstance().cacheTempPath,
            FileUtils.createFileName()
        )
        // The arguments read the video, drop its video stream with -vn and encode the audio as mp3
        // into savePath.
        val commandList = RxFFmpegCommandList().apply {
            append("-i")
            append(videoPath)
            append("-vn")
            append("-acodec")
            append("mp3")
            append(savePath)
        }
        // The subscriber from the base class is given the same output path that FFmpeg writes to.
        RxFFmpegInvoke.getInstance().runCommandRxJava(commandList.build())
            .subscribe(getRxFFmpegSubscriber(savePath))
    }

}
