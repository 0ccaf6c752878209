/*
 * Binds the activity_vip layout to typed fields: the root LinearLayout, the top bar, three plan
 * rows with a name, price and original-price text for each, a pay button and a privacy link. Both
 * inflate methods end in bind, which looks up each view by id in a fixed order. It builds the
 * binding only when all fifteen are found, and otherwise it throws an exception naming the first
 * missing id. Fields are final and set once in the private constructor, so a binding always refers
 * to the views of a single inflation.
 */
package com.lanreza.lsaie.jniq.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.lanreza.lsaie.jniq.R;

/**
 * Holds the views of the activity_vip layout (the three-plan VIP page of VipActivity).
 */
public final class ActivityVipBinding implements ViewBinding {
  /**
   * This field is kept private and exposed through getRoot; it holds the view passed to bind, cast
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QMUITopBarLayout titleBar;

  @NonNull
  public final LinearLayout vipLayout1;

  @NonNull
  public final LinearLayout vipLayout2;

  @NonNull
  public final LinearLayout vipLayout3;

  @NonNull
  public final TextView name1;

  @NonNull
  public final TextView name2;

  @NonNull
  public final TextView name3;

  @NonNull
  public final TextView price1;

  @NonNull
  public final TextView price2;

  @NonNull
  public final TextView price3;

  @NonNull
  public final TextView originalPrice1;

  @NonNull
  public final TextView originalPrice2;

  @NonNull
  public final TextView originalPrice3;

  @NonNull
  public final TextView payButton;

  @NonNull
  public final TextView privacyLink;

  /**
   * Only bind calls this, and only after every lookup has returned a view, so no field is ever
   * null.
   */
  private ActivityVipBinding(@NonNull LinearLayout rootView,
      @NonNull QMUITopBarLayout titleBar,
      @NonNull LinearLayout vipLayout1,
      @NonNull LinearLayout vipLayout2,
      @NonNull LinearLayout vipLayout3,
      @NonNull TextView name1,
      @NonNull TextView name2,
      @NonNull TextView name3,
      @NonNull TextView price1,
      @NonNull TextView price2,
      @NonNull TextView price3,
      @NonNull TextView originalPrice1,
      @NonNull TextView originalPrice2,
      @NonNull TextView originalPrice3,
      @NonNull TextView payButton,
      @NonNull TextView privacyLink) {
    this.rootView = rootView;
    this.titleBar = titleBar;
    this.vipLayout1 = vipLayout1;
    this.vipLayout2 = vipLayout2;
    this.vipLayout3 = vipLayout3;
    this.name1 = name1;
    this.name2 = name2;
    this.name3 = name3;
    this.price1 = price1;
    this.price2 = price2;
    this.price3 = price3;
    this.originalPrice1 = originalPrice1;
    this.originalPrice2 = originalPrice2;
    this.originalPrice3 = originalPrice3;
    this.payButton = payButton;
    this.privacyLink = privacyLink;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the layout params of the XML root are not resolved against any
   * container.
   */
  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; when attachToParent is true the root is added here
    // with addView instead, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    int id;
    // Each failed lookup breaks out of this labeled block and skips the constructor, so the code
    // after the block runs only on a miss.
    missingId: {
      id = R.id.title_bar;
      QMUITopBarLayout titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.vip_layout1;
      LinearLayout vipLayout1 = rootView.findViewById(id);
      if (vipLayout1 == null) {
        break missingId;
      }

      id = R.id.vip_layout2;
      LinearLayout vipLayout2 = rootView.findViewById(id);
      if (vipLayout2 == null) {
        break missingId;
      }

      id = R.id.vip_layout3;
      LinearLayout vipLayout3 = rootView.findViewById(id);
      if (vipLayout3 == null) {
        break missingId;
      }

      id = R.id.name1;
      TextView name1 = rootView.findViewById(id);
      if (name1 == null) {
        break missingId;
      }

      id = R.id.name2;
      TextView name2 = rootView.findViewById(id);
      if (name2 == null) {
        break missingId;
      }

      id = R.id.name3;
      TextView name3 = rootView.findViewById(id);
      if (name3 == null) {
        break missingId;
      }

      id = R.id.price1;
      TextView price1 = rootView.findViewById(id);
      if (price1 == null) {
        break missingId;
      }

      id = R.id.price2;
      TextView price2 = rootView.findViewById(id);
      if (price2 == null) {
        break missingId;
      }

      id = R.id.price3;
      TextView price3 = rootView.findViewById(id);
      if (price3 == null) {
        break missingId;
      }

      id = R.id.original_price1;
      TextView originalPrice1 = rootView.findViewById(id);
      if (originalPrice1 == null) {
        break missingId;
      }

      id = R.id.original_price2;
      TextView originalPrice2 = rootView.findViewById(id);
      if (originalPrice2 == null) {
        break missingId;
      }

      id = R.id.original_price3;
      TextView originalPrice3 = rootView.findViewById(id);
      if (originalPrice3 == null) {
        break missingId;
      }

      id = R.id.pay_button;
      TextView payButton = rootView.findViewById(id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.privacy_link;
      TextView privacyLink = rootView.findViewById(id);
      if (privacyLink == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; any other type fails this cast with a
      // ClassCastException instead of the missing-view error.
      return new ActivityVipBinding((LinearLayout) rootView, titleBar, vipLayout1, vipLayout2, vipLayout3, name1, name2, name3, price1, price2, price3, originalPrice1, originalPrice2, originalPrice3, payButton, privacyLink);
    }
    // getResourceName gives the full package:type/entry name. For example, a layout without price2
    // ends here with id set to R.id.price2, and the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
