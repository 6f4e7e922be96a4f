/*
 * Fills the migration completion layout from its view model. emailLayout shows arenaAccountEmail,
 * and an adapter builds descriptionTextView from tpaProviderCode and tpaEmail together.
 * setViewModel, invalidateAll and the change callbacks for the three observables set bits in
 * mDirtyFlags. executeBindings takes and clears those bits under a lock, registers the observables
 * it reads again, and updates only the views whose inputs are marked. No listeners are attached,
 * so nothing flows back from the views to the view model.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

public class NuiArenaAccountMigrationCompletionViewBindingImpl
        extends NuiArenaAccountMigrationCompletionViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only confirmBtn is located by id, in slot 3. Slots 0 to 2 hold the root and the two
        // views with bound text.
        sViewsWithIds.put(R.id.confirmBtn, 3);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // bit 0: viewModel.arenaAccountEmail, bit 1: viewModel.tpaProviderCode, bit 2: viewModel.tpaEmail,
    // bit 3: viewModel, bit 4: static bindings
    private long mDirtyFlags;

    public NuiArenaAccountMigrationCompletionViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots cover the root and indices 1 to 3 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private NuiArenaAccountMigrationCompletionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are three observable slots: 0 for arenaAccountEmail, 1 for tpaProviderCode and 2
        // for tpaEmail.
        super(bindingComponent, root, 3
                , (android.widget.Button) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mDirtyFlags = -1L;
        this.descriptionTextView.setTag(null);
        this.emailLayout.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 alone is enough for a full pass, since both 0x19 and 0x1e include it.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 3 is in both 0x19 and 0x1e, so a new view model refreshes the email and the
            // description together. For example, with flags 0x8, both 0x8 & 0x19 and 0x8 & 0x1e
            // equal 0x8, which is non-zero.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot numbers follow the updateRegistration calls in executeBindings. Unknown slots
        // report no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelArenaAccountEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1:
                return onChangeViewModelTpaProviderCode((androidx.databinding.ObservableInt) object, fieldId);
            case 2:
                return onChangeViewModelTpaEmail((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelArenaAccountEmail(androidx.databinding.ObservableField<java.lang.String> ViewModelArenaAccountEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTpaProviderCode(androidx.databinding.ObservableInt ViewModelTpaProviderCode, int fieldId) {
        // Only a whole-object notification sets the bit. Returning true asks the base class to
        // rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelTpaEmail(androidx.databinding.ObservableField<java.lang.String> ViewModelTpaEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change arriving during binding
            // is kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelArenaAccountEmailGet = null;
        java.lang.String viewModelTpaEmailGet = null;
        int viewModelTpaProviderCodeGet = 0;
        kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationCompletionViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelArenaAccountEmail = null;
        androidx.databinding.ObservableInt viewModelTpaProviderCode = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelTpaEmail = null;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 covers bits 0, 3 and 4: a change to the email observable, a new view model, or
            // a full rebind.
            if ((dirtyFlags & 0x19L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.arenaAccountEmail
                        viewModelArenaAccountEmail = viewModel.getArenaAccountEmail();
                    }
                    updateRegistration(0, viewModelArenaAccountEmail);


                    if (viewModelArenaAccountEmail != null) {
                        // read viewModel.arenaAccountEmail.get()
                        viewModelArenaAccountEmailGet = viewModelArenaAccountEmail.get();
                    }
            }
            // 0x1e covers bits 1 to 4. Provider code and email share this group, so a change to
            // either one reads both again and the description is redrawn with a matching pair. For
            // example, if tpaEmail changes, the flags are 0x4; 0x4 & 0x1e = 0x4 and 0x4 & 0x19 =
            // 0, so only the description is redrawn.
            if ((dirtyFlags & 0x1eL) != 0) {



                    if (viewModel != null) {
                        // read viewModel.tpaProviderCode
                        viewModelTpaProviderCode = viewModel.getTpaProviderCode();
                        // read viewModel.tpaEmail
                        viewModelTpaEmail = viewModel.getTpaEmail();
                    }
                    // Both slots are pointed at the current fields each time this group runs. A
                    // null view model clears them.
                    updateRegistration(1, viewModelTpaProviderCode);
                    updateRegistration(2, viewModelTpaEmail);


                    // If there is no provider code observable, the adapter receives 0.
                    if (viewModelTpaProviderCode != null) {
                        // read viewModel.tpaProviderCode.get()
                        viewModelTpaProviderCodeGet = viewModelTpaProviderCode.get();
                    }
                    if (viewModelTpaEmail != null) {
                        // read viewModel.tpaEmail.get()
                        viewModelTpaEmailGet = viewModelTpaEmail.get();
                    }
            }
        }
        if ((dirtyFlags & 0x1eL) != 0) {

            // The adapter receives 0 and null when the view model is null.
            kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt.setArenaAccountMigrationCompletionDescription(this.descriptionTextView, viewModelTpaProviderCodeGet, viewModelTpaEmailGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // The stock TextView adapter receives null text when the view model or its email is
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailLayout, viewModelArenaAccountEmailGet);
        }
    }
}
