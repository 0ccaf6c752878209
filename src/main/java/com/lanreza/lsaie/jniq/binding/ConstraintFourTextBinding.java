/*
 * Binds the dialog_tips layout, a ConstraintLayout root with four required text views, either by
 * inflating it or by wrapping an already inflated view. inflate always goes through bind, which
 * checks tvContent, tvLeftBtn, tvRightBtn and tvTitle in that order and throws
 * NullPointerException naming the first one absent.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

/**
 * Keeps four text views, the title, content and the two buttons, bound in id order.
 */
public final class ConstraintFourTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final TextView leftButton;

    @NonNull
    public final TextView rightButton;

    @NonNull
    public final TextView titleText;

    private ConstraintFourTextBinding(@NonNull ConstraintLayout root, @NonNull TextView contentText,
            @NonNull TextView leftButton, @NonNull TextView rightButton, @NonNull TextView titleText) {
        this.root = root;
        this.contentText = contentText;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintFourTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintFourTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflation uses the parent only for layout params; attaching is a separate step and needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_tips, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintFourTextBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks here with id still set to that view, so only the first missing
        // view is reported even if several are absent.
        missingId: {
            id = R.id.tvContent;
            TextView contentText = rootView.findViewById(id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tvLeftBtn;
            TextView leftButton = rootView.findViewById(id);
            if (leftButton == null) {
                break missingId;
            }

            id = R.id.tvRightBtn;
            TextView rightButton = rootView.findViewById(id);
            if (rightButton == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // Casting throws ClassCastException if dialog_tips has a root other than
            // ConstraintLayout.
            return new ConstraintFourTextBinding((ConstraintLayout) rootView, contentText, leftButton, rightButton,
                    titleText);
        }
        // Resolves the numeric id to its resource name, such as the tvTitle entry, so the message
        // is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
