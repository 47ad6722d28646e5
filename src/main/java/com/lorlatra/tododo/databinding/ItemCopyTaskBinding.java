/*
 * Gives typed access to the views of one inflated item layout whose root is a LinearLayout, so
 * callers can use checkbox, card, icon and text views without casting or looking them up by id.
 * Control runs from either inflate overload into bind, which finds each of 22 required child views
 * by resource id and only then calls the private constructor. If any lookup fails, bind throws
 * instead of returning a partly filled object, so a returned instance has every public field set.
 * The binding keeps no state beyond these final references.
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

import np.NPFog;

public final class ItemCopyTaskBinding implements ViewBinding {
  /**
   * This is the same view object that bind received, cast to LinearLayout, and callers reach it
   * only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBoxCompleted;

  @NonNull
  public final CardView cvItemCopyTask;

  @NonNull
  public final View divider0;

  @NonNull
  public final ImageView ivCircleSpacer0;

  @NonNull
  public final ImageView ivCircleSpacer1;

  @NonNull
  public final ImageView ivCircleSpacer2;

  @NonNull
  public final ImageView ivCircleSpacer3;

  @NonNull
  public final ImageView ivDueDate;

  @NonNull
  public final ImageView ivLabelPriority;

  @NonNull
  public final ImageView ivLabelReminder;

  @NonNull
  public final ImageView ivRepetition;

  @NonNull
  public final ImageView ivSubtasks;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ConstraintLayout lyCopyTaskDetails;

  @NonNull
  public final LinearLayout lyDaysUntilDue;

  @NonNull
  public final TextView tvCopyTaskItemHeader;

  @NonNull
  public final TextView tvDaysUnitlDueLabel;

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
   * Private, so bind is the only way to create an instance, and it calls this only after all
   * lookups succeed; the parameter order must match the call in bind exactly, since many
   * parameters share the same type and a swap would still compile.
   */
  private ItemCopyTaskBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBoxCompleted,
      @NonNull CardView cvItemCopyTask, @NonNull View divider0, @NonNull ImageView ivCircleSpacer0,
      @NonNull ImageView ivCircleSpacer1, @NonNull ImageView ivCircleSpacer2,
      @NonNull ImageView ivCircleSpacer3, @NonNull ImageView ivDueDate,
      @NonNull ImageView ivLabelPriority, @NonNull ImageView ivLabelReminder,
      @NonNull ImageView ivRepetition, @NonNull ImageView ivSubtasks,
      @NonNull LinearLayout linearLayout, @NonNull ConstraintLayout lyCopyTaskDetails,
      @NonNull LinearLayout lyDaysUntilDue, @NonNull TextView tvCopyTaskItemHeader,
      @NonNull TextView tvDaysUnitlDueLabel, @NonNull TextView tvDaysUntilDueCount,
      @NonNull TextView tvDueDate, @NonNull TextView tvItemName, @NonNull TextView tvListName,
      @NonNull TextView tvSubtasks) {
    this.rootView = rootView;
    this.checkBoxCompleted = checkBoxCompleted;
    this.cvItemCopyTask = cvItemCopyTask;
    this.divider0 = divider0;
    this.ivCircleSpacer0 = ivCircleSpacer0;
    this.ivCircleSpacer1 = ivCircleSpacer1;
    this.ivCircleSpacer2 = ivCircleSpacer2;
    this.ivCircleSpacer3 = ivCircleSpacer3;
    this.ivDueDate = ivDueDate;
    this.ivLabelPriority = ivLabelPriority;
    this.ivLabelReminder = ivLabelReminder;
    this.ivRepetition = ivRepetition;
    this.ivSubtasks = ivSubtasks;
    this.linearLayout = linearLayout;
    this.lyCopyTaskDetails = lyCopyTaskDetails;
    this.lyDaysUntilDue = lyDaysUntilDue;
    this.tvCopyTaskItemHeader = tvCopyTaskItemHeader;
    this.tvDaysUnitlDueLabel = tvDaysUnitlDueLabel;
    this.tvDaysUntilDueCount = tvDaysUntilDueCount;
    this.tvDueDate = tvDueDate;
    this.tvItemName = tvItemName;
    this.tvListName = tvListName;
    this.tvSubtasks = tvSubtasks;
  }

  /**
   * Returns the view passed to bind, which is what a caller adds to a window or hands to a list
   * row holder.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; use the
   * three-argument form when the view will live in a ViewGroup.
   */
  @NonNull
  public static ItemCopyTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the parent is dereferenced
   * directly to add the view.
   */
  @NonNull
  public static ItemCopyTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachment is deferred, because LayoutInflater uses a
    // non-null parent to build layout params for the root while still leaving it unattached.
    View root = inflater.inflate(NPFog.d(2124540735), parent, false);
    // Attaching here, rather than letting the inflater do it, keeps the returned view as the
    // inflated root itself, which bind needs as its starting point.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws ClassCastException if rootView is not a LinearLayout, and NullPointerException naming
   * the first required child that cannot be found.
   */
  @NonNull
  public static ItemCopyTaskBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Each step sets id, searches the root's descendants for it and breaks out of this block on
    // the first null; later lookups never run, so only one missing view is reported per call, and
    // once it is restored the next missing one may appear.
    missingId: {
      id = 2131361974;
      // Example: if this lookup succeeds but the card view below returns null, the break leaves id
      // at 2131362006 and the exception message names that resource.
      CheckBox checkBoxCompleted = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxCompleted == null) {
        break missingId;
      }

      id = 2131362006;
      CardView cvItemCopyTask = ViewBindings.findChildViewById(rootView, id);
      if (cvItemCopyTask == null) {
        break missingId;
      }

      id = 2131362030;
      View divider0 = ViewBindings.findChildViewById(rootView, id);
      if (divider0 == null) {
        break missingId;
      }

      id = 2131362131;
      ImageView ivCircleSpacer0 = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacer0 == null) {
        break missingId;
      }

      id = 2131362132;
      ImageView ivCircleSpacer1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacer1 == null) {
        break missingId;
      }

      id = 2131362133;
      ImageView ivCircleSpacer2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacer2 == null) {
        break missingId;
      }

      id = 2131362134;
      ImageView ivCircleSpacer3 = ViewBindings.findChildViewById(rootView, id);
      if (ivCircleSpacer3 == null) {
        break missingId;
      }

      id = 2131362148;
      ImageView ivDueDate = ViewBindings.findChildViewById(rootView, id);
      if (ivDueDate == null) {
        break missingId;
      }

      id = 2131362154;
      ImageView ivLabelPriority = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelPriority == null) {
        break missingId;
      }

      id = 2131362155;
      ImageView ivLabelReminder = ViewBindings.findChildViewById(rootView, id);
      if (ivLabelReminder == null) {
        break missingId;
      }

      id = 2131362172;
      ImageView ivRepetition = ViewBindings.findChildViewById(rootView, id);
      if (ivRepetition == null) {
        break missingId;
      }

      id = 2131362180;
      ImageView ivSubtasks = ViewBindings.findChildViewById(rootView, id);
      if (ivSubtasks == null) {
        break missingId;
      }

      id = 2131362204;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = 2131362215;
      ConstraintLayout lyCopyTaskDetails = ViewBindings.findChildViewById(rootView, id);
      if (lyCopyTaskDetails == null) {
        break missingId;
      }

      id = 2131362216;
      LinearLayout lyDaysUntilDue = ViewBindings.findChildViewById(rootView, id);
      if (lyDaysUntilDue == null) {
        break missingId;
      }

      id = 2131362571;
      TextView tvCopyTaskItemHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyTaskItemHeader == null) {
        break missingId;
      }

      id = 2131362577;
      TextView tvDaysUnitlDueLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysUnitlDueLabel == null) {
        break missingId;
      }

      id = 2131362578;
      TextView tvDaysUntilDueCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDaysUntilDueCount == null) {
        break missingId;
      }

      id = 2131362583;
      TextView tvDueDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDueDate == null) {
        break missingId;
      }

      id = 2131362594;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = 2131362602;
      TextView tvListName = ViewBindings.findChildViewById(rootView, id);
      if (tvListName == null) {
        break missingId;
      }

      id = 2131362670;
      TextView tvSubtasks = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtasks == null) {
        break missingId;
      }

      // Reached only if every lookup above returned a view; the cast fails here, after all
      // searches, when the root is some other ViewGroup type.
      return new ItemCopyTaskBinding((LinearLayout) rootView, checkBoxCompleted, cvItemCopyTask,
          divider0, ivCircleSpacer0, ivCircleSpacer1, ivCircleSpacer2, ivCircleSpacer3, ivDueDate,
          ivLabelPriority, ivLabelReminder, ivRepetition, ivSubtasks, linearLayout,
          lyCopyTaskDetails, lyDaysUntilDue, tvCopyTaskItemHeader, tvDaysUnitlDueLabel,
          tvDaysUntilDueCount, tvDueDate, tvItemName, tvListName, tvSubtasks);
    }
    // Turns the numeric id of the failed lookup into its resource name so the message points at a
    // specific view in the layout rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The block above either returns or breaks, so this throw is the only other way out of bind
    // and it never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
