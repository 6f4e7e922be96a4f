/*
 * Gives typed access to four views of R.layout.common_bottom_sheet_layout: a close image, a title
 * text, a RecyclerView and the title container. Callers either inflate through the single inflate
 * method, which ends in bind, or bind an existing tree; bind fails fast with an exception naming
 * the first absent ID.
 */
package com.callalin.fo4.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.callalin.fo4.R;
import com.callalin.fo4.custom.NFOTextView;

public final class CommonBottomSheetLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView btnClose;

    @NonNull
    public final NFOTextView tvTitle;

    @NonNull
    public final RecyclerView vwRecyclerView;

    @NonNull
    public final ConstraintLayout vwTitleLayout;

    private CommonBottomSheetLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
            @NonNull NFOTextView tvTitle, @NonNull RecyclerView vwRecyclerView,
            @NonNull ConstraintLayout vwTitleLayout) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.tvTitle = tvTitle;
        this.vwRecyclerView = vwRecyclerView;
        this.vwTitleLayout = vwTitleLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Only the three-argument form exists here, so callers must pass a parent or null explicitly.
     * parent supplies layout parameters without attaching the root, and attachToParent true with a
     * null parent throws NullPointerException at addView.
     */
    @NonNull
    public static CommonBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.common_bottom_sheet_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up btnClose, tvTitle, vwRecyclerView and vwTitleLayout in that order under rootView,
     * and requires rootView itself to be a ConstraintLayout.
     */
    @NonNull
    public static CommonBottomSheetLayoutBinding bind(@NonNull View rootView) {
        // Each view is looked up in turn; the first one not found leaves the block and its ID is reported.
        int id;
        missingId: {
            // If both btnClose and tvTitle are missing, id still holds btnClose when the block is
            // left, so only that one is named.
            id = R.id.btnClose;
            ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
            if (btnClose == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            NFOTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.vwRecyclerView;
            RecyclerView vwRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (vwRecyclerView == null) {
                break missingId;
            }

            id = R.id.vwTitleLayout;
            ConstraintLayout vwTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (vwTitleLayout == null) {
                break missingId;
            }

            // The ConstraintLayout cast runs only after all four views are found.
            return new CommonBottomSheetLayoutBinding((ConstraintLayout) rootView, btnClose, tvTitle, vwRecyclerView,
                    vwTitleLayout);
        }
        // Reached only through a break, this resolves the int ID to its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
