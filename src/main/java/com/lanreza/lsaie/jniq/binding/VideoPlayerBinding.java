/*
 * Binds the activity_video_player layout, whose root must be a QMUIWindowInsetLayout, to a top bar
 * and a NiceVideoPlayer. inflate builds the tree and hands the root to bind, which checks four ids
 * in order. bind returns a binding only when all four are found and otherwise throws, naming the
 * first missing id.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.lanreza.lsaie.jniq.R;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout rootView;

  @NonNull
  public final QMUITopBarLayout topBar;

  @NonNull
  public final NiceVideoPlayer videoPlayer;

  /**
   * Private, so the only instances come from bind after all four lookups succeed.
   */
  private VideoPlayerBinding(@NonNull QMUIWindowInsetLayout rootView,
      @NonNull LinearLayout container, @NonNull FrameLayout decorView,
      @NonNull QMUITopBarLayout topBar, @NonNull NiceVideoPlayer videoPlayer) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.videoPlayer = videoPlayer;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching happens below, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_video_player, parent, false);
    if (attachToParent) {
      // This requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one ends the block and is
    // reported by its id.
    int id;
    // id keeps the id of the lookup that failed; with playerContainer missing, that id is reported
    // before any other.
    missingId: {
      id = R.id.playerContainer;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // Here the videoLayout id resolves to a FrameLayout treated as decorView, and it must exist
      // for bind to succeed.
      id = R.id.videoLayout;
      FrameLayout decorView = rootView.findViewById(id);
      if (decorView == null) {
        break missingId;
      }

      id = R.id.topBar;
      QMUITopBarLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.videoPlayer;
      NiceVideoPlayer videoPlayer = rootView.findViewById(id);
      if (videoPlayer == null) {
        break missingId;
      }

      // A root that is not a QMUIWindowInsetLayout throws ClassCastException here.
      return new VideoPlayerBinding((QMUIWindowInsetLayout) rootView, container, decorView, topBar,
          videoPlayer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
