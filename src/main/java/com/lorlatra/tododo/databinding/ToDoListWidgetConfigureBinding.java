/*
 * Wraps an already inflated widget configuration layout in one object that holds a typed reference
 * to each view it needs, so callers can use fields instead of repeated findViewById calls. The two
 * inflate overloads build the hierarchy from R.layout.to_do_list_widget_configure and pass its
 * root to bind. bind looks up each required id below the root in a fixed order and builds the
 * object only when every lookup succeeds. If a lookup fails, bind throws instead, and no partly
 * filled binding is ever returned. The object keeps only references to views that belong to the
 * hierarchy.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

public final class ToDoListWidgetConfigureBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root to LinearLayout, so a layout
   * whose top element is another type fails with ClassCastException there.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivWidgetConfigCurrweek;

  @NonNull
  public final ImageView ivWidgetConfigImportant;

  @NonNull
  public final ImageView ivWidgetConfigOverdue;

  @NonNull
  public final ImageView ivWidgetConfigToday;

  @NonNull
  public final ImageView ivWidgetConfigUpcoming;

  @NonNull
  public final RelativeLayout lyWidgetConfigCurrweek;

  @NonNull
  public final RelativeLayout lyWidgetConfigImportant;

  @NonNull
  public final RelativeLayout lyWidgetConfigOverdue;

  @NonNull
  public final RelativeLayout lyWidgetConfigToday;

  @NonNull
  public final RelativeLayout lyWidgetConfigUpcoming;

  @NonNull
  public final RecyclerView rvWidgetConfigLists;

  @NonNull
  public final TextView tvWidgetConfigCurrweek;

  @NonNull
  public final TextView tvWidgetConfigDescript;

  @NonNull
  public final TextView tvWidgetConfigDescriptSize;

  @NonNull
  public final TextView tvWidgetConfigFilters;

  @NonNull
  public final TextView tvWidgetConfigImportant;

  @NonNull
  public final TextView tvWidgetConfigLists;

  @NonNull
  public final TextView tvWidgetConfigOverdue;

  @NonNull
  public final TextView tvWidgetConfigToday;

  @NonNull
  public final TextView tvWidgetConfigUpcoming;

  @NonNull
  public final View widgetConfigDivider1;

  /**
   * Private, so bind is the only way to get an instance, and by then every argument has been
   * checked against null.
   */
  private ToDoListWidgetConfigureBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWidgetConfigCurrweek, @NonNull ImageView ivWidgetConfigImportant,
      @NonNull ImageView ivWidgetConfigOverdue, @NonNull ImageView ivWidgetConfigToday,
      @NonNull ImageView ivWidgetConfigUpcoming, @NonNull RelativeLayout lyWidgetConfigCurrweek,
      @NonNull RelativeLayout lyWidgetConfigImportant, @NonNull RelativeLayout lyWidgetConfigOverdue,
      @NonNull RelativeLayout lyWidgetConfigToday, @NonNull RelativeLayout lyWidgetConfigUpcoming,
      @NonNull RecyclerView rvWidgetConfigLists, @NonNull TextView tvWidgetConfigCurrweek,
      @NonNull TextView tvWidgetConfigDescript, @NonNull TextView tvWidgetConfigDescriptSize,
      @NonNull TextView tvWidgetConfigFilters, @NonNull TextView tvWidgetConfigImportant,
      @NonNull TextView tvWidgetConfigLists, @NonNull TextView tvWidgetConfigOverdue,
      @NonNull TextView tvWidgetConfigToday, @NonNull TextView tvWidgetConfigUpcoming,
      @NonNull View widgetConfigDivider1) {
    this.rootView = rootView;
    this.ivWidgetConfigCurrweek = ivWidgetConfigCurrweek;
    this.ivWidgetConfigImportant = ivWidgetConfigImportant;
    this.ivWidgetConfigOverdue = ivWidgetConfigOverdue;
    this.ivWidgetConfigToday = ivWidgetConfigToday;
    this.ivWidgetConfigUpcoming = ivWidgetConfigUpcoming;
    this.lyWidgetConfigCurrweek = lyWidgetConfigCurrweek;
    this.lyWidgetConfigImportant = lyWidgetConfigImportant;
    this.lyWidgetConfigOverdue = lyWidgetConfigOverdue;
    this.lyWidgetConfigToday = lyWidgetConfigToday;
    this.lyWidgetConfigUpcoming = lyWidgetConfigUpcoming;
    this.rvWidgetConfigLists = rvWidgetConfigLists;
    this.tvWidgetConfigCurrweek = tvWidgetConfigCurrweek;
    this.tvWidgetConfigDescript = tvWidgetConfigDescript;
    this.tvWidgetConfigDescriptSize = tvWidgetConfigDescriptSize;
    this.tvWidgetConfigFilters = tvWidgetConfigFilters;
    this.tvWidgetConfigImportant = tvWidgetConfigImportant;
    this.tvWidgetConfigLists = tvWidgetConfigLists;
    this.tvWidgetConfigOverdue = tvWidgetConfigOverdue;
    this.tvWidgetConfigToday = tvWidgetConfigToday;
    this.tvWidgetConfigUpcoming = tvWidgetConfigUpcoming;
    this.widgetConfigDivider1 = widgetConfigDivider1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no layout parameters from a
   * container; use the three-argument form when a parent is known.
   */
  @NonNull
  public static ToDoListWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToDoListWidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching, while a non-null parent still supplies
    // layout parameters for the root; attaching is done by hand below so that bind always receives
    // the new layout root rather than the parent.
    View root = inflater.inflate(R.layout.to_do_list_widget_configure, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToDoListWidgetConfigureBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup failed, which the error message below needs.
    int id;
    // Any break leaves the block and falls through to the throw at its end; only the return at the
    // block's end avoids it.
    missingId: {
      // Each step sets id before its lookup, so a failure always reports the view that was
      // actually missing.
      id = R.id.iv_widget_config_currweek;
      // ViewBindings.findChildViewById searches only the children of rootView and their
      // descendants, never rootView itself, and returns null when nothing matches.
      ImageView ivWidgetConfigCurrweek = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetConfigCurrweek == null) {
        break missingId;
      }

      id = R.id.iv_widget_config_important;
      ImageView ivWidgetConfigImportant = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetConfigImportant == null) {
        break missingId;
      }

      id = R.id.iv_widget_config_overdue;
      ImageView ivWidgetConfigOverdue = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetConfigOverdue == null) {
        break missingId;
      }

      id = R.id.iv_widget_config_today;
      ImageView ivWidgetConfigToday = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetConfigToday == null) {
        break missingId;
      }

      id = R.id.iv_widget_config_upcoming;
      ImageView ivWidgetConfigUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetConfigUpcoming == null) {
        break missingId;
      }

      id = R.id.ly_widget_config_currweek;
      RelativeLayout lyWidgetConfigCurrweek = ViewBindings.findChildViewById(rootView, id);
      if (lyWidgetConfigCurrweek == null) {
        break missingId;
      }

      id = R.id.ly_widget_config_important;
      RelativeLayout lyWidgetConfigImportant = ViewBindings.findChildViewById(rootView, id);
      if (lyWidgetConfigImportant == null) {
        break missingId;
      }

      id = R.id.ly_widget_config_overdue;
      RelativeLayout lyWidgetConfigOverdue = ViewBindings.findChildViewById(rootView, id);
      if (lyWidgetConfigOverdue == null) {
        break missingId;
      }

      id = R.id.ly_widget_config_today;
      RelativeLayout lyWidgetConfigToday = ViewBindings.findChildViewById(rootView, id);
      if (lyWidgetConfigToday == null) {
        break missingId;
      }

      id = R.id.ly_widget_config_upcoming;
      RelativeLayout lyWidgetConfigUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (lyWidgetConfigUpcoming == null) {
        break missingId;
      }

      // The lookup is typed by the local variable, so this id must belong to a RecyclerView in the
      // layout or the assignment fails with ClassCastException.
      id = R.id.rv_widget_config_lists;
      RecyclerView rvWidgetConfigLists = ViewBindings.findChildViewById(rootView, id);
      if (rvWidgetConfigLists == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_currweek;
      TextView tvWidgetConfigCurrweek = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigCurrweek == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_descript;
      TextView tvWidgetConfigDescript = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigDescript == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_descript_size;
      TextView tvWidgetConfigDescriptSize = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigDescriptSize == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_filters;
      TextView tvWidgetConfigFilters = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigFilters == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_important;
      TextView tvWidgetConfigImportant = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigImportant == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_lists;
      TextView tvWidgetConfigLists = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigLists == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_overdue;
      TextView tvWidgetConfigOverdue = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigOverdue == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_today;
      TextView tvWidgetConfigToday = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigToday == null) {
        break missingId;
      }

      id = R.id.tv_widget_config_upcoming;
      TextView tvWidgetConfigUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetConfigUpcoming == null) {
        break missingId;
      }

      id = R.id.widget_config_divider1;
      View widgetConfigDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetConfigDivider1 == null) {
        break missingId;
      }

      // Runs only after all twenty lookups return non-null views, which is what lets every field
      // be @NonNull.
      return new ToDoListWidgetConfigureBinding((LinearLayout) rootView, ivWidgetConfigCurrweek,
          ivWidgetConfigImportant, ivWidgetConfigOverdue, ivWidgetConfigToday,
          ivWidgetConfigUpcoming, lyWidgetConfigCurrweek, lyWidgetConfigImportant,
          lyWidgetConfigOverdue, lyWidgetConfigToday, lyWidgetConfigUpcoming, rvWidgetConfigLists,
          tvWidgetConfigCurrweek, tvWidgetConfigDescript, tvWidgetConfigDescriptSize,
          tvWidgetConfigFilters, tvWidgetConfigImportant, tvWidgetConfigLists, tvWidgetConfigOverdue,
          tvWidgetConfigToday, tvWidgetConfigUpcoming, widgetConfigDivider1);
    }
    // For example, if the view with id tv_widget_config_today is absent, id still holds
    // R.id.tv_widget_config_today, and getResourceName yields a name of the form
    // package:id/tv_widget_config_today for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups stop at the first null, so only the first missing view in the order above is
    // reported, even when several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
