/*
 * Binds one export_list_item row: an ImageView and a TextView are looked up by id below a
 * LinearLayout root and stored with it in final fields. Both inflate overloads go through bind.
 * bind fails with a NullPointerException naming the first missing id, so a returned binding has
 * both views.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * A view binding class for the export_list_item.xml
 * Holds references to all views in the layout that have an id defined and generates a convenient way to reference them without using findViewById.
 */
public final class ExportListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from R.id.iv_export_list_item_select; this class only stores the reference and sets
   * nothing on the view.
   */
  @NonNull
  public final ImageView ivExportListItemSelect;

  @NonNull
  public final TextView tvExportListName;

  private ExportListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivExportListItemSelect,
      @NonNull TextView tvExportListName) {
    this.rootView = rootView;
    this.ivExportListItemSelect = ivExportListItemSelect;
    this.tvExportListName = tvExportListName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExportListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExportListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the containing ViewGroup as parent, with attach set to false, gives the row
    // LayoutParams built for that parent without adding it yet.
    View root = inflater.inflate(R.layout.export_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExportListItemBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; if iv_export_list_item_select is missing, the block ends
    // there and tv_export_list_name is never checked.
    int id;
    missingId: {
      id = R.id.iv_export_list_item_select;
      ImageView ivExportListItemSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivExportListItemSelect == null) {
        break missingId;
      }

      id = R.id.tv_export_list_name;
      TextView tvExportListName = ViewBindings.findChildViewById(rootView, id);
      if (tvExportListName == null) {
        break missingId;
      }

      return new ExportListItemBinding((LinearLayout) rootView, ivExportListItemSelect,
          tvExportListName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
