// Stand-in for XXPermissions (com.hjq.permissions.PermissionFragment, not served): a headless
// platform fragment that asks the platform for the runtime permissions not yet granted and reports
// the outcome through the interceptor. The app asks for no special permission (those granted on a
// settings page), so none is handled here.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final String REQUEST_PERMISSIONS = "request_permissions";

    private static final String REQUEST_CODE = "request_code";

    private boolean mRequested;

    @Nullable
    private OnPermissionInterceptor mInterceptor;

    @Nullable
    private OnPermissionCallback mCallback;

    public static void launch(@NonNull Activity activity, @NonNull ArrayList<String> permissions,
                              @NonNull OnPermissionInterceptor interceptor, @Nullable OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(REQUEST_PERMISSIONS, permissions);
        bundle.putInt(REQUEST_CODE, new Random().nextInt(255) + 1);
        fragment.setArguments(bundle);
        fragment.setRetainInstance(true);
        fragment.mInterceptor = interceptor;
        fragment.mCallback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mRequested) {
            mRequested = true;
            requestNext();
        }
    }

    private List<String> getPermissions() {
        return getArguments().getStringArrayList(REQUEST_PERMISSIONS);
    }

    private void requestNext() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        List<String> runtime = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (XXPermissions.isGrantedPermission(activity, permission)) {
                continue;
            }
            runtime.addAll(XXPermissions.getRuntimePermissions(activity, permission));
        }
        if (runtime.isEmpty()) {
            dispatchResult(activity);
            return;
        }
        requestPermissions(runtime.toArray(new String[0]), getArguments().getInt(REQUEST_CODE));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Activity activity = getActivity();
        if (activity == null || requestCode != getArguments().getInt(REQUEST_CODE)) {
            return;
        }
        dispatchResult(activity);
    }

    private void dispatchResult(@NonNull Activity activity) {
        List<String> allPermissions = getPermissions();
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : allPermissions) {
            if (XXPermissions.isGrantedPermission(activity, permission)) {
                grantedPermissions.add(permission);
                continue;
            }
            deniedPermissions.add(permission);
            for (String platformPermission : XXPermissions.getRuntimePermissions(activity, permission)) {
                if (!activity.shouldShowRequestPermissionRationale(platformPermission)) {
                    doNotAskAgain = true;
                }
            }
        }
        OnPermissionInterceptor interceptor = mInterceptor;
        OnPermissionCallback callback = mCallback;
        activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (interceptor == null) {
            return;
        }
        if (deniedPermissions.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, allPermissions, grantedPermissions, true, callback);
        } else {
            interceptor.deniedPermissionRequest(activity, allPermissions, deniedPermissions, doNotAskAgain, callback);
            if (!grantedPermissions.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, allPermissions, grantedPermissions, false, callback);
            }
        }
        interceptor.finishPermissionRequest(activity, allPermissions, false, callback);
    }
}
