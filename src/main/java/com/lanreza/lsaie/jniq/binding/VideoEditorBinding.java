/*
 * Inflates or wraps the video_edit layout and holds references to its editing views: the preview
 * surfaces, the overlay views for stickers and graffiti, the row of tool buttons, the list, seek
 * bar, time labels and video. Both inflate overloads pass the root they create to bind. bind
 * checks eighteen ids in a fixed order under that root and builds the holder only if every id
 * resolves. If one is missing, it throws and names the first id that failed. Field names do not
 * always match the ids they hold, so the constructor assignments are the reliable map from id to
 * field.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.lanreza.lsaie.jniq.view.GraffitiView;
import com.lanreza.lsaie.jniq.view.stickers.StickerView;

public final class VideoEditorBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final GraffitiView graffitiView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final QMUIAlphaImageButton cropButton;

  @NonNull
  public final QMUIAlphaImageButton rotateButton;

  @NonNull
  public final QMUIAlphaImageButton flipButton;

  @NonNull
  public final QMUIAlphaImageButton filterButton;

  @NonNull
  public final QMUIAlphaImageButton stickerButton;

  @NonNull
  public final QMUIAlphaImageButton textButton;

  @NonNull
  public final QMUIAlphaImageButton eraseButton;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final StickerView stickerView;

  @NonNull
  public final QMUITopBarLayout topBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final VideoView video;

  private VideoEditorBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout container, @NonNull ConstraintLayout bottomMenu,
      @NonNull FrameLayout fullScreenContainer, @NonNull GraffitiView gsView,
      @NonNull ImageView image, @NonNull QMUIAlphaImageButton btnCrop,
      @NonNull QMUIAlphaImageButton btnRotation, @NonNull QMUIAlphaImageButton btnMirror,
      @NonNull QMUIAlphaImageButton btnFilter, @NonNull QMUIAlphaImageButton btnSticker,
      @NonNull QMUIAlphaImageButton btnText, @NonNull QMUIAlphaImageButton btnErase,
      @NonNull RecyclerView list, @NonNull SeekBar seekBar, @NonNull StickerView stickerView,
      @NonNull QMUITopBarLayout topBar, @NonNull TextView tvCurrentPlayDuration,
      @NonNull TextView tvDurationTime, @NonNull VideoView video) {
    this.rootView = rootView;
    // Each field takes the constructor argument named here, so changing which argument goes where
    // changes which on-screen view a caller gets.
    this.container = fullScreenContainer;
    this.graffitiView = gsView;
    this.image = image;
    this.cropButton = btnCrop;
    this.rotateButton = btnRotation;
    this.flipButton = btnMirror;
    this.filterButton = btnFilter;
    this.stickerButton = btnSticker;
    this.textButton = btnText;
    this.eraseButton = btnErase;
    this.list = list;
    this.seekBar = seekBar;
    this.stickerView = stickerView;
    this.topBar = topBar;
    this.subtitleText = tvCurrentPlayDuration;
    this.titleText = tvDurationTime;
    this.video = video;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoEditorBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attach; the root is returned detached and
    // has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while the parent still supplies layout params; the
    // explicit addView below attaches when asked.
    View root = inflater.inflate(R.layout.video_edit, parent, false);
    // attachToParent set to true with a null parent fails at addView, so a parent is a
    // precondition for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so the root is already in the parent when views are looked up;
    // lookups search rootView and its descendants either way.
    return bind(root);
  }

  @NonNull
  public static VideoEditorBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Any break leaves the block with id set to the lookup that returned null, and control goes to
    // the throw below; the return inside is reached only when all eighteen lookups succeed.
    missingId: {
      id = R.id.container;
      // Each typed lookup also casts, so a view with the right id but the wrong class fails with
      // ClassCastException here rather than with the missing-view message.
      FrameLayout container = rootView.findViewById(R.id.container);
      if (container == null) {
        break missingId;
      }

      id = R.id.cs_bottom_menu;
      ConstraintLayout bottomMenu = rootView.findViewById(R.id.cs_bottom_menu);
      if (bottomMenu == null) {
        break missingId;
      }

      // The order of lookups decides which id is reported when several are missing; for example,
      // with both fullScreen and gsView absent, only fullScreen is named.
      id = R.id.fullScreen;
      FrameLayout fullScreenContainer = rootView.findViewById(R.id.fullScreen);
      if (fullScreenContainer == null) {
        break missingId;
      }

      id = R.id.gsView;
      GraffitiView gsView = rootView.findViewById(R.id.gsView);
      if (gsView == null) {
        break missingId;
      }

      id = R.id.img_preview;
      ImageView image = rootView.findViewById(R.id.img_preview);
      if (image == null) {
        break missingId;
      }

      id = R.id.btn_crop;
      QMUIAlphaImageButton btnCrop = rootView.findViewById(R.id.btn_crop);
      if (btnCrop == null) {
        break missingId;
      }

      id = R.id.btn_rotation;
      QMUIAlphaImageButton btnRotation = rootView.findViewById(R.id.btn_rotation);
      if (btnRotation == null) {
        break missingId;
      }

      id = R.id.btn_mirror;
      QMUIAlphaImageButton btnMirror = rootView.findViewById(R.id.btn_mirror);
      if (btnMirror == null) {
        break missingId;
      }

      id = R.id.btn_filter;
      QMUIAlphaImageButton btnFilter = rootView.findViewById(R.id.btn_filter);
      if (btnFilter == null) {
        break missingId;
      }

      // The sticker button is taken from R.id.bt_play, so the layout must define that id for this
      // binding to succeed.
      id = R.id.bt_play;
      QMUIAlphaImageButton btnSticker = rootView.findViewById(R.id.bt_play);
      if (btnSticker == null) {
        break missingId;
      }

      id = R.id.btn_text;
      QMUIAlphaImageButton btnText = rootView.findViewById(R.id.btn_text);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.btn_erase;
      QMUIAlphaImageButton btnErase = rootView.findViewById(R.id.btn_erase);
      if (btnErase == null) {
        break missingId;
      }

      id = R.id.list_menu;
      RecyclerView list = rootView.findViewById(R.id.list_menu);
      if (list == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = rootView.findViewById(R.id.seek_bar);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.stickerView;
      StickerView stickerView = rootView.findViewById(R.id.stickerView);
      if (stickerView == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topBar = rootView.findViewById(R.id.topbar);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentPlayDuration = rootView.findViewById(R.id.tv_current_time);
      if (tvCurrentPlayDuration == null) {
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

      // rootView must itself be a QMUIWindowInsetLayout2; the cast throws otherwise, even after
      // every lookup has succeeded.
      return new VideoEditorBinding((QMUIWindowInsetLayout2) rootView, container, bottomMenu,
          fullScreenContainer, gsView, image, btnCrop, btnRotation, btnMirror, btnFilter,
          btnSticker, btnText, btnErase, list, seekBar, stickerView, topBar, tvCurrentPlayDuration,
          tvDurationTime, video);
    }
    // The int id is resolved to its full resource name for the message; this name lookup runs only
    // on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as NullPointerException carrying the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
