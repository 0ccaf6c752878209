/*
 * Shows a fixed-width dialog that lists the activity's coupons with a countdown and two buttons.
 * onCreate fills the views and starts the countdown. Both buttons report to the optional listener
 * before closing. dismiss always stops the countdown first, so it does not keep running after the
 * dialog is gone.
 */
package com.lanreza.lsaie.jniq.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanreza.lsaie.jniq.R
import com.lanreza.lsaie.jniq.adapter.CouponAdapter
import com.lanreza.lsaie.jniq.loginAndVip.model.VipActivityModel
import com.lanreza.lsaie.jniq.view.countdowntime.CountDownTimerView

/**
 * Retention dialog shown when a non-VIP leaves the VIP center while the activity has coupons: the
 * coupons, the time the activity has left, claim or leave. Only the two buttons close it.
 */
class CouponDialog(
    context: Context,
    private val vipActivity: VipActivityModel,
    private val currentMills: Long,
    private val listener: CouponDialogListener?
) : Dialog(context, R.style.Dialog) {

    /**
     * Set in onCreate and read by dismiss, so dismiss must not run before onCreate.
     */
    private lateinit var countDownView: CountDownTimerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_coupon)
        setDialogWidth()
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        // A missing obj or activeName leaves the title empty instead of showing null.
        findViewById<TextView>(R.id.tv_title)!!.text = vipActivity.obj?.activeName ?: ""
        val couponList = findViewById<RecyclerView>(R.id.rv_coupon)!!
        val adapter = CouponAdapter()
        couponList.layoutManager = LinearLayoutManager(context)
        couponList.adapter = adapter
        adapter.setList(vipActivity.couponList)

        countDownView = findViewById(R.id.tv_count_down)!!
        // The time is set even when it is zero or negative, but ticking starts only for a positive
        // value.
        countDownView.setDownTime(currentMills)
        if (currentMills > 0) {
            countDownView.startDownTimer()
        }

        findViewById<View>(R.id.tv_get)!!.setOnClickListener {
            // The listener is called before dismiss, and a null listener still lets the dialog
            // close.
            listener?.doBuy()
            dismiss()
        }
        findViewById<View>(R.id.iv_close)!!.setOnClickListener {
            listener?.onCancel()
            dismiss()
        }
    }

    override fun dismiss() {
        countDownView.cancelDownTimer()
        super.dismiss()
    }

    private fun setDialogWidth() {
        val params = window?.attributes
        val display = window?.windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        // The width is 80% of the display width in pixels (1080 becomes 864), and the height is
        // left as the window sets it.
        params?.width = (size.x * 0.8).toInt()
        window?.attributes = params
    }

    companion object {
        fun show(context: Context, vipActivity: VipActivityModel, currentMills: Long, listener: CouponDialogListener?) {
            CouponDialog(context, vipActivity, currentMills, listener).show()
        }
    }

    interface CouponDialogListener {
        fun onCancel()
        fun doBuy()
    }
}
