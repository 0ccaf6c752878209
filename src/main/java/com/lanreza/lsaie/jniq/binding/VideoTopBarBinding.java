/*
 * Binds the activity_extract_video_result layout, which has a QMUIWindowInsetLayout2 root, into
 * fields for a video frame, a play image, two alpha image buttons, a top bar and a VideoView. bind
 * checks seven ids in a fixed order and builds the binding only when all are found.
 * banner_container is required, but the constructor keeps no field for it. A missing id ends in a
 * NullPointerException carrying its resource name.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

public final class VideoTopBarBinding implements ViewBinding {
    @NonNull
    private final QMUIWindowInsetLayout2 root;

    /**
     * Holds fl_video; image holds iv_play.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ImageView image;

    /**
     * backButton holds the view with id btn_save and moreButton the one with id btn_text_extract,
     * so code using these fields acts on those two buttons.
     */
    @NonNull
    public final QMUIAlphaImageButton backButton;

    @NonNull
    public final QMUIAlphaImageButton moreButton;

    @NonNull
    public final QMUITopBarLayout topBar;

    @NonNull
    public final VideoView videoView;

    private VideoTopBarBinding(@NonNull QMUIWindowInsetLayout2 root, @NonNull FrameLayout extraLayout,
            @NonNull FrameLayout container, @NonNull ImageView image, @NonNull QMUIAlphaImageButton backButton,
            @NonNull QMUIAlphaImageButton moreButton, @NonNull QMUITopBarLayout topBar, @NonNull VideoView videoView) {
        this.root = root;
        this.container = container;
        this.image = image;
        this.backButton = backButton;
        this.moreButton = moreButton;
        this.topBar = topBar;
        this.videoView = videoView;
    }

    @Override
    @NonNull
    public QMUIWindowInsetLayout2 getRoot() {
        return root;
    }

    @NonNull
    public static VideoTopBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoTopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent gives layout params only; attaching is separate and requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_extract_video_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoTopBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.banner_container;
            FrameLayout extraLayout = rootView.findViewById(id);
            if (extraLayout == null) {
                break missingId;
            }

            id = R.id.fl_video;
            FrameLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.iv_play;
            ImageView image = rootView.findViewById(id);
            if (image == null) {
                break missingId;
            }

            // btn_save and btn_text_extract must be QMUIAlphaImageButton instances in this layout;
            // another view class under these ids throws ClassCastException on assignment.
            id = R.id.btn_save;
            QMUIAlphaImageButton backButton = rootView.findViewById(id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.btn_text_extract;
            QMUIAlphaImageButton moreButton = rootView.findViewById(id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.topbar;
            QMUITopBarLayout topBar = rootView.findViewById(id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.video_view;
            VideoView videoView = rootView.findViewById(id);
            if (videoView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a QMUIWindowInsetLayout2.
            return new VideoTopBarBinding((QMUIWindowInsetLayout2) rootView, extraLayout, container, image, backButton,
                    moreButton, topBar, videoView);
        }
        // The id still set from the failed lookup is turned into its resource name, so the message
        // names the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
