/*
 * Connects nui_login_select_view_light to its binding fields. The static table maps ten view ids
 * to slots 1 to 10, and the constructor finds those views once and passes them to the base class
 * in slot order. The root view, slot 0, is an NUILoginSelectView held in mboundView0. The layout
 * declares no variables, so setVariable accepts none and executeBindings only clears the dirty
 * flags. The other overrides keep ViewDataBinding's rebind cycle working.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

/**
 * Generated-style binding for nui_login_select_view_light.
 */
public class NuiLoginSelectViewLightBindingImpl extends NuiLoginSelectViewLightBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These slot numbers must match the bindings[] indices cast in the private constructor.
        // For example, closeBtn is slot 2 and becomes the second ImageButton argument.
        sViewsWithIds.put(R.id.btnLoginHistory, 1);
        sViewsWithIds.put(R.id.closeBtn, 2);
        sViewsWithIds.put(R.id.divider_layout, 3);
        sViewsWithIds.put(R.id.loginSelectLayout, 4);
        sViewsWithIds.put(R.id.login_selector_terms_policy_layout, 5);
        sViewsWithIds.put(R.id.login_title_image, 6);
        sViewsWithIds.put(R.id.midContainer, 7);
        sViewsWithIds.put(R.id.nexonPlayContainer, 8);
        sViewsWithIds.put(R.id.tvLoginTitleArea, 9);
        sViewsWithIds.put(R.id.tvMessageArea, 10);
    }
    // views
    @NonNull
    private final com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView mboundView0;

    public NuiLoginSelectViewLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the slot count: the root plus the ten ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private NuiLoginSelectViewLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (android.view.View) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        this.mboundView0 = (com.callalin.platform.ui.auth.loginselector.view.NUILoginSelectView) bindings[0];
        // Clears the marker tag that mapBindings used to find this view. setRootTag then tags the
        // root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty and schedules the first rebind, so hasPendingBindings returns
        // true until that rebind has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0 is the only flag, as the flag mapping shows. Setting it asks for one full
                // pass.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a rebind is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Every id is refused because this layout declares no variables. The caller learns this
        // from the false result.
        variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Read and reset under the lock, so a flag set on another thread after this point is
            // kept for the next pass.
            mDirtyFlags = 0;
        }
        // The variables are only held for the code using this binding; no view reads them.
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
