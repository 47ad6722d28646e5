/*
 * Holds views for the fragment_task layout, whose root is a CoordinatorLayout. inflate creates the
 * view tree and then hands it to bind. bind looks up nine required descendants in a fixed order
 * and takes the root itself as lyTaskMain. It builds the binding only when every lookup succeeds,
 * and otherwise throws with the name of the first id it could not find.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlatra.tododo.R;

/**
 * This class is a view binding of [fragment_task] layout file.
 */
public final class FragmentTaskBinding implements ViewBinding {
    /**
     * The CoordinatorLayout at the top of the tree, returned by getRoot. It is the same object
     * stored in lyTaskMain.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * All public fields are set once by the private constructor. Each is non-null because bind
     * rejects any failed lookup before construction.
     */
    public final EditText etQuickAddTagName;
    public final FloatingActionButton fabAddTask;
    public final ImageView ivFrmntTaskIllustration;
    public final ImageView ivQuickAddTask;
    public final ConstraintLayout lyFrmntTaskIlluLayout;
    public final LinearLayout lyQuickAdd;
    /**
     * Always refers to the root view itself, so it is identical to getRoot().
     */
    public final CoordinatorLayout lyTaskMain;
    public final RecyclerView recyclerViewTasks;
    public final TextView tvFrmntTaskIllustrationText1;
    public final TextView tvFrmntTaskIllustrationText2;

    /**
     * Only bind calls this, after every required view was found, so no arguments are checked here.
     */
    private FragmentTaskBinding(@NonNull CoordinatorLayout rootView,
                                EditText etQuickAddTagName,
                                FloatingActionButton fabAddTask,
                                ImageView ivFrmntTaskIllustration,
                                ImageView ivQuickAddTask,
                                ConstraintLayout lyFrmntTaskIlluLayout,
                                LinearLayout lyQuickAdd,
                                CoordinatorLayout lyTaskMain,
                                RecyclerView recyclerViewTasks,
                                TextView tvFrmntTaskIllustrationText1,
                                TextView tvFrmntTaskIllustrationText2) {
        this.rootView = rootView;
        this.etQuickAddTagName = etQuickAddTagName;
        this.fabAddTask = fabAddTask;
        this.ivFrmntTaskIllustration = ivFrmntTaskIllustration;
        this.ivQuickAddTask = ivQuickAddTask;
        this.lyFrmntTaskIlluLayout = lyFrmntTaskIlluLayout;
        this.lyQuickAdd = lyQuickAdd;
        this.lyTaskMain = lyTaskMain;
        this.recyclerViewTasks = recyclerViewTasks;
        this.tvFrmntTaskIllustrationText1 = tvFrmntTaskIllustrationText1;
        this.tvFrmntTaskIllustrationText2 = tvFrmntTaskIllustrationText2;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater does not apply the root's layout_ attributes. The returned root
     * is not attached anywhere.
     */
    @NonNull
    public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the call returns the layout root. Passing true would return the
        // parent, and the binding would then wrap the wrong view.
        View root = inflater.inflate(R.layout.fragment_task, parent, false);
        // A null parent with attachToParent set to true makes addView throw a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Views are checked in declaration order. If both fab_add_task and rv-related ids were
     * missing, the error would name fab_add_task, because it is checked first.
     */
    @NonNull
    public static FragmentTaskBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // findChildViewById returns null when no descendant of rootView has this id, which
            // triggers the error path below.
            id = R.id.et_quick_add_tag_name;
            EditText etQuickAddTagName = ViewBindings.findChildViewById(rootView, id);
            if (etQuickAddTagName == null) {
                break missingId;
            }

            id = R.id.fab_add_task;
            FloatingActionButton fabAddTask = ViewBindings.findChildViewById(rootView, id);
            if (fabAddTask == null) {
                break missingId;
            }

            id = R.id.iv_frmnt_task_illustration;
            ImageView ivFrmntTaskIllustration = ViewBindings.findChildViewById(rootView, id);
            if (ivFrmntTaskIllustration == null) {
                break missingId;
            }

            id = R.id.iv_quick_add_task;
            ImageView ivQuickAddTask = ViewBindings.findChildViewById(rootView, id);
            if (ivQuickAddTask == null) {
                break missingId;
            }

            id = R.id.ly_frmnt_task_illu_layout;
            ConstraintLayout lyFrmntTaskIlluLayout = ViewBindings.findChildViewById(rootView, id);
            if (lyFrmntTaskIlluLayout == null) {
                break missingId;
            }

            id = R.id.ly_quick_add;
            LinearLayout lyQuickAdd = ViewBindings.findChildViewById(rootView, id);
            if (lyQuickAdd == null) {
                break missingId;
            }

            // The root is not looked up among its children. It is cast directly, so no null check
            // applies, and the cast throws ClassCastException if the root is not a
            // CoordinatorLayout.
            CoordinatorLayout lyTaskMain = (CoordinatorLayout) rootView;

            id = R.id.recycler_view_tasks;
            RecyclerView recyclerViewTasks = ViewBindings.findChildViewById(rootView, id);
            if (recyclerViewTasks == null) {
                break missingId;
            }

            id = R.id.tv_frmnt_task_illustration_text1;
            TextView tvFrmntTaskIllustrationText1 = ViewBindings.findChildViewById(rootView, id);
            if (tvFrmntTaskIllustrationText1 == null) {
                break missingId;
            }

            id = R.id.tv_frmnt_task_illustration_text2;
            TextView tvFrmntTaskIllustrationText2 = ViewBindings.findChildViewById(rootView, id);
            if (tvFrmntTaskIllustrationText2 == null) {
                break missingId;
            }

            // The root is passed twice, once as rootView and once as lyTaskMain.
            return new FragmentTaskBinding((CoordinatorLayout) rootView, etQuickAddTagName, fabAddTask,
                    ivFrmntTaskIllustration, ivQuickAddTask, lyFrmntTaskIlluLayout, lyQuickAdd, lyTaskMain,
                    recyclerViewTasks, tvFrmntTaskIllustrationText1, tvFrmntTaskIllustrationText2);
        }
        // id still holds the lookup that failed, and getResourceName turns it into a readable
        // package:id/entry string for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
