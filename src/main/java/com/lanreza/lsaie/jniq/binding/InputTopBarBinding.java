/*
 * Binds the activity_extract_video_txt layout, giving callers typed access to its text input, its
 * copy button and its top bar. Inflation passes the root to bind, which checks four views in a
 * fixed order. bind stops at the first missing view to report its resource name, and otherwise
 * builds the binding. The banner container must exist but is not exposed.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

public final class InputTopBarBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final EditText input;

  /**
   * next is the view found under the btn_copy id.
   */
  @NonNull
  public final ImageView next;

  @NonNull
  public final QMUITopBarLayout topbar;

  /**
   * bind requires container, but it is dropped here; only input, next and topbar become fields.
   */
  private InputTopBarBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout container, @NonNull EditText input, @NonNull ImageView next,
      @NonNull QMUITopBarLayout topbar) {
    this.rootView = rootView;
    this.input = input;
    this.next = next;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static InputTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; attaching is done with addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_extract_video_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputTopBarBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    // The order sets which view is reported: if both et_input and topbar are absent, only et_input
    // is named, because the block stops at the first null.
    missingId: {
      id = R.id.banner_container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.et_input;
      EditText input = rootView.findViewById(id);
      if (input == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      ImageView next = rootView.findViewById(id);
      if (next == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      // Even when all four views are found, the cast still throws if the root is not a
      // QMUIWindowInsetLayout2.
      return new InputTopBarBinding((QMUIWindowInsetLayout2) rootView, container, input, next,
          topbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
