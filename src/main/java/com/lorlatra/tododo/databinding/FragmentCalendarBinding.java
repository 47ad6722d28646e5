/*
 * Wraps the fragment_calendar layout so callers reach its views through typed, final fields
 * instead of repeated lookups. Either inflate overload builds the view tree and passes its root to
 * bind. bind looks up each required child by resource ID in a fixed order, stops at the first one
 * not found, and throws with that ID's resource name. Otherwise it hands all references to the
 * private constructor. The weekday titles child is wrapped in its own nested binding, and the
 * outer container field holds the root itself.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kizitonwose.calendar.view.CalendarView;
import com.lorlatra.tododo.R;

public final class FragmentCalendarBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; the same object is also stored in
   * lyCalendarOuterContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalendarView calendarView;

  @NonNull
  public final View divider;

  @NonNull
  public final FloatingActionButton fabCalendarAddTasks;

  @NonNull
  public final ConstraintLayout lyCalendarInnerContainer;

  @NonNull
  public final ConstraintLayout lyCalendarOuterContainer;

  @NonNull
  public final NestedScrollView lyStatisticsDetailsContent;

  /**
   * Nested binding for the weekday-title child, so that child's own views are reached through this
   * object and not by looking them up directly.
   */
  @NonNull
  public final CalendarWeekdayTitlesContainerBinding lyWeekdayTitlesContainer;

  @NonNull
  public final RecyclerView rvEventsOfSelectedDay;

  @NonNull
  public final TextView tvCalendarNoTasks;

  @NonNull
  public final TextView tvSelectedDate;

  /**
   * Private, so instances come only from bind, which has already checked that every reference is
   * non-null.
   */
  private FragmentCalendarBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarView calendarView, @NonNull View divider,
      @NonNull FloatingActionButton fabCalendarAddTasks,
      @NonNull ConstraintLayout lyCalendarInnerContainer,
      @NonNull ConstraintLayout lyCalendarOuterContainer,
      @NonNull NestedScrollView lyStatisticsDetailsContent,
      @NonNull CalendarWeekdayTitlesContainerBinding lyWeekdayTitlesContainer,
      @NonNull RecyclerView rvEventsOfSelectedDay, @NonNull TextView tvCalendarNoTasks,
      @NonNull TextView tvSelectedDate) {
    this.rootView = rootView;
    this.calendarView = calendarView;
    this.divider = divider;
    this.fabCalendarAddTasks = fabCalendarAddTasks;
    this.lyCalendarInnerContainer = lyCalendarInnerContainer;
    this.lyCalendarOuterContainer = lyCalendarOuterContainer;
    this.lyStatisticsDetailsContent = lyStatisticsDetailsContent;
    this.lyWeekdayTitlesContainer = lyWeekdayTitlesContainer;
    this.rvEventsOfSelectedDay = rvEventsOfSelectedDay;
    this.tvCalendarNoTasks = tvCalendarNoTasks;
    this.tvSelectedDate = tvSelectedDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with no parent and no attach; the caller must add getRoot
   * to a container itself.
   */
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when a parent is given, so the parent only supplies
   * layout params; when attachToParent is true the root is then added with addView before bind
   * runs on it.
   */
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any failed lookup breaks out of the labelled block missingId with id still holding the ID that
   * failed; e.g. if tv_calendar_no_tasks is absent, id equals R.id.tv_calendar_no_tasks and the
   * message ends with that ID's resource name.
   */
  @NonNull
  public static FragmentCalendarBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so after a break it names the view whose lookup just failed.
    int id;
    missingId: {
      id = R.id.calendarView;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fab_calendar_add_tasks;
      FloatingActionButton fabCalendarAddTasks = ViewBindings.findChildViewById(rootView, id);
      if (fabCalendarAddTasks == null) {
        break missingId;
      }

      id = R.id.ly_calendar_inner_container;
      ConstraintLayout lyCalendarInnerContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyCalendarInnerContainer == null) {
        break missingId;
      }

      // No lookup here: the outer container is the root itself, cast to ConstraintLayout, so a
      // root of another type fails with ClassCastException and not with the missing-ID exception.
      ConstraintLayout lyCalendarOuterContainer = (ConstraintLayout) rootView;

      id = R.id.ly_statistics_details_content;
      NestedScrollView lyStatisticsDetailsContent = ViewBindings.findChildViewById(rootView, id);
      if (lyStatisticsDetailsContent == null) {
        break missingId;
      }

      id = R.id.ly_weekday_titles_container;
      View lyWeekdayTitlesContainer = ViewBindings.findChildViewById(rootView, id);
      if (lyWeekdayTitlesContainer == null) {
        break missingId;
      }
      // The nested binding is built only after its root is found, and its bind applies its own
      // required-child checks.
      CalendarWeekdayTitlesContainerBinding binding_lyWeekdayTitlesContainer = CalendarWeekdayTitlesContainerBinding.bind(lyWeekdayTitlesContainer);

      id = R.id.rv_events_of_selected_day;
      RecyclerView rvEventsOfSelectedDay = ViewBindings.findChildViewById(rootView, id);
      if (rvEventsOfSelectedDay == null) {
        break missingId;
      }

      id = R.id.tv_calendar_no_tasks;
      TextView tvCalendarNoTasks = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarNoTasks == null) {
        break missingId;
      }

      id = R.id.tv_selected_date;
      TextView tvSelectedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedDate == null) {
        break missingId;
      }

      return new FragmentCalendarBinding((ConstraintLayout) rootView, calendarView, divider,
          fabCalendarAddTasks, lyCalendarInnerContainer, lyCalendarOuterContainer,
          lyStatisticsDetailsContent, binding_lyWeekdayTitlesContainer, rvEventsOfSelectedDay,
          tvCalendarNoTasks, tvSelectedDate);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full package,
    // type and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
