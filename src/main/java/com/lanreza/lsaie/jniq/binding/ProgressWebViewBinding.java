/*
 * Binds the activity_web_view layout, whose root must be a QMUIWindowInsetLayout, to a top bar and
 * a ProgressWebView. inflate creates the tree, optionally adds it to a parent, and hands the root
 * to bind. bind finds both children, casts the root and builds the binding. A layout missing
 * either view makes bind throw instead of returning, so a binding that exists always holds both
 * views.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.view.ProgressWebView;

public final class ProgressWebViewBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout rootView;

  @NonNull
  public final QMUITopBarLayout topBar;

  @NonNull
  public final ProgressWebView webView;

  /**
   * Private, so bind is the only path to an instance and its lookups always run first.
   */
  private ProgressWebViewBinding(@NonNull QMUIWindowInsetLayout rootView, @NonNull QMUITopBarLayout topBar,
      @NonNull ProgressWebView webView) {
    this.rootView = rootView;
    this.topBar = topBar;
    this.webView = webView;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the view is added to parent just below, and
    // only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressWebViewBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one ends the block and is
    // reported by its id.
    int id;
    // id is assigned before each lookup, so after a break it still names the view that failed; if
    // both views are missing, the message names topBar because it is checked first.
    missingId: {
      id = R.id.topBar;
      QMUITopBarLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.web_view;
      ProgressWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // A root that is not a QMUIWindowInsetLayout throws ClassCastException here, even when both
      // children were found.
      return new ProgressWebViewBinding((QMUIWindowInsetLayout) rootView, topBar, webView);
    }
    // getResourceName returns the package:type/entry form, so a missing web view gives a message
    // ending in id/web_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
