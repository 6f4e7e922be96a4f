/*
 * Binds the nui_common_web root ConstraintLayout, switching which toolbar is visible from a
 * nullable Boolean while driving two included child bindings. Each change source sets its own
 * dirty bit under the object lock: setHasTitleBar sets 0x4, invalidateAll sets 0x8, and
 * whole-object changes reported by the toolbar or header child set 0x1 or 0x2. executeBindings
 * takes those bits, recomputes the three visibilities only when 0x4 or 0x8 is set, and then always
 * lets both children run their own pending bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each forward to both children so the group acts as one binding.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

public class NuiCommonWebBindingImpl extends NuiCommonWebBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Five slots: the root at 0, the separator at 1, the included header and web toolbar
        // bindings at 2 and 3, and the web view container at 4. Both includes sit inside the root
        // at index 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"nui_top_app_bar_data", "nui_web_toolbar"},
            new int[] {2, 3},
            new int[] {com.callalin.platform.ui.R.layout.nui_top_app_bar_data,
                com.callalin.platform.ui.R.layout.nui_web_toolbar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.callalin.platform.ui.R.id.commonTitleBarSeperator, 1);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.webViewContainer, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NuiCommonWebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NuiCommonWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields are observed: index 0 is the web toolbar and index 1 the header,
        // matching onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[1]
            , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
            , (com.callalin.platform.ui.databinding.NuiWebToolbarBinding) bindings[3]
            , (android.widget.FrameLayout) bindings[4]
            );
        // Registers each child as contained so its rebind requests go through this binding rather
        // than being scheduled on their own.
        setContainedBinding(this.headerToolbar);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.toolbar);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 forces the visibility block to run on the next pass even if hasTitleBar
                // never changed.
                mDirtyFlags = 0x8L;
        }
        headerToolbar.invalidateAll();
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts, since executeBindings also runs the children.
        if (headerToolbar.hasPendingBindings()) {
            return true;
        }
        if (toolbar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the hasTitleBar id is accepted, and a non-Boolean value throws ClassCastException
        // at the cast.
        if (BR.hasTitleBar == variableId) {
            setHasTitleBar((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHasTitleBar(@Nullable java.lang.Boolean HasTitleBar) {
        this.mHasTitleBar = HasTitleBar;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.hasTitleBar);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        headerToolbar.setLifecycleOwner(lifecycleOwner);
        // Forwarded so both included bindings observe with the same lifecycle owner as this one.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((com.callalin.platform.ui.databinding.NuiWebToolbarBinding) object, fieldId);
            case 1 :
                return onChangeHeaderToolbar((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(com.callalin.platform.ui.databinding.NuiWebToolbarBinding Toolbar, int fieldId) {
        // Only a whole-object change of the child marks it dirty; changes to single properties of
        // the child are ignored here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHeaderToolbar(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding HeaderToolbar, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int androidxDatabindingViewDataBindingSafeUnboxHasTitleBarViewGONEViewVISIBLE = 0;
        int androidxDatabindingViewDataBindingSafeUnboxHasTitleBarViewVISIBLEViewGONE = 0;
        java.lang.Boolean hasTitleBar = mHasTitleBar;
        boolean androidxDatabindingViewDataBindingSafeUnboxHasTitleBar = false;

        // Mask 0xc covers the hasTitleBar bit and the invalidate bit, so child bits 0x1 and 0x2 on
        // their own skip this block.
        if ((dirtyFlags & 0xcL) != 0) {

                    // read androidx.databinding.ViewDataBinding.safeUnbox(hasTitleBar)
                    androidxDatabindingViewDataBindingSafeUnboxHasTitleBar = androidx.databinding.ViewDataBinding.safeUnbox(hasTitleBar);
                if((dirtyFlags & 0xcL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxHasTitleBar) {
                            dirtyFlags |= 0xa0L;
                    }
                    else {
                            dirtyFlags |= 0x50L;
                    }
                }
                    // read androidx.databinding.ViewDataBinding.safeUnbox(hasTitleBar) ? View.VISIBLE : View.GONE
                    androidxDatabindingViewDataBindingSafeUnboxHasTitleBarViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxHasTitleBar) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read androidx.databinding.ViewDataBinding.safeUnbox(hasTitleBar) ? View.GONE : View.VISIBLE
                    androidxDatabindingViewDataBindingSafeUnboxHasTitleBarViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxHasTitleBar) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
        // batch finished
        if ((dirtyFlags & 0xcL) != 0) {

            // Example: null safe-unboxes to false, so the separator and header become GONE and the
            // web toolbar VISIBLE. True gives the opposite: separator and header VISIBLE and the
            // web toolbar GONE.
            this.commonTitleBarSeperator.setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasTitleBarViewGONEViewVISIBLE);
            this.headerToolbar.getRoot().setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasTitleBarViewGONEViewVISIBLE);
            this.toolbar.getRoot().setVisibility(androidxDatabindingViewDataBindingSafeUnboxHasTitleBarViewVISIBLEViewGONE);
        }
        // Runs outside the dirty check, so each child applies its own pending bindings on every
        // pass of this binding.
        executeBindingsOn(headerToolbar);
        executeBindingsOn(toolbar);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): headerToolbar
        flag 2 (0x4L): hasTitleBar
        flag 3 (0x8L): null
    flag mapping end*/
}
