/*
 * Binds the user consent list screen, which holds a root layout, a separator, a RecyclerView and
 * an included top app bar. The views are mapped by slot index into the abstract base, and the
 * included bar binding is wired in as the one observed child. The layout declares no variables of
 * its own, so the dirty state has two bits. Bit 0 means the included bar reported a full change,
 * and bit 1 means a full invalidation. Invalidation, pending-binding checks, lifecycle owner and
 * execution are all passed on to the included bar binding.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

public class NuiUserConsentListViewBindingImpl extends NuiUserConsentListViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the 4 binding slots; index 0 is the root, and the included
        // nui_top_app_bar_data layout under it is stored in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"nui_top_app_bar_data"},
            new int[] {2},
            new int[] {com.callalin.platform.ui.R.layout.nui_top_app_bar_data});
        // These views have ids but no expressions: the separator goes in slot 1 and the
        // RecyclerView in slot 3.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.callalin.platform.ui.R.id.user_consent_list_top_seperator, 1);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.recyclerViewConsentList, 3);
    }

    public NuiUserConsentListViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree from root and fills a 4-slot array using the two tables
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentListViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 is the one observed field, the included bar binding at local field 0. The
        // casts must match the slot table: 0 root, 3 RecyclerView, 2 included bar, 1 separator.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) bindings[2]
            , (android.view.View) bindings[1]
            );
        // Clears the root layout's tag now that it has been mapped into slot 0.
        this.mainView.setTag(null);
        // Registers the included bar so that its change events reach onFieldChange as local field
        // 0.
        setContainedBinding(this.userConsentListTitle);
        setRootTag(root);
        // Runs last, after every field is assigned, so the first binding pass sees a complete
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, so any earlier bit is dropped; the included bar's views
                // are invalidated by its own call below.
                mDirtyFlags = 0x2L;
        }
        userConsentListTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts too, even when this object's own flags are clear.
        if (userConsentListTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the included bar so that its lifecycle-aware observers follow
        // this screen.
        userConsentListTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the included bar binding registered in the constructor; any other id is
        // not tracked.
        switch (localFieldId) {
            case 0 :
                return onChangeUserConsentListTitle((com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUserConsentListTitle(com.callalin.platform.ui.databinding.NuiTopAppBarDataBinding UserConsentListTitle, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0 and asks for a rebind; other field ids
        // return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read, because the only work here is delegating
            // to the child.
            mDirtyFlags = 0;
        }
        // Executes the included bar's pending bindings as part of this pass.
        executeBindingsOn(userConsentListTitle);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userConsentListTitle
        flag 1 (0x2L): null
    flag mapping end*/
}
