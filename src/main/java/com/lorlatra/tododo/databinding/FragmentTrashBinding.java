/*
 * Binds the fragment_trash layout, whose root is a ConstraintLayout, to four required child views.
 * Inflation always goes through bind. bind finds each child by id in a fixed order and throws,
 * naming the first missing id, before any binding is built.
 */
package com.lorlatra.tododo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatra.tododo.R;

/**
 * This is view_binding class for fragment_trash.xml
 */
public final class FragmentTrashBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * These fields are set only by the constructor. After bind returns, each holds a non-null
     * descendant of rootView.
     */
    public final ImageView ivFrmntTrashIllustration;
    public final ConstraintLayout lyFrmntTrashIlluLayout;
    public final RecyclerView rvTrash;
    public final TextView tvFrmntTrashIllustrationText;

    /**
     * Private, so only bind can create instances, and only after all four lookups have succeeded.
     */
    private FragmentTrashBinding(@NonNull ConstraintLayout rootView,
                                 ImageView ivFrmntTrashIllustration,
                                 ConstraintLayout lyFrmntTrashIlluLayout,
                                 RecyclerView rvTrash,
                                 TextView tvFrmntTrashIllustrationText) {
        this.rootView = rootView;
        this.ivFrmntTrashIllustration = ivFrmntTrashIllustration;
        this.lyFrmntTrashIlluLayout = lyFrmntTrashIlluLayout;
        this.rvTrash = rvTrash;
        this.tvFrmntTrashIllustrationText = tvFrmntTrashIllustrationText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTrashBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTrashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout root, not the parent, goes to bind. Attaching is
        // done manually below, and a null parent with attachToParent set to true fails at addView.
        View root = inflater.inflate(R.layout.fragment_trash, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * If several ids are missing, the message names the first one in this order, for example
     * iv_frmnt_trash_illustration before rv_trash.
     */
    @NonNull
    public static FragmentTrashBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.iv_frmnt_trash_illustration;
            ImageView ivFrmntTrashIllustration = ViewBindings.findChildViewById(rootView, id);
            if (ivFrmntTrashIllustration == null) {
                break missingId;
            }

            id = R.id.ly_frmnt_trash_illu_layout;
            ConstraintLayout lyFrmntTrashIlluLayout = ViewBindings.findChildViewById(rootView, id);
            if (lyFrmntTrashIlluLayout == null) {
                break missingId;
            }

            id = R.id.rv_trash;
            RecyclerView rvTrash = ViewBindings.findChildViewById(rootView, id);
            if (rvTrash == null) {
                break missingId;
            }

            id = R.id.tv_frmnt_trash_illustration_text;
            TextView tvFrmntTrashIllustrationText = ViewBindings.findChildViewById(rootView, id);
            if (tvFrmntTrashIllustrationText == null) {
                break missingId;
            }

            // Throws ClassCastException if the given root is not a ConstraintLayout.
            return new FragmentTrashBinding((ConstraintLayout) rootView, ivFrmntTrashIllustration, lyFrmntTrashIlluLayout,
                    rvTrash, tvFrmntTrashIllustrationText);
        }
        // Uses the id left from the failed lookup to build a package:id/entry name for the
        // NullPointerException message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
