/*
 * Binds the activity_text_info layout, whose root must be a QMUIWindowInsetLayout. It exposes the
 * top bar, an info RelativeLayout and eight text views as public final fields. inflate builds the
 * tree and defers to bind, which looks up eleven ids in a fixed order. The binding is built only
 * when every one of them is found, so no exposed field is ever null. The first absent id is
 * reported by name in a NullPointerException.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.lanreza.lsaie.jniq.R;

public final class TextInfoBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout rootView;

  @NonNull
  public final RelativeLayout infoLayout;

  /**
   * Looked up under the infoNameText id, not an id named nameText, so renaming either side breaks
   * bind.
   */
  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final QMUITopBarLayout topBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView sizeText;

  /**
   * Looked up under the infoDurationText id.
   */
  @NonNull
  public final TextView durationText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView statusText;

  /**
   * Private, so instances come only from bind; the arguments arrive in bind's lookup order, which
   * differs from the field order.
   */
  private TextInfoBinding(@NonNull QMUIWindowInsetLayout rootView,
      @NonNull TextView nameText, @NonNull TextView dateText,
      @NonNull ImageView componentImage, @NonNull RelativeLayout infoLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull QMUITopBarLayout topBar, @NonNull TextView sizeText,
      @NonNull TextView durationText, @NonNull TextView countText, @NonNull TextView statusText) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
    this.nameText = nameText;
    this.dateText = dateText;
    this.titleText = titleText;
    this.topBar = topBar;
    this.subtitleText = subtitleText;
    this.sizeText = sizeText;
    this.durationText = durationText;
    this.countText = countText;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without the view being attached; attaching happens only
    // through addView below.
    View root = inflater.inflate(R.layout.activity_text_info, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent then throws here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInfoBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one ends the block and is
    // reported by its id.
    int id;
    // id holds the current lookup's id at every break, so the code after the block can report
    // exactly which view was absent, e.g. dateText if only that one is missing.
    missingId: {
      id = R.id.infoNameText;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.dateText;
      TextView dateText = rootView.findViewById(id);
      if (dateText == null) {
        break missingId;
      }

      // An ImageView with the componentImage id is required as well; if it is absent, bind throws
      // just as it does for the exposed views.
      id = R.id.componentImage;
      ImageView componentImage = rootView.findViewById(id);
      if (componentImage == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      RelativeLayout infoLayout = rootView.findViewById(id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      // topBar is checked seventh, so a layout missing both topBar and statusText reports topBar.
      id = R.id.topBar;
      QMUITopBarLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.sizeText;
      TextView sizeText = rootView.findViewById(id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.infoDurationText;
      TextView durationText = rootView.findViewById(id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.countText;
      TextView countText = rootView.findViewById(id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = rootView.findViewById(id);
      if (statusText == null) {
        break missingId;
      }

      // The root must itself be a QMUIWindowInsetLayout; otherwise this cast throws
      // ClassCastException after all eleven lookups have succeeded.
      return new TextInfoBinding((QMUIWindowInsetLayout) rootView, nameText, dateText,
          componentImage, infoLayout, titleText, subtitleText, topBar, sizeText, durationText,
          countText, statusText);
    }
    // getResourceName yields the package:type/entry form; a missing sizeText gives a message
    // ending in id/sizeText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
