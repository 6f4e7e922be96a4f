/*
 * Keeps the email verification layout in step with its view model. The verify button's enabled
 * state follows canVerify, the error text follows the message of error, and typing in the code
 * field is passed to the view model's code listener. setViewModel, invalidateAll and the
 * observable callbacks record changes as bits in mDirtyFlags. executeBindings then reads and
 * clears those bits under a lock and applies them in one pass. That pass also refreshes the
 * observable registrations, so a new view model's fields are watched from the next change on.
 */
package com.callalin.npaccount.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;
import com.callalin.npaccount.R;

public class NuiArenaAccountEmailVerificationViewBindingImpl
        extends NuiArenaAccountEmailVerificationViewBinding
        implements
        com.callalin.npaccount.generated.callback.AfterTextChanged.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These numbers are slots in the array that mapBindings returns. Slots 0 to 3 hold the
        // root and the three views with bound values, so these id-only views take 4 to 7.
        sViewsWithIds.put(R.id.descriptionTextView, 4);
        sViewsWithIds.put(R.id.codeLayout, 5);
        sViewsWithIds.put(R.id.resendBtn, 6);
        sViewsWithIds.put(R.id.cancelClickableTextView, 7);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Handles text changes in codeEditText. It is created once in the constructor and attached
     * during the first full rebind.
     */
    private final androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged mCallback6;
    // bit 0: viewModel.canVerify, bit 1: viewModel.error, bit 2: viewModel, bit 3: static bindings
    private long mDirtyFlags;

    public NuiArenaAccountEmailVerificationViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eight slots are mapped, which covers the highest index used below, 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private NuiArenaAccountEmailVerificationViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observables this binding watches: slot 0 for canVerify and slot 1 for
        // error, as in onFieldChange.
        super(bindingComponent, root, 2
                , (android.widget.TextView) bindings[7]
                , (android.widget.EditText) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[2]
                , (android.widget.Button) bindings[6]
                , (android.widget.Button) bindings[3]
        );
        // All bits start set, and invalidateAll below then narrows them to the static bit. Either
        // way hasPendingBindings reports pending work.
        this.mDirtyFlags = -1L;
        // The tags of the views bound by expressions are reset to null once the lookup has
        // finished with them.
        this.codeEditText.setTag(null);
        this.errorTextView.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.verifyBtn.setTag(null);
        setRootTag(root);
        // listeners
        this.mCallback6 = new com.callalin.npaccount.generated.callback.AfterTextChanged(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the static bit is set, but that is enough for a full pass, because every mask
            // in executeBindings (0xd, 0xe and 0x8) includes bit 3.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true while any change is recorded that executeBindings has not yet cleared.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // An unknown variable id leaves the binding unchanged and returns false, which tells the
        // caller that this layout has no such variable.
        if (BR.viewModel == variableId) {
            setViewModel((kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 2 is in both 0xd and 0xe, so a new view model causes canVerify and error to be
            // read again and both observables to be registered again. Null is accepted and gives a
            // disabled button and no error message.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateRegistration, so 0 means canVerify and 1
        // means error. Any other slot reports no change.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelCanVerify((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1:
                return onChangeViewModelError((androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError>) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModelCanVerify(androidx.databinding.ObservableBoolean ViewModelCanVerify, int fieldId) {
        // Only a whole-object notification sets the bit. Any other property id returns false, so
        // no rebind follows. Returning true lets the base class schedule executeBindings.
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelError(androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError> ViewModelError, int fieldId) {
        // Follows the same rule as canVerify but sets bit 1, which only the 0xe group tests.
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
            // The flags are copied and cleared under the lock, so a change made during binding
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelErrorMessage = null;
        kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel viewModel = mViewModel;
        androidx.databinding.ObservableBoolean viewModelCanVerify = null;
        androidx.databinding.ObservableField<com.callalin.platform.ui.model.NUIError> viewModelError = null;
        com.callalin.platform.ui.model.NUIError viewModelErrorGet = null;
        boolean viewModelCanVerifyGet = false;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers bits 0, 2 and 3: a change to canVerify, a new view model, or a full
            // rebind. For example, after setViewModel the flags are 0x4, and 0x4 & 0xd = 0x4, so
            // this branch runs.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.canVerify
                        viewModelCanVerify = viewModel.getCanVerify();
                    }
                    // Pointing slot 0 at the current field stops watching any earlier canVerify.
                    // With a null view model the slot is simply cleared and the button ends up
                    // disabled.
                    updateRegistration(0, viewModelCanVerify);


                    if (viewModelCanVerify != null) {
                        // read viewModel.canVerify.get()
                        viewModelCanVerifyGet = viewModelCanVerify.get();
                    }
            }
            // 0xe covers bits 1, 2 and 3, so a change to canVerify alone (0x1) skips reading
            // error.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.error
                        viewModelError = viewModel.getError();
                    }
                    updateRegistration(1, viewModelError);


                    if (viewModelError != null) {
                        // read viewModel.error.get()
                        viewModelErrorGet = viewModelError.get();
                    }


                    // If there is no view model, no error field or no current error, the message
                    // stays null and is still passed to the adapter below.
                    if (viewModelErrorGet != null) {
                        // read viewModel.error.get().message
                        viewModelErrorMessage = viewModelErrorGet.getMessage();
                    }
            }
        }
        // The text watcher is attached only on a full rebind. It does not need to change when the
        // view model changes, because the callback reads mViewModel at the moment the text
        // changes.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeEditText, null, null, mCallback6, null);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Uses the same 0xe mask as the read above, so the message passed here is always the
            // one just read.
            kr.co.callalin.toy.android.ui.auth.arena.migration.NUIArenaAccountMigrationBindingAdapterKt.setErrorMessage(this.errorTextView, viewModelErrorMessage, true);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // The value defaults to false, so the button is disabled when the view model or
            // canVerify is null.
            this.verifyBtn.setEnabled(viewModelCanVerifyGet);
        }
    }

    // callback impls
    public final void _internalCallbackAfterTextChanged(int sourceId, android.text.Editable callbackArg_0) {
        // viewModel
        kr.co.callalin.toy.android.ui.auth.arena.migration.viewmodel.NUIArenaAccountEmailVerificationViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel.getCodeTextChangeListener()
        com.callalin.platform.ui.listener.NUITextViewChangeListener viewModelCodeTextChangeListener = null;
        // viewModel.getCodeTextChangeListener() != null
        boolean viewModelCodeTextChangeListenerJavaLangObjectNull = false;




        // sourceId is not checked, since mCallback6 is the only callback. The view model is read
        // when the event happens, so text typed before a view model is set reaches no listener.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModelCodeTextChangeListener = viewModel.getCodeTextChangeListener();

            viewModelCodeTextChangeListenerJavaLangObjectNull = (viewModelCodeTextChangeListener) != (null);
            if (viewModelCodeTextChangeListenerJavaLangObjectNull) {


                // The listener receives the Editable itself, not a String taken from it.
                viewModelCodeTextChangeListener.onTextViewChanged(callbackArg_0);
            }
        }
    }
}
