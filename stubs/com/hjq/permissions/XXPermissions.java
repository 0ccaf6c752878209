// Stand-in for XXPermissions (com.hjq.permissions.XXPermissions, not served): requests runtime
// permissions through the platform (checkSelfPermission, Activity permission requests from the
// headless PermissionFragment); the app asks for no special permission.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {

    private final Context mContext;

    private final List<String> mPermissions = new ArrayList<>();

    @Nullable
    private OnPermissionInterceptor mInterceptor;

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(@Nullable String[]... permissions) {
        if (permissions != null) {
            for (String[] group : permissions) {
                for (String permission : group) {
                    if (!mPermissions.contains(permission)) {
                        mPermissions.add(permission);
                    }
                }
            }
        }
        return this;
    }

    public XXPermissions interceptor(@Nullable OnPermissionInterceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public void request(@Nullable OnPermissionCallback callback) {
        Activity activity = findActivity(mContext);
        // With no Activity in the context chain, or one that is finishing or destroyed, the
        // request is dropped without calling the callback; XXPermissions also returns quietly
        // outside its debug mode, but throws in debug mode.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        OnPermissionInterceptor interceptor = mInterceptor != null ? mInterceptor : new OnPermissionInterceptor() {
        };
        // XXPermissions in debug mode also checks that each requested permission is declared in
        // the manifest; this stub makes no such check.
        List<String> permissions = new ArrayList<>(mPermissions);
        // An empty list passes this check, so it is reported as all granted, with skipRequest
        // true; XXPermissions rejects an empty list (throwing in debug mode) and calls no hook.
        if (isGranted(activity, permissions)) {
            interceptor.grantedPermissionRequest(activity, permissions, permissions, true, callback);
            interceptor.finishPermissionRequest(activity, permissions, true, callback);
            return;
        }
        interceptor.launchPermissionRequest(activity, permissions, callback);
    }

    public static boolean isGranted(@NonNull Context context, @NonNull String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    static boolean isGranted(@NonNull Context context, @NonNull List<String> permissions) {
        for (String permission : permissions) {
            if (!isGrantedPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static List<String> getDenied(@NonNull Context context, @NonNull List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGrantedPermission(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static boolean isSpecial(@NonNull String permission) {
        // Only this one permission counts as special here, while XXPermissions also treats others,
        // such as SYSTEM_ALERT_WINDOW and WRITE_SETTINGS, as special.
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    public static void startPermissionActivity(@NonNull Activity activity, @NonNull List<String> permissions,
                                               @Nullable OnPermissionPageCallback callback) {
        PermissionPageFragment.launch(activity, new ArrayList<>(permissions), callback);
    }

    /**
     * 运行时权限按平台的结果；Android 13 起写外部存储不可申请（视为已授予），读外部存储由三个媒体权限代替；
     * Android 11 之前所有文件访问权限即读写外部存储。
     */
    static boolean isGrantedPermission(@NonNull Context context, @NonNull String permission) {
        boolean android13Storage = Build.VERSION.SDK_INT >= 33
                && context.getApplicationInfo().targetSdkVersion >= 33;
        switch (permission) {
            case Permission.MANAGE_EXTERNAL_STORAGE:
                if (Build.VERSION.SDK_INT >= 30) {
                    return Environment.isExternalStorageManager();
                }
                return checkSelf(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        && checkSelf(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return android13Storage || checkSelf(context, permission);
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                if (android13Storage) {
                    return checkSelf(context, Manifest.permission.READ_MEDIA_IMAGES)
                            && checkSelf(context, Manifest.permission.READ_MEDIA_VIDEO)
                            && checkSelf(context, Manifest.permission.READ_MEDIA_AUDIO);
                }
                return checkSelf(context, permission);
            default:
                return checkSelf(context, permission);
        }
    }

    /**
     * 平台上实际要申请的运行时权限
     */
    static List<String> getRuntimePermissions(@NonNull Context context, @NonNull String permission) {
        if (Build.VERSION.SDK_INT >= 33 && context.getApplicationInfo().targetSdkVersion >= 33
                && Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
            return Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO);
        }
        if (Build.VERSION.SDK_INT < 30 && Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
            return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return Arrays.asList(permission);
    }

    /**
     * 应用详情页
     */
    static Intent getPermissionIntent(@NonNull Context context) {
        // Always the app details page, whatever permissions are pending; XXPermissions picks a
        // settings page to suit the permissions, such as the all-files access page for
        // MANAGE_EXTERNAL_STORAGE.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
    }

    private static boolean checkSelf(@NonNull Context context, @NonNull String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Nullable
    private static Activity findActivity(@Nullable Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
