/*
 * Binds the to_do_list_widget layout, whose RelativeLayout root holds seven required children:
 * three ImageViews, one ListView and three TextViews. inflate creates the tree and calls bind, and
 * bind may also be given a tree inflated elsewhere. bind checks the seven ids in field order. On
 * the first one that is absent, it leaves its labeled block and throws a NullPointerException
 * carrying that id's resource name, so a returned binding never holds a null view.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * Instances come only from bind through the private constructor and hold final references, so
 * rebinding means calling bind or inflate again.
 */
public final class ToDoListWidgetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivWidgetAdd;

  @NonNull
  public final ImageView ivWidgetBackground;

  @NonNull
  public final ImageView ivWidgetRefresh;

  @NonNull
  public final ListView lvWidgetListview;

  @NonNull
  public final TextView tvWidgetEmptyList;

  @NonNull
  public final TextView tvWidgetRefreshed;

  @NonNull
  public final TextView tvWidgetTitle;

  private ToDoListWidgetBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivWidgetAdd,
      @NonNull ImageView ivWidgetBackground, @NonNull ImageView ivWidgetRefresh,
      @NonNull ListView lvWidgetListview, @NonNull TextView tvWidgetEmptyList,
      @NonNull TextView tvWidgetRefreshed, @NonNull TextView tvWidgetTitle) {
    this.rootView = rootView;
    this.ivWidgetAdd = ivWidgetAdd;
    this.ivWidgetBackground = ivWidgetBackground;
    this.ivWidgetRefresh = ivWidgetRefresh;
    this.lvWidgetListview = lvWidgetListview;
    this.tvWidgetEmptyList = tvWidgetEmptyList;
    this.tvWidgetRefreshed = tvWidgetRefreshed;
    this.tvWidgetTitle = tvWidgetTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToDoListWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToDoListWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself and only borrows the
    // parent for layout params.
    View root = inflater.inflate(R.layout.to_do_list_widget, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then requires a non-null parent or addView
      // throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToDoListWidgetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its id, so a break leaves id naming the view that was missing.
    missingId: {
      id = R.id.iv_widget_add;
      ImageView ivWidgetAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetAdd == null) {
        break missingId;
      }

      id = R.id.iv_widget_background;
      ImageView ivWidgetBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetBackground == null) {
        break missingId;
      }

      id = R.id.iv_widget_refresh;
      ImageView ivWidgetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetRefresh == null) {
        break missingId;
      }

      id = R.id.lv_widget_listview;
      // The generic lookup casts to ListView on assignment; a different view class under this id
      // throws ClassCastException instead of breaking out.
      ListView lvWidgetListview = ViewBindings.findChildViewById(rootView, id);
      if (lvWidgetListview == null) {
        break missingId;
      }

      id = R.id.tv_widget_empty_list;
      TextView tvWidgetEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetEmptyList == null) {
        break missingId;
      }

      id = R.id.tv_widget_refreshed;
      TextView tvWidgetRefreshed = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetRefreshed == null) {
        break missingId;
      }

      id = R.id.tv_widget_title;
      TextView tvWidgetTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ToDoListWidgetBinding((RelativeLayout) rootView, ivWidgetAdd, ivWidgetBackground,
          ivWidgetRefresh, lvWidgetListview, tvWidgetEmptyList, tvWidgetRefreshed, tvWidgetTitle);
    }
    // Turns the numeric id left by the failed lookup into its package:id/entry name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
