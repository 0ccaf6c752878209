/*
 * Shows a video passed in as the "path" extra and offers five edit actions from an icon grid;
 * index 0 reverses the video in place with FFmpeg, while indices 1 to 4 first read media info and
 * then open a separate editor screen. Edited results come back through onSaveFinished (FFmpeg
 * output) or through the EventBus tag 10000. Each one replaces videoPath, reloads the player and
 * sets hasUnsaved. Pressing save calls startAdTracking, and the save itself continues from
 * onAdClosed. It asks for storage permission, copies the current file into the app's video folder,
 * records a history entry and finishes. Backing out while hasUnsaved is set asks for confirmation
 * first.
 */
package com.lanreza.lsaie.jniq.activity

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zendarel.media.picker.utils.MediaUtils
import com.zendarel.media.picker.utils.permission.PermissionHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.adapter.ImageResAdapter
import com.lanreza.lsaie.jniq.base.BaseVideoActivity
import com.lanreza.lsaie.jniq.binding.VideoEffectListBinding
import com.lanreza.lsaie.jniq.entity.GridSpaceItemDecoration
import com.lanreza.lsaie.jniq.entity.VideoHistoryModel
import com.lanreza.lsaie.jniq.entity.event.EventBusBean
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.util.MediaLocalUtils
import com.lanreza.lsaie.jniq.util.TimeUtils
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import kotlin.concurrent.thread

class VideoEditActivity : BaseVideoActivity() {
    companion object LAUNCHER {
        /**
         * 启动视频编辑页
         */
        fun launch(context: Context, path: String, params: Int = -1) {
            // params becomes "params_position" and picks an editor for init to open at once. The
            // default -1 matches no branch of openEditorByType, so nothing opens. For example,
            // launch(ctx, p, 3) opens the speed editor as soon as the page starts.
            context.startActivity<VideoEditActivity>("path" to path, "params_position" to params)
        }
    }

    private lateinit var mBinding: VideoEffectListBinding
    /**
     * The current working video: the source for every edit and for saving. Each edit result
     * replaces it, so edits stack on top of one another.
     */
    private var videoPath = ""
    private var paramsPosition = -1
    /**
     * Set only after a successful copy in startSaveVideo; from then on the save button only shows
     * a toast.
     */
    private var isSaved: Boolean = false
    /**
     * 未保存视频
     */
    private var hasUnsaved: Boolean = false
    override fun createContentView(): View {
        mBinding = VideoEffectListBinding.inflate(LayoutInflater.from(mContext))
        return mBinding.root
    }
    override fun onAdClosed() {
        super.onAdClosed()
        // Saving starts only after the ad closes. Posting to topBar defers the permission request
        // until the current callback returns, and startSaveVideo runs only when the permission
        // callback onGranted() fires.
        mBinding.topBar.post { requestStoragePermission() }
    }
    override fun init() {
        // A missing extra leaves videoPath empty, so the check below closes the page before any
        // view is set up.
        videoPath = intent.getStringExtra("path") ?: videoPath
        paramsPosition = intent.getIntExtra("params_position", -1)
        if (videoPath.isEmpty()) {
            finish()
            return
        }
        mBinding.topBar.setTitle("视频编辑")
        mBinding.topBar.addLeftBackImageButton().setOnClickListener { onBackButtonClicked(it) }
        // The button is given the id R.id.save so it can be looked up from the top bar's button
        // set.
        val saveBtn = mBinding.topBar.addRightImageButton(R.drawable.ic_top_bar_downloads_demo, R.id.save)
        saveBtn.scaleType = ImageView.ScaleType.CENTER_INSIDE
        saveBtn.setOnClickListener { onSaveButtonClicked(it) }
        initEffectList()
        mBinding.video.setBackgroundColor(Color.parseColor("#1E1F2F"))
        mBinding.video.setOnPreparedListener { onVideoPrepared(it) }
        mBinding.video.setOnCompletionListener { onVideoCompletion(it) }
        mBinding.video.setVideoPath(videoPath)
        mBinding.button.setOnClickListener { onPlayPauseClicked(it) }
        // 入口
        if (paramsPosition != 0) {
            openEditorByType(paramsPosition)
        }
    }
    /**
     * 返回
     */
    override fun doOnBackPressed() {
        if (hasUnsaved) {
            val builder = QMUIDialog.MessageDialogBuilder(mContext).apply {
                setMessage("您的视频还未保存，是否退出")
                // The handler calls super.doOnBackPressed directly. Calling this class's
                // doOnBackPressed would check hasUnsaved again and show the dialog again.
                addAction("残忍退出") { dialog, index -> onConfirmExit(dialog, index) }
                addAction("继续保存") { dialog, index -> onContinueEditing(dialog, index) }
            }
            builder.show()
        } else {
            super.doOnBackPressed()
        }
    }
    override fun onDestroy() {
        // This removes every intermediate file under cacheTempPath, including the one videoPath
        // may point to. startSaveVideo copies it out before finish(), and finish() comes before
        // this runs. A configuration change keeps them for the recreated screen.
        if (!isChangingConfigurations) FileUtils.deleteFile(App.getInstance().cacheTempPath)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Pausing here also shows ivPlay, so the play overlay matches the paused state when the
        // user comes back.
        if (mBinding.video.isPlaying) {
            mBinding.video.pause()
            mBinding.ivPlay.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume moves to 100 ms, the same point onVideoPrepared uses, including on return
        // from an editor screen. Playback does not restart, and ivPlay stays as onPause left it.
        mBinding.video.seekTo(100)
    }
    private fun onConfirmExit(dialog: QMUIDialog, which: Int) {
        dialog.dismiss()
        super.doOnBackPressed()
    }
    private fun onContinueEditing(dialog: QMUIDialog, which: Int) {
        dialog.dismiss()
    }
    private fun onBackButtonClicked(view: View) {
        doOnBackPressed()
    }
    private fun onSaveButtonClicked(view: View) {
        // Saving the same result twice is blocked; the user is only told where the saved copy is.
        if (isSaved ) {
            toast("视频已保存，可在系统相册查看")
            return
        }
        startAdTracking()
    }
    private fun onVideoPrepared(mediaPlayer: MediaPlayer) {
        // The dark background only covers the view until the first frame is ready; clearing it to
        // transparent lets the video show.
        mBinding.video.setBackgroundColor(Color.TRANSPARENT)
        mBinding.video.seekTo(100)
    }
    private fun onVideoCompletion(mediaPlayer: MediaPlayer) {
        mBinding.ivPlay.visibility = View.VISIBLE
    }
    private fun onPlayPauseClicked(view: View) {
        // ivPlay is visible exactly while the video is not playing. This branch and
        // onVideoCompletion keep the overlay in step with playback.
        if (mBinding.video.isPlaying) {
            mBinding.ivPlay.visibility = View.VISIBLE
            mBinding.video.pause()
        } else {
            mBinding.ivPlay.visibility = View.GONE
            mBinding.video.start()
        }
    }
    private fun initEffectList() {

        val mImageResAdapter = ImageResAdapter()
        mBinding.list.run {
            // Five columns put all five effect icons in a single row.
            layoutManager = GridLayoutManager(this@VideoEditActivity.mContext, 5)
            addItemDecoration(GridSpaceItemDecoration(5, 15, 20))
            adapter = mImageResAdapter
        }
        // The clicked position goes straight to openEditorByType as its when index, so this list's
        // order must match the branches there: position 0 reverses, 1 watermarks, and so on.
        mImageResAdapter.setList(mutableListOf(
                R.drawable.vector_reverse,
                R.drawable.vector_image,
                R.drawable.ic_fx,
                R.drawable.vector_speed,
                R.drawable.vector_cut
        ))
        mImageResAdapter.setOnItemClickListener { adapter, view, position ->
            onEffectItemClicked(adapter, view, position)
        }
    }
    private fun onEffectItemClicked(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        openEditorByType(position)
    }
    /**
     * 启动效果编辑界面
     */
    private fun openEditorByType(position: Int) {
        // A position outside 0..4, such as the -1 default from launch, matches no branch and does
        // nothing.
        when (position) {
            0 -> {
                reverseVideo(videoPath)
            }
            1 -> {
                /**
                 * 视频水印
                 */
                MediaLocalUtils.getVideoInfo(mContext, videoPath) { mediaInfo ->
                    if (mediaInfo == null ) {
                        // The toast is posted to a view so it runs on the main thread, whatever
                        // thread delivers the getVideoInfo callback.
                        mBinding.topBar.post {
                            toast("未获取到视频信息")
                        }
                        return@getVideoInfo
                    }
                    VideoWatermarkActivity.start(mContext, mediaInfo, true)
                }
            }
            2 -> {
                /**
                 * 视频裁剪
                 */
                MediaLocalUtils.getVideoInfo(mContext, videoPath) { mediaInfo ->
                    if (mediaInfo == null ) {
                        mBinding.topBar.post {
                            toast("未获取到视频信息")
                        }
                        return@getVideoInfo
                    }
                    VideoCutActivity.start(mContext, mediaInfo, true)
                }
            }
            3 -> {
                /**
                 * 视频变速
                 */
                MediaLocalUtils.getVideoInfo(mContext, videoPath) { mediaInfo ->
                    if (mediaInfo == null ) {
                        mBinding.topBar.post {
                            toast("未获取到视频信息")
                        }
                        return@getVideoInfo
                    }
                    VideoSpeedActivity.start(mContext, mediaInfo, true)
                }

            }
            4 -> {
                /**
                 * 视频擦除
                 */
                MediaLocalUtils.getVideoInfo(mContext, videoPath) { mediaInfo ->
                    if (mediaInfo == null ) {
                        mBinding.topBar.post {
                            toast("未获取到视频信息")
                        }
                        return@getVideoInfo
                    }
                    VideoEraserActivity.start(mContext, mediaInfo, true)
                }
            }
        }
    }

    /**
     * A null or empty msg falls back to the reverse-failure text. The dialog cannot be cancelled,
     * so only the button closes it.
     */
    override fun onExtractError(msg: String?) {
        QMUIDialog.MessageDialogBuilder(mContext)
                .apply {
                    setMessage(msg.takeIf { !it.isNullOrEmpty() } ?: "倒放失败，视频有误或格式不支持！")
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    addAction("确定") { dialog, index -> onDismissDialog(dialog, index) }
                    show()
                }
    }
    private fun onDismissDialog(dialog: QMUIDialog, which: Int) {
        dialog.dismiss()
    }

    /**
     * =============================视频倒放================================
     */
    private fun reverseVideo(path: String) {
        showFFmpegProgress("正在倒放中，请不要锁屏或切换APP")
        // Reversed output goes to cacheTempPath, which onDestroy deletes, so an unsaved reverse
        // is lost when the page closes.
        val outputPath = App.getInstance().cacheTempPath
        val outputFileName = FileUtils.createFileName()
        // The output keeps the source's extension: for a path ending ".mp4", subfix is ".mp4" and
        // savePath becomes cacheTempPath/<generated name>.mp4.
        val subfix = path.substring(path.lastIndexOf("."))
        val savePath = "$outputPath/$outputFileName$subfix"
        // Builds the argument list -i path -vf reverse -af areverse -preset superfast savePath,
        // which reverses both the video and the audio streams.
        val cmd = RxFFmpegCommandList().apply {
            append("-i").append(path).append("-vf").append("reverse")
            append("-af").append("areverse").append("-preset").append("superfast")
            append(savePath)
        }.build()
        // getRxFFmpegSubscriber receives savePath; on success the result comes back to this class
        // through onSaveFinished, which switches videoPath to the reversed file.
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(cmd)
                .subscribe(getRxFFmpegSubscriber(savePath, showVideo = true))
        /**
         * 设置视频为未保存
         */
        hasUnsaved = true
    }
    /**
     * ===============================保存视频===========================================
     */
    private fun startSaveVideo() {
        showNonCancelableDialog("正在保存视频")
        // The file copy runs on a background thread; every dialog, database and UI step goes back
        // to the main thread through runOnUiThread.
        thread {
            // The saved file always gets the .mp4 extension and a freshly generated name, whatever
            // the source's extension.
            val savePath = App.getInstance().videoPath + "/" + FileUtils.createFileName() + ".mp4"
            val success = FileUtils.copyFile(videoPath, savePath)
            runOnUiThread {
                dismissMessageDialog()
                if (success) {
                    // The history entry stores the save time and file size, each with a display
                    // string derived from it, and save() persists it.
                    val mModel = VideoHistoryModel(savePath)
                    mModel.apply {
                        time = System.currentTimeMillis()
                        timeDesc = TimeUtils.transferLongToString(time)
                        size = FileUtils.getFileSize(savePath)
                        sizeDesc = FileUtils.convertFileSize(size)
                    }.save()
                    // Tag 10001 goes to every EventBus subscriber; doEvent in this class ignores
                    // it because it only handles 10000.
                    EventBus.getDefault().post(EventBusBean(10001))
                    /**
                     * 视频扫描
                     */
                    MediaUtils.refreshSystemMedia(mContext, savePath)
                    toast("视频已保存，可在系统相册查看")
                    /**
                     * 设置视频为保存
                     */
                    hasUnsaved = false
                    isSaved = true

                    // Finishing after a successful copy leads to onDestroy, which then clears the
                    // temporary files the edits produced.
                    finish()
                } else {
                    // On failure both buttons only close the dialog; isSaved stays false, so the
                    // save button can start the whole flow again.
                    QMUIDialog.MessageDialogBuilder(mContext)
                            .apply {
                                setMessage("视频保存失败，请尝试重新保存")
                                addAction("取消") { dialog, index -> onDismissDialog(dialog, index) }
                                addAction("确定") { dialog, index -> onDismissDialog(dialog, index) }
                                show()
                            }
                }
            }

        }
    }
    /**
     * This is where an FFmpeg result comes back. The output becomes the new working video, so
     * later edits and saves use it.
     */
    override fun onSaveFinished(savePath: String) {
        Log.d("testXX", "-----------------doFFmpegSuccess savePath:$savePath")
        videoPath = savePath
        mBinding.video.setVideoPath(savePath)
        /**
         * 设置视频为未保存
         */
        hasUnsaved = true
    }
    /**
     * 保存视频权限
     */
    private fun requestStoragePermission() {
        // Only onGranted is handled, so if permission is denied nothing is saved and no message is
        // shown here.
        PermissionHelper.requestPermissions(
                this,
                "用于保存视频到手机本地",
                object : PermissionHelper.PermissionResultCallback {
                    override fun onGranted() {
                        startSaveVideo()
                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
    /**
     * =============================EventBus================================
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEvent(event: EventBusBean) {
        // Only tag 10000 carries a new path in data; other tags are ignored. The result is
        // marked unsaved because it still sits in a temporary location.
        if (event.tag == 10000) {
            // data is turned into text with toString and used as the new file path without any
            // check, then loaded into the player just as in onSaveFinished.
            videoPath = event.data.toString()
            Log.d("testXX", "-----------------doEvent savePath:$videoPath")
            mBinding.video.setVideoPath(videoPath)
            /**
             * 设置视频为未保存
             */
            hasUnsaved = true
        }
    }
}
