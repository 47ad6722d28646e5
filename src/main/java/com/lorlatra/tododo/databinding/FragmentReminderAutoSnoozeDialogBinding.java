/*
 * Builds a typed holder of views for the fragment_reminder_auto_snooze_dialog layout, either by
 * inflating that layout or by wrapping an existing root view. Both inflate overloads end in bind.
 * bind looks up each required descendant by its resource id in a fixed order and stops at the
 * first id that is not found. Only when every lookup succeeds does it call the private
 * constructor, which stores the views in public final fields. Callers then reach the views through
 * those fields and the root through getRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * This class is a view binding of [fragment_reminder_auto_snooze_dialog] layout file.
 */
public final class FragmentReminderAutoSnoozeDialogBinding implements ViewBinding {
    /**
     * The layout's top-level view. It is the same object passed to bind, cast to ConstraintLayout,
     * and getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field refers to one descendant found by id in bind. None is null once an
     * instance exists, because any failed lookup throws before the constructor runs.
     */
    public final Button buCancelAutoSnoozeDialog;
    public final Button buSetAutoSnooze;
    public final EditText etAutoSnoozeHour;
    public final EditText etAutoSnoozeMin;
    public final ImageView ivAutoSnoozeChangeInputMode;
    /**
     * The keyboard-input container and the number-picker container are both bound here. Nothing in
     * this class decides which of them is shown.
     */
    public final ConstraintLayout lyAutoSnoozeKeyboardInput;
    public final ConstraintLayout lyAutoSnoozeNumberPicker;
    public final LinearLayout lyAutoSnoozeTimeSelectionContainer;
    public final NumberPicker npAutoSnoozeHour;
    public final NumberPicker npAutoSnoozeMinute;
    public final TextView tvAutoSnoozeDescription;
    public final TextView tvAutoSnoozeDialogTitle;
    public final TextView tvAutoSnoozeTimeColon;
    public final TextView tvAutoSnoozeTimeDplpnkt;
    public final TextView tvLabelAutoSnoozeHourEt;
    public final TextView tvLabelAutoSnoozeHourNp;
    public final TextView tvLabelAutoSnoozeMinEt;
    public final TextView tvLabelAutoSnoozeMinNp;

    /**
     * Private, so bind is the only caller. It stores the references without checking them because
     * bind has already rejected every null.
     */
    private FragmentReminderAutoSnoozeDialogBinding(@NonNull ConstraintLayout rootView,
                                                    Button buCancelAutoSnoozeDialog,
                                                    Button buSetAutoSnooze,
                                                    EditText etAutoSnoozeHour,
                                                    EditText etAutoSnoozeMin,
                                                    ImageView ivAutoSnoozeChangeInputMode,
                                                    ConstraintLayout lyAutoSnoozeKeyboardInput,
                                                    ConstraintLayout lyAutoSnoozeNumberPicker,
                                                    LinearLayout lyAutoSnoozeTimeSelectionContainer,
                                                    NumberPicker npAutoSnoozeHour,
                                                    NumberPicker npAutoSnoozeMinute,
                                                    TextView tvAutoSnoozeDescription,
                                                    TextView tvAutoSnoozeDialogTitle,
                                                    TextView tvAutoSnoozeTimeColon,
                                                    TextView tvAutoSnoozeTimeDplpnkt,
                                                    TextView tvLabelAutoSnoozeHourEt,
                                                    TextView tvLabelAutoSnoozeHourNp,
                                                    TextView tvLabelAutoSnoozeMinEt,
                                                    TextView tvLabelAutoSnoozeMinNp) {
        this.rootView = rootView;
        this.buCancelAutoSnoozeDialog = buCancelAutoSnoozeDialog;
        this.buSetAutoSnooze = buSetAutoSnooze;
        this.etAutoSnoozeHour = etAutoSnoozeHour;
        this.etAutoSnoozeMin = etAutoSnoozeMin;
        this.ivAutoSnoozeChangeInputMode = ivAutoSnoozeChangeInputMode;
        this.lyAutoSnoozeKeyboardInput = lyAutoSnoozeKeyboardInput;
        this.lyAutoSnoozeNumberPicker = lyAutoSnoozeNumberPicker;
        this.lyAutoSnoozeTimeSelectionContainer = lyAutoSnoozeTimeSelectionContainer;
        this.npAutoSnoozeHour = npAutoSnoozeHour;
        this.npAutoSnoozeMinute = npAutoSnoozeMinute;
        this.tvAutoSnoozeDescription = tvAutoSnoozeDescription;
        this.tvAutoSnoozeDialogTitle = tvAutoSnoozeDialogTitle;
        this.tvAutoSnoozeTimeColon = tvAutoSnoozeTimeColon;
        this.tvAutoSnoozeTimeDplpnkt = tvAutoSnoozeTimeDplpnkt;
        this.tvLabelAutoSnoozeHourEt = tvLabelAutoSnoozeHourEt;
        this.tvLabelAutoSnoozeHourNp = tvLabelAutoSnoozeHourNp;
        this.tvLabelAutoSnoozeMinEt = tvLabelAutoSnoozeMinEt;
        this.tvLabelAutoSnoozeMinNp = tvLabelAutoSnoozeMinNp;
    }

    /**
     * Returns the stored root each time without inflating again. The return type is narrowed from
     * View to ConstraintLayout so callers do not need a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attaches nothing. LayoutInflater then ignores the root's own
     * layout_ attributes, and the caller must add getRoot() to a hierarchy.
     */
    @NonNull
    public static FragmentReminderAutoSnoozeDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentReminderAutoSnoozeDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so that inflate returns the layout's own root, not the
        // parent. The parent, if present, only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_reminder_auto_snooze_dialog, parent, false);
        // If attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException. The view is attached before bind runs, so a bind failure leaves it
        // attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works for any view whose subtree holds all the required ids. The lookup order below fixes
     * which missing id is reported when several are absent.
     */
    @NonNull
    public static FragmentReminderAutoSnoozeDialogBinding bind(@NonNull View rootView) {
        // Holds the id of the most recent lookup. After a break, this is the id that was not
        // found.
        int id;
        // A labeled block gives one shared error path. Every lookup that fails breaks out to it,
        // and the only normal way out is the return at the end.
        missingId:
        {
            id = R.id.bu_cancel_auto_snooze_dialog;
            // findChildViewById searches rootView's descendants and returns null when none has the
            // id. For example, if et_auto_snooze_min is absent, the first three lookups succeed
            // and the fourth breaks with id = R.id.et_auto_snooze_min.
            Button buCancelAutoSnoozeDialog = ViewBindings.findChildViewById(rootView, id);
            if (buCancelAutoSnoozeDialog == null) {
                break missingId;
            }

            id = R.id.bu_set_auto_snooze;
            Button buSetAutoSnooze = ViewBindings.findChildViewById(rootView, id);
            if (buSetAutoSnooze == null) {
                break missingId;
            }

            id = R.id.et_auto_snooze_hour;
            EditText etAutoSnoozeHour = ViewBindings.findChildViewById(rootView, id);
            if (etAutoSnoozeHour == null) {
                break missingId;
            }

            id = R.id.et_auto_snooze_min;
            EditText etAutoSnoozeMin = ViewBindings.findChildViewById(rootView, id);
            if (etAutoSnoozeMin == null) {
                break missingId;
            }

            id = R.id.iv_auto_snooze_change_input_mode;
            ImageView ivAutoSnoozeChangeInputMode = ViewBindings.findChildViewById(rootView, id);
            if (ivAutoSnoozeChangeInputMode == null) {
                break missingId;
            }

            id = R.id.ly_auto_snooze_keyboard_input;
            ConstraintLayout lyAutoSnoozeKeyboardInput = ViewBindings.findChildViewById(rootView, id);
            if (lyAutoSnoozeKeyboardInput == null) {
                break missingId;
            }

            id = R.id.ly_auto_snooze_number_picker;
            ConstraintLayout lyAutoSnoozeNumberPicker = ViewBindings.findChildViewById(rootView, id);
            if (lyAutoSnoozeNumberPicker == null) {
                break missingId;
            }

            id = R.id.ly_auto_snooze_time_selection_container;
            LinearLayout lyAutoSnoozeTimeSelectionContainer = ViewBindings.findChildViewById(rootView, id);
            if (lyAutoSnoozeTimeSelectionContainer == null) {
                break missingId;
            }

            id = R.id.np_auto_snooze_hour;
            NumberPicker npAutoSnoozeHour = ViewBindings.findChildViewById(rootView, id);
            if (npAutoSnoozeHour == null) {
                break missingId;
            }

            id = R.id.np_auto_snooze_minute;
            NumberPicker npAutoSnoozeMinute = ViewBindings.findChildViewById(rootView, id);
            if (npAutoSnoozeMinute == null) {
                break missingId;
            }

            id = R.id.tv_auto_snooze_description;
            TextView tvAutoSnoozeDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoSnoozeDescription == null) {
                break missingId;
            }

            id = R.id.tv_auto_snooze_dialog_title;
            TextView tvAutoSnoozeDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoSnoozeDialogTitle == null) {
                break missingId;
            }

            id = R.id.tv_auto_snooze_time_colon;
            TextView tvAutoSnoozeTimeColon = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoSnoozeTimeColon == null) {
                break missingId;
            }

            id = R.id.tv_auto_snooze_time_dplpnkt;
            TextView tvAutoSnoozeTimeDplpnkt = ViewBindings.findChildViewById(rootView, id);
            if (tvAutoSnoozeTimeDplpnkt == null) {
                break missingId;
            }

            id = R.id.tv_label_auto_snooze_hour_et;
            TextView tvLabelAutoSnoozeHourEt = ViewBindings.findChildViewById(rootView, id);
            if (tvLabelAutoSnoozeHourEt == null) {
                break missingId;
            }

            id = R.id.tv_label_auto_snooze_hour_np;
            TextView tvLabelAutoSnoozeHourNp = ViewBindings.findChildViewById(rootView, id);
            if (tvLabelAutoSnoozeHourNp == null) {
                break missingId;
            }

            id = R.id.tv_label_auto_snooze_min_et;
            TextView tvLabelAutoSnoozeMinEt = ViewBindings.findChildViewById(rootView, id);
            if (tvLabelAutoSnoozeMinEt == null) {
                break missingId;
            }

            id = R.id.tv_label_auto_snooze_min_np;
            TextView tvLabelAutoSnoozeMinNp = ViewBindings.findChildViewById(rootView, id);
            if (tvLabelAutoSnoozeMinNp == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, for
            // example when bind is given the root of a different layout.
            return new FragmentReminderAutoSnoozeDialogBinding((ConstraintLayout) rootView, buCancelAutoSnoozeDialog,
                    buSetAutoSnooze, etAutoSnoozeHour, etAutoSnoozeMin, ivAutoSnoozeChangeInputMode,
                    lyAutoSnoozeKeyboardInput, lyAutoSnoozeNumberPicker, lyAutoSnoozeTimeSelectionContainer,
                    npAutoSnoozeHour, npAutoSnoozeMinute, tvAutoSnoozeDescription, tvAutoSnoozeDialogTitle,
                    tvAutoSnoozeTimeColon, tvAutoSnoozeTimeDplpnkt, tvLabelAutoSnoozeHourEt, tvLabelAutoSnoozeHourNp,
                    tvLabelAutoSnoozeMinEt, tvLabelAutoSnoozeMinNp);
        }
        // Turns the numeric id into its resource name, in the form package:id/entry, so the
        // message names the view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here means code using the fields never receives a binding with a null view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
