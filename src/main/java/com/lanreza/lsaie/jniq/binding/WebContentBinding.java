/*
 * Binds the web_content layout to a QMUITopBarLayout and a WebView under a QMUIWindowInsetLayout2
 * root. Its fields match the other web bindings, but this one inflates web_content; bind resolves
 * the top bar, then the WebView, and throws a NullPointerException naming the first absent view.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.R;

public final class WebContentBinding implements ViewBinding {
 @NonNull
 private final QMUIWindowInsetLayout2 rootView;

 @NonNull
 public final QMUITopBarLayout topBar;

 @NonNull
 public final WebView webView;

 private WebContentBinding(@NonNull QMUIWindowInsetLayout2 rootView,
     @NonNull QMUITopBarLayout topBar, @NonNull WebView webView) {
   this.rootView = rootView;
   this.topBar = topBar;
   this.webView = webView;
 }

 @Override
 @NonNull
 public QMUIWindowInsetLayout2 getRoot() {
   return rootView;
 }

 @NonNull
 public static WebContentBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater, null, false);
 }

 @NonNull
 public static WebContentBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // attachToRoot false keeps the layout's own root as the result for bind; a true attachToParent
   // calls addView on parent, so parent must then be non-null.
   View root = inflater.inflate(R.layout.web_content, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static WebContentBinding bind(@NonNull View rootView) {
   int id;
   // The ID is stored before each lookup, so breaking out on a null result reports that view, e.g.
   // R.id.web_view when only the WebView is absent.
   missingId: {
     id = R.id.top_bar;
     QMUITopBarLayout topBar = rootView.findViewById(id);
     if (topBar == null) {
       break missingId;
     }

     id = R.id.web_view;
     WebView webView = rootView.findViewById(id);
     if (webView == null) {
       break missingId;
     }

     // Only reached with both views present; a root that is not a QMUIWindowInsetLayout2 fails
     // this cast.
     return new WebContentBinding((QMUIWindowInsetLayout2) rootView, topBar, webView);
   }
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
