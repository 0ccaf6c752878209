/*
 * Binds the fragment_mine layout, which has a user header with avatar, name and description, a VIP
 * panel with badge, title, description and action text, and a list. bind looks up each id in order
 * under the given root and leaves the labelled block at the first null, so the exception names
 * exactly one missing view. Only when every lookup succeeds is the root cast and the private
 * constructor called, which keeps every view except the arrow. Both inflate overloads end in bind,
 * so every path applies the same checks.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

/**
 * Twelve views are required. The arrow view is checked but not kept as a field.
 */
public final class ListHeaderBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final ConstraintLayout vipPanel;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ImageView vipBadge;

  @NonNull
  public final ConstraintLayout header;

  /**
   * content is the RecyclerView found under mine_list.
   */
  @NonNull
  public final RecyclerView content;

  @NonNull
  public final TextView vipDesc;

  @NonNull
  public final TextView vipTitle;

  /**
   * subtitle holds the tv_user_desc view and title holds the tv_user_name view, so these field
   * names do not match their ids.
   */
  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView vipAction;

  /**
   * arrow is passed in but not stored. Arguments are matched by position, and several share
   * ImageView, TextView or ConstraintLayout, so any change to this list must be mirrored in the
   * call at the end of bind, or views compile into the wrong fields.
   */
  private ListHeaderBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull ConstraintLayout vipPanel, @NonNull ImageView avatar, @NonNull ImageView arrow,
      @NonNull ImageView vipBadge, @NonNull ConstraintLayout header, @NonNull RecyclerView content,
      @NonNull TextView vipDesc, @NonNull TextView vipTitle, @NonNull TextView subtitle,
      @NonNull TextView title, @NonNull TextView vipAction) {
    this.rootView = rootView;
    this.vipPanel = vipPanel;
    this.avatar = avatar;
    this.vipBadge = vipBadge;
    this.header = header;
    this.content = content;
    this.vipDesc = vipDesc;
    this.vipTitle = vipTitle;
    this.subtitle = subtitle;
    this.title = title;
    this.vipAction = vipAction;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since the root is added with addView
    // after inflation.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cl_vip;
      ConstraintLayout vipPanel = rootView.findViewById(id);
      if (vipPanel == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      // This lookup still counts: if iv_arrow is absent, bind throws even though no field would
      // hold the view.
      id = R.id.iv_arrow;
      ImageView arrow = rootView.findViewById(id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.iv_vip_badge;
      ImageView vipBadge = rootView.findViewById(id);
      if (vipBadge == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.mine_list;
      RecyclerView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.tv_vip_desc;
      TextView vipDesc = rootView.findViewById(id);
      if (vipDesc == null) {
        break missingId;
      }

      id = R.id.tv_vip_title;
      TextView vipTitle = rootView.findViewById(id);
      if (vipTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_desc;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_vip_action;
      TextView vipAction = rootView.findViewById(id);
      if (vipAction == null) {
        break missingId;
      }

      return new ListHeaderBinding((QMUIWindowInsetLayout2) rootView, vipPanel, avatar, arrow,
          vipBadge, header, content, vipDesc, vipTitle, subtitle, title, vipAction);
    }
    // id holds the last id assigned before the break; for a layout lacking tv_vip_title, the
    // message names tv_vip_title even if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
