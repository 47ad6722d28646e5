/*
 * Binds the fragment_export_lists layout: a RecyclerView and a TextView held in final fields.
 * inflate creates the tree and bind requires both ids, throwing with the first missing id's
 * resource name.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * A view binding class for the fragment_export_lists.xml
 * Holds references to all views in the layout that have an id defined and generates a convenient way to reference them without using findViewById.
 */
public final class FragmentExportListsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both this RecyclerView and tvExportNoLists are always bound; the binding sets neither an
   * adapter nor visibility, so the caller decides which one is shown.
   */
  @NonNull
  public final RecyclerView rvExportLists;

  @NonNull
  public final TextView tvExportNoLists;

  private FragmentExportListsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvExportLists, @NonNull TextView tvExportNoLists) {
    this.rootView = rootView;
    this.rvExportLists = rvExportLists;
    this.tvExportNoLists = tvExportNoLists;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExportListsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExportListsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot set to false, LayoutInflater returns the inflated root itself, which bind
    // needs; parent contributes only LayoutParams unless the branch below attaches it.
    View root = inflater.inflate(R.layout.fragment_export_lists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExportListsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // rv_export_lists is checked before tv_export_no_lists, so if both are missing the exception
      // names rv_export_lists.
      id = R.id.rv_export_lists;
      RecyclerView rvExportLists = ViewBindings.findChildViewById(rootView, id);
      if (rvExportLists == null) {
        break missingId;
      }

      id = R.id.tv_export_no_lists;
      TextView tvExportNoLists = ViewBindings.findChildViewById(rootView, id);
      if (tvExportNoLists == null) {
        break missingId;
      }

      // Reached only when both views were found; the cast to ConstraintLayout still fails if the
      // layout's top view is another type.
      return new FragmentExportListsBinding((ConstraintLayout) rootView, rvExportLists,
          tvExportNoLists);
    }
    // Reached only by a break, with id still holding the failing identifier, which getResourceName
    // turns into a readable package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
