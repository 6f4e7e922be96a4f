/*
 * Connects a sign-up view model to its layout. setViewModel and the two observable callbacks
 * record what changed as bits in mDirtyFlags and request a rebind. executeBindings later reads
 * those bits and refreshes only the affected views. The button's enabled state and the error text
 * come from observables that are re-registered whenever the view model changes. The two included
 * inputs receive the view model's text-change listeners and are rebound after this binding.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

/**
 * Binds the sign-up view model: the create button follows canRequest, the error text follows
 * error, and the two included input fields report their text to the view model's listeners.
 */
public class NuiArenaAccountSignUpViewBindingImpl extends NuiArenaAccountSignUpViewBinding {

    /**
     * Describes the include slots for mapBindings. Its size of 8 has to match the slot count
     * passed in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The two input fields are includes directly under the root (slot 0) and land in slots 3
        // and 4, which the constructor casts to the input bindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(0,
                new String[] {"nui_common_input_text_view", "nui_common_input_text_view"},
                new int[] {3, 4},
                new int[] {com.callalin.platform.ui.R.layout.nui_common_input_text_view,
                        com.callalin.platform.ui.R.layout.nui_common_input_text_view});
        // Views without a binding expression are found by id in slots 5 to 7.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.subTitleTextView, 5);
        sViewsWithIds.put(R.id.termsNoticeTextView, 6);
        sViewsWithIds.put(R.id.titleTextView, 7);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // bit 0: viewModel.canRequest, bit 1: viewModel.error, bit 2: viewModel, bit 3: static bindings
    private long mDirtyFlags;

    public NuiArenaAccountSignUpViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // After mapping, the slots are: 0 the root, 1 the create button, 2 the error text, 3 and 4
        // the input includes, and 5 to 7 the id-only text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private NuiArenaAccountSignUpViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observed fields: canRequest uses local id 0 and error uses id 1.
        super(bindingComponent, root, 2
                , (android.widget.Button) bindings[1]
                , (com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (com.callalin.platform.ui.databinding.NuiCommonInputTextViewBinding) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
        );
        this.mDirtyFlags = -1L;
        this.createBtn.setTag(null);
        // Registers the include as contained in this binding, so it is bound through this one's
        // executeBindings rather than on its own.
        setContainedBinding(this.emailComponent);
        this.errorTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setContainedBinding(this.passwordComponent);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 3 alone is enough because it lies inside each of the
            // 0xd, 0xe and 0xc masks used in executeBindings.
            mDirtyFlags = 0x8L;
        }
        // The includes are invalidated too, because this binding's flags do not cover their
        // expressions.
        emailComponent.invalidateAll();
        passwordComponent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (emailComponent.hasPendingBindings()) {
            return true;
        }
        return passwordComponent.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Observers are not re-registered here. executeBindings re-reads canRequest and error
            // from the new view model and moves the registrations then.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emailComponent.setLifecycleOwner(lifecycleOwner);
        passwordComponent.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local ids 0 and 1 are the ones passed to updateRegistration in executeBindings. A true
        // return makes the base class request a rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelCanRequest((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelError((androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelCanRequest(androidx.databinding.ObservableBoolean ViewModelCanRequest, int fieldId) {
        // Only a whole-object change (BR._all) sets the bit. Any other property id returns false
        // and schedules nothing.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelError(androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError> ViewModelError, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a change arriving while views
            // are being updated sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaSignUpViewModel viewModel = mViewModel;
        androidx.databinding.ObservableBoolean viewModelCanRequest = null;
        androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError> viewModelError = null;
        com.callalin.platform.ui.model.NUIError viewModelErrorGet = null;
        java.lang.String viewModelErrorMessage = null;
        boolean viewModelCanRequestGet = false;
        com.callalin.platform.ui.listener.NUITextViewChangeListener emailListener = null;
        com.callalin.platform.ui.listener.NUITextViewChangeListener passwordListener = null;

        if ((dirtyFlags & 0xfL) != 0) {
            // 0xd covers canRequest, a new view model and a full invalidate.
            if ((dirtyFlags & 0xdL) != 0) {
                if (viewModel != null) {
                    viewModelCanRequest = viewModel.getCanRequest();
                }
                // Registering null when there is no view model drops the observer of any earlier
                // canRequest, so a replaced view model no longer triggers rebinds.
                updateRegistration(0, viewModelCanRequest);
                if (viewModelCanRequest != null) {
                    viewModelCanRequestGet = viewModelCanRequest.get();
                }
            }
            // 0xe covers error, a new view model and a full invalidate.
            if ((dirtyFlags & 0xeL) != 0) {
                if (viewModel != null) {
                    viewModelError = viewModel.getError();
                }
                updateRegistration(1, viewModelError);
                if (viewModelError != null) {
                    viewModelErrorGet = viewModelError.get();
                }
                // With no error object or no view model, the message stays null and is passed on
                // as is.
                if (viewModelErrorGet != null) {
                    viewModelErrorMessage = viewModelErrorGet.getMessage();
                }
            }
            // With a null view model, both listeners stay null and are still pushed to the inputs,
            // which removes any earlier listeners.
            if ((dirtyFlags & 0xcL) != 0 && viewModel != null) {
                emailListener = viewModel.getEmailTextChangeListener();
                passwordListener = viewModel.getPasswordTextChangeListener();
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Example: an error change alone sets 0x2. Since 0x2 & 0xd is 0, the button is left
            // untouched. Since 0x2 & 0xe is nonzero, only the error text is refreshed.
            this.createBtn.setEnabled(viewModelCanRequestGet);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.emailComponent.setTextChangeListener(emailListener);
            this.passwordComponent.setTextChangeListener(passwordListener);
        }
        if ((dirtyFlags & 0xeL) != 0) {
            kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt.setErrorMessage(this.errorTextView, viewModelErrorMessage, true);
        }
        // The included bindings run after this one has handed them new listeners, so their pending
        // work sees the current values.
        executeBindingsOn(emailComponent);
        executeBindingsOn(passwordComponent);
    }
}
