/*
 * Binds the web_browser layout to its QMUITopBarLayout and WebView under a QMUIWindowInsetLayout2
 * root. inflate builds the tree and passes its root to bind, which finds the top bar first, then
 * the WebView, and throws naming whichever is absent first; bind also works on a tree inflated
 * elsewhere.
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

public final class WebBrowserBinding implements ViewBinding {
 @NonNull
 private final QMUIWindowInsetLayout2 rootView;

 @NonNull
 public final QMUITopBarLayout topBar;

 @NonNull
 public final WebView webView;

 private WebBrowserBinding(@NonNull QMUIWindowInsetLayout2 rootView,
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
 public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater, null, false);
 }

 @NonNull
 public static WebBrowserBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // parent only provides layout params since attachToRoot is false; attaching is done next and
   // needs a non-null parent.
   View root = inflater.inflate(R.layout.web_browser, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static WebBrowserBinding bind(@NonNull View rootView) {
   int id;
   // If the top bar is missing the WebView is never searched, and id still equals R.id.top_bar for
   // the error message.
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

     // Reached only with both views found; the root must be a QMUIWindowInsetLayout2 or the cast
     // throws.
     return new WebBrowserBinding((QMUIWindowInsetLayout2) rootView, topBar, webView);
   }
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
