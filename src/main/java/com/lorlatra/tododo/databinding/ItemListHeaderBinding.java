/*
 * Binds the item_list_header layout, a ConstraintLayout root with one required TextView. Both
 * inflate overloads funnel into bind, which finds the TextView by id and throws, naming the id, if
 * it is absent.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * This class is a view binding of [item_list_header] layout file.
 */
public final class ItemListHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Non-null on every instance, since bind throws before construction when the lookup fails.
     */
    public final TextView tvTaskItemHeader;

    private ItemListHeaderBinding(@NonNull ConstraintLayout rootView,
                                  TextView tvTaskItemHeader) {
        this.rootView = rootView;
        this.tvTaskItemHeader = tvTaskItemHeader;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemListHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_list_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any root whose descendants include tv_task_item_header. The root must also be a
     * ConstraintLayout, or the cast below throws ClassCastException.
     */
    @NonNull
    public static ItemListHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.tv_task_item_header;
            TextView tvTaskItemHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskItemHeader == null) {
                break missingId;
            }

            // Reached only after the single lookup succeeded. The label block exits early only on
            // failure.
            return new ItemListHeaderBinding((ConstraintLayout) rootView, tvTaskItemHeader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
