/*
 * Binds the activity_video_cut layout, whose root must be a QMUIWindowInsetLayout2. Its public
 * fields expose the top bar, back button, VideoCutView, SeekBar, two text views and a VideoView.
 * inflate creates the tree and passes the root to bind, which resolves nine ids in order. bind
 * returns a binding only if all nine are present and otherwise throws, naming the first id that
 * was not found.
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
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.view.VideoCutView;

public final class VideoCutBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final QMUIAlphaImageButton backButton;

  @NonNull
  public final VideoCutView cutView;

  /**
   * Held as progressBar but found under the seekBar id.
   */
  @NonNull
  public final SeekBar progressBar;

  @NonNull
  public final QMUITopBarLayout topBar;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  @NonNull
  public final VideoView videoView;

  /**
   * Private, so bind is the only caller and every argument has already been checked for null.
   */
  private VideoCutBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout buttonArea, @NonNull ConstraintLayout container,
      @NonNull VideoCutView cutView, @NonNull QMUIAlphaImageButton backButton,
      @NonNull SeekBar progressBar, @NonNull QMUITopBarLayout topBar,
      @NonNull TextView startText, @NonNull TextView endText, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.cutView = cutView;
    this.backButton = backButton;
    this.progressBar = progressBar;
    this.topBar = topBar;
    this.startText = startText;
    this.endText = endText;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoCutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false gives correct layout params without attaching; addView
    // below does the attaching when asked.
    View root = inflater.inflate(R.layout.activity_video_cut, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one ends the block and is
    // reported by its id.
    int id;
    // id is updated before each findViewById, so on break it identifies the failing view; with
    // videoLayout and videoView both absent, videoLayout is reported.
    missingId: {
      // The FrameLayout with the videoLayout id and the ConstraintLayout with controlLayout are
      // required too; if either is absent, bind throws like it does for the exposed views.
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

      id = R.id.cutView;
      VideoCutView cutView = rootView.findViewById(id);
      if (cutView == null) {
        break missingId;
      }

      id = R.id.backButton;
      QMUIAlphaImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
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
      TextView startText = rootView.findViewById(id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.endText;
      TextView endText = rootView.findViewById(id);
      if (endText == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the root is not a QMUIWindowInsetLayout2, even
      // when all nine children exist.
      return new VideoCutBinding((QMUIWindowInsetLayout2) rootView, buttonArea, container,
          cutView, backButton, progressBar, topBar, startText, endText, videoView);
    }
    // The resource name has the package:type/entry form, e.g. ending in id/cutView when that view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
