/*
 * Builds a payment-method chooser anchored to the bottom of the screen, shown at full width with a
 * slide animation. The init block sets the layout, wires both buttons, and then configures the
 * window. Each button listener uses a 400 ms throttle stored per view in ViewClickUtils. It
 * dismisses the dialog and then passes the fixed string "wxpay" or "alipay" to the event callback.
 * That string is the only information the caller gets about which button was chosen.
 */
package com.lanreza.lsaie.jniq.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils

class PaymentDialog(context: Context, event: (String) -> Unit) : Dialog(context, R.style.BaseDialogStyle5) {

    init {
        setContentView(R.layout._dialog_quick_payment)
        // The !! makes construction throw if the layout lacks this button id.
        findViewById<View>(R.id.tv_pay_wx)!!.setOnClickListener(
            WxPayClickListener(
                findViewById<View>(R.id.tv_pay_wx)!!,
                400L,
                this,
                event
            )
        )
        findViewById<View>(R.id.tv_pay_alipay)!!.setOnClickListener(
            AliPayClickListener(
                findViewById<View>(R.id.tv_pay_alipay)!!,
                400L,
                this,
                event
            )
        )
        // The window is configured after setContentView. A null window skips these three calls
        // instead of failing.
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.ShareDialogAnimation)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    class WxPayClickListener(private val view: View, private val intervalMillis: Long, private val dialog: PaymentDialog, private val event: (String) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            if (currentClickTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentClickTime)
                // Dismissal is requested before the callback, so the callback runs with the
                // chooser already closing.
                dialog.dismiss()
                event("wxpay")
            }
        }
    }

    class AliPayClickListener(private val view: View, private val intervalMillis: Long, private val dialog: PaymentDialog, private val event: (String) -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            val currentClickTime = System.currentTimeMillis()
            val lastClickTime = ViewClickUtils.getLastClickTime(view)
            if (currentClickTime - lastClickTime > intervalMillis || view is Checkable) {
                ViewClickUtils.setLastClickTime(view, currentClickTime)
                dialog.dismiss()
                // The same order applies here: dismiss first, then report "alipay".
                event("alipay")
            }
        }
    }
}
