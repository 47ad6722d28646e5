/*
 * Wraps an already inflated settings layout and exposes its 26 id'd views as typed final fields,
 * so callers reach each switch, row and label without their own findViewById calls. Either inflate
 * overload builds the view tree from R.layout.fragment_settings and hands its root to bind, or a
 * caller passes an existing root to bind directly. bind searches for every view in a fixed order
 * and calls the private constructor only after all are found, so an instance never holds a null. A
 * missing view ends the search at once and surfaces as a NullPointerException naming that id,
 * while a root that is not a ScrollView fails the final cast.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import com.lorlatra.tododo.R;

/**
 * A view binding class for the fragment_settings.xml
 * Holds references to all views in the layout that have an id defined and generates a convenient way to reference them without using findViewById.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind casts its argument to ScrollView to
   * fill it, so the layout root must be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SwitchMaterial swSettQuickAdd;

  @NonNull
  public final SwitchMaterial swSettDaysUntilDue;

  @NonNull
  public final SwitchMaterial swSettGlobalSearch;

  @NonNull
  public final SwitchMaterial swSettImmediateRepetition;

  @NonNull
  public final LinearLayout lySettSwipeToday;

  @NonNull
  public final TextView tvSettSwipeTodaySelection;

  @NonNull
  public final LinearLayout lySettFirstDayOfWeek;

  @NonNull
  public final TextView tvSettFirstDayOfWeek;

  @NonNull
  public final SwitchMaterial swSettPopUpReminder;

  /**
   * tvSettRepeatingAlarmHead and tvSettRepeatingAlarm are separate TextViews with separate ids,
   * and bind requires both, so removing either from the layout makes bind throw.
   */
  @NonNull
  public final TextView tvSettRepeatingAlarmHead;

  @NonNull
  public final TextView tvSettRepeatingAlarm;

  @NonNull
  public final SwitchMaterial swSettRepeatingAlarm;

  @NonNull
  public final SwitchMaterial swSettCancelReminderTaskChecked;

  @NonNull
  public final LinearLayout lySettReminderSound;

  @NonNull
  public final LinearLayout lySettRepeatingAlarmSound;

  @NonNull
  public final LinearLayout lySetDarkMode;

  @NonNull
  public final TextView tvDarkMode;

  @NonNull
  public final LinearLayout lySetColorTheme;

  /**
   * Typed ImageView; the generic lookup in bind casts its result to this type, so a view of
   * another class under iv_color_theme_settings would make bind throw ClassCastException rather
   * than the missing-id error.
   */
  @NonNull
  public final ImageView ivColorThemeSettings;

  @NonNull
  public final LinearLayout lyLanguageSelection;

  @NonNull
  public final TextView tvLanguageSelection;

  @NonNull
  public final LinearLayout lySettExportLists;

  @NonNull
  public final LinearLayout lySettImportLists;

  @NonNull
  public final LinearLayout lySettOneBackup;

  @NonNull
  public final LinearLayout lySettOpenSubscriptionCenter;

  @NonNull
  public final LinearLayout lySettMoreApps;

  /**
   * Private, so bind is the only way to get an instance; the 27 parameters are positional and must
   * stay in the same order as the argument list at the end of bind, since many share a type and a
   * swap would compile yet bind the wrong view.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView,
      @NonNull SwitchMaterial swSettQuickAdd,
      @NonNull SwitchMaterial swSettDaysUntilDue,
      @NonNull SwitchMaterial swSettGlobalSearch,
      @NonNull SwitchMaterial swSettImmediateRepetition,
      @NonNull LinearLayout lySettSwipeToday,
      @NonNull TextView tvSettSwipeTodaySelection,
      @NonNull LinearLayout lySettFirstDayOfWeek,
      @NonNull TextView tvSettFirstDayOfWeek,
      @NonNull SwitchMaterial swSettPopUpReminder,
      @NonNull TextView tvSettRepeatingAlarmHead,
      @NonNull TextView tvSettRepeatingAlarm,
      @NonNull SwitchMaterial swSettRepeatingAlarm,
      @NonNull SwitchMaterial swSettCancelReminderTaskChecked,
      @NonNull LinearLayout lySettReminderSound,
      @NonNull LinearLayout lySettRepeatingAlarmSound,
      @NonNull LinearLayout lySetDarkMode,
      @NonNull TextView tvDarkMode,
      @NonNull LinearLayout lySetColorTheme,
      @NonNull ImageView ivColorThemeSettings,
      @NonNull LinearLayout lyLanguageSelection,
      @NonNull TextView tvLanguageSelection,
      @NonNull LinearLayout lySettExportLists,
      @NonNull LinearLayout lySettImportLists,
      @NonNull LinearLayout lySettOneBackup,
      @NonNull LinearLayout lySettOpenSubscriptionCenter,
      @NonNull LinearLayout lySettMoreApps) {
    // Plain field copies with no checks; the non-null guarantee comes from bind, not from here.
    this.rootView = rootView;
    this.swSettQuickAdd = swSettQuickAdd;
    this.swSettDaysUntilDue = swSettDaysUntilDue;
    this.swSettGlobalSearch = swSettGlobalSearch;
    this.swSettImmediateRepetition = swSettImmediateRepetition;
    this.lySettSwipeToday = lySettSwipeToday;
    this.tvSettSwipeTodaySelection = tvSettSwipeTodaySelection;
    this.lySettFirstDayOfWeek = lySettFirstDayOfWeek;
    this.tvSettFirstDayOfWeek = tvSettFirstDayOfWeek;
    this.swSettPopUpReminder = swSettPopUpReminder;
    this.tvSettRepeatingAlarmHead = tvSettRepeatingAlarmHead;
    this.tvSettRepeatingAlarm = tvSettRepeatingAlarm;
    this.swSettRepeatingAlarm = swSettRepeatingAlarm;
    this.swSettCancelReminderTaskChecked = swSettCancelReminderTaskChecked;
    this.lySettReminderSound = lySettReminderSound;
    this.lySettRepeatingAlarmSound = lySettRepeatingAlarmSound;
    this.lySetDarkMode = lySetDarkMode;
    this.tvDarkMode = tvDarkMode;
    this.lySetColorTheme = lySetColorTheme;
    this.ivColorThemeSettings = ivColorThemeSettings;
    this.lyLanguageSelection = lyLanguageSelection;
    this.tvLanguageSelection = tvLanguageSelection;
    this.lySettExportLists = lySettExportLists;
    this.lySettImportLists = lySettImportLists;
    this.lySettOneBackup = lySettOneBackup;
    this.lySettOpenSubscriptionCenter = lySettOpenSubscriptionCenter;
    this.lySettMoreApps = lySettMoreApps;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView so callers can use scroll methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to build layout params from, and the root is left
   * unattached.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed through: with false the inflater returns the layout root itself
    // and uses parent only for layout params, so root is always what bind expects.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Attached by hand after inflation, so the view is added to parent at most once.
      parent.addView(root);
    }
    // bind runs even after attaching, so a layout missing a required view throws only once the
    // root is already in parent.
    return bind(root);
  }

  /**
   * Looks up each required view in field order and returns a binding holding all of them; rootView
   * must be the layout root and a ScrollView.
   */
  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; a break leaves it pointing at the view that was not
    // found, which the error message then names.
    int id;
    // Labelled block used as a forward jump: any failed lookup breaks out to the error path below,
    // and only a run with all 26 views found reaches the return inside.
    missingId: {
      // Each lookup has the same shape: set id, search the tree, break on null. Order matters for
      // which id is reported when several are missing, as the first one in this order wins.
      id = R.id.sw_sett_quick_add;
      SwitchMaterial swSettQuickAdd = ViewBindings.findChildViewById(rootView, id);
      if (swSettQuickAdd == null) {
        break missingId;
      }

      id = R.id.sw_sett_days_until_due;
      SwitchMaterial swSettDaysUntilDue = ViewBindings.findChildViewById(rootView, id);
      if (swSettDaysUntilDue == null) {
        break missingId;
      }

      id = R.id.sw_sett_global_search;
      SwitchMaterial swSettGlobalSearch = ViewBindings.findChildViewById(rootView, id);
      if (swSettGlobalSearch == null) {
        break missingId;
      }

      id = R.id.sw_sett_immediate_repetition;
      SwitchMaterial swSettImmediateRepetition = ViewBindings.findChildViewById(rootView, id);
      if (swSettImmediateRepetition == null) {
        break missingId;
      }

      id = R.id.ly_sett_swipe_today;
      LinearLayout lySettSwipeToday = ViewBindings.findChildViewById(rootView, id);
      if (lySettSwipeToday == null) {
        break missingId;
      }

      id = R.id.tv_sett_swipe_today_selection;
      TextView tvSettSwipeTodaySelection = ViewBindings.findChildViewById(rootView, id);
      if (tvSettSwipeTodaySelection == null) {
        break missingId;
      }

      id = R.id.ly_sett_first_day_of_week;
      LinearLayout lySettFirstDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (lySettFirstDayOfWeek == null) {
        break missingId;
      }

      id = R.id.tv_sett_first_day_of_week;
      TextView tvSettFirstDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvSettFirstDayOfWeek == null) {
        break missingId;
      }

      id = R.id.sw_sett_pop_up_reminder;
      SwitchMaterial swSettPopUpReminder = ViewBindings.findChildViewById(rootView, id);
      if (swSettPopUpReminder == null) {
        break missingId;
      }

      id = R.id.tv_sett_repeating_alarm_head;
      TextView tvSettRepeatingAlarmHead = ViewBindings.findChildViewById(rootView, id);
      if (tvSettRepeatingAlarmHead == null) {
        break missingId;
      }

      id = R.id.tv_sett_repeating_alarm;
      TextView tvSettRepeatingAlarm = ViewBindings.findChildViewById(rootView, id);
      if (tvSettRepeatingAlarm == null) {
        break missingId;
      }

      id = R.id.sw_sett_repeating_alarm;
      SwitchMaterial swSettRepeatingAlarm = ViewBindings.findChildViewById(rootView, id);
      if (swSettRepeatingAlarm == null) {
        break missingId;
      }

      id = R.id.sw_sett_cancel_reminder_task_checked;
      SwitchMaterial swSettCancelReminderTaskChecked = ViewBindings.findChildViewById(rootView, id);
      if (swSettCancelReminderTaskChecked == null) {
        break missingId;
      }

      id = R.id.ly_sett_reminder_sound;
      LinearLayout lySettReminderSound = ViewBindings.findChildViewById(rootView, id);
      if (lySettReminderSound == null) {
        break missingId;
      }

      id = R.id.ly_sett_repeating_alarm_sound;
      LinearLayout lySettRepeatingAlarmSound = ViewBindings.findChildViewById(rootView, id);
      if (lySettRepeatingAlarmSound == null) {
        break missingId;
      }

      id = R.id.ly_set_dark_mode;
      LinearLayout lySetDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (lySetDarkMode == null) {
        break missingId;
      }

      id = R.id.tv_dark_mode;
      TextView tvDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (tvDarkMode == null) {
        break missingId;
      }

      id = R.id.ly_set_color_theme;
      LinearLayout lySetColorTheme = ViewBindings.findChildViewById(rootView, id);
      if (lySetColorTheme == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_settings;
      ImageView ivColorThemeSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivColorThemeSettings == null) {
        break missingId;
      }

      id = R.id.ly_language_selection;
      LinearLayout lyLanguageSelection = ViewBindings.findChildViewById(rootView, id);
      if (lyLanguageSelection == null) {
        break missingId;
      }

      id = R.id.tv_language_selection;
      TextView tvLanguageSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguageSelection == null) {
        break missingId;
      }

      id = R.id.ly_sett_export_lists;
      LinearLayout lySettExportLists = ViewBindings.findChildViewById(rootView, id);
      if (lySettExportLists == null) {
        break missingId;
      }

      id = R.id.ly_sett_import_lists;
      LinearLayout lySettImportLists = ViewBindings.findChildViewById(rootView, id);
      if (lySettImportLists == null) {
        break missingId;
      }

      id = R.id.ly_sett_one_backup;
      LinearLayout lySettOneBackup = ViewBindings.findChildViewById(rootView, id);
      if (lySettOneBackup == null) {
        break missingId;
      }

      id = R.id.ly_sett_open_subscription_center;
      LinearLayout lySettOpenSubscriptionCenter = ViewBindings.findChildViewById(rootView, id);
      if (lySettOpenSubscriptionCenter == null) {
        break missingId;
      }

      // Last lookup; getting past its check means all 26 views were found.
      id = R.id.ly_sett_more_apps;
      LinearLayout lySettMoreApps = ViewBindings.findChildViewById(rootView, id);
      if (lySettMoreApps == null) {
        break missingId;
      }

      // The ScrollView cast is done only now, after all lookups, so a wrong root type with a
      // complete set of ids throws ClassCastException, not the missing-view error.
      return new FragmentSettingsBinding((ScrollView) rootView, swSettQuickAdd, swSettDaysUntilDue,
          swSettGlobalSearch, swSettImmediateRepetition, lySettSwipeToday,
          tvSettSwipeTodaySelection, lySettFirstDayOfWeek, tvSettFirstDayOfWeek,
          swSettPopUpReminder, tvSettRepeatingAlarmHead, tvSettRepeatingAlarm, swSettRepeatingAlarm,
          swSettCancelReminderTaskChecked, lySettReminderSound, lySettRepeatingAlarmSound,
          lySetDarkMode, tvDarkMode, lySetColorTheme, ivColorThemeSettings, lyLanguageSelection,
          tvLanguageSelection, lySettExportLists, lySettImportLists, lySettOneBackup,
          lySettOpenSubscriptionCenter, lySettMoreApps);
    }
    // Reached only via break. getResourceName turns the numeric id into its package:type/entry
    // name; for example, if ly_sett_one_backup is absent, the 23 earlier lookups succeed, id stays
    // on that view, the name ends in id/ly_sett_one_backup, and the last two views are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate are not forced to handle
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
