/*
 * Shows a modal two-button confirmation dialog whose title, message, button labels, text colours
 * and backgrounds all come from the caller. The companion show builds and shows it, with defaults
 * for everything except context, content and listener. onCreate then inflates the binding, sizes
 * the window, blocks back-press and outside-touch cancelling, and binds the texts. Either button
 * reports to the optional ConfirmListener and then dismisses, so the dialog closes even when there
 * is no listener.
 */
package com.lanreza.lsaie.jniq.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.binding.ConstraintFourTextBinding

class ConfirmDialog(
    context: Context,
    private var title: String,
    private var content: String,
    private var leftText: String,
    private var leftTextColor: Int,
    private var leftBackground: Int,
    private var rightText: String,
    private var rightTextColor: Int,
    private var rightBackground: Int,
    private var listener: ConfirmListener?
) : Dialog(context, R.style.Dialog) {

    /**
     * Set in inflateView, which onCreate calls before bindContent reads it; reading it any earlier
     * throws an uninitialized-property error.
     */
    private lateinit var mBinding: ConstraintFourTextBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflateView())
        setDialogWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        bindContent()
    }

    fun inflateView(): View {
        mBinding = ConstraintFourTextBinding.inflate(LayoutInflater.from(context))
        return mBinding.root
    }

    private fun bindContent() {
        mBinding.titleText.text = title
        mBinding.contentText.text = content
        mBinding.leftButton.text = leftText
        // leftTextColor and rightTextColor are colour resource ids resolved through ContextCompat,
        // so callers must pass ids such as R.color values, not packed ARGB ints.
        mBinding.leftButton.setTextColor(ContextCompat.getColor(context, leftTextColor))
        mBinding.leftButton.setBackgroundResource(leftBackground)
        mBinding.rightButton.text = rightText
        mBinding.rightButton.setTextColor(ContextCompat.getColor(context, rightTextColor))
        mBinding.rightButton.setBackgroundResource(rightBackground)

        mBinding.leftButton.setOnClickListener { onLeftClicked() }
        mBinding.rightButton.setOnClickListener { onRightClicked() }
    }

    private fun onLeftClicked() {
        // The listener runs before dismiss, so it gets the dialog while it is still showing; with
        // a null listener the click only closes the dialog.
        listener?.onLeftClick(this)
        dismiss()
    }

    private fun onRightClicked() {
        listener?.onRightClick(this)
        dismiss()
    }

    private fun setDialogWidth() {
        val params = window?.attributes
        val display = window?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        // The width becomes three quarters of the display width in pixels, e.g. 1080 gives 810;
        // the height keeps whatever the window already has.
        params?.width = (size.x * 0.75).toInt()
        window?.attributes = params
    }

    companion object Launcher {
        /**
         * Only content and listener lack defaults; because listener comes before rightBackground,
         * a positional call can end at listener and keep the default right background.
         */
        fun show(
            context: Context,
            title: String = "提示",
            content: String,
            leftText: String = "取消",
            leftTextColor: Int = R.color.black,
            leftBackground: Int = R.drawable.shape_white_left_bottom_solid8,
            rightText: String = "确认",
            rightTextColor: Int = R.color.black,
            listener: ConfirmListener?,
            rightBackground: Int = R.drawable.shape_white_right_bottom_solid8
        ) {
            ConfirmDialog(
                context,
                title,
                content,
                leftText,
                leftTextColor,
                leftBackground,
                rightText,
                rightTextColor,
                rightBackground,
                listener
            ).show()
        }
    }

    interface ConfirmListener {
        fun onLeftClick(dialog: ConfirmDialog) {}
        /**
         * onLeftClick has an empty default body, so implementers only have to override
         * onRightClick.
         */
        fun onRightClick(dialog: ConfirmDialog)
    }
}
