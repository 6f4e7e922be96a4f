/*
 * Shows a migration notice built from the view model's migrationNoticeInfo. The previous user's
 * last access date goes to lastAccessDateTitleView, and the current user's provider code and email
 * feed the notice text. Only one observable is watched, the notice info field itself, so any
 * recorded change redraws both views. The properties inside the info object are read once per pass
 * and are not observed. executeBindings walks the chain from view model to field, info, user and
 * value, stops at the first null, and leaves the defaults of null and 0.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

public class NuiArenaAccountMigrationNoticeViewBindingImpl
        extends NuiArenaAccountMigrationNoticeViewBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 6 hold views found by id only. Slots 0 to 2 hold the root and the two views
        // with bound values.
        sViewsWithIds.put(R.id.titleTextView, 3);
        sViewsWithIds.put(R.id.lastAccessDateView, 4);
        sViewsWithIds.put(R.id.migrationGuideLinkTextView, 5);
        sViewsWithIds.put(R.id.createBtn, 6);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // bit 0: viewModel.migrationNoticeInfo, bit 1: viewModel, bit 2: static bindings
    private long mDirtyFlags;

    public NuiArenaAccountMigrationNoticeViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots cover indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private NuiArenaAccountMigrationNoticeViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observable slot, 0, for migrationNoticeInfo.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        this.mDirtyFlags = -1L;
        this.lastAccessDateTitleView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.migrationNoticeTextView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the static bit, and the single 0x7 mask in executeBindings includes it.
            mDirtyFlags = 0x4L;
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
            setViewModel((kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Any of the three bits leads to the same full read, since executeBindings tests only
            // 0x7.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registration, so any other id reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelMigrationNoticeInfo((androidx.databinding.ObservableField<kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelMigrationNoticeInfo(androidx.databinding.ObservableField<kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo> ViewModelMigrationNoticeInfo, int fieldId) {
        // Only a whole-object notification, such as the one sent when a new info object is set,
        // sets bit 0. Returning true schedules a rebind.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        int viewModelMigrationNoticeInfoCurrentUserProviderCode = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change made during binding is
            // kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountMigrationNoticeViewModel viewModel = mViewModel;
        java.lang.String viewModelMigrationNoticeInfoPrevUserLastAccessDate = null;
        kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo viewModelMigrationNoticeInfo = null;
        kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo.NUICurrentUser viewModelMigrationNoticeInfoCurrentUser = null;
        java.lang.String viewModelMigrationNoticeInfoCurrentUserEmail = null;
        androidx.databinding.ObservableField<kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo> viewModelMigrationNoticeInfo1 = null;
        kr.co.callalin.toy.android.ui.auth.arena.migration.NUIMigrationNoticeInfo.NUIPrevUser viewModelMigrationNoticeInfoPrevUser = null;

        // 0x7 covers every bit, so each pass repeats the full read chain.
        if ((dirtyFlags & 0x7L) != 0) {



                if (viewModel != null) {
                    // read viewModel.migrationNoticeInfo
                    viewModelMigrationNoticeInfo1 = viewModel.getMigrationNoticeInfo();
                }
                // Pointing slot 0 at the current field stops watching the old view model's field.
                // A null view model clears the slot.
                updateRegistration(0, viewModelMigrationNoticeInfo1);


                if (viewModelMigrationNoticeInfo1 != null) {
                    // read viewModel.migrationNoticeInfo.get()
                    viewModelMigrationNoticeInfo = viewModelMigrationNoticeInfo1.get();
                }


                // prevUser and currentUser are read independently, so one can be null while the
                // other still supplies values.
                if (viewModelMigrationNoticeInfo != null) {
                    // read viewModel.migrationNoticeInfo.get().prevUser
                    viewModelMigrationNoticeInfoPrevUser = viewModelMigrationNoticeInfo.getPrevUser();
                    // read viewModel.migrationNoticeInfo.get().currentUser
                    viewModelMigrationNoticeInfoCurrentUser = viewModelMigrationNoticeInfo.getCurrentUser();
                }


                if (viewModelMigrationNoticeInfoPrevUser != null) {
                    // read viewModel.migrationNoticeInfo.get().prevUser.lastAccessDate
                    viewModelMigrationNoticeInfoPrevUserLastAccessDate = viewModelMigrationNoticeInfoPrevUser.getLastAccessDate();
                }
                // Without a current user, the provider code stays 0 and the email stays null.
                if (viewModelMigrationNoticeInfoCurrentUser != null) {
                    // read viewModel.migrationNoticeInfo.get().currentUser.providerCode
                    viewModelMigrationNoticeInfoCurrentUserProviderCode = viewModelMigrationNoticeInfoCurrentUser.getProviderCode();
                    // read viewModel.migrationNoticeInfo.get().currentUser.email
                    viewModelMigrationNoticeInfoCurrentUserEmail = viewModelMigrationNoticeInfoCurrentUser.getEmail();
                }
        }
        // This uses the same mask as the read, so both adapters run in every pass and always see
        // the values just read.
        if ((dirtyFlags & 0x7L) != 0) {

            // The adapter receives null when any link up to prevUser is missing.
            kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt.setLastAccessDate(this.lastAccessDateTitleView, viewModelMigrationNoticeInfoPrevUserLastAccessDate);
            // For example, if the info object is present but currentUser is null, this call
            // receives provider code 0 and a null email.
            kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt.setArenaAccountMigrationNoticeDescription(this.migrationNoticeTextView, viewModelMigrationNoticeInfoCurrentUserProviderCode, viewModelMigrationNoticeInfoCurrentUserEmail);
        }
    }
}
