/*
 * Binds the root NUICommonInputTextView of a layout that also holds an input EditText and a clear
 * ImageButton, passing one text change listener variable to the root. Setting the listener or
 * invalidating sets a dirty bit under the object lock and requests a rebind. executeBindings later
 * takes and clears those bits and hands the current listener to setInputTextChangeListener.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiCommonInputTextViewBindingImpl extends NuiCommonInputTextViewBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.inputEditText, 1);
        sViewsWithIds.put(R.id.clearBtn, 2);
    }
    // views
    @NonNull
    private final com.callalin.platform.ui.common.NUICommonInputTextView mboundView0;

    public NuiCommonInputTextViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots cover the root at index 0 plus the two id-mapped views at 1 and 2; sIncludes
        // is null because this layout includes no other binding layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NuiCommonInputTextViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.EditText) bindings[1]
            );
        this.mboundView0 = (com.callalin.platform.ui.common.NUICommonInputTextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x2 alone already passes the 0x3 test in
                // executeBindings, so a pending 0x1 bit is not needed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, and a value of the wrong type throws ClassCastException at
        // the cast.
        if (BR.textChangeListener == variableId) {
            setTextChangeListener((com.callalin.platform.ui.listener.NUITextViewChangeListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTextChangeListener(@Nullable com.callalin.platform.ui.listener.NUITextViewChangeListener TextChangeListener) {
        this.mTextChangeListener = TextChangeListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.textChangeListener);
        super.requestRebind();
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
            // Snapshot and clear under the lock, so a setter running during the rebind sets fresh
            // bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.callalin.platform.ui.listener.NUITextViewChangeListener textChangeListener = mTextChangeListener;

        // Example: after setTextChangeListener the flags are 0x1, and 0x1 & 0x3 is nonzero, so the
        // adapter runs with the new listener, which may be null.
        if ((dirtyFlags & 0x3L) != 0) {

            com.callalin.platform.ui.bindingadapter.NUICommonBindingAdapterKt.setInputTextChangeListener(this.mboundView0, textChangeListener);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): textChangeListener
        flag 1 (0x2L): null
    flag mapping end*/
}
