// Stand-in for UpdateAppUtils 2.x's update.UpdateAppUtils (teprinciple/UpdateAppUtils): shows an
// update dialog with the title and content given over the activity in front; its update button
// opens the apk url in the browser, its other button closes it.
package update

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import java.lang.ref.WeakReference

object UpdateAppUtils {

    private var topActivity: WeakReference<Activity>? = null
    private var apkUrl = ""
    private var updateTitle: CharSequence = ""
    private var updateContent: CharSequence = ""

    @JvmStatic
    fun getInstance() = this

    /** Follows which activity is in front, so update() has a window to show its dialog on. */
    @JvmStatic
    fun init(context: Context) {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    topActivity = WeakReference(activity)
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {
                    if (topActivity?.get() === activity) topActivity = null
                }
            })
    }

    fun apkUrl(apkUrl: String): UpdateAppUtils {
        this.apkUrl = apkUrl
        return this
    }

    fun updateTitle(title: CharSequence): UpdateAppUtils {
        this.updateTitle = title
        return this
    }

    fun updateContent(content: CharSequence): UpdateAppUtils {
        this.updateContent = content
        return this
    }

    /**
     * The update button only opens the apk url in a browser, unlike UpdateAppUtils, which
     * downloads the apk itself and starts its install.
     */
    fun update() {
        val activity = topActivity?.get() ?: return
        if (activity.isFinishing) return
        val url = apkUrl
        AlertDialog.Builder(activity)
            .setTitle(updateTitle)
            .setMessage(updateContent)
            .setPositiveButton("立即更新") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
            .setNegativeButton("暂不更新") { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
