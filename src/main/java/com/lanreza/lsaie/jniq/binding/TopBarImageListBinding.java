/*
 * Binds the activity_extract_image_result layout, which has a QMUIWindowInsetLayout2 root, into
 * fields for two image buttons, a RecyclerView and a top bar. bind checks banner_container,
 * btn_save, btn_text_extract, image_list and topbar in that order; banner_container must exist but
 * is not kept. The constructor runs only when all five are found. Otherwise the first id not found
 * is reported by resource name in a NullPointerException.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

public final class TopBarImageListBinding implements ViewBinding {
    @NonNull
    private final QMUIWindowInsetLayout2 root;

    @NonNull
    public final ImageView saveButton;

    @NonNull
    public final ImageView textExtractButton;

    /**
     * Holds the view with id image_list.
     */
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final QMUITopBarLayout topBar;

    private TopBarImageListBinding(@NonNull QMUIWindowInsetLayout2 root, @NonNull FrameLayout extraLayout,
            @NonNull ImageView saveButton, @NonNull ImageView textExtractButton, @NonNull RecyclerView list,
            @NonNull QMUITopBarLayout topBar) {
        this.root = root;
        this.saveButton = saveButton;
        this.textExtractButton = textExtractButton;
        this.list = list;
        this.topBar = topBar;
    }

    @Override
    @NonNull
    public QMUIWindowInsetLayout2 getRoot() {
        return root;
    }

    @NonNull
    public static TopBarImageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TopBarImageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against the parent for layout params only; attaching is done separately and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_extract_image_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TopBarImageListBinding bind(@NonNull View rootView) {
        // The break leaves this at the failing id, so the message below names it.
        int id;
        missingId: {
            id = R.id.banner_container;
            FrameLayout extraLayout = rootView.findViewById(id);
            if (extraLayout == null) {
                break missingId;
            }

            id = R.id.btn_save;
            ImageView saveButton = rootView.findViewById(id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.btn_text_extract;
            ImageView textExtractButton = rootView.findViewById(id);
            if (textExtractButton == null) {
                break missingId;
            }

            id = R.id.image_list;
            RecyclerView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = R.id.topbar;
            QMUITopBarLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            // Throws ClassCastException here if the root is not a QMUIWindowInsetLayout2;
            // extraLayout is passed in, but the constructor stores no field for it.
            return new TopBarImageListBinding((QMUIWindowInsetLayout2) rootView, extraLayout, saveButton, textExtractButton,
                    list, topBar);
        }
        // Converts the failing id to its resource name, such as the btn_save entry, for the
        // exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
