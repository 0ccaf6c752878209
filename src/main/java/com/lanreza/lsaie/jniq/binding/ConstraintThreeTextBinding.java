/*
 * Binds the dialog_agreement layout, whose ConstraintLayout root must contain four text views:
 * tvCancel, tvContent, tvOk and tvTitle, checked in that order. Three of them are kept in fields;
 * tvTitle must exist for bind to succeed, but the constructor stores no field for it. Any absent
 * id ends in a NullPointerException carrying its resource name.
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

public final class ConstraintThreeTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * Holds the view with id tvCancel; secondText holds tvContent and thirdText holds tvOk.
     */
    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    @NonNull
    public final TextView thirdText;

    private ConstraintThreeTextBinding(@NonNull ConstraintLayout root, @NonNull TextView firstText,
            @NonNull TextView secondText, @NonNull TextView thirdText, @NonNull TextView extraText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ConstraintThreeTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintThreeTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only contributes layout params at inflate time; attaching happens afterwards
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog_agreement, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConstraintThreeTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tvCancel;
            TextView firstText = rootView.findViewById(id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView secondText = rootView.findViewById(id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.tvOk;
            TextView thirdText = rootView.findViewById(id);
            if (thirdText == null) {
                break missingId;
            }

            // tvTitle is looked up last, so its absence is reported only when the other three
            // views were found.
            id = R.id.tvTitle;
            TextView fourthText = rootView.findViewById(id);
            if (fourthText == null) {
                break missingId;
            }

            return new ConstraintThreeTextBinding((ConstraintLayout) rootView, firstText, secondText, thirdText,
                    fourthText);
        }
        // The id left by the break is turned into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
