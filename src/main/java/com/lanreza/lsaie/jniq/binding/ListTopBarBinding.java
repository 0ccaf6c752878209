/*
 * Binds the fragment_history layout, which has a history list, a top bar and an edit panel with
 * delete and select-all texts. The inflate overloads pass the root to bind, which finds the five
 * views in order and throws with the first missing id's name. The container field is not looked
 * up; it is the root itself, so container and getRoot return the same object.
 */
package com.lanreza.lsaie.jniq.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanreza.lsaie.jniq.R;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.QMUIWindowInsetLayout2;

public final class ListTopBarBinding implements ViewBinding {
  @NonNull
  private final QMUIWindowInsetLayout2 rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final QMUITopBarLayout topbar;

  @NonNull
  public final TextView deleteButton;

  @NonNull
  public final TextView selectAllButton;

  @NonNull
  public final ConstraintLayout editPanel;

  /**
   * This is the same object as rootView, exposed as a public field.
   */
  @NonNull
  public final QMUIWindowInsetLayout2 container;

  /**
   * Arguments are matched by position, and deleteButton and selectAllButton share a type, so
   * swapping them in the call still compiles but crosses the fields.
   */
  private ListTopBarBinding(@NonNull QMUIWindowInsetLayout2 rootView,
      @NonNull RecyclerView list, @NonNull QMUITopBarLayout topbar, @NonNull TextView deleteButton,
      @NonNull TextView selectAllButton, @NonNull ConstraintLayout editPanel,
      @NonNull QMUIWindowInsetLayout2 container) {
    this.rootView = rootView;
    this.list = list;
    this.topbar = topbar;
    this.deleteButton = deleteButton;
    this.selectAllButton = selectAllButton;
    this.editPanel = editPanel;
    this.container = container;
  }

  @Override
  @NonNull
  public QMUIWindowInsetLayout2 getRoot() {
    return rootView;
  }

  @NonNull
  public static ListTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added afterwards, so a null parent with attachToParent
    // true throws at addView.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListTopBarBinding bind(@NonNull View rootView) {
    // id holds the view id looked up last, so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.history_list;
      RecyclerView list = rootView.findViewById(id);
      if (list == null) {
        break missingId;
      }

      id = R.id.topbar;
      QMUITopBarLayout topbar = rootView.findViewById(id);
      if (topbar == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView deleteButton = rootView.findViewById(id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.tvSelectAll;
      TextView selectAllButton = rootView.findViewById(id);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.view_edit;
      ConstraintLayout editPanel = rootView.findViewById(id);
      if (editPanel == null) {
        break missingId;
      }

      // No lookup is needed, because the container is the root and so can never be the missing
      // view; a root of another type throws ClassCastException at this cast before the constructor
      // runs.
      QMUIWindowInsetLayout2 container = (QMUIWindowInsetLayout2) rootView;

      return new ListTopBarBinding((QMUIWindowInsetLayout2) rootView, list, topbar, deleteButton,
          selectAllButton, editPanel, container);
    }
    // Only the five looked-up ids can reach this point; for a layout without view_edit, the
    // message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
