/*
 * Holds typed references to the views of the edit_panel layout so callers can reach them without
 * repeated lookups. Either inflate overload builds the view tree and hands its root to bind, which
 * looks up nine child views by ID in a fixed order and throws on the first one that is absent.
 * bind can also wrap a tree inflated elsewhere. All fields are final and set once in the private
 * constructor, so a binding keeps pointing at the tree it was built from.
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
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.R;

public final class EditPanelBinding implements ViewBinding {
 @NonNull
 private final QMUIWindowInsetLayout2 rootView;

 @NonNull
 public final QMUIAlphaImageButton backButton;

 @NonNull
 public final EditText inputField;

 /**
  * Resolved in bind from R.id.fourth_control, not from an ID matching the field name, so renaming
  * that view in edit_panel means changing that lookup too.
  */
 @NonNull
 public final EditText passwordField;

 @NonNull
 public final QMUIAlphaImageButton submitButton;

 @NonNull
 public final LinearLayout container;

 @NonNull
 public final ImageView logoImage;

 @NonNull
 public final TextView titleText;

 @NonNull
 public final TextView hintText;

 @NonNull
 public final QMUITopBarLayout topBar;

 private EditPanelBinding(@NonNull QMUIWindowInsetLayout2 rootView,
     @NonNull QMUIAlphaImageButton backButton, @NonNull EditText inputField,
     @NonNull EditText passwordField, @NonNull QMUIAlphaImageButton submitButton,
     @NonNull LinearLayout container, @NonNull ImageView logoImage, @NonNull TextView titleText,
     @NonNull TextView hintText, @NonNull QMUITopBarLayout topBar) {
   this.rootView = rootView;
   this.backButton = backButton;
   this.inputField = inputField;
   this.passwordField = passwordField;
   this.submitButton = submitButton;
   this.container = container;
   this.logoImage = logoImage;
   this.titleText = titleText;
   this.hintText = hintText;
   this.topBar = topBar;
 }

 @Override
 @NonNull
 public QMUIWindowInsetLayout2 getRoot() {
   return rootView;
 }

 @NonNull
 public static EditPanelBinding inflate(@NonNull LayoutInflater inflater) {
   // A null parent means the root's XML layout params are not applied and nothing is attached; the
   // caller must add the returned root itself.
   return inflate(inflater, null, false);
 }

 @NonNull
 public static EditPanelBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // attachToRoot is always false so inflate returns the layout's own root, which bind needs,
   // instead of parent; parent only supplies layout params, and attaching is done by hand below.
   View root = inflater.inflate(R.layout.edit_panel, parent, false);
   // A true flag with a null parent throws NullPointerException at addView, so attaching requires
   // a non-null parent.
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static EditPanelBinding bind(@NonNull View rootView) {
   int id;
   // id is set before each search, so a break on a null result leaves id naming the first missing
   // view; the return inside runs only when all nine lookups succeed.
   missingId: {
     id = R.id.back_button;
     QMUIAlphaImageButton backButton = rootView.findViewById(id);
     if (backButton == null) {
       break missingId;
     }

     id = R.id.input_field;
     EditText inputField = rootView.findViewById(id);
     if (inputField == null) {
       break missingId;
     }

     id = R.id.fourth_control;
     EditText passwordField = rootView.findViewById(id);
     if (passwordField == null) {
       break missingId;
     }

     id = R.id.submit_button;
     QMUIAlphaImageButton submitButton = rootView.findViewById(id);
     if (submitButton == null) {
       break missingId;
     }

     id = R.id.container_layout;
     LinearLayout container = rootView.findViewById(id);
     if (container == null) {
       break missingId;
     }

     id = R.id.icon_image;
     ImageView logoImage = rootView.findViewById(id);
     if (logoImage == null) {
       break missingId;
     }

     id = R.id.title_text;
     TextView titleText = rootView.findViewById(id);
     if (titleText == null) {
       break missingId;
     }

     id = R.id.subtitle_text;
     TextView hintText = rootView.findViewById(id);
     if (hintText == null) {
       break missingId;
     }

     id = R.id.top_bar;
     QMUITopBarLayout topBar = rootView.findViewById(id);
     if (topBar == null) {
       break missingId;
     }

     // The root must be a QMUIWindowInsetLayout2, or this cast throws ClassCastException instead
     // of the missing-view error.
     return new EditPanelBinding((QMUIWindowInsetLayout2) rootView, backButton, inputField,
         passwordField, submitButton, container, logoImage, titleText, hintText, topBar);
   }
   // Example: if back_button is absent, id still holds R.id.back_button and the message ends with
   // its package:type/entry resource name.
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
