/*
 * Shows a disclaimer dialog whose agree button stays disabled through a three-second countdown.
 * onCreate sets the styled text, disables the button and posts the first tick. Each main-looper
 * tick adds one second to sumDateTime. It then either updates the remaining-seconds label and
 * reposts itself, or, once the total reaches the duration, enables the button and makes the dialog
 * cancellable. Pressing the button runs onSureCallback and dismisses, and dismiss removes pending
 * ticks so none run after the dialog closes.
 */
package com.lanreza.lsaie.jniq.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.lanreza.lsaie.jniq.R
import com.blankj.utilcode.util.SpanUtils
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils

class CountdownDialog(
    mContext: Context,
    val onSureCallback: () -> Unit
) : Dialog(mContext, R.style.Dialog) {

    /**
     * Duration in milliseconds; the label divides what is left by 1000, so it starts at 3S.
     */
    private val COUNTDOWN_DURATION = 3 * 1000L
    /**
     * Elapsed milliseconds, advanced only by the handler's ticks.
     */
    private var sumDateTime = 0L
    private var countdownView: TextView? = null

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            sumDateTime += 1000L
            // Trace: the ticks at 1 s and 2 s show 2S and 1S and reschedule; the third brings the
            // total to 3000, stops rescheduling and enables the button.
            if (sumDateTime >= COUNTDOWN_DURATION) {
                countdownView?.isEnabled = true
                countdownView?.text = "我已阅读并同意"
                // Back-press and outside-touch cancelling are allowed only after the countdown
                // ends; closing that way goes through dismiss without calling onSureCallback.
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            } else {
                val remainSeconds = (COUNTDOWN_DURATION - sumDateTime) / 1000 // 剩余秒数
                countdownView?.text = "我已阅读并同意（" + remainSeconds + "S）"
                // The tick reschedules itself every second until the countdown ends or dismiss
                // removes it.
                sendEmptyMessageDelayed(0x101, 1000L) // 每秒更新
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.dialog_privacy_policy)

        // Each setBold/setUnderline styles only the segment appended just before it, so only the
        // liability clauses are emphasised.
        val spanUtils = SpanUtils()
            .append("本APP提供的视频解析、提取功能，")
            .append("仅限个人学习、研究、交流使用，").setBold().setUnderline()
            .append("不得用于商业用途、侵权用途及其他违反国家法律法规的行为。\n用户使用本功能提取、保存、传播任何视频内容，均视为用户")
            .append("自行承担全部法律责任，").setBold().setUnderline()
            .append("包括但不限于版权纠纷、侵权责任、行政或刑事责任等。\n若用户行为侵犯第三方合法权益或违反相关法律法规，")
            .append("本平台不承担任何法律责任与连带责任。").setBold().setUnderline()
            .append("本平台建议用户通过")
            .append("官方正规渠道").setBold().setUnderline()
            .append("获取、使用视频资源，遵守各平台用户协议及国家相关法律法规。\n使用即表示您已阅读并同意以上条款")

        // The !! throws if the layout has no message_text view.
        findViewById<TextView>(R.id.message_text)!!.text = spanUtils.create()

        countdownView = findViewById(R.id.btn_agree)
        countdownView?.isEnabled = false
        countdownView?.text = "我已阅读并同意（" + ((COUNTDOWN_DURATION - sumDateTime) / 1000) + "S）"

        // The first tick is posted only after the label shows the full count; the handler chains
        // every later tick itself.
        handler.sendEmptyMessageDelayed(0x101, 1000L)

        countdownView?.let {
            it.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val curClickTime = System.currentTimeMillis()
                    // A click within 400 ms of the last one recorded for this view is ignored,
                    // unless the view is Checkable.
                    if (curClickTime - ViewClickUtils.getLastClickTime(it) > 400L
                        || it is Checkable
                    ) {
                        ViewClickUtils.setLastClickTime(it, curClickTime)
                        onSureCallback()
                        dismiss()
                    }
                }
            })
        }
    }

    override fun dismiss() {
        handler.removeMessages(0x101)
        super.dismiss()
    }
}
