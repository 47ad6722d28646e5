/*
 * Binds the row layout R.layout.widget_list_item to typed view fields in the same way: the inflate
 * overloads create the hierarchy and bind looks up six child ids in order, throwing on the first
 * one that is missing. The task layout field is not looked up by id but is the root itself, cast
 * to RelativeLayout. As a result, getRoot and lyWidgetTask return the same object.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

public final class WidgetListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivWidgetCheckbox;

  @NonNull
  public final ImageView ivWidgetImportant;

  @NonNull
  public final LinearLayout lyWidgetItemNameDueDateContainer;

  @NonNull
  public final RelativeLayout lyWidgetTask;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvWidgetDaysUntilDue;

  @NonNull
  public final TextView tvWidgetInfo;

  private WidgetListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivWidgetCheckbox, @NonNull ImageView ivWidgetImportant,
      @NonNull LinearLayout lyWidgetItemNameDueDateContainer, @NonNull RelativeLayout lyWidgetTask,
      @NonNull TextView tvItemName, @NonNull TextView tvWidgetDaysUntilDue,
      @NonNull TextView tvWidgetInfo) {
    this.rootView = rootView;
    this.ivWidgetCheckbox = ivWidgetCheckbox;
    this.ivWidgetImportant = ivWidgetImportant;
    this.lyWidgetItemNameDueDateContainer = lyWidgetItemNameDueDateContainer;
    this.lyWidgetTask = lyWidgetTask;
    this.tvItemName = tvItemName;
    this.tvWidgetDaysUntilDue = tvWidgetDaysUntilDue;
    this.tvWidgetInfo = tvWidgetInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies layout parameters here; attaching happens just below,
    // and only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.widget_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // As in each step, id is set first so that a break leaves the missing id available for the
      // error message.
      id = R.id.iv_widget_checkbox;
      ImageView ivWidgetCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetCheckbox == null) {
        break missingId;
      }

      id = R.id.iv_widget_important;
      ImageView ivWidgetImportant = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetImportant == null) {
        break missingId;
      }

      id = R.id.ly_widget_item_name_due_date_container;
      // The search covers only descendants of rootView, so every id looked up here must sit below
      // the row's root.
      LinearLayout lyWidgetItemNameDueDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyWidgetItemNameDueDateContainer == null) {
        break missingId;
      }

      // The root view itself is the task layout
      RelativeLayout lyWidgetTask = (RelativeLayout) rootView;

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_widget_days_until_due;
      TextView tvWidgetDaysUntilDue = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetDaysUntilDue == null) {
        break missingId;
      }

      id = R.id.tv_widget_info;
      TextView tvWidgetInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetInfo == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as lyWidgetTask, because
      // findChildViewById skips the root and could not have found the task layout by id.
      return new WidgetListItemBinding((RelativeLayout) rootView, ivWidgetCheckbox,
          ivWidgetImportant, lyWidgetItemNameDueDateContainer, lyWidgetTask, tvItemName,
          tvWidgetDaysUntilDue, tvWidgetInfo);
    }
    // If, say, tv_widget_info is absent, id still holds R.id.tv_widget_info, and its resource
    // name, of the form package:id/tv_widget_info, is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
