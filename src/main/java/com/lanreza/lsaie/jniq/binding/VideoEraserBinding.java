/*
 * Inflates or wraps the video_eraser layout and holds references to the eraser view, the playback
 * controls and the video. inflate builds the tree, optionally attaches it to a parent, and passes
 * it to bind. bind checks twelve ids in a fixed order. It returns a holder over the same tree, or
 * throws with the first missing id. Some lookups only have to succeed and are not kept in fields,
 * so the layout must still define them.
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
import com.lanreza.lsaie.jniq.view.VideoEraserView;

public final class VideoEraserBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final VideoEraserView eraser;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final QMUIAlphaImageButton button;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final QMUITopBarLayout topBar;

  @NonNull
  public final TextView startTime;

  @NonNull
  public final TextView stopTime;

  @NonNull
  public final VideoView video;

  private VideoEraserBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout container, @NonNull ConstraintLayout bottomMenu,
      @NonNull VideoEraserView eraser, @NonNull FrameLayout fullScreenContainer,
      @NonNull QMUIAlphaImageButton button, @NonNull RecyclerView list, @NonNull SeekBar seekBar,
      @NonNull QMUITopBarLayout topBar, @NonNull TextView startTime, @NonNull TextView stopTime,
      @NonNull TextView text, @NonNull VideoView video) {
    this.rootView = rootView;
    this.eraser = eraser;
    this.container = fullScreenContainer;
    this.button = button;
    this.list = list;
    this.seekBar = seekBar;
    this.topBar = topBar;
    this.startTime = startTime;
    this.stopTime = stopTime;
    this.video = video;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoEraserBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoEraserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root the parent's layout params
    // without adding it; addView below does the adding.
    View root = inflater.inflate(R.layout.video_eraser, parent, false);
    // Attaching requires a non-null parent; a null parent here throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoEraserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out leaves id at the lookup that failed, which the code after the block reports;
    // success returns from inside the block.
    missingId: {
      id = R.id.container;
      FrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.cs_bottom_menu;
      ConstraintLayout bottomMenu = rootView.findViewById(R.id.cs_bottom_menu);
      if (bottomMenu == null) {
        break missingId;
      }

      id = R.id.eraser;
      // The generic lookup casts to VideoEraserView, so a view of a different class under this id
      // throws ClassCastException instead of the missing-view error.
      VideoEraserView eraser = rootView.findViewById(R.id.eraser);
      if (eraser == null) {
        break missingId;
      }

      id = R.id.fullScreen;
      FrameLayout fullScreenContainer = rootView.findViewById(R.id.fullScreen);
      if (fullScreenContainer == null) {
        break missingId;
      }

      // Lookup order fixes which id is reported; for example, if bt_play and list are both absent,
      // bt_play is named because it is checked first.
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

      id = R.id.topbar;
      QMUITopBarLayout topBar = rootView.findViewById(R.id.topbar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView startTime = rootView.findViewById(R.id.tv_current_time);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.tv_duration_time;
      TextView stopTime = rootView.findViewById(R.id.tv_duration_time);
      if (stopTime == null) {
        break missingId;
      }

      id = R.id.tv_text;
      // Must exist for bind to succeed, although no field keeps it.
      TextView text = rootView.findViewById(R.id.tv_text);
      if (text == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = rootView.findViewById(R.id.video);
      if (video == null) {
        break missingId;
      }

      // rootView must be a QMUIWindowInsetLayout2; otherwise the cast throws after every lookup
      // has already passed.
      return new VideoEraserBinding((QMUIWindowInsetLayout2) rootView, container, bottomMenu,
          eraser, fullScreenContainer, button, list, seekBar, topBar, startTime, stopTime, text,
          video);
    }
    // getResourceName gives the id's full name, which is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
