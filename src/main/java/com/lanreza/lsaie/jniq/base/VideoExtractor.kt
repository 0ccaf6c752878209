/*
 * Resolves a shared link through a remote extraction service, then either downloads the resulting
 * video into the app's temp cache or hands back a list of image URLs. One progress dialog spans
 * both steps: extractVideo opens it, and it stays open through the download, showing its progress.
 * Results go to the single listener set for each kind, and failures go to a message dialog tagged
 * with the platform number.
 */
package com.lanreza.lsaie.jniq.base

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.entity.ExtractVideoModel
import com.lanreza.lsaie.jniq.util.FileUtils
import com.lanreza.lsaie.jniq.view.CommonProgressDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import rxhttp.wrapper.param.RxHttp

class VideoExtractor(private val activity: BaseActivity) {
    companion object {
        /** Link-resolving server (system property extract.url). */
        val EXTRACT_URL: String = System.getProperty("extract.url", "http://127.0.0.1:808")
    }

    private var progressDialog: CommonProgressDialog? = null
    /**
     * Each setter replaces the previous listener; with none set, results of that kind are dropped.
     */
    private var imageListListener: OnImageListListener? = null
    private var downloadListener: OnDownloadListener? = null

    interface OnImageListListener {
        fun onImageListLoaded(list: ArrayList<String>)
    }

    interface OnDownloadListener {
        fun onDownloaded(savePath: String, sourceUrl: String)
    }

    fun setImageListListener(listener: OnImageListListener) {
        this.imageListListener = listener
    }

    fun setDownloadListener(listener: OnDownloadListener) {
        this.downloadListener = listener
    }

    private var audioManager: AudioManager? = null
    private var savedVolume = 0

    /**
     * Saves the music stream's current volume, then sets it to 0 with no flags, so no volume UI
     * appears. Without an AudioManager the saved value is 0.
     */
    fun muteVolume() {
        val audioService = activity.getSystemService(Context.AUDIO_SERVICE)
        if (audioService is AudioManager) {
            audioManager = audioService
        }
        // 记录原始音量
        savedVolume = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        // 设置静音
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
    }

    /**
     * A saved volume of 0, including before any muteVolume call, leaves the stream unchanged;
     * otherwise the level saved by muteVolume is put back.
     */
    fun restoreVolume() {
        // 恢复音量
        if (savedVolume == 0) return
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0)
    }

    fun extractVideo(input: String, platform: Int) {
        showProgress()
        RxHttp.get("$EXTRACT_URL/api/downloadByPlatform")
            .add("url", input)
            .add("platform", platform)
            .asClass(ExtractVideoModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { data ->
                    if (data.code == 200) {
                        // TextUtils.equals also accepts a null linkType, which falls to the error
                        // branch. The progress dialog stays open for the download.
                        if (TextUtils.equals(data.linkType, "video")) {
                            downloadVideo(data.videoUrl, platform, data.real_url)
                        } else if (TextUtils.equals(data.linkType, "normal")) {
                            dismissProgress()
                            imageListListener?.onImageListLoaded(data.imageUrlList)
                        } else {
                            dismissProgress()
                            showErrorDialog("未获取到链接资源！请检查链接是否正确。", "视频链接获取失败", platform)
                        }
                    } else {
                        dismissProgress()
                        showErrorDialog(data.message, "视频链接获取结果", platform)
                    }
                },
                { error ->
                    dismissProgress()
                    showErrorDialog(error.message ?: "未获取到视频下载地址", "视频链接获取失败", platform)
                })
    }

    private fun downloadVideo(sourceUrl: String, platform: Int, referer: String) {
        // Each download gets a new file name under the temp cache path, always with an mp4
        // extension.
        val savePath = "${App.getInstance().getCacheTempPath()}/${FileUtils.createFileName()}.mp4"
        val request = RxHttp.get(sourceUrl)
        // Only platform 5 sends the response's real_url as the Referer header.
        if (platform == 5) {
            request.addHeader("Referer", referer)
        }
        // RxLife.toMain ties the download to the activity's lifecycle and delivers results on the
        // main thread. The listener gets the computed savePath and the original source URL.
        request.asDownload(
            savePath,
            AndroidSchedulers.mainThread()
        ) { progress ->
            progressDialog?.updateProgress(progress.progress)
        }.to(RxLife.toMain(activity))
            .subscribe(
                { path -> dismissProgress().also { downloadListener?.onDownloaded(savePath, sourceUrl) } },
                {
                    error -> dismissProgress().also {
                        showErrorDialog(error.message ?: "下载出错了！", "视频提取失败", platform)
                    }
                }
            )
    }

    private fun showErrorDialog(msg: String, title: String, platform: Int) {
        // No dialog is shown once the activity is finishing or destroyed; the message reads
        // title(platform)：msg.
        if (!activity.isDestroyed && !activity.isFinishing) {
            activity.dismissMessageDialog()
            val messageDialog =
                QMUIDialog.MessageDialogBuilder(activity)
            messageDialog.setMessage("$title($platform)：" + msg)
            messageDialog.addAction("确定") { dialog, _ -> dialog.dismiss() }
            messageDialog.show()
        }
    }

    private fun dismissProgress() {
        progressDialog?.hideProgress()
        progressDialog = null
    }

    private fun showProgress() {
        // Repeated calls reuse the open dialog instead of stacking another. dismissProgress clears
        // the field, so the next call builds a new one.
        if (progressDialog == null) {
            progressDialog =
                CommonProgressDialog(activity, "正在提取视频，请不要锁屏或切换APP")
            progressDialog?.show()
        }
    }
}
