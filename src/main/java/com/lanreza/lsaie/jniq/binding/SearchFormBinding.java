/*
 * Binds the activity_login_code layout, giving typed fields for a phone and code form. The form
 * has back and submit buttons, the two inputs with their clear buttons, the send-code text, an
 * agreement row with check and text, a title and a top bar. Both inflate overloads inflate
 * detached, attach only when asked, and end in bind. bind walks thirteen ids in a fixed order and
 * breaks out at the first null, so the exception names that id. Only a full set reaches the
 * private constructor, which stores every view except the logo.
 */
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
 * Binding for the login-by-code layout. The logo view is required but never stored.
 */
public final class SearchFormBinding implements ViewBinding {
  /**
   * The root is held privately and returned through getRoot as the specific QMUIWindowInsetLayout2
   * type.
   */
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final QMUIAlphaImageButton back;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final QMUIAlphaTextView sendCodeButton;

  @NonNull
  public final QMUIAlphaImageButton clearPhoneButton;

  /**
   * codeInput and phoneInput share the EditText type, and back, clearPhoneButton, clearCodeButton
   * and submit share QMUIAlphaImageButton, so a swap among them in the constructor call would
   * compile and cross the fields.
   */
  @NonNull
  public final EditText codeInput;

  @NonNull
  public final QMUIAlphaImageButton clearCodeButton;

  @NonNull
  public final LinearLayout agreeLayout;

  @NonNull
  public final ImageView agreeCheck;

  @NonNull
  public final TextView agreeText;

  @NonNull
  public final TextView title;

  @NonNull
  public final QMUIAlphaImageButton submit;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * Keep the argument order in bind the same as this list.
   */
  private SearchFormBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull QMUIAlphaImageButton back, @NonNull EditText phoneInput,
      @NonNull QMUIAlphaTextView sendCodeButton, @NonNull QMUIAlphaImageButton clearPhoneButton,
      @NonNull EditText codeInput, @NonNull QMUIAlphaImageButton clearCodeButton,
      @NonNull LinearLayout agreeLayout, @NonNull ImageView agreeCheck,
      @NonNull TextView agreeText, @NonNull TextView title,
      @NonNull QMUIAlphaImageButton submit, @NonNull ImageView logo,
      @NonNull QMUITopBarLayout topbar) {
    // logo arrives as an argument but is never assigned, so after construction no field of the
    // binding refers to it.
    this.rootView = rootView;
    this.back = back;
    this.phoneInput = phoneInput;
    this.sendCodeButton = sendCodeButton;
    this.clearPhoneButton = clearPhoneButton;
    this.codeInput = codeInput;
    this.clearCodeButton = clearCodeButton;
    this.agreeLayout = agreeLayout;
    this.agreeCheck = agreeCheck;
    this.agreeText = agreeText;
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
    // A null parent works only while attachToParent is false; otherwise addView below throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_login_code, parent, false);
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
      EditText phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.code_send_button;
      QMUIAlphaTextView sendCodeButton = rootView.findViewById(id);
      if (sendCodeButton == null) {
        break missingId;
      }

      id = R.id.code_clear_phone;
      QMUIAlphaImageButton clearPhoneButton = rootView.findViewById(id);
      if (clearPhoneButton == null) {
        break missingId;
      }

      id = R.id.code_input;
      EditText codeInput = rootView.findViewById(id);
      if (codeInput == null) {
        break missingId;
      }

      id = R.id.code_clear_code;
      QMUIAlphaImageButton clearCodeButton = rootView.findViewById(id);
      if (clearCodeButton == null) {
        break missingId;
      }

      id = R.id.code_agree_layout;
      LinearLayout agreeLayout = rootView.findViewById(id);
      if (agreeLayout == null) {
        break missingId;
      }

      id = R.id.code_agree_check;
      ImageView agreeCheck = rootView.findViewById(id);
      if (agreeCheck == null) {
        break missingId;
      }

      id = R.id.code_agree_text;
      TextView agreeText = rootView.findViewById(id);
      if (agreeText == null) {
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

      // The logo must be present for the bind to succeed, even though the constructor drops it.
      id = R.id.code_logo;
      ImageView logo = rootView.findViewById(id);
      if (logo == null) {
        break missingId;
      }

      // topbar uses the shared id topbar rather than a code_ prefixed one, and it is the last
      // check, so a layout missing only this view fails after twelve successful lookups.
      id = R.id.topbar;
      QMUITopBarLayout topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      // The cast runs only after all thirteen lookups succeed, so a root of the wrong type that
      // holds every id fails with ClassCastException rather than the missing-view exception.
      return new SearchFormBinding((QMUIWindowInsetLayout2) rootView, back, phoneInput,
          sendCodeButton, clearPhoneButton, codeInput, clearCodeButton, agreeLayout, agreeCheck,
              agreeText, title, submit, logo, topbar);
    }
    // For a layout with no code_send_button, the block breaks with id set to that id, and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
