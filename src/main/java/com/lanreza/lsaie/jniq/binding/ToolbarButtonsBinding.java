package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

/**
 * Fourteen views are required. The duration, fastForward, fastRewind and score views must be
 * present, but they are not kept as fields.
 */
public final class ToolbarButtonsBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final QMUIAlphaImageButton handle;

  @NonNull
  public final QMUIAlphaImageButton mute;

  @NonNull
  public final QMUIAlphaImageButton more;

  @NonNull
  public final QMUIAlphaImageButton play;

  @NonNull
  public final QMUIAlphaImageButton prev;

  @NonNull
  public final QMUIAlphaImageButton repeat;

  @NonNull
  public final QMUIAlphaImageButton shuffle;

  @NonNull
  public final QMUIAlphaImageButton topbar;

  @NonNull
  public final QMUIAlphaImageButton top;

  /**
   * The parameter order must match the argument order in bind exactly. Several parameters share
   * the QMUIAlphaImageButton type, so swapping two of them still compiles but binds the wrong
   * view.
   */
  private ToolbarButtonsBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView duration,
      @NonNull ImageView fastForward, @NonNull ImageView fastRewind,
      @NonNull QMUIAlphaImageButton handle, @NonNull QMUIAlphaImageButton mute,
      @NonNull QMUIAlphaImageButton more, @NonNull QMUIAlphaImageButton play,
      @NonNull QMUIAlphaImageButton prev, @NonNull QMUIAlphaImageButton repeat,
      @NonNull QMUIAlphaImageButton shuffle, @NonNull QMUIAlphaImageButton topbar,
      @NonNull QMUIAlphaImageButton top, @NonNull TextView score) {
    this.rootView = rootView;
    this.container = container;
    this.handle = handle;
    this.mute = mute;
    this.more = more;
    this.play = play;
    this.prev = prev;
    this.repeat = repeat;
    this.shuffle = shuffle;
    this.topbar = topbar;
    this.top = top;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    View root = inflater.inflate(2131427417, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarButtonsBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    // Views are checked in the order they are listed. A layout missing both mute and score reports
    // only mute.
    missingId: {
      id = 2131230946;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = 2131231190;
      ImageView duration = rootView.findViewById(id);
      if (duration == null) {
        break missingId;
      }

      id = 2131231206;
      ImageView fastForward = rootView.findViewById(id);
      if (fastForward == null) {
        break missingId;
      }

      id = 2131231213;
      ImageView fastRewind = rootView.findViewById(id);
      if (fastRewind == null) {
        break missingId;
      }

      id = 2131231486;
      QMUIAlphaImageButton handle = rootView.findViewById(id);
      if (handle == null) {
        break missingId;
      }

      id = 2131231490;
      QMUIAlphaImageButton mute = rootView.findViewById(id);
      if (mute == null) {
        break missingId;
      }

      id = 2131231491;
      QMUIAlphaImageButton more = rootView.findViewById(id);
      if (more == null) {
        break missingId;
      }

      id = 2131231493;
      QMUIAlphaImageButton play = rootView.findViewById(id);
      if (play == null) {
        break missingId;
      }

      id = 2131231494;
      QMUIAlphaImageButton prev = rootView.findViewById(id);
      if (prev == null) {
        break missingId;
      }

      id = 2131231495;
      QMUIAlphaImageButton repeat = rootView.findViewById(id);
      if (repeat == null) {
        break missingId;
      }

      id = 2131231498;
      QMUIAlphaImageButton shuffle = rootView.findViewById(id);
      if (shuffle == null) {
        break missingId;
      }

      id = 2131231503;
      QMUIAlphaImageButton topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      id = 2131231505;
      QMUIAlphaImageButton top = rootView.findViewById(id);
      if (top == null) {
        break missingId;
      }

      // Score is the last required view. A null here still fails the whole bind, even though no
      // field keeps it.
      id = 2131231897;
      TextView score = rootView.findViewById(id);
      if (score == null) {
        break missingId;
      }

      // The root must be a QMUIWindowInsetLayout2, or this cast throws.
      return new ToolbarButtonsBinding((QMUIWindowInsetLayout2) rootView, container, duration,
          fastForward, fastRewind, handle, mute, more, play, prev, repeat, shuffle, topbar, top,
          score);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
