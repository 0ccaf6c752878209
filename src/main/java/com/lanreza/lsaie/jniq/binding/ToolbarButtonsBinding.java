/*
 * Binds the fragment_video_tools layout, which has a link panel, a banner, a title and nine tool
 * buttons such as audio, compress, cut and watermark. The inflate overloads inflate detached, add
 * the root to the parent only when asked, and delegate to bind. bind looks up fourteen ids in
 * sequence and leaves its labelled block at the first null, so the exception names that id.
 * Otherwise it casts the root to QMUIWindowInsetLayout2 and passes every view to the private
 * constructor, which keeps the root, the panel and the buttons.
 */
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

import com.lanreza.lsaie.jniq.R;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

/**
 * Fourteen views are required. The linkIcon, linkArrow, toolsBanner and toolsTitle views must be
 * present, but they are not kept as fields.
 */
public final class ToolbarButtonsBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  /**
   * container is the view found under cl_link.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final QMUIAlphaImageButton audioButton;

  @NonNull
  public final QMUIAlphaImageButton compressButton;

  @NonNull
  public final QMUIAlphaImageButton convertButton;

  @NonNull
  public final QMUIAlphaImageButton cutButton;

  @NonNull
  public final QMUIAlphaImageButton editButton;

  @NonNull
  public final QMUIAlphaImageButton extractButton;

  @NonNull
  public final QMUIAlphaImageButton eraserButton;

  @NonNull
  public final QMUIAlphaImageButton speedButton;

  @NonNull
  public final QMUIAlphaImageButton watermarkButton;

  /**
   * Nine parameters share QMUIAlphaImageButton and three share ImageView, so the call in bind must
   * keep the same positions; a shifted argument still compiles and puts a view in the wrong field.
   */
  private ToolbarButtonsBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView linkIcon,
      @NonNull ImageView linkArrow, @NonNull ImageView toolsBanner,
      @NonNull QMUIAlphaImageButton audioButton, @NonNull QMUIAlphaImageButton compressButton,
      @NonNull QMUIAlphaImageButton convertButton, @NonNull QMUIAlphaImageButton cutButton,
      @NonNull QMUIAlphaImageButton editButton, @NonNull QMUIAlphaImageButton extractButton,
      @NonNull QMUIAlphaImageButton eraserButton, @NonNull QMUIAlphaImageButton speedButton,
      @NonNull QMUIAlphaImageButton watermarkButton, @NonNull TextView toolsTitle) {
    this.rootView = rootView;
    this.container = container;
    this.audioButton = audioButton;
    this.compressButton = compressButton;
    this.convertButton = convertButton;
    this.cutButton = cutButton;
    this.editButton = editButton;
    this.extractButton = extractButton;
    this.eraserButton = eraserButton;
    this.speedButton = speedButton;
    this.watermarkButton = watermarkButton;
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
    // The inflater never attaches the root; with attachToParent true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.fragment_video_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarButtonsBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    // Views are checked in the order they are listed. A layout missing both compressButton and
    // toolsTitle reports only compressButton.
    missingId: {
      id = R.id.cl_link;
      ConstraintLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_link_icon;
      ImageView linkIcon = rootView.findViewById(id);
      if (linkIcon == null) {
        break missingId;
      }

      id = R.id.iv_link_arrow;
      ImageView linkArrow = rootView.findViewById(id);
      if (linkArrow == null) {
        break missingId;
      }

      // Like linkIcon and linkArrow, toolsBanner is required: if it is absent, bind ends here
      // before any button is looked up.
      id = R.id.iv_tools_banner;
      ImageView toolsBanner = rootView.findViewById(id);
      if (toolsBanner == null) {
        break missingId;
      }

      // The nine button lookups follow, each typed as QMUIAlphaImageButton; a view with one of
      // these ids but another class fails with ClassCastException at the assignment, not with the
      // missing-view message.
      id = R.id.btn_audio;
      QMUIAlphaImageButton audioButton = rootView.findViewById(id);
      if (audioButton == null) {
        break missingId;
      }

      id = R.id.btn_compress;
      QMUIAlphaImageButton compressButton = rootView.findViewById(id);
      if (compressButton == null) {
        break missingId;
      }

      id = R.id.btn_convert;
      QMUIAlphaImageButton convertButton = rootView.findViewById(id);
      if (convertButton == null) {
        break missingId;
      }

      id = R.id.btn_cut;
      QMUIAlphaImageButton cutButton = rootView.findViewById(id);
      if (cutButton == null) {
        break missingId;
      }

      id = R.id.btn_eraser;
      QMUIAlphaImageButton editButton = rootView.findViewById(id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.btn_extract;
      QMUIAlphaImageButton extractButton = rootView.findViewById(id);
      if (extractButton == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      QMUIAlphaImageButton eraserButton = rootView.findViewById(id);
      if (eraserButton == null) {
        break missingId;
      }

      id = R.id.btn_speed;
      QMUIAlphaImageButton speedButton = rootView.findViewById(id);
      if (speedButton == null) {
        break missingId;
      }

      id = R.id.btn_watermark;
      QMUIAlphaImageButton watermarkButton = rootView.findViewById(id);
      if (watermarkButton == null) {
        break missingId;
      }

      // toolsTitle is the last required view. A null here still fails the whole bind, even though
      // no field keeps it.
      id = R.id.tv_tools_title;
      TextView toolsTitle = rootView.findViewById(id);
      if (toolsTitle == null) {
        break missingId;
      }

      // This point is reached only after all fourteen lookups return non-null; the root must still
      // be a QMUIWindowInsetLayout2, or the cast throws.
      return new ToolbarButtonsBinding((QMUIWindowInsetLayout2) rootView, container, linkIcon,
          linkArrow, toolsBanner, audioButton, compressButton, convertButton, cutButton, editButton,
          extractButton, eraserButton, speedButton, watermarkButton, toolsTitle);
    }
    // If btn_speed were missing, id would still hold btn_speed when the block breaks, and the
    // message would end with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
