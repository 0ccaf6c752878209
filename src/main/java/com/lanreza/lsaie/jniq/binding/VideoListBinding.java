/*
 * Binds the activity_video_list layout, whose root must be a QMUIWindowInsetLayout2. It exposes
 * the top bar, back button, RecyclerView, SeekBar, two text views and a VideoView. inflate creates
 * the tree and delegates to bind, which resolves eleven ids in a fixed order. bind builds the
 * binding only when all eleven are found and otherwise throws, naming the first id that was
 * absent.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.R;

public final class VideoListBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final QMUIAlphaImageButton backButton;

  @NonNull
  public final RecyclerView listView;

  /**
   * Found under the seekBar id, as in the video cut binding.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final QMUITopBarLayout topBar;

  /**
   * Found under the startText id, so the name differs from the id it is read from.
   */
  @NonNull
  public final TextView timeText;

  /**
   * Found under the endText id.
   */
  @NonNull
  public final TextView durationText;

  @NonNull
  public final VideoView videoView;

  /**
   * Private; bind is the sole caller, so each argument has passed its null check.
   */
  private VideoListBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout buttonArea, @NonNull ConstraintLayout container,
      @NonNull FrameLayout decorView, @NonNull QMUIAlphaImageButton backButton,
      @NonNull RecyclerView listView, @NonNull SeekBar progressBar,
      @NonNull QMUITopBarLayout topBar, @NonNull TextView timeText, @NonNull TextView infoText1,
      @NonNull TextView durationText, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.listView = listView;
    this.progressBar = progressBar;
    this.topBar = topBar;
    this.timeText = timeText;
    this.durationText = durationText;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; whether the view joins it is decided by
    // attachToParent below.
    View root = inflater.inflate(R.layout.activity_video_list, parent, false);
    if (attachToParent) {
      // This needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoListBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one ends the block and is
    // reported by its id.
    int id;
    // id always holds the id of the lookup in progress, so the code after the block reports the
    // right one; e.g. if listView is missing, the message ends in id/listView.
    missingId: {
      id = R.id.videoLayout;
      FrameLayout buttonArea = rootView.findViewById(id);
      if (buttonArea == null) {
        break missingId;
      }

      id = R.id.controlLayout;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      // The decorView FrameLayout is required as well; its absence stops bind just like a missing
      // exposed view.
      id = R.id.decorView;
      FrameLayout decorView = rootView.findViewById(id);
      if (decorView == null) {
        break missingId;
      }

      id = R.id.backButton;
      QMUIAlphaImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.listView;
      RecyclerView listView = rootView.findViewById(id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.topBar;
      QMUITopBarLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.startText;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // infoText1 is another required lookup, even though no public field exposes it.
      id = R.id.infoText1;
      TextView infoText1 = rootView.findViewById(id);
      if (infoText1 == null) {
        break missingId;
      }

      id = R.id.endText;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // A root of any class other than QMUIWindowInsetLayout2 throws ClassCastException here after
      // all lookups pass.
      return new VideoListBinding((QMUIWindowInsetLayout2) rootView, buttonArea, container,
          decorView, backButton, listView, progressBar, topBar, timeText, infoText1, durationText,
          videoView);
    }
    // getResourceName returns the package:type/entry form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
