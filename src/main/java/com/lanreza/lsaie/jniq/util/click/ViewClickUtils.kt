/*
 * Throttles repeated clicks per view by storing the last accepted click time in that view's own
 * tag. ViewClickUtils exposes the stored time to Java callers.
 */
package com.lanreza.lsaie.jniq.util.click

import android.view.View
import android.widget.Checkable

/** 上次点击时间，保存在 View 的 tag 中 */
var <T : View> T.lastClickTime: Long
    set(value) = this.setTag(1766613352, value)
    get() = (getTag(1766613352) as? Long) ?: 0


fun <T : View> T.singleClick(onClickListener: View.OnClickListener, time: Long = 200) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // A click fires only if more than time ms have passed since the last accepted one; for
        // example, with 200, clicks at 1000 and 1150 fire once. Checkable views always fire.
        if (currentTime - lastClickTime > time || this is Checkable) {
            lastClickTime = currentTime
            onClickListener.onClick(this)
        }
    }
}

/** 同 singleClick，点击回调以尾随 lambda 传入 */
fun <T : View> T.setOnViewClickListener(time: Long = 200, block: (T) -> Unit) {
    // The block receives this view typed as T rather than a plain View.
    singleClick(View.OnClickListener { block(this) }, time)
}

/** 供按类名调用：读写保存在 View tag 中的上次点击时间 */
object ViewClickUtils {
    @JvmStatic
    fun getLastClickTime(view: View): Long = view.lastClickTime

    @JvmStatic
    fun setLastClickTime(view: View, time: Long) {
        view.lastClickTime = time
    }
}
