/*
 * Wraps the fragment_dialog_calendar_select_year_month layout, exposing two buttons, a month
 * picker, a year picker and two text views as typed, final fields. The inflate overloads build the
 * tree and pass its root to bind. bind resolves each view by ID in a fixed order. A missing view
 * ends the search and raises an exception naming that ID; otherwise all six views and the root go
 * to the private constructor.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

public final class FragmentDialogCalendarSelectYearMonthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Negative and positive action buttons, kept as separate fields so callers can wire each to its
   * own click handler.
   */
  @NonNull
  public final Button buSetYearMonthNegAction;

  @NonNull
  public final Button buSetYearMonthPosAction;

  /**
   * Month and year pickers; their ranges and values are not set here and are left to the code
   * using this binding.
   */
  @NonNull
  public final NumberPicker npMonth;

  @NonNull
  public final NumberPicker npYear;

  @NonNull
  public final TextView tvSetYearMonthDescription;

  @NonNull
  public final TextView tvSetYearMonthTitle;

  private FragmentDialogCalendarSelectYearMonthBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buSetYearMonthNegAction, @NonNull Button buSetYearMonthPosAction,
      @NonNull NumberPicker npMonth, @NonNull NumberPicker npYear,
      @NonNull TextView tvSetYearMonthDescription, @NonNull TextView tvSetYearMonthTitle) {
    this.rootView = rootView;
    this.buSetYearMonthNegAction = buSetYearMonthNegAction;
    this.buSetYearMonthPosAction = buSetYearMonthPosAction;
    this.npMonth = npMonth;
    this.npYear = npYear;
    this.tvSetYearMonthDescription = tvSetYearMonthDescription;
    this.tvSetYearMonthTitle = tvSetYearMonthTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogCalendarSelectYearMonthBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and adds the root to the parent only when attachToParent is true,
   * then binds it.
   */
  @NonNull
  public static FragmentDialogCalendarSelectYearMonthBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_calendar_select_year_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order of checks: both buttons, then month, year, description and title, so the first missing
   * view in that order is the one named in the error.
   */
  @NonNull
  public static FragmentDialogCalendarSelectYearMonthBinding bind(@NonNull View rootView) {
    int id;
    // A break from anywhere in this block skips the constructor call and goes straight to building
    // the error, with id naming the failed lookup.
    missingId: {
      id = R.id.bu_set_year_month_neg_action;
      Button buSetYearMonthNegAction = ViewBindings.findChildViewById(rootView, id);
      if (buSetYearMonthNegAction == null) {
        break missingId;
      }

      id = R.id.bu_set_year_month_pos_action;
      Button buSetYearMonthPosAction = ViewBindings.findChildViewById(rootView, id);
      if (buSetYearMonthPosAction == null) {
        break missingId;
      }

      id = R.id.np_month;
      NumberPicker npMonth = ViewBindings.findChildViewById(rootView, id);
      if (npMonth == null) {
        break missingId;
      }

      id = R.id.np_year;
      NumberPicker npYear = ViewBindings.findChildViewById(rootView, id);
      if (npYear == null) {
        break missingId;
      }

      id = R.id.tv_set_year_month_description;
      TextView tvSetYearMonthDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSetYearMonthDescription == null) {
        break missingId;
      }

      id = R.id.tv_set_year_month_title;
      TextView tvSetYearMonthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSetYearMonthTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the root is cast to ConstraintLayout, which
      // throws ClassCastException for any other root type.
      return new FragmentDialogCalendarSelectYearMonthBinding((ConstraintLayout) rootView,
          buSetYearMonthNegAction, buSetYearMonthPosAction, npMonth, npYear,
          tvSetYearMonthDescription, tvSetYearMonthTitle);
    }
    // getResourceName turns the failing numeric ID into its full resource name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
