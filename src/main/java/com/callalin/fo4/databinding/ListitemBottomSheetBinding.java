/*
 * Binds the three views of R.layout.listitem_bottom_sheet, a checkbox image and two text views, to
 * final fields under a ConstraintLayout root. inflate ends in bind, which looks up each ID under
 * the root and throws an exception naming the first one it cannot find.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOTextView;

public final class ListitemBottomSheetBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCheckbox;

    @NonNull
    public final NFOTextView tvDescription;

    @NonNull
    public final NFOTextView tvTitle;

    private ListitemBottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCheckbox,
            @NonNull NFOTextView tvDescription, @NonNull NFOTextView tvTitle) {
        this.rootView = rootView;
        this.ivCheckbox = ivCheckbox;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Creates a fresh item tree on each call. parent lends its layout parameters to the root but
     * does not receive it unless attachToParent is true, and that case requires a non-null parent.
     */
    @NonNull
    public static ListitemBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.listitem_bottom_sheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListitemBottomSheetBinding bind(@NonNull View rootView) {
        // Each view is looked up in turn; the first one not found leaves the block and its ID is reported.
        int id;
        missingId: {
            // Checked first, so if ivCheckbox and tvTitle are both absent the message names
            // ivCheckbox.
            id = R.id.ivCheckbox;
            ImageView ivCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ivCheckbox == null) {
                break missingId;
            }

            id = R.id.tvDescription;
            NFOTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            NFOTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here, after all
            // three lookups have succeeded.
            return new ListitemBottomSheetBinding((ConstraintLayout) rootView, ivCheckbox, tvDescription, tvTitle);
        }
        // getResourceName gives the full name of the failed ID for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
