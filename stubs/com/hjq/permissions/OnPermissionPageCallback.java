// Stand-in for XXPermissions (com.hjq.permissions.OnPermissionPageCallback, not served): told
// whether the permissions were granted when the user comes back from the settings page.
package com.hjq.permissions;

public interface OnPermissionPageCallback {

    void onGranted();

    default void onDenied() {
    }
}
