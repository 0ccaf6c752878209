/*
 * Toggles preview playback when the container is tapped, accepting at most one click per interval
 * ms. It works through the activity's binding: pausing shows coverImage over the video, and
 * starting playback hides it.
 */
package com.lanreza.lsaie.jniq.activity

import android.view.View
import android.widget.Checkable
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils

class PlayToggleClickListener(private val target: View, private val interval: Long, private val saveActivity: ExtractPreviewSaveVideoActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickUtils.getLastClickTime(target)

        if (currentTime - lastClickTime > interval || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)

            // The isPlaying check decides the direction, so the same tap both pauses and resumes.
            saveActivity.binding.apply {
                if (videoView.isPlaying) {
                    coverImage.visibility = View.VISIBLE
                    videoView.pause()
                } else {
                    coverImage.visibility = View.GONE
                    videoView.start()
                }
            }
        }
    }
}
