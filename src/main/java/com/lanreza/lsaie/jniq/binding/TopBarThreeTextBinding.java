/*
 * Binds the activity_about_us layout into a top bar and three text views. Unlike the other top-bar
 * bindings here, it casts its root to QMUIWindowInsetLayout rather than QMUIWindowInsetLayout2, so
 * the layout root must match that class. bind requires topbar, tv_version, tv_customer_service and
 * tv_service_desc, in that order, and throws NullPointerException naming the first one absent.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;

public final class TopBarThreeTextBinding implements ViewBinding {
    @NonNull
    private final QMUIWindowInsetLayout root;

    @NonNull
    public final QMUITopBarLayout topBar;

    /**
     * firstText holds tv_version, secondText holds tv_customer_service and thirdText holds
     * tv_service_desc.
     */
    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    private TopBarThreeTextBinding(@NonNull QMUIWindowInsetLayout root, @NonNull QMUITopBarLayout topBar,
            @NonNull TextView firstText, @NonNull TextView secondText, @NonNull TextView thirdText) {
        this.root = root;
        this.topBar = topBar;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public QMUIWindowInsetLayout getRoot() {
        return root;
    }

    @NonNull
    public static TopBarThreeTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopBarThreeTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only; attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_about_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopBarThreeTextBinding bind(@NonNull View rootView) {
        int id;
        // Any failed check breaks here, skipping the constructor and reaching the throw with id
        // still set to that view.
        missingId: {
            id = R.id.topbar;
            QMUITopBarLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tv_version;
            TextView firstText = rootView.findViewById(id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.tv_customer_service;
            TextView secondText = rootView.findViewById(id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.tv_service_desc;
            TextView thirdText = rootView.findViewById(id);
            if (thirdText == null) {
                break missingId;
            }

            // Every looked-up view is stored, so the constructor takes no parameter beyond the
            // fields.
            return new TopBarThreeTextBinding((QMUIWindowInsetLayout) rootView, topBar, firstText, secondText,
                    thirdText);
        }
        // The failed id is resolved to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
