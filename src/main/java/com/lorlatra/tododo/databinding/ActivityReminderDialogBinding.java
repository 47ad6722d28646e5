/*
 * Wraps the view tree of the activity_reminder_dialog layout. bind looks up ten child views by id
 * under a root LinearLayout and hands them, with that root, to a private constructor that stores
 * them in public final fields. Both inflate overloads inflate the layout and pass the result
 * through bind, so every path to an instance runs the same lookups. If any id is absent, bind
 * throws before an instance exists, so a binding in hand always has all ten references set.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * This class is a view binding of [activity_reminder_dialog] layout file.
 */
public final class ActivityReminderDialogBinding implements ViewBinding {
    /**
     * The view bind received, stored after a cast; getRoot returns it unchanged, so it is the same
     * object the caller inflated or passed in.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * bind fills this from R.id.bu_set_snooze_time_dialog_cancel, and every other field follows
     * the same snake-case mapping, for example npSnoozeMinute from R.id.np_snooze_minute.
     */
    public final Button buSetSnoozeTimeDialogCancel;
    public final Button buSetSnoozeTimeDialogSnooze;
    public final EditText etSnoozeHour;
    public final EditText etSnoozeMin;
    public final ImageView ivChangeInputMode;
    public final LinearLayout lySnoozeKeyboardInput;
    public final LinearLayout lySnoozeNumberPicker;
    /**
     * Neither NumberPicker gets a range or value in this class; they are handed over exactly as
     * inflated.
     */
    public final NumberPicker npSnoozeHour;
    public final NumberPicker npSnoozeMinute;
    public final TextView tvSnoozeDescription;

    /**
     * Private, so bind is the only way to build an instance; the constructor does no checks of its
     * own and relies on bind having ruled out null for each child.
     */
    private ActivityReminderDialogBinding(@NonNull LinearLayout rootView,
                                          Button buSetSnoozeTimeDialogCancel,
                                          Button buSetSnoozeTimeDialogSnooze,
                                          EditText etSnoozeHour,
                                          EditText etSnoozeMin,
                                          ImageView ivChangeInputMode,
                                          LinearLayout lySnoozeKeyboardInput,
                                          LinearLayout lySnoozeNumberPicker,
                                          NumberPicker npSnoozeHour,
                                          NumberPicker npSnoozeMinute,
                                          TextView tvSnoozeDescription) {
        this.rootView = rootView;
        this.buSetSnoozeTimeDialogCancel = buSetSnoozeTimeDialogCancel;
        this.buSetSnoozeTimeDialogSnooze = buSetSnoozeTimeDialogSnooze;
        this.etSnoozeHour = etSnoozeHour;
        this.etSnoozeMin = etSnoozeMin;
        this.ivChangeInputMode = ivChangeInputMode;
        this.lySnoozeKeyboardInput = lySnoozeKeyboardInput;
        this.lySnoozeNumberPicker = lySnoozeNumberPicker;
        this.npSnoozeHour = npSnoozeHour;
        this.npSnoozeMinute = npSnoozeMinute;
        this.tvSnoozeDescription = tvSnoozeDescription;
    }

    /**
     * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers can use
     * the root as a LinearLayout without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReminderDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the layout_ attributes on the layout's root get no LayoutParams at
        // inflation; they are ignored until some container adds the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReminderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach set to false, even when the caller asked to attach: the
        // inflater then returns the layout's own root rather than parent, which is what bind
        // needs, while a non-null parent still shapes the LayoutParams.
        View root = inflater.inflate(R.layout.activity_reminder_dialog, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it after
        // inflation.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReminderDialogBinding bind(@NonNull View rootView) {
        // Set right before each lookup, so after a break it still holds the id that was not found;
        // each assignment comes before its possible break, which satisfies Java's
        // definite-assignment rule for the code after the block.
        int id;
        // Labelled block: any break missingId skips the return and lands on the error lines after
        // the block, so one failure path serves all ten lookups.
        missingId:
        {
            id = R.id.bu_set_snooze_time_dialog_cancel;
            // findChildViewById returns null when no view below rootView has this id; its generic
            // result takes the variable's type, so a view with this id but another class throws
            // ClassCastException here instead of reaching the break.
            Button buSetSnoozeTimeDialogCancel = ViewBindings.findChildViewById(rootView, id);
            if (buSetSnoozeTimeDialogCancel == null) {
                break missingId;
            }

            id = R.id.bu_set_snooze_time_dialog_snooze;
            Button buSetSnoozeTimeDialogSnooze = ViewBindings.findChildViewById(rootView, id);
            if (buSetSnoozeTimeDialogSnooze == null) {
                break missingId;
            }

            id = R.id.et_snooze_hour;
            EditText etSnoozeHour = ViewBindings.findChildViewById(rootView, id);
            if (etSnoozeHour == null) {
                break missingId;
            }

            id = R.id.et_snooze_min;
            EditText etSnoozeMin = ViewBindings.findChildViewById(rootView, id);
            if (etSnoozeMin == null) {
                break missingId;
            }

            id = R.id.iv_change_input_mode;
            ImageView ivChangeInputMode = ViewBindings.findChildViewById(rootView, id);
            if (ivChangeInputMode == null) {
                break missingId;
            }

            id = R.id.ly_snooze_keyboard_input;
            LinearLayout lySnoozeKeyboardInput = ViewBindings.findChildViewById(rootView, id);
            if (lySnoozeKeyboardInput == null) {
                break missingId;
            }

            id = R.id.ly_snooze_number_picker;
            LinearLayout lySnoozeNumberPicker = ViewBindings.findChildViewById(rootView, id);
            if (lySnoozeNumberPicker == null) {
                break missingId;
            }

            id = R.id.np_snooze_hour;
            NumberPicker npSnoozeHour = ViewBindings.findChildViewById(rootView, id);
            if (npSnoozeHour == null) {
                break missingId;
            }

            id = R.id.np_snooze_minute;
            NumberPicker npSnoozeMinute = ViewBindings.findChildViewById(rootView, id);
            if (npSnoozeMinute == null) {
                break missingId;
            }

            id = R.id.tv_snooze_description;
            TextView tvSnoozeDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvSnoozeDescription == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeeded; the cast throws ClassCastException if
            // the layout's root is not a LinearLayout.
            return new ActivityReminderDialogBinding((LinearLayout) rootView, buSetSnoozeTimeDialogCancel,
                    buSetSnoozeTimeDialogSnooze, etSnoozeHour, etSnoozeMin, ivChangeInputMode,
                    lySnoozeKeyboardInput, lySnoozeNumberPicker, npSnoozeHour, npSnoozeMinute,
                    tvSnoozeDescription);
        }
        // The local shares the label's name, which Java allows because labels live in their own
        // namespace; getResourceName turns the int back into a name such as
        // <package>:id/np_snooze_hour.
        String missingId = rootView.getResources().getResourceName(id);
        // The failure happens while binding, so a layout without one of these ids fails at inflate
        // or bind time rather than on first use of the field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
