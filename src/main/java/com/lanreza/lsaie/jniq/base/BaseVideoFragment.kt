/*
 * Fragment counterpart of the video base activity. It builds an FFmpeg subscriber whose events
 * close dialogs, feed a non-cancelable progress dialog and call overridable hooks. Here the type
 * tag is given per call. When showVideo is true, a finished run starts VideoResultActivity
 * directly, and no result comes back to this fragment.
 */
package com.lanreza.lsaie.jniq.base

import android.app.Dialog
import android.widget.ProgressBar
import android.widget.TextView
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.ad.BaseAdFragment
import com.lanreza.lsaie.jniq.activity.VideoResultActivity
import io.microshow.rxffmpeg.RxFFmpegSubscriber

abstract class BaseVideoFragment : BaseAdFragment() {
    private var progressDialog: Dialog? = null
    private var rxFFmpegSubscriber: RxFFmpegSubscriber? = null

    override fun onDestroy() {
        // Disposes the last subscriber built and closes the progress dialog before the fragment is
        // destroyed.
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
        type: String,
        showVideo: Boolean = true
    ): RxFFmpegSubscriber {
        rxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            override fun onFinish() {
                // requireActivity throws IllegalStateException if the fragment is not attached
                // when a callback arrives, so each callback needs the fragment to still be
                // attached.
                requireActivity().runOnUiThread {
                    this@BaseVideoFragment.dismissMessageDialog()
                    this@BaseVideoFragment.dismissProgress()
                    // The hook runs before VideoResultActivity starts, and also when showVideo is
                    // false.
                    onSaveFinished(savePath)
                    if (showVideo) {
                        VideoResultActivity.start(mContext, savePath, playPath, type)
                    }
                }
            }

            override fun onCancel() {
                requireActivity().runOnUiThread {
                    this@BaseVideoFragment.dismissMessageDialog()
                    this@BaseVideoFragment.dismissProgress()
                }
            }

            override fun onError(msg: String?) {
                requireActivity().runOnUiThread {
                    this@BaseVideoFragment.dismissMessageDialog()
                    this@BaseVideoFragment.dismissProgress()
                    onExtractError(msg)
                }
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                requireActivity().runOnUiThread {
                    this@BaseVideoFragment.updateProgress(progress)
                }
            }
        }
        return rxFFmpegSubscriber!!
    }

    /**
     * Replaces any showing dialog with a fresh one. An empty info leaves the layout's default
     * message, and progress sets the bar's starting value.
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
        // Out-of-range values such as -1 or 101, and calls with no dialog showing, leave the bar
        // as it is.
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
}
