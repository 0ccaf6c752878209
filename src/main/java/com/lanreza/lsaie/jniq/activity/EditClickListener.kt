/*
 * Opens the video editor for the preview page's video, or shows a toast saying the file does not
 * exist when the file at videoPath is gone; clicks are throttled per target view.
 */
package com.lanreza.lsaie.jniq.activity

import android.view.View
import android.widget.Checkable
import com.lanreza.lsaie.jniq.util.click.ViewClickUtils
import org.jetbrains.anko.toast
import java.io.File

class EditClickListener(private val target: View, private val interval: Long, private val saveActivity: ExtractPreviewSaveVideoActivity) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val currentTime = System.currentTimeMillis()
        val lastClickTime = ViewClickUtils.getLastClickTime(target)

        // With interval 400, clicks at 1000 and 1300 ms differ by 300, which is not above 400, so
        // the second is dropped; Checkable views always pass.
        if (currentTime - lastClickTime > interval || target is Checkable) {
            ViewClickUtils.setLastClickTime(target, currentTime)

            if (!File(saveActivity.videoPath).exists()) {
                saveActivity.toast("文件不存在")
            } else {
                VideoEditActivity.launch(saveActivity.pageContext, saveActivity.videoPath)
            }
        }
    }
}
