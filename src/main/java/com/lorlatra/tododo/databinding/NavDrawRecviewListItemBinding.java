/*
 * Binds the nav_draw_recview_list_item layout, a ConstraintLayout root holding one ImageView and
 * one TextView. Both inflate methods inflate the layout and hand the root to bind. bind finds the
 * two children by id, icon first and then name, and throws a NullPointerException naming the first
 * one absent; otherwise the private constructor stores them in public final fields.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

public final class NavDrawRecviewListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivListItemIcon;

  @NonNull
  public final TextView tvListName;

  private NavDrawRecviewListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivListItemIcon, @NonNull TextView tvListName) {
    this.rootView = rootView;
    this.ivListItemIcon = ivListItemIcon;
    this.tvListName = tvListName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavDrawRecviewListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavDrawRecviewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root; attaching happens below only
    // when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.nav_draw_recview_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavDrawRecviewListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup, so leaving the block early still names the missing child;
    // with both children present the return inside the block is taken.
    missingId: {
      id = R.id.iv_list_item_icon;
      ImageView ivListItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivListItemIcon == null) {
        break missingId;
      }

      id = R.id.tv_list_name;
      TextView tvListName = ViewBindings.findChildViewById(rootView, id);
      if (tvListName == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout; the cast runs only after
      // both children were found.
      return new NavDrawRecviewListItemBinding((ConstraintLayout) rootView, ivListItemIcon,
          tvListName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
