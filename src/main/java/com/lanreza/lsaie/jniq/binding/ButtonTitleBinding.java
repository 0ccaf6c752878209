/*
 * Binds the views of the dialog_purchase layout to typed fields, so callers reach the buy button
 * and the close text without doing their own lookups. Both inflate overloads create the layout and
 * hand its root to bind. bind checks each required view in order, fails on the first one it cannot
 * find, and otherwise builds the binding through the private constructor.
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

public final class ButtonTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final QMUIAlphaImageButton buyButton;

  @NonNull
  public final TextView closeText;

  /**
   * The background view is passed in only so that bind can require it; no field keeps it.
   */
  private ButtonTitleBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView background,
      @NonNull QMUIAlphaImageButton buyButton, @NonNull TextView closeText) {
    this.rootView = rootView;
    this.buyButton = buyButton;
    this.closeText = closeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated without being attached, then added by hand when attachToParent is true,
   * so parent must be non-null in that case or addView throws.
   */
  @NonNull
  public static ButtonTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonTitleBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_bg;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.iv_buy;
      QMUIAlphaImageButton buyButton = rootView.findViewById(id);
      if (buyButton == null) {
        break missingId;
      }

      id = R.id.tvClose;
      TextView closeText = rootView.findViewById(id);
      if (closeText == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new ButtonTitleBinding((ConstraintLayout) rootView, background, buyButton, closeText);
    }
    // This line is reached only through a break, so id names the first view not found; if iv_buy
    // is missing, the message ends with its resource name, such as package, then "id/", then
    // iv_buy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
