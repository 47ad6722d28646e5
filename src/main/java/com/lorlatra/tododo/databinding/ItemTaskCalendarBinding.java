/*
 * Holds typed references to the views of the item_task_calendar layout, whose root is a CardView.
 * Callers either inflate the layout through one of the two inflate methods or pass an existing
 * root to bind, and both routes end in bind. bind looks up every required child by id and only
 * then calls the private constructor. If any child is missing, bind throws a NullPointerException
 * naming that id, so a constructed instance has every field filled. The fields are public and
 * final, so callers read them directly after binding instead of searching the view tree again.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * Implements ViewBinding so code that only knows that interface can still reach the root through
 * getRoot; instances do not change after construction.
 */
public final class ItemTaskCalendarBinding implements ViewBinding {
  /**
   * The inflated root; it is the same object exposed as cvTaskCard, because bind passes the cast
   * root into both constructor parameters.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox checkBoxCompleted;

  /**
   * Not filled by a child lookup: bind assigns the root view itself here, so this is identical to
   * what getRoot returns.
   */
  @NonNull
  public final CardView cvTaskCard;

  /**
   * Typed as plain View, so bind accepts whatever view class carries this id without a narrowing
   * cast.
   */
  @NonNull
  public final View divider0;

  @NonNull
  public final ImageView ivAttachedFiles;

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
  public final ImageView ivExpandTask;

  @NonNull
  public final ImageView ivLabelPriority;

  @NonNull
  public final ImageView ivReminder;

  @NonNull
  public final ImageView ivRepetition;

  @NonNull
  public final ImageView ivSubtasks;

  @NonNull
  public final ImageView ivTime;

  @NonNull
  public final LinearLayout lyAttachedFiles;

  @NonNull
  public final LinearLayout lyCheckBoxBackground;

  @NonNull
  public final LinearLayout lyDaysUntilDue;

  @NonNull
  public final LinearLayout lyExpandTaskBackground;

  @NonNull
  public final ConstraintLayout lyTaskDetails;

  @NonNull
  public final LinearLayout lyTaskInfo;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvAttachedFilesAmount;

  @NonNull
  public final TextView tvDaysUnitlDueLabel;

  @NonNull
  public final TextView tvDaysUntilDueCount;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvListName;

  @NonNull
  public final TextView tvSubtasks;

  @NonNull
  public final TextView tvTime;

  /**
   * Private, so bind is the only path that creates an instance; it stores each argument without
   * checks, relying on bind having rejected missing views first. Argument order must match the
   * call in bind: twelve neighbouring parameters are ImageViews, five are LinearLayouts and seven
   * are TextViews, so swapping two of the same type would still compile and would wire the wrong
   * view.
   */
  private ItemTaskCalendarBinding(@NonNull CardView rootView,
      @NonNull CheckBox checkBoxCompleted, @NonNull CardView cvTaskCard, @NonNull View divider0,
      @NonNull ImageView ivAttachedFiles, @NonNull ImageView ivCircleSpacerAttachedFiles,
      @NonNull ImageView ivCircleSpacerDueDate, @NonNull ImageView ivCircleSpacerReminder,
      @NonNull ImageView ivCircleSpacerRepetition, @NonNull ImageView ivCircleSpacerSubtasks,
      @NonNull ImageView ivExpandTask, @NonNull ImageView ivLabelPriority,
      @NonNull ImageView ivReminder, @NonNull ImageView ivRepetition, @NonNull ImageView ivSubtasks,
      @NonNull ImageView ivTime, @NonNull LinearLayout lyAttachedFiles,
      @NonNull LinearLayout lyCheckBoxBackground, @NonNull LinearLayout lyDaysUntilDue,
      @NonNull LinearLayout lyExpandTaskBackground, @NonNull ConstraintLayout lyTaskDetails,
      @NonNull LinearLayout lyTaskInfo, @NonNull Space space,
      @NonNull TextView tvAttachedFilesAmount, @NonNull TextView tvDaysUnitlDueLabel,
      @NonNull TextView tvDaysUntilDueCount, @NonNull TextView tvItemName,
      @NonNull TextView tvListName, @NonNull TextView tvSubtasks, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.checkBoxCompleted = checkBoxCompleted;
    this.cvTaskCard = cvTaskCard;
    this.divider0 = divider0;
    this.ivAttachedFiles = ivAttachedFiles;
    this.ivCircleSpacerAttachedFiles = ivCircleSpacerAttachedFiles;
    this.ivCircleSpacerDueDate = ivCircleSpacerDueDate;
    this.ivCircleSpacerReminder = ivCircleSpacerReminder;
    this.ivCircleSpacerRepetition = ivCircleSpacerRepetition;
    this.ivCircleSpacerSubtasks = ivCircleSpacerSubtasks;
    this.ivExpandTask = ivExpandTask;
    this.ivLabelPriority = ivLabelPriority;
    this.ivReminder = ivReminder;
    this.ivRepetition = ivRepetition;
    this.ivSubtasks = ivSubtasks;
    this.ivTime = ivTime;
    this.lyAttachedFiles = lyAttachedFiles;
    this.lyCheckBoxBackground = lyCheckBoxBackground;
    this.lyDaysUntilDue = lyDaysUntilDue;
    this.lyExpandTaskBackground = lyExpandTaskBackground;
    this.lyTaskDetails = lyTaskDetails;
    this.lyTaskInfo = lyTaskInfo;
    this.space = space;
    this.tvAttachedFilesAmount = tvAttachedFilesAmount;
    this.tvDaysUnitlDueLabel = tvDaysUnitlDueLabel;
    this.tvDaysUntilDueCount = tvDaysUntilDueCount;
    this.tvItemName = tvItemName;
    this.tvListName = tvListName;
    this.tvSubtasks = tvSubtasks;
    this.tvTime = tvTime;
  }

  /**
   * Narrows the ViewBinding return type to CardView so callers need no cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTaskCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: without a parent the inflater cannot build layout params from the
    // root's layout attributes, which matters when the view is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTaskCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the real parent but attachToRoot false lets the inflater build layout params
    // from the parent without adding the view yet; the inflater then returns the layout's own
    // root, not the parent, which bind needs.
    View root = inflater.inflate(R.layout.item_task_calendar, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; calling addView on a null
      // parent throws a NullPointerException.
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout lacking a required view fails at inflation time
    // rather than on first use of a field.
    return bind(root);
  }

  /**
   * Also works on a view tree inflated elsewhere. rootView must be a CardView, or the cast below
   * throws ClassCastException once the checkbox has been found.
   */
  @NonNull
  public static ItemTaskCalendarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: each failed lookup breaks out of it with id still holding the value that was
    // not found, and only a run where every lookup succeeds reaches the return inside.
    missingId: {
      // Setting id before each lookup is what lets the code after the block name the exact missing
      // view; keep that order when adding entries.
      id = R.id.check_box_completed;
      // findChildViewById is generic, so the result is cast to the declared type on assignment; a
      // view of another class under this id fails with ClassCastException rather than yielding
      // null.
      CheckBox checkBoxCompleted = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxCompleted == null) {
        break missingId;
      }

      // No lookup is needed because the card is the root itself; since this cast follows the first
      // lookup, a root missing the checkbox reports that id before any cast can fail.
      CardView cvTaskCard = (CardView) rootView;

      id = R.id.divider0;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = R.id.iv_attached_files;
      ImageView ivAttachedFiles = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachedFiles == null) {
        break missingId;
      }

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

      id = R.id.iv_time;
      ImageView ivTime = ViewBindings.findChildViewById(rootView, id);
      if (ivTime == null) {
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

      id = R.id.ly_task_details;
      ConstraintLayout lyTaskDetails = ViewBindings.findChildViewById(rootView, id);
      if (lyTaskDetails == null) {
        break missingId;
      }

      id = R.id.ly_task_info;
      LinearLayout lyTaskInfo = ViewBindings.findChildViewById(rootView, id);
      if (lyTaskInfo == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_attached_files_amount;
      TextView tvAttachedFilesAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachedFilesAmount == null) {
        break missingId;
      }

      id = R.id.tv_days_unitl_due_label;
      TextView tvDaysUnitlDueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysUnitlDueLabel == null) {
        break missingId;
      }

      id = R.id.tv_days_until_due_count;
      TextView tvDaysUntilDueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysUntilDueCount == null) {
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

      id = R.id.tv_subtasks;
      TextView tvSubtasks = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtasks == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached only after all 28 lookups returned a view; the root is cast again here and passed
      // both as rootView and as cvTaskCard.
      return new ItemTaskCalendarBinding((CardView) rootView, checkBoxCompleted, cvTaskCard,
          divider0, ivAttachedFiles, ivCircleSpacerAttachedFiles, ivCircleSpacerDueDate,
          ivCircleSpacerReminder, ivCircleSpacerRepetition, ivCircleSpacerSubtasks, ivExpandTask,
          ivLabelPriority, ivReminder, ivRepetition, ivSubtasks, ivTime, lyAttachedFiles,
          lyCheckBoxBackground, lyDaysUntilDue, lyExpandTaskBackground, lyTaskDetails, lyTaskInfo,
          space, tvAttachedFilesAmount, tvDaysUnitlDueLabel, tvDaysUntilDueCount, tvItemName,
          tvListName, tvSubtasks, tvTime);
    }
    // id still holds the failing lookup's value, and getResourceName turns it into a full resource
    // name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null is what allows every field to be marked NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
