/*
 * Binds a multi-quantity selection dialog to a NUIStoreMultiQuantitySelectionView.ViewModel. Four
 * observable string fields supply the header description, the quantity label and the two button
 * texts, while the cancel button, purchase button and stepper pass user events back to listeners
 * held by the view model. Setting the view model, or a change in any observed field, sets bits in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under the
 * lock and re-reads and re-applies only the values whose bits are set. Event listeners are created
 * once in the constructor and read mViewModel when they fire, so replacing the view model needs no
 * re-attachment.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;

public class NuiStoreMultiQuantitySelectionViewBindingImpl extends NuiStoreMultiQuantitySelectionViewBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener, com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener.Listener {

    /**
     * No included layouts, so mapBindings has no nested bindings to build for this layout.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps views that have an id but no bound expression to fixed slots in the array that
     * mapBindings fills.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 6 to 9 line up with the constructor's casts: bindings[6] is the dialog
        // ConstraintLayout, [7] the separator, [8] the selection Flow and [9] the button Flow.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mq_selection_dialog, 6);
        sViewsWithIds.put(R.id.mq_selection_separator, 7);
        sViewsWithIds.put(R.id.mq_selection_layout, 8);
        sViewsWithIds.put(R.id.button_layout, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Click listener for the purchase button; it reports source id 3 to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Stepper listener; it reports source id 1 to _internalCallbackOnStepperValueChanged.
     */
    @Nullable
    private final com.callalin.platform.ui.store.ui.view.NUIStepper.OnStepperValueChangedListener mCallback3;
    /**
     * Click listener for the cancel button; it reports source id 2 to _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public NuiStoreMultiQuantitySelectionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 10 slots, indices 0 to 9, covering the root, the five bound views and the
        // four id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private NuiStoreMultiQuantitySelectionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable slots, ids 0 to 3, that updateRegistration and
        // onFieldChange use for the four text fields.
        super(bindingComponent, root, 4
            , (androidx.constraintlayout.helper.widget.Flow) bindings[9]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.helper.widget.Flow) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[7]
            , (com.callalin.platform.ui.store.ui.view.NUIStepper) bindings[3]
            , (android.widget.Button) bindings[5]
            );
        // Each bound view's tag is cleared once mapBindings has resolved its slot.
        this.cancelButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mqSelectionHeaderDescription.setTag(null);
        this.mqSelectionQuantityLabel.setTag(null);
        this.mqSelectionStepper.setTag(null);
        this.purchaseButton.setTag(null);
        // Associates the root view with this binding so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback5 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 3);
        mCallback3 = new com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener(this, 1);
        mCallback4 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty, so the first binding pass attaches the listeners and reads every
        // field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is enough for a full refresh, because every field mask in
                // executeBindings (0x31, 0x32, 0x34, 0x38) includes bit 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads mDirtyFlags under the same lock its writers use, so a bit set on another thread is
        // seen.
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
        // Only the viewModel id is accepted; for any other id nothing changes and false is
        // returned.
        if (BR.viewModel == variableId) {
            // A value of the wrong type fails the cast with ClassCastException.
            setViewModel((com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x10 is part of all four field masks, so a new view model causes every text
            // field to be re-read and re-registered against the new model's fields.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration in executeBindings: 0 is cancel
        // text, 1 quantity label, 2 header description and 3 purchase text.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCancelButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelQuantityLabel((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelHeaderDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelPurchaseButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCancelButtonText(androidx.databinding.ObservableField<java.lang.String> ViewModelCancelButtonText, int fieldId) {
        // Only a whole-object change (BR._all) marks the text dirty; any other fieldId returns
        // false and no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelQuantityLabel(androidx.databinding.ObservableField<java.lang.String> ViewModelQuantityLabel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHeaderDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelHeaderDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPurchaseButtonText(androidx.databinding.ObservableField<java.lang.String> ViewModelPurchaseButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableField<java.lang.String> viewModelCancelButtonText = null;
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel viewModel = mViewModel;
        java.lang.String viewModelHeaderDescriptionGet = null;
        java.lang.String viewModelCancelButtonTextGet = null;
        java.lang.String viewModelQuantityLabelGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelHeaderDescription = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelQuantityLabel = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPurchaseButtonText = null;
        java.lang.String viewModelPurchaseButtonTextGet = null;

        // 0x3f covers all six flag bits.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is cancel text (0x1), new view model (0x10) or full invalidate (0x20); if only
            // the purchase text changed (0x8), 0x8 & 0x31 is 0 and the cancel text is skipped.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cancelButtonText
                        viewModelCancelButtonText = viewModel.getCancelButtonText();
                    }
                    // Registers slot 0 on the field that is current now, so its later set() calls
                    // reach onFieldChange with localFieldId 0.
                    updateRegistration(0, viewModelCancelButtonText);


                    // With no view model or no field, the value stays null and is still passed to
                    // setText below.
                    if (viewModelCancelButtonText != null) {
                        // read viewModel.cancelButtonText.get()
                        viewModelCancelButtonTextGet = viewModelCancelButtonText.get();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.quantityLabel
                        viewModelQuantityLabel = viewModel.getQuantityLabel();
                    }
                    updateRegistration(1, viewModelQuantityLabel);


                    if (viewModelQuantityLabel != null) {
                        // read viewModel.quantityLabel.get()
                        viewModelQuantityLabelGet = viewModelQuantityLabel.get();
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.headerDescription
                        viewModelHeaderDescription = viewModel.getHeaderDescription();
                    }
                    updateRegistration(2, viewModelHeaderDescription);


                    if (viewModelHeaderDescription != null) {
                        // read viewModel.headerDescription.get()
                        viewModelHeaderDescriptionGet = viewModelHeaderDescription.get();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.purchaseButtonText
                        viewModelPurchaseButtonText = viewModel.getPurchaseButtonText();
                    }
                    updateRegistration(3, viewModelPurchaseButtonText);


                    if (viewModelPurchaseButtonText != null) {
                        // read viewModel.purchaseButtonText.get()
                        viewModelPurchaseButtonTextGet = viewModelPurchaseButtonText.get();
                    }
            }
        }
        // Listeners are attached only when bit 0x20 is set, that is after invalidateAll;
        // setViewModel alone sets 0x10 and does not re-attach them.
        if ((dirtyFlags & 0x20L) != 0) {

            this.cancelButton.setOnClickListener(mCallback4);
            com.callalin.platform.ui.store.ui.view.NUIStepper.setStepperValueChangedListener(this.mqSelectionStepper, mCallback3);
            this.purchaseButton.setOnClickListener(mCallback5);
        }
        // Each view is written under the same mask used to read its value, because an unread local
        // stays null and writing it would blank the view.
        if ((dirtyFlags & 0x31L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, viewModelCancelButtonTextGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mqSelectionHeaderDescription, viewModelHeaderDescriptionGet);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mqSelectionQuantityLabel, viewModelQuantityLabelGet);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.purchaseButton, viewModelPurchaseButtonTextGet);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel viewModel = mViewModel;
        // viewModel.onClickListener
        androidx.databinding.ObservableField<com.callalin.platform.ui.base.NUIClickListener> viewModelOnClickListener = null;
        // viewModel.onClickListener.get()
        com.callalin.platform.ui.base.NUIClickListener viewModelOnClickListenerGet = null;



        switch(sourceId) {
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // viewModel.onClickListener
                    viewModelOnClickListener = viewModel.getOnClickListener();
                    // viewModel.onClickListener != null
                    boolean viewModelOnClickListenerJavaLangObjectNull = false;

                    viewModelOnClickListenerJavaLangObjectNull = (viewModelOnClickListener) != (null);
                    if (viewModelOnClickListenerJavaLangObjectNull) {


                        viewModelOnClickListenerGet = viewModelOnClickListener.get();

                        if (viewModelOnClickListenerGet != null) {
                            // Passes cancelButton rather than callbackArg_0, so the listener can
                            // compare the argument with the known button field.
                            viewModelOnClickListenerGet.onClick(cancelButton);
                        }
                    }
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    // viewModel.onClickListener
                    viewModelOnClickListener = viewModel.getOnClickListener();
                    // viewModel.onClickListener != null
                    boolean viewModelOnClickListenerJavaLangObjectNull = false;

                    viewModelOnClickListenerJavaLangObjectNull = (viewModelOnClickListener) != (null);
                    if (viewModelOnClickListenerJavaLangObjectNull) {


                        viewModelOnClickListenerGet = viewModelOnClickListener.get();

                        if (viewModelOnClickListenerGet != null) {
                            viewModelOnClickListenerGet.onClick(purchaseButton);
                        }
                    }
                }
                break;
            }
        }
    }
    /**
     * Only one stepper uses this callback, so sourceId is not checked. The event goes to the view
     * model's stepper listener with mqSelectionStepper as its argument, and any null along the way
     * drops the event.
     */
    @Override
    public final void _internalCallbackOnStepperValueChanged(int sourceId , com.callalin.platform.ui.store.ui.view.NUIStepper callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantitySelectionView.ViewModel viewModel = mViewModel;
        // com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener
        androidx.databinding.ObservableField<com.callalin.platform.ui.store.ui.view.NUIStepper.OnStepperValueChangedListener> viewModelOnStepperValueChangedListener = null;
        // com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener.get()
        com.callalin.platform.ui.store.ui.view.NUIStepper.OnStepperValueChangedListener viewModelOnStepperValueChangedListenerGet = null;



        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            // com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener
            viewModelOnStepperValueChangedListener = viewModel.getOnStepperValueChangedListener();
            // com.callalin.platform.ui.generated.callback.OnStepperValueChangedListener != null
            boolean viewModelOnStepperValueChangedListenerJavaLangObjectNull = false;

            viewModelOnStepperValueChangedListenerJavaLangObjectNull = (viewModelOnStepperValueChangedListener) != (null);
            if (viewModelOnStepperValueChangedListenerJavaLangObjectNull) {


                viewModelOnStepperValueChangedListenerGet = viewModelOnStepperValueChangedListener.get();

                if (viewModelOnStepperValueChangedListenerGet != null) {
                    viewModelOnStepperValueChangedListenerGet.onStepperValueChanged(mqSelectionStepper);
                }
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.cancelButtonText
        flag 1 (0x2L): viewModel.quantityLabel
        flag 2 (0x4L): viewModel.headerDescription
        flag 3 (0x8L): viewModel.purchaseButtonText
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
