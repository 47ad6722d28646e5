/*
 * Wraps the fragment_dialog_loading layout, whose root LinearLayout is the only view it exposes.
 * inflate builds the tree and passes it to bind, which has no child lookups to make.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorlatra.tododo.R;

public final class FragmentDialogLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private FragmentDialogLoadingBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogLoadingBinding bind(@NonNull View rootView) {
    // With no child lookups, a null root would otherwise reach the constructor; this check makes
    // it fail here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Cast to LinearLayout, so a root of another type throws ClassCastException.
    return new FragmentDialogLoadingBinding((LinearLayout) rootView);
  }
}
