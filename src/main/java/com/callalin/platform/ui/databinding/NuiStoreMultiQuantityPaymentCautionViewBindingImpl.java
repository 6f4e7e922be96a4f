/*
 * Connects five ObservableField strings of the payment caution view model to the three texts and
 * the two button labels, and routes both button clicks to the model's click listener. Each field
 * has its own dirty bit and observer slot, 0 to 4; the model itself is bit 5 and the click wiring
 * is bit 6. A set() on a field, or a call to setViewModel, sets bits under the lock and requests a
 * rebind. executeBindings then takes and clears the bits, re-reads only the marked fields, moves
 * its observers to the current fields, and writes the changed texts.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.platform.ui.BR;

/**
 * Binds the payment caution layout to a NUIStoreMultiQuantityPaymentCautionView.ViewModel. Each
 * text follows its observable field; both buttons call the view model's click listener, read when
 * the click happens.
 */
public class NuiStoreMultiQuantityPaymentCautionViewBindingImpl extends NuiStoreMultiQuantityPaymentCautionViewBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are no included layouts and no id-only views, so every mapped view is a bound view
        // found by its tag.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public NuiStoreMultiQuantityPaymentCautionViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 6-slot array from the inflated tree: slot 0 is the root and slots 1
        // to 5 are the bound views. Passing the array through the private constructor lets the
        // superclass fields be set in the super call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    /**
     * The 5 given to super is the number of observable slots, matching the local field ids 0 to 4
     * used by updateRegistration and onFieldChange.
     */
    private NuiStoreMultiQuantityPaymentCautionViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots: 1 header, 2 caution, 3 footer, 4 cancel button, 5 purchase button.
        super(bindingComponent, root, 5
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[5]
            );
        // mapBindings located these views by their tags; the tags are cleared once the views are
        // held in fields.
        this.cancelButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mqCautionDescription.setTag(null);
        this.mqCautionFooterDescription.setTag(null);
        this.mqCautionHeaderDescription.setTag(null);
        this.purchaseButton.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // The ids 1 and 2 are the sourceId values handled in _internalCallbackOnClick. Both
        // listeners exist before invalidateAll requests the first pass that installs them.
        mCallback1 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x40 is set here, and every text mask (0x21, 0x22, 0x24, 0x28, 0x30)
                // leaves it out. So this pass installs the click listeners, while the texts are
                // read only after setViewModel or a field change marks them.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from any field set() or setViewModel until executeBindings takes the bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; the cast throws ClassCastException for an object of
        // another type. Any other id returns false so the caller can tell that nothing was set.
        if (BR.viewModel == variableId) {
            setViewModel((com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel ViewModel) {
        // The model is stored before its bit is set, so the pass the bit triggers sees it. Bit
        // 0x20 is part of every text mask, so one new model makes the next pass re-read all five
        // fields and re-register their observers.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration, so case N is always field N, and
        // the casts hold because only those fields are registered there. Returning true asks the
        // base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelHeaderDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelCautionDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelFooterDescription((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelCancelButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelPurchaseButtonText((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelHeaderDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelHeaderDescription, int fieldId) {
        // Only BR._all sets the header bit 0x1; any other id returns false and requests nothing.
        // The other four handlers follow the same rule with bits 0x2, 0x4, 0x8 and 0x10.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCautionDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelCautionDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFooterDescription(androidx.databinding.ObservableField<java.lang.String> ViewModelFooterDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelCancelButtonText(androidx.databinding.ObservableField<java.lang.String> ViewModelCancelButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPurchaseButtonText(androidx.databinding.ObservableField<java.lang.String> ViewModelPurchaseButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A change that arrives during the pass
        // sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // mViewModel is read once, so a setViewModel during the pass cannot mix fields from two
        // models.
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel = mViewModel;
        androidx.databinding.ObservableField<java.lang.String> viewModelHeaderDescription = null;
        java.lang.String viewModelHeaderDescriptionGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCautionDescription = null;
        java.lang.String viewModelCautionDescriptionGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelFooterDescription = null;
        java.lang.String viewModelFooterDescriptionGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelCancelButtonText = null;
        java.lang.String viewModelCancelButtonTextGet = null;
        androidx.databinding.ObservableField<java.lang.String> viewModelPurchaseButtonText = null;
        java.lang.String viewModelPurchaseButtonTextGet = null;

        // 0x7f covers all seven bits; a pass with none of them set writes nothing.
        if ((dirtyFlags & 0x7fL) != 0) {

            // 0x21 is the header bit 0x1 or the model bit 0x20. For example, a header set() gives
            // 0x1, and a new model gives 0x20; either one re-reads the header.
            if ((dirtyFlags & 0x21L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.headerDescription
                        viewModelHeaderDescription = viewModel.getHeaderDescription();
                    }
                    // Points slot 0's observer at the current header field, or drops it when the
                    // model or the field is null, so a replaced model's old field no longer
                    // triggers rebinds.
                    updateRegistration(0, viewModelHeaderDescription);


                    // If either the model or the field is null, the value stays null and null is
                    // what reaches the text view.
                    if (viewModelHeaderDescription != null) {
                        // read viewModel.headerDescription.get()
                        viewModelHeaderDescriptionGet = viewModelHeaderDescription.get();
                    }
            }

            if ((dirtyFlags & 0x22L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cautionDescription
                        viewModelCautionDescription = viewModel.getCautionDescription();
                    }
                    updateRegistration(1, viewModelCautionDescription);


                    if (viewModelCautionDescription != null) {
                        // read viewModel.cautionDescription.get()
                        viewModelCautionDescriptionGet = viewModelCautionDescription.get();
                    }
            }

            if ((dirtyFlags & 0x24L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.footerDescription
                        viewModelFooterDescription = viewModel.getFooterDescription();
                    }
                    updateRegistration(2, viewModelFooterDescription);


                    if (viewModelFooterDescription != null) {
                        // read viewModel.footerDescription.get()
                        viewModelFooterDescriptionGet = viewModelFooterDescription.get();
                    }
            }

            if ((dirtyFlags & 0x28L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.cancelButtonText
                        viewModelCancelButtonText = viewModel.getCancelButtonText();
                    }
                    updateRegistration(3, viewModelCancelButtonText);


                    if (viewModelCancelButtonText != null) {
                        // read viewModel.cancelButtonText.get()
                        viewModelCancelButtonTextGet = viewModelCancelButtonText.get();
                    }
            }

            // 0x30 is the purchase-label bit 0x10 or the model bit 0x20.
            if ((dirtyFlags & 0x30L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.purchaseButtonText
                        viewModelPurchaseButtonText = viewModel.getPurchaseButtonText();
                    }
                    updateRegistration(4, viewModelPurchaseButtonText);


                    if (viewModelPurchaseButtonText != null) {
                        // read viewModel.purchaseButtonText.get()
                        viewModelPurchaseButtonTextGet = viewModelPurchaseButtonText.get();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {
            // Installed once; the listener itself is read from the view model on each click.
            this.cancelButton.setOnClickListener(mCallback1);
            this.purchaseButton.setOnClickListener(mCallback2);
        }
        // Texts are written after all the reads, each under the same mask as its read, so a view
        // is touched only when its own field or the model changed.
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mqCautionHeaderDescription, viewModelHeaderDescriptionGet);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mqCautionDescription, viewModelCautionDescriptionGet);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mqCautionFooterDescription, viewModelFooterDescriptionGet);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // The button labels go through TextViewBindingAdapter as well, since Button is a
            // TextView.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cancelButton, viewModelCancelButtonTextGet);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.purchaseButton, viewModelPurchaseButtonTextGet);
        }
    }
    // callback impls
    /**
     * sourceId 1 is cancelButton and 2 is purchaseButton. Both go to the same view model listener,
     * which tells them apart by the view passed; a null anywhere along the chain drops the click.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.callalin.platform.ui.store.ui.view.NUIStoreMultiQuantityPaymentCautionView.ViewModel viewModel = mViewModel;
        if (viewModel == null) {
            return;
        }
        androidx.databinding.ObservableField<com.callalin.platform.ui.base.NUIClickListener> viewModelOnClickListener = viewModel.getOnClickListener();
        if (viewModelOnClickListener == null) {
            return;
        }
        com.callalin.platform.ui.base.NUIClickListener viewModelOnClickListenerGet = viewModelOnClickListener.get();
        if (viewModelOnClickListenerGet == null) {
            return;
        }
        // Any sourceId other than 1 or 2 is ignored.
        switch(sourceId) {
            case 1: {
                viewModelOnClickListenerGet.onClick(cancelButton);
                break;
            }
            case 2: {
                viewModelOnClickListenerGet.onClick(purchaseButton);
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.headerDescription
        flag 1 (0x2L): viewModel.cautionDescription
        flag 2 (0x4L): viewModel.footerDescription
        flag 3 (0x8L): viewModel.cancelButtonText
        flag 4 (0x10L): viewModel.purchaseButtonText
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
    flag mapping end*/
}
