/*
 * Builds the terms agreement binding. The static tables put the included top app bar in slot 1 and
 * the terms layout, the list and the two buttons in slots 2 to 5; the constructor passes them to
 * the base class in its own field order. The header is registered as a contained binding, and
 * invalidation, pending checks, the lifecycle owner and each bind pass are all passed on to it.
 * The view model is only stored: setting it marks flag 0, notifies observers and schedules a
 * rebind, but no view reads it.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * Generated-style binding for nui_rich_content_terms_agreement_view.
 */
public class NuiRichContentTermsAgreementViewBindingImpl extends NuiRichContentTermsAgreementViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 6 is the slot count: the root, the include, and four ids.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        // The included layouts are direct children of the root (slot 0).
        sIncludes.setIncludes(0, 
            new String[] {"nui_top_app_bar_data"},
            new int[] {1},
            new int[] {R.layout.nui_top_app_bar_data});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.termsVisibleLayout, 2);
        sViewsWithIds.put(R.id.termsRecyclerView, 3);
        sViewsWithIds.put(R.id.outlinedButton, 4);
        sViewsWithIds.put(R.id.filledButton, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiRichContentTermsAgreementViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills bindings[1] with the header's binding and bindings[2] to bindings[5]
        // with the views named in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NuiRichContentTermsAgreementViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's field order, not slot order. For example,
        // filledButton is slot 5 but is passed first.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[5]
            , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[1]
            , (android.widget.Button) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            );
        // Makes the header report to this binding, so its rebind requests run as part of this
        // binding's pass and not on their own.
        setContainedBinding(this.headerView);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 1 is the full-rebind flag in the mapping. Assigning 0x2 leaves flag 0 clear
                // until setViewModel sets it.
                mDirtyFlags = 0x2L;
        }
        // The header is invalidated too, so one invalidateAll rebinds the whole screen.
        headerView.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending rebind in the header keeps this result true even when this binding's own flags
        // are 0.
        if (headerView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is accepted. A value of another type for it throws
        // ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.callalin.platform.ui.auth.terms.viewmodel.NUITermsAgreementViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // OR keeps any flag already pending. For example, after invalidateAll sets 0x2, this
            // makes 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Observers of viewModel on this binding hear of the change before the rebind runs.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so that LiveData used in the header's layout follows the same lifecycle.
        headerView.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * Clears this binding's flags, then executeBindingsOn runs the header's own pass, which acts
     * only on the header's own flags.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The variables are only held for the code using this binding; no view reads them.
        executeBindingsOn(headerView);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
