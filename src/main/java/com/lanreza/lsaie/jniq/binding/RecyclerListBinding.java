/*
 * Binds the recycler_list_view layout, giving callers a RecyclerView, two ImageViews and three
 * plain views under a RelativeLayout root. inflate builds the tree and passes it to bind, which
 * looks the six children up in order and throws on the first absent one. placeholderView,
 * emptyView and footerView are typed only as View, so any view class placed under those IDs
 * satisfies them.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

public final class RecyclerListBinding implements ViewBinding {
 @NonNull
 private final RelativeLayout rootView;

 @NonNull
 public final ImageView leftImage;

 @NonNull
 public final ImageView rightImage;

 @NonNull
 public final RecyclerView listView;

 @NonNull
 public final View placeholderView;

 @NonNull
 public final View emptyView;

 @NonNull
 public final View footerView;

 private RecyclerListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView leftImage,
     @NonNull ImageView rightImage, @NonNull RecyclerView listView,
     @NonNull View placeholderView, @NonNull View emptyView, @NonNull View footerView) {
   this.rootView = rootView;
   this.leftImage = leftImage;
   this.rightImage = rightImage;
   this.listView = listView;
   this.placeholderView = placeholderView;
   this.emptyView = emptyView;
   this.footerView = footerView;
 }

 @Override
 @NonNull
 public RelativeLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // parent only lends layout params because attachToRoot is false; attaching, when asked for,
   // happens next and then needs a non-null parent.
   View root = inflater.inflate(R.layout.recycler_list_view, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static RecyclerListBinding bind(@NonNull View rootView) {
   int id;
   // id is updated before each search so the break after a null lookup reports exactly the missing
   // view, e.g. R.id.list_view when the RecyclerView is absent; later IDs are then never searched.
   missingId: {
     id = R.id.left_image;
     ImageView leftImage = rootView.findViewById(id);
     if (leftImage == null) {
       break missingId;
     }

     id = R.id.right_image;
     ImageView rightImage = rootView.findViewById(id);
     if (rightImage == null) {
       break missingId;
     }

     id = R.id.list_view;
     RecyclerView listView = rootView.findViewById(id);
     if (listView == null) {
       break missingId;
     }

     id = R.id.placeholder_view;
     View placeholderView = rootView.findViewById(id);
     if (placeholderView == null) {
       break missingId;
     }

     id = R.id.empty_view;
     View emptyView = rootView.findViewById(id);
     if (emptyView == null) {
       break missingId;
     }

     id = R.id.footer_view;
     View footerView = rootView.findViewById(id);
     if (footerView == null) {
       break missingId;
     }

     // Reached only after all six lookups succeed; the cast expects the tree's root to be a
     // RelativeLayout.
     return new RecyclerListBinding((RelativeLayout) rootView, leftImage, rightImage, listView,
         placeholderView, emptyView, footerView);
   }
   // getResourceName converts the failing ID back into its full name for the message.
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
