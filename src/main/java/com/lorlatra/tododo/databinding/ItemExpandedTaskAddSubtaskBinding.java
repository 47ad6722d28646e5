/*
 * Wraps the item_expanded_task_add_subtask layout, whose root is a ConstraintLayout, exposing two
 * required child views. inflate builds the tree and passes its root to bind. bind looks up both
 * children by id and either returns a binding that holds them or throws, naming the missing id.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * This class is a view binding of [item_expanded_task_add_subtask] layout file.
 */
public final class ItemExpandedTaskAddSubtaskBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Typed as ImageView, as found in the layout. Like the other field, it is non-null on any
     * constructed binding.
     */
    public final ImageView buExpandedTaskAddSubtasks;
    public final LinearLayout lyExpandedTaskAddSubtasksBackground;

    private ItemExpandedTaskAddSubtaskBinding(@NonNull ConstraintLayout rootView,
                                             ImageView buExpandedTaskAddSubtasks,
                                             LinearLayout lyExpandedTaskAddSubtasksBackground) {
        this.rootView = rootView;
        this.buExpandedTaskAddSubtasks = buExpandedTaskAddSubtasks;
        this.lyExpandedTaskAddSubtasksBackground = lyExpandedTaskAddSubtasksBackground;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemExpandedTaskAddSubtaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater always gets attachToRoot false so that bind receives the item's own root. When
     * attachToParent is true, parent must not be null.
     */
    @NonNull
    public static ItemExpandedTaskAddSubtaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_expanded_task_add_subtask, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The image is checked before the background container, so if both are missing the error names
     * bu_expanded_task_add_subtasks.
     */
    @NonNull
    public static ItemExpandedTaskAddSubtaskBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.bu_expanded_task_add_subtasks;
            ImageView buExpandedTaskAddSubtasks = ViewBindings.findChildViewById(rootView, id);
            if (buExpandedTaskAddSubtasks == null) {
                break missingId;
            }

            id = R.id.ly_expanded_task_add_subtasks_background;
            LinearLayout lyExpandedTaskAddSubtasksBackground = ViewBindings.findChildViewById(rootView, id);
            if (lyExpandedTaskAddSubtasksBackground == null) {
                break missingId;
            }

            // The cast requires the given root to be a ConstraintLayout; any other type throws
            // ClassCastException.
            return new ItemExpandedTaskAddSubtaskBinding((ConstraintLayout) rootView, buExpandedTaskAddSubtasks,
                    lyExpandedTaskAddSubtasksBackground);
        }
        // id holds whichever of the two lookups failed, and getResourceName converts it to a
        // package:id/entry string.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
