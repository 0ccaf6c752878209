/*
 * Shows a non-cancellable purchase prompt with a buy button and a close text, sized to 80% of the
 * display width. Each control calls the matching PurchaseListener method when a listener is set,
 * then dismisses. Both listener methods have empty defaults, so implementers override only the
 * ones they need.
 */
package com.lanreza.lsaie.jniq.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.binding.ButtonTitleBinding

class PurchaseDialog(context: Context, private var listener: PurchaseListener?) : Dialog(context, R.style.Dialog) {
    private lateinit var mBinding: ButtonTitleBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflateView())
        setDialogWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        bindClicks()
        onReady()
    }

    fun inflateView(): View {
        mBinding = ButtonTitleBinding.inflate(LayoutInflater.from(context))
        return mBinding.root
    }

    private fun bindClicks() {
        mBinding.buyButton.setOnClickListener { onBuyClicked() }
        // The close text is the cancel control.
        mBinding.closeText.setOnClickListener { onCancelClicked() }
    }

    private fun onBuyClicked() {
        listener?.doBuy()
        dismiss()
    }

    private fun onCancelClicked() {
        // Cancel reaches the listener before dismiss, just as buy does, so the listener hears
        // about both outcomes.
        listener?.onCancel()
        dismiss()
    }

    private fun onReady() {
        // 可选逻辑
    }

    private fun setDialogWidth() {
        val params = window?.attributes
        val display = window?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        // The width is 80% of the display width, e.g. a display 1080 pixels wide gives 864.
        params?.width = (size.x * 0.8).toInt()
        window?.attributes = params
    }

    companion object Launcher {
        fun show(context: Context, listener: PurchaseListener?) {
            PurchaseDialog(context, listener).show()
        }
    }

    interface PurchaseListener {
        fun onCancel() {}
        fun doBuy() {}
    }
}
