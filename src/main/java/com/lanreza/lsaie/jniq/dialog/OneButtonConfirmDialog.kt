/*
 * Shows a dialog that cannot be cancelled, with a tip text and a single button. The button's label
 * and background come from the constructor. A tap on the button, throttled to one per 400 ms
 * through ViewClickUtils, calls event with the code 1 and the dialog itself. Closing the dialog is
 * left to that callback.
 */
package com.lanreza.lsaie.jniq.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils

class OneButtonConfirmDialog(context: Context,
                     private val backgroundResId: Int,
                     private val tipContent: String,
                     private val buttonText: String,
                     private val event: (Int, Dialog) -> Unit) :
    Dialog(context, R.style.BaseDialogStyle5) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout._dialog_confirm_2)
        // Back presses and outside taps are both disabled, so the dialog stays open until code
        // dismisses it, normally the event callback.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tv_tips)?.text = tipContent
        findViewById<TextView>(R.id.tv_confirm_btn)?.text = buttonText
        findViewById<TextView>(R.id.tv_confirm_btn)?.setBackgroundResource(backgroundResId)
        // Because of the ?. call, the !! argument is evaluated only when the button exists, so a
        // missing id skips wiring instead of throwing.
        findViewById<TextView>(R.id.tv_confirm_btn)?.setOnClickListener(ConfirmClickListener(findViewById<TextView>(R.id.tv_confirm_btn)!!,400L,this))
    }

    class ConfirmClickListener(private val view: View, private val intervalMillis: Long, private val dialog: OneButtonConfirmDialog) : View.OnClickListener{
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)

            if (currentClickTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentClickTime)
                // The listener never dismisses the dialog itself. The callback receives the dialog
                // so it can close it.
                dialog.event.invoke(1, dialog)
            }
        }
    }
}
