/*
 * Holds the root LinearLayout of activity_reminder_full_screen_intent together with three Buttons
 * and one TextView found under it by id. Both inflate overloads inflate the layout and delegate to
 * bind. bind checks the four ids in turn and only then calls the private constructor, so an
 * instance never exists with an unbound field. The first id missing from the layout ends the
 * search with a NullPointerException that names it.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * This class is a view binding of [activity_reminder_full_screen_intent] layout file.
 */
public final class ActivityReminderFullScreenIntentBinding implements ViewBinding {
    /**
     * The same object bind was given, after the cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    public final Button buReminderFullScreenIntentDismiss;
    public final Button buReminderFullScreenIntentDone;
    public final Button buReminderFullScreenIntentSnooze;
    public final TextView tvReminderFullScreenIntentTaskName;

    /**
     * The argument order must match the call in bind; the three Button parameters share a type, so
     * swapping two of them would compile and bind each field to the wrong view.
     */
    private ActivityReminderFullScreenIntentBinding(@NonNull LinearLayout rootView,
                                                    Button buReminderFullScreenIntentDismiss,
                                                    Button buReminderFullScreenIntentDone,
                                                    Button buReminderFullScreenIntentSnooze,
                                                    TextView tvReminderFullScreenIntentTaskName) {
        this.rootView = rootView;
        this.buReminderFullScreenIntentDismiss = buReminderFullScreenIntentDismiss;
        this.buReminderFullScreenIntentDone = buReminderFullScreenIntentDone;
        this.buReminderFullScreenIntentSnooze = buReminderFullScreenIntentSnooze;
        this.tvReminderFullScreenIntentTaskName = tvReminderFullScreenIntentTaskName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReminderFullScreenIntentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's own layout_ attributes produce no LayoutParams at
        // inflation.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReminderFullScreenIntentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is not passed on, so the inflater returns the layout's root, which bind
        // needs; the optional addView below does any attaching.
        View root = inflater.inflate(R.layout.activity_reminder_full_screen_intent, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReminderFullScreenIntentBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error path below can name the one that
        // failed.
        int id;
        missingId:
        {
            id = R.id.bu_reminder_full_screen_intent_dismiss;
            // Null here means no view below rootView carries this id, and control jumps straight
            // to the error path.
            Button buReminderFullScreenIntentDismiss = ViewBindings.findChildViewById(rootView, id);
            if (buReminderFullScreenIntentDismiss == null) {
                break missingId;
            }

            id = R.id.bu_reminder_full_screen_intent_done;
            Button buReminderFullScreenIntentDone = ViewBindings.findChildViewById(rootView, id);
            if (buReminderFullScreenIntentDone == null) {
                break missingId;
            }

            id = R.id.bu_reminder_full_screen_intent_snooze;
            Button buReminderFullScreenIntentSnooze = ViewBindings.findChildViewById(rootView, id);
            if (buReminderFullScreenIntentSnooze == null) {
                break missingId;
            }

            id = R.id.tv_reminder_full_screen_intent_task_name;
            TextView tvReminderFullScreenIntentTaskName = ViewBindings.findChildViewById(rootView, id);
            if (tvReminderFullScreenIntentTaskName == null) {
                break missingId;
            }

            // The cast runs only after every child was found; a root that is not a LinearLayout
            // throws ClassCastException.
            return new ActivityReminderFullScreenIntentBinding((LinearLayout) rootView,
                    buReminderFullScreenIntentDismiss, buReminderFullScreenIntentDone,
                    buReminderFullScreenIntentSnooze, tvReminderFullScreenIntentTaskName);
        }
        // For a missing dismiss button, the resource name returned here ends in
        // :id/bu_reminder_full_screen_intent_dismiss, and the message below carries it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
