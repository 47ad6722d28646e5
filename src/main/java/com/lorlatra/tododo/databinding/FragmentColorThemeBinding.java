/*
 * Wraps the fragment_color_theme layout, exposing one apply button and eight image views under
 * typed, final fields. The inflate overloads build the view tree and pass its root to bind. bind
 * looks up each child by resource ID in order and throws as soon as one is missing, naming that
 * ID. If all are present, it hands them to the private constructor, so a finished object never
 * holds a null view.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.lorlatra.tododo.R;

public final class FragmentColorThemeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Button looked up first in bind, so if it is missing the error names it even when image views
   * are also absent.
   */
  @NonNull
  public final ExtendedFloatingActionButton buApplyColorTheme;

  /**
   * Eight image views numbered 0 to 7, each with its own field and its own lookup; adding a ninth
   * needs a field, a constructor parameter and a lookup step.
   */
  @NonNull
  public final ImageView ivColorTheme0;

  @NonNull
  public final ImageView ivColorTheme1;

  @NonNull
  public final ImageView ivColorTheme2;

  @NonNull
  public final ImageView ivColorTheme3;

  @NonNull
  public final ImageView ivColorTheme4;

  @NonNull
  public final ImageView ivColorTheme5;

  @NonNull
  public final ImageView ivColorTheme6;

  @NonNull
  public final ImageView ivColorTheme7;

  /**
   * Private, so only bind creates instances, after every lookup has succeeded.
   */
  private FragmentColorThemeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton buApplyColorTheme, @NonNull ImageView ivColorTheme0,
      @NonNull ImageView ivColorTheme1, @NonNull ImageView ivColorTheme2,
      @NonNull ImageView ivColorTheme3, @NonNull ImageView ivColorTheme4,
      @NonNull ImageView ivColorTheme5, @NonNull ImageView ivColorTheme6,
      @NonNull ImageView ivColorTheme7) {
    this.rootView = rootView;
    this.buApplyColorTheme = buApplyColorTheme;
    this.ivColorTheme0 = ivColorTheme0;
    this.ivColorTheme1 = ivColorTheme1;
    this.ivColorTheme2 = ivColorTheme2;
    this.ivColorTheme3 = ivColorTheme3;
    this.ivColorTheme4 = ivColorTheme4;
    this.ivColorTheme5 = ivColorTheme5;
    this.ivColorTheme6 = ivColorTheme6;
    this.ivColorTheme7 = ivColorTheme7;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentColorThemeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the root with addView only when attachToParent is true, so the
   * parent otherwise just supplies layout params.
   */
  @NonNull
  public static FragmentColorThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_color_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run top to bottom, so the exception reports only the first missing view; e.g. with
   * iv_color_theme_3 and iv_color_theme_5 both absent, the message names iv_color_theme_3.
   */
  @NonNull
  public static FragmentColorThemeBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so the code after the labelled block can report which one
    // failed.
    int id;
    missingId: {
      id = R.id.bu_apply_color_theme;
      ExtendedFloatingActionButton buApplyColorTheme = ViewBindings.findChildViewById(rootView, id);
      if (buApplyColorTheme == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_0;
      ImageView ivColorTheme0 = ViewBindings.findChildViewById(rootView, id);
      if (ivColorTheme0 == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_1;
      ImageView ivColorTheme1 = ViewBindings.findChildViewById(rootView, id);
      if (ivColorTheme1 == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_2;
      ImageView ivColorTheme2 = ViewBindings.findChildViewById(rootView, id);
      if (ivColorTheme2 == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_3;
      ImageView ivColorTheme3 = ViewBindings.findChildViewById(rootView, id);
      if (ivColorTheme3 == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_4;
      ImageView ivColorTheme4 = ViewBindings.findChildViewById(rootView, id);
      if (ivColorTheme4 == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_5;
      ImageView ivColorTheme5 = ViewBindings.findChildViewById(rootView, id);
      if (ivColorTheme5 == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_6;
      ImageView ivColorTheme6 = ViewBindings.findChildViewById(rootView, id);
      if (ivColorTheme6 == null) {
        break missingId;
      }

      id = R.id.iv_color_theme_7;
      ImageView ivColorTheme7 = ViewBindings.findChildViewById(rootView, id);
      if (ivColorTheme7 == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here; a root of another type throws
      // ClassCastException.
      return new FragmentColorThemeBinding((ConstraintLayout) rootView, buApplyColorTheme,
          ivColorTheme0, ivColorTheme1, ivColorTheme2, ivColorTheme3, ivColorTheme4, ivColorTheme5,
          ivColorTheme6, ivColorTheme7);
    }
    // Reached only by break; getResourceName converts the numeric ID into a readable resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
