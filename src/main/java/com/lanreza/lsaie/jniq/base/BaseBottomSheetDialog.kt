/*
 * Base for bottom-sheet dialogs with a transparent sheet style. Subclasses supply a layout and
 * view setup, and may override hooks for hideability, full height, peek height and outside-touch
 * cancelling. onCreate inflates the layout before calling initView, so views can be found there.
 * onStart runs on each show and sizes both the window and the Material sheet container from those
 * hooks.
 */
package com.lanreza.lsaie.jniq.base

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.lanreza.lsaie.jniq.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomSheetDialog(context: Context) :
    BottomSheetDialog(context, R.style.TransBottomSheetDialogStyle) {

    protected abstract fun getLayoutId(): Int

    protected abstract fun initView()

    protected open fun isHideable(): Boolean {
        return false
    }

    protected open fun isFullHeight(): Boolean {
        return true
    }

    /**
     * The default MATCH_PARENT is -1, which setupBottomSheet treats as no peek height and skips,
     * while onStart passes it to the window as a full-height layout.
     */
    protected open fun getPeekHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    protected open fun isCancelOnTouchOutside(): Boolean {
        return false
    }

    /**
     * 初始化BottomSheet
     */
    private fun setupBottomSheet() {
        val height = getPeekHeight()
        // Only a positive height touches the sheet behavior; e.g. 600 sets the peek to 600 px and,
        // with isFullHeight true, the sheet view's height to 600 as well.
        if (height > 0) {
            val bottomSheet =
                findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                //拿到设置的view后，就给它设置布局参数。
                val behavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(it)
                behavior.setHideable(this.isHideable())//是否允许滑动消失

                behavior.setPeekHeight(height)

                // 设置宽度为屏宽
                behavior.setMaxWidth(Resources.getSystem().displayMetrics.widthPixels)
                //得到设置view的布局参数，然后重新设置参数
                val layoutParams = it.layoutParams
                if (isFullHeight()) { // 高度全屏
                    layoutParams.height = height
                }
                it.layoutParams = layoutParams
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
    }

    override fun onStart() {
        super.onStart()
        setupBottomSheet()
        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getPeekHeight())
            // 设置Window显示位置，底部居中
            it.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            setCanceledOnTouchOutside(isCancelOnTouchOutside())
            // Back-key cancelling follows the same hook as outside touches, so both are on or both
            // are off.
            setCancelable(isCancelOnTouchOutside())
        }
    }
}
