/*
 * Asks the app server for the latest version of this package and, on the main thread, shows an
 * update dialog when that version is newer than the installed one. Request errors are only
 * printed, and a reply with a code other than 200 does nothing.
 */
package com.lanreza.lsaie.jniq.util

import com.lanreza.lsaie.jniq.App
import com.lanreza.lsaie.jniq.entity.AppUpdateResp
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import rxhttp.wrapper.param.RxHttp
import update.UpdateAppUtils

/**
 * Description: 版本检查，服务端版本比已安装版本新时弹出升级对话框
 */
object CheckVersionUtils {

    @JvmStatic
    fun checkAppVersion() {
        RxHttp.postForm("api/queryAppVersion")
            .add("packageName", App.getInstance().packageName)
            .asClass(AppUpdateResp::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                if (resp.code == 200 && isNewer(resp.obj.versionName, installedVersionName())) {
                    UpdateAppUtils
                        .getInstance()
                        .apkUrl(resp.obj.apkUrl)
                        .updateTitle("发现新版本 V${resp.obj.versionName}")
                        .updateContent(resp.obj.renewContent)
                        .update()
                }
            }, { it.printStackTrace() })
    }

    private fun installedVersionName(): String {
        val app = App.getInstance()
        // versionName can be null; it is treated as "", which isNewer reads as version 0.
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }

    /**
     * 按 "." 分段逐段比较数字，如 1.6.0 比 1.5.5 新
     */
    private fun isNewer(serverVersion: String, localVersion: String): Boolean {
        // Parts that are not numbers count as 0, so "1.2beta" gives [1, 0].
        val server = serverVersion.split(".").map { it.toIntOrNull() ?: 0 }
        val local = localVersion.split(".").map { it.toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, so 1.5 equals 1.5.0 and 1.5.1 is newer than 1.5.
        // The first differing part decides the result, and equal versions return false.
        for (i in 0 until maxOf(server.size, local.size)) {
            val s = server.getOrElse(i) { 0 }
            val l = local.getOrElse(i) { 0 }
            if (s != l) return s > l
        }
        return false
    }
}
