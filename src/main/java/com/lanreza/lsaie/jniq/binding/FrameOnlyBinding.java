/*
 * Binds the activity_launcher layout, whose root is a QMUIWindowInsetLayout2, after checking that
 * the layout contains splash_container. The inflate overloads build the view tree and pass its
 * root to bind. bind either fails with the missing id's name or returns a binding that exposes
 * only the root.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

public final class FrameOnlyBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  /**
   * bind requires the wrapper but the constructor does not store it, so the binding offers nothing
   * but getRoot.
   */
  private FrameOnlyBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull FrameLayout wrapper) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameOnlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameOnlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because the root is inflated detached and added afterwards, a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_launcher, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameOnlyBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.splash_container;
      FrameLayout wrapper = rootView.findViewById(id);
      if (wrapper == null) {
        break missingId;
      }

      // A root of another type fails this cast with ClassCastException.
      return new FrameOnlyBinding((QMUIWindowInsetLayout2) rootView, wrapper);
    }
    // splash_container is the only id that can be reported here, since it is the only one looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
