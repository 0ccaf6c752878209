/*
 * Binds the dialog_watermark_text layout: a ConstraintLayout root holding one EditText and two
 * ImageViews, reached through inflate or bind. bind requires et_input, btn_cancel and btn_confirm,
 * in that order, and throws NullPointerException naming the first one missing.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

public final class ConstraintInputBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final EditText input;

    /**
     * Holds the view with id btn_cancel.
     */
    @NonNull
    public final ImageView firstImage;

    /**
     * Holds the view with id btn_confirm.
     */
    @NonNull
    public final ImageView secondImage;

    private ConstraintInputBinding(@NonNull ConstraintLayout root, @NonNull EditText input,
            @NonNull ImageView firstImage, @NonNull ImageView secondImage) {
        this.root = root;
        this.input = input;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; attachToParent true with a null parent
        // throws at addView.
        View root = inflater.inflate(R.layout.dialog_watermark_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintInputBinding bind(@NonNull View rootView) {
        // Tracks the current lookup so the throw below names the view that was not found.
        int id;
        missingId: {
            id = R.id.et_input;
            EditText input = rootView.findViewById(id);
            if (input == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            ImageView firstImage = rootView.findViewById(id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.btn_confirm;
            ImageView secondImage = rootView.findViewById(id);
            if (secondImage == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a ConstraintLayout.
            return new ConstraintInputBinding((ConstraintLayout) rootView, input, firstImage, secondImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
