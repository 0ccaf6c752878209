/*
 * Builds a readable name for a list of Android permissions.
 */
package com.zendarel.media.picker.utils.permission

import android.Manifest

object PermissionStrings {

    /**
     * 权限的中文名, 如 [WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE] -> "存储权限"
     */
    fun getPermissionString(permissions: List<String>): String {
        // The LinkedHashSet drops repeated names and keeps first-seen order, e.g.
        // [READ_MEDIA_IMAGES, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE] gives "照片和视频、存储权限".
        // An unknown permission keeps its text after the last dot, and an empty list gives only
        // "权限".
        val names = LinkedHashSet<String>()
        for (permission in permissions) {
            names.add(
                when (permission) {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE -> "存储"
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO -> "照片和视频"
                    else -> permission.substringAfterLast('.')
                }
            )
        }
        return names.joinToString("、") + "权限"
    }
}
