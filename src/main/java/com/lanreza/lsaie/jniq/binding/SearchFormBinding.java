package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import androidx.viewbinding.ViewBinding;
import com.lanreza.lsaie.jniq.R;

/**
 * Binding for a form layout. The circulate view is required but never stored. Several fields take
 * names different from their constructor parameters.
 */
public final class SearchFormBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final QMUIAlphaImageButton back;

  @NonNull
  public final EditText composite;

  @NonNull
  public final QMUIAlphaTextView tab;

  @NonNull
  public final QMUIAlphaImageButton form1;

  @NonNull
  public final EditText form2;

  @NonNull
  public final QMUIAlphaImageButton form3;

  @NonNull
  public final LinearLayout form6;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView phrase;

  @NonNull
  public final TextView title;

  @NonNull
  public final QMUIAlphaImageButton submit;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * Parameter names differ from field names: name goes to composite, toggle to tab, rpt to form2
   * and discussion to logo. Keep the argument order in bind the same as this list.
   */
  private SearchFormBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull QMUIAlphaImageButton back, @NonNull EditText name, @NonNull QMUIAlphaTextView toggle,
      @NonNull QMUIAlphaImageButton form1, @NonNull EditText rpt, @NonNull QMUIAlphaImageButton form3,
      @NonNull LinearLayout form6, @NonNull ImageView discussion,
      @NonNull TextView phrase, @NonNull TextView title,
      @NonNull QMUIAlphaImageButton submit, @NonNull ImageView circulate,
      @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.back = back;
    this.composite = name;
    this.tab = toggle;
    this.form1 = form1;
    this.form2 = rpt;
    this.form3 = form3;
    this.form6 = form6;
    this.logo = discussion;
    this.phrase = phrase;
    this.title = title;
    this.submit = submit;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind sees the layout's own root and not the parent.
    View root = inflater.inflate(2131427363, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFormBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    // The ids are those of activity_login_code. The first one not found is the one reported.
    missingId: {
      id = R.id.code_back_button;
      QMUIAlphaImageButton back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.code_phone_input;
      EditText name = rootView.findViewById(id);
      if (name == null) {
        break missingId;
      }

      id = R.id.code_send_button;
      QMUIAlphaTextView toggle = rootView.findViewById(id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.code_clear_phone;
      QMUIAlphaImageButton form1 = rootView.findViewById(id);
      if (form1 == null) {
        break missingId;
      }

      id = R.id.code_input;
      EditText rpt = rootView.findViewById(id);
      if (rpt == null) {
        break missingId;
      }

      id = R.id.code_clear_code;
      QMUIAlphaImageButton form3 = rootView.findViewById(id);
      if (form3 == null) {
        break missingId;
      }

      id = R.id.code_agree_layout;
      LinearLayout form6 = rootView.findViewById(id);
      if (form6 == null) {
        break missingId;
      }

      id = R.id.code_agree_check;
      ImageView discussion = rootView.findViewById(id);
      if (discussion == null) {
        break missingId;
      }

      id = R.id.code_agree_text;
      TextView phrase = rootView.findViewById(id);
      if (phrase == null) {
        break missingId;
      }

      id = R.id.code_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.code_submit_button;
      QMUIAlphaImageButton submit = rootView.findViewById(id);
      if (submit == null) {
        break missingId;
      }

      // Circulate must be present for the bind to succeed, even though the constructor drops it.
      id = R.id.code_logo;
      ImageView circulate = rootView.findViewById(id);
      if (circulate == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      // Arguments are positional. EditText and QMUIAlphaImageButton appear more than once, so the
      // compiler cannot catch swapped pairs.
      return new SearchFormBinding((QMUIWindowInsetLayout2) rootView, back, name, toggle, form1,
          rpt, form3, form6, discussion,
              phrase, title, submit, circulate, topbar);
    }
    // Reached only after a break, with id holding the id of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
