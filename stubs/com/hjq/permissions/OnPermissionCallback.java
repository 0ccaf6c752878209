// Stand-in for XXPermissions (com.hjq.permissions.OnPermissionCallback, not served): the result of
// a permission request.
package com.hjq.permissions;

import androidx.annotation.NonNull;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * @param permissions 请求成功的权限组
     * @param allGranted  是否全部授予了
     */
    void onGranted(@NonNull List<String> permissions, boolean allGranted);

    /**
     * @param permissions   请求失败的权限组
     * @param doNotAskAgain 是否勾选了不再询问选项
     */
    default void onDenied(@NonNull List<String> permissions, boolean doNotAskAgain) {
    }
}
