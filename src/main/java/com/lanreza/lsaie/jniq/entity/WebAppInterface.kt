/*
 * Exposes a JavaScript bridge method that shows a non-cancelable loading dialog and sets the
 * payLoaded flag on H5PayActivity. Dialog work runs on the UI thread, since WebView calls bridge
 * methods off that thread.
 */
package com.lanreza.lsaie.jniq.entity

import android.content.Context
import android.webkit.JavascriptInterface
import com.lanreza.lsaie.jniq.dialog.TipsDialog
import com.lanreza.lsaie.jniq.loginAndVip.ui.H5PayActivity
import org.jetbrains.anko.runOnUiThread

class WebAppInterface(val context: Context) {
    private var progressLoadingDialog: TipsDialog? = null

    private fun showLoadingDialog(tipMessage: String = "加载中", isCancelable: Boolean = false) {
        context.runOnUiThread {
            // Dismissing first stops an earlier dialog from being left open.
            progressLoadingDialog?.dismiss()
            progressLoadingDialog = TipsDialog(context, tipMessage, isCancelable)
            progressLoadingDialog?.show()
        }
    }

    /**
     * Dismisses the dialog shown last (showing one dismisses the one before), and does nothing
     * if none was shown.
     */
    fun hideLoadingDialog() {
        context.runOnUiThread {
            progressLoadingDialog?.dismiss()
        }
    }

    @JavascriptInterface
    fun showH5Loading() {
        showLoadingDialog()
        // Set after queueing, so this can be true before the dialog appears.
        H5PayActivity.payLoaded = true
    }
}
