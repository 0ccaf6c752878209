/*
 * Inflates or wraps the speedctrarl layout and holds direct references to its playback views. Both
 * inflate overloads end in bind, which looks up each required id under the given root and either
 * builds the holder or throws, naming the first id it could not find. The constructor is private,
 * so instances come only from bind, and every field points into the one tree that getRoot returns.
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
import com.lanreza.lsaie.jniq.view.SpeedView;

public final class SpeedControlBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final QMUIAlphaImageButton playButton;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final SpeedView speedView;

  @NonNull
  public final QMUITopBarLayout topBar;

  /**
   * Holds the view found under tv_current_time, while startText holds the one under
   * tv_duration_time, following the argument order that bind passes to the constructor.
   */
  @NonNull
  public final TextView endText;

  @NonNull
  public final TextView startText;

  @NonNull
  public final VideoView video;

  private SpeedControlBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout fullScreenContainer, @NonNull ConstraintLayout bottomMenu,
      @NonNull QMUIAlphaImageButton button, @NonNull RecyclerView list,
      @NonNull SeekBar seekBar, @NonNull SpeedView speedView, @NonNull QMUITopBarLayout topBar,
      @NonNull TextView tvCurrentTime, @NonNull TextView tvDurationTime,
      @NonNull VideoView video) {
    this.rootView = rootView;
    this.playButton = button;
    this.list = list;
    this.seekBar = seekBar;
    this.speedView = speedView;
    this.topBar = topBar;
    this.endText = tvCurrentTime;
    this.startText = tvDurationTime;
    this.video = video;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it, while false stops
    // the inflater from attaching; attaching happens below so it is done at most once.
    View root = inflater.inflate(R.layout.speedctrarl, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedControlBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break from any check skips the return and lands on the error path with id still holding
    // the failed lookup; reaching the end of the block means every lookup succeeded.
    missingId: {
      id = R.id.container;
      // The generic findViewById casts what it finds, so an id present with a different widget
      // type throws ClassCastException instead of the missing-view error.
      FrameLayout fullScreenContainer = rootView.findViewById(R.id.container);
      if (fullScreenContainer == null) {
        break missingId;
      }

      // Checks run in order, so if container exists but cs_bottom_menu does not, id is
      // R.id.cs_bottom_menu when the break fires, and that is the name reported.
      id = R.id.cs_bottom_menu;
      ConstraintLayout bottomMenu = rootView.findViewById(R.id.cs_bottom_menu);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.bt_play;
      QMUIAlphaImageButton button = rootView.findViewById(R.id.bt_play);
      if (button == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = rootView.findViewById(R.id.list);
      if (list == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(R.id.seek_bar);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.sp_view;
      SpeedView speedView = rootView.findViewById(R.id.sp_view);
      if (speedView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topBar = rootView.findViewById(R.id.topbar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = rootView.findViewById(R.id.tv_current_time);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_duration_time;
      TextView tvDurationTime = rootView.findViewById(R.id.tv_duration_time);
      if (tvDurationTime == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = rootView.findViewById(R.id.video);
      if (video == null) {
        break missingId;
      }

      // The cast requires rootView itself to be a QMUIWindowInsetLayout2; any other root type
      // throws ClassCastException here.
      return new SpeedControlBinding((QMUIWindowInsetLayout2) rootView, fullScreenContainer,
          bottomMenu, button, list, seekBar, speedView, topBar, tvCurrentTime, tvDurationTime,
          video);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message names the
    // view instead of giving a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
