/*
 * Keeps one account-menu layout in step with its view model. Replacing the model, or a change in
 * either observable it exposes, sets a bit in mDirtyFlags and requests a rebind; executeBindings
 * then snapshots and clears the bits, re-reads the model, moves listeners to whatever observables
 * it now returns, and passes the unboxed values to static adapter functions. Bits: 0x1 login type,
 * 0x2 link state, 0x4 model replaced, 0x8 full invalidation.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiAccountMenuGamaniaBindingImpl extends NuiAccountMenuGamaniaBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only three views are found by id; slots 1 to 4 hold the bound views, located by tags in
        // the layout, and slot 0 is the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.account_menu_top_container, 5);
        sViewsWithIds.put(R.id.account_menu_top_separator, 6);
        sViewsWithIds.put(R.id.account_menu_etc, 7);
    }

    public NuiAccountMenuGamaniaBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots, indices 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private NuiAccountMenuGamaniaBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: slot 0 for the login-type observable and slot 1 for the link-state
        // one, matching the onFieldChange cases and the updateRegistration indices.
        super(bindingComponent, root, 2
            , (com.callalin.platform.ui.auth.accountmenu.view.NUIAccountMenuGamaniaView) bindings[0]
            , (android.widget.Button) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[3]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            );
        // Clears the lookup tags on the views that receive bound values.
        this.accountMenuBackground.setTag(null);
        this.accountMenuChangeAccountBtn.setTag(null);
        this.accountMenuCurrentLoginType.setTag(null);
        this.accountMenuDesc.setTag(null);
        this.accountMenuLinkBeanfunAccountBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 alone lies inside both masks in executeBindings, so the first pass runs
                // every adapter.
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
        // Only BR.viewModel is accepted; any other id returns false so the caller knows this
        // binding has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel ViewModel) {
        // Stored before the flag is set so the next executeBindings reads the new model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        // Tells listeners of this binding's viewModel property that it changed before the rebind
        // is queued.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration; any other index reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoginType((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelIsBindBeanfunAccount((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoginType(androidx.databinding.ObservableInt ViewModelLoginType, int fieldId) {
        // Only BR._all is acted on; ObservableInt and ObservableBoolean raise that id when their
        // value is set.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsBindBeanfunAccount(androidx.databinding.ObservableBoolean ViewModelIsBindBeanfunAccount, int fieldId) {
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
        // Copy and clear under the lock so a change arriving during this pass sets fresh bits and
        // schedules another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the model or an observable is null, so the adapters see 0 and false.
        int androidXDatabindingViewDataBindingSafeUnboxViewModelLoginType = 0;
        androidx.databinding.ObservableInt viewModelLoginType = null;
        boolean viewModelIsBindBeanfunAccountGet = false;
        com.callalin.platform.ui.auth.accountmenu.viewmodel.NUIAccountMenuGamaniaViewModel viewModel = mViewModel;
        androidx.databinding.ObservableBoolean viewModelIsBindBeanfunAccount = null;

        if ((dirtyFlags & 0xfL) != 0) {



                if (viewModel != null) {
                    // read viewModel.loginType
                    viewModelLoginType = viewModel.getLoginType();
                    // read viewModel.isBindBeanfunAccount
                    viewModelIsBindBeanfunAccount = viewModel.isBindBeanfunAccount();
                }
                // Re-registering on every pass moves the listener to whatever instance the model
                // now returns and drops it when the value is null.
                updateRegistration(0, viewModelLoginType);
                updateRegistration(1, viewModelIsBindBeanfunAccount);


                if (viewModelLoginType != null) {
                    // read viewModel.loginType.get()
                    androidXDatabindingViewDataBindingSafeUnboxViewModelLoginType = viewModelLoginType.get();
                }


                if (viewModelIsBindBeanfunAccount != null) {
                    // read viewModel.isBindBeanfunAccount.get()
                    viewModelIsBindBeanfunAccountGet = viewModelIsBindBeanfunAccount.get();
                }
        }
        // These three adapters take both values, so a change to either one reruns them.
        if ((dirtyFlags & 0xfL) != 0) {

            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setChangeAccountButtonVisibility(this.accountMenuChangeAccountBtn, androidXDatabindingViewDataBindingSafeUnboxViewModelLoginType, viewModelIsBindBeanfunAccountGet);
            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLoginTypeText(this.accountMenuDesc, androidXDatabindingViewDataBindingSafeUnboxViewModelLoginType, viewModelIsBindBeanfunAccountGet);
            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLinkAccountButtonVisibility(this.accountMenuLinkBeanfunAccountBtn, androidXDatabindingViewDataBindingSafeUnboxViewModelLoginType, viewModelIsBindBeanfunAccountGet);
        }
        // 0xd is 0x1, 0x4 and 0x8 without 0x2: the icon depends only on login type, so with dirty
        // bits 0x2 the test gives 0x2 & 0xd = 0 and the icon is left alone while the three
        // adapters above still run.
        if ((dirtyFlags & 0xdL) != 0) {

            com.callalin.platform.ui.auth.accountmenu.adapter.NUIAccountMenuBindingAdapterKt.setLoginTypeIcon(this.accountMenuCurrentLoginType, androidXDatabindingViewDataBindingSafeUnboxViewModelLoginType);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loginType
        flag 1 (0x2L): viewModel.isBindBeanfunAccount
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag mapping end*/
}
