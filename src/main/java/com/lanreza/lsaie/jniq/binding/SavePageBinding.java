/*
 * Binds the save_page layout, whose root is a QMUIWindowInsetLayout2, to typed fields for a
 * RecyclerView, the app's SaveVipView and SavePayView, a top bar and three text views. inflate
 * creates the tree and delegates to bind, which checks ten IDs in order and throws a
 * NullPointerException naming the first one absent. Only when every lookup succeeds does the
 * private constructor run, so no binding exists with a null field.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.view.SavePayView;
import com.lanreza.lsaie.jniq.view.SaveVipView;

public final class SavePageBinding implements ViewBinding {
 @NonNull
 private final QMUIWindowInsetLayout2 rootView;

 @NonNull
 public final RecyclerView recyclerView;

 @NonNull
 public final SaveVipView vipView;

 @NonNull
 public final SavePayView payView;

 @NonNull
 public final QMUITopBarLayout topBar;

 @NonNull
 public final TextView titleText;

 @NonNull
 public final TextView subtitleText;

 @NonNull
 public final TextView footerText;

 /**
  * Parameters follow the lookup order in bind, so adding a view means extending both lists at the
  * same position.
  */
 private SavePageBinding(@NonNull QMUIWindowInsetLayout2 rootView,
     @NonNull FrameLayout frameContainer, @NonNull LinearLayout contentLayout,
     @NonNull RecyclerView recyclerView, @NonNull SaveVipView vipView,
     @NonNull SavePayView payView, @NonNull NestedScrollView scrollView,
     @NonNull QMUITopBarLayout topBar, @NonNull TextView titleText, @NonNull TextView subtitleText,
     @NonNull TextView footerText) {
   this.rootView = rootView;
   this.recyclerView = recyclerView;
   this.vipView = vipView;
   this.payView = payView;
   this.topBar = topBar;
   this.titleText = titleText;
   this.subtitleText = subtitleText;
   this.footerText = footerText;
 }

 @Override
 @NonNull
 public QMUIWindowInsetLayout2 getRoot() {
   return rootView;
 }

 @NonNull
 public static SavePageBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater, null, false);
 }

 @NonNull
 public static SavePageBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // With attachToRoot false the layout's own root is returned for bind; if attachToParent is
   // true, parent must be non-null since addView is called on it.
   View root = inflater.inflate(R.layout.save_page, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static SavePageBinding bind(@NonNull View rootView) {
   int id;
   missingId: {
     id = R.id.frame_container;
     FrameLayout frameContainer = rootView.findViewById(id);
     if (frameContainer == null) {
       break missingId;
     }

     id = R.id.content_layout;
     LinearLayout contentLayout = rootView.findViewById(id);
     if (contentLayout == null) {
       break missingId;
     }

     id = R.id.recycler_view;
     RecyclerView recyclerView = rootView.findViewById(id);
     if (recyclerView == null) {
       break missingId;
     }

     // findViewById's generic return is assigned to the app's own view classes, so a view of
     // another type under this ID raises ClassCastException rather than the missing-view error.
     id = R.id.vip_view;
     SaveVipView vipView = rootView.findViewById(id);
     if (vipView == null) {
       break missingId;
     }

     id = R.id.pay_view;
     SavePayView payView = rootView.findViewById(id);
     if (payView == null) {
       break missingId;
     }

     id = R.id.scroll_view;
     NestedScrollView scrollView = rootView.findViewById(id);
     if (scrollView == null) {
       break missingId;
     }

     id = R.id.top_bar;
     QMUITopBarLayout topBar = rootView.findViewById(id);
     if (topBar == null) {
       break missingId;
     }

     // The three texts use save_-prefixed IDs, distinct from the title_text and subtitle_text IDs
     // read by the edit and top-bar bindings.
     id = R.id.save_title_text;
     TextView titleText = rootView.findViewById(id);
     if (titleText == null) {
       break missingId;
     }

     id = R.id.save_subtitle_text;
     TextView subtitleText = rootView.findViewById(id);
     if (subtitleText == null) {
       break missingId;
     }

     id = R.id.save_footer_text;
     TextView footerText = rootView.findViewById(id);
     if (footerText == null) {
       break missingId;
     }

     // Reached only when all ten views are found; the root must be a QMUIWindowInsetLayout2 for
     // this cast to pass.
     return new SavePageBinding((QMUIWindowInsetLayout2) rootView, frameContainer, contentLayout,
         recyclerView, vipView, payView, scrollView, topBar, titleText, subtitleText, footerText);
   }
   // getResourceName turns the failing ID back into its package:type/entry name; it throws
   // Resources.NotFoundException itself if the ID has no name.
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
