/*
 * A modal progress dialog that cannot be dismissed by an outside touch or by back, showing a
 * message and a progress bar. Initial values are applied in onCreate, and updateProgress and
 * hideProgress act only while the dialog is showing.
 */
package com.lanreza.lsaie.jniq.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import com.lanreza.lsaie.jniq.R

class CommonProgressDialog(
    context: Context,
    private var content: String,
    private var progress: Int = 0
) : Dialog(context, R.style.common_progress) {

    private fun initViewAndData() {
        findViewById<ProgressBar>(R.id.progress)?.progress = progress
        findViewById<TextView>(R.id.progress_dialog_content)?.text = content
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.common_progress_dialog)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Runs after setContentView so that findViewById can find the inflated views.
        initViewAndData()
    }
    fun updateProgress(progress: Int) {
        // Values outside 0..100 are ignored, and the stored initial progress is not changed.
        if (progress in 0..100) {
            if (isShowing) {
                findViewById<ProgressBar>(R.id.progress)?.progress = progress
            }
        }
    }

    fun hideProgress() {
        if (isShowing) {
            dismiss()
        }
    }
}
