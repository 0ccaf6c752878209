/*
 * Binds the tab_pager layout, exposing a FrameLayout, a QMUIViewPager and a QMUITabSegment under a
 * QMUIWindowInsetLayout2 root. inflate produces the tree and bind resolves the three children in
 * that order, throwing a NullPointerException that names the first absent one.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.lanreza.lsaie.jniq.R;

public final class TabPagerBinding implements ViewBinding {
 @NonNull
 private final QMUIWindowInsetLayout2 rootView;

 @NonNull
 public final FrameLayout frameContainer;

 @NonNull
 public final QMUIViewPager viewPager;

 @NonNull
 public final QMUITabSegment tabSegment;

 private TabPagerBinding(@NonNull QMUIWindowInsetLayout2 rootView,
     @NonNull FrameLayout frameContainer, @NonNull QMUIViewPager viewPager,
     @NonNull QMUITabSegment tabSegment) {
   this.rootView = rootView;
   this.frameContainer = frameContainer;
   this.viewPager = viewPager;
   this.tabSegment = tabSegment;
 }

 @Override
 @NonNull
 public QMUIWindowInsetLayout2 getRoot() {
   return rootView;
 }

 @NonNull
 public static TabPagerBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater, null, false);
 }

 @NonNull
 public static TabPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
     boolean attachToParent) {
   // attachToRoot is false so the returned view is the layout's root, which bind needs; parent,
   // when given, only supplies layout params, and must be non-null if attachToParent is true.
   View root = inflater.inflate(R.layout.tab_pager, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static TabPagerBinding bind(@NonNull View rootView) {
   int id;
   // A null lookup breaks out with id still holding that view's ID; e.g. a layout without
   // view_pager gives a message naming R.id.view_pager, and tab_segment is never searched.
   missingId: {
     id = R.id.frame_container;
     FrameLayout frameContainer = rootView.findViewById(id);
     if (frameContainer == null) {
       break missingId;
     }

     id = R.id.view_pager;
     QMUIViewPager viewPager = rootView.findViewById(id);
     if (viewPager == null) {
       break missingId;
     }

     id = R.id.tab_segment;
     QMUITabSegment tabSegment = rootView.findViewById(id);
     if (tabSegment == null) {
       break missingId;
     }

     // Only reached with all three views present; a root of another class fails this cast with
     // ClassCastException.
     return new TabPagerBinding((QMUIWindowInsetLayout2) rootView, frameContainer, viewPager, tabSegment);
   }
   String missingId = rootView.getResources().getResourceName(id);
   // The message carries the resource name, not the raw integer, so it identifies the view in the
   // layout file.
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
