/*
 * Binds the views of the fragment_dialog_repetition_options layout to typed final fields: one
 * button, four SwitchMaterial toggles and ten TextViews. inflate builds the tree and hands it to
 * bind, which checks every id in a fixed order and throws on the first one that is absent. The
 * binding then keeps these view objects for as long as it lives.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorlatra.tododo.R;

/**
 * A view binding class for the fragment_dialog_repetition_options.xml
 * Holds references to all views in the layout that have an id defined and generates a convenient way to reference them without using findViewById.
 */
public final class FragmentDialogRepetitionOptionsBinding implements ViewBinding {
  /**
   * The top view that bind cast to ConstraintLayout, returned by getRoot as the root of the bound
   * tree.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only Button bound from this layout; any other way of closing the dialog is not reachable
   * through this binding.
   */
  @NonNull
  public final Button buRepetitionOptionsPositiveButton;

  /**
   * SwitchMaterial extends the platform's CompoundButton, so a toggle's state is read and set
   * through isChecked and setChecked on these four fields.
   */
  @NonNull
  public final SwitchMaterial swDailyReminderRepetitionForUnfinishedTasks;

  @NonNull
  public final SwitchMaterial swRepeatIfUndone;

  @NonNull
  public final SwitchMaterial swRepetitionDateBasedOnFinishingDate;

  @NonNull
  public final SwitchMaterial swResetSubtasks;

  /**
   * Each switch has two TextViews whose names share its stem, one plain and one ending in Head;
   * only the names link them, and nothing here ties a text to its switch.
   */
  @NonNull
  public final TextView tvDailyReminderRepetitionForUnfinishedTasks;

  @NonNull
  public final TextView tvDailyReminderRepetitionForUnfinishedTasksHead;

  @NonNull
  public final TextView tvDialogRepetitionOptionsTitle;

  @NonNull
  public final TextView tvRepeatIfUndone;

  @NonNull
  public final TextView tvRepeatIfUndoneHead;

  @NonNull
  public final TextView tvRepetitionDateBasedOnFinishingDate;

  @NonNull
  public final TextView tvRepetitionDateBasedOnFinishingDateHead;

  @NonNull
  public final TextView tvResetSubtasks;

  @NonNull
  public final TextView tvResetSubtasksHead;

  /**
   * Parameters follow alphabetical field-name order, so the switches come before all the
   * TextViews; bind passes its locals in the same order, and any field added to the layout must be
   * added at the matching place in both.
   */
  private FragmentDialogRepetitionOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buRepetitionOptionsPositiveButton,
      @NonNull SwitchMaterial swDailyReminderRepetitionForUnfinishedTasks,
      @NonNull SwitchMaterial swRepeatIfUndone,
      @NonNull SwitchMaterial swRepetitionDateBasedOnFinishingDate,
      @NonNull SwitchMaterial swResetSubtasks,
      @NonNull TextView tvDailyReminderRepetitionForUnfinishedTasks,
      @NonNull TextView tvDailyReminderRepetitionForUnfinishedTasksHead,
      @NonNull TextView tvDialogRepetitionOptionsTitle, @NonNull TextView tvRepeatIfUndone,
      @NonNull TextView tvRepeatIfUndoneHead,
      @NonNull TextView tvRepetitionDateBasedOnFinishingDate,
      @NonNull TextView tvRepetitionDateBasedOnFinishingDateHead, @NonNull TextView tvResetSubtasks,
      @NonNull TextView tvResetSubtasksHead) {
    this.rootView = rootView;
    this.buRepetitionOptionsPositiveButton = buRepetitionOptionsPositiveButton;
    this.swDailyReminderRepetitionForUnfinishedTasks = swDailyReminderRepetitionForUnfinishedTasks;
    this.swRepeatIfUndone = swRepeatIfUndone;
    this.swRepetitionDateBasedOnFinishingDate = swRepetitionDateBasedOnFinishingDate;
    this.swResetSubtasks = swResetSubtasks;
    this.tvDailyReminderRepetitionForUnfinishedTasks = tvDailyReminderRepetitionForUnfinishedTasks;
    this.tvDailyReminderRepetitionForUnfinishedTasksHead = tvDailyReminderRepetitionForUnfinishedTasksHead;
    this.tvDialogRepetitionOptionsTitle = tvDialogRepetitionOptionsTitle;
    this.tvRepeatIfUndone = tvRepeatIfUndone;
    this.tvRepeatIfUndoneHead = tvRepeatIfUndoneHead;
    this.tvRepetitionDateBasedOnFinishingDate = tvRepetitionDateBasedOnFinishingDate;
    this.tvRepetitionDateBasedOnFinishingDateHead = tvRepetitionDateBasedOnFinishingDateHead;
    this.tvResetSubtasks = tvResetSubtasks;
    this.tvResetSubtasksHead = tvResetSubtasksHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogRepetitionOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogRepetitionOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is left to the explicit addView below,
    // so the inflated root rather than parent goes to bind.
    View root = inflater.inflate(R.layout.fragment_dialog_repetition_options, parent, false);
    // parent is used only when attachToParent is true, so a null parent is accepted only when
    // attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogRepetitionOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block past the return, so the lines after it run only
    // when a view is missing.
    missingId: {
      id = R.id.bu_repetition_options_positive_button;
      Button buRepetitionOptionsPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (buRepetitionOptionsPositiveButton == null) {
        break missingId;
      }

      // The result is assigned straight to SwitchMaterial, so a view with this id but an
      // incompatible class fails with a ClassCastException rather than a break.
      id = R.id.sw_daily_reminder_repetition_for_unfinished_tasks;
      SwitchMaterial swDailyReminderRepetitionForUnfinishedTasks = ViewBindings.findChildViewById(rootView, id);
      if (swDailyReminderRepetitionForUnfinishedTasks == null) {
        break missingId;
      }

      // For example, if sw_daily_reminder_repetition_for_unfinished_tasks exists but
      // sw_repeat_if_undone does not, id holds R.id.sw_repeat_if_undone at the break and that name
      // appears in the exception.
      id = R.id.sw_repeat_if_undone;
      SwitchMaterial swRepeatIfUndone = ViewBindings.findChildViewById(rootView, id);
      if (swRepeatIfUndone == null) {
        break missingId;
      }

      id = R.id.sw_repetition_date_based_on_finishing_date;
      SwitchMaterial swRepetitionDateBasedOnFinishingDate = ViewBindings.findChildViewById(rootView, id);
      if (swRepetitionDateBasedOnFinishingDate == null) {
        break missingId;
      }

      id = R.id.sw_reset_subtasks;
      SwitchMaterial swResetSubtasks = ViewBindings.findChildViewById(rootView, id);
      if (swResetSubtasks == null) {
        break missingId;
      }

      id = R.id.tv_daily_reminder_repetition_for_unfinished_tasks;
      TextView tvDailyReminderRepetitionForUnfinishedTasks = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyReminderRepetitionForUnfinishedTasks == null) {
        break missingId;
      }

      id = R.id.tv_daily_reminder_repetition_for_unfinished_tasks_head;
      TextView tvDailyReminderRepetitionForUnfinishedTasksHead = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyReminderRepetitionForUnfinishedTasksHead == null) {
        break missingId;
      }

      id = R.id.tv_dialog_repetition_options_title;
      TextView tvDialogRepetitionOptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogRepetitionOptionsTitle == null) {
        break missingId;
      }

      id = R.id.tv_repeat_if_undone;
      TextView tvRepeatIfUndone = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatIfUndone == null) {
        break missingId;
      }

      id = R.id.tv_repeat_if_undone_head;
      TextView tvRepeatIfUndoneHead = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatIfUndoneHead == null) {
        break missingId;
      }

      id = R.id.tv_repetition_date_based_on_finishing_date;
      TextView tvRepetitionDateBasedOnFinishingDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRepetitionDateBasedOnFinishingDate == null) {
        break missingId;
      }

      id = R.id.tv_repetition_date_based_on_finishing_date_head;
      TextView tvRepetitionDateBasedOnFinishingDateHead = ViewBindings.findChildViewById(rootView, id);
      if (tvRepetitionDateBasedOnFinishingDateHead == null) {
        break missingId;
      }

      id = R.id.tv_reset_subtasks;
      TextView tvResetSubtasks = ViewBindings.findChildViewById(rootView, id);
      if (tvResetSubtasks == null) {
        break missingId;
      }

      id = R.id.tv_reset_subtasks_head;
      TextView tvResetSubtasksHead = ViewBindings.findChildViewById(rootView, id);
      if (tvResetSubtasksHead == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups returned non-null, so every argument passed to the
      // constructor is non-null.
      return new FragmentDialogRepetitionOptionsBinding((ConstraintLayout) rootView,
          buRepetitionOptionsPositiveButton, swDailyReminderRepetitionForUnfinishedTasks,
          swRepeatIfUndone, swRepetitionDateBasedOnFinishingDate, swResetSubtasks,
          tvDailyReminderRepetitionForUnfinishedTasks, tvDailyReminderRepetitionForUnfinishedTasksHead,
          tvDialogRepetitionOptionsTitle, tvRepeatIfUndone, tvRepeatIfUndoneHead,
          tvRepetitionDateBasedOnFinishingDate, tvRepetitionDateBasedOnFinishingDateHead,
          tvResetSubtasks, tvResetSubtasksHead);
    }
    // Converts the failing id into its full resource name; an id these resources do not know makes
    // this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
