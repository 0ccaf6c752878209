/*
 * Shows a video preview with play, share, save, edit and extract-text actions. Share, save and
 * extract-text buttons only set pendingAction and call requestAd; onAdClosed reads pendingAction
 * and runs onSave (1, 2) or ExtractText.extract (3). Saving copies videoPath to a new .mp4 on a
 * worker thread, then on the UI thread writes a history record, posts an EventBus event and sets
 * setFinishAllowed(true), which hasSavedVideo reports. In the text path, the ExtractListener
 * callback onExtractStart converts the video to an mp3 with RxFFmpeg and hands it to ExtractText,
 * and onResult opens the text page. The file at videoPath is deleted when the page is destroyed.
 */
package com.lanreza.lsaie.jniq.activity

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.utils.permission.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.base.BasePaySaveActivity
import com.lanreza.lsaie.jniq.base.ExtractText
import com.lanreza.lsaie.jniq.binding.VideoSaveBinding
import com.lanreza.lsaie.jniq.entity.VideoHistoryModel
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.loginAndVip.ui.BasePayActivity
import com.lanreza.lsaie.jniq.loginAndVip.ui.LoginIndexActivity
import com.lanreza.lsaie.jniq.manager.UserSession
import com.lanreza.lsaie.jniq.util.FileOpenUtil
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.TimeUtils
import com.lanreza.lsaie.jniq.view.CommonProgressDialog
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import kotlin.concurrent.thread

class ExtractPreviewSaveVideoActivity : BasePaySaveActivity(), ExtractText.ExtractListener {

    companion object {
        /**
         * Only logged-in users reach this page, and the path travels as the "path" extra that
         * initViews reads; other users are sent to the login index page instead.
         */
        fun start(context: Context, path: String) {
            if (UserSession.getInstance().isLoggedIn()) {
                context.startActivity<ExtractPreviewSaveVideoActivity>("path" to path)
            } else {
                LoginIndexActivity.startLoginIndex(context, false)
            }
        }
    }

    /**
     * Assigned in createContentView; PlayToggleClickListener reads it to reach videoView and
     * coverImage.
     */
    internal lateinit var binding: VideoSaveBinding
        private set
    /**
     * Empty until initViews reads the intent extra; the edit listener, saveVideo, extraction and
     * onDestroy all use this same path.
     */
    internal var videoPath = ""
        private set

    // -1: none, 1: share, 2: save, 3: extract text
    internal var pendingAction = -1

    private lateinit var extractText: ExtractText

    // Used by the click listeners, which cannot reach the protected members of the base classes.
    internal val pageContext: Context
        get() = mContext

    /**
     * True once saveVideo has copied the video successfully, so SaveClickListener shows a toast
     * instead of saving a second time.
     */
    internal fun hasSavedVideo(): Boolean = isFinishAllowed()

    /**
     * The action stored in pendingAction is carried out later, in onAdClosed.
     */
    internal fun requestAd() = startAdTracking()

    override fun getPayContentView(): View {
        return binding.topBar
    }

    override fun initViews() {
        // A missing extra becomes "" through orEmpty, and that empty path finishes the page before
        // any views or listeners are set up.
        videoPath = intent.getStringExtra("path").orEmpty()
        if (videoPath.isEmpty()) {
            toast("未获取到视频地址。")
            finish()
            return
        }
        binding.topBar.setTitle("提取结果")
        binding.topBar.addLeftBackImageButton().setOnClickListener {
            doOnBackPressed()
        }
        binding.videoView.setBackgroundColor(Color.parseColor("#1E1F2F"))
        // Once the video is prepared, the dark placeholder background is cleared and playback
        // seeks to 100 ms, the same position onResume returns to.
        binding.videoView.setOnPreparedListener {
            binding.videoView.setBackgroundColor(Color.TRANSPARENT)
            binding.videoView.seekTo(100)
        }
        // At the end of playback the cover image is shown again, matching the paused state that
        // PlayToggleClickListener sets.
        binding.videoView.setOnCompletionListener {
            binding.coverImage.visibility = View.VISIBLE
        }
        binding.videoView.setVideoPath(videoPath)

        initClickListeners()

        bindViews(binding.vipView, binding.payView)
        if (!checkVip(false)) {
            initVip()
        }

        extractText = ExtractText(baseActivity, binding.topBar)
        extractText.setListener(this)
    }

    private fun initClickListeners() {
        // Each button gets its own listener with a 400 ms throttle that is tracked separately for
        // each view.
        binding.container.setOnClickListener(PlayToggleClickListener(binding.container, 400, this))
        binding.tipText.setOnClickListener(ShareClickListener(binding.tipText, 400, this))
        binding.timeText.setOnClickListener(SaveClickListener(binding.timeText, 400, this))
        binding.nameText.setOnClickListener(EditClickListener(binding.nameText, 400, this))
        binding.priceText.setOnClickListener(ExtractTextClickListener(binding.priceText, 400, this))
    }

    override fun createContentView(): View {
        binding = VideoSaveBinding.inflate(LayoutInflater.from(mContext))
        return binding.root
    }

    /**
     * With no pending action (-1), nothing runs. Share (1) and save (2) both go through onSave,
     * and saveVideo reads pendingAction again to decide whether to share and which messages to
     * show. The work is posted to topBar so it runs after the current callback returns.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        if (pendingAction == -1) {
            return
        }
        binding.topBar.post {
            when (pendingAction) {
                1, 2 -> {
                    onSave()
                }
                3 -> {
                    extractText.extract(videoPath)
                }
            }
        }
    }

    /**
     * An empty recognized text shows the no-text dialog; otherwise the text page opens for the
     * same videoPath.
     */
    override fun onResult() {
        if (extractText.getRecordModel().text.isEmpty()) {
            extractText.showNoTextDialog()
        } else {
            ExtractVideoTxtActivity.start(mContext, videoPath)
        }
    }

    /**
     * Clearing the field lets showProgressDialog build a new dialog for the next extraction.
     */
    private fun dismissProgressDialog() {
        progressDialog?.hideProgress()
        progressDialog = null
    }

    private var progressDialog: CommonProgressDialog? = null
    private var rxFFmpegSubscriber: RxFFmpegSubscriber? = null

    /**
     * The null check keeps repeated calls from stacking a second dialog on top of one already
     * showing.
     */
    private fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CommonProgressDialog(baseActivity, "正在提取音频，请不要锁屏或切换APP")
            progressDialog?.show()
        }
    }

    /**
     * Playback is paused first so the video does not keep playing during extraction. The check
     * runs in lifecycleScope, and only result 1 continues to the ffmpeg conversion.
     */
    override fun onExtractStart() {
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
            binding.coverImage.visibility = View.VISIBLE
        }
        lifecycleScope.launch {
            // 1: has an audio track, 0: video without audio, otherwise no media file
            when (MediaUtils.checkAudio(videoPath)) {
                1 -> {
                    extractAudio()
                }
                0 -> {
                    showErrorTipDelayed(binding.topBar, "检测到该视频不存在音频")
                }
                else -> {
                    showSuccessTipDelayed(binding.topBar, "未检测到音视频文件")
                }
            }
        }
    }

    private fun extractAudio() {
        showProgressDialog()
        // Output goes to the app cache temp directory under a generated file name with an .mp3
        // extension.
        val audioPath = App.getInstance().getCacheTempPath() + "/" + FileUtils.createFileName() + ".mp3"
        val command = RxFFmpegCommandList().apply {
            // Follows standard ffmpeg syntax: -i names the input, -vn drops the video stream,
            // -acodec mp3 encodes the audio as mp3, and the last argument is the output file.
            append("-i").append(videoPath).append("-vn").append("-acodec").append("mp3").append(audioPath)
        }
        // The subscription is kept so onDestroy can dispose of it if the page closes mid-run.
        rxFFmpegSubscriber = RxFFmpegInvoke.getInstance()
            .runCommandRxJava(command.build()).subscribeWith(object : RxFFmpegSubscriber() {
                override fun onFinish() {
                    // Every callback touches dialogs and views only inside runOnUiThread. On
                    // finish, both dialogs are closed before the mp3's duration is read and passed
                    // with its path to ExtractText.
                    runOnUiThread {
                        dismissMessageDialog()
                        dismissProgressDialog()
                        lifecycleScope.launch {
                            val duration = MediaUtils.getDuration(audioPath)
                            extractText.extractAudio(audioPath, duration)
                        }
                    }
                }

                override fun onProgress(progress: Int, progressTime: Long) {
                    runOnUiThread {
                        // The safe call skips progress updates that arrive after the dialog has
                        // been dismissed and nulled.
                        progressDialog?.updateProgress(progress)
                    }
                }

                override fun onCancel() {
                    runOnUiThread {
                        dismissMessageDialog()
                        dismissProgressDialog()
                    }
                }

                // A null or empty ffmpeg message falls back to the generic failure text; otherwise
                // the raw message is shown.
                override fun onError(message: String?) {
                    runOnUiThread {
                        dismissMessageDialog()
                        dismissProgressDialog()
                        QMUIDialog.MessageDialogBuilder(mContext)
                            .setMessage(
                                if (message.isNullOrEmpty()) {
                                    "提取失败，视频有误或格式不支持！"
                                } else {
                                    message
                                }
                            )
                            .addAction("确定") { dialog, _ ->
                                dialog.dismiss()
                            }
                            .show()
                    }
                }

            })
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page pauses playback and restores the cover, the same way the play toggle
        // does.
        if (binding.videoView.isPlaying) {
            binding.videoView.pause()
            binding.coverImage.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // On returning to the page, playback goes back to the 100 ms frame.
        binding.videoView.seekTo(100)
    }

    override fun getPageType(): Int = BasePayActivity.PageTypeEnum.PAGE_TYPE_SAVE.type

    /**
     * The blocking dialog stays up until the copy finishes. On success, the media store is
     * refreshed and a toast appears only for save (2). On failure, the dialog uses the save
     * wording for 2 and the share wording for any other value.
     */
    private fun saveVideo() {
        showNonCancelableDialog("处理中，请稍后...")
        thread {
            // Each save writes a new file name in the app video directory, so repeated saves never
            // overwrite an earlier copy.
            val savePath = App.getInstance().getVideoPath() + "/" + FileUtils.createFileName() + ".mp4"
            val success = FileUtils.copyFile(videoPath, savePath)
            // Sharing starts from the worker thread, only for a copy that succeeded.
            if (success && pendingAction == 1) {
                FileOpenUtil.shareVideo(mContext, savePath)
            }
            runOnUiThread {
                dismissMessageDialog()
                if (success) {
                    MediaUtils.refreshSystemMedia(mContext, savePath)
                    if (pendingAction == 2) {
                        toast("视频已保存，可在系统相册查看")
                    }
                    // The record stores the current time, its formatted text, the file size and
                    // its readable form, then is saved and announced with EventBusBean(10001);
                    // setFinishAllowed(true) follows.
                    VideoHistoryModel(savePath).apply {
                        time = System.currentTimeMillis()
                        timeDesc = TimeUtils.transferLongToString(time)
                        size = FileUtils.getFileSize(savePath)
                        sizeDesc = FileUtils.convertFileSize(size)
                        save()
                        EventBus.getDefault().post(EventBusBean(10001))
                    }.also { setFinishAllowed(true) }
                } else {
                    QMUIDialog.MessageDialogBuilder(mContext)
                        .setMessage(
                            if (pendingAction == 2) {
                                "视频保存失败，请重新进行提取后保存分享！"
                            } else {
                                "视频分享失败，请重新进行提取后保存分享！"
                            }
                        )
                        .addAction("取消") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .addAction("确定") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .show()
                }
            }
        }
    }

    override fun onSave() {
        // saveVideo runs only from onGranted; when the storage permission is not granted, nothing
        // happens here.
        PermissionHelper.requestPermissions(
            this,
            "用于保存视频到手机本地,以及进行视频的分享",
            object : PermissionHelper.PermissionResultCallback {
                override fun onGranted() {
                    saveVideo()
                }
            },
            "android.permission.WRITE_EXTERNAL_STORAGE"
        )
    }

    /**
     * Deletes the file at videoPath when the page closes, not when a configuration change
     * recreates it. Saved or shared copies live at a separate path, so they remain.
     */
    override fun onDestroy() {
        // The ffmpeg subscription is disposed before the source file is deleted, and the file is
        // kept when the activity is only being recreated.
        rxFFmpegSubscriber?.dispose()
        if (!isChangingConfigurations) FileUtils.deleteFile(videoPath)
        super.onDestroy()
    }

}
