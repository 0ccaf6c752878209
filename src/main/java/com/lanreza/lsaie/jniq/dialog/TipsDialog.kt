/*
 * Shows a loading-style message dialog stretched to the screen width. The content view comes from
 * a LoadingBinding created in inflateView, so mBinding exists only after onCreate has run. The
 * cancelable flag controls both back-press and outside-tap cancellation.
 */
package com.lanreza.lsaie.jniq.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.binding.LoadingBinding

class TipsDialog(private val mContext: Context, private val tipsContent: String, private val cancelable: Boolean?): Dialog(mContext, R.style.ProgressDialog){
    /**
     * This field is assigned in inflateView. Reading it before onCreate throws an
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: LoadingBinding

    fun inflateView(): View {
        mBinding = LoadingBinding.inflate(LayoutInflater.from(context))
        return mBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(inflateView())
        // Width is set from the screen width after setContentView, while the window's attributes object
        // exists.
        window?.attributes?.width = QMUIDisplayHelper.getScreenWidth(mContext)
        // Comparing with == true treats null as false, so a null flag makes the dialog
        // non-cancelable.
        setCanceledOnTouchOutside(cancelable == true)
        setCancelable(cancelable == true)
        // The text is set after inflateView, so the binding is ready to use.
        mBinding.messageText.setText(tipsContent)
    }


}
