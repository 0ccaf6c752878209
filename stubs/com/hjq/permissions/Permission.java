// Stand-in for XXPermissions (com.hjq.permissions.Permission, not served): the name of the special
// permission (one granted through a settings page rather than the runtime permission dialog) that
// the app checks for; the app never asks for it.
package com.hjq.permissions;

public final class Permission {

    private Permission() {
    }

    /** 所有文件访问权限（Android 11 起为特殊权限，之前为读写外部存储） */
    public static final String MANAGE_EXTERNAL_STORAGE = "android.permission.MANAGE_EXTERNAL_STORAGE";
}
