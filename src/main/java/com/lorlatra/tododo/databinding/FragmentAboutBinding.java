/*
 * Binds fragment_about: two Buttons found by id under a LinearLayout root, kept in final fields
 * next to that root. The inflate overloads create the view tree and hand it to bind. bind stops at
 * a missing id, so every instance holds both buttons.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * This is view_binding class for fragment_about.xml
 */
public final class FragmentAboutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    public final Button buAboutBuyPro;
    public final Button buAboutDonate;

    /**
     * Private; both Button arguments share a type, so their order here must match the call in
     * bind, or each field would point at the other's view.
     */
    private FragmentAboutBinding(@NonNull LinearLayout rootView,
                                 Button buAboutBuyPro,
                                 Button buAboutDonate) {
        this.rootView = rootView;
        this.buAboutBuyPro = buAboutBuyPro;
        this.buAboutDonate = buAboutDonate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach, so it returns the fragment's own root; attaching,
        // if requested, is done by addView.
        View root = inflater.inflate(R.layout.fragment_about, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAboutBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.bu_about_buy_pro;
            Button buAboutBuyPro = ViewBindings.findChildViewById(rootView, id);
            if (buAboutBuyPro == null) {
                break missingId;
            }

            id = R.id.bu_about_donate;
            Button buAboutDonate = ViewBindings.findChildViewById(rootView, id);
            if (buAboutDonate == null) {
                break missingId;
            }

            return new FragmentAboutBinding((LinearLayout) rootView, buAboutBuyPro, buAboutDonate);
        }
        // The resource name in the message, for example <package>:id/bu_about_donate, shows which
        // of the two lookups failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
