/*
 * Binds the activity_video_playback layout, whose root must be a QMUIWindowInsetLayout2. It
 * exposes the top bar, back button, RecyclerView, two SeekBars, three text views and a VideoView.
 * inflate builds the tree and passes the root to bind, which resolves fourteen ids in order. bind
 * creates the binding only when all fourteen are present and otherwise throws, naming the first id
 * that was missing.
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

public final class VideoPlaybackBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final QMUIAlphaImageButton backButton;

  @NonNull
  public final RecyclerView listView;

  /**
   * Found under the progressBar id; in the list and cut bindings a field of this name comes from
   * the seekBar id instead.
   */
  @NonNull
  public final SeekBar progressBar;

  /**
   * Found under the seekBar id.
   */
  @NonNull
  public final SeekBar volumeBar;

  @NonNull
  public final QMUITopBarLayout topBar;

  /**
   * Found under the startText id.
   */
  @NonNull
  public final TextView timeText;

  /**
   * Found under the durationText id.
   */
  @NonNull
  public final TextView durationText;

  /**
   * Found under the endText id, which the list binding maps to its durationText field instead.
   */
  @NonNull
  public final TextView speedText;

  @NonNull
  public final VideoView videoView;

  /**
   * Private, so bind is the only way in and every view passed here is non-null.
   */
  private VideoPlaybackBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout buttonArea, @NonNull ConstraintLayout container,
      @NonNull FrameLayout decorView, @NonNull QMUIAlphaImageButton backButton,
      @NonNull RecyclerView listView, @NonNull SeekBar progressBar, @NonNull SeekBar volumeBar,
      @NonNull QMUITopBarLayout topBar, @NonNull TextView timeText,
      @NonNull TextView infoText1, @NonNull TextView infoText2,
      @NonNull TextView durationText, @NonNull TextView speedText, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.listView = listView;
    this.progressBar = progressBar;
    this.volumeBar = volumeBar;
    this.topBar = topBar;
    this.timeText = timeText;
    this.durationText = durationText;
    this.speedText = speedText;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoPlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoPlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; the view is attached below only when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_video_playback, parent, false);
    if (attachToParent) {
      // This throws if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoPlaybackBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one ends the block and is
    // reported by its id.
    int id;
    // id is reassigned before each of the fourteen lookups so that a break leaves the failing id
    // in place; if progressBar and videoView are both missing, progressBar is reported.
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

      // The videoLayout, controlLayout and decorView containers must all exist, just like the
      // exposed views.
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

      id = R.id.progressBar;
      SeekBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.seekBar;
      SeekBar volumeBar = rootView.findViewById(id);
      if (volumeBar == null) {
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

      // Both infoText views are required lookups as well.
      id = R.id.infoText1;
      TextView infoText1 = rootView.findViewById(id);
      if (infoText1 == null) {
        break missingId;
      }

      id = R.id.infoText2;
      TextView infoText2 = rootView.findViewById(id);
      if (infoText2 == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.endText;
      TextView speedText = rootView.findViewById(id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // If the root is not a QMUIWindowInsetLayout2, this cast throws ClassCastException even
      // though every lookup succeeded.
      return new VideoPlaybackBinding((QMUIWindowInsetLayout2) rootView, buttonArea, container,
          decorView, backButton, listView, progressBar, volumeBar, topBar, timeText, infoText1,
          infoText2, durationText, speedText, videoView);
    }
    // The name has the package:type/entry form, e.g. ending in id/endText when the speed text view
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
