/*
 * Shows a permission prompt with a title, a message and two buttons. onCreate inflates the layout,
 * sets the width, then binds the texts and click handlers. Each button reports to the optional
 * listener and then dismisses the dialog. The companion show builds and shows the dialog, with
 * default title and button texts.
 */
package com.zendarel.media.picker.utils.permission

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.widget.TextView
import com.zendarel.media.picker.R

class PermissionDialog(
    context: Context, private val title: String,
    private val content: String, private val leftText: String,
    private val rightText: String,
    private val listener: PermissionDialogListener?
) :
    Dialog(context, R.style.StyleCustomDialog) {


    /**
     * Each callback receives the dialog itself, and dismiss runs after the callback returns, so a
     * listener does not have to dismiss it.
     */
    interface PermissionDialogListener {

        fun onCancel(dialog: PermissionDialog)

        fun onConfirm(dialog: PermissionDialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_picker_permission_tips_dialog)
        setDialogWidth()
        // With both flags false, only the two buttons can close the dialog; touching outside it or
        // pressing back does nothing.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        bindViews()
    }

    private fun bindViews() {
        // The !! requires the layout to contain all four ids; if one is missing, this throws
        // NullPointerException.
        findViewById<TextView>(R.id.tvTitle)!!.text = title
        findViewById<TextView>(R.id.tvContent)!!.text = content
        findViewById<TextView>(R.id.tvLeftBtn)!!.text = leftText
        findViewById<TextView>(R.id.tvRightBtn)!!.text = rightText
        findViewById<TextView>(R.id.tvLeftBtn)!!.setOnClickListener {
            listener?.onCancel(this)
            dismiss()
        }
        findViewById<TextView>(R.id.tvRightBtn)!!.setOnClickListener {
            listener?.onConfirm(this)
            dismiss()
        }
    }

    // The dialog takes three quarters of the screen width
    private fun setDialogWidth() {
        val d = window?.windowManager?.defaultDisplay
        val lp = window?.attributes
        val screenWidth = Point()
        d?.getSize(screenWidth)
        // Example: a display 1080 pixels wide gives (1080 * 0.75).toInt() = 810.
        lp?.width = (screenWidth.x * 0.75).toInt()
        window?.attributes = lp
    }

    companion object {
        /**
         * The dialog is not returned, so callers can reach it only through the listener callbacks.
         */
        fun show(
            context: Context,
            title: String = "提示", content: String,
            leftText: String = "取消", rightText: String = "前往授权",
            listener: PermissionDialogListener?
        ) {
            PermissionDialog(context, title, content, leftText, rightText, listener).show()
        }
    }
}
