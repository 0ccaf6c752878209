/*
 * Base activity for FFmpeg jobs. It builds the subscriber that relays a run's finish, cancel,
 * error and progress events to a modal progress dialog and to overridable hooks. Call
 * initResultLauncher early to register the result screen; then a finished run opens the saved
 * video in VideoResultActivity, and an OK result from that screen finishes this activity. The
 * dialog and the last subscriber are held in fields and released in onDestroy.
 */
package com.lanreza.lsaie.jniq.base

import android.app.Dialog
import android.content.Intent
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.ad.BaseAdActivity
import com.lanreza.lsaie.jniq.activity.VideoResultActivity
import io.microshow.rxffmpeg.RxFFmpegSubscriber

/**
 * @describe：视频处理基类
 */
abstract class BaseVideoActivity : BaseAdActivity() {
    private lateinit var showVideoLauncher: ActivityResultLauncher<Intent>
    private var progressDialog: Dialog? = null
    private var rxFFmpegSubscriber: RxFFmpegSubscriber? = null
    /**
     * Tag passed to VideoResultActivity; it stays Base unless initResultLauncher sets it.
     */
    private var type = "Base"

    override fun onDestroy() {
        // Disposes only the most recently built subscriber, since each getRxFFmpegSubscriber call
        // overwrites the field.
        rxFFmpegSubscriber?.dispose()
        dismissProgress()
        super.onDestroy()
    }

    protected open fun onSaveFinished(savePath: String) {
    }

    protected open fun onExtractError(msg: String?) {
    }

    protected fun getRxFFmpegSubscriber(
        savePath: String,
        playPath: String = savePath,
        showVideo: Boolean = true
    ): RxFFmpegSubscriber {
        // Every callback posts to the UI thread because it dismisses or updates dialogs.
        rxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                runOnUiThread {
                    this@BaseVideoActivity.dismissMessageDialog()
                    this@BaseVideoActivity.dismissProgress()
                    // The hook runs before the result screen is launched, whether or not showVideo
                    // is set.
                    onSaveFinished(savePath)
                    // 仅在已注册结果回调时才跳转
                    if (showVideo && this@BaseVideoActivity::showVideoLauncher.isInitialized) {
                        showVideoLauncher.launch(
                            VideoResultActivity.createIntent(
                                mContext,
                                savePath,
                                playPath,
                                type
                            )
                        )
                    }
                }
            }

            override fun onCancel() {
                runOnUiThread {
                    this@BaseVideoActivity.dismissMessageDialog()
                    this@BaseVideoActivity.dismissProgress()
                }
            }

            override fun onError(msg: String?) {
                runOnUiThread {
                    this@BaseVideoActivity.dismissMessageDialog()
                    this@BaseVideoActivity.dismissProgress()
                    onExtractError(msg)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                runOnUiThread {
                    this@BaseVideoActivity.updateProgress(progress)
                }
            }
        }
        return rxFFmpegSubscriber!!
    }

    /**
     * Any dialog already on screen is dismissed and replaced by a new one that neither the back
     * key nor outside touches can close. An empty info keeps the layout's own message text.
     */
    protected fun showFFmpegProgress(info: String = "", progress: Int = 0) {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        progressDialog = null
        progressDialog = Dialog(mContext, R.style.BaseDialogStyle5).apply {
            setContentView(R.layout.dialog_progress)
        }
        if (info.isNotEmpty()) {
            progressDialog?.findViewById<TextView>(R.id.tv_progress_msg)?.text = info
        }
        progressDialog?.findViewById<ProgressBar>(R.id.pb_progress_value)?.progress = progress
        progressDialog?.setCanceledOnTouchOutside(false)
        progressDialog?.setCancelable(false)
        progressDialog?.show()
    }

    protected fun updateProgress(progress: Int) {
        // Values outside 0..100, or a call with no dialog showing, are ignored; e.g. 150 leaves
        // the bar unchanged.
        if (progress in 0..100) {
            if (progressDialog?.isShowing == true) {
                progressDialog!!.findViewById<ProgressBar>(R.id.pb_progress_value)?.progress =
                    progress
            }
        }
    }

    protected fun dismissProgress() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        progressDialog = null
    }

    private fun onVideoResult(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * registerForActivityResult must be called before the activity reaches STARTED, so this
     * belongs in onCreate or earlier. Without it, finished runs never open the result screen.
     */
    protected fun initResultLauncher(type: String) {
        this.type = type
        showVideoLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onVideoResult(it)
            }
    }
}
