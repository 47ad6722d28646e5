/*
 * Binds the two views of the fragment_edit_notes layout, a TextInputEditText and a
 * TextInputLayout, to final fields. inflate builds the tree and bind checks both ids, throwing on
 * the first that is absent.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lorlatra.tododo.R;

/**
 * A view binding class for the fragment_edit_notes.xml
 * Holds references to all views in the layout that have an id defined and generates a convenient way to reference them without using findViewById.
 */
public final class FragmentEditNotesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText etNotes;

  /**
   * Held as a TextInputLayout, so a caller can set container-level state such as an error or a
   * hint through it.
   */
  @NonNull
  public final TextInputLayout etNotesContainer;

  private FragmentEditNotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText etNotes, @NonNull TextInputLayout etNotesContainer) {
    this.rootView = rootView;
    this.etNotes = etNotes;
    this.etNotesContainer = etNotesContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams; attachment happens in the branch below, and only that
    // branch uses parent.
    View root = inflater.inflate(R.layout.fragment_edit_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditNotesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // et_notes is checked first, so when both views are missing only et_notes is named in the
      // exception.
      id = R.id.et_notes;
      TextInputEditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.et_notes_container;
      TextInputLayout etNotesContainer = ViewBindings.findChildViewById(rootView, id);
      if (etNotesContainer == null) {
        break missingId;
      }

      // Both lookups returned non-null; the root cast is the last check and fails with a
      // ClassCastException if the layout's top view is not a ConstraintLayout.
      return new FragmentEditNotesBinding((ConstraintLayout) rootView, etNotes, etNotesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
