/*
 * Single entry point for a permission request: wraps XXPermissions with the description
 * interceptor and reduces its results to a plain granted or denied callback.
 */
package com.zendarel.media.picker.utils.permission

import android.app.Activity

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object PermissionHelper {
    interface PermissionResultCallback {
        fun onGranted()
        /**
         * Has a default body, so callers that only care about success can leave it out.
         */
        fun onDenied() {}
    }

    @JvmStatic
    fun requestPermissions(
        activity: Activity,
        permissionObjective: String,
        callback: PermissionResultCallback?,
        vararg permissions: String,
    ) {
        val permissionList = permissions.toMutableList()
        // Names the requested permissions. The interceptor uses this as its dialog and popup
        // title, with permissionObjective as the body text.
        val permissionDescription = PermissionStrings.getPermissionString(permissionList)

        XXPermissions.with(activity)
            .permission(permissions)
            .interceptor(
                PermissionDescriptionInterceptor(
                    permissionDescription,
                    permissionObjective,
                ),
            )
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    // A partial grant calls nothing here, and the refused part arrives through
                    // onDenied.
                    if (allGranted) {
                        callback?.onGranted()
                    }
                }

                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    callback?.onDenied()
                }
            })
    }
}
