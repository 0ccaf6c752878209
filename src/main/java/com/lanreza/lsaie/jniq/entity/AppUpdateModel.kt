/*
 * Holds an app update's name, APK link, renew flag, version and notes.
 */
package com.lanreza.lsaie.jniq.entity

class AppUpdateModel {
    var appName = ""
    var apkUrl = ""
    var isRenew = 1
    var versionName = ""
    var renewContent = ""
}
