/*
 * Share button handler: after the click throttle, it sets pendingAction to 1 and requests an ad;
 * onAdClosed then runs onSave, and saveVideo shares the copy only when pendingAction is still 1.
 */
package com.lanreza.lsaie.jniq.activity

import android.view.View
import android.widget.Checkable
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils

class ShareClickListener(private val target: View, private val interval: Long, private val saveActivity: ExtractPreviewSaveVideoActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickUtils.getLastClickTime(target)

        if (currentTime - lastClickTime > interval || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)

            saveActivity.pendingAction = 1
            saveActivity.requestAd()
        }
    }
}
