/*
 * Shows a description alongside runtime permission requests made through XXPermissions.
 * launchPermissionRequest splits the requested permissions into special and normal ones. In
 * portrait, with every special permission already granted, it asks directly and shows a
 * description popup at the top of the window. Otherwise it shows a dialog first and, on confirm,
 * asks for the special permissions before the normal ones. A denial marked do-not-ask-again leads
 * to a dialog that opens the settings page, and that dialog returns after the settings page as
 * long as something is still denied. The requesting flag decides whether the delayed popup still
 * appears, and title is rewritten to name the permissions currently denied.
 */
package com.zendarel.media.picker.utils.permission

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import com.zendarel.media.picker.R
import com.zendarel.media.picker.utils.permission.PermissionDialog.PermissionDialogListener
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.OnPermissionPageCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.PermissionFragment
import com.hjq.permissions.XXPermissions

class PermissionDescriptionInterceptor(
    private var title: String,
    private val content: String,
) : OnPermissionInterceptor {

    /**
     * The popup is created on first show and reused afterwards, and its texts are refreshed on
     * every show.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * True from launchPermissionRequest until finishPermissionRequest, and read by the delayed
     * popup task.
     */
    private var requesting = false
    private val handler = Handler(Looper.getMainLooper())

    private fun dismissPopup() {
        popupWindow?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    /**
     * Below API level 30, the all-files storage permission is grouped with the special ones but
     * never blocks a direct request.
     */
    private fun isLegacyManageStorage(s: String): Boolean {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R &&
                TextUtils.equals(Permission.MANAGE_EXTERNAL_STORAGE, s)
    }

    fun requestWithPopup(
        activity: Activity,
        permissions: ArrayList<String>,
        callback: OnPermissionCallback?,
        showPopup: Boolean = true,
    ) {
        // The fragment carries out the system request and reports back through this interceptor's
        // granted, denied and finish methods.
        PermissionFragment.launch(activity, permissions, this, callback)
        // The popup waits 300 ms and appears only if the request is still running then, so a
        // request that finishes within that time shows no popup. A finishing or destroyed activity
        // also skips it.
        handler.postDelayed({
            if (!showPopup || !requesting) {
                return@postDelayed
            }
            if (activity.isFinishing || activity.isDestroyed) return@postDelayed
            showPopup(activity, activity.window.decorView as ViewGroup)
        }, 300)
    }

    private fun showRationaleDialog(
        activity: Activity?,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        callback: OnPermissionCallback?,
    ) {
        // This dialog can be asked for after the activity has gone, for example on return from the
        // settings page, so a finishing or destroyed activity is ignored.
        if (activity == null || activity.isFinishing || activity.isDestroyed) return
        PermissionDialog.show(
            activity,
            title,
            "$content",
            listener = SettingsDialogListener(
                activity,
                deniedPermissions,
                this,
                callback,
                allPermissions,
            ),
        )
    }

    private fun showPopup(activity: Activity, decorView: ViewGroup?) {
        // The layout is inflated without attaching it, because the popup takes it as its content
        // view.
        if (popupWindow == null) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.media_picker_popup_permission_description, decorView, false)
            popupWindow = PopupWindow(activity).apply {
                contentView = view
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                animationStyle = android.R.style.Animation_Dialog
                isTouchable = true
                isOutsideTouchable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        val p = popupWindow!!
        p.contentView.findViewById<TextView>(R.id.mediaPicker_permission_title)!!.text = title
        p.contentView.findViewById<TextView>(R.id.mediaPicker_permission_content)!!.text = content
        // The popup is shown across the top of the decor view at full width.
        p.showAtLocation(decorView, Gravity.TOP, 0, 0)
    }

    override fun launchPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        callback: OnPermissionCallback?,
    ) {
        // The flag is set before anything else so the delayed popup check sees the request as
        // running.
        requesting = true
        val deniedPermissions = XXPermissions.getDenied(activity, allPermissions)
        val isPortrait = activity.resources.configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT

        // The title names only the permissions not yet granted.
        title = PermissionStrings.getPermissionString(deniedPermissions.toMutableList())
        val specialPermissions = ArrayList<String>()
        val normalPermissions = ArrayList<String>()
        var allSpecialGranted = true

        for (s in allPermissions) {
            if (XXPermissions.isSpecial(s) || isLegacyManageStorage(s)) {
                specialPermissions.add(s)
                // any special permission that still needs granting sends the request through the dialog
                if (XXPermissions.isSpecial(s) && !XXPermissions.isGranted(activity, s) &&
                    !isLegacyManageStorage(s)
                ) {
                    allSpecialGranted = false
                }
            } else {
                normalPermissions.add(s)
            }
        }

        // For example, in portrait with only normal permissions requested, allSpecialGranted stays
        // true and the system request starts at once. Landscape, or any special permission not yet
        // granted, goes through the dialog instead.
        val requestDirectly = isPortrait && allSpecialGranted

        if (requestDirectly) {
            // Only the denied permissions are passed on. requesting is true here, so the popup is
            // enabled.
            requestWithPopup(activity, ArrayList(deniedPermissions), callback, requesting)
        } else {
            PermissionDialog.show(
                activity,
                title,
                content,
                listener = RationaleDialogListener(
                    activity,
                    specialPermissions,
                    this,
                    normalPermissions,
                    callback,
                ),
            )
        }
    }

    override fun grantedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        grantedPermissions: List<String>,
        allGranted: Boolean,
        callback: OnPermissionCallback?,
    ) {
        callback?.onGranted(grantedPermissions, allGranted)
    }

    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        deniedPermissions: List<String>,
        doNotAskAgain: Boolean,
        callback: OnPermissionCallback?,
    ) {
        // The caller is told of the denial before any dialog appears.
        callback?.onDenied(deniedPermissions, doNotAskAgain)

        // A permanent denial can only be undone in settings, so the dialog offering that is shown
        // with a title rebuilt from the denied list.
        if (doNotAskAgain) {
            title = PermissionStrings.getPermissionString(deniedPermissions.toMutableList())
            showRationaleDialog(activity, allPermissions, deniedPermissions, callback)
        } else {
            Toast.makeText(activity, "未授予权限，会导致功能无法使用", Toast.LENGTH_SHORT).show()
        }
    }

    override fun finishPermissionRequest(
        activity: Activity,
        allPermissions: List<String>,
        skipRequest: Boolean,
        callback: OnPermissionCallback?,
    ) {
        // Clearing the flag stops a popup whose delay has not yet run out, and dismissPopup closes
        // one already showing.
        requesting = false
        dismissPopup()
    }

    /**
     * Handles the dialog shown before a request. Confirm asks for the special permissions first,
     * and cancel reports them as denied without do-not-ask-again.
     */
    private class RationaleDialogListener(
        private val activity: Activity,
        private val specialPermissions: ArrayList<String>,
        private val interceptor: PermissionDescriptionInterceptor,
        private val normalPermissions: ArrayList<String>,
        private val callback: OnPermissionCallback?,
    ) : PermissionDialogListener {
        override fun onConfirm(dialog: PermissionDialog) {
            dialog.dismiss()
            PermissionFragment.launch(
                activity,
                specialPermissions,
                interceptor,
                PermissionRetryCallback(
                    normalPermissions,
                    interceptor,
                    activity,
                    callback,
                )
            )
        }

        override fun onCancel(dialog: PermissionDialog) {
            dialog.dismiss()
            callback?.onDenied(specialPermissions, false)
        }

        /**
         * Chains the second step. Once every special permission is granted, the normal ones are
         * requested with the popup. If there are none, or a special one was refused, the result
         * goes straight to the caller.
         */
        private class PermissionRetryCallback(
            private val normalPermissions: ArrayList<String>,
            private val interceptor: PermissionDescriptionInterceptor,
            private val activity: Activity,
            private val callback: OnPermissionCallback?,
        ) : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                if (allGranted && normalPermissions.isNotEmpty()) {
                    interceptor.requestWithPopup(activity, normalPermissions, callback)
                } else {
                    callback?.onGranted(permissions, allGranted)
                }
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                callback?.onDenied(permissions, doNotAskAgain)
            }
        }
    }

    /**
     * Handles the settings dialog. Cancel closes it and the popup without calling back.
     */
    private class SettingsDialogListener(
        private val activity: Activity,
        private val deniedPermissions: List<String>,
        private val interceptor: PermissionDescriptionInterceptor,
        private val callback: OnPermissionCallback?,
        private val allPermissions: List<String>,
    ) : PermissionDialogListener {
        override fun onConfirm(dialog: PermissionDialog) {
            dialog.dismiss()
            XXPermissions.startPermissionActivity(
                activity,
                deniedPermissions,
                SettingsPageCallback(
                    interceptor,
                    callback,
                    allPermissions,
                    activity,
                )
            )
        }

        override fun onCancel(dialog: PermissionDialog) {
            interceptor.dismissPopup()
            dialog.dismiss()
        }

        /**
         * Receives the result of the settings page. Granted reports every requested permission as
         * granted. Denied recomputes what is still missing and shows the settings dialog again, so
         * the loop ends only when all are granted or the user cancels.
         */
        private class SettingsPageCallback(
            private val interceptor: PermissionDescriptionInterceptor,
            private val callback: OnPermissionCallback?,
            private val allPermissions: List<String>,
            private val activity: Activity,
        ) : OnPermissionPageCallback {
            override fun onGranted() {
                interceptor.dismissPopup()
                callback?.onGranted(allPermissions, true)
            }

            override fun onDenied() {
                val deniedPermissions = XXPermissions.getDenied(activity, allPermissions)
                val newTitle = PermissionStrings.getPermissionString(deniedPermissions)
                interceptor.title = newTitle
                interceptor.showRationaleDialog(
                    activity,
                    allPermissions,
                    deniedPermissions,
                    callback,
                )
            }
        }
    }
}
