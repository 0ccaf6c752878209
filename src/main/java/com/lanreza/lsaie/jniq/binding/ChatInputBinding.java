/*
 * Inflates or wraps the activity_extract_video layout and exposes its views as typed final fields.
 * Both inflate overloads end in bind, which looks up eleven ids under the root in a fixed order.
 * It builds the binding only when every id resolves to a view. The first id that finds nothing is
 * turned into its resource name and thrown in a NullPointerException. The root must be a
 * QMUIWindowInsetLayout2, because bind casts it to that type.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

/**
 * Holds view references only; each field is set once in the private constructor, so a binding
 * stays tied to the one view tree it was built from.
 */
public final class ChatInputBinding implements ViewBinding {
    @NonNull
    private final QMUIWindowInsetLayout2 root;

    @NonNull
    public final EditText input;

    @NonNull
    public final ImageView extractButton;

    @NonNull
    public final ImageView pasteButton;

    @NonNull
    public final RecyclerView list;

    @NonNull
    public final QMUITopBarLayout topBar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView tipText;

    /**
     * extraFrame, extraLayout, tipTextView and platformTitle are only checked for presence. The field
     * tipText gets the eleventh argument, not tipTextView.
     */
    private ChatInputBinding(@NonNull QMUIWindowInsetLayout2 root, @NonNull FrameLayout extraFrame,
            @NonNull ConstraintLayout extraLayout, @NonNull EditText input, @NonNull ImageView extractButton,
            @NonNull ImageView pasteButton, @NonNull RecyclerView list, @NonNull QMUITopBarLayout topBar,
            @NonNull TextView titleText, @NonNull TextView tipTextView, @NonNull TextView tipText,
            @NonNull TextView platformTitle) {
        this.root = root;
        this.input = input;
        this.extractButton = extractButton;
        this.pasteButton = pasteButton;
        this.list = list;
        this.topBar = topBar;
        this.titleText = titleText;
        this.tipText = tipText;
    }

    @Override
    @NonNull
    public QMUIWindowInsetLayout2 getRoot() {
        return root;
    }

    @NonNull
    public static ChatInputBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the inflated root gets no layout params from a parent
        // and is not attached; the caller places getRoot() itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can still build layout
        // params for the root, while attaching is done separately below; when attachToParent is
        // true the parent must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_extract_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view fails the call with the root already added
        // to the parent.
        return bind(root);
    }

    @NonNull
    public static ChatInputBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; a failed check breaks with it still set, so the
        // message after the block names the first missing view.
        int id;
        // Each null check breaks out of this labelled block, skipping the constructor call and
        // falling through to the throw below.
        missingId: {
            // A layout lacking banner_container fails the bind here, before any later id is tried.
            id = R.id.banner_container;
            FrameLayout extraFrame = rootView.findViewById(id);
            if (extraFrame == null) {
                break missingId;
            }

            id = R.id.cl_input;
            ConstraintLayout extraLayout = rootView.findViewById(id);
            if (extraLayout == null) {
                break missingId;
            }

            id = R.id.et_input;
            EditText input = rootView.findViewById(id);
            if (input == null) {
                break missingId;
            }

            id = R.id.btn_extract;
            ImageView extractButton = rootView.findViewById(id);
            if (extractButton == null) {
                break missingId;
            }

            id = R.id.btn_paste;
            ImageView pasteButton = rootView.findViewById(id);
            if (pasteButton == null) {
                break missingId;
            }

            id = R.id.platform_list;
            RecyclerView list = rootView.findViewById(id);
            if (list == null) {
                break missingId;
            }

            id = R.id.topbar;
            QMUITopBarLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            // titleText is filled from the view with id tv_paste_hint.
            id = R.id.tv_paste_hint;
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tipTextView = rootView.findViewById(id);
            if (tipTextView == null) {
                break missingId;
            }

            id = R.id.tv_instructions;
            TextView tipText = rootView.findViewById(id);
            if (tipText == null) {
                break missingId;
            }

            id = R.id.tv_platform_title;
            TextView platformTitle = rootView.findViewById(id);
            if (platformTitle == null) {
                break missingId;
            }

            // The cast assumes the layout root is a QMUIWindowInsetLayout2; any other root type
            // throws ClassCastException here, after all eleven lookups have passed.
            return new ChatInputBinding((QMUIWindowInsetLayout2) rootView, extraFrame, extraLayout, input, extractButton,
                    pasteButton, list, topBar, titleText, tipTextView, tipText, platformTitle);
        }
        // getResourceName turns the numeric id into its full resource name for the message, so a
        // missing et_input is reported by that name rather than as an integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Missing views surface as an unchecked NullPointerException, so callers are not forced to
        // catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
