// Stand-in for XXPermissions (com.hjq.permissions.PermissionPageFragment, not served): a headless
// platform fragment that opens the app's details settings page and, when the user comes back, tells
// the callback whether the given permissions are all granted now.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public final class PermissionPageFragment extends Fragment {

    private static final String REQUEST_PERMISSIONS = "request_permissions";

    private static final String REQUEST_CODE = "request_code";

    private boolean mStarted;

    @Nullable
    private OnPermissionPageCallback mCallback;

    public static void launch(@NonNull Activity activity, @NonNull ArrayList<String> permissions,
                              @Nullable OnPermissionPageCallback callback) {
        PermissionPageFragment fragment = new PermissionPageFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(REQUEST_PERMISSIONS, permissions);
        bundle.putInt(REQUEST_CODE, new Random().nextInt(255) + 1);
        fragment.setArguments(bundle);
        fragment.setRetainInstance(true);
        fragment.mCallback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, fragment.toString()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mStarted || getActivity() == null) {
            return;
        }
        mStarted = true;
        // Opens the app details page for any permission list (see getPermissionIntent), where
        // XXPermissions chooses the page by permission.
        startActivityForResult(XXPermissions.getPermissionIntent(getActivity()),
                getArguments().getInt(REQUEST_CODE));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity == null || requestCode != getArguments().getInt(REQUEST_CODE)) {
            return;
        }
        List<String> permissions = getArguments().getStringArrayList(REQUEST_PERMISSIONS);
        OnPermissionPageCallback callback = mCallback;
        activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (callback == null) {
            return;
        }
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
