/*
 * Extract-text button handler: after a throttle of interval ms, it records action 3 in
 * pendingAction and requests an ad, and the activity's onAdClosed then starts text extraction on
 * videoPath.
 */
package com.lanreza.lsaie.jniq.activity

import android.view.View
import android.widget.Checkable
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils

class ExtractTextClickListener(private val target: View, private val interval: Long, private val saveActivity: ExtractPreviewSaveVideoActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickUtils.getLastClickTime(target)

        if (currentTime - lastClickTime > interval || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)

            saveActivity.pendingAction = 3
            saveActivity.requestAd()
        }
    }
}
