/*
 * Turns an item_task view tree, whose root must be a CardView, into one object exposing 25 typed
 * views found by id. inflate creates the tree from R.layout.item_task and passes its root to bind,
 * which checks each id in a fixed order and reaches the private constructor only when all are
 * present. The card itself needs no search: bind casts the root and stores it twice, as rootView
 * and cvTaskCard. On a missing id bind stops at once and throws with that id's resource name.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * Holds direct references to every required view in the item_task layout (a task row of the task
 * list and of the copy-tasks screen). Instances come only from bind, which builds one only after
 * every view was found, so no field here is ever null.
 */
public final class ItemTaskBinding implements ViewBinding {
  /**
   * Typed CardView so getRoot hands callers the card without a cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox checkBoxCompleted;

  /**
   * This is the same object as rootView, because bind takes the card from the root itself rather
   * than from a child lookup.
   */
  @NonNull
  public final CardView cvTaskCard;

  /**
   * Typed as plain View, so whatever view class carries the divider0 id passes the cast in bind.
   */
  @NonNull
  public final View divider0;

  @NonNull
  public final ImageView ivCircleSpacerAttachedFiles;

  @NonNull
  public final ImageView ivCircleSpacerDueDate;

  @NonNull
  public final ImageView ivCircleSpacerReminder;

  @NonNull
  public final ImageView ivCircleSpacerRepetition;

  @NonNull
  public final ImageView ivCircleSpacerSubtasks;

  @NonNull
  public final ImageView ivDueDate;

  @NonNull
  public final ImageView ivExpandTask;

  /**
   * The ImageView fields all pass through the generic lookup, whose result is cast to the declared
   * type; a view of another class under one of these ids makes bind throw ClassCastException, not
   * the missing-view error.
   */
  @NonNull
  public final ImageView ivLabelPriority;

  @NonNull
  public final ImageView ivReminder;

  @NonNull
  public final ImageView ivRepetition;

  @NonNull
  public final ImageView ivSubtasks;

  @NonNull
  public final LinearLayout lyAttachedFiles;

  @NonNull
  public final LinearLayout lyCheckBoxBackground;

  @NonNull
  public final LinearLayout lyDaysUntilDue;

  @NonNull
  public final LinearLayout lyExpandTaskBackground;

  /**
   * The only ConstraintLayout field; the other ly fields are LinearLayout, so changing one of
   * these views to another type in the layout needs the field type changed to match.
   */
  @NonNull
  public final ConstraintLayout lyTaskDetails;

  @NonNull
  public final TextView tvAttachedFilesAmount;

  @NonNull
  public final TextView tvDaysUntilDueCount;

  @NonNull
  public final TextView tvDueDate;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvListName;

  @NonNull
  public final TextView tvSubtasks;

  /**
   * Private, with 26 positional parameters matching the argument list at the end of bind; rootView
   * and cvTaskCard receive the same object, and neighbouring parameters of equal type would swap
   * silently if reordered.
   */
  private ItemTaskBinding(@NonNull CardView rootView, @NonNull CheckBox checkBoxCompleted,
      @NonNull CardView cvTaskCard, @NonNull View divider0,
      @NonNull ImageView ivCircleSpacerAttachedFiles, @NonNull ImageView ivCircleSpacerDueDate,
      @NonNull ImageView ivCircleSpacerReminder, @NonNull ImageView ivCircleSpacerRepetition,
      @NonNull ImageView ivCircleSpacerSubtasks, @NonNull ImageView ivDueDate,
      @NonNull ImageView ivExpandTask, @NonNull ImageView ivLabelPriority,
      @NonNull ImageView ivReminder, @NonNull ImageView ivRepetition, @NonNull ImageView ivSubtasks,
      @NonNull LinearLayout lyAttachedFiles, @NonNull LinearLayout lyCheckBoxBackground,
      @NonNull LinearLayout lyDaysUntilDue, @NonNull LinearLayout lyExpandTaskBackground,
      @NonNull ConstraintLayout lyTaskDetails, @NonNull TextView tvAttachedFilesAmount,
      @NonNull TextView tvDaysUntilDueCount, @NonNull TextView tvDueDate,
      @NonNull TextView tvItemName, @NonNull TextView tvListName, @NonNull TextView tvSubtasks) {
    // Direct copies without checks; bind supplies the non-null guarantee.
    this.rootView = rootView;
    this.checkBoxCompleted = checkBoxCompleted;
    this.cvTaskCard = cvTaskCard;
    this.divider0 = divider0;
    this.ivCircleSpacerAttachedFiles = ivCircleSpacerAttachedFiles;
    this.ivCircleSpacerDueDate = ivCircleSpacerDueDate;
    this.ivCircleSpacerReminder = ivCircleSpacerReminder;
    this.ivCircleSpacerRepetition = ivCircleSpacerRepetition;
    this.ivCircleSpacerSubtasks = ivCircleSpacerSubtasks;
    this.ivDueDate = ivDueDate;
    this.ivExpandTask = ivExpandTask;
    this.ivLabelPriority = ivLabelPriority;
    this.ivReminder = ivReminder;
    this.ivRepetition = ivRepetition;
    this.ivSubtasks = ivSubtasks;
    this.lyAttachedFiles = lyAttachedFiles;
    this.lyCheckBoxBackground = lyCheckBoxBackground;
    this.lyDaysUntilDue = lyDaysUntilDue;
    this.lyExpandTaskBackground = lyExpandTaskBackground;
    this.lyTaskDetails = lyTaskDetails;
    this.tvAttachedFilesAmount = tvAttachedFilesAmount;
    this.tvDaysUntilDueCount = tvDaysUntilDueCount;
    this.tvDueDate = tvDueDate;
    this.tvItemName = tvItemName;
    this.tvListName = tvListName;
    this.tvSubtasks = tvSubtasks;
  }

  /**
   * Covariant override of ViewBinding.getRoot returning the card typed as CardView.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * No parent, so the root is inflated without container layout params and left unattached.
   */
  @NonNull
  public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the layout root rather than the parent. Attaching
    // is done by hand below so bind always gets the inflated root.
    View root = inflater.inflate(R.layout.item_task, parent, false);
    // parent must be non-null here, since addView is called on it; the root is added at most once.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a layout missing a required view throws with the root already
    // inside parent.
    return bind(root);
  }

  /**
   * Looks up each required descendant of rootView and throws NullPointerException naming the first
   * one missing. rootView must be a CardView.
   */
  @NonNull
  public static ItemTaskBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so breaking out leaves it naming the view
    // that failed.
    int id;
    // Labelled block: each failed lookup breaks out past the return to the error path; finishing
    // all 24 lookups reaches the constructor call.
    missingId: {
      // First lookup; if it fails, the error names check_box_completed and the root type is never
      // checked.
      id = R.id.check_box_completed;
      CheckBox checkBoxCompleted = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxCompleted == null) {
        break missingId;
      }

      // No lookup for the card: the root itself is cast. It runs after the checkbox lookup, so a
      // non-CardView root that has the checkbox throws ClassCastException here and skips the
      // remaining 23 searches.
      CardView cvTaskCard = (CardView) rootView;

      // id is reset before every search so the error path always reports the current one; a stale
      // id would name the wrong view.
      id = R.id.divider0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      // The five circle spacer images are looked up one after another; if two are missing, only
      // the earlier one in this order is reported.
      id = R.id.iv_circle_spacer_attached_files;
      ImageView ivCircleSpacerAttachedFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacerAttachedFiles == null) {
        break missingId;
      }

      id = R.id.iv_circle_spacer_due_date;
      ImageView ivCircleSpacerDueDate = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacerDueDate == null) {
        break missingId;
      }

      id = R.id.iv_circle_spacer_reminder;
      ImageView ivCircleSpacerReminder = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacerReminder == null) {
        break missingId;
      }

      id = R.id.iv_circle_spacer_repetition;
      ImageView ivCircleSpacerRepetition = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacerRepetition == null) {
        break missingId;
      }

      id = R.id.iv_circle_spacer_subtasks;
      ImageView ivCircleSpacerSubtasks = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacerSubtasks == null) {
        break missingId;
      }

      id = R.id.iv_due_date;
      ImageView ivDueDate = ViewBindings.findChildViewById(rootView, id);
      if (ivDueDate == null) {
        break missingId;
      }

      id = R.id.iv_expand_task;
      ImageView ivExpandTask = ViewBindings.findChildViewById(rootView, id);
      if (ivExpandTask == null) {
        break missingId;
      }

      id = R.id.iv_label_priority;
      ImageView ivLabelPriority = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelPriority == null) {
        break missingId;
      }

      id = R.id.iv_reminder;
      ImageView ivReminder = ViewBindings.findChildViewById(rootView, id);
      if (ivReminder == null) {
        break missingId;
      }

      id = R.id.iv_repetition;
      ImageView ivRepetition = ViewBindings.findChildViewById(rootView, id);
      if (ivRepetition == null) {
        break missingId;
      }

      id = R.id.iv_subtasks;
      ImageView ivSubtasks = ViewBindings.findChildViewById(rootView, id);
      if (ivSubtasks == null) {
        break missingId;
      }

      id = R.id.ly_attached_files;
      LinearLayout lyAttachedFiles = ViewBindings.findChildViewById(rootView, id);
      if (lyAttachedFiles == null) {
        break missingId;
      }

      id = R.id.ly_check_box_background;
      LinearLayout lyCheckBoxBackground = ViewBindings.findChildViewById(rootView, id);
      if (lyCheckBoxBackground == null) {
        break missingId;
      }

      id = R.id.ly_days_until_due;
      LinearLayout lyDaysUntilDue = ViewBindings.findChildViewById(rootView, id);
      if (lyDaysUntilDue == null) {
        break missingId;
      }

      id = R.id.ly_expand_task_background;
      LinearLayout lyExpandTaskBackground = ViewBindings.findChildViewById(rootView, id);
      if (lyExpandTaskBackground == null) {
        break missingId;
      }

      // Checked like the others for null only; a view that exists under ly_task_details but is not
      // a ConstraintLayout fails on assignment with ClassCastException.
      id = R.id.ly_task_details;
      ConstraintLayout lyTaskDetails = ViewBindings.findChildViewById(rootView, id);
      if (lyTaskDetails == null) {
        break missingId;
      }

      id = R.id.tv_attached_files_amount;
      TextView tvAttachedFilesAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachedFilesAmount == null) {
        break missingId;
      }

      id = R.id.tv_days_until_due_count;
      TextView tvDaysUntilDueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysUntilDueCount == null) {
        break missingId;
      }

      id = R.id.tv_due_date;
      TextView tvDueDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDueDate == null) {
        break missingId;
      }

      id = R.id.tv_item_name;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tv_list_name;
      TextView tvListName = ViewBindings.findChildViewById(rootView, id);
      if (tvListName == null) {
        break missingId;
      }

      // Last of the 24 lookups; passing its check means every required view exists.
      id = R.id.tv_subtasks;
      TextView tvSubtasks = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtasks == null) {
        break missingId;
      }

      // Casts rootView again, to the same CardView as cvTaskCard, so both constructor arguments
      // are one object; the cast cannot fail here since the earlier one succeeded.
      return new ItemTaskBinding((CardView) rootView, checkBoxCompleted, cvTaskCard, divider0,
          ivCircleSpacerAttachedFiles, ivCircleSpacerDueDate, ivCircleSpacerReminder,
          ivCircleSpacerRepetition, ivCircleSpacerSubtasks, ivDueDate, ivExpandTask,
          ivLabelPriority, ivReminder, ivRepetition, ivSubtasks, lyAttachedFiles,
          lyCheckBoxBackground, lyDaysUntilDue, lyExpandTaskBackground, lyTaskDetails,
          tvAttachedFilesAmount, tvDaysUntilDueCount, tvDueDate, tvItemName, tvListName,
          tvSubtasks);
    }
    // Reached only through a break. Example: if tv_due_date is missing, the 20 lookups before it
    // succeed, id stays on tv_due_date, the resource name ends in id/tv_due_date, and
    // tv_item_name, tv_list_name and tv_subtasks are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked exception, so inflate and bind declare nothing and a caller sees it only at
    // runtime.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
