/*
 * Wraps the fragment_dialog_delete_all_completed layout, exposing its two buttons, a checkbox and
 * two text views as typed, final fields. inflate builds the tree and calls bind. bind resolves
 * each child by ID and throws when one is missing, naming it in the message. Only when all five
 * are found does it call the private constructor, so callers never receive a partly filled
 * binding.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

public final class FragmentDialogDeleteAllCompletedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button buDialogDeleteAllCompletedNeg;

  @NonNull
  public final Button buDialogDeleteAllCompletedPos;

  /**
   * Checkbox whose checked state is left for the caller to read when the positive button is
   * handled; the binding itself stores no state beyond view references.
   */
  @NonNull
  public final CheckBox cbDialogDeleteAllCompletedExclRep;

  @NonNull
  public final TextView tvDialogDeleteAllCompletedMessage;

  @NonNull
  public final TextView tvDialogDeleteAllCompletedTitle;

  private FragmentDialogDeleteAllCompletedBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button buDialogDeleteAllCompletedNeg, @NonNull Button buDialogDeleteAllCompletedPos,
      @NonNull CheckBox cbDialogDeleteAllCompletedExclRep,
      @NonNull TextView tvDialogDeleteAllCompletedMessage,
      @NonNull TextView tvDialogDeleteAllCompletedTitle) {
    this.rootView = rootView;
    this.buDialogDeleteAllCompletedNeg = buDialogDeleteAllCompletedNeg;
    this.buDialogDeleteAllCompletedPos = buDialogDeleteAllCompletedPos;
    this.cbDialogDeleteAllCompletedExclRep = cbDialogDeleteAllCompletedExclRep;
    this.tvDialogDeleteAllCompletedMessage = tvDialogDeleteAllCompletedMessage;
    this.tvDialogDeleteAllCompletedTitle = tvDialogDeleteAllCompletedTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogDeleteAllCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflater call; attaching happens separately with addView
   * when attachToParent is true, and bind then runs on the root either way.
   */
  @NonNull
  public static FragmentDialogDeleteAllCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_delete_all_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up negative button, positive button, checkbox, message and title in that order, stopping
   * at the first null; e.g. if only the title is missing, all four earlier lookups succeed and the
   * error names tv_dialog_delete_all_completed_title.
   */
  @NonNull
  public static FragmentDialogDeleteAllCompletedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bu_dialog_delete_all_completed_neg;
      Button buDialogDeleteAllCompletedNeg = ViewBindings.findChildViewById(rootView, id);
      if (buDialogDeleteAllCompletedNeg == null) {
        break missingId;
      }

      id = R.id.bu_dialog_delete_all_completed_pos;
      Button buDialogDeleteAllCompletedPos = ViewBindings.findChildViewById(rootView, id);
      if (buDialogDeleteAllCompletedPos == null) {
        break missingId;
      }

      id = R.id.cb_dialog_delete_all_completed_excl_rep;
      CheckBox cbDialogDeleteAllCompletedExclRep = ViewBindings.findChildViewById(rootView, id);
      if (cbDialogDeleteAllCompletedExclRep == null) {
        break missingId;
      }

      id = R.id.tv_dialog_delete_all_completed_message;
      TextView tvDialogDeleteAllCompletedMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogDeleteAllCompletedMessage == null) {
        break missingId;
      }

      id = R.id.tv_dialog_delete_all_completed_title;
      TextView tvDialogDeleteAllCompletedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogDeleteAllCompletedTitle == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout; a different root type fails here with
      // ClassCastException, not with the missing-ID exception.
      return new FragmentDialogDeleteAllCompletedBinding((ConstraintLayout) rootView,
          buDialogDeleteAllCompletedNeg, buDialogDeleteAllCompletedPos,
          cbDialogDeleteAllCompletedExclRep, tvDialogDeleteAllCompletedMessage,
          tvDialogDeleteAllCompletedTitle);
    }
    // Reached only by break; the resource name of the failed ID is appended to the message of the
    // NullPointerException thrown next.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
