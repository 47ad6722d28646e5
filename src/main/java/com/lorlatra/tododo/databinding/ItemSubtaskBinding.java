/*
 * Binds the item_subtask layout, whose root must be a ConstraintLayout, exposing its CheckBox,
 * ImageView and TextView as fields; inflate creates the views, and bind finds the three by id in
 * turn, throwing NullPointerException naming the first one absent.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * This class is a view binding of [item_subtask] layout file.
 */
public final class ItemSubtaskBinding implements ViewBinding {
    /**
     * The inflated top-level view. bind casts its argument to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    public final CheckBox checkBoxSubtaskCompleted;
    public final ImageView ivDeleteSubtask;
    public final TextView tvSubtaskName;

    /**
     * Private; reached only from bind, with arguments in the order checkbox, image, text.
     */
    private ItemSubtaskBinding(@NonNull ConstraintLayout rootView,
                               CheckBox checkBoxSubtaskCompleted,
                               ImageView ivDeleteSubtask,
                               TextView tvSubtaskName) {
        this.rootView = rootView;
        this.checkBoxSubtaskCompleted = checkBoxSubtaskCompleted;
        this.ivDeleteSubtask = ivDeleteSubtask;
        this.tvSubtaskName = tvSubtaskName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSubtaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * With attachToParent true, parent must be non-null since addView is called on it; the
     * inflater always gets false so it returns the row root for bind.
     */
    @NonNull
    public static ItemSubtaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_subtask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order; the first missing id stops the search and is named in the error.
     */
    @NonNull
    public static ItemSubtaskBinding bind(@NonNull View rootView) {
        int id;
        // Failed lookups break here, skipping the return and falling to the error path with id
        // still set to the missing view.
        missingId:
        {
            id = R.id.check_box_subtask_completed;
            CheckBox checkBoxSubtaskCompleted = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxSubtaskCompleted == null) {
                break missingId;
            }

            id = R.id.iv_delete_subtask;
            ImageView ivDeleteSubtask = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteSubtask == null) {
                break missingId;
            }

            id = R.id.tv_subtask_name;
            TextView tvSubtaskName = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtaskName == null) {
                break missingId;
            }

            // The ConstraintLayout cast happens after the three lookups, so a wrong root type with
            // all ids present throws ClassCastException instead.
            return new ItemSubtaskBinding((ConstraintLayout) rootView,
                checkBoxSubtaskCompleted,
                ivDeleteSubtask,
                tvSubtaskName);
        }
        // Example: if iv_delete_subtask is missing, the checkbox lookup passes, id stays on
        // iv_delete_subtask, and tv_subtask_name is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
