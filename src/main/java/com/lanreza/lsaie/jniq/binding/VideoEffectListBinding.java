/*
 * Inflates or wraps the video_list2 layout and holds references to its top bar, list, image, frame
 * and video views. inflate creates the tree and may attach it to a parent, then hands it to bind.
 * bind resolves six ids in order and either returns a holder over the same tree or throws naming
 * the first absent id.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.R;

public final class VideoEffectListBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final FrameLayout button;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final QMUITopBarLayout topBar;

  @NonNull
  public final VideoView video;

  private VideoEffectListBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout container, @NonNull FrameLayout fullScreenContainer,
      @NonNull ImageView image, @NonNull RecyclerView list, @NonNull QMUITopBarLayout topBar,
      @NonNull VideoView video) {
    this.rootView = rootView;
    this.button = container;
    this.ivPlay = image;
    this.list = list;
    this.topBar = topBar;
    this.video = video;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoEffectListBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoEffectListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attachment is left to the explicit addView
    // so it happens once at most.
    View root = inflater.inflate(R.layout.video_list2, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoEffectListBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A null lookup breaks out with id naming it; falling off the end of this block is impossible,
    // because the last statement returns.
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.fullScreen;
      // Must resolve even though the constructor stores no field for it, since bind breaks on any
      // null lookup.
      FrameLayout fullScreenContainer = rootView.findViewById(R.id.fullScreen);
      if (fullScreenContainer == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        break missingId;
      }

      id = R.id.rv_video;
      RecyclerView list = rootView.findViewById(R.id.rv_video);
      if (list == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topBar = rootView.findViewById(R.id.topbar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = rootView.findViewById(R.id.video);
      if (video == null) {
        break missingId;
      }

      // Requires rootView to be a QMUIWindowInsetLayout2, or the cast throws ClassCastException.
      return new VideoEffectListBinding((QMUIWindowInsetLayout2) rootView, container,
          fullScreenContainer, image, list, topBar, video);
    }
    // Converts the failed int id to its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
