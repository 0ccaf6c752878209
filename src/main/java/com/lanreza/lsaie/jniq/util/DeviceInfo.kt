/*
 * Reports the OS release, device model and manufacturer from android.os.Build. Each getter returns
 * "Unknown" when its field is null, so callers always get a non-null string.
 */
package com.lanreza.lsaie.jniq.util

import android.os.Build

/**
 * Description: 设备相关信息
 */
object DeviceInfo {
    /**
     * 获取系统版本
     */
    fun getSystemVersion(): String {
        return Build.VERSION.RELEASE ?: "Unknown"
    }
    /**
     * 获取设备型号
     */
    fun getModel(): String {
        return Build.MODEL ?: "Unknown"
    }
    /**
     * 获取设备制造商
     */
    fun getManufacturer(): String {
        return Build.MANUFACTURER ?: "Unknown"
    }
}
