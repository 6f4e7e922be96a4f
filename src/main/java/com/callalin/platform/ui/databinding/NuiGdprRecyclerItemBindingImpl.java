/*
 * Renders a NUIObservableTermsItem into one row and writes the user's check-box toggles back into
 * it. Three observable slots are tracked: the item itself (slot 0), its description
 * ObservableField (slot 1) and its enabled ObservableBoolean (slot 2). Their callbacks set bits in
 * mDirtyFlags, and executeBindings applies only the views those bits affect. Bit 0x1 is the item,
 * 0x2 the description, 0x4 enabled, 0x8 the item's checked property and 0x10 a full refresh, so
 * mask 0x13 updates the text, 0x15 the enabled state and 0x19 the checked state.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.BR;

public class NuiGdprRecyclerItemBindingImpl extends NuiGdprRecyclerItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No id map: all three views, the root at index 0, the check box at 1 and the description
        // at 2, are located by mapBindings with 3 slots.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener checkBoxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called when the check box's checked state changes once setListeners has attached this
        // listener; it reads the box's current state and pushes it into the bound item.
        @Override
        public void onChange() {
            // Inverse of termsItem.checked
            //         is termsItem.setChecked((boolean) callbackArg_0)
            boolean callbackArg_0 = checkBox.isChecked();
            // localize variables for thread safety
            // termsItem
            com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem termsItem = mTermsItem;
            // termsItem != null
            boolean termsItemJavaLangObjectNull = false;



            // A null item has nowhere to store the value, so the toggle is dropped and only the
            // view changes.
            termsItemJavaLangObjectNull = (termsItem) != (null);
            if (termsItemJavaLangObjectNull) {




                termsItem.setChecked(((boolean) (callbackArg_0)));
            }
        }
    };

    public NuiGdprRecyclerItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private NuiGdprRecyclerItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 local field slots match the item, description and enabled observables registered
        // later.
        super(bindingComponent, root, 3
            , (android.widget.CheckBox) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.checkBox.setTag(null);
        this.description.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the refresh bit, which every mask in executeBindings includes, so the
                // first pass writes all views and attaches the check-box listener.
                mDirtyFlags = 0x10L;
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
        if (BR.termsItem == variableId) {
            setTermsItem((com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTermsItem(@Nullable com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem TermsItem) {
        // Slot 0 now observes the new item; its nested description and enabled holders are
        // re-registered in executeBindings, because bit 0x1 is part of their masks.
        updateRegistration(0, TermsItem);
        this.mTermsItem = TermsItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.termsItem);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTermsItem((com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem) object, fieldId);
            case 1 :
                return onChangeTermsItemDescription((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 2 :
                return onChangeTermsItemEnabled((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTermsItem(com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem TermsItem, int fieldId) {
        // BR._all means the whole item changed and forces every field to be read again.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.checked) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTermsItemDescription(androidx.databinding.ObservableField<java.lang.CharSequence> TermsItemDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeTermsItemEnabled(androidx.databinding.ObservableBoolean TermsItemEnabled, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock so changes made during binding schedule another
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence termsItemDescriptionGet = null;
        com.callalin.platform.ui.auth.terms.viewmodel.NUIObservableTermsItem termsItem = mTermsItem;
        boolean termsItemEnabledGet = false;
        androidx.databinding.ObservableBoolean termsItemEnabled = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> termsItemDescription1 = null;
        boolean termsItemChecked = false;

        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x13L) != 0) {

                    if (termsItem != null) {
                        // read termsItem.description
                        termsItemDescription1 = termsItem.getDescription();
                    }
                    // Points slot 1 at the description holder just read, which keeps the text
                    // following the item when the item is replaced.
                    updateRegistration(1, termsItemDescription1);


                    if (termsItemDescription1 != null) {
                        // read termsItem.description.get()
                        termsItemDescriptionGet = termsItemDescription1.get();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (termsItem != null) {
                        // read termsItem.enabled
                        termsItemEnabled = termsItem.getEnabled();
                    }
                    // Same for slot 2 and the enabled holder; without an item, termsItemEnabledGet
                    // stays false.
                    updateRegistration(2, termsItemEnabled);


                    if (termsItemEnabled != null) {
                        // read termsItem.enabled.get()
                        termsItemEnabledGet = termsItemEnabled.get();
                    }
            }
            // checked is read straight from the item rather than through a registered holder, so
            // only the item's BR.checked notification, a full refresh or an item swap refreshes
            // it.
            if ((dirtyFlags & 0x19L) != 0) {



                        if (termsItem != null) {
                            // read termsItem.checked
                            termsItemChecked = termsItem.getChecked();
                        }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBox, termsItemChecked);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // One enabled value drives both views, so a disabled row disables the text view as
            // well as the box.
            this.checkBox.setEnabled(termsItemEnabledGet);
            this.description.setEnabled(termsItemEnabledGet);
        }
        // Listeners are set only on a full refresh: the listener reads mTermsItem at call time, so
        // it needs no reset when the item changes.
        if ((dirtyFlags & 0x10L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.checkBox, (android.widget.CompoundButton.OnCheckedChangeListener)null, checkBoxandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            // A null description, from a missing item or an empty holder, is passed through to
            // setText as is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.description, termsItemDescriptionGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): termsItem
        flag 1 (0x2L): termsItem.description
        flag 2 (0x4L): termsItem.enabled
        flag 3 (0x8L): termsItem.checked
        flag 4 (0x10L): null
    flag mapping end*/
}
