/*
 * Wraps one inflated subtask row so callers reach its checkbox and name through fields instead of
 * repeated id lookups. Both inflate overloads end in bind. bind finds each child by id in turn and
 * builds the binding only when every child is present; a missing child aborts with an exception
 * that names its id.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * Binding for the item_subtask_expanded layout: a subtask row shown under an expanded task, with
 * its checkbox and name.
 */
public final class ItemSubtaskExpandedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxSubtaskCompleted;

  @NonNull
  public final TextView tvSubtaskName;

  private ItemSubtaskExpandedBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkBoxSubtaskCompleted, @NonNull TextView tvSubtaskName) {
    this.rootView = rootView;
    this.checkBoxSubtaskCompleted = checkBoxSubtaskCompleted;
    this.tvSubtaskName = tvSubtaskName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubtaskExpandedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubtaskExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the row itself rather than the parent.
    // The row is attached by hand below, which needs a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_subtask_expanded, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubtaskExpandedBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress, so a break leaves it naming the missing view.
    int id;
    missingId: {
      id = R.id.check_box_subtask_completed;
      CheckBox checkBoxSubtaskCompleted = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxSubtaskCompleted == null) {
        break missingId;
      }

      id = R.id.tv_subtask_name;
      TextView tvSubtaskName = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtaskName == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root view makes this cast throw.
      return new ItemSubtaskExpandedBinding((LinearLayout) rootView, checkBoxSubtaskCompleted,
          tvSubtaskName);
    }
    // Turns the numeric id of the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
