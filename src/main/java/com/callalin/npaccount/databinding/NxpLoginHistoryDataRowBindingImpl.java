/*
 * Binds one login history row from three inputs: the isEmailShown and orientation observables,
 * which are registered for change callbacks, and the plain history record. Each setter or callback
 * sets its own dirty bit and requests a rebind. executeBindings tests the combined mask 0xf, so
 * any change rereads every input and refreshes all views. The record supplies the sign-in types
 * for the icon grid, the email text and the last access date, and isEmailShown decides whether the
 * email is visible.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;

/**
 * Binds a login history row using dirty bits: 0x1 isEmailShown, 0x2 orientation, 0x4 loginHistory,
 * 0x8 constant bindings.
 */
public class NxpLoginHistoryDataRowBindingImpl extends NxpLoginHistoryDataRowBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpLoginHistoryDataRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 the root, 1 the icon grid, 2 the email text, 3 the last access date.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryDataRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: 0 for isEmailShown, 1 for orientation, matching onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.gridlayout.widget.GridLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.glMemType.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvEmail.setTag(null);
        this.tvLastAccessDate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is set alone. It falls inside 0xf, so a full invalidate rebinds the
                // whole row.
                mDirtyFlags = 0x8L;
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
        // Ids not listed here return false, which tells the caller this binding does not own that
        // variable.
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else if (BR.loginHistory == variableId) {
            setLoginHistory((kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Registering before storing moves the observer from any previous ObservableBoolean to
        // this one. Passing null just unregisters slot 0.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }
    public void setLoginHistory(@Nullable kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory LoginHistory) {
        // The record is a plain object, not an observable, so edits to its fields appear only
        // after this setter or invalidateAll is called again.
        this.mLoginHistory = LoginHistory;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginHistory);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots 0 and 1 match the updateRegistration calls in the two observable setters.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only a whole-value change (BR._all) counts. Other property ids return false, so no
        // rebind is requested.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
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
            // The flags are copied and cleared under the lock, so a change arriving during the
            // bind sets bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        androidx.databinding.ObservableInt orientation = mOrientation;
        kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory loginHistory = mLoginHistory;
        boolean isEmailShownGet = false;
        int orientationInt = 0;
        java.util.List<java.lang.Integer> loginHistoryMemTypes = null;
        java.lang.String loginHistoryEmail = null;
        java.lang.String loginHistoryLastAccessDate = null;

        // Missing inputs fall back to defaults. A null isEmailShown reads as false, a null
        // orientation reads as 0, and a null record leaves the types, email and date null.
        if ((dirtyFlags & 0xfL) != 0) {
                    // read isEmailShown.get()
                    isEmailShownGet = ((isEmailShown) != null) ? (isEmailShown.get()) : (false);
                    // read orientation.get()
                    orientationInt = ((orientation != null) ? (orientation.get()) : (0));
                // Example: a record with two sign-in types, a shown email and orientation 1 passes
                // those two types, 1 and true to srcMemType, and then the email is made visible.
                if (loginHistory != null) {
                    loginHistoryMemTypes = loginHistory.memTypes;
                    loginHistoryEmail = loginHistory.email;
                    loginHistoryLastAccessDate = loginHistory.lastAccessDate;
                }

            // The icon grid is laid out again for every change: its column count depends on the
            // orientation and on whether the email column is shown.
            kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.srcMemType(this.glMemType, loginHistoryMemTypes, orientationInt, isEmailShownGet);
            kr.co.callalin.toy.android.ui.auth.history.NXPLoginHistoryUIBindingAdapter.setEmailText(this.tvEmail, loginHistoryEmail);
            // Visibility is set directly after setEmailText. A hidden email is GONE and takes no
            // space in the row.
            this.tvEmail.setVisibility(isEmailShownGet ? View.VISIBLE : View.GONE);
            // The date is set on every pass, even when only the orientation or email visibility
            // changed.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLastAccessDate, loginHistoryLastAccessDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: isEmailShown
        0x2L: orientation
        0x4L: loginHistory
        0x8L: constant bindings (set by invalidateAll)
    */
}
