/*
 * Save button handler: after the click throttle, it shows the already-saved toast when
 * hasSavedVideo() is true; otherwise it sets pendingAction to 2 and requests an ad, after which
 * the activity's onAdClosed calls onSave.
 */
package com.lanreza.lsaie.jniq.activity

import android.view.View
import android.widget.Checkable
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import org.jetbrains.anko.toast

class SaveClickListener(private val target: View, private val interval: Long, private val saveActivity: ExtractPreviewSaveVideoActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickUtils.getLastClickTime(target)

        if (currentTime - lastClickTime > interval || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)

            if (saveActivity.hasSavedVideo()) {
                saveActivity.toast("视频已保存，可在系统相册查看")
            } else {
                saveActivity.pendingAction = 2
                saveActivity.requestAd()
            }
        }
    }
}
