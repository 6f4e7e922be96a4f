/*
 * Sets the alert type on both text views through one binding adapter. The setter stores the value,
 * sets bit 0x1 and requests a rebind. executeBindings later passes the stored type, possibly null,
 * to the adapter for both the title and the message. No observable fields are tracked, so the type
 * reaches the views only through the setter or invalidateAll.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;

/**
 * Binds the alert type to the title and message: dirty bits 0x1 loginHistoryAlertType, 0x2
 * constant bindings.
 */
public class NxpLoginHistoryAlertViewBindingImpl extends NxpLoginHistoryAlertViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NxpLoginHistoryAlertViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 is the root layout, 1 the title and 2 the message, as the constructor
        // casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryAlertViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observables are registered, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.guide.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone still passes the 0x3 test in executeBindings, so a full invalidate
                // rebinds both views.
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
        if (BR.loginHistoryAlertType == variableId) {
            setLoginHistoryAlertType((kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setLoginHistoryAlertType(@Nullable kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType LoginHistoryAlertType) {
        this.mLoginHistoryAlertType = LoginHistoryAlertType;
        synchronized(this) {
            // Setting the same type again still marks it dirty and triggers a rebind, because
            // there is no equality check.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.loginHistoryAlertType);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock, so a setter call made during binding
            // is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryAlertType loginHistoryAlertType = mLoginHistoryAlertType;

        // Both views always update together. With a null type, the adapter still receives null for
        // each of them.
        if ((dirtyFlags & 0x3L) != 0) {

            kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(this.guide, loginHistoryAlertType);
            kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setTextViewAttribute(this.tvDesc, loginHistoryAlertType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: loginHistoryAlertType
        0x2L: constant bindings (set by invalidateAll)
    */
}
