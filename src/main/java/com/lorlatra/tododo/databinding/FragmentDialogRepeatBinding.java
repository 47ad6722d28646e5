/*
 * Maps the views of the fragment_dialog_repeat layout onto typed final fields, so callers reach
 * them without looking them up themselves. A caller gets an instance from inflate, which builds
 * the view tree and passes it to bind, or calls bind directly on a tree it already holds. bind
 * looks up each required id in a fixed order and stops at the first one that is absent, throwing
 * with that id's resource name. Once constructed, the binding keeps the same view objects for its
 * whole life.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * A view binding class for the fragment_dialog_repeat.xml
 * Holds references to all views in the layout that have an id defined and generates a convenient way to reference them without using findViewById.
 */
public final class FragmentDialogRepeatBinding implements ViewBinding {
  /**
   * Root of the bound tree, exposed only through getRoot; bind casts the view it receives to
   * ConstraintLayout, so a layout whose top element is another type fails with a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buRepeatDialogNeg;

  @NonNull
  public final Button buRepeatDialogPos;

  /**
   * Seven fields share the buWeeklyRepeat prefix and seven share the buWeeklyRepeatReminder
   * prefix, with the same seven suffixes in each set; despite the prefix, all fourteen are typed
   * TextView, so only the TextView API is available on them through this binding.
   */
  @NonNull
  public final TextView buWeeklyRepeatDi;

  @NonNull
  public final TextView buWeeklyRepeatDo;

  @NonNull
  public final TextView buWeeklyRepeatFr;

  @NonNull
  public final TextView buWeeklyRepeatMi;

  @NonNull
  public final TextView buWeeklyRepeatMo;

  @NonNull
  public final TextView buWeeklyRepeatReminderDi;

  @NonNull
  public final TextView buWeeklyRepeatReminderDo;

  @NonNull
  public final TextView buWeeklyRepeatReminderFr;

  @NonNull
  public final TextView buWeeklyRepeatReminderMi;

  @NonNull
  public final TextView buWeeklyRepeatReminderMo;

  @NonNull
  public final TextView buWeeklyRepeatReminderSa;

  @NonNull
  public final TextView buWeeklyRepeatReminderSo;

  @NonNull
  public final TextView buWeeklyRepeatSa;

  @NonNull
  public final TextView buWeeklyRepeatSo;

  /**
   * Flow is a ConstraintLayout helper that arranges the views it references; it is bound like any
   * other view, so a caller can change its settings at runtime.
   */
  @NonNull
  public final Flow lyRepeatWeekdaysSelectionFlow;

  @NonNull
  public final Flow lyRepeatWeekdaysSelectionReminderFlow;

  @NonNull
  public final NumberPicker npCstmRepeatAmount;

  @NonNull
  public final NumberPicker npCstmRepeatWhat;

  @NonNull
  public final TextView tvDialogRepeatHead;

  @NonNull
  public final TextView tvRepeatDueDateHead;

  @NonNull
  public final TextView tvRepeatReminderHead;

  /**
   * Private, so instances come only from bind, which has already checked every view for null;
   * parameters follow alphabetical field-name order, which puts the eight reminder TextViews
   * between buWeeklyRepeatMo and buWeeklyRepeatSa, and a swapped argument of the same type would
   * still compile.
   */
  private FragmentDialogRepeatBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buRepeatDialogNeg, @NonNull Button buRepeatDialogPos,
      @NonNull TextView buWeeklyRepeatDi, @NonNull TextView buWeeklyRepeatDo,
      @NonNull TextView buWeeklyRepeatFr, @NonNull TextView buWeeklyRepeatMi,
      @NonNull TextView buWeeklyRepeatMo, @NonNull TextView buWeeklyRepeatReminderDi,
      @NonNull TextView buWeeklyRepeatReminderDo, @NonNull TextView buWeeklyRepeatReminderFr,
      @NonNull TextView buWeeklyRepeatReminderMi, @NonNull TextView buWeeklyRepeatReminderMo,
      @NonNull TextView buWeeklyRepeatReminderSa, @NonNull TextView buWeeklyRepeatReminderSo,
      @NonNull TextView buWeeklyRepeatSa, @NonNull TextView buWeeklyRepeatSo,
      @NonNull Flow lyRepeatWeekdaysSelectionFlow,
      @NonNull Flow lyRepeatWeekdaysSelectionReminderFlow, @NonNull NumberPicker npCstmRepeatAmount,
      @NonNull NumberPicker npCstmRepeatWhat, @NonNull TextView tvDialogRepeatHead,
      @NonNull TextView tvRepeatDueDateHead, @NonNull TextView tvRepeatReminderHead) {
    this.rootView = rootView;
    this.buRepeatDialogNeg = buRepeatDialogNeg;
    this.buRepeatDialogPos = buRepeatDialogPos;
    this.buWeeklyRepeatDi = buWeeklyRepeatDi;
    this.buWeeklyRepeatDo = buWeeklyRepeatDo;
    this.buWeeklyRepeatFr = buWeeklyRepeatFr;
    this.buWeeklyRepeatMi = buWeeklyRepeatMi;
    this.buWeeklyRepeatMo = buWeeklyRepeatMo;
    this.buWeeklyRepeatReminderDi = buWeeklyRepeatReminderDi;
    this.buWeeklyRepeatReminderDo = buWeeklyRepeatReminderDo;
    this.buWeeklyRepeatReminderFr = buWeeklyRepeatReminderFr;
    this.buWeeklyRepeatReminderMi = buWeeklyRepeatReminderMi;
    this.buWeeklyRepeatReminderMo = buWeeklyRepeatReminderMo;
    this.buWeeklyRepeatReminderSa = buWeeklyRepeatReminderSa;
    this.buWeeklyRepeatReminderSo = buWeeklyRepeatReminderSo;
    this.buWeeklyRepeatSa = buWeeklyRepeatSa;
    this.buWeeklyRepeatSo = buWeeklyRepeatSo;
    this.lyRepeatWeekdaysSelectionFlow = lyRepeatWeekdaysSelectionFlow;
    this.lyRepeatWeekdaysSelectionReminderFlow = lyRepeatWeekdaysSelectionReminderFlow;
    this.npCstmRepeatAmount = npCstmRepeatAmount;
    this.npCstmRepeatWhat = npCstmRepeatWhat;
    this.tvDialogRepeatHead = tvDialogRepeatHead;
    this.tvRepeatDueDateHead = tvRepeatDueDateHead;
    this.tvRepeatReminderHead = tvRepeatReminderHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing, so no container supplies LayoutParams for the
   * root.
   */
  @NonNull
  public static FragmentDialogRepeatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogRepeatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false lets LayoutInflater build the root's
    // LayoutParams from parent while still returning the root itself rather than parent, so bind
    // always receives the layout's own top view.
    View root = inflater.inflate(R.layout.fragment_dialog_repeat, parent, false);
    // Attaching is done by hand here; parent is dereferenced only on this path, so it must be
    // non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if an id is missing the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDialogRepeatBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed, for the message built below.
    int id;
    missingId: {
      // Each step writes id before its lookup; for example, if bu_repeat_dialog_neg is found but
      // bu_repeat_dialog_pos is not, id equals R.id.bu_repeat_dialog_pos at the break and that
      // name is reported.
      id = R.id.bu_repeat_dialog_neg;
      Button buRepeatDialogNeg = ViewBindings.findChildViewById(rootView, id);
      if (buRepeatDialogNeg == null) {
        break missingId;
      }

      id = R.id.bu_repeat_dialog_pos;
      Button buRepeatDialogPos = ViewBindings.findChildViewById(rootView, id);
      if (buRepeatDialogPos == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_di;
      TextView buWeeklyRepeatDi = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatDi == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_do;
      TextView buWeeklyRepeatDo = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatDo == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_fr;
      TextView buWeeklyRepeatFr = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatFr == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_mi;
      TextView buWeeklyRepeatMi = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatMi == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_mo;
      TextView buWeeklyRepeatMo = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatMo == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_reminder_di;
      TextView buWeeklyRepeatReminderDi = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatReminderDi == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_reminder_do;
      TextView buWeeklyRepeatReminderDo = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatReminderDo == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_reminder_fr;
      TextView buWeeklyRepeatReminderFr = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatReminderFr == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_reminder_mi;
      TextView buWeeklyRepeatReminderMi = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatReminderMi == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_reminder_mo;
      TextView buWeeklyRepeatReminderMo = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatReminderMo == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_reminder_sa;
      TextView buWeeklyRepeatReminderSa = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatReminderSa == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_reminder_so;
      TextView buWeeklyRepeatReminderSo = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatReminderSo == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_sa;
      TextView buWeeklyRepeatSa = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatSa == null) {
        break missingId;
      }

      id = R.id.bu_weekly_repeat_so;
      TextView buWeeklyRepeatSo = ViewBindings.findChildViewById(rootView, id);
      if (buWeeklyRepeatSo == null) {
        break missingId;
      }

      id = R.id.ly_repeat_weekdays_selection_flow;
      Flow lyRepeatWeekdaysSelectionFlow = ViewBindings.findChildViewById(rootView, id);
      if (lyRepeatWeekdaysSelectionFlow == null) {
        break missingId;
      }

      id = R.id.ly_repeat_weekdays_selection_reminder_flow;
      Flow lyRepeatWeekdaysSelectionReminderFlow = ViewBindings.findChildViewById(rootView, id);
      if (lyRepeatWeekdaysSelectionReminderFlow == null) {
        break missingId;
      }

      id = R.id.np_cstm_repeat_amount;
      NumberPicker npCstmRepeatAmount = ViewBindings.findChildViewById(rootView, id);
      if (npCstmRepeatAmount == null) {
        break missingId;
      }

      id = R.id.np_cstm_repeat_what;
      NumberPicker npCstmRepeatWhat = ViewBindings.findChildViewById(rootView, id);
      if (npCstmRepeatWhat == null) {
        break missingId;
      }

      id = R.id.tv_dialog_repeat_head;
      TextView tvDialogRepeatHead = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogRepeatHead == null) {
        break missingId;
      }

      id = R.id.tv_repeat_due_date_head;
      TextView tvRepeatDueDateHead = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatDueDateHead == null) {
        break missingId;
      }

      id = R.id.tv_repeat_reminder_head;
      TextView tvRepeatReminderHead = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatReminderHead == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; the root cast happens after every
      // child check, so a wrong root type shows up only once every id has been found.
      return new FragmentDialogRepeatBinding((ConstraintLayout) rootView, buRepeatDialogNeg,
          buRepeatDialogPos, buWeeklyRepeatDi, buWeeklyRepeatDo, buWeeklyRepeatFr, buWeeklyRepeatMi,
          buWeeklyRepeatMo, buWeeklyRepeatReminderDi, buWeeklyRepeatReminderDo,
          buWeeklyRepeatReminderFr, buWeeklyRepeatReminderMi, buWeeklyRepeatReminderMo,
          buWeeklyRepeatReminderSa, buWeeklyRepeatReminderSo, buWeeklyRepeatSa, buWeeklyRepeatSo,
          lyRepeatWeekdaysSelectionFlow, lyRepeatWeekdaysSelectionReminderFlow,
          npCstmRepeatAmount, npCstmRepeatWhat, tvDialogRepeatHead, tvRepeatDueDateHead,
          tvRepeatReminderHead);
    }
    // Every break lands here; getResourceName turns the integer into the full name in
    // package:type/entry form, and it throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, because later ids are never looked up; fixing one
    // layout error can reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
