/*
 * Application base class that installs MultiDex while the base context is attached, before
 * onCreate runs, and then initializes QMUI's swipe-back activity tracking.
 */
package com.zendarel.media.picker.app

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager

open class MediaPickerApplication : Application(){

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        QMUISwipeBackActivityManager.init(this)
    }
}
