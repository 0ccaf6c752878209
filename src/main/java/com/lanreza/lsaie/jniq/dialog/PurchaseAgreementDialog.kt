/*
 * Shows a non-cancellable purchase-agreement dialog. Its middle text holds an agreement sentence
 * with a tappable link, its first text closes the dialog and its third text confirms. onCreate
 * inflates the binding, sets the width to three quarters of the display, blocks cancelling and
 * wires the clicks. Confirming calls the optional PrivacyListener's doBuy before dismissing, while
 * closing dismisses without telling the listener.
 */
package com.lanreza.lsaie.jniq.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.activity.PrivacyActivity
import com.lanreza.lsaie.jniq.binding.ConstraintThreeTextBinding
import com.blankj.utilcode.util.SpanUtils

class PurchaseAgreementDialog(context: Context, private var listener: PrivacyListener?) : Dialog(context, R.style.Dialog) {
    private lateinit var mBinding: ConstraintThreeTextBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflateView())
        setDialogWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        bindClicks()
    }

    fun inflateView(): View {
        mBinding = ConstraintThreeTextBinding.inflate(LayoutInflater.from(context))
        return mBinding.root
    }

    private fun bindClicks() {
        setupPrivacyText()
        mBinding.firstText.setOnClickListener { onCloseClicked() }
        mBinding.thirdText.setOnClickListener { onBuyClicked() }
    }

    private fun onCloseClicked() {
        dismiss()
    }

    private fun onBuyClicked() {
        listener?.doBuy()
        dismiss()
    }

    private fun setupPrivacyText() {
        // The colour and the click span attach only to the bracketed agreement title, the segment
        // appended just before them.
        val span = SpanUtils()
            .append("我已阅读并同意")
            .append("《购买协议》")
            .setForegroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // Opens PrivacyActivity with 2 from the dialog's context; nothing here
                    // dismisses the dialog, so it stays open underneath.
                    PrivacyActivity.starter.start(context, 2)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Keeps the link in the primary colour and drops the underline that
                    // ClickableSpan draws by default.
                    ds.color = ContextCompat.getColor(context, R.color.colorPrimary)
                    ds.isUnderlineText = false
                }
            })
            .create()

        mBinding.secondText.text = span
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link would
        // not respond.
        mBinding.secondText.movementMethod = LinkMovementMethod.getInstance()
        // A highlight colour of 0 is fully transparent, so tapping the link shows no highlight
        // box.
        mBinding.secondText.highlightColor = 0
    }

    private fun setDialogWidth() {
        val params = window?.attributes
        val display = window?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        // With a display 1080 pixels wide, this gives a width of 810.
        params?.width = (size.x * 0.75).toInt()
        window?.attributes = params
    }

    companion object launcher {
        fun show(context: Context, listener: PrivacyListener?) {
            PurchaseAgreementDialog(context, listener).show()
        }
    }

    interface PrivacyListener {
        fun doBuy()
    }
}
