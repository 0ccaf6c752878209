/*
 * Binds a mutable property reference to one BaseFFmpegActivity, reading and writing its mShowVideo
 * launcher.
 */
package com.lanreza.lsaie.jniq.base

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class MShowVideoReference(receiver: BaseFFmpegActivity) : MutablePropertyReference0Impl(receiver, BaseFFmpegActivity::class.java, "mShowVideo", "getMShowVideo()Landroidx/activity/result/ActivityResultLauncher;", 0) {
    override fun get() = (receiver as BaseFFmpegActivity).mShowVideo

    /**
     * Null or non-launcher values throw; the Intent type argument goes unchecked at runtime.
     */
    override fun set(value: Any?) { (receiver as BaseFFmpegActivity).mShowVideo = value as ActivityResultLauncher<Intent> }
}
