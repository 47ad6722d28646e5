/*
 * Wraps the fragment_copy_tasks layout, giving typed access to a progress bar and a list. inflate
 * builds the tree and calls bind. bind looks up both children by ID in order and throws, naming
 * the first one missing; otherwise it builds the binding.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * getRoot returns the root ConstraintLayout.
 */
public final class FragmentCopyTasksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbCopyTasksFragment;

  @NonNull
  public final RecyclerView rvCopyTasks;

  private FragmentCopyTasksBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar pbCopyTasksFragment, @NonNull RecyclerView rvCopyTasks) {
    this.rootView = rootView;
    this.pbCopyTasksFragment = pbCopyTasksFragment;
    this.rvCopyTasks = rvCopyTasks;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCopyTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCopyTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_copy_tasks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The progress bar is checked before the list, so if both are missing the message names
   * pb_copy_tasks_fragment.
   */
  @NonNull
  public static FragmentCopyTasksBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pb_copy_tasks_fragment;
      ProgressBar pbCopyTasksFragment = ViewBindings.findChildViewById(rootView, id);
      if (pbCopyTasksFragment == null) {
        break missingId;
      }

      id = R.id.rv_copy_tasks;
      RecyclerView rvCopyTasks = ViewBindings.findChildViewById(rootView, id);
      if (rvCopyTasks == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new FragmentCopyTasksBinding((ConstraintLayout) rootView, pbCopyTasksFragment,
          rvCopyTasks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
