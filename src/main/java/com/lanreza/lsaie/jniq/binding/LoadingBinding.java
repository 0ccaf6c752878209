/*
 * Binds the loading_panel layout: inflate builds the tree and bind checks that a ProgressBar and a
 * message TextView both exist under it before wrapping them, so callers then reach the message
 * text and the LinearLayout root.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

public final class LoadingBinding implements ViewBinding {
 @NonNull
 private final LinearLayout rootView;

 @NonNull
 public final TextView messageText;

 private LoadingBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar iconImage,
     @NonNull TextView messageText) {
   this.rootView = rootView;
   this.messageText = messageText;
 }

 @Override
 @NonNull
 public LinearLayout getRoot() {
   return rootView;
 }

 @NonNull
 public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater, null, false);
 }

 @NonNull
 public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
     boolean attachToParent) {
   View root = inflater.inflate(R.layout.loading_panel, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static LoadingBinding bind(@NonNull View rootView) {
   int id;
   // Each lookup records its ID first, so the first null breaks out with id naming that view for
   // the thrown message; e.g. no message_text yields R.id.message_text's name.
   missingId: {
     id = R.id.progress_bar;
     ProgressBar iconImage = rootView.findViewById(id);
     if (iconImage == null) {
       break missingId;
     }

     id = R.id.message_text;
     TextView messageText = rootView.findViewById(id);
     if (messageText == null) {
       break missingId;
     }

     // rootView must be a LinearLayout, as the cast fails otherwise.
     return new LoadingBinding((LinearLayout) rootView, iconImage, messageText);
   }
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
