/*
 * Binds the activity_save_video layout, whose root must be a QMUIWindowInsetLayout2. It exposes a
 * FrameLayout, a cover image, four text views, the top bar, a VideoView and the SavePayView and
 * SaveVipView as public fields. inflate builds the tree and defers to bind, which resolves twelve
 * ids in order. bind constructs the binding only when all twelve are found and otherwise throws,
 * naming the first missing id.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.view.SavePayView;
import com.lanreza.lsaie.jniq.view.SaveVipView;

public final class VideoSaveBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final QMUITopBarLayout topBar;

  /**
   * Found under the previewVideo id, not an id named videoView.
   */
  @NonNull
  public final VideoView videoView;

  @NonNull
  public final SavePayView payView;

  @NonNull
  public final SaveVipView vipView;

  /**
   * Private, so bind is the only caller and each argument has passed its null check.
   */
  private VideoSaveBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull LinearLayout buttonArea, @NonNull FrameLayout container,
      @NonNull ImageView coverImage, @NonNull SaveVipView vipView,
      @NonNull SavePayView payView, @NonNull NestedScrollView scrollView,
      @NonNull QMUITopBarLayout topBar, @NonNull TextView nameText, @NonNull TextView priceText,
      @NonNull TextView timeText, @NonNull TextView tipText, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.container = container;
    this.coverImage = coverImage;
    this.vipView = vipView;
    this.payView = payView;
    this.topBar = topBar;
    this.nameText = nameText;
    this.priceText = priceText;
    this.timeText = timeText;
    this.tipText = tipText;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VideoSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with false gives correct layout params; the view is attached below
    // only when asked.
    View root = inflater.inflate(R.layout.activity_save_video, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoSaveBinding bind(@NonNull View rootView) {
    // Each required view is looked up in order; the first missing one ends the block and is
    // reported by its id.
    int id;
    // id is set just before each lookup, so after a break it names the view that failed; if
    // vipView and payView are both missing, vipView is reported.
    missingId: {
      // In this layout the buttonArea id is a LinearLayout; it must exist, though no public field
      // exposes it.
      id = R.id.buttonArea;
      LinearLayout buttonArea = rootView.findViewById(id);
      if (buttonArea == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.coverImage;
      ImageView coverImage = rootView.findViewById(id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.vipView;
      SaveVipView vipView = rootView.findViewById(id);
      if (vipView == null) {
        break missingId;
      }

      id = R.id.payView;
      SavePayView payView = rootView.findViewById(id);
      if (payView == null) {
        break missingId;
      }

      // The NestedScrollView with the scrollView id is required in the same way.
      id = R.id.scrollView;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.topBar;
      QMUITopBarLayout topBar = rootView.findViewById(id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = rootView.findViewById(id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.tipText;
      TextView tipText = rootView.findViewById(id);
      if (tipText == null) {
        break missingId;
      }

      id = R.id.previewVideo;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // If the root is not a QMUIWindowInsetLayout2, this cast throws ClassCastException after all
      // twelve lookups succeed.
      return new VideoSaveBinding((QMUIWindowInsetLayout2) rootView, buttonArea, container,
          coverImage, vipView, payView, scrollView, topBar, nameText, priceText, timeText, tipText,
          videoView);
    }
    // getResourceName returns the package:type/entry form, e.g. ending in id/previewVideo when the
    // video view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
