/*
 * Connects the five item variables to the row's views. Each setter stores its value, sets its own
 * dirty bit, notifies observers and requests a rebind. executeBindings later takes a snapshot of
 * the bits, clears them, and updates only the views whose bits are set. Bit 5 marks a full
 * invalidation: it refreshes every view and attaches the two click callbacks. Clicks on the switch
 * (source id 1) and on the external link (source id 2) pass through _internalCallbackOnClick,
 * which forwards them to whatever listener is stored at the moment of the click.
 */
package com.callalin.platform.ui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.callalin.platform.ui.BR;

public class NuiUserConsentListViewItemBindingImpl extends NuiUserConsentListViewItemBinding implements com.callalin.platform.ui.generated.callback.OnClickListener.Listener {

    /**
     * The item layout includes no other layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views without expressions: subTitleView goes in slot 5 and groupView in slot 6. The
        // bound views are found by their tags in slots 0 to 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.callalin.platform.ui.R.id.subTitleView, 5);
        sViewsWithIds.put(com.callalin.platform.ui.R.id.groupView, 6);
    }
    /**
     * Forwards switch clicks with source id 1; it is final because it is built once and attached
     * only during a full invalidation.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;

    public NuiUserConsentListViewItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: five tagged views plus the two listed in the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NuiUserConsentListViewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 0 means no observable fields are watched. The casts must match the slots:
        // groupView 6, mainView 0, subTitleView 5, switch 2, description 4, link 3, subtitle 1.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clears the slot tags on the bound views once they have been mapped.
        this.mainView.setTag(null);
        this.switchUserAgreement.setTag(null);
        this.tvDescription.setTag(null);
        this.tvExternalLink.setTag(null);
        this.tvSubTitle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 1);
        // Both callbacks exist before invalidateAll, so the first pass can attach them.
        mCallback2 = new com.callalin.platform.ui.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Each mask in executeBindings includes 0x20, so this single bit refreshes every
                // view on the next pass.
                mDirtyFlags = 0x20L;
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
        // The variable is chosen by its BR id; an unknown id returns false and stores nothing. The
        // boolean branches unbox the value, so a null value there throws NullPointerException.
        if (BR.userConsentInfo == variableId) {
            setUserConsentInfo((com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo) variable);
        }
        else if (BR.linkTitle == variableId) {
            setLinkTitle((android.text.Spanned) variable);
        }
        else if (BR.isUserAgreement == variableId) {
            setIsUserAgreement((boolean) variable);
        }
        else if (BR.onClickListener == variableId) {
            setOnClickListener((android.view.View.OnClickListener) variable);
        }
        else if (BR.isSwitchEnabled == variableId) {
            setIsSwitchEnabled((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUserConsentInfo(@Nullable com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo UserConsentInfo) {
        this.mUserConsentInfo = UserConsentInfo;
        synchronized(this) {
            // The bits accumulate until the next pass. For example, calling setUserConsentInfo and
            // then setLinkTitle gives 0x3, and one pass then updates the subtitle, description and
            // link.
            mDirtyFlags |= 0x1L;
        }
        // Lets property observers of this binding see the change, then schedules executeBindings.
        notifyPropertyChanged(BR.userConsentInfo);
        super.requestRebind();
    }
    @Override
    public void setLinkTitle(@Nullable android.text.Spanned LinkTitle) {
        this.mLinkTitle = LinkTitle;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.linkTitle);
        super.requestRebind();
    }
    @Override
    public void setIsUserAgreement(boolean IsUserAgreement) {
        this.mIsUserAgreement = IsUserAgreement;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isUserAgreement);
        super.requestRebind();
    }
    @Override
    public void setOnClickListener(@Nullable android.view.View.OnClickListener OnClickListener) {
        this.mOnClickListener = OnClickListener;
        synchronized(this) {
            // Bit 0x8 is tested by no mask in executeBindings, so changing the listener updates no
            // view; the click callbacks read the field at click time.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.onClickListener);
        super.requestRebind();
    }
    @Override
    public void setIsSwitchEnabled(boolean IsSwitchEnabled) {
        this.mIsSwitchEnabled = IsSwitchEnabled;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isSwitchEnabled);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever causes a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The snapshot and the clear happen under the lock, so a setter that runs during the pass
        // sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies the fields into locals so the whole pass works on one consistent set of values.
        com.callalin.platform.ui.board.NUIUserConsentListDialog.UserConsentInfo userConsentInfo = mUserConsentInfo;
        android.text.Spanned linkTitle = mLinkTitle;
        boolean isUserAgreement = mIsUserAgreement;
        boolean isSwitchEnabled = mIsSwitchEnabled;
        java.lang.String userConsentInfoSubtitle = null;
        java.lang.String userConsentInfoDescription = null;

        // 0x21 means consent info changed or a full invalidation. A null info leaves both strings
        // null, so both texts are cleared below.
        if ((dirtyFlags & 0x21L) != 0) {



                if (userConsentInfo != null) {
                    // read userConsentInfo.subtitle
                    userConsentInfoSubtitle = userConsentInfo.getSubtitle();
                    // read userConsentInfo.description
                    userConsentInfoDescription = userConsentInfo.getDescription();
                }
        }
        // 0x30 is isSwitchEnabled or a full invalidation. For example, with flags 0x10 only this
        // block runs, and the checked state, texts and listeners stay as they are.
        if ((dirtyFlags & 0x30L) != 0) {

            this.switchUserAgreement.setEnabled(isSwitchEnabled);
        }
        // 0x24 is isUserAgreement or a full invalidation; the adapter sets the checked state of
        // the switch.
        if ((dirtyFlags & 0x24L) != 0) {

            CompoundButtonBindingAdapter.setChecked(this.switchUserAgreement, isUserAgreement);
        }
        // Runs only on a full invalidation; the fixed callbacks are attached once and keep working
        // after later listener changes.
        if ((dirtyFlags & 0x20L) != 0) {

            this.switchUserAgreement.setOnClickListener(mCallback1);
            this.tvExternalLink.setOnClickListener(mCallback2);
        }
        // Applies the strings read in the first block, with the same 0x21 condition so that both
        // blocks always run together.
        if ((dirtyFlags & 0x21L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDescription, userConsentInfoDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSubTitle, userConsentInfoSubtitle);
        }
        // 0x22 is linkTitle or a full invalidation; the Spanned text is set with its spans.
        if ((dirtyFlags & 0x22L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvExternalLink, linkTitle);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The id comes from the OnClickListener object that received the click: 1 for the switch
        // and 2 for the external link.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                android.view.View.OnClickListener onClickListener = mOnClickListener;
                boolean onClickListenerJavaLangObjectNull = false;



                // With no listener set, the click is dropped silently.
                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    // Passes the switch view, not the callback's argument, so the listener can
                    // identify the source by the view.
                    onClickListener.onClick(switchUserAgreement);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                boolean onClickListenerJavaLangObjectNull = false;
                android.view.View.OnClickListener onClickListener = mOnClickListener;



                onClickListenerJavaLangObjectNull = (onClickListener) != (null);
                if (onClickListenerJavaLangObjectNull) {



                    // Passes the link view so that the shared listener can tell this click apart
                    // from one on the switch.
                    onClickListener.onClick(tvExternalLink);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): userConsentInfo
        flag 1 (0x2L): linkTitle
        flag 2 (0x4L): isUserAgreement
        flag 3 (0x8L): onClickListener
        flag 4 (0x10L): isSwitchEnabled
        flag 5 (0x20L): null
    flag mapping end*/
}
