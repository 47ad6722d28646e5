/*
 * Holds typed references to the views of the activity_main layout, each looked up once by id, so
 * callers read fields instead of searching the view tree themselves. Instances come only from
 * bind, which inflate calls after inflating the layout; bind checks each required id in a fixed
 * order inside one labeled block and returns the filled object from inside that block. The first
 * lookup that yields null skips to the end of the block, where the id stored last is turned into
 * its resource name for a NullPointerException. The root must be a DrawerLayout and is stored
 * twice, as rootView and as lyDrawer, while the included drawer header is wrapped in its own
 * DrawerHeaderBinding.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.lorlatra.tododo.R;

/**
 * Implements ViewBinding so getRoot can hand the layout root to code that accepts any binding; all
 * fields are final and set once in the private constructor from views found under a single root.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root passed to bind, cast to DrawerLayout; getRoot returns it, and bind stores the same object
   * in lyDrawer.
   */
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Twelve ImageView fields follow, each filled from an iv_nav_draw_ id; none can be null once the
   * constructor runs, since bind throws before constructing if any lookup fails.
   */
  @NonNull
  public final ImageView ivNavDrawAbout;

  @NonNull
  public final ImageView ivNavDrawAllTasks;

  @NonNull
  public final ImageView ivNavDrawBuyPro;

  @NonNull
  public final ImageView ivNavDrawCalendar;

  @NonNull
  public final ImageView ivNavDrawCurrweek;

  @NonNull
  public final ImageView ivNavDrawImportant;

  @NonNull
  public final ImageView ivNavDrawNewlist;

  @NonNull
  public final ImageView ivNavDrawOverdue;

  @NonNull
  public final ImageView ivNavDrawSettings;

  @NonNull
  public final ImageView ivNavDrawToday;

  @NonNull
  public final ImageView ivNavDrawTrash;

  @NonNull
  public final ImageView ivNavDrawUpcoming;

  /**
   * Same object as rootView: bind casts the root itself rather than looking up a child, so no id
   * check exists for this field.
   */
  @NonNull
  public final DrawerLayout lyDrawer;

  /**
   * Twelve RelativeLayout fields from ly_nav_draw_ ids, using the same suffixes as the ImageView
   * fields above.
   */
  @NonNull
  public final RelativeLayout lyNavDrawAbout;

  @NonNull
  public final RelativeLayout lyNavDrawAllTasks;

  @NonNull
  public final RelativeLayout lyNavDrawBuyPro;

  @NonNull
  public final RelativeLayout lyNavDrawCalendar;

  @NonNull
  public final RelativeLayout lyNavDrawCurrweek;

  @NonNull
  public final RelativeLayout lyNavDrawImportant;

  @NonNull
  public final RelativeLayout lyNavDrawNewlist;

  @NonNull
  public final RelativeLayout lyNavDrawOverdue;

  @NonNull
  public final RelativeLayout lyNavDrawSettings;

  @NonNull
  public final RelativeLayout lyNavDrawToday;

  @NonNull
  public final RelativeLayout lyNavDrawTrash;

  @NonNull
  public final RelativeLayout lyNavDrawUpcoming;

  /**
   * Declared as plain View, so bind only checks that the id exists and requires no particular
   * widget class.
   */
  @NonNull
  public final View navDrawDivider1;

  @NonNull
  public final View navDrawDivider2;

  /**
   * A nested binding rather than a View: bind finds the included header view and passes it to
   * DrawerHeaderBinding.bind, so the header's contents are reached through this object.
   */
  @NonNull
  public final DrawerHeaderBinding navDrawHeaderIncl;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final RecyclerView rvNavDrawRecView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Fourteen TextView fields; twelve share suffixes with the icons and rows above, while
   * tvNavDrawFilters and tvNavDrawLists have no icon or row partner.
   */
  @NonNull
  public final TextView tvNavDrawAbout;

  @NonNull
  public final TextView tvNavDrawAllTasks;

  @NonNull
  public final TextView tvNavDrawBuyPro;

  @NonNull
  public final TextView tvNavDrawCalendar;

  @NonNull
  public final TextView tvNavDrawCurrweek;

  @NonNull
  public final TextView tvNavDrawFilters;

  @NonNull
  public final TextView tvNavDrawImportant;

  @NonNull
  public final TextView tvNavDrawLists;

  @NonNull
  public final TextView tvNavDrawNewlist;

  @NonNull
  public final TextView tvNavDrawOverdue;

  @NonNull
  public final TextView tvNavDrawSettings;

  @NonNull
  public final TextView tvNavDrawToday;

  @NonNull
  public final TextView tvNavDrawTrash;

  @NonNull
  public final TextView tvNavDrawUpcoming;

  /**
   * Private, so bind is the only way to build one; it stores each argument without checks because
   * bind has already rejected every null lookup.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull ImageView ivNavDrawAbout,
      @NonNull ImageView ivNavDrawAllTasks, @NonNull ImageView ivNavDrawBuyPro,
      @NonNull ImageView ivNavDrawCalendar, @NonNull ImageView ivNavDrawCurrweek,
      @NonNull ImageView ivNavDrawImportant, @NonNull ImageView ivNavDrawNewlist,
      @NonNull ImageView ivNavDrawOverdue, @NonNull ImageView ivNavDrawSettings,
      @NonNull ImageView ivNavDrawToday, @NonNull ImageView ivNavDrawTrash,
      @NonNull ImageView ivNavDrawUpcoming, @NonNull DrawerLayout lyDrawer,
      @NonNull RelativeLayout lyNavDrawAbout, @NonNull RelativeLayout lyNavDrawAllTasks,
      @NonNull RelativeLayout lyNavDrawBuyPro, @NonNull RelativeLayout lyNavDrawCalendar,
      @NonNull RelativeLayout lyNavDrawCurrweek, @NonNull RelativeLayout lyNavDrawImportant,
      @NonNull RelativeLayout lyNavDrawNewlist, @NonNull RelativeLayout lyNavDrawOverdue,
      @NonNull RelativeLayout lyNavDrawSettings, @NonNull RelativeLayout lyNavDrawToday,
      @NonNull RelativeLayout lyNavDrawTrash, @NonNull RelativeLayout lyNavDrawUpcoming,
      @NonNull View navDrawDivider1, @NonNull View navDrawDivider2,
      @NonNull DrawerHeaderBinding navDrawHeaderIncl, @NonNull FragmentContainerView navHostFragment,
      @NonNull NavigationView navView, @NonNull RecyclerView rvNavDrawRecView,
      @NonNull Toolbar toolbar, @NonNull TextView tvNavDrawAbout,
      @NonNull TextView tvNavDrawAllTasks, @NonNull TextView tvNavDrawBuyPro,
      @NonNull TextView tvNavDrawCalendar, @NonNull TextView tvNavDrawCurrweek,
      @NonNull TextView tvNavDrawFilters, @NonNull TextView tvNavDrawImportant,
      @NonNull TextView tvNavDrawLists, @NonNull TextView tvNavDrawNewlist,
      @NonNull TextView tvNavDrawOverdue, @NonNull TextView tvNavDrawSettings,
      @NonNull TextView tvNavDrawToday, @NonNull TextView tvNavDrawTrash,
      @NonNull TextView tvNavDrawUpcoming) {
    this.rootView = rootView;
    this.ivNavDrawAbout = ivNavDrawAbout;
    this.ivNavDrawAllTasks = ivNavDrawAllTasks;
    this.ivNavDrawBuyPro = ivNavDrawBuyPro;
    this.ivNavDrawCalendar = ivNavDrawCalendar;
    this.ivNavDrawCurrweek = ivNavDrawCurrweek;
    this.ivNavDrawImportant = ivNavDrawImportant;
    this.ivNavDrawNewlist = ivNavDrawNewlist;
    this.ivNavDrawOverdue = ivNavDrawOverdue;
    this.ivNavDrawSettings = ivNavDrawSettings;
    this.ivNavDrawToday = ivNavDrawToday;
    this.ivNavDrawTrash = ivNavDrawTrash;
    this.ivNavDrawUpcoming = ivNavDrawUpcoming;
    this.lyDrawer = lyDrawer;
    this.lyNavDrawAbout = lyNavDrawAbout;
    this.lyNavDrawAllTasks = lyNavDrawAllTasks;
    this.lyNavDrawBuyPro = lyNavDrawBuyPro;
    this.lyNavDrawCalendar = lyNavDrawCalendar;
    this.lyNavDrawCurrweek = lyNavDrawCurrweek;
    this.lyNavDrawImportant = lyNavDrawImportant;
    this.lyNavDrawNewlist = lyNavDrawNewlist;
    this.lyNavDrawOverdue = lyNavDrawOverdue;
    this.lyNavDrawSettings = lyNavDrawSettings;
    this.lyNavDrawToday = lyNavDrawToday;
    this.lyNavDrawTrash = lyNavDrawTrash;
    this.lyNavDrawUpcoming = lyNavDrawUpcoming;
    this.navDrawDivider1 = navDrawDivider1;
    this.navDrawDivider2 = navDrawDivider2;
    this.navDrawHeaderIncl = navDrawHeaderIncl;
    this.navHostFragment = navHostFragment;
    this.navView = navView;
    this.rvNavDrawRecView = rvNavDrawRecView;
    this.toolbar = toolbar;
    this.tvNavDrawAbout = tvNavDrawAbout;
    this.tvNavDrawAllTasks = tvNavDrawAllTasks;
    this.tvNavDrawBuyPro = tvNavDrawBuyPro;
    this.tvNavDrawCalendar = tvNavDrawCalendar;
    this.tvNavDrawCurrweek = tvNavDrawCurrweek;
    this.tvNavDrawFilters = tvNavDrawFilters;
    this.tvNavDrawImportant = tvNavDrawImportant;
    this.tvNavDrawLists = tvNavDrawLists;
    this.tvNavDrawNewlist = tvNavDrawNewlist;
    this.tvNavDrawOverdue = tvNavDrawOverdue;
    this.tvNavDrawSettings = tvNavDrawSettings;
    this.tvNavDrawToday = tvNavDrawToday;
    this.tvNavDrawTrash = tvNavDrawTrash;
    this.tvNavDrawUpcoming = tvNavDrawUpcoming;
  }

  /**
   * Returns the DrawerLayout given to bind; when built through inflate this is the inflated layout
   * root, not the parent, even if attachToParent was true.
   */
  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching, so the root gets no
   * layout params derived from a parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is wanted: LayoutInflater then returns
    // the layout root itself, and with a non-null parent still builds layout params from it, so
    // bind receives the DrawerLayout; passing true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching after inflation adds the root to the parent while keeping the value passed to bind
    // the layout root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a root inflated anywhere; it must be a DrawerLayout holding every required id below
   * it, or this method throws.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it still names the view whose lookup failed.
    int id;
    // Every success path ends in the return at the bottom of this block, so control only reaches
    // the code after the block when some lookup returned null.
    missingId: {
      id = R.id.iv_nav_draw_about;
      // findChildViewById searches below rootView and returns null when no view there has the id;
      // the break then leaves the block with id still set to this lookup's value.
      ImageView ivNavDrawAbout = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawAbout == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_all_tasks;
      ImageView ivNavDrawAllTasks = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawAllTasks == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_buy_pro;
      ImageView ivNavDrawBuyPro = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawBuyPro == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_calendar;
      ImageView ivNavDrawCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawCalendar == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_currweek;
      ImageView ivNavDrawCurrweek = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawCurrweek == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_important;
      ImageView ivNavDrawImportant = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawImportant == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_newlist;
      ImageView ivNavDrawNewlist = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawNewlist == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_overdue;
      ImageView ivNavDrawOverdue = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawOverdue == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_settings;
      ImageView ivNavDrawSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawSettings == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_today;
      ImageView ivNavDrawToday = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawToday == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_trash;
      ImageView ivNavDrawTrash = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawTrash == null) {
        break missingId;
      }

      id = R.id.iv_nav_draw_upcoming;
      ImageView ivNavDrawUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (ivNavDrawUpcoming == null) {
        break missingId;
      }

      // A cast, not a lookup; it throws ClassCastException for any other root class, but only
      // after the twelve iv_nav_draw_ ids above pass, so a root lacking one of those fails with
      // the missing-id exception first.
      DrawerLayout lyDrawer = (DrawerLayout) rootView;

      id = R.id.ly_nav_draw_about;
      RelativeLayout lyNavDrawAbout = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawAbout == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_all_tasks;
      RelativeLayout lyNavDrawAllTasks = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawAllTasks == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_buy_pro;
      RelativeLayout lyNavDrawBuyPro = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawBuyPro == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_calendar;
      RelativeLayout lyNavDrawCalendar = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawCalendar == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_currweek;
      RelativeLayout lyNavDrawCurrweek = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawCurrweek == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_important;
      RelativeLayout lyNavDrawImportant = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawImportant == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_newlist;
      RelativeLayout lyNavDrawNewlist = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawNewlist == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_overdue;
      RelativeLayout lyNavDrawOverdue = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawOverdue == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_settings;
      RelativeLayout lyNavDrawSettings = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawSettings == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_today;
      RelativeLayout lyNavDrawToday = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawToday == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_trash;
      RelativeLayout lyNavDrawTrash = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawTrash == null) {
        break missingId;
      }

      id = R.id.ly_nav_draw_upcoming;
      RelativeLayout lyNavDrawUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (lyNavDrawUpcoming == null) {
        break missingId;
      }

      id = R.id.nav_draw_divider1;
      View navDrawDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (navDrawDivider1 == null) {
        break missingId;
      }

      id = R.id.nav_draw_divider2;
      View navDrawDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (navDrawDivider2 == null) {
        break missingId;
      }

      id = R.id.nav_draw_header_incl;
      // Found as a plain View first so the null check runs before the nested bind.
      View navDrawHeaderIncl = ViewBindings.findChildViewById(rootView, id);
      if (navDrawHeaderIncl == null) {
        break missingId;
      }
      // Runs before nav_host_fragment and the later ids are checked; anything
      // DrawerHeaderBinding.bind throws leaves this method at once and skips the missing-id
      // message below.
      DrawerHeaderBinding binding_navDrawHeaderIncl = DrawerHeaderBinding.bind(navDrawHeaderIncl);

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rv_nav_draw_rec_view;
      RecyclerView rvNavDrawRecView = ViewBindings.findChildViewById(rootView, id);
      if (rvNavDrawRecView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The result is cast to the androidx.appcompat Toolbar imported above, so a view of another
      // class with this id throws ClassCastException instead of taking the missing-id path.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_about;
      TextView tvNavDrawAbout = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawAbout == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_all_tasks;
      TextView tvNavDrawAllTasks = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawAllTasks == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_buy_pro;
      TextView tvNavDrawBuyPro = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawBuyPro == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_calendar;
      TextView tvNavDrawCalendar = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawCalendar == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_currweek;
      TextView tvNavDrawCurrweek = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawCurrweek == null) {
        break missingId;
      }

      // Lookups run in a fixed order, which decides which id is reported when several are absent:
      // if both iv_nav_draw_trash and tv_nav_draw_filters are absent, the message names
      // iv_nav_draw_trash because it is checked first.
      id = R.id.tv_nav_draw_filters;
      TextView tvNavDrawFilters = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawFilters == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_important;
      TextView tvNavDrawImportant = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawImportant == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_lists;
      TextView tvNavDrawLists = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawLists == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_newlist;
      TextView tvNavDrawNewlist = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawNewlist == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_overdue;
      TextView tvNavDrawOverdue = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawOverdue == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_settings;
      TextView tvNavDrawSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawSettings == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_today;
      TextView tvNavDrawToday = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawToday == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_trash;
      TextView tvNavDrawTrash = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawTrash == null) {
        break missingId;
      }

      id = R.id.tv_nav_draw_upcoming;
      TextView tvNavDrawUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (tvNavDrawUpcoming == null) {
        break missingId;
      }

      // Passes the root twice, once cast for rootView and once as lyDrawer, and passes the header
      // binding rather than its view; the argument order must match the constructor's parameter
      // list exactly, since neighbouring parameters share types and a swap would still compile.
      return new ActivityMainBinding((DrawerLayout) rootView, ivNavDrawAbout, ivNavDrawAllTasks,
          ivNavDrawBuyPro, ivNavDrawCalendar, ivNavDrawCurrweek, ivNavDrawImportant,
          ivNavDrawNewlist, ivNavDrawOverdue, ivNavDrawSettings, ivNavDrawToday, ivNavDrawTrash,
          ivNavDrawUpcoming, lyDrawer, lyNavDrawAbout, lyNavDrawAllTasks, lyNavDrawBuyPro,
          lyNavDrawCalendar, lyNavDrawCurrweek, lyNavDrawImportant, lyNavDrawNewlist,
          lyNavDrawOverdue, lyNavDrawSettings, lyNavDrawToday, lyNavDrawTrash, lyNavDrawUpcoming,
          navDrawDivider1, navDrawDivider2, binding_navDrawHeaderIncl, navHostFragment, navView,
          rvNavDrawRecView, toolbar, tvNavDrawAbout, tvNavDrawAllTasks, tvNavDrawBuyPro,
          tvNavDrawCalendar, tvNavDrawCurrweek, tvNavDrawFilters, tvNavDrawImportant,
          tvNavDrawLists, tvNavDrawNewlist, tvNavDrawOverdue, tvNavDrawSettings, tvNavDrawToday,
          tvNavDrawTrash, tvNavDrawUpcoming);
    }
    // Reached only through a break; id holds the last value assigned, and getResourceName turns it
    // into a name of the form package:type/entry, so a failed toolbar lookup reports an entry
    // ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Surfaces a layout mismatch as a NullPointerException whose message is the fixed prefix
    // joined to that resource name, so callers wanting to handle it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
