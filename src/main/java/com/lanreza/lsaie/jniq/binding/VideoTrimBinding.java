/*
 * Inflates or wraps the video_trim layout and holds references to its top bar, play and second
 * buttons, seek bar, two time labels and video view. Both inflate overloads end in bind, which
 * checks eight ids in order. bind either returns a holder whose fields reference views in the
 * given tree, or throws naming the first id it could not resolve. The container lookup only has to
 * succeed, because the constructor does not keep it.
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
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.R;

public final class VideoTrimBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final QMUIAlphaImageButton ivPlayVideoToggle;

  @NonNull
  public final QMUIAlphaImageButton btnSave;

  @NonNull
  public final SeekBar seekVideo;

  @NonNull
  public final QMUITopBarLayout titleView;

  /**
   * Holds the tv_current_time view; videoTotalTime holds the tv_duration_time view.
   */
  @NonNull
  public final TextView videoCurrentTime;

  @NonNull
  public final TextView videoTotalTime;

  @NonNull
  public final VideoView videoView;

  private VideoTrimBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout fullScreenContainer, @NonNull QMUIAlphaImageButton button,
      @NonNull QMUIAlphaImageButton button2, @NonNull SeekBar seekBar,
      @NonNull QMUITopBarLayout topBar, @NonNull TextView tvLeftTime,
      @NonNull TextView tvRightTime, @NonNull VideoView video) {
    this.rootView = rootView;
    this.ivPlayVideoToggle = button;
    this.btnSave = button2;
    this.seekVideo = seekBar;
    this.titleView = topBar;
    this.videoCurrentTime = tvLeftTime;
    this.videoTotalTime = tvRightTime;
    this.videoView = video;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoTrimBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, returning a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoTrimBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; false defers attaching to the explicit addView so
    // the root is added once at most.
    View root = inflater.inflate(R.layout.video_trim, parent, false);
    // Passing true with a null parent fails at addView, so attaching needs a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoTrimBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed check breaks here with id set to the missing view's id; only a complete set of
    // lookups reaches the return.
    missingId: {
      id = R.id.container;
      // The typed lookup casts to FrameLayout, so a view of another type under this id throws
      // ClassCastException instead of the missing-view error.
      FrameLayout fullScreenContainer = rootView.findViewById(R.id.container);
      if (fullScreenContainer == null) {
        break missingId;
      }

      id = R.id.bt_play;
      QMUIAlphaImageButton button = rootView.findViewById(R.id.bt_play);
      if (button == null) {
        break missingId;
      }

      // Checked after bt_play, so if both buttons are absent the message names bt_play.
      id = R.id.btn_redo;
      QMUIAlphaImageButton button2 = rootView.findViewById(R.id.btn_redo);
      if (button2 == null) {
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
      TextView tvLeftTime = rootView.findViewById(R.id.tv_current_time);
      if (tvLeftTime == null) {
        break missingId;
      }

      id = R.id.tv_duration_time;
      TextView tvRightTime = rootView.findViewById(R.id.tv_duration_time);
      if (tvRightTime == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = rootView.findViewById(R.id.video);
      if (video == null) {
        break missingId;
      }

      // Needs rootView to be a QMUIWindowInsetLayout2; any other root type throws at this cast.
      return new VideoTrimBinding((QMUIWindowInsetLayout2) rootView, fullScreenContainer, button,
          button2, seekBar, topBar, tvLeftTime, tvRightTime, video);
    }
    // Turns the int id into its resource name so the exception reports which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
