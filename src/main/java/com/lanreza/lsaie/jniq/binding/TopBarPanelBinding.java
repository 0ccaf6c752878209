/*
 * Binds the top_bar_panel layout, a QMUIWindowInsetLayout2 root holding a QMUITopBarLayout, five
 * QMUIAlphaImageButtons, image and text views and a LinearLayout. inflate creates the tree and
 * bind looks up thirteen IDs in sequence, stopping at the first absent one and throwing a
 * NullPointerException that names it. When all are present the private constructor stores them in
 * final public fields, so a binding always refers to the tree passed to bind.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class TopBarPanelBinding implements ViewBinding {
 @NonNull
 private final QMUIWindowInsetLayout2 rootView;

 @NonNull
 public final QMUIAlphaImageButton firstButton;

 @NonNull
 public final QMUIAlphaImageButton secondButton;

 @NonNull
 public final QMUIAlphaImageButton thirdButton;

 /**
  * Read from R.id.fourth_control, which edit_panel's binding reads as an EditText; the type
  * declared here must match whatever view top_bar_panel puts under that ID.
  */
 @NonNull
 public final QMUIAlphaImageButton fourthButton;

 @NonNull
 public final LinearLayout containerLayout;

 @NonNull
 public final ImageView iconImage;

 @NonNull
 public final TextView titleText;

 @NonNull
 public final TextView subtitleText;

 @NonNull
 public final QMUIAlphaImageButton actionButton;

 @NonNull
 public final TextView captionText;

 @NonNull
 public final TextView footerText;

 @NonNull
 public final QMUITopBarLayout topBar;

 /**
  * Argument order mirrors the lookup order in bind, so inserting a view means changing both in the
  * same place.
  */
 private TopBarPanelBinding(@NonNull QMUIWindowInsetLayout2 rootView,
     @NonNull QMUIAlphaImageButton firstButton, @NonNull QMUIAlphaImageButton secondButton,
     @NonNull QMUIAlphaImageButton thirdButton, @NonNull QMUIAlphaImageButton fourthButton,
     @NonNull LinearLayout containerLayout, @NonNull ImageView iconImage,
     @NonNull TextView titleText, @NonNull TextView subtitleText,
     @NonNull QMUIAlphaImageButton actionButton, @NonNull TextView captionText,
     @NonNull TextView footerText, @NonNull ImageView extraImage,
     @NonNull QMUITopBarLayout topBar) {
   this.rootView = rootView;
   this.firstButton = firstButton;
   this.secondButton = secondButton;
   this.thirdButton = thirdButton;
   this.fourthButton = fourthButton;
   this.containerLayout = containerLayout;
   this.iconImage = iconImage;
   this.titleText = titleText;
   this.subtitleText = subtitleText;
   this.actionButton = actionButton;
   this.captionText = captionText;
   this.footerText = footerText;
   this.topBar = topBar;
 }

 @Override
 @NonNull
 public QMUIWindowInsetLayout2 getRoot() {
   return rootView;
 }

 @NonNull
 public static TopBarPanelBinding inflate(@NonNull LayoutInflater inflater) {
   return inflate(inflater, null, false);
 }

 @NonNull
 public static TopBarPanelBinding inflate(@NonNull LayoutInflater inflater,
     @Nullable ViewGroup parent, boolean attachToParent) {
   // Inflated with attachToRoot false so the layout's own root comes back for bind; when
   // attachToParent is true, parent must be non-null, as addView is called on it.
   View root = inflater.inflate(R.layout.top_bar_panel, parent, false);
   if (attachToParent) {
     parent.addView(root);
   }
   return bind(root);
 }

 @NonNull
 public static TopBarPanelBinding bind(@NonNull View rootView) {
   int id;
   // id is set before every search; a null result breaks out of this labeled block with id naming
   // the missing view, so the return inside runs only when all thirteen lookups succeed.
   missingId: {
     id = R.id.first_button;
     QMUIAlphaImageButton firstButton = rootView.findViewById(id);
     if (firstButton == null) {
       break missingId;
     }

     id = R.id.second_button;
     QMUIAlphaImageButton secondButton = rootView.findViewById(id);
     if (secondButton == null) {
       break missingId;
     }

     id = R.id.third_button;
     QMUIAlphaImageButton thirdButton = rootView.findViewById(id);
     if (thirdButton == null) {
       break missingId;
     }

     id = R.id.fourth_control;
     // The generic findViewById result is assigned to QMUIAlphaImageButton, so a view of another
     // class under this ID throws ClassCastException here.
     QMUIAlphaImageButton fourthButton = rootView.findViewById(id);
     if (fourthButton == null) {
       break missingId;
     }

     id = R.id.container_layout;
     LinearLayout containerLayout = rootView.findViewById(id);
     if (containerLayout == null) {
       break missingId;
     }

     id = R.id.icon_image;
     ImageView iconImage = rootView.findViewById(id);
     if (iconImage == null) {
       break missingId;
     }

     id = R.id.title_text;
     TextView titleText = rootView.findViewById(id);
     if (titleText == null) {
       break missingId;
     }

     id = R.id.subtitle_text;
     TextView subtitleText = rootView.findViewById(id);
     if (subtitleText == null) {
       break missingId;
     }

     id = R.id.action_button;
     QMUIAlphaImageButton actionButton = rootView.findViewById(id);
     if (actionButton == null) {
       break missingId;
     }

     id = R.id.caption_text;
     TextView captionText = rootView.findViewById(id);
     if (captionText == null) {
       break missingId;
     }

     id = R.id.footer_text;
     TextView footerText = rootView.findViewById(id);
     if (footerText == null) {
       break missingId;
     }

     id = R.id.extra_image;
     ImageView extraImage = rootView.findViewById(id);
     if (extraImage == null) {
       break missingId;
     }

     id = R.id.top_bar;
     QMUITopBarLayout topBar = rootView.findViewById(id);
     if (topBar == null) {
       break missingId;
     }

     // The cast to QMUIWindowInsetLayout2 is checked only now, so a wrong root type surfaces as
     // ClassCastException after all lookups pass.
     return new TopBarPanelBinding((QMUIWindowInsetLayout2) rootView, firstButton, secondButton,
         thirdButton, fourthButton, containerLayout, iconImage, titleText, subtitleText,
         actionButton, captionText, footerText, extraImage, topBar);
   }
   // Example: if caption_text is absent, the nine lookups before it succeed, id equals
   // R.id.caption_text, and the message ends with that resource name.
   String missingId = rootView.getResources().getResourceName(id);
   throw new NullPointerException("Missing required view with ID: ".concat(missingId));
 }
}
