/*
 * Binds the fragment_add_edit_task layout: twenty-seven child views of eight view classes are
 * looked up by id below a ConstraintLayout root and stored with it in public final fields.
 * Inflation always goes through one of the inflate overloads into bind, and bind is the only
 * caller of the private constructor, so a binding exists only after every lookup has succeeded.
 * The class sets no text, listener, adapter or content on any view; it only hands out references,
 * so all such setup belongs to whoever holds the binding.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlatra.tododo.R;

/**
 * This class is a view binding of [fragment_add_edit_task] layout file.
 */
public final class FragmentAddEditTaskBinding implements ViewBinding {
    /**
     * The inflated top-level view. bind casts its argument to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Nine Buttons follow, each read in bind from its id in snake case, for example buAddSubtask
     * from R.id.bu_add_subtask; because they share one type, only the argument order in the
     * constructor call keeps each field on its own view.
     */
    public final Button buAddSubtask;
    public final Button buAttachFiles;
    public final Button buList;
    public final Button buPrioHigh;
    public final Button buPrioLow;
    public final Button buPrioMedium;
    public final Button buReminderAutoSnooze;
    public final Button buRepeat;
    public final Button buRepetitionOptions;
    /**
     * A ComposeView is a View that hosts Compose UI; this binding gives only the reference, and
     * nothing in this class sets its content.
     */
    public final ComposeView composeViewAttachedFiles;
    public final EditText etTaskName;
    /**
     * FloatingActionButton comes from the Material Components library; its lookup passes only if
     * the view under fab_save_task is of that class or a subclass.
     */
    public final FloatingActionButton fabSaveTask;
    /**
     * Eight ImageViews follow, bound from their iv_ ids in the same snake-case way; like the
     * Buttons, they are told apart only by argument position.
     */
    public final ImageView ivDeleteDueDate;
    public final ImageView ivDeleteReminder;
    public final ImageView ivDeleteReminderAutoSnooze;
    public final ImageView ivDeleteTime;
    public final ImageView ivEditNotes;
    public final ImageView ivExpandPriority;
    public final ImageView ivSkipDueDateRepetition;
    public final ImageView ivSkipReminderRepetition;
    public final LinearLayout lyPriorities;
    /**
     * The RecyclerView is handed over without an adapter or layout manager; this class sets
     * neither.
     */
    public final RecyclerView rvSubtasks;
    /**
     * Five TextViews close the list; the field order here matches both the constructor parameters
     * and the lookup order in bind.
     */
    public final TextView tvDateCreated;
    public final TextView tvNotes;
    public final TextView tvSetDueDate;
    public final TextView tvSetNotification;
    public final TextView tvSetTime;

    /**
     * Twenty-eight parameters: the root plus one per field, in the same order as the fields and as
     * the call in bind; since many neighbours share a type, a swap would compile and silently
     * cross-wire views.
     */
    private FragmentAddEditTaskBinding(@NonNull ConstraintLayout rootView,
                                       Button buAddSubtask,
                                       Button buAttachFiles,
                                       Button buList,
                                       Button buPrioHigh,
                                       Button buPrioLow,
                                       Button buPrioMedium,
                                       Button buReminderAutoSnooze,
                                       Button buRepeat,
                                       Button buRepetitionOptions,
                                       ComposeView composeViewAttachedFiles,
                                       EditText etTaskName,
                                       FloatingActionButton fabSaveTask,
                                       ImageView ivDeleteDueDate,
                                       ImageView ivDeleteReminder,
                                       ImageView ivDeleteReminderAutoSnooze,
                                       ImageView ivDeleteTime,
                                       ImageView ivEditNotes,
                                       ImageView ivExpandPriority,
                                       ImageView ivSkipDueDateRepetition,
                                       ImageView ivSkipReminderRepetition,
                                       LinearLayout lyPriorities,
                                       RecyclerView rvSubtasks,
                                       TextView tvDateCreated,
                                       TextView tvNotes,
                                       TextView tvSetDueDate,
                                       TextView tvSetNotification,
                                       TextView tvSetTime) {
        // Plain assignments with no null checks; bind has already ruled out null for every child
        // before calling here.
        this.rootView = rootView;
        this.buAddSubtask = buAddSubtask;
        this.buAttachFiles = buAttachFiles;
        this.buList = buList;
        this.buPrioHigh = buPrioHigh;
        this.buPrioLow = buPrioLow;
        this.buPrioMedium = buPrioMedium;
        this.buReminderAutoSnooze = buReminderAutoSnooze;
        this.buRepeat = buRepeat;
        this.buRepetitionOptions = buRepetitionOptions;
        this.composeViewAttachedFiles = composeViewAttachedFiles;
        this.etTaskName = etTaskName;
        this.fabSaveTask = fabSaveTask;
        this.ivDeleteDueDate = ivDeleteDueDate;
        this.ivDeleteReminder = ivDeleteReminder;
        this.ivDeleteReminderAutoSnooze = ivDeleteReminderAutoSnooze;
        this.ivDeleteTime = ivDeleteTime;
        this.ivEditNotes = ivEditNotes;
        this.ivExpandPriority = ivExpandPriority;
        this.ivSkipDueDateRepetition = ivSkipDueDateRepetition;
        this.ivSkipReminderRepetition = ivSkipReminderRepetition;
        this.lyPriorities = lyPriorities;
        this.rvSubtasks = rvSubtasks;
        this.tvDateCreated = tvDateCreated;
        this.tvNotes = tvNotes;
        this.tvSetDueDate = tvSetDueDate;
        this.tvSetNotification = tvSetNotification;
        this.tvSetTime = tvSetTime;
    }

    /**
     * Returns the ConstraintLayout itself through the covariant override of ViewBinding.getRoot,
     * so no cast is needed for ConstraintLayout calls.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAddEditTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root without LayoutParams from its layout_ attributes until
        // some container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAddEditTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the fragment's own root rather than
        // parent; a non-null parent only shapes the LayoutParams.
        View root = inflater.inflate(R.layout.fragment_add_edit_task, parent, false);
        // addView runs after inflation and needs parent to be non-null whenever attachToParent is
        // true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in field order; the first missing id stops the search and is named in the error.
     */
    @NonNull
    public static FragmentAddEditTaskBinding bind(@NonNull View rootView) {
        // Left unassigned here; every path into the error code assigns it first, since each break
        // follows an assignment, which is what Java's definite-assignment check needs.
        int id;
        // break missingId leaves this block and skips the return, landing on the error lines after
        // it.
        missingId:
        {
            id = R.id.bu_add_subtask;
            // The generic result of findChildViewById takes the declared type, so a view at
            // bu_add_subtask that is not a Button throws ClassCastException at this assignment
            // instead of counting as missing.
            Button buAddSubtask = ViewBindings.findChildViewById(rootView, id);
            if (buAddSubtask == null) {
                break missingId;
            }

            id = R.id.bu_attach_files;
            Button buAttachFiles = ViewBindings.findChildViewById(rootView, id);
            if (buAttachFiles == null) {
                break missingId;
            }

            id = R.id.bu_list;
            Button buList = ViewBindings.findChildViewById(rootView, id);
            if (buList == null) {
                break missingId;
            }

            id = R.id.bu_prio_high;
            Button buPrioHigh = ViewBindings.findChildViewById(rootView, id);
            if (buPrioHigh == null) {
                break missingId;
            }

            id = R.id.bu_prio_low;
            Button buPrioLow = ViewBindings.findChildViewById(rootView, id);
            if (buPrioLow == null) {
                break missingId;
            }

            id = R.id.bu_prio_medium;
            Button buPrioMedium = ViewBindings.findChildViewById(rootView, id);
            if (buPrioMedium == null) {
                break missingId;
            }

            id = R.id.bu_reminder_auto_snooze;
            Button buReminderAutoSnooze = ViewBindings.findChildViewById(rootView, id);
            if (buReminderAutoSnooze == null) {
                break missingId;
            }

            id = R.id.bu_repeat;
            Button buRepeat = ViewBindings.findChildViewById(rootView, id);
            if (buRepeat == null) {
                break missingId;
            }

            id = R.id.bu_repetition_options;
            Button buRepetitionOptions = ViewBindings.findChildViewById(rootView, id);
            if (buRepetitionOptions == null) {
                break missingId;
            }

            id = R.id.compose_view_attached_files;
            // This lookup needs the view under compose_view_attached_files to be a ComposeView; a
            // plain View with that id would fail the cast, not the null check.
            ComposeView composeViewAttachedFiles = ViewBindings.findChildViewById(rootView, id);
            if (composeViewAttachedFiles == null) {
                break missingId;
            }

            id = R.id.et_task_name;
            EditText etTaskName = ViewBindings.findChildViewById(rootView, id);
            if (etTaskName == null) {
                break missingId;
            }

            id = R.id.fab_save_task;
            FloatingActionButton fabSaveTask = ViewBindings.findChildViewById(rootView, id);
            if (fabSaveTask == null) {
                break missingId;
            }

            id = R.id.iv_delete_due_date;
            ImageView ivDeleteDueDate = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteDueDate == null) {
                break missingId;
            }

            id = R.id.iv_delete_reminder;
            ImageView ivDeleteReminder = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteReminder == null) {
                break missingId;
            }

            id = R.id.iv_delete_reminder_auto_snooze;
            ImageView ivDeleteReminderAutoSnooze = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteReminderAutoSnooze == null) {
                break missingId;
            }

            id = R.id.iv_delete_time;
            ImageView ivDeleteTime = ViewBindings.findChildViewById(rootView, id);
            if (ivDeleteTime == null) {
                break missingId;
            }

            id = R.id.iv_edit_notes;
            ImageView ivEditNotes = ViewBindings.findChildViewById(rootView, id);
            if (ivEditNotes == null) {
                break missingId;
            }

            id = R.id.iv_expand_priority;
            ImageView ivExpandPriority = ViewBindings.findChildViewById(rootView, id);
            if (ivExpandPriority == null) {
                break missingId;
            }

            id = R.id.iv_skip_due_date_repetition;
            ImageView ivSkipDueDateRepetition = ViewBindings.findChildViewById(rootView, id);
            if (ivSkipDueDateRepetition == null) {
                break missingId;
            }

            id = R.id.iv_skip_reminder_repetition;
            ImageView ivSkipReminderRepetition = ViewBindings.findChildViewById(rootView, id);
            if (ivSkipReminderRepetition == null) {
                break missingId;
            }

            id = R.id.ly_priorities;
            // Nesting does not matter here: the lookup searches every level below rootView, so a
            // view inside ly_priorities is found just as one at the top level would be.
            LinearLayout lyPriorities = ViewBindings.findChildViewById(rootView, id);
            if (lyPriorities == null) {
                break missingId;
            }

            id = R.id.rv_subtasks;
            RecyclerView rvSubtasks = ViewBindings.findChildViewById(rootView, id);
            if (rvSubtasks == null) {
                break missingId;
            }

            id = R.id.tv_date_created;
            TextView tvDateCreated = ViewBindings.findChildViewById(rootView, id);
            if (tvDateCreated == null) {
                break missingId;
            }

            id = R.id.tv_notes;
            TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
            if (tvNotes == null) {
                break missingId;
            }

            id = R.id.tv_set_due_date;
            TextView tvSetDueDate = ViewBindings.findChildViewById(rootView, id);
            if (tvSetDueDate == null) {
                break missingId;
            }

            id = R.id.tv_set_notification;
            TextView tvSetNotification = ViewBindings.findChildViewById(rootView, id);
            if (tvSetNotification == null) {
                break missingId;
            }

            id = R.id.tv_set_time;
            // Last lookup; passing it means all twenty-seven children were found and the
            // constructor can be called.
            TextView tvSetTime = ViewBindings.findChildViewById(rootView, id);
            if (tvSetTime == null) {
                break missingId;
            }

            // The cast to ConstraintLayout runs only now; a root of another class throws
            // ClassCastException after all lookups have passed.
            return new FragmentAddEditTaskBinding((ConstraintLayout) rootView,
                buAddSubtask,
                buAttachFiles,
                buList,
                buPrioHigh,
                buPrioLow,
                buPrioMedium,
                buReminderAutoSnooze,
                buRepeat,
                buRepetitionOptions,
                composeViewAttachedFiles,
                etTaskName,
                fabSaveTask,
                ivDeleteDueDate,
                ivDeleteReminder,
                ivDeleteReminderAutoSnooze,
                ivDeleteTime,
                ivEditNotes,
                ivExpandPriority,
                ivSkipDueDateRepetition,
                ivSkipReminderRepetition,
                lyPriorities,
                rvSubtasks,
                tvDateCreated,
                tvNotes,
                tvSetDueDate,
                tvSetNotification,
                tvSetTime);
        }
        // The String local reuses the label's name, which is allowed because Java keeps labels
        // apart from variables; getResourceName maps the int id back to a name such as
        // <package>:id/tv_set_time.
        String missingId = rootView.getResources().getResourceName(id);
        // For a layout without tv_set_time, the message reads Missing required view with ID:
        // followed by that resource name, and the exception propagates out of inflate or bind to
        // the caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
